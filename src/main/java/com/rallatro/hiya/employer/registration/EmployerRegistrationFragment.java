/*
 * Collects an employer's name, company, email, location and phone, and sends the user on to the
 * password screen only after the server says the email is not yet taken. Tapping the location
 * field opens the Places autocomplete overlay, and the chosen place fills that field and stores
 * its latitude, longitude and state on the shared RegistrationVO singleton. Continue first runs
 * validate(), then posts the email to check_email_exist on a new thread. onResponse hands its work
 * to the main thread through handler, and only status 0 copies the fields into RegistrationVO and
 * replaces the screen with SettingPasswordFragment. The back key clears the fragment back stack,
 * finishes the host activity and opens the landing page.
 */
package com.rallatro.hiya.employer.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.settingpassword.SettingPasswordFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * use for Employer's registration and registration tyes that registation with email
 * check & validation allow here
 */

public class EmployerRegistrationFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    /**
     * Cached across onCreateView calls so the same view tree, with whatever the user has typed, is
     * returned when the fragment's view is requested again.
     */
    private View rootView;
    private EditText edtViewName, edtViewCompany, edtViewEmail, edtViewLocation, edtViewPhone;
    private TextView txtViewLoginHere, txtViewHeaderOne, txtViewHeaderTwo, txtViewHeaderThree, txtViewHeaderFour, txtViewAlredyHaveAcc;
    private Button btnContinue;
    private ProgressBar progressBar;

    /**
     * onActivityResult compares against this code to recognise the autocomplete result; the HTTP
     * check uses its own request code, 4.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;


    /**
     * mContext is used later for string lookups, fonts, the geocoder, and casts to
     * FragmentActivity and BaseActivity, so it must be set here before onCreateView runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null means init, setListeners and setTypeface run once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.employer_registration_layout, container, false);
            init();
            setListeners();
            setTypeface();
        }

        return rootView;
    }

    /*
     * initialize the data
     * */
    private void init() {
        // Must run before setListeners and setTypeface, which dereference these fields.
        edtViewName = rootView.findViewById(R.id.edtViewName);
        edtViewCompany = rootView.findViewById(R.id.edtViewCompany);
        edtViewEmail = rootView.findViewById(R.id.edtViewEmail);
        edtViewLocation = rootView.findViewById(R.id.edtViewLocation);
        edtViewPhone = rootView.findViewById(R.id.edtViewPhone);
        btnContinue = rootView.findViewById(R.id.btnContinue);
        txtViewLoginHere = rootView.findViewById(R.id.txtViewLoginHere);
        txtViewHeaderOne = rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree = rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour = rootView.findViewById(R.id.txtViewHeaderFour);
        txtViewAlredyHaveAcc = rootView.findViewById(R.id.txtViewAlredyHaveAcc);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /*
     * define the click listeners
     * */
    private void setListeners() {
        btnContinue.setOnClickListener(this);
        txtViewLoginHere.setOnClickListener(this);
        // A click on the location field opens the place search instead of relying on typed text.
        edtViewLocation.setOnClickListener(this);
    }

    /*
     * setting the default font to the compound views
     * */

    private void setTypeface() {
        // Every listed view gets the same font name taken from the string resources.
        setTypeface(edtViewName, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtViewCompany, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtViewEmail, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtViewLocation, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtViewPhone, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLoginHere, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderOne, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAlredyHaveAcc, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnContinue, mContext.getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /*Click to Continue*/
            case R.id.btnContinue:
                // The server check starts only when every field passes; on failure validate has
                // already shown its own alert.
                if (validate())
                    sendRequestForCheckEmail();
                break;


            /*Click Login*/
            case R.id.txtViewLoginHere:
                Bundle args = new Bundle();
                // Tells LoginFragment that it was opened from the employer flow.
                args.putString("from_where", "employer");
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setArguments(args);
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                fragmentTransaction.replace(R.id.container, loginFragment).commit();
                break;
            /*Click Location*/

            case R.id.edtViewLocation:
                displayLocationSearchBar();
                break;

        }
    }

    /*
     * setting the registration data into class variable
     * */
    private void setRegistrationData() {
        // Runs only after the server answers status 0; the trimmed values go into the shared
        // singleton so later screens can read them, and the location stored is whatever the field
        // shows, normally the address set by setRegistrationLocation.
        RegistrationVO.getInstance().setEmployerName(edtViewName.getText().toString().trim());
        RegistrationVO.getInstance().setCompanyName(edtViewCompany.getText().toString().trim());
        RegistrationVO.getInstance().setEmailID(edtViewEmail.getText().toString().trim());
        RegistrationVO.getInstance().setPhone(edtViewPhone.getText().toString().trim());
        RegistrationVO.getInstance().setRegLocation(edtViewLocation.getText().toString().trim());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new SettingPasswordFragment()).commit();
    }


    /*
     * validating the views with defined condition
     * name, company name, email, location and phone
     * */
    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure, so only one alert appears;
        // for example, an empty company with a malformed email reports only the company. A blank
        // email gets the "enter email" message before the format check is reached.
        if (edtViewName.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_your_name));
            return false;
        } else if (edtViewCompany.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_company_name));
            return false;
        } else if (edtViewEmail.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_email));
            return false;
        } else if (!isValidEmail(edtViewEmail.getText().toString())) {
            showDialogAlertPositiveButton(getString(R.string.enter_valid_email));
            return false;
        } else if (edtViewLocation.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_location));
            return false;
        } else if (edtViewPhone.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_phone));
            return false;
        }
        return true;
    }

    /*
     * display the intend for getting the location
     * */
    private void displayLocationSearchBar() {
        // Requires the host context to be a FragmentActivity; ADDRESS and LAT_LNG are requested
        // because setRegistrationLocation reads them.
        FragmentActivity activity = (FragmentActivity) mContext;
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

// Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.REGIONS)
                .build(activity);
        // Started from the fragment so the result comes back to this fragment's onActivityResult
        // with code 1.
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // Only RESULT_OK changes anything; a cancelled search leaves the field and the stored
            // coordinates as they were.
            if (resultCode == Activity.RESULT_OK) {
                setRegistrationLocation(Autocomplete.getPlaceFromIntent(data));

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);

            }
        }
    }

    /*
     * for using to check the email id throgh server
     * */
    private void sendRequestForCheckEmail() {
        // When offline an alert is shown and no request is sent.
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner and touch blocking stay on until onResponse restores them.
            notAllowToTouchViews();
            HashMap<String, String> urlParameters = new HashMap<>();
            urlParameters.put("email", edtViewEmail.getText().toString().trim());
            // Request code 4 is the value onResponse checks before parsing the reply.
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "check_email_exist", urlParameters, 4, this);
            // The request runs on its own thread, so onResponse is called off the main thread and
            // every UI change there goes through handler.post.
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }


    /*
     * intiliaze the class variable with some value
     * */
    private void setRegistrationLocation(Place place) {
        LatLng gmsLatLng = (place.getLatLng());
        edtViewLocation.setText(place.getAddress());
        Log.e(" place:", "" + place.toString());
        // Coordinates are kept as decimal strings; for example, a latitude of 12.5 is stored as
        // "12.5".
        RegistrationVO.getInstance().setEmployerLat(String.valueOf(gmsLatLng.latitude));
        RegistrationVO.getInstance().setEmployerLng(String.valueOf(gmsLatLng.longitude));
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Reverse geocodes to at most one address and stores its admin area as the state. If
            // nothing is found or an IOException occurs, employerState keeps its previous value,
            // initially "".
            addresses = gcd.getFromLocation(gmsLatLng.latitude, gmsLatLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                RegistrationVO.getInstance().setEmployerState(addresses.get(0).getAdminArea());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /*
     * response with server for particalar request
     *
     * */
    @Override
    public void onResponse(final String response, int requestCode) {

        // Posted first and without conditions, so the spinner and touch handling come back
        // whatever the outcome, including a JSON parse failure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });

        // A 500 status on HttpRequest's static field is checked before the body, so that case
        // shows the unreachable message even when a body is present.
        if (HttpRequest.statusCode == 500) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        } else if (response != null) {
            Log.e("Email id", response);
            if (requestCode == 4) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 1 means the email is already registered, 0 lets registration
                            // continue, and any other value shows the server's own message.
                            if (jsonObject.getInt("status") == 1) {

                                showDialogAlertPositiveButton(mContext.getString(R.string.this_email_registered));

                            } else if (jsonObject.getInt("status") == 0) {
                                setRegistrationData();
                            } else {
                                showDialogAlertPositiveButton(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused to receive the key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP handles each back press once instead of on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pops the whole back stack, finishes the host activity, then starts the
                    // landing page with no transition animation.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((BaseActivity) mContext).finish();
                    Intent in = new Intent(getActivity(), LandingPageActivity.class);
                    startActivity(in);
                    getActivity().overridePendingTransition(0, 0);
                    return true;
                }
                return false;
            }
        });
    }
}
