/*
 * First candidate signup step: collects name, surname, email, location and an optional invite
 * code. The button validates the fields locally, then sends an email-existence request on a new
 * thread; onResponse either verifies the invite code with a second request or moves straight on.
 * Tapping the location field opens Places autocomplete, and onActivityResult stores the picked
 * address, its coordinates and a Geocoder admin area as state. navigateToSecondProcess discards
 * any earlier draft in CandidateRegisterVO and the static fields of the later steps, then fills in
 * a fresh one and opens the second step. Because each request runs on its own thread, view updates
 * from responses are posted through handler.
 */
package com.rallatro.hiya.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.models.CandidateRegisterVO;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupFirstStepFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    private View rootView;

    private TextView txtHru, txtBeforeWeGet, txtLetUsKnow, txtGotAccount, txtLoginHere;
    private Button btnThatsMe;
    private EditText edtTxtName, edtTxtSurname, edtTxtEmail, edtTxtLocation, edtTxtInviteCode;
    private ProgressBar progressBar;

    /**
     * Passed into HttpRequest and handed back to onResponse so it can tell which of the two
     * requests answered.
     */
    private static final int CHECK_EMAIL = 100, CHECK_INVITE_CODE_VERIFICATION = 101;
    /**
     * latitude and longitude stay null and state stays "" until a place is picked;
     * navigateToSecondProcess saves them as they are.
     */
    private String latitude, longitude, state = "";
    /**
     * Matched in onActivityResult to recognise the autocomplete result.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    private boolean isBtnClicked=false;

    @Override
    public void onAttach(Context mContext) {
        // This is called when the Fragment is attached to its parent Activity.
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        rootView = inflater.inflate(R.layout.layout_signup_first_step, container, false);
        init();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        allowBackPress(false);
        hideKeyboard();
        txtHru = (TextView) rootView.findViewById(R.id.txtHru);
        txtBeforeWeGet = (TextView) rootView.findViewById(R.id.txtBeforeWeGet);
        txtLetUsKnow = (TextView) rootView.findViewById(R.id.txtLetUsKnow);
        txtGotAccount = (TextView) rootView.findViewById(R.id.txtGotAccount);
        txtLoginHere = (TextView) rootView.findViewById(R.id.txtLoginHere);
        btnThatsMe = (Button) rootView.findViewById(R.id.btnThatsMe);

        edtTxtName = (EditText) rootView.findViewById(R.id.edtTxtName);
        edtTxtSurname = (EditText) rootView.findViewById(R.id.edtTxtSurname);
        edtTxtEmail = (EditText) rootView.findViewById(R.id.edtTxtEmail);
        edtTxtLocation = (EditText) rootView.findViewById(R.id.edtTxtLocation);
        edtTxtInviteCode = (EditText) rootView.findViewById(R.id.edtTxtInviteCode);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    private void setTypeface() {
        setTypeface(txtHru, getString(R.string.font_helvetica_neue));
        setTypeface(txtBeforeWeGet, getString(R.string.font_helvetica_neue));
        setTypeface(txtLetUsKnow, getString(R.string.font_helvetica_neue));
        setTypeface(txtGotAccount, getString(R.string.font_helvetica_neue));
        setTypeface(txtLoginHere, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtName, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtSurname, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtEmail, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtLocation, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtInviteCode, getString(R.string.font_helvetica_neue));
        setTypeface(btnThatsMe, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        btnThatsMe.setOnClickListener(this);
        btnThatsMe.setOnTouchListener(this);
        edtTxtLocation.setOnClickListener(this);
        txtLoginHere.setOnClickListener(this);

        edtTxtEmail.setOnEditorActionListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, so only one dialog is shown; trimming
     * makes whitespace-only input count as empty. The invite code is optional and not checked
     * here.
     */
    private boolean validate() {
        if (edtTxtName.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_your_name1));
            return false;
        }
        if (edtTxtSurname.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_surname));
            return false;
        }
        if (edtTxtEmail.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_email));
            return false;
        }
        // isValidEmail receives the untrimmed text, while the emptiness check above trims.
        if (!isValidEmail(edtTxtEmail.getText().toString())) {
            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_valid_email));
            return false;
        }

        if (edtTxtLocation.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_location));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnThatsMe:
                if (validate()) {
                    // The server email check runs only after every local check passes.
                    sendRequestForCheckEmail();
                }
                break;

            case R.id.edtTxtLocation:
                displaySearchBar();
                break;

            case R.id.txtLoginHere:
                if (!isBtnClicked) {
                Bundle bundlee = new Bundle();
                bundlee.putString("from_where", "candidate");
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setArguments(bundlee);
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                fragmentTransaction.replace(R.id.container, loginFragment);
                fragmentTransaction.commit();
                }
                break;
        }
    }

    private void sendRequestForCheckEmail() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("email", edtTxtEmail.getText().toString());
            // Shown before the request starts and hidden at the top of onResponse.
            progressBar.setVisibility(View.VISIBLE);
            // HttpRequest is run as a Runnable on a new thread and reports back through onResponse
            // with CHECK_EMAIL.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "check_email_exist", param, CHECK_EMAIL, this);
            new Thread(httpRequest).start();
        } else {
            // When offline no request is sent and the progress bar is not shown.
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    private void sendRequestForInviteCodeVerification() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> param = new HashMap<>();
            // The code is trimmed here, matching how navigateToSecondProcess stores it.
            param.put("invited_code", edtTxtInviteCode.getText().toString().trim());
            progressBar.setVisibility(View.VISIBLE);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "verificationInviteCode", param, CHECK_INVITE_CODE_VERIFICATION, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }
    private void displaySearchBar() {
        FragmentActivity activity = (FragmentActivity) mContext;
        // ADDRESS fills the text field and LAT_LNG supplies the coordinates used in
        // onActivityResult.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields).setTypeFilter(TypeFilter.REGIONS)
                .build(activity);
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                edtTxtLocation.setText(place.getAddress());

                LatLng latLng = place.getLatLng();
                // Concatenating with "" turns the double into text, for example 51.5 becomes
                // "51.5".
                latitude = "" + latLng.latitude;
                longitude = "" + latLng.longitude;

                Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks for at most one address and uses its admin area; if the lookup throws
                    // or returns nothing, state keeps its previous value.
                    addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        state = addresses.get(0).getAdminArea();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("Error", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    @Override
    public void onResponse(final String response, int request_code) {
        // Runs for every response, including failures, so the progress bar is hidden in all cases.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // statusCode is read from HttpRequest's static field; on 500 or a null response nothing
        // follows beyond hiding the progress bar.
        if (HttpRequest.statusCode != 500) {
            if (null != response) {
                Log.e("check email response", response);
                if (request_code == CHECK_EMAIL) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when status is missing, which lands in the
                        // catch below and shows a generic error.
                        final int status = jsonObject.getInt("status");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 continues, status 1 means the email is already
                                // registered, and any other value does nothing.
                                if (status == 0) {
                                    // A non-blank invite code must be verified first; navigation
                                    // then happens only if that second request returns status 1.
                                    if (edtTxtInviteCode.getText().toString().trim().length() > 0) {
                                        sendRequestForInviteCodeVerification();
                                    } else {
                                        navigateToSecondProcess();
                                    }
                                } else if (status == 1) {
                                    showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.this_email_registered));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialogAlertPositiveButton(mContext.getString(R.string.error));
                            }
                        });
                    }
                } else if (request_code == CHECK_INVITE_CODE_VERIFICATION) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any status other than 1 shows the server's message; a
                                    // missing field is caught and shows the generic error.
                                    if (jsonObject.getInt("status") == 1) {
                                        navigateToSecondProcess();
                                    } else {
                                        showDialogAlertPositiveButton(jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showDialogAlertPositiveButton(mContext.getString(R.string.error));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialogAlertPositiveButton(mContext.getString(R.string.error));
                            }
                        });
                    }
                }
            }
        }
    }

    private void navigateToSecondProcess() {
        // Starts a clean draft; the later steps keep static fields that outlive their fragment
        // instances, so they are reset here too.
        CandidateRegisterVO.destroyInstance();
        SignupSecondStempFragment.listResponsibilites.clear();
        SignupSecondStempFragment.roleTitle="";
        SignupSecondStempFragment.isCurrentRoleChecked=false;
        SignupThirdStepFragment.strSkill1="";
        SignupThirdStepFragment.strSkill2="";
        SignupThirdStepFragment.strSkill3="";
        CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
        candidateRegisterVO.setFirst_name(edtTxtName.getText().toString());
        candidateRegisterVO.setLast_name(edtTxtSurname.getText().toString());
        candidateRegisterVO.setEmail(edtTxtEmail.getText().toString());
        candidateRegisterVO.setLocation(edtTxtLocation.getText().toString());
        candidateRegisterVO.setLatitude(latitude);
        candidateRegisterVO.setLongitude(longitude);
        candidateRegisterVO.setState(state);

        // The invite code is stored trimmed, and only when it is not blank.
        if (edtTxtInviteCode.getText().toString().trim().length() > 0) {
            candidateRegisterVO.setInviteCode(edtTxtInviteCode.getText().toString().trim());
        }

        SignupSecondStempFragment signupSecondStempFragment = new SignupSecondStempFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // Replacing the container removes this fragment, and the second step reads what was just
        // stored in the VO.
        fragmentTransaction.replace(R.id.container, signupSecondStempFragment);
        fragmentTransaction.commit();
    }
}
