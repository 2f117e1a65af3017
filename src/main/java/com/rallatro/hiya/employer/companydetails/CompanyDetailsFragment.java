/*
 * Shows an employer's name, company, location, email and password for editing, filled from the
 * CompanyDetailsVO singleton, and saves them to the set_employer_profile endpoint. Saving the
 * whole form, changing only the email and changing only the password each build their own
 * parameter map and tag the request with a distinct index (14, 18 or 17), which onResponse uses to
 * choose how to read the reply. The location comes from a Places autocomplete overlay whose result
 * fills the location field and the lat, lng and state fields later sent with the form. Email and
 * password changes share one dialog whose single input, alertEdtViewInput, is read both when
 * sending and when the reply arrives. A successful save, the toolbar cancel and the back key all
 * replace the container with CompanyProfileFragment.
 */
package com.rallatro.hiya.employer.companydetails;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members mContext, handler, fragmentManager, fragmentTransaction and the
 * setTypeface and showDialogAlertPositiveButton helpers, and overrides the inherited onClick and
 * onResponse hooks.
 */
public class CompanyDetailsFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated, bound and filled only once; later
     * calls return the same view with whatever the user had typed still in it.
     */
    private View rootView = null;
    private ImageView imgViewHideShowPassword;
    /**
     * The most recent email or password dialog; showAlertDialog replaces it on each call, and a
     * successful form save dismisses it if one exists.
     */
    private AlertDialog alertDialog;

    private TextView txtViewNameLabel, txtViewCompanyNameLabel, txtViewLocationLabel, txtViewEmailLabel,
            txtViewPasswordLabel, txtViewChangePass, txtViewChangeEmail;

    private Button btnSaveMyDetails;
    private EditText edtViewName, edtViewCompanyName, edtViewLocation, edtViewEmail, edtViewPassword,
            alertEdtViewInput;
    /**
     * Toggled by clicks on imgViewHideShowPassword and passed to setPasswordIcon to choose masked
     * or plain text for the main password field.
     */
    private boolean isPasswordShown = false;
    /**
     * Kept apart from isPasswordShown, so toggling inside the dialog leaves the main field's state
     * alone.
     */
    private boolean isPasswordShownAlert = false;
    /**
     * Set when a dialog is shown and cleared by either dialog button; showAlertDialog checks it
     * before showing.
     */
    private boolean isDialogOpened = false;
    /**
     * Matched in onActivityResult to recognise the autocomplete result.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 6;
    private ProgressBar progressBar;
    /**
     * Rebuilt by each sendRequestFor method before use, so keys from one kind of request never
     * carry into another.
     */
    private HashMap<String, String> params;
    /**
     * Coordinates as text plus the region name; lat and lng are loaded in setData and replaced by
     * setCompanyLocation when a place is picked.
     */
    private String lat = "", lng = "", state = "";
    /**
     * The default EventBus; registered in init and unregistered in onPause.
     */
    private EventBus bus = EventBus.getDefault();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for the network check, the dialogs and the Geocoder, and cast to FragmentActivity
        // for the autocomplete intent.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters on the first call: setListeners, setTypeFace and setData all use the
        // views that init looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.company_details_layout, container, false);
            init();
            setListeners();
            setTypeFace();
            setData();

            return rootView;
        } else return rootView;
    }

    /**
     * @see here set data into the view :
     */
    private void setData() {
        // Reads the shared singleton, so the fields show whatever was last stored in it, including
        // the values that onResponse writes after a save.
        CompanyDetailsVO companyDetailsVO = CompanyDetailsVO.getInstance();
        edtViewName.setText(companyDetailsVO.getEmployerName());
        edtViewCompanyName.setText(companyDetailsVO.getCompanyName());
        edtViewLocation.setText(companyDetailsVO.getLocation());
        edtViewEmail.setText(companyDetailsVO.getEmailId());
        edtViewPassword.setText(companyDetailsVO.getPassword());
        // Loading the stored coordinates lets a save without a newly picked place resend the same
        // latitude and longitude.
        lat = companyDetailsVO.getLat();
        lng = companyDetailsVO.getLng();
    }

    /**
     * @see here intialize the view's
     */
    private void init() {
        // Registers for PickEmployerImage events, which onEvent handles.
        bus.register(this);
        // Pan mode shifts the window so the focused field stays above the soft keyboard instead of
        // the layout being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        btnSaveMyDetails = (Button) rootView.findViewById(R.id.btnSaveMyDetails);
        txtViewChangePass = (TextView) rootView.findViewById(R.id.txtViewChangePass);
        txtViewChangeEmail = (TextView) rootView.findViewById(R.id.txtViewChangeEmail);

        txtViewNameLabel = (TextView) rootView.findViewById(R.id.txtViewNameLabel);
        txtViewCompanyNameLabel = (TextView) rootView.findViewById(R.id.txtViewCompanyNameLabel);
        txtViewLocationLabel = (TextView) rootView.findViewById(R.id.txtViewLocationLabel);
        txtViewEmailLabel = (TextView) rootView.findViewById(R.id.txtViewEmailLabel);
        txtViewPasswordLabel = (TextView) rootView.findViewById(R.id.txtViewPasswordLabel);
        edtViewName = (EditText) rootView.findViewById(R.id.edtViewName);
        edtViewCompanyName = (EditText) rootView.findViewById(R.id.edtViewCompanyName);
        edtViewLocation = (EditText) rootView.findViewById(R.id.edtViewLocation);
        edtViewEmail = (EditText) rootView.findViewById(R.id.edtViewEmail);
        edtViewPassword = (EditText) rootView.findViewById(R.id.edtViewPassword);
        imgViewHideShowPassword = (ImageView) rootView.findViewById(R.id.imgViewHideShowPassword);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    /**
     * @see set click listeners to the views
     */
    private void setListeners() {
        // This fragment listens to all five views, and onClick dispatches on the view id; a click
        // on the location field opens the place search.
        txtViewChangeEmail.setOnClickListener(this);
        txtViewChangePass.setOnClickListener(this);
        btnSaveMyDetails.setOnClickListener(this);
        imgViewHideShowPassword.setOnClickListener(this);
        edtViewLocation.setOnClickListener(this);
    }

    /**
     * @see set type face to the view's
     */
    private void setTypeFace() {
        // Every button, label and field gets the same font resource name through the inherited
        // setTypeface helper.
        setTypeface(btnSaveMyDetails, getString(R.string.font_helvetica_neue));

        setTypeface(txtViewChangePass, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewChangeEmail, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewNameLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCompanyNameLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLocationLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewEmailLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewPasswordLabel, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewName, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewCompanyName, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewEmail, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewPassword, getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         *-------------Tool bar view--------------
         */
        showActionBar(rootView);
        // After showActionBar, the toolbar gets this screen's title, no right button, the menu and
        // cancel buttons, no left notification and no back text; onClick handles the id
        // txtViewToolBarCancel by returning to the profile.
        setTitle(getString(R.string.company_details));
        showHideToolbarRightButton(0, 0);
        showMenuButton();
        showMenuButton(true);
        showCancelButton(true);
        showHideLeftNotification(0);
        showToolbarBackText(false);
    }

    /**
     * EventBus calls this for each posted PickEmployerImage while the fragment is registered; it
     * hands off to the inherited pickProfilePicture.
     */
    public void onEvent(PickEmployerImage pickEmployerImage) {
        pickProfilePicture();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Sends only the dialog's password, with the stored employer id and session id, tagged 17;
     * when offline it shows the network message and sends nothing.
     */
    private void sendRequestForEditPass() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            progressBar.setVisibility(View.VISIBLE);
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("password", alertEdtViewInput.getText().toString().trim());
            // The index passed to HttpRequest is what onResponse matches to route the reply;
            // starting a new thread returns at once, so the progress bar stays up until the reply
            // arrives.
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_employer_profile", params, 17, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }
    }

    /**
     * Same shape as sendRequestForEditPass, but it sends the email key and tags the request 18.
     */
    private void sendRequestForEditEmail() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            progressBar.setVisibility(View.VISIBLE);
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            // alertEdtViewInput holds the new email when the dialog was opened with editType 0.
            params.put("email", alertEdtViewInput.getText().toString().trim());
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_employer_profile", params, 18, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }
    }

    /**
     * Sends the trimmed text of every form field plus lat, lng and state, tagged 14; onClick calls
     * it only after validate passes.
     */
    private void sendRequestForEditDetails() {
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            params = new HashMap<>();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("full_name", edtViewName.getText().toString().trim());
            params.put("company_name", edtViewCompanyName.getText().toString().trim());
            params.put("location", edtViewLocation.getText().toString().trim());
            params.put("email", edtViewEmail.getText().toString().trim());
            params.put("password", edtViewPassword.getText().toString().trim());
            params.put("latitude", lat);
            params.put("longitude", lng);
            // state is only set by setCompanyLocation. Unless a place was picked while this view
            // exists, "" is sent, because setData does not load it.
            params.put("state", state);
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "set_employer_profile", params, 14, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

        }
    }

    /**
     * Routes replies by index: 14 is the form save, 17 the password and 18 the email. The progress
     * bar is hidden first on every path, and a 500 status or a null response shows the
     * server-not-reachable dialog. A non-null reply with any other index only hides the progress
     * bar.
     */
    @Override
    public void onResponse(String response, int index) {
        super.onResponse(response, index);
        // View work is posted through handler because the request ran on the thread started in the
        // send methods.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // statusCode is static on HttpRequest, so it holds whatever value the most recently
        // finished request set, not one tied to this reply.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                if (index == 14) {
                    Log.e("Company details resp", "" + response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A status of 1 means success; any other value shows the server's
                                // message text.
                                if (jsonObject.getInt("status") == 1) {
                                    // Closes the last email or password dialog if one was ever
                                    // created.
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("response_dict");
                                    // The singleton is destroyed and recreated so no stale field
                                    // survives; each value then comes from response_dict except
                                    // the password, which is copied from the form field.
                                    CompanyDetailsVO.destroyCompanyInstace();
                                    CompanyDetailsVO.getInstance().setCompanyName(jsonObject1.getString("company_name"));
                                    CompanyDetailsVO.getInstance().setLocation(jsonObject1.getString("location"));
                                    CompanyDetailsVO.getInstance().setEmailId(jsonObject1.getString("email"));
                                    CompanyDetailsVO.getInstance().setEmployerName(jsonObject1.getString("full_name"));
                                    CompanyDetailsVO.getInstance().setPassword(edtViewPassword.getText().toString().trim());
                                    CompanyDetailsVO.getInstance().setLat(jsonObject1.getString("latitude"));
                                    CompanyDetailsVO.getInstance().setLng(jsonObject1.getString("longitude"));
                                    // The company and person names also go to preferences before
                                    // BaseActivity.setEmployerData runs, so later reads of these
                                    // keys see the new values.
                                    SharedPreferenceUtil.putValue("companyname", jsonObject1.getString("company_name"));
                                    SharedPreferenceUtil.putValue("name", jsonObject1.getString("full_name"));
                                    BaseActivity.setEmployerData();
                                    /**
                                     *@see complete here profile flow
                                     *
                                     */
                                    BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                                    // With the profile menu entry marked as selected, this screen
                                    // is replaced by the profile.
                                    navigateToOtherFragment();
                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A malformed response is logged and a dialog is shown. The
                                // progress bar has already been hidden.
                                e.printStackTrace();
                                showDialogAlertPositiveButton(getString(R.string.server_not_reachable));
                            }
                        }
                    });
                } else if (index == 17) {
                    Log.e("Pass response", "" + response);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // alertEdtViewInput is the single dialog field. For a
                                    // password change it holds the new password.
                                    String newPassword = alertEdtViewInput.getText().toString().trim();
                                    // The accepted password updates the singleton, the password
                                    // preference and the main form field, so a later full save
                                    // sends it rather than the old one.
                                    CompanyDetailsVO.getInstance().setPassword(newPassword);
                                    SharedPreferenceUtil.putValue("password", newPassword);
                                    edtViewPassword.setText(newPassword);
                                    /**
                                     * navigate to profile
                                     */
                                    BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                                    navigateToOtherFragment();

                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showDialogAlertPositiveButton(getString(R.string.server_not_reachable));
                            }
                        }
                    });
                } else if (index == 18) {
                    Log.e("Email response", "" + response);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // Only the email is read from the reply; the singleton's other
                                    // fields are left as they were.
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("response_dict");

                                    CompanyDetailsVO.getInstance().setEmailId(jsonObject1.getString("email"));
                                    // Updating the main field means a later full-form save sends
                                    // the new email.
                                    edtViewEmail.setText(jsonObject1.getString("email"));

                                    /**
                                     *see complete here the flow
                                     */
                                    BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                                    navigateToOtherFragment();

                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showDialogAlertPositiveButton(getString(R.string.server_not_reachable));
                            }
                        }
                    });
                }
            } else {
                // A null response with a non-500 status still counts as the server being
                // unreachable.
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnSaveMyDetails:
                // When a field fails, validate has already shown the reason, and nothing is sent.
                if (validate()) {
                    sendRequestForEditDetails();
                }
                break;

            case R.id.edtViewLocation:
                displayLocationSearchBar();
                break;
            case R.id.txtViewChangeEmail:
                // 0 opens the email dialog and 1 the password dialog; showAlertDialog treats any
                // non-zero value as a password.
                showAlertDialog(0);
                break;
            case R.id.txtViewChangePass:
                showAlertDialog(1);
                break;
            // Leaves without saving, so unsaved edits in the form are dropped and the profile is
            // shown.
            case R.id.txtViewToolBarCancel:
                BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                navigateToOtherFragment();
                break;

            case R.id.imgViewHideShowPassword:
                // Flips the flag and applies it, so each tap alternates between masked and plain
                // text.
                if (isPasswordShown) {
                    isPasswordShown = false;
                    setPasswordIcon(false);
                } else {
                    isPasswordShown = true;
                    setPasswordIcon(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @see navigate to the profiel
     */
    private void navigateToOtherFragment() {
        // The transaction does not call addToBackStack, so pressing back on the profile does not
        // return to this screen.
        fragmentManager.beginTransaction().replace(R.id.container, new CompanyProfileFragment()).commit();
    }

    /**
     * Sets the icon and the input type together; both branches keep TYPE_CLASS_TEXT and change
     * only the variation, visible password for true and password for false.
     */
    private void setPasswordIcon(boolean isShown) {
        if (isShown) {
            imgViewHideShowPassword.setImageResource(R.mipmap.show_password);
            edtViewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            imgViewHideShowPassword.setImageResource(R.mipmap.hide_password);
            edtViewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }

    /**
     * Builds a dialog with one input used for both purposes. editType 0 asks for an email,
     * prefilled with the stored email and with the eye icon hidden; any other value asks for a
     * password, prefilled with the stored one and masked. The input is kept in alertEdtViewInput
     * so the send methods and onResponse can read it after the dialog closes.
     */
    public void showAlertDialog(final int editType) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertView = inflater.inflate(R.layout.change_password_alert_layout, null);
        alertDialog.setView(alertView);
        alertDialog.setTitle(mContext.getString(R.string.alert_hiya));
        // This id matches the main password field's id, but the lookup is on alertView, so it
        // finds the dialog's own input.
        alertEdtViewInput = (EditText) alertView.findViewById(R.id.edtViewPassword);
        // This local shadows the field of the same name, so inside the listener below it means the
        // dialog's icon, not the form's.
        final ImageView imgViewHideShowPassword = (ImageView) alertView.findViewById(R.id.imgViewHideShowPassword);
        setTypeface(alertEdtViewInput, getString(R.string.font_helvetica_neue));
        // Not cancelable, so only OK or Cancel can close it, and both clear isDialogOpened.
        alertDialog.setCancelable(false);
        if (editType == 0) {
            alertDialog.setMessage(mContext.getString(R.string.enter_new_email));
            imgViewHideShowPassword.setVisibility(View.GONE);
            alertEdtViewInput.setHint(mContext.getString(R.string.email));
            alertEdtViewInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            alertEdtViewInput.setText(CompanyDetailsVO.getInstance().getEmailId());
        } else {
            alertDialog.setMessage(mContext.getString(R.string.enter_new_password));
            // Resets the toggle for each new password dialog, so the first tap on its eye icon
            // shows plain text.
            isPasswordShownAlert = false;
            imgViewHideShowPassword.setVisibility(View.VISIBLE);
            alertEdtViewInput.setHint(mContext.getString(R.string.password));
            alertEdtViewInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            alertEdtViewInput.setText(CompanyDetailsVO.getInstance().getPassword());
        }
        // OK always closes the dialog first; if the check fails, its message appears in a separate
        // dialog, and reopening starts again from the stored value.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                isDialogOpened = false;

                if (editType == 0) {
                    if (isAlertValidation(0)) {
                        sendRequestForEditEmail();
                    }
                } else {
                    if (isAlertValidation(1)) {
                        sendRequestForEditPass();
                    }

                }


            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isDialogOpened = false;

            }
        });

        imgViewHideShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPasswordShownAlert is a field, reset each time a password dialog is built.
                if (isPasswordShownAlert) {
                    isPasswordShownAlert = false;
                    imgViewHideShowPassword.setImageResource(R.mipmap.hide_password);
                    alertEdtViewInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPasswordShownAlert = true;
                    imgViewHideShowPassword.setImageResource(R.mipmap.show_password);
                    alertEdtViewInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });
        // A dialog is built on every call but shown only when isDialogOpened is false, which stops
        // a second one from appearing while the first is up.
        this.alertDialog = alertDialog.create();
        if (!isDialogOpened) {
            isDialogOpened = true;
            this.alertDialog.show(); //<-- show the alert dialog
        }

    }


    //validate the full details of the employer
    private boolean validate() {
        if (edtViewName.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_your_name));
            return false;
        } else if (edtViewCompanyName.getText().toString().trim().length() < 1) {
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
        } else if (edtViewPassword.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_password));
            return false;
        }
        return true;
    }


    //validate alert content value
    private boolean isAlertValidation(int enterType) {
        if (enterType == 0) {
            if (alertEdtViewInput.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(mContext.getString(R.string.enter_email));
                return false;
            } else if (!isValidEmail(alertEdtViewInput.getText().toString())) {
                showDialogAlertPositiveButton(mContext.getString(R.string.enter_valid_email));
                return false;
            } else if (alertEdtViewInput.getText().toString().trim().equalsIgnoreCase(CompanyDetailsVO.getInstance().getEmailId())) {
                showDialogAlertPositiveButton(mContext.getString(R.string.same_email));
                return false;
            }
        } else {
            if (alertEdtViewInput.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(mContext.getString(R.string.enter_password));
                return false;
            } else if (alertEdtViewInput.getText().toString().trim().equals(CompanyDetailsVO.getInstance().getPassword())) {
                showDialogAlertPositiveButton(mContext.getString(R.string.same_password));
                return false;
            }
        }
        return true;
    }

    /**
     * @see here set the location in field
     */
    private void displayLocationSearchBar() {
        // Casts mContext, stored in onAttach, to FragmentActivity because the intent builder needs
        // an activity.
        FragmentActivity activity = (FragmentActivity) mContext;
        // setCompanyLocation reads ADDRESS and LAT_LNG, so those fields must stay in this list.
        // A place without them would give a null address and LatLng.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        // OVERLAY mode shows the search over this screen, and the REGIONS filter limits
        // suggestions to region-type places.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.REGIONS)
                .build(activity);
        // The intent is started from the fragment, so the result comes back to this fragment's
        // onActivityResult with request code 6.
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 is handled here; other codes go only to super.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // Only RESULT_OK leads to setCompanyLocation; a cancel or any other result leaves the
            // location field and the coordinates unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                setCompanyLocation(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    /**
     * Fills the field with the place's address and stores its coordinates as text, for example
     * latitude 12.5 becomes "12.5". It then asks the Geocoder for one address at those coordinates
     * and, if one comes back, stores its admin area as state.
     */
    private void setCompanyLocation(Place place) {
        LatLng latLng = place.getLatLng();
        edtViewLocation.setText(place.getAddress());
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        // lat and lng are set before the lookup, so they are kept even if the lookup throws.
        lat = "" + latLng.latitude;
        lng = "" + latLng.longitude;
        try {
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                // If the lookup throws an IOException or returns no address, state keeps its
                // earlier value.
                state = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Making the root view focusable and focused lets its key listener receive the hardware back
     * key while this screen is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of BACK is handled, and returning true consumes it. Other keys
                // return false so they are processed as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                    fragmentTransaction.replace(R.id.container, new CompanyProfileFragment()).commit();
                    return true;
                }
                return false;

            }

        });
    }

}
