/*
 * Shows the candidate's name, phone, location, email and password in editable fields and sends
 * changes to the server's set_candidate_details endpoint. The name, phone and location fields are
 * filled from the shared CandidateProfileVO singleton, and email and password from stored
 * preferences. Location is chosen in the Places autocomplete overlay; its coordinates and a
 * Geocoder-derived state are kept in fields and sent with the full save. Email and password each
 * also have a change dialog that checks the new value against the stored one and sends a
 * single-field request. Each request runs HttpRequest on a new thread with this fragment as the
 * HttpCallback, and onResponse posts UI work through the handler, stores a changed email or
 * password, and returns to CandidateProfileFragment.
 */
package com.rallatro.hiya.details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateDetailsVO;
import com.rallatro.hiya.models.CandidateProfileVO;
import com.rallatro.hiya.models.CandidateRegisterVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants_Candidate;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the candidate details screen that also receives HTTP results. Clicks from every
 * registered view arrive in the single onClick override and are dispatched by view id.
 */
public class CandidateDetailsFragment extends BaseFragment implements HttpCallback

{

    private TextView txtFirstName;

    private TextView txtLastName;

    private TextView txtPhoneNumber;

    private TextView txtLocation;

    private TextView txtEmail;

    private TextView txtPassword;

    private EditText edFirstName;

    private EditText edLastName;

    private EditText edPhoneNumber;

    private EditText edLocation;

    private EditText edEmail;

    private EditText edPassword;

    /**
     * Bound only when the change-email dialog is built, so it stays null until that dialog has
     * been opened once; onResponse checks for null before reading it.
     */
    private EditText edChangeEmail;

    /**
     * Bound only when the change-password dialog is built; null until then, and onResponse checks
     * for that.
     */
    private EditText edChangePassword;

    private ImageView imgShowPass;

    private ImageView imgHidePass;

    private ImageView imgShowChangePass;

    private ProgressBar progressBar;

    private Button btnSaveMyDetails;

    private TextView tvChangeEmail;

    private TextView tvChangePassword;

    private View rootView;

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;

    /**
     * Null until a place is picked in this fragment instance; the full save sends latitude and
     * longitude only when it is set.
     */
    private LatLng latLng;

    /**
     * Geocoder results for the picked place; the full save sends the admin area of the first entry
     * as the state.
     */
    private List<Address> addresses = null;

    /**
     * Show/hide state of the change-password dialog's eye icon; reset to false each time that
     * dialog is built so it matches the masked field.
     */
    private boolean isPasswordShownAlert = false;

    /**
     * Holds only the change-email dialog, so that onResponse can close it after a successful save.
     */
    private AlertDialog alertDialog;

    /**
     * Set when the email dialog is shown and cleared by its dismiss listener; it stops a second
     * email dialog from opening on top of the first.
     */
    private boolean isDialogOpened = false;



    @Override
    public void onAttach(Context context)

    {

        super.onAttach(context);

        // Kept for the dialogs, the Geocoder, the network check and the Places intent, all of
        // which use it instead of getActivity().
        mContext = context;

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.layout_candidate_details, container, false);

        // init must run first, because setTypeface, setListener and setData all use the views it
        // looks up.
        init();

        setTypeface();

        setListener();

        setData();

        return rootView;

    }



    private void init()

    {

        //Show ActionBar

        showActionBar(rootView);



        //Show Menu Button

        showMenuButton();



        //Cancel Button

        showCancelButton(true);



        //Togle left notification

        showHideLeftNotification(getTotalLeftNotification());



        //Show hide toolbar right button

        showHideToolbarRightButton(0, 0);



        //Set Title

        setTitle(getString(R.string.candidate_details));

        hideKeyboard();



        // The mode is set on the activity window, so the screen pans to keep the focused field
        // visible above the keyboard and does not resize the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //EditText

        edFirstName = (EditText) rootView.findViewById(R.id.edFirstName);

        edLastName = (EditText) rootView.findViewById(R.id.edLastName);

        edPhoneNumber = (EditText) rootView.findViewById(R.id.edPhoneNumber);

        edLocation = (EditText) rootView.findViewById(R.id.edLocation);

        edEmail = (EditText) rootView.findViewById(R.id.edEmail);

        edPassword = (EditText) rootView.findViewById(R.id.edPassword);



        //TextView

        txtFirstName = (TextView) rootView.findViewById(R.id.txtFirstName);

        txtLastName = (TextView) rootView.findViewById(R.id.txtLastName);

        txtPhoneNumber = (TextView) rootView.findViewById(R.id.txtPhoneNumber);

        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);

        txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);

        txtPassword = (TextView) rootView.findViewById(R.id.txtPassword);

        tvChangeEmail = (TextView) rootView.findViewById(R.id.tvChangeEmail);

        tvChangePassword = (TextView) rootView.findViewById(R.id.tvChangePassword);



        //Button

        btnSaveMyDetails = (Button) rootView.findViewById(R.id.btnSaveMyDetails);



        //Image

        imgShowPass = (ImageView) rootView.findViewById(R.id.imgShowPass);

        imgHidePass = (ImageView) rootView.findViewById(R.id.imgHidePass);



        //ProgressBar

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);



        //SetHint

        edFirstName.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.firstname) + "</font> "));

        edLastName.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.lastname) + "</font> "));

        edPhoneNumber.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.phonenumber) + "</font> "));

        edLocation.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.location) + "</font> "));

        edEmail.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.email) + "</font> "));

        edPassword.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.password) + "</font> "));

    }



    private void setTypeface()

    {

        // Uses the base-class helper, which takes the font name as a string resource; every label,
        // field and the button get the same face.
        setTypeface(txtFirstName, getString(R.string.font_helvetica_neue));

        setTypeface(txtLastName, getString(R.string.font_helvetica_neue));

        setTypeface(txtPhoneNumber, getString(R.string.font_helvetica_neue));

        setTypeface(txtLocation, getString(R.string.font_helvetica_neue));

        setTypeface(txtEmail, getString(R.string.font_helvetica_neue));

        setTypeface(txtPassword, getString(R.string.font_helvetica_neue));

        setTypeface(edFirstName, getString(R.string.font_helvetica_neue));

        setTypeface(edLastName, getString(R.string.font_helvetica_neue));

        setTypeface(edPhoneNumber, getString(R.string.font_helvetica_neue));

        setTypeface(edLocation, getString(R.string.font_helvetica_neue));

        setTypeface(edEmail, getString(R.string.font_helvetica_neue));

        setTypeface(edPassword, getString(R.string.font_helvetica_neue));

        setTypeface(tvChangeEmail, getString(R.string.font_helvetica_neue));

        setTypeface(tvChangePassword, getString(R.string.font_helvetica_neue));

        setTypeface(btnSaveMyDetails, getString(R.string.font_helvetica_neue));

    }



    private void setListener()

    {

        // Every listener is this fragment, so onClick tells the sources apart by view id.
        edLocation.setOnClickListener(this);

        tvChangeEmail.setOnClickListener(this);

        tvChangePassword.setOnClickListener(this);

        btnSaveMyDetails.setOnClickListener(this);

        imgShowPass.setOnClickListener(this);

        imgHidePass.setOnClickListener(this);

    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dims the view to half opacity while it is pressed and restores it on any other action.
        // Returning false lets the event go on to normal click handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setAlpha((float) 0.5);

        } else {

            v.setAlpha((float) 1);

        }

        return false;

    }



    private void requestFocus(View view) {

        if (view.requestFocus()) {

            getActivity().getWindow().setSoftInputMode(

                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

    }



    private void setData()

    {

        Log.e("set data", "ok");

        // The name and location fields are copied from the profile singleton as they are, so that
        // singleton must already be filled before this screen opens.
        edFirstName.setText(CandidateProfileVO.getInstance().getFirst_name());

        edLastName.setText(CandidateProfileVO.getInstance().getLast_name());

        edLocation.setText(CandidateProfileVO.getInstance().getLocation());



        String phonenum = CandidateProfileVO.getInstance().getPhonenum();

        // Both a null value and the literal text "null" count as missing, so in either case the
        // field is left empty and shows its hint.
        if(phonenum != null && !phonenum.equals("null"))

        {

            edPhoneNumber.setText(phonenum);

        }



        // Email and password come from preferences, not the profile. onResponse writes these same
        // keys after a successful change, so reopening the screen shows the last saved values.
        // With no stored value the default is "", which leaves the field empty.
        edEmail.setText(SharedPreferenceUtil.getString("currentCandidateEmail", ""));

        edPassword.setText(SharedPreferenceUtil.getString("currentCandidatePassword", ""));

    }



    /**
     * Copies the trimmed field values into the CandidateDetailsVO singleton; onResponse calls it
     * only when the server answers with status 0.
     */
    private void setMyDetails()

    {

        CandidateDetailsVO.getInstance().setFirstName(edFirstName.getText().toString().trim());

        CandidateDetailsVO.getInstance().setLastName(edLastName.getText().toString().trim());

        CandidateDetailsVO.getInstance().setPhoneNumber(edPhoneNumber.getText().toString().trim());

        CandidateDetailsVO.getInstance().setLocation(edLocation.getText().toString().trim());

        CandidateDetailsVO.getInstance().setEmail(edEmail.getText().toString().trim());

        CandidateDetailsVO.getInstance().setPassword(edPassword.getText().toString().trim());

    }



    private void displayLocationSearchBar() {

        // The cast requires the host context to be a FragmentActivity; any other host throws
        // ClassCastException here.
        FragmentActivity activity = (FragmentActivity) mContext;

        // LAT_LNG is needed by setRegistrationLocation for coordinates and geocoding, and ADDRESS
        // supplies the text put into the location field.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.

        Intent intent = new Autocomplete.IntentBuilder(

                AutocompleteActivityMode.OVERLAY, fields)

                .setTypeFilter(TypeFilter.REGIONS)

                .build(activity);

        // The fragment's own startActivityForResult is used, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed search leaves the location field and coordinates as they were.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                // Any exception while reading the place or applying it is printed and swallowed.
                // Steps of setRegistrationLocation that ran before the failure stay applied.
                try {

                    setRegistrationLocation(Autocomplete.getPlaceFromIntent(data));

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        }

    }



    /**
     * Fields are checked in a fixed order and the method stops at the first failure, so only one
     * alert appears. For example, an empty last name together with a malformed email reports only
     * the last-name message. The order is first name, last name, empty email, email format,
     * location, phone, password.
     */
    private boolean validate()

    {

        if(edFirstName.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.err_msg_firstname));

            return false;

        }

        else if(edLastName.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.err_msg_lastname));

            return false;

        }

        else if(edEmail.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_email));

            return false;

        }

        else if(!isValidEmail(edEmail.getText().toString()))

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_valid_email));

            return false;

        }

        else if(edLocation.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_location));

            return false;

        }

        else if(edPhoneNumber.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.err_msg_phonenumber));

            return false;

        }

        else if(edPassword.getText().toString().trim().length() < 1)

        {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.err_msg_password));

            return false;

        }

        else

        {

            return true;

        }

    }



    private void setRegistrationLocation(Place place)

    {

        // Coordinates are kept both in this fragment, for the full save, and as strings in the
        // CandidateRegisterVO singleton.
        latLng = place.getLatLng();

        edLocation.setText(place.getAddress());

        Log.e(" place:", "" + place.toString());

        CandidateRegisterVO.getInstance().setLatitude(String.valueOf(latLng.latitude));

        CandidateRegisterVO.getInstance().setLongitude(String.valueOf(latLng.longitude));



        //State

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

        // If the lookup throws IOException, the assignment never happens and addresses keeps any
        // list from an earlier pick.
        try

        {

            // At most one result is asked for; the list may be null or empty, which the next check
            // covers.
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1); // 1 num of possible location returned

            if(addresses != null && addresses.size() > 0)

            {

                // The admin area of the first match, the state or province level, is stored as the
                // state.
                CandidateRegisterVO.getInstance().setState(addresses.get(0).getAdminArea());

            }

        }

        catch (IOException e1)

        {

            e1.printStackTrace();

        }

    }



    /**
     * Builds the change-email dialog from the password layout; its edtViewPassword field holds the
     * email here. The dialog field starts with the current email and the cursor at its end.
     */
    private void setCustomDialogEmail()

    {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.change_password_alert_layout, null);

        builder.setTitle(mContext.getString(R.string.alert_hiya));

        builder.setMessage(mContext.getString(R.string.enter_new_email));

        builder.setView(view);



        edChangeEmail = (EditText) view.findViewById(R.id.edtViewPassword);

        setTypeface(edChangeEmail, getString(R.string.font_helvetica_neue));



        edChangeEmail.setText(edEmail.getText().toString());

        edChangeEmail.setSelection(edEmail.getText().toString().length());





        // The request is sent only when isAlertValidation(0) passes; on failure that method shows
        // its own alert.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                if (isAlertValidation(0))

                {

                    sendRequestForSaveEmail();

                    dialog.dismiss();

                }

            }

        });



        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });



        // A new dialog is built on every call; the dismiss listener clears isDialogOpened so a
        // later tap can show a fresh one.
        alertDialog =  builder.create();

        alertDialog.setOnDismissListener(dialog -> isDialogOpened = false);



        // While an email dialog is showing, a repeated tap builds a dialog but does not show it.
        if(!isDialogOpened)

        {

            isDialogOpened = true;

            alertDialog.show();

        }

    }



    /**
     * Builds the change-password dialog from the same layout. Unlike the email dialog it is
     * neither kept in alertDialog nor guarded by isDialogOpened.
     */
    private void setCustomDialogPassword()

    {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.change_password_alert_layout, null);

        builder.setTitle(mContext.getString(R.string.alert_hiya));

        builder.setMessage(mContext.getString(R.string.enter_new_password));

        builder.setView(view);



        edChangePassword = (EditText) view.findViewById(R.id.edtViewPassword);

        setTypeface(edChangePassword, getString(R.string.font_helvetica_neue));



        edChangePassword.setText(edPassword.getText().toString());

        edChangePassword.setSelection(edPassword.getText().toString().length());

        // The dialog opens with the password masked, which matches the false toggle state set just
        // below.
        edChangePassword.setTransformationMethod(new PasswordTransformationMethod());

        imgShowChangePass = (ImageView) view.findViewById(R.id.imgViewHideShowPassword);

        isPasswordShownAlert = false;

        imgShowChangePass.setVisibility(View.VISIBLE);

        imgShowChangePass.setOnClickListener(new View.OnClickListener()

        {

            @Override

            public void onClick(View v)

            {

                // Each tap flips the state. Masked means a PasswordTransformationMethod; shown
                // means a null method, which shows plain text.
                if (isPasswordShownAlert)

                {

                    isPasswordShownAlert = false;

                    imgShowChangePass.setImageResource(R.mipmap.hide_password);

                    edChangePassword.setTransformationMethod(new PasswordTransformationMethod());

                }

                else

                {

                    isPasswordShownAlert = true;

                    imgShowChangePass.setImageResource(R.mipmap.show_password);

                    edChangePassword.setTransformationMethod(null);

                }

            }

        });



        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                // The change-password request is sent only after isAlertValidation(1) accepts the
                // new value.
                if (isAlertValidation(1))

                {

                    sendRequestForChangePassword();

                    dialog.dismiss();

                }

            }

        });



        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });



        builder.create().show();

    }



    private boolean isAlertValidation(int type)

    {

        if(type == 0)

        {

            if(edChangeEmail.getText().toString().trim().length() < 1)

            {

                showDialogAlertPositiveButton(getString(R.string.enter_email));

                return false;

            }

            else if(!isValidEmail(edChangeEmail.getText().toString()))

            {

                showDialogAlertPositiveButton(getString(R.string.enter_valid_email));

                return false;

            }

            else if(edChangeEmail.getText().toString().trim().equals(SharedPreferenceUtil.getString("currentCandidateEmail", "")))

            {

                showDialogAlertPositiveButton(getString(R.string.same_email));

                return false;

            }

            else

            {

                return true;

            }

        }

        else

        {

            if(edChangePassword.getText().toString().trim().length() < 1)

            {

                showDialogAlertPositiveButton(getString(R.string.enter_password));

                return false;

            }

            else if(edChangePassword.getText().toString().trim().equals(SharedPreferenceUtil.getString("currentCandidatePassword", "")))

            {

                showDialogAlertPositiveButton(getString(R.string.same_password));

                return false;

            }

            else

            {

                return true;

            }

        }

    }



    @Override
    public void onClick(View v)

    {

        // The base-class handling runs first, before the id switch here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.edLocation:

                displayLocationSearchBar();

                break;



            case R.id.tvChangeEmail:

               setCustomDialogEmail();

                break;



            case R.id.tvChangePassword:

                setCustomDialogPassword();

                break;



            // The full save request goes out only after validate() passes, and validate shows its
            // own alert when it fails.
            case R.id.btnSaveMyDetails:

                if(validate())

                {

                    sendRequestForSaveMyDetails();

                }

                break;



            // The two eye icons swap visibility. Tapping imgHidePass unmasks the password, and
            // tapping imgShowPass masks it again.
            case R.id.imgHidePass:

                showPass();

                break;



            case R.id.imgShowPass:

                hidePass();

                break;



            // fragmentTransaction comes from the base class; the details screen in R.id.container
            // is replaced with a new CandidateProfileFragment.
            case R.id.txtViewToolBarCancel:

                CandidateProfileFragment candidate = new CandidateProfileFragment();

                fragmentTransaction.replace(R.id.container, candidate);

                fragmentTransaction.commit();

                break;



        }



    }



    private void hidePass()

    {

        edPassword.setTransformationMethod(new PasswordTransformationMethod());

        imgShowPass.setVisibility(View.GONE);

        imgHidePass.setVisibility(View.VISIBLE);

    }



    private void showPass()

    {

        edPassword.setTransformationMethod(null);

        imgHidePass.setVisibility(View.GONE);

        imgShowPass.setVisibility(View.VISIBLE);

    }



    /**
     * Sends only the new email from the change-email dialog, along with user and session ids from
     * preferences. When offline it shows an alert and sends nothing.
     */
    private void sendRequestForSaveEmail()

    {

        if(NetworkUtil.isOnline(mContext))

        {

            HashMap<String, String> map = new HashMap<>();

            map.put("user_id", SharedPreferenceUtil.getString("userId", ""));

            map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

            map.put("email", edChangeEmail.getText().toString().trim());

            // Only the parameter names are logged, never their values
            Log.i("params", map.keySet().toString());

            // Constants_Candidate.SAVE_EMAIL is the request code returned to onResponse, which
            // uses it to store the new email after success.
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_candidate_details", map, Constants_Candidate.SAVE_EMAIL, this);

            // The request runs on a separate thread because Android does not allow network calls
            // on the main thread.
            new Thread(httpRequest).start();

        }

        else

        {

            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }

    }



    /**
     * Same flow as the email change but sends the dialog's new password, using the SAVE_PASSWORD
     * request code. No progress bar is shown for this request.
     */
    private void sendRequestForChangePassword()

    {

        if(NetworkUtil.isOnline(mContext))

        {

            HashMap<String, String> map = new HashMap<>();

            map.put("user_id", SharedPreferenceUtil.getString("userId", ""));

            map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

            map.put("password", edChangePassword.getText().toString().trim());

            // Only the parameter names are logged, never their values
            Log.i("params", map.keySet().toString());

            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_candidate_details", map, Constants_Candidate.SAVE_PASSWORD, this);

            new Thread(httpRequest).start();

        }

        else

        {

            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }

    }



    private void sendRequestForSaveMyDetails()

    {

        if(NetworkUtil.isOnline(mContext))

        {

            // Only the full save shows the progress bar; onResponse hides it whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, String> map = new HashMap<>();

            map.put("user_id", SharedPreferenceUtil.getString("userId", ""));

            map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

            map.put("location", edLocation.getText().toString().trim());

            map.put("phonenum", edPhoneNumber.getText().toString().trim());

            map.put("first_name", edFirstName.getText().toString().trim());

            map.put("last_name", edLastName.getText().toString().trim());

            map.put("email", edEmail.getText().toString().trim());

            // The full save always sends all six form values, including the current password
            // field.
            map.put("password", edPassword.getText().toString().trim());



            // Coordinates are added only when a place was picked in this fragment instance.
            if(latLng != null)

            {

                map.put("latitude", String.valueOf(latLng.latitude));

                map.put("longitude", String.valueOf(latLng.longitude));

            }



            // The state is added only when the Geocoder returned at least one address.
            if(addresses != null && !addresses.isEmpty())

            {

                map.put("state", addresses.get(0).getAdminArea());

            }



            // Only the parameter names are logged, never their values
            Log.i("params", map.keySet().toString());

            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_candidate_details", map, Constants_Candidate.SAVE_MY_DETAILS, this);

            new Thread(httpRequest).start();

        }

        else

        {

            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }

    }



    /**
     * UI changes are posted through handler, not made directly, because this may run on the
     * request's worker thread. The progress bar and any base-class progress are cleared first for
     * every outcome.
     */
    @Override
    public void onResponse(final String response, final int requestCode)

    {

        handler.post(new Runnable() {

            @Override

            public void run() {

                progressBar.setVisibility(View.GONE);

            }

        });



        handler.post(new Runnable() {

            @Override

            public void run() {

                stopProgress();

            }

        });



        // The static HttpRequest.statusCode is read here. Both a 500 status and a null response
        // lead to the server_not_reachable alert.
        if (HttpRequest.statusCode != 500)

        {

            if (response != null)

            {

                // CHANGE_IMAGE is defined outside this file. This branch runs directly on the
                // calling thread and does not go through handler.
                if (requestCode == CHANGE_IMAGE)

                {

                    Log.e("Change image response", response );

                    saveUploadedPicUrl(response);
                    timestamp = "";

                }

                else if(requestCode == Constants_Candidate.SAVE_EMAIL || requestCode == Constants_Candidate.SAVE_PASSWORD || requestCode == Constants_Candidate.SAVE_MY_DETAILS)

                {

                    Log.i("Response", response);

                    handler.post(new Runnable() {

                        @Override

                        public void run() {

                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                // Status 1 means success, status 0 copies the form into
                                // CandidateDetailsVO, and any other status shows the server's
                                // message. A missing or non-numeric status throws JSONException,
                                // which leads to the server_not_reachable alert.
                                if(jsonObject.getInt("status") == 1)

                                {

                                    try

                                    {

                                        // The new email is written under two preference keys.
                                        // setData and the email validation read
                                        // currentCandidateEmail, so later comparisons use the new
                                        // value.
                                        if(requestCode == Constants_Candidate.SAVE_EMAIL && edChangeEmail != null)

                                        {

                                            SharedPreferenceUtil.putValue("candidateEmail", edChangeEmail.getText().toString());
                                            SharedPreferenceUtil.putValue("currentCandidateEmail", edChangeEmail.getText().toString());

                                        }



                                        // Same pattern for the password; the full save
                                        // (SAVE_MY_DETAILS) updates neither preference key.
                                        if(requestCode == Constants_Candidate.SAVE_PASSWORD && edChangePassword != null)

                                        {

                                            SharedPreferenceUtil.putValue("candidatePassword", edChangePassword.getText().toString());
                                            SharedPreferenceUtil.putValue("currentCandidatePassword", edChangePassword.getText().toString());

                                        }

                                        // Only the email dialog is referenced here; the password
                                        // dialog is not tracked by this field.
                                        if(alertDialog != null)

                                        {

                                            alertDialog.dismiss();

                                        }

                                        // Each of the three request codes returns to the profile
                                        // screen on success.
                                        CandidateProfileFragment candidate = new CandidateProfileFragment();

                                        fragmentTransaction.replace(R.id.container, candidate);

                                        fragmentTransaction.commit();

                                    } catch (Exception e)

                                    {

                                        e.printStackTrace();

                                    }

                                }

                                else if(jsonObject.getInt("status") == 0)

                                {

                                    setMyDetails();

                                }

                                else

                                {

                                    showDialogAlertPositiveButton(jsonObject.getString("message"));

                                }

                            } catch (JSONException e)

                            {

                                e.printStackTrace();

                                showDialogAlertPositiveButton(getString(R.string.server_not_reachable));

                            }

                        }

                    });

                }

            }

            else

            {

                // A null response with a non-500 status is reported the same way as a server
                // error.
                handler.post(new Runnable() {

                    @Override

                    public void run() {

                        showDialogAlertPositiveButton(getString(R.string.server_not_reachable));

                    }

                });

            }

        } else {

            handler.post(new Runnable() {

                @Override

                public void run() {

                    showDialogAlertPositiveButton(getString(R.string.server_not_reachable));

                }

            });

        }

    }



    /**
     * Keeps the view it watches so afterTextChanged can branch on that view's id.
     */
    private class MyTextWatcher implements TextWatcher

    {

        private View view;



        private MyTextWatcher(View view)

        {

            this.view = view;

        }



        @Override

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {



        }



        @Override

        public void onTextChanged(CharSequence s, int start, int before, int count) {



        }



        @Override

        public void afterTextChanged(Editable s)

        {

            switch (view.getId())

            {

                case R.id.btnSaveMyDetails:

                    break;



            }

        }

    }



    /**
     * The root view is made focusable and focused so that its key listener receives key events.
     */
    @Override

    public void onResume() {

        super.onResume();

        getView().setFocusableInTouchMode(true);

        getView().requestFocus();



        // handle back button

        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so the press falls through as false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // handle back button's click listener

                    CandidateProfileFragment candidate = new CandidateProfileFragment();

                    // Returning true consumes the back key, so the activity's default back
                    // handling does not also run.
                    fragmentTransaction.replace(R.id.container, candidate).commit();



                    return true;

                } else {

                    return false;

                }

            }

        });

    }



}
