/*
 * Finishes candidate signup by taking a password, checking it and posting every registration field
 * held in the CandidateRegisterVO singleton to the registerUser endpoint on a background thread.
 * onResponse hides the progress bar, parses the JSON reply and, on status 1, stores the session
 * values in SharedPreferenceUtil. It then registers this device for PubNub push on shared and
 * per-user channels, loads the profile into the model and shows a verification dialog. That
 * dialog's OK button moves the container to HiringEssentialFragment. UI work after the request is
 * posted through the inherited handler, because the request runs on its own Thread.
 */
package com.rallatro.hiya.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.json.helper.HandleCandidateJsonData;
import com.rallatro.hiya.models.CandidateRegisterVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type based on the signup password fragment
 */
public class SignupPasswordFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
    /**
     * Request code handed to HttpRequest and matched in onResponse; registration is the only
     * request this fragment sends.
     */
    private static final int REGISTER_CANDIDATE = 101;
    private final String TAG = "SignupPasswordFragment";
    private View rootView;
    private EditText edtTxtPassword, edtTxtConfirmPassword;
    private TextView txtTitle, txtHeading1, txtHeading2, txtTerms;
    private CheckBox checkBoxAgreeTerms;
    private Button btnAddPersonalPadlock;
    private ProgressBar progressBar;
    /**
     * Built in init through initPubNub and used only after a successful registration, to add push
     * channels.
     */
    private PubNub pubnub;


    public SignupPasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for string lookups, the connectivity check, dialogs and the terms intent, including
        // inside handler callbacks that run after the request returns.
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_password_setting, container, false);
        // init must run before setTypeface and setListener, since both dereference the view fields
        // it assigns.
        init();
        setTypeface();
        setListener();
        return rootView;
    }


    private void init() {
        allowBackPress(false);
        initPubNub();
        hideKeyboard();
        // ADJUST_RESIZE shrinks the window above the soft keyboard so the password fields and
        // button stay reachable while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtHeading1 = (TextView) rootView.findViewById(R.id.txtHeading1);
        txtHeading2 = (TextView) rootView.findViewById(R.id.txtHeading2);
        txtTerms = (TextView) rootView.findViewById(R.id.txtTerms);
        edtTxtPassword = (EditText) rootView.findViewById(R.id.edtTxtPassword);
        edtTxtConfirmPassword = (EditText) rootView.findViewById(R.id.edtTxtConfirmPassword);
        // Typeface.DEFAULT is set before masking, but setTypeface() runs after init and replaces
        // it with the named font.
        edtTxtPassword.setTypeface(Typeface.DEFAULT);
        edtTxtPassword.setTransformationMethod(new PasswordTransformationMethod());
        edtTxtConfirmPassword.setTypeface(Typeface.DEFAULT);
        edtTxtConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        // The agree-to-terms box is bound to the id checkBoxCurrentRole; validate reads its
        // checked state.
        checkBoxAgreeTerms = (CheckBox) rootView.findViewById(R.id.checkBoxCurrentRole);
        btnAddPersonalPadlock = (Button) rootView.findViewById(R.id.btnAddPersonalPadlock);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }


    /**
     * PubNub
     * Initializing pubnub
     */
    private void initPubNub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        // setSecure(true) makes the client use TLS; a fresh client is built on every onCreateView.
        pnConfiguration.setSecure(true);
        pubnub = new PubNub(pnConfiguration);
    }


    /**
     * set typeface of ui components
     */
    private void setTypeface() {
        // Every label, both fields, the checkbox and the button get the same font name through the
        // inherited two-argument overload.
        setTypeface(txtTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading1, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading2, getString(R.string.font_helvetica_neue));
        setTypeface(txtTerms, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtPassword, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtConfirmPassword, getString(R.string.font_helvetica_neue));
        setTypeface(checkBoxAgreeTerms, getString(R.string.font_helvetica_neue));
        setTypeface(btnAddPersonalPadlock, getString(R.string.font_helvetica_neue));
    }


    /**
     * Set listeners
     */
    private void setListener() {
        btnAddPersonalPadlock.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        // The button also gets this fragment as its touch listener, besides the click listener
        // above.
        btnAddPersonalPadlock.setOnTouchListener(this);
    }


    /**
     * Validating the input field
     */
    private boolean validate() {
        // Checks run in order and stop at the first failure, showing one dialog. Emptiness is
        // tested on trimmed text but the match is not: "   " fails here, while "abc " and "abc"
        // pass both emptiness checks and fail the match.
        if (edtTxtPassword.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_password2));
            return false;
        } else if (edtTxtConfirmPassword.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_confirm_password));
            return false;
        } else if (!edtTxtPassword.getText().toString().equals(edtTxtConfirmPassword.getText().toString())) {
            showDialogAlertPositiveButton(getString(R.string.password_not_match));
            return false;
        } else if (!checkBoxAgreeTerms.isChecked()) {
            // Only the terms failure uses the title-plus-message overload.
            showDialogAlertPositiveButton(getString(R.string.error),
                    getString(R.string.review_terms));
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddPersonalPadlock:
                if (validate()) {
                    // The password goes into the singleton first because registerCandidate reads
                    // it from there, not from the field.
                    CandidateRegisterVO.getInstance().setPassword(edtTxtPassword.getText().toString());
                    registerCandidate();
                }
                break;
            case R.id.txtTerms:
                // Opens the terms URL from resources in whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mContext.getString(
                                R.string.url_terms))));
                break;
        }
    }


    /**
     * Calling api to register the user
     */
    private void registerCandidate() {
        // When offline only an alert is shown; no request is made and the progress bar stays
        // hidden.
        if (NetworkUtil.isOnline(mContext)) {
            try {
                HashMap<String, String> map = new HashMap<>();
                // ANDROID_ID is sent as VendorID; the reply echoes a VendorID that is stored on
                // success.
                String deviceId = Settings.Secure.getString(getContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                CandidateRegisterVO candidateRegisterVO =
                        CandidateRegisterVO.getInstance();
                map.put("VendorID", deviceId);
                map.put("first_name", candidateRegisterVO.getFirst_name());
                map.put("last_name", candidateRegisterVO.getLast_name());
                map.put("email", candidateRegisterVO.getEmail());
                map.put("location", candidateRegisterVO.getLocation());
                map.put("role_title", candidateRegisterVO.getRole_title());
                map.put("company", candidateRegisterVO.getCompany());
                // Each date is converted from dd/MM/yyyy to yyyy-MM-dd; empty dates stay empty.
                map.put("recent_job_from_date", getFormattedDate(candidateRegisterVO.getRecent_job_from_date()));
                map.put("recent_job_til_date", getFormattedDate(candidateRegisterVO.getRecent_job_til_date()));
                map.put("responsibility", candidateRegisterVO.getResponsibility());
                map.put("top_skill1", candidateRegisterVO.getTop_skill1());
                map.put("top_skill2", candidateRegisterVO.getTop_skill2());
                map.put("top_skill3", candidateRegisterVO.getTop_skill3());
                map.put("qualification_level", candidateRegisterVO.getQualification_level());
                map.put("institution", candidateRegisterVO.getInstitution());
                map.put("education_from_date", getFormattedDate(candidateRegisterVO.getEducation_from_date()));
                map.put("education_to_date",getFormattedDate(candidateRegisterVO.getEducation_to_date()));
                map.put("password", candidateRegisterVO.getPassword());
                map.put("latitude", candidateRegisterVO.getLatitude());
                map.put("longitude", candidateRegisterVO.getLongitude());
                // state is sent only when non-null and non-empty, invited_code only when
                // non-empty; getInviteCode() must not return null, since equalsIgnoreCase is
                // called on it.
                if (candidateRegisterVO.getState() != null && !candidateRegisterVO.getState().equals("")) {
                    map.put("state", candidateRegisterVO.getState());
                }
                if(!candidateRegisterVO.getInviteCode().equalsIgnoreCase("")){
                    map.put("invited_code",candidateRegisterVO.getInviteCode());
                }
                // Shown before the thread starts and hidden at the top of onResponse.
                progressBar.setVisibility(View.VISIBLE);
                HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "registerUser",
                        map, REGISTER_CANDIDATE, this);
                // HttpRequest is run as a Runnable on a new Thread, so onResponse can arrive off
                // the main thread; that is why it posts view work to handler.
                new Thread(request).start();

            } catch (Exception e) {
                // Any exception while building the map or starting the request is only printed;
                // the user sees no dialog.
                e.printStackTrace();
            }

        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {
        // The progress bar is hidden for every response before any other check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // HttpRequest.statusCode is a static value read here. On 500, a null response or another
        // request code, nothing further happens and no message is shown.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                // The response carries the session id, so only its arrival is logged
                Log.e("registe candidate", "response received");
                if (requestCode == REGISTER_CANDIDATE) {
                    try {
                        // Parsing happens on the calling thread; status is read before posting,
                        // and a malformed reply posts a generic error dialog instead.
                        final JSONObject jsonObject = new JSONObject(response);
                        final int status = jsonObject.getInt("status");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 is success; any other value shows the server's
                                // "message" string.
                                if (status == 1) {
                                    try {
                                        JSONObject responseDict = jsonObject.getJSONObject("response_dict");
                                        // isInvitedCandidate 1 stores true; any other integer
                                        // stores false.
                                        if(responseDict.getInt("isInvitedCandidate") == 1){
                                            SharedPreferenceUtil.putValue("invited",true);
                                        }else {
                                            SharedPreferenceUtil.putValue("invited",false);
                                        }
                                        String sessionId = responseDict.getString("sessionId");
                                        String userId = responseDict.getString("user_id");
                                        String vendorId = responseDict.getString("VendorID");

                                        // userId must be written before register() runs, since
                                        // sendRegistrationId reads "userId" back from preferences
                                        // to name the per-user channel; otherwise it would be just
                                        // "user_".
                                        SharedPreferenceUtil.putValue("sessionId",sessionId);
                                        SharedPreferenceUtil.putValue("userId",userId);
                                        SharedPreferenceUtil.putValue("venderId",vendorId);
                                        SharedPreferenceUtil.putValue("is_user","1");
                                        SharedPreferenceUtil.putValue("cannotify",true);
                                        SharedPreferenceUtil.putValue("loggedin", false);
                                        SharedPreferenceUtil.putValue("candidateimagename", "");
                                        SharedPreferenceUtil.putValue("currentCandidateEmail",
                                            CandidateRegisterVO.getInstance().getEmail());
                                        SharedPreferenceUtil.putValue("currentCandidatePassword",
                                            edtTxtPassword.getText().toString());
                                        register();
                                        // The same response_dict fills the candidate profile model
                                        // after push registration is started.
                                        HandleCandidateJsonData.setCandidateProfileDataToModel(responseDict);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        // The dialog cannot be cancelled, so OK is the only way
                                        // forward; it replaces R.id.container with
                                        // HiringEssentialFragment using the push-left animations
                                        // and the inherited fragmentTransaction.
                                        builder.setMessage(mContext.getString(R.string.
                                                        check_your_email)).setTitle(mContext.getString(R.string.verification_mail))
                                                .setCancelable(false)
                                                .setPositiveButton(mContext.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        HiringEssentialFragment
                                                                hiringEssentialFragment = new HiringEssentialFragment();
                                                        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                                        fragmentTransaction.replace(R.id.container, hiringEssentialFragment);
                                                        fragmentTransaction.commit();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } catch (Exception e) {
                                        // A missing key or other failure in the success path is
                                        // only printed; any preference values written before it
                                        // stay stored and no dialog appears.
                                        e.printStackTrace();

                                    }

                                } else {
                                    try {
                                        showDialogAlertPositiveButton(jsonObject.getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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


    /**
     * getting formatted date (dd/MM/yyyy to yyyy-MM-dd)
     */
    private String getFormattedDate(String date) {
        // "05/03/2021" becomes "2021-03-05"; an empty or unparseable string returns "".
        // SimpleDateFormat is lenient by default, so "32/01/2021" rolls over to "2021-02-01". date
        // must be non-null, otherwise equals throws and registerCandidate's catch abandons the
        // request.
        String formattedDate="";
        if(!date.equals("")) {
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");

            Date parsedDate = null;
            try {
                parsedDate = input.parse(date);
                formattedDate = output.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedDate;
    }


    /**
     * PubNub
     * Calling method to register push notification
     */
    private void register() {
        // The stored FCM token, or "" when none is saved, is passed on as the PubNub device id.
        String token = SharedPreferenceUtil.getString("PREF_FCM_TOKEN","");
        sendRegistrationId(token);
    }


    /**
     * PubNub
     * Register the user id with PubNub
     */
    private void sendRegistrationId(String deviceId) {
        // Two shared channels plus one per user: userId "42" gives "user_42".
        String[] channels = {"hiya_ios", "hiya_candidate",
        "user_"+SharedPreferenceUtil.getString("userId","")};
        // Registers the token for GCM-type push on all three channels asynchronously; the callback
        // only logs success or the error data, with no retry.
        pubnub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(Arrays.asList(channels))
                .deviceId(deviceId)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        if (status.isError()) {
                            LogUtil.showError(TAG, "Error on push notification" + status.getErrorData());
                        } else {
                            LogUtil.showError(TAG, "Push notification added ");
                        }
                    }
                });


    }

}
