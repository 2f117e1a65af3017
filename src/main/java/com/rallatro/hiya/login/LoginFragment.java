/*
 * Sign-in screen that fills the form from stored preferences, checks the input, and sends the
 * login to the server, then sets up an employer or candidate session from the reply. Each request
 * builds a parameter map and runs an HttpRequest on a new thread, which calls back onResponse with
 * one of the request codes defined here; onResponse hides the progress bar and posts view, dialog
 * and fragment work through the shared handler. A successful login writes the session values to
 * SharedPreferenceUtil, registers PubNub channels through PubNubUtil, and replaces the container
 * with the next screen. The same callback also handles the forgot-password, resend-verification
 * and user-preference replies, and the isClicked flag keeps a second login from starting while one
 * is pending.
 */
package com.rallatro.hiya.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsVO;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.firebase.PubNubUtil;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.json.helper.HandleCandidateJsonData;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.signup.HiringEssentialFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginFragment class is used to display Sign in to your account screen with icons.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    /**
     * Inflated layout from onCreateView; init finds every control through it, so it must be set
     * before init runs.
     */
    private View rootView;
    private ImageView imgProfilePic;
    private EditText edtTxtEmail, edtTxtPassword;
    private TextView txtForgotPwd, txtNotYou, txtCreatNewAct, txtWelcome, txtSignInYourActNow;
    private CheckBox checkBoxRememberMe;
    private Button btnLogin;
    private ProgressBar progressBar;
    /**
     * Created with no looper argument, so it binds to the thread that builds the fragment;
     * onResponse hands every view change to it instead of touching views on the request thread.
     */
    private Handler handler = new Handler();
    /**
     * Request codes passed to HttpRequest and returned to onResponse, which picks its branch by
     * them.
     */
    private static final int SIGNIN = 102, PASSWORD_FORGET = 103, GET_USER_PREF = 104, RESEND_VERIFICATION_LINK = 105;
    /**
     * Set when a login request or the create-account navigation starts; cleared at the top of
     * onResponse or when the device is offline, so repeated taps start only one action.
     */
    private boolean isClicked = false;
    /**
     * Keeps CandidateProfileFragment from being placed in the container more than once by this
     * fragment instance.
     */
    private boolean isCandidateFragmentOpened = false;
    /**
     * Set to true on a successful login with Remember me checked, in both the employer and
     * candidate branches.
     */
    private boolean isCandidateOrCompanyPasswordRemember = false;
    /**
     * Holds the forgot-password dialog so its OK handler can dismiss it before showing a
     * validation alert.
     */
    private AlertDialog alertDialog;
    /**
     * Client built in initPubNub and used by sendRegistrationId to add push channels for this
     * device.
     */
    private PubNub pubnub;

    private final String TAG = "LoginFragment";

    /**
     * Stores the host context in the inherited mContext; Picasso, the dialogs, the network checks
     * and the Activity casts all read it, and the lifecycle calls this before onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.layout_login, container, false);
        // init must run first because setData, setTypeface and setListener all use the views it
        // looks up.
        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    /**
     * Method to initialize data member and controls.
     */
    private void init() {

        allowBackPress(false);

        // The PubNub client is built here so it exists before sendRegistrationId can use it.
        initPubNub();

        edtTxtEmail = (EditText) rootView.findViewById(R.id.edtTxtEmail);
        edtTxtPassword = (EditText) rootView.findViewById(R.id.edtTxtPassword);
        // Sets the password field to the default typeface and applies a password transformation in
        // code, so typed characters are masked whatever the layout declares.
        edtTxtPassword.setTypeface(Typeface.DEFAULT);
        edtTxtPassword.setTransformationMethod(new PasswordTransformationMethod());
        txtForgotPwd = (TextView) rootView.findViewById(R.id.txtForgotPwd);
        txtNotYou = (TextView) rootView.findViewById(R.id.txtNotYou);
        txtCreatNewAct = (TextView) rootView.findViewById(R.id.txtCreatNewAct);
        txtWelcome = (TextView) rootView.findViewById(R.id.txtWelcome);
        txtSignInYourActNow = (TextView) rootView.findViewById(R.id.txtSignInYourActNow);
        checkBoxRememberMe = (CheckBox) rootView.findViewById(R.id.checkBoxRememberMe);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Wraps the label in an italic tag and parses it with Html.fromHtml, so the checkbox text
        // shows in italics.
        checkBoxRememberMe.setText(Html.fromHtml("<i>" + getString(R.string.remember_me) + "</i>"));
        imgProfilePic = (ImageView) rootView.findViewById(R.id.imgProfilePic);

        // Runtime permissions exist only from API 23; older devices skip the storage permission
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!isStoragePermissionExist())
                requestStoragePermission();
        }
    }

    /**
     * Builds the client configuration; setSecure(true) makes the client use TLS for its
     * connections.
     */
    private void initPubNub() {
        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setSecure(true);

        pubnub = new PubNub(pnConfiguration);
    }

    /**
     * Method to initialize all the data member with data.
     */
    private void setData() {

        // Requires the fragment arguments to carry "from_where"; only "landing_page", "candidate"
        // and "employer" are handled, and any other value leaves the form empty and the Not you
        // link hidden.
        if (getArguments().getString("from_where").equals("landing_page")) {

            // Prefills only when the remember flag is set and the stored email is longer than one
            // character; a stored value of "a" leaves the form empty. Both keys are written by
            // onResponse after a login with Remember me checked.
            if (SharedPreferenceUtil.getBoolean("isLastPasswordRemembered", false) && SharedPreferenceUtil.getString("lastEmail", "").length() > 1) {
                txtNotYou.setVisibility(View.VISIBLE);
                checkBoxRememberMe.setChecked(true);

                // Picks the picture by comparing the last email with the remembered candidate
                // email: a match loads the candidate photo, and any other value loads the company
                // logo.
                if (SharedPreferenceUtil.getString("lastEmail", "").equals(SharedPreferenceUtil.getString("candidateEmail", ""))) {

                    String candidatePicUrl = SharedPreferenceUtil.getString("candidatePic", "");

                    // An empty URL skips Picasso and keeps the avatar set in the layout; otherwise
                    // the placeholder shows until the download completes.
                    if (!candidatePicUrl.equals(""))
                        Picasso.with(mContext).load(candidatePicUrl).placeholder(R.mipmap.signup_avatar).into(imgProfilePic);

                } else {
                    String profilePicServerUrl = SharedPreferenceUtil.getString("companylogo", "");

                    if (!profilePicServerUrl.equalsIgnoreCase("")) {
                        Picasso.with(mContext).load(profilePicServerUrl).placeholder(R.mipmap.signup_avatar).into(imgProfilePic);
                    }
                }
                edtTxtEmail.setText(SharedPreferenceUtil.getString("lastEmail", ""));
                edtTxtPassword.setText(SharedPreferenceUtil.getString("lastPassword", ""));
            }
        } else if (getArguments().getString("from_where").equals("candidate")) {

            // Reads the candidate-only keys written in the candidate branch of onResponse,
            // separate from the last-login keys used by the landing page path.
            if (SharedPreferenceUtil.getBoolean("isCandidatePasswordRemembered", false) && SharedPreferenceUtil.getString("candidateEmail", "").length() > 1) {
                txtNotYou.setVisibility(View.VISIBLE);
                checkBoxRememberMe.setChecked(true);

                String candidatePicUrl = SharedPreferenceUtil.getString("candidatePic", "");

                if (!candidatePicUrl.equals(""))
                    Picasso.with(mContext).load(candidatePicUrl).placeholder(R.mipmap.signup_avatar).into(imgProfilePic);

                edtTxtEmail.setText(SharedPreferenceUtil.getString("candidateEmail", ""));
                edtTxtPassword.setText(SharedPreferenceUtil.getString("candidatePassword", ""));
            }
        } else if (getArguments().getString("from_where").equals("employer")) {

            // Reads the employer-only keys written in the employer branch of onResponse.
            if (SharedPreferenceUtil.getBoolean("isEmployerRemembered", false) && SharedPreferenceUtil.getString("employerEmail", "").length() > 1) {
                txtNotYou.setVisibility(View.VISIBLE);
                checkBoxRememberMe.setChecked(true);
                edtTxtEmail.setText(SharedPreferenceUtil.getString("employerEmail", ""));
                edtTxtPassword.setText(SharedPreferenceUtil.getString("employerPassword", ""));

                // The company logo URL is the "photo" field stored from employer_data at the last
                // employer login.
                String companyLogoUrl = SharedPreferenceUtil.getString("companylogo", "");

                if (!companyLogoUrl.equalsIgnoreCase("")) {
                    Picasso.with(mContext).load(companyLogoUrl).placeholder(R.mipmap.signup_avatar).into(imgProfilePic);
                }
            }
        }
    }

    /**
     * Method used to set typeface on editter text, button and text views.
     */
    private void setTypeface() {

        // Uses the inherited two-argument setTypeface; all controls get the regular font name
        // except the Remember me checkbox, which gets the thin variant.
        setTypeface(txtWelcome, getString(R.string.font_helvetica_neue));
        setTypeface(txtSignInYourActNow, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtEmail, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtPassword, getString(R.string.font_helvetica_neue));
        setTypeface(checkBoxRememberMe, getString(R.string.font_helvetica_neue_thin));
        setTypeface(btnLogin, getString(R.string.font_helvetica_neue));
        setTypeface(txtForgotPwd, getString(R.string.font_helvetica_neue));
        setTypeface(txtCreatNewAct, getString(R.string.font_helvetica_neue));
        setTypeface(txtNotYou, getString(R.string.font_helvetica_neue));

    }

    /**
     * Method to initialize listener on view.
     */
    private void setListener() {
        // All clickable controls share this fragment's onClick, which dispatches on the view id.
        btnLogin.setOnClickListener(this);
        checkBoxRememberMe.setOnClickListener(this);
        txtForgotPwd.setOnClickListener(this);
        txtCreatNewAct.setOnClickListener(this);
        txtNotYou.setOnClickListener(this);
        btnLogin.setOnTouchListener(this);
    }

    /**
     * Method to display prompt dialog which ask for entering mail id for forgot password.
     */
    private void displayPromptDialog() {

        /** Inflating the dialog layout to view*/
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_forget_password, null);

        /** Instantiating the Alert dialog builder*/
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        /*setting the title of dialog*/
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setView(view);

        /*Getting the reference of dialog's EditText*/
        final EditText input = (EditText) view.findViewById(R.id.etCategory);
        // Focuses the dialog field so the user can type at once.
        input.requestFocus();

        // Copies the login email into the dialog when the login field is not blank; otherwise only
        // the hint is shown.
        if (edtTxtEmail.getText().toString().trim().length() < 1) {
            input.setHint(getString(R.string.enter_email_address));
        } else {
            input.setText(edtTxtEmail.getText().toString());
        }
        input.setTextColor(Color.BLACK);

        // The OK handler rejects a blank or badly formed address with an alert and sends the
        // request only for a valid one; a rejected address closes the prompt, so the user must tap
        // Forgot password again to retry.
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                /*Reading the entered email*/
                String email = input.getText().toString();

                // The blank check trims, so "   " counts as empty, but the untrimmed text is what
                // gets validated and sent.
                if (email.trim().length() < 1) {
                    alertDialog.dismiss();
                    showDialogAlertPositiveButton(getString(R.string.enter_email2));
                } else if (!isValidEmail(email)) {
                    alertDialog.dismiss();
                    showDialogAlertPositiveButton(getString(R.string.enter_valid_email));
                } else {
                    sendRequestForPasswordForget(email);
                }
            }
        });

        // Cancel has no action of its own; the builder's default dismissal closes the dialog.
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        /** Creating the Alert dialog*/
        alertDialog = alertDialogBuilder.create();

        /** Displaying the alert dialog*/
        alertDialog.show();
    }

    /**
     * Method used to validate email id and password entered by user.
     *
     * @return true if data entered by user is valid.
     */
    private boolean validate() {

        // Checks run in a fixed order (blank email, email format, blank password); the first
        // failure shows an error alert and returns false, so only one message appears per tap.
        if (edtTxtEmail.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_email));
            return false;
        } else if (!isValidEmail(edtTxtEmail.getText().toString())) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_valid_email));
            return false;
        } else if (edtTxtPassword.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_password));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the id of the tapped view; ids without a case fall to default and do
        // nothing.
        switch (view.getId()) {

            case R.id.btnLogin:
                // validate runs before the isClicked check, so input errors still show while a
                // request is pending. On a double tap the first tap sets isClicked and sends the
                // request, and the second passes validation but stops at the flag.
                if (validate() && !isClicked) {
                    isClicked = true;
                    sendRequestForLogin();
                }
                break;

            // The checkbox state takes effect only when a login succeeds, where onResponse reads
            // isChecked to decide which credentials to store.
            case R.id.checkBoxRememberMe:
                if (checkBoxRememberMe.isChecked()) {
                } else {
                }
                break;

            // Opens LandingPageActivity with a slide animation and finishes the host; the cast
            // requires mContext to be an Activity, and isClicked stops repeated taps from
            // launching it twice.
            case R.id.txtCreatNewAct:
                if (!isClicked) {
                    isClicked = true;
                    startActivity(new Intent(mContext, LandingPageActivity.class));
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    ((Activity) mContext).finish();
                }
                break;

            // Not guarded by isClicked, so the prompt opens even while a login is pending.
            case R.id.txtForgotPwd:
                displayPromptDialog();
                break;

            // Clears only the form and the picture; the stored remember flags and credentials stay
            // as they are until the next successful login overwrites them.
            case R.id.txtNotYou:
                imgProfilePic.setImageResource(R.mipmap.signup_avatar);
                edtTxtEmail.setText("");
                edtTxtPassword.setText("");
                checkBoxRememberMe.setChecked(false);

                edtTxtEmail.requestFocus();
                showKeyboard(edtTxtEmail);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(final String response, int requestCode) {

        // Cleared for every request code, including the user-preference reply that arrives after a
        // login.
        isClicked = false;
        // The progress bar is a view, so it is hidden through the handler rather than on the
        // thread that delivered the response.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // HttpRequest.statusCode is a static field shared by all requests; a 500 status or a null
        // response skips all handling, so the user sees only the progress bar disappear.
        if (HttpRequest.statusCode != 500) {

            if (response != null) {

                Log.e("Login response", response);

                if (requestCode == SIGNIN) {

                    try {

                        // The JSON is parsed on the calling thread; everything that touches views,
                        // dialogs, the checkbox or fragments is posted to the handler.
                        final JSONObject jsonObject = new JSONObject(response);
                        final int status = jsonObject.getInt("status");

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                // Status 1 is a successful login; -7 and -8 each get a two-button
                                // dialog, and any other value shows the server's "message".
                                if (status == 1) {

                                    try {

                                        JSONObject responseDict = jsonObject.getJSONObject("response_dict");

                                        // The last-login keys are written before branching on the
                                        // role; the landing-page path of setData reads them back.
                                        if (checkBoxRememberMe.isChecked()) {
                                            SharedPreferenceUtil.putValue("isLastPasswordRemembered", true);
                                            SharedPreferenceUtil.putValue("lastEmail", edtTxtEmail.getText().toString());
                                            SharedPreferenceUtil.putValue("lastPassword", edtTxtPassword.getText().toString());
                                        }


                                        // The presence of "employer_data" chooses the employer
                                        // path; otherwise the candidate fields are read directly
                                        // from response_dict.
                                        if (responseDict.has("employer_data")) {

                                            //employer
                                            if (checkBoxRememberMe.isChecked()) {
                                                isCandidateOrCompanyPasswordRemember = true;

                                                // An unchecked box clears both flags but leaves the
                                                // old email and password stored; setData checks the
                                                // flags first, so those values are not prefilled.
                                                SharedPreferenceUtil.putValue("isLastPasswordRemembered", true);
                                                SharedPreferenceUtil.putValue("isEmployerRemembered", true);
                                                SharedPreferenceUtil.putValue("employerEmail", edtTxtEmail.getText().toString());
                                                SharedPreferenceUtil.putValue("employerPassword", edtTxtPassword.getText().toString());
                                            } else {
                                                SharedPreferenceUtil.putValue("isLastPasswordRemembered", false);
                                                SharedPreferenceUtil.putValue("isEmployerRemembered", false);
                                            }

                                            // Resets a static field on BaseActivity that other
                                            // screens share.
                                            BaseActivity.menuBtnSelectedId = 0;

                                            JSONObject employerData = responseDict.getJSONObject("employer_data");
                                            // The device ANDROID_ID is stored under the
                                            // "vernderid" key; the candidate path stores the
                                            // server's VendorID under "venderId".
                                            String VendorId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                                            SharedPreferenceUtil.putValue("vernderid", VendorId);
                                            // The employer path sets "loggedin" to true, while the
                                            // candidate path sets it to false and sets
                                            // "isLoggedIn" to true instead.
                                            SharedPreferenceUtil.putValue("loggedin", true);
                                            SharedPreferenceUtil.putValue("reg", false);
                                            SharedPreferenceUtil.putValue("comapnyImageBase64", "");

                                            // Each getString throws JSONException for a missing
                                            // key; the catch at the end of the success block only
                                            // prints the trace, so the user stays on this screen
                                            // with no message and with the preferences written so
                                            // far.
                                            SharedPreferenceUtil.putValue("empID", employerData.getString("employer_id"));
                                            SharedPreferenceUtil.putValue("empSessionId", employerData.getString("sessionId"));
                                            SharedPreferenceUtil.putValue("name", employerData.getString("full_name"));
                                            SharedPreferenceUtil.putValue("companylogo", employerData.getString("photo"));
                                            SharedPreferenceUtil.putValue("companyname", employerData.getString("company_name"));

                                            SharedPreferenceUtil.putValue("password", edtTxtPassword.getText().toString().trim());
                                            SharedPreferenceUtil.putValue("empnotify", true);
                                            SharedPreferenceUtil.putValue("location", employerData.getString("location"));

                                            SharedPreferenceUtil.save();

                                            // Company channels are registered through PubNubUtil
                                            // after the employer values have been put and saved.
                                            new PubNubUtil().registerCompanyChannels();

                                            // The company singleton is reset before the setters
                                            // below, so it holds only this response's values.
                                            CompanyDetailsVO.destroyCompanyInstace();
                                            CompanyDetailsVO.getInstance().setCompanyName(employerData.getString("company_name"));
                                            CompanyDetailsVO.getInstance().setLocation(employerData.getString("location"));
                                            CompanyDetailsVO.getInstance().setEmailId(employerData.getString("email"));
                                            CompanyDetailsVO.getInstance().setEmployerName(employerData.getString("full_name"));
                                            CompanyDetailsVO.getInstance().setPassword(edtTxtPassword.getText().toString().trim());
                                            CompanyDetailsVO.getInstance().setLat(employerData.getString("latitude"));
                                            CompanyDetailsVO.getInstance().setLng(employerData.getString("longitude"));
                                            CompanyDetailsVO.getInstance().setCompanyLogoUrl(employerData.getString("photo"));

                                            // An employer with a position ("isposition_exists"
                                            // equal to "1") goes to CompanyProfileFragment;
                                            // otherwise to EmployerJobCreateFragment. Both paths
                                            // save the flag and then set up the employer drawer.
                                            if (checkIfPositionExist(employerData)) {
                                                SharedPreferenceUtil.putValue("isposition_exists", true);
                                                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                                fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
                                                fragmentTransaction.commit();
                                                initEmployerDrawer();
                                            } else {
                                                SharedPreferenceUtil.putValue("isposition_exists", false);
                                                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                                fragmentTransaction.replace(R.id.container, new EmployerJobCreateFragment());
                                                fragmentTransaction.commit();
                                                initEmployerDrawer();
                                            }
                                        } else {

                                            // Deletes the local video directory before a candidate
                                            // session starts.
                                            clearVideoDirectory(mContext);

                                            // org.json returns the text "null" from getString when
                                            // the value is JSON null, which is why the checks
                                            // below compare against "null".
                                            String jobTitle = responseDict.getString("ideal_role");
                                            String sessionId = responseDict.getString("sessionId");
                                            String userId = responseDict.getString("user_id");
                                            String vendorId = responseDict.getString("VendorID");
                                            // Read as an int here but stored as its String form,
                                            // so later checks such as sendRegistrationId compare
                                            // against "1".
                                            int isUser = responseDict.getInt("is_user");

                                            if (checkBoxRememberMe.isChecked()) {
                                                isCandidateOrCompanyPasswordRemember = true;

                                                SharedPreferenceUtil.putValue("isLastPasswordRemembered", true);
                                                SharedPreferenceUtil.putValue("isCandidatePasswordRemembered", true);
                                                SharedPreferenceUtil.putValue("candidateEmail", edtTxtEmail.getText().toString());
                                                SharedPreferenceUtil.putValue("candidatePassword", edtTxtPassword.getText().toString());
                                            } else {
                                                SharedPreferenceUtil.putValue("isLastPasswordRemembered", false);
                                                SharedPreferenceUtil.putValue("isCandidatePasswordRemembered", false);
                                            }

                                            // "invited" is written only when the key is present; a
                                            // reply without it leaves any earlier value in place.
                                            if (responseDict.has("isInvitedCandidate")) {

                                                if (responseDict.getInt("isInvitedCandidate") == 1) {
                                                    SharedPreferenceUtil.putValue("invited", true);
                                                } else {
                                                    SharedPreferenceUtil.putValue("invited", false);
                                                }
                                            }

                                            SharedPreferenceUtil.putValue("sessionId", sessionId);
                                            SharedPreferenceUtil.putValue("userId", userId);
                                            SharedPreferenceUtil.putValue("venderId", vendorId);
                                            SharedPreferenceUtil.putValue("jobTitle", jobTitle);
                                            SharedPreferenceUtil.putValue("is_user", String.valueOf(isUser));
                                            SharedPreferenceUtil.putValue("isLoggedIn", true);
                                            SharedPreferenceUtil.putValue("cannotify", true);
                                            SharedPreferenceUtil.putValue("loggedin", false);
                                            SharedPreferenceUtil.putValue("currentCandidateEmail", edtTxtEmail.getText().toString());
                                            SharedPreferenceUtil.putValue("currentCandidatePassword", edtTxtPassword.getText().toString());

                                            // Registration happens only when the candidate has a
                                            // role; it reads back the "is_user" value just stored,
                                            // so "1" registers employee channels and anything else
                                            // registers company channels.
                                            if (!jobTitle.equals("null") && jobTitle!= null) {
                                                if (SharedPreferenceUtil.getString("is_user", "").equals("1")) {
                                                    new PubNubUtil().registerEmployeeChannels();
                                                } else {
                                                    new PubNubUtil().registerCompanyChannels();
                                                }
                                            }

                                            // Fills the candidate model from the same
                                            // response_dict before any candidate screen opens.
                                            HandleCandidateJsonData.setCandidateProfileDataToModel(responseDict);

                                            // The preference request runs on its own thread with
                                            // no network check or progress bar; its reply later
                                            // replaces "jobTitle" with "ideal_role_name".
                                            if (!jobTitle.equals("null") && jobTitle!= null)
                                                sendRequestForGetUserPrefData(userId, sessionId);

                                            // Navigation happens only when is_user is 1: with a
                                            // role the candidate profile opens, and without one
                                            // HiringEssentialFragment opens. Any other is_user
                                            // value stays on this screen.
                                            if (isUser == 1) {

                                                LogUtil.showError(TAG, "isCandidateFragmentOpened " + isCandidateFragmentOpened);

                                                if (!jobTitle.equals("null") && jobTitle!= null) {
                                                    // Guards against opening the profile twice if this
                                                    // branch runs again for the same fragment.
                                                    if (!isCandidateFragmentOpened) {
                                                        isCandidateFragmentOpened = true;
                                                        CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
                                                        // Begins a new transaction each time, because a
                                                        // committed transaction cannot be reused.
                                                        fragmentTransaction = fragmentManager.beginTransaction();
                                                        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                                        fragmentTransaction.replace(R.id.container, candidateProfileFragment);
                                                        fragmentTransaction.commit();
                                                    }

                                                } else {

                                                    HiringEssentialFragment hiringEssentialFragment = new HiringEssentialFragment();
                                                    fragmentTransaction = fragmentManager.beginTransaction();
                                                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                                    fragmentTransaction.replace(R.id.container, hiringEssentialFragment);
                                                    fragmentTransaction.commit();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    if (status == -7) {
                                        // The dialog cannot be cancelled; Contact us opens the
                                        // mail chooser and Resend requests a new verification link
                                        // for the email now in the form.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Small_Caps);

                                        try {
                                            builder.setMessage(jsonObject.getString("message"))
                                                    .setTitle(mContext.getString(R.string.account_not_verified))
                                                    .setCancelable(false)
                                                    .setPositiveButton(mContext.getString(R.string.contact_us), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            sendSigninIssueEmail();
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton(mContext.getString(R.string.resend), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            sendRequestForResendVerificationLink();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } else if (status == -8) {

                                        // Status -8 offers OK to close the dialog, or Contact us
                                        // to open the mail chooser.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Small_Caps);

                                        try {
                                            builder.setMessage(jsonObject.getString("message"))
                                                    .setTitle(mContext.getString(R.string.alert))
                                                    .setCancelable(false)
                                                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton(mContext.getString(R.string.contact_us), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            sendSigninIssueEmail();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    } else {
                                        try {
                                            // Any other non-success status shows the server's
                                            // "message" in a one-button alert.
                                            showDialogAlertPositiveButton(jsonObject.getString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e2) {
                        // A reply that is not valid JSON shows the generic error alert, posted
                        // because it creates a dialog.
                        e2.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialogAlertPositiveButton(getString(R.string.error));
                            }
                        });
                    }

                } else if (requestCode == PASSWORD_FORGET) {

                    // The forgot-password reply shows the server's "message"; a parse failure is
                    // only printed, with no alert.
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if (requestCode == GET_USER_PREF) {
                    // This branch touches no views, so it runs directly on the calling thread
                    // without the handler.
                    Log.e("user pref response", response);

                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObjectDict = jsonObject.getJSONObject("response_dict");

                        // Replaces the "jobTitle" stored at login with the role name from the
                        // preference reply.
                        SharedPreferenceUtil.putValue("jobTitle", jsonObjectDict.getString("ideal_role_name"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if (requestCode == RESEND_VERIFICATION_LINK) {

                    LogUtil.showError(TAG, "send verification link res:" + response);

                    try {
                        final JSONObject jsonObject = new JSONObject(response);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Shows the resend result with the app name as the alert
                                    // title.
                                    showDialogAlertPositiveButton(getString(R.string.app_name), jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the email currently in the login field, not the one used at login, and shows the
     * progress bar; it does not set isClicked, and offline it only shows an alert.
     */
    private void sendRequestForResendVerificationLink() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            progressBar.setVisibility(View.VISIBLE);

            map.put("email", edtTxtEmail.getText().toString());
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "resendEMailVerification", map, RESEND_VERIFICATION_LINK, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }

    /**
     * Method to send login request to server.
     */
    private void sendRequestForLogin() {

        // When offline, isClicked is reset here, since no onResponse will arrive to clear it.
        if (NetworkUtil.isOnline(mContext)) {

            HashMap<String, String> map = new HashMap<>();
            // The device ANDROID_ID is sent as VendorID together with the credentials, the fixed
            // app version and the device type.
            String VendorId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            progressBar.setVisibility(View.VISIBLE);

            map.put("VendorID", VendorId);
            map.put("email", edtTxtEmail.getText().toString());
            map.put("password", edtTxtPassword.getText().toString());
            map.put("app_version", "1.0.14");
            map.put("device_type", "2");

            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "login", map, SIGNIN, this);
            // HttpRequest runs on a new thread and reports back through onResponse with the SIGNIN
            // code.
            new Thread(httpRequest).start();

        } else {
            isClicked = false;
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }

    /**
     * Sends the address from the dialog; unlike the login and resend requests, it shows no
     * progress bar.
     */
    private void sendRequestForPasswordForget(String email) {

        if (NetworkUtil.isOnline(mContext)) {

            HashMap<String, String> map = new HashMap<>();

            map.put("email", email);

            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "forgotPassword", map, PASSWORD_FORGET, this);
            new Thread(httpRequest).start();

        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }

    /**
     * Called only from the success branch of onResponse, with the user id and session id from the
     * same reply.
     */
    private void sendRequestForGetUserPrefData(String userId, String sessionId) {

        HashMap<String, String> map = new HashMap<>();

        map.put("user_id", userId);
        map.put("sessionId", sessionId);

        HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "get_user_preferences", map, GET_USER_PREF, this);
        new Thread(httpRequest).start();
    }

    /**
     * Method to register the stored FCM token for push notifications.
     */
    private void register() {
        // Reads the stored FCM token, which is the empty string when none has been saved, and
        // hands it to sendRegistrationId.
        String token = SharedPreferenceUtil.getString("PREF_FCM_TOKEN", "");
        sendRegistrationId(token);
    }

    /**
     * Method used to add push notifications for this device on the user's PubNub channels.
     *
     * @param token registration id.
     */
    private void sendRegistrationId(final String token) {

        // An is_user of "1" registers the candidate channel set and anything else the employer
        // set. Each set has three channels: a shared one, a role-wide one and a per-account one,
        // so userId "42" gives "user_42" and empID "7" gives "emp_7".
        if (SharedPreferenceUtil.getString("is_user", "").equals("1")) {

            String channels[] = new String[3];
            channels[0] = "hiya_ios";
            channels[1] = "hiya_candidate";
            channels[2] = "user_" + SharedPreferenceUtil.getString("userId", "");

            // Registers the token for GCM push on the listed channels asynchronously; the callback
            // only logs success or the error data.
            pubnub.addPushNotificationsOnChannels()
                    .pushType(PNPushType.GCM)
                    .channels(Arrays.asList(channels))
                    .deviceId(token)
                    .async(new PNCallback<PNPushAddChannelResult>() {

                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                            if (status.isError()) {
                                // handle error
                                LogUtil.showError(TAG, "Error on push notification" + status.getErrorData());
                            } else {
                                // push notification added success
                                LogUtil.showError(TAG, "Push notification added ");
                            }
                        }
                    });
        } else {
            String channels[] = new String[3];
            channels[0] = "hiya_ios";
            channels[1] = "hiya_emp";
            channels[2] = "emp_" + SharedPreferenceUtil.getString("empID", "");

            pubnub.addPushNotificationsOnChannels()
                    .pushType(PNPushType.GCM)
                    .channels(Arrays.asList(channels))
                    .deviceId(token)
                    .async(new PNCallback<PNPushAddChannelResult>() {

                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                            if (status.isError()) {
                                // handle error
                                LogUtil.showError(TAG, "Error on push notification" + status.getErrorData());
                            } else {
                                // push notification added success
                                LogUtil.showError(TAG, "Push notification added ");
                            }
                        }
                    });
        }
    }

    /**
     * Method to send issue signing in account mail from user to the support address.
     */
    private void sendSigninIssueEmail() {

        // The message/rfc822 type limits the chooser to apps that handle email, with the subject
        // set from resources and an empty body.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.issue_signing_in));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /**
     * Method used to check if the employer already has a position.
     *
     * @param jsonObject from server.
     * @return true if "isposition_exists" is "1".
     */
    private boolean checkIfPositionExist(JSONObject jsonObject) throws JSONException {
        // Compares the string form of the value with "1"; org.json turns a numeric 1 into "1", so
        // both forms match. A missing key throws JSONException to the caller.
        return jsonObject.getString("isposition_exists").equals("1");
    }

}
