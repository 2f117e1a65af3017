/*
 * Collects a candidate's ideal role, second role, minimum salary and maximum travel distance, and
 * saves them to the server. The fragment listens to every control itself: the seek bar and the
 * salary field keep currentSalary in step, the spinner sets maxDistance, and a touch on the
 * background clears focus so that a typed salary gets parsed. The Next button validates the fields
 * and posts save_user_preferences. If that returns status 1, onResponse chains
 * get_matches_company_for_user, and if that also returns status 1 it pushes a PubNub message to
 * each matched employer, clears stored video and social login data, and opens
 * CandidateProfileFragment. Both requests run on their own threads, so all view work goes through
 * handler.
 */
package com.rallatro.hiya.signup;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.adapter.SpinnerAdapter;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener interface is served by this instance, wired in setListener. Both HTTP results
 * arrive in onResponse and are told apart by HIRING_ESSENTIAL and MATCH_REQUEST.
 */
public class HiringEssentialFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, HttpCallback {
    private View rootView;
    private TextView textHeading1, txtMinimumSalary, txtDistance, txtYouWillTravel, txtViewIdealRole;
    private TextView txtTitle;
    private TextView txtTitle1;
    private LinearLayout rootLayout, layoutTitle;
    private EditText edtTxtSalaryAmount;
    private AutoCompleteTextView edtTxtIdealRole, edtTxtOtherRole;
    private SeekBar seekBarMaxSalary;
    private Spinner spinnerDistance;
    private Button btnNextStep;
    private ProgressBar progressBar;
            /**
             * Salary in thousands of dollars, kept between 20 and 150 and sent as min_salary. It
             * starts at 60, and init's setProgress(30) does not change it because
             * onProgressChanged ignores changes not made by the user.
             */
            private int currentSalary = 60;
    /**
     * maxDistance holds kilometres as a bare number string such as "15", sent as max_distance.
     */
    private String maxDistance, idealRole, otherRole;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Slot 0 is the entry the spinner always shows as the current choice; slots 1 to 5 are the
     * options.
     */
    private String[] listItems = new String[6];
    private final String TAG = "HiringEssentialFragment";
    private static final int HIRING_ESSENTIAL = 107;
    private static final int MATCH_REQUEST = 108;
    private ArrayList<AutoCompleteTextView> listAutocomplete = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set here, before onCreateView, because init, setTypeface and every request
        // helper read it.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_hiring_essential, container, false);
        init();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        hideKeyboard();
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        edtTxtIdealRole = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtIdealRole);
        edtTxtOtherRole = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtOtherRole);
        // Both role fields are collected before the job title request is sent, since that request
        // receives this list.
        listAutocomplete.add(edtTxtIdealRole);
        listAutocomplete.add(edtTxtOtherRole);
        edtTxtIdealRole.setDropDownVerticalOffset(30);
        edtTxtOtherRole.setDropDownVerticalOffset(30);
        sendRequestForGetJobTitle(listAutocomplete, progressBar);
        setRoleTitleAdapter();
        edtTxtSalaryAmount = (EditText) rootView.findViewById(R.id.edtTxtSalaryAmount);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
        textHeading1 = (TextView) rootView.findViewById(R.id.textHeading1);
        txtMinimumSalary = (TextView) rootView.findViewById(R.id.txtMinimumSalary);
        txtDistance = (TextView) rootView.findViewById(R.id.txtDistance);
        txtYouWillTravel = (TextView) rootView.findViewById(R.id.txtYouWillTravel);
        txtViewIdealRole = (TextView) rootView.findViewById(R.id.txtViewIdealRole);
        btnNextStep = (Button) rootView.findViewById(R.id.btnNextStep);
        seekBarMaxSalary = (SeekBar) rootView.findViewById(R.id.seekBarMaxSalary);
        spinnerDistance = (Spinner) rootView.findViewById(R.id.spinnerDistance);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        layoutTitle = (LinearLayout) rootView.findViewById(R.id.layoutTitle);
        prepareSpinnerData();
        spinnerAdapter = new SpinnerAdapter(mContext, R.layout.layout_row_spinner, listItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerDistance.setAdapter(spinnerAdapter);
        // At progress 30 the bar sits where 20 + 130*30/100 = 59 would be, while the field logic
        // still holds 60.
        seekBarMaxSalary.setProgress(30);
        // Runtime permission requests only exist from API 23, so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isStoragePermissionExist()) {
            requestStoragePermission();
        }
        if (SharedPreferenceUtil.getBoolean("invited", false)) {
            setDataForInvitedProcess();
        }
    }

    private void prepareSpinnerData() {
        // Slot 0 repeats "10km" so the spinner first shows the same distance as the default
        // maxDistance of "10".
        listItems[0] = "10km";
        listItems[1] = "10km";
        listItems[2] = "15km";
        listItems[3] = "20km";
        listItems[4] = "25km";
        listItems[5] = "30+km";
        maxDistance = "10";
    }

    private void setTypeface() {
        setTypeface(edtTxtSalaryAmount, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtIdealRole, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtOtherRole, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle1, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(textHeading1, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtMinimumSalary, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtDistance, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtYouWillTravel, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnNextStep, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewIdealRole, mContext.getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        seekBarMaxSalary.setOnSeekBarChangeListener(this);
        edtTxtSalaryAmount.setOnFocusChangeListener(this);
        spinnerDistance.setOnItemSelectedListener(this);
        // Touches on the background layouts go to onTouch, which clears focus from the salary
        // field.
        rootLayout.setOnTouchListener(this);
        layoutTitle.setOnTouchListener(this);
        btnNextStep.setOnClickListener(this);
        edtTxtSalaryAmount.setOnEditorActionListener(this);
    }

    /**
     * Invited users see different heading and button texts, and the ideal-role label is shown
     * instead of the second title.
     */
    private void setDataForInvitedProcess() {
        txtTitle.setText(mContext.getString(R.string.we_care_about));
        textHeading1.setText(mContext.getString(R.string.please_answer));
        btnNextStep.setText(mContext.getString(R.string.save_my_pref));
        txtTitle1.setVisibility(View.GONE);
        txtViewIdealRole.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from onFocusChange arrive with fromUser false, so they
        // never overwrite the value typed there.
        if (fromUser) {
            // Maps progress 0 to 100 onto 20 to 150 with integer division. For example, progress
            // 50 gives p = 65 and "$85k", and progress 100 gives 150 and "$150k+".
            int p = 130 * progress / 100;
            currentSalary = 20 + p;
            if (currentSalary >= 150) {
                edtTxtSalaryAmount.setText("$" + (20 + p) + "k+");
            } else {
                edtTxtSalaryAmount.setText("$" + (20 + p) + "k");
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            if (hasFocus) {
                // On gaining focus the formatted text is swapped for the bare number, with the
                // cursor at its end, so it can be edited directly.
                showKeyboard(edtTxtSalaryAmount);
                edtTxtSalaryAmount.setText(String.valueOf(currentSalary));
                edtTxtSalaryAmount.setSelection(edtTxtSalaryAmount.getText().toString().length());
            } else {
                // On losing focus, blank input is rejected and the last valid salary is put back
                // in formatted form.
                if (edtTxtSalaryAmount.getText().toString().trim().length() < 1) {
                    showDialogAlertPositiveButton(mContext.getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
                    edtTxtSalaryAmount.setText("$" + currentSalary + "k");
                } else {
                    // Text of 10 or more characters is treated as the 150 cap without parsing,
                    // since Integer.parseInt fails on values above 2147483647.
                    if (edtTxtSalaryAmount.getText().toString().trim().length() >= 10) {
                        edtTxtSalaryAmount.setText("$150k+");
                        seekBarMaxSalary.setProgress(100);
                        currentSalary = 150;
                    } else {
                        int value;
                        // parseInt gets the untrimmed text. Any NumberFormatException ends in the
                        // outer catch and leaves the field and the seek bar as they were.
                        int salaryAmount = Integer.parseInt(edtTxtSalaryAmount.getText().toString());
                        if (salaryAmount < 20) {
                            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_valid_salary));
                            edtTxtSalaryAmount.setText("$" + currentSalary + "k");
                        } else {
                            value = salaryAmount - 20;
                            // Inverse of the seek bar mapping. For example, 85 gives 100*65/130 =
                            // 50. Values over 150 give more than 100 (200 gives 138), which the
                            // seek bar clamps to its maximum.
                            int progressLevel = 100 * value / 130;
                            if (salaryAmount >= 150) {
                                currentSalary = 150;
                                edtTxtSalaryAmount.setText("$150k+");
                            } else {
                                // Between 20 and 149 the exact typed value is kept, even when the
                                // bar position it maps to rounds down.
                                currentSalary = salaryAmount;

                                edtTxtSalaryAmount.setText("$" + salaryAmount + "k");
                            }
                            seekBarMaxSalary.setProgress(progressLevel);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Copies the chosen entry into slot 0, then resets the selection to 0 so the spinner shows
        // it. Picking position 3 ("20km") makes slot 0 "20km" and maxDistance "20".
        listItems[0] = listItems[position];
        String item = listItems[position];
        // Only one number appears in each entry, so the first match decides; "30+km" gives "30".
        if (item.contains("10")) {
            maxDistance = "10";
        } else if (item.contains("15")) {
            maxDistance = "15";
        } else if (item.contains("20")) {
            maxDistance = "20";
        } else if (item.contains("25")) {
            maxDistance = "25";
        } else if (item.contains("30")) {
            maxDistance = "30";
        }
        spinnerAdapter.notifyDataSetChanged();
        // When the spinner moves back to 0 this can fire again for position 0, which reads the
        // copied entry and sets the same distance.
        spinnerDistance.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNextStep:
                if (validate()) {
                    // Role texts are turned into IDs by findRoleTitleId before sending, while the
                    // ideal role's plain text is stored locally as jobTitle.
                    idealRole = findRoleTitleId(edtTxtIdealRole.getText().toString());
                    otherRole = findRoleTitleId(edtTxtOtherRole.getText().toString());
                    SharedPreferenceUtil.putValue("jobTitle", edtTxtIdealRole.getText().toString());
                    sendRequestForHiringEssential();
                }
                break;
            case R.id.spinnerDistance:
                hideKeyboard();
                break;
        }
    }

    private void sendRequestForHiringEssential() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> mapRequest = new HashMap<>();
            // A missing session or user ID is sent as an empty string rather than stopping the
            // request.
            mapRequest.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            mapRequest.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            mapRequest.put("ideal_role", idealRole);
            mapRequest.put("other_role", otherRole);
            mapRequest.put("min_salary", String.valueOf(currentSalary));
            mapRequest.put("max_distance", maxDistance);
            progressBar.setVisibility(View.VISIBLE);
            // The request runs on a new thread and answers through onResponse with
            // HIRING_ESSENTIAL.
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "save_user_preferences", mapRequest, HIRING_ESSENTIAL, this);
            new Thread(request).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Second step of the save flow; onResponse calls it only after save_user_preferences returns
     * status 1.
     */
    private void sendRequestForMatchCompany() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> mapRequest = new HashMap<>();
            mapRequest.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            mapRequest.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "get_matches_company_for_user", mapRequest, MATCH_REQUEST, this);
            new Thread(request).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    private boolean validate() {
        // Both role fields must be non-blank. Only the first empty one is reported, and nothing is
        // sent.
        if (edtTxtIdealRole.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.set_ideal_role));
            return false;
        } else if (edtTxtOtherRole.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.set_other_role));
            return false;
        }
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clearing focus here triggers onFocusChange with hasFocus false, which parses and
        // reformats the salary. Returning true consumes the touch.
        if (edtTxtSalaryAmount.hasFocus()) {
            Log.e("on touch", "OK");
            edtTxtSalaryAmount.clearFocus();
        }
        return true;
    }

    @Override
    public void onResponse(String response, final int requestCode) {
        super.onResponse(response, requestCode);
        // The progress bar is hidden for every response, failures included, before the result is
        // checked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // A 500 status code from the static HttpRequest.statusCode, or a null body, ends handling
        // with nothing shown to the user.
        if (HttpRequest.statusCode != 500 && response != null) {
            Log.e("registe candidate", response);
            if (requestCode == HIRING_ESSENTIAL) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // Parsing happens on the calling thread; only the UI reaction and the
                    // follow-up request are posted to handler.
                    final int status = jsonObject.getInt("status");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1) {
                                sendRequestForMatchCompany();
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
                }
            } else if (requestCode == MATCH_REQUEST) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // A match response with any status other than 1 is ignored silently.
                    if (jsonObject.getInt("status") == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // employer_id is a comma-separated string of IDs, which
                                    // sendNotification splits.
                                    String employerIds = jsonObject.getJSONObject("response_dict").getString("employer_id");
                                    sendNotification(employerIds);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Posted after the notification runnable, so it runs after publishing has
                        // been started.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearVideoDirectory(mContext);
                                clearSocialAuthData();
                                CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
                                fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                fragmentTransaction.replace(R.id.container, candidateProfileFragment);
                                // No addToBackStack call is made, so Back does not return to this
                                // form.
                                fragmentTransaction.commit();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void clearSocialAuthData() {
        // Clears the stored LinkedIn and Twitter login state, then wipes all WebView cookies.
        SharedPreferenceUtil.putValue("isLoggedInInLinkedIn", false);
        CookieManager.getInstance().setCookie(".twitter.com", "auth_token=''");
        SharedPreferenceUtil.putValue("_auth", false);
        SharedPreferenceUtil.putValue("twitter_access_token", "");
        SharedPreferenceUtil.putValue("twitter_access_token_secret", "");
        // From API 22 the asynchronous removeAllCookies plus flush persists the removal; older
        // versions need the CookieSyncManager start, remove, stop and sync sequence.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LogUtil.showError(TAG, "Using clearCookies code for API >=" + String.valueOf(22));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            LogUtil.showError(TAG, "Using clearCookies code for API <" + String.valueOf(22));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Publishes one push message to each matched employer's channel. A new PubNub client is built
     * on every call and destroyed once every publish has answered.
     */
    public void sendNotification(String employerIds) {
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        // setSecure makes the client talk to PubNub over TLS.
        config.setSecure(true);
        final PubNub pubnub = new PubNub(config);
        JsonObject messageJsonObject = new JsonObject();
        JsonObject pnGcmJsonObject = new JsonObject();
        JsonObject apsBodyJSONObject = new JsonObject();
        JsonObject pnApnsJsonObject = new JsonObject();

        apsBodyJSONObject.addProperty("alert", "A new candidate has been matched to your position search");
        apsBodyJSONObject.addProperty("badge", "1");
        apsBodyJSONObject.addProperty("sound", "bingbong.aiff");

        // The same alert body goes under pn_gcm data for Android devices and under pn_apns aps for
        // iOS devices, following PubNub's mobile push format.
        pnGcmJsonObject.add("data", apsBodyJSONObject);
        messageJsonObject.add("pn_gcm", pnGcmJsonObject);

        pnApnsJsonObject.add("aps", apsBodyJSONObject);
        messageJsonObject.add("pn_apns", pnApnsJsonObject);

        // An empty employerIds still splits into one empty element, which publishes to the channel
        // "emp_".
        String[] empIdsArray = employerIds.split(",");
        // Counts down once per publish callback, whether it succeeded or failed. With ids "4,9"
        // the client is destroyed after the second answer. AtomicInteger keeps the count correct
        // if callbacks arrive on different threads.
        final AtomicInteger pending = new AtomicInteger(empIdsArray.length);
        for (String id : empIdsArray) {
            pubnub.publish().channel("emp_" + id.trim()).message(messageJsonObject).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.showError(TAG, "Status: " + status);
                    LogUtil.showError(TAG, "Result: " + result);
                    // Unlike destroy, forceDestroy also ends the client's subscriber thread and timer.
                    if (pending.decrementAndGet() == 0) {
                        pubnub.forceDestroy();
                    }
                }
            });
        }
    }
}
