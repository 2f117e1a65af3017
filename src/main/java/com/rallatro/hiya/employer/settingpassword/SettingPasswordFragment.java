/*
 * Collects and confirms the employer's password as the last registration step, then posts every
 * field gathered in the RegistrationVO singleton to the registerEmployer endpoint on a separate
 * thread. The reply comes back through onResponse, which hands all view work to the inherited
 * handler. When the JSON status is 1, it clears the registration singleton, writes the session and
 * profile into SharedPreferenceUtil, refills CompanyDetailsVO from the returned employer data,
 * registers the stored FCM token on PubNub push channels, and shows a dialog whose OK button opens
 * job creation. No request is sent until validate passes.
 */
package com.rallatro.hiya.employer.settingpassword;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsVO;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.registration.RegistrationVO;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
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
 * Implements both its own click handling and HttpCallback, so the fragment itself is handed to
 * HttpRequest as the receiver of the registration reply.
 */
public class SettingPasswordFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    // request id of the registration call
    private static final int ID_GENERAL_PURPOSE = 3;

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only once. A later call
     * returns the same view with its entered text still in place.
     */
    private View rootView;
    private EditText edtViewPassword;
    private EditText edtViewConfirmPass;
    private TextView txtViewTermsUse;
    private TextView txtViewAdd;
    private CheckBox chkBoxAgree;
    private Button btnAddPersonalPadlock;
    /**
     * Mirrors the checkbox through its change listener. validate reads this flag, not the checkbox
     * itself.
     */
    private boolean isCheckedTerms = false;
    private TextView txtViewHeaderOne;
    private TextView txtViewHeaderThree;
    private TextView txtViewHeaderFour;
    private TextView txtViewAgreeLabel;
    private ProgressBar progressBar;
    /**
     * Built in init and used only after a successful registration, to add push channels for the
     * device token.
     */
    private PubNub pubnub;

    private final String TAG = "SettingPasswordFragment";

    public SettingPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in the inherited mContext, which the network check, the URL lookup and the
        // dialogs use, including from posted runnables.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(rootView == null){
            // Only the first call inflates the layout. init must run before setListeners and
            // setTypeface, because both use the views it looks up.
            rootView = inflater.inflate(R.layout.employer_setting_pass_layout, container, false);
            init();
            setListeners();
            setTypeface();
        }

        return rootView;
    }

    private void init(){
        // Pan mode keeps the focused password field visible when the keyboard opens, without
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The PubNub client is created together with the view, so it already exists when a
        // registration reply arrives.
        initPubNub();

        edtViewPassword = (EditText) rootView.findViewById(R.id.edtViewPassword);
        edtViewConfirmPass = (EditText) rootView.findViewById(R.id.edtViewConfirmPass);
        chkBoxAgree = (CheckBox) rootView.findViewById(R.id.chkBoxAgree);
        btnAddPersonalPadlock = (Button) rootView.findViewById(R.id.btnAddPersonalPadlock);
        txtViewTermsUse = (TextView) rootView.findViewById(R.id.txtViewTermsUse);
        txtViewTermsUse = (TextView) rootView.findViewById(R.id.txtViewTermsUse);
        txtViewHeaderOne = (TextView) rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderThree = (TextView) rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour = (TextView) rootView.findViewById(R.id.txtViewHeaderFour);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

    }

    private void initPubNub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        // Secure mode makes the client connect over TLS.
        pnConfiguration.setSecure(true);

        pubnub = new PubNub(pnConfiguration);
    }

    /**
     * Gives every text widget the same font through the inherited two-argument setTypeface. The
     * font name is read from a string resource each time.
     */
    private void setTypeface(){
        setTypeface(chkBoxAgree, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewPassword, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewConfirmPass, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewTermsUse, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderOne, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAgreeLabel, getString(R.string.font_helvetica_neue));
        setTypeface(btnAddPersonalPadlock, getString(R.string.font_helvetica_neue));
    }

    private void setListeners()
    {
        btnAddPersonalPadlock.setOnClickListener(this);
        txtViewTermsUse.setOnClickListener(this);

        // This flag is the only record of agreement, and validation blocks the request until it is
        // true.
        chkBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedTerms = isChecked;
            }
        });

        // This listener replaces the fragment-level one set just above. A tap on the terms text
        // therefore opens the terms page in an external viewer and never reaches onClick.
        txtViewTermsUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = null;
                // startActivity throws when no installed app handles ACTION_VIEW for the URI. The
                // catch only logs the error, and the screen stays as it is.
                try {
                    i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://terms.example/terms-of-use/"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the padlock button is routed here, and a request goes out only after validate
        // returns true.
        switch (v.getId()){

            case R.id.btnAddPersonalPadlock:
                if(validate()) {
                    setSettingPassData();
                }
                break;
        }
    }

    private void setSettingPassData()
    {
        // The trimmed password goes into the shared RegistrationVO singleton.
        // sendRequestRegistration then reads it along with the fields stored by earlier screens.
        RegistrationVO.getInstance().setPassword(edtViewPassword.getText().toString().trim());
        sendRequestRegistration();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one alert is shown: empty
     * password, empty confirmation, mismatch, then unticked terms. Both fields are trimmed first,
     * so input of only spaces counts as empty, and " abc" matches "abc ".
     */
    private boolean validate(){

        if(edtViewPassword.getText().toString().trim().length() < 1)
        {
            showDialogAlertPositiveButton(getString(R.string.alert),getString(R.string.enter_password));
            return false;
        }else if(edtViewConfirmPass.getText().toString().trim().length() < 1)
        {
            showDialogAlertPositiveButton(getString(R.string.alert),getString(R.string.enter_con_password));
            return false;
        }else if(!edtViewPassword.getText().toString().trim().equals
                (edtViewConfirmPass.getText().toString().trim())){

            showDialogAlertPositiveButton(getString(R.string.alert),getString(R.string.password_not_match));
            return false;
        }else if(!(isCheckedTerms)){
            showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.select_terms));
            return false;
        }


        return true;
    }



    private void sendRequestRegistration()
    {

        // When offline, nothing is stored or sent, and only the network alert appears.
        if(NetworkUtil.isOnline(mContext)) {


            // The device's ANDROID_ID is saved under "vernderid" and also sent as VendorID, so the
            // stored value and the sent value are the same.
            String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            SharedPreferenceUtil.putValue("vernderid",android_id);
            SharedPreferenceUtil.save();

            // The spinner shows and touches are blocked until onResponse posts the reverse. This
            // keeps the button from sending a second request in the meantime.
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();


            // Every value except password and VendorID comes from earlier registration screens
            // through RegistrationVO. The keys are the form field names sent to the endpoint.
            HashMap<String, String> map = new HashMap<>();
            map.put("email", RegistrationVO.getInstance().getEmailID());
            map.put("password", RegistrationVO.getInstance().getPassword());
            map.put("full_name", RegistrationVO.getInstance().getEmployerName());
            map.put("location", RegistrationVO.getInstance().getRegLocation());
            map.put("company_name", RegistrationVO.getInstance().getCompanyName());
            map.put("contact_number", RegistrationVO.getInstance().getPhone());
            map.put("VendorID", android_id);
            map.put("latitude", RegistrationVO.getInstance().getEmployerLat());
            map.put("longitude", RegistrationVO.getInstance().getEmployerLng());
            map.put("state", RegistrationVO.getInstance().getEmployerState());

            // The URL is the base_url string resource with "registerEmployer" appended. The
            // fragment is the callback, and ID_GENERAL_PURPOSE tags the reply.
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url)+"registerEmployer",
                    map,ID_GENERAL_PURPOSE, SettingPasswordFragment.this);

            // The request runs off the main thread, which is why onResponse passes every view
            // update through the handler.
            new Thread(request).start();
        } else{
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));

        }

    }

    /**
     * Receives the raw body and the request id. Hiding the spinner is posted first, whatever the
     * outcome. The reply is then tested in order: a status code of 500, a null body, the request
     * id, then the JSON status field.
     */
    @Override
    public void onResponse(final String response, int id) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });



        // statusCode is read from the HttpRequest class, not from this request object. A 500 gets
        // the same unreachable-server alert as an empty reply.
        if(HttpRequest.statusCode != 500) {
            if (response != null) {

                if (id == ID_GENERAL_PURPOSE) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A body that is not JSON, or that lacks a key read below, throws
                                // JSONException. The exception is only logged, so the spinner is
                                // gone but no dialog appears.
                                JSONObject jsonObject = new JSONObject(response);

                                // A status of 1 means the account was created. Any other value
                                // shows the server's own message in an alert.
                                if(jsonObject.getInt("status") == 1)
                                {

                                    // The registration data is dropped once the server accepts it.
                                    // That is why the password below is read from the field, not
                                    // from the singleton.
                                    RegistrationVO.destroyRegistrationInstance();
                                    JSONObject employerDetail = jsonObject.getJSONObject("response_dict").getJSONObject("employer_data");
                                    // The session values are written one by one and then committed
                                    // together by the save call after them. empID and empSessionId
                                    // come straight from employer_data.
                                    SharedPreferenceUtil.putValue("loggedin", true);
                                    SharedPreferenceUtil.putValue("reg", true);
                                    SharedPreferenceUtil.putValue("empID", employerDetail.getString("employer_id"));
                                    SharedPreferenceUtil.putValue("empSessionId", employerDetail.getString("sessionId"));
                                    SharedPreferenceUtil.putValue("name",employerDetail.getString("full_name"));
                                    SharedPreferenceUtil.putValue("companylogo",employerDetail.getString("photo"));
                                    SharedPreferenceUtil.putValue("companyname",employerDetail.getString("company_name"));
                                    SharedPreferenceUtil.putValue("location",employerDetail.getString("location"));
                                    SharedPreferenceUtil.putValue("password",edtViewPassword.getText().toString().trim());
                                    // The image name and base64 logo are cleared and notifications
                                    // are turned on for the new account.
                                    SharedPreferenceUtil.putValue("empimagename","");
                                    SharedPreferenceUtil.putValue("empnotify",true);
                                    SharedPreferenceUtil.putValue("comapnyImageBase64","");
                                    SharedPreferenceUtil.save();

                                    // The company singleton is destroyed first, so no field from
                                    // an earlier account survives, and is then refilled from
                                    // employer_data.
                                    CompanyDetailsVO.destroyCompanyInstace();

                                    CompanyDetailsVO.getInstance().setCompanyName(employerDetail.getString("company_name"));
                                    CompanyDetailsVO.getInstance().setLocation(employerDetail.getString("location"));
                                    CompanyDetailsVO.getInstance().setEmailId(employerDetail.getString("email"));
                                    CompanyDetailsVO.getInstance().setEmployerName(employerDetail.getString("full_name"));
                                    CompanyDetailsVO.getInstance().setPassword(edtViewPassword.getText().toString().trim());
                                    CompanyDetailsVO.getInstance().setLat(employerDetail.getString("latitude"));
                                    CompanyDetailsVO.getInstance().setLng(employerDetail.getString("longitude"));
                                    CompanyDetailsVO.getInstance().setCompanyLogoUrl(employerDetail.getString("photo"));

                                    // register reads the empID stored just above, so it must come
                                    // after the preference writes. Passing 3 makes the dialog open
                                    // job creation.
                                    register();
                                    showDialogConfirmationDialog(3,jsonObject.getString("message"));
                                }
                                else
                                {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            } else {
                // A null body is reported the same way as an unreachable server.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });

            }
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });

        }
    }

    /**
     * Uses the inherited fragmentTransaction field rather than beginning a new one. It replaces
     * the container content with left-slide animations.
     */
    private void navigateToReadyToInvite(){
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new ReadyToInviteFragment());
        fragmentTransaction.commit();
    }

    /**
     * Resets the static PositionSearchVO list to hold a single entry built from one position
     * object. Text fields equal to the string "null" are skipped, and so is a max_salary of "0".
     */
    private void setPositionData(JSONObject jsonObject, String message){

        PositionSearchVO positionSearchVO = new PositionSearchVO();
        if(PositionSearchVO.positionSearchVOArrayList.size() > 0) // if already exist clear list
            PositionSearchVO.positionSearchVOArrayList.clear();

        try {
            positionSearchVO.setDisplayMessage(message);
            positionSearchVO.setJobTitle(jsonObject.getString("job_title"));
            positionSearchVO.setPositionID(Integer.parseInt(jsonObject.getString("position_id")));

            // Only the last comma-separated part is kept, so "Cook,Chef" gives "Chef". A value
            // without a comma is stored whole.
            String positionArray[] = jsonObject.getString("position").split(",");

            if(positionArray.length > 1) {
                positionSearchVO.setPosition(positionArray[positionArray.length - 1]);
            }else{
                positionSearchVO.setPosition(jsonObject.getString("position"));
            }

            positionSearchVO.setSkillName(jsonObject.getString("skill_name"));

            if(!jsonObject.getString("shortlistname_company").equalsIgnoreCase("null")) {
                positionSearchVO.setShortListName(jsonObject.getString("shortlistname_company"));
            }

            if(!jsonObject.getString("skill_id").equalsIgnoreCase("null")) {
                positionSearchVO.setSkillIds(jsonObject.getString("skill_id"));
            }

            if(!jsonObject.getString("availability").equalsIgnoreCase("null")) {
                positionSearchVO.setCandidateAvailablity(jsonObject.getString("availability"));
            }

            if(!jsonObject.getString("job_type").equalsIgnoreCase("null")) {
                positionSearchVO.setJobType(jsonObject.getString("job_type"));
            }

            // The timestamp is reparsed from yyyy-MM-dd HH:mm:ss and shown as dd/MM/yy, which
            // drops the time and the century. If parsing fails, an empty date string is stored.
            if(!jsonObject.getString("creation_at").equalsIgnoreCase("null")){
                java.text.SimpleDateFormat input = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat output2 = new SimpleDateFormat("dd/MM/yy");

                String formattedDate = "";
                try {
                    Date creationDate = input.parse(jsonObject.getString("creation_at"));                 // parse input
                    formattedDate = output2.format(creationDate);
                    // format output
                } catch (ParseException e) {
                    e.printStackTrace();
                }



                positionSearchVO.setDate(formattedDate);
            }

            if(!jsonObject.getString("location").equalsIgnoreCase("null")) {
                positionSearchVO.setLocation(jsonObject.getString("location"));
            }
            // The salary is compared as text, so only the exact string "0" is skipped, and "0.00"
            // would still be stored.
            if(!jsonObject.getString("max_salary").equalsIgnoreCase("0")) {
                positionSearchVO.setSalary(jsonObject.getString("max_salary"));
            }


            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);



        } catch (JSONException e) {
            // A missing key throws before the add, so after a failure the list stays empty, since
            // it was cleared at the start.
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way on. nextScreen picks the destination:
     * 0 create position, 1 candidate matches, 2 ready to invite, 3 job creation. Any other value
     * only dismisses the dialog and sets up the drawer.
     */
    private void showDialogConfirmationDialog(final int nextScreen, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(message)
                .setTitle((getString(R.string.verification_mail)))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                                // The employer drawer is set up for every choice, before the
                                // screen is switched.
                                initEmployerDrawer();

                                if(nextScreen == 1){ // navigate to candidate match

                                    BaseActivity.menuBtnSelectedId = 0;
                                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                    fragmentTransaction.replace(R.id.container, new CandidateMatchesFragment());
                                    fragmentTransaction.commit();
                                }
                                else if(nextScreen == 0) // check status if 0 navigate to create position
                                {
                                    CreatePositionFragment fragment = new CreatePositionFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from","registration");
                                    fragment.setArguments(bundle);
                                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                    fragmentTransaction.replace(R.id.container, fragment);
                                    fragmentTransaction.commit();

                                }else if(nextScreen == 2){ //navigate to ready to invite

                                    navigateToReadyToInvite();
                                }
                                else if(nextScreen == 3)
                                {

                                    // Records that no position exists yet, just before the job
                                    // creation screen opens.
                                    SharedPreferenceUtil.putValue("isposition_exists", false);

                                    EmployerJobCreateFragment jobCreationFragment = new EmployerJobCreateFragment();
                                    // Unlike the other branches, this one begins a fresh
                                    // transaction from fragmentManager and adds it to the back
                                    // stack, so the replacement can later be popped.
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                    fragmentTransaction
                                            .replace(R.id.container, jobCreationFragment)
                                            .addToBackStack(null)
                                            .commit();
                                }
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    private void registerInBackground() {
    }

    /**
     * Reads the FCM token saved under PREF_FCM_TOKEN. An empty string is passed when no token is
     * stored.
     */
    private void register(){
        sendRegistrationId(SharedPreferenceUtil.getString("PREF_FCM_TOKEN",""));
    }

    private void sendRegistrationId(String regId) {

        // Builds three channels: two shared ones and one per employer named after the stored
        // empID. With no empID stored, the last name is just "emp_".
        String channelName[] = {"hiya_ios", "hiya_emp", "emp_"+ SharedPreferenceUtil.getString("empID", "")};

        // Registers the token for Android push on all three channels in one async call. The result
        // is only logged, so a failure does not change the flow.
        pubnub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(Arrays.asList(channelName)).deviceId(regId)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {

                        if (status.isError()) {
                            // Handle PubNub error

                            LogUtil.showError(TAG,"Error on push notification"+status.getErrorData());

                        } else {
                            // Successful push registration


                            LogUtil.showError(TAG,"Push notification added ");

                        }
                    }
                });

    }

    /**
     * Relies on getView, so the view from onCreateView must exist. Focus is taken so the view
     * receives key events. Back is acted on and consumed only on key release; the key-down event
     * and every other key pass through.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    goToBackWithoutLoggingScreen();
                    return true;
                }
                return false;
            }
        } );
    }
}
