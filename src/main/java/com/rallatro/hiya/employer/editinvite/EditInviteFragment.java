/*
 * Shows an employer's invite criteria for one position, lets the user edit them, and saves them
 * back to the server. onActivityCreated fetches the stored criteria with request code 25, and
 * onResponse hands a status-1 reply to handleJsonResponse, which fills the location, title,
 * work-type radios, salary and disclosure box. The user changes the location through a Places
 * autocomplete overlay, the work type through the radio group, and the salary through a seekbar or
 * by typing. These write into the shared fields workType, salary, currentSalary, jobLat, jobLng
 * and jobState. Saving runs validateForInvite, then a confirmation dialog, then the post with
 * request code 26, and a status-1 reply replaces this fragment with CompanyProfileFragment.
 */
package com.rallatro.hiya.employer.editinvite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInviteFragment extends BaseFragment implements
        HttpCallback, View.OnFocusChangeListener, View.OnTouchListener {

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;//To identify location search
    private CheckBox chkBoxNotDisclosed;
    private EditText edtViewPositionTitle, edtViewLocation, edtViewSalary;
    /**
     * Last committed salary in thousands; it seeds the edit text when the field gains focus and
     * restores the text after invalid input, so it starts the screen at 60.
     */
    private int currentSalary = 60;
    private Button btnSaveInviteCriteria;
    private SeekBar seekBarMaxSalary;
    private RadioGroup radioGrpWorkType;
    private RadioButton radioBtnFullTime, radioBtnPartTime, radioBtnCasusal, radioBtnContract;
    /**
     * salary holds the digits later sent as max_salary and stays empty until the user or the
     * loaded data sets it; workType holds the code "1" to "4" of the checked radio button, empty
     * until one is checked; jobLat, jobLng and jobState come from the chosen place or the loaded
     * criteria and are posted as they are.
     */
    private String positionID = "", jobState = "", jobLat = "", jobLng = "", salary = "", workType = "";
    /**
     * A new map is built for each request, so the fetch and the save never share parameters.
     */
    private HashMap<String, String> params;
    private View rootView;
    private TextView txtViewSalaryLabel, txtViewWorkTypeLabel, txtViewLocationLablel, txtViewPositionLablel;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is kept, so when the fragment's view is created again the same
            // view returns with its entered values and listeners, and this setup runs only once.
            rootView = inflater.inflate(R.layout.emp_edit_invite_layout, container, false);
            init();
            setListeners();
            setSalary();
            setTypeface();
        }
        return rootView;
    }

    private void init() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without arguments positionID stays empty and is sent that way as position_id.
        if (getArguments() != null) {
            positionID = getArguments().getString("positionId");
        }
        edtViewPositionTitle = (EditText) rootView.findViewById(R.id.edtViewPositionTitle);
        edtViewLocation = (EditText) rootView.findViewById(R.id.edtViewLocation);
        seekBarMaxSalary = (SeekBar) rootView.findViewById(R.id.seekBarMaxSalary);
        btnSaveInviteCriteria = (Button) rootView.findViewById(R.id.btnSaveInviteCriteria);
        edtViewSalary = (EditText) rootView.findViewById(R.id.edtViewSalary);
        radioGrpWorkType = (RadioGroup) rootView.findViewById(R.id.radioGrpWorkType);
        radioBtnFullTime = (RadioButton) radioGrpWorkType.findViewById(R.id.radioBtnFullTime);
        radioBtnPartTime = (RadioButton) radioGrpWorkType.findViewById(R.id.radioBtnPartTime);
        radioBtnCasusal = (RadioButton) radioGrpWorkType.findViewById(R.id.radioBtnCasusal);
        radioBtnContract = (RadioButton) radioGrpWorkType.findViewById(R.id.radioBtnContract);
        chkBoxNotDisclosed = (CheckBox) rootView.findViewById(R.id.chkBoxNotDisclosed);
        txtViewPositionLablel = (TextView) rootView.findViewById(R.id.txtViewPositionLablel);
        txtViewSalaryLabel = (TextView) rootView.findViewById(R.id.txtViewSalaryLabel);
        txtViewWorkTypeLabel = (TextView) rootView.findViewById(R.id.txtViewWorkTypeLabel);
        txtViewLocationLablel = (TextView) rootView.findViewById(R.id.txtViewLocationLablel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    private void setListeners() {
        btnSaveInviteCriteria.setOnClickListener(this);
        edtViewLocation.setOnClickListener(this);
        /*Capture event when custom keyboard's Done button is pressed*/
        edtViewSalary.setOnEditorActionListener(this);
        // Gaining focus swaps the formatted text for the bare number to edit; losing focus parses
        // what was typed and moves the seekbar, so clearing focus is how a typed salary gets
        // committed.
        edtViewSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                setSalaryToEditext();
            }
        });

        // Enter or the IME Done action commits the typed salary by clearing focus; returning false
        // lets the default editor handling continue.
        edtViewSalary.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // If the action is done event
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    clearEdtSalaryFocus();
                }
                return false;
            }
        });

        // Each option maps to the code sent as job_type and read back as work_type: full time 1,
        // part time 2, casual 3, contract 4. Checking a radio button from handleJsonResponse also
        // fires this, so loaded data sets workType too.
        radioGrpWorkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                clearEdtSalaryFocus();
                switch (checkedId) {
                    case R.id.radioBtnCasusal:
                        workType = "3";
                        break;

                    case R.id.radioBtnContract:
                        workType = "4";
                        break;

                    case R.id.radioBtnFullTime:
                        workType = "1";
                        break;

                    case R.id.radioBtnPartTime:
                        workType = "2";
                        break;
                }
            }
        });

        // Only commits a typed salary; the box's state is read directly when validating and
        // saving.
        chkBoxNotDisclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                clearEdtSalaryFocus();
            }
        });
    }

    private void setTypeface() {
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewPositionTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewPositionLablel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSalaryLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewWorkTypeLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLocationLablel, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(btnSaveInviteCriteria, getString(R.string.font_helvetica_neue));
        setTypeface(radioBtnFullTime, getString(R.string.font_helvetica_neue));
        setTypeface(radioBtnPartTime, getString(R.string.font_helvetica_neue));
        setTypeface(radioBtnCasusal, getString(R.string.font_helvetica_neue));
        setTypeface(radioBtnContract, getString(R.string.font_helvetica_neue));
        setTypeface(chkBoxNotDisclosed, getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch runs on every call here, including when the cached view is reused, so the form
        // is refreshed from the server each time.
        showActionBar(rootView);
        showToolbarBackText(true);
        showMenuButton();
        showMenuButton(false);
        showHideToolbarRightButton(0, 0);
        showHideLeftNotification(0);
        setTitle(mContext.getString(R.string.edit_invite));
        sendRequestForGetInvitePositionHistory();
    }

    /**
     * Returning true consumes the touch, so the view's own handling does not run; a focused salary
     * field is unfocused first, which commits its value.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (edtViewSalary.hasFocus()) {
            clearEdtSalaryFocus();
        }
        return true;
    }

    /**
     * Clearing focus triggers the salary focus listener, which runs setSlaryToProgress to parse
     * and apply the typed value before anything else reads salary.
     */
    private void clearEdtSalaryFocus() {
        edtViewSalary.clearFocus();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSaveInviteCriteria:
                clearEdtSalaryFocus();
                hideKeyboard();
                // The save request is sent only from the confirmation dialog's Continue button,
                // never directly from here.
                if (validateForInvite()) {
                    showAlertDialog(mContext.getString(R.string.alert_before_we_save),
                            mContext.getString(R.string.please_consider));
                }
                break;
            case R.id.txtViewToolBarLeft:
                goToBackForEmp();
                break;

            case R.id.edtViewLocation:
                // Commits the salary before the autocomplete overlay covers the screen.
                clearEdtSalaryFocus();
                displayLocationSearchBar();
                break;
            default:
                break;
        }
    }
    /*
    * Salary can be altered either via seekbar or direct input.
    * Values above $150k are shown as $150k+.
    * Only digits are kept from direct input.
    * */

    private void setSalary() {
        // Maps seekbar progress to thousands as progress * 130 / 100 + 20, so progress 0 gives 20
        // and 100 gives 150; setSlaryToProgress applies the inverse.
        seekBarMaxSalary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                //Get User Input
                if (fromUser) {
                    //Clear focus on salary editext if focus is not by keybord
                    int salaryValue = (progress * 130) / 100 + 20;
                    // Example: progress 50 gives 50 * 130 / 100 + 20 = 85, shown as $85k and
                    // stored in salary and currentSalary. Focus is cleared before the text is set,
                    // so the focus listener parses the old text first and the new text wins.
                    edtViewSalary.clearFocus();
                    salary = String.valueOf(salaryValue);
                    currentSalary = salaryValue;
                    //Set values in edittext from seekbar progress
                    if (salaryValue >= 150) {
                        // Progress 100 gives 150, shown as $150k+ while salary holds 150.
                        edtViewSalary.setText("$" + salaryValue + "k+");
                    } else if (salaryValue <= 20) {
                        // The minimum 20 shows a dash; validation and the save request both treat
                        // 20 as no maximum.
                        edtViewSalary.setText("-");
                    } else {
                        edtViewSalary.setText("$" + salaryValue + "k");
                    }
                } else {

                    // Programmatic changes, such as setProgress from setSlaryToProgress, take
                    // salary from the digits in the edit text instead, so $150k+ yields 150.
                    if (!edtViewSalary.getText().toString().trim().equalsIgnoreCase("")) {
                        salary = edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim();
                    }
                }
                //If seekbar slide to 0th pos. make notDisclosed as Checked
                if (progress == 0) {
                    // Runs for user and programmatic changes alike, so reaching the left end ticks
                    // the not-disclosed box; this listener never unticks it.
                    chkBoxNotDisclosed.setChecked(true);
                }
            }
        });
    }

    private void setSalaryToEditext() {
        if (edtViewSalary.hasFocus()) { // replace value if it has edt box
            // focus
            showKeyboard(edtViewSalary);
            // Shows the bare number, e.g. 85 rather than $85k, so the user edits digits only.
            edtViewSalary.setText(String.valueOf(currentSalary));
            edtViewSalary.setSelection(edtViewSalary.getText().toString().length()); // for placing cursor at end of edittext
        } else { // otherwise set progress according to its value
            setSlaryToProgress();
        }
    }

    /**
     * Parses the salary text into currentSalary, salary and seekbar progress. Values over 150
     * clamp to $150k+ at progress 100. Values under 20 restore the previous salary text and show
     * an alert, and empty text does the same.
     */
    private void setSlaryToProgress() {

        if (edtViewSalary.getText().toString().trim().length() > 0) {
            // Text of ten or more characters counts as Integer.MAX_VALUE, which keeps parseInt
            // from overflowing and sends such input to the over-150 branch; shorter text has every
            // non-digit stripped first, so $85k parses as 85.
            int salaryValue = edtViewSalary.getText().toString().trim().length() >= 10 ? Integer.MAX_VALUE
                    : Integer.parseInt(edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim());
            if (edtViewSalary.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(getString(R.string.app_name),
                        mContext.getString(R.string.enter_valid_salary));
                edtViewSalary.setText("$" + currentSalary + "k"); // first
                // set
                // ex. user type more than150k then set 150k+
            } else if (salaryValue > 150) {
                edtViewSalary.setText("$150k+");
                // When the progress changes, onProgressChanged also runs and reads 150 from the
                // new text into salary.
                seekBarMaxSalary.setProgress(100);
                currentSalary = 150;
            } else if (salaryValue < 20) {
                edtViewSalary.setText("$" + currentSalary + "k"); // first
                // set previous salary
                hideKeyboard();
                showDialogAlertPositiveButton(getString(R.string.app_name),
                        mContext.getString(R.string.enter_valid_salary));
            } else if (edtViewSalary.getText().toString().trim().length() >= 10) {
                edtViewSalary.setText("$150k+");
                seekBarMaxSalary.setProgress(100);
                currentSalary = 150;
            } else {
                salaryValue = Integer.parseInt(edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim());
                // This is the inverse of the seekbar mapping, using integer division: 95 gives (75
                // * 100) / 130 = 57, and 85 gives 50.
                int progress = ((salaryValue - 20) * 100) / 130;
                // Exactly 150 still shows $150k+.
                if (salaryValue >= 150) {
                    currentSalary = 150;
                    edtViewSalary.setText("$150k+");
                } else {
                    // /Check if value between 20 and 150 then set value as
                    // expected
                    currentSalary = salaryValue;
                    edtViewSalary.setText("$" + salaryValue + "k");
                }
                salary = String.valueOf(currentSalary);
                // A progress change reaches onProgressChanged with fromUser false, which reads
                // salary again from the new text.
                seekBarMaxSalary.setProgress(progress);
            }
        } else { // if edittext doesn't have any value then first set
            // previous value from progress
            edtViewSalary.setText("$" + currentSalary + "k");
            // Empty text restores the previous value, e.g. $60k before any change, then warns.
            showDialogAlertPositiveButton(getString(R.string.app_name),
                    mContext.getString(R.string.enter_valid_salary));
        }
    }

    /**
     * Checks location, then work type, then salary, and shows one alert for the first failure.
     * Salary fails when it is empty or exactly 20, the seekbar minimum, unless not-disclosed is
     * ticked, so a ticked box lets an unset salary through.
     */
    private boolean validateForInvite() {
        if (edtViewLocation.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_location));
            return false;
        } else if (workType.equalsIgnoreCase("")) {
            showDialogAlertPositiveButton(getString(R.string.select_work_type));
            return false;
        } else if (salary.equalsIgnoreCase("") && !chkBoxNotDisclosed.isChecked()
                || (salary.equalsIgnoreCase("20") && !chkBoxNotDisclosed.isChecked())) {
            showDialogAlertPositiveButton(getString(R.string.please_set_max_salary));
            return false;
        }
        return true;
    }

    //get PositionHistory
    private void sendRequestForGetInvitePositionHistory() {
        // Without a connection only an alert is shown and the form keeps what it holds.
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<String, String>();
            // The progress bar and touch blocking stay until onResponse undoes them.
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);

            // Request code 25 marks this as the fetch for onResponse; the request runs on a new
            // thread.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_invite_position_history", params, 25, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }

    }

    private void sendRequestForSetInvitePositionHistory() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<String, String>();
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            // is_disclosed is 1 when the not-disclosed box is ticked and 0 otherwise.
            if (chkBoxNotDisclosed.isChecked()) {
                params.put("is_disclosed", "1");
            } else {
                params.put("is_disclosed", "0");
            }
            String onlyNumStr = "";
            if (!salary.equalsIgnoreCase("")) {
                onlyNumStr = salary.replaceAll("[^0-9]", "");
            }
            // max_salary is the digits of salary, or 0 when salary is empty or 20, so 150 is sent
            // as 150 and the seekbar minimum is sent as 0.
            if (!onlyNumStr.equalsIgnoreCase("") && !onlyNumStr.equalsIgnoreCase("20"))
                params.put("max_salary", onlyNumStr); //Removed special chars
            else params.put("max_salary", "0");
            // job_type is read from the radio buttons rather than workType; validation has already
            // required a selection, so one of the four codes is sent.
            if (radioBtnFullTime.isChecked()) {
                params.put("job_type", "1");
            } else if (radioBtnPartTime.isChecked()) {
                params.put("job_type", "2");
            } else if (radioBtnCasusal.isChecked()) {
                params.put("job_type", "3");
            } else if (radioBtnContract.isChecked()) {
                params.put("job_type", "4");
            }
            // Coordinates and state come from the last chosen place or else the loaded criteria,
            // and are empty strings when neither has set them.
            params.put("latitude", jobLat);
            params.put("longitude", jobLng);
            params.put("state", jobState);
            params.put("position_location", edtViewLocation.getText().toString().trim());

            // Request code 26 marks the save for onResponse.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_invite_position_history", params, 26, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }

    }


    /**
     * Every reply first posts hiding the progress bar and re-enabling touch, then picks its
     * handling. A 500 status or a null body shows the server-unreachable alert; otherwise the
     * request code selects the save or fetch branch. All view work happens inside runnables posted
     * to handler.
     */
    @Override
    public void onResponse(final String response, int requestCode) {
        super.onResponse(response, requestCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });
        // statusCode is read from HttpRequest itself rather than from this response, and is
        // checked before the body.
        if (HttpRequest.statusCode == 500) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        } else if (response != null) {
            if (requestCode == 26) { // set position
                Log.e("Set Invite pos response", response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Status 1 means saved and leaves this screen; any other status shows
                            // the server's message.
                            if (jsonResponse.getInt("status") == 1) {
                                navigateToCompanyProfile();

                            } else showDialogAlertPositiveButton(jsonResponse.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } else if (requestCode == 25) {
                Log.e("Get Invite pos response", response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only status 1 fills the form; other statuses leave it as it is,
                            // without an alert.
                            if (jsonResponse.getInt("status") == 1) {
                                handleJsonResponse(jsonResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopProgress();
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
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Copies the fetched response_dict into the form. getString returns the text null for a JSON
     * null, so each field is compared with "null" before use; a missing key throws, and the catch
     * then skips every field after it.
     */
    private void handleJsonResponse(JSONObject jsonObject) {
        try {
            JSONObject jsonResponseDict = jsonObject.getJSONObject("response_dict");

            if (!jsonResponseDict.getString("location").equalsIgnoreCase("null")) {
                edtViewLocation.setText(jsonResponseDict.getString("location"));
            }
            if (!jsonResponseDict.getString("job_title").equalsIgnoreCase("null")) {
                edtViewPositionTitle.setText(jsonResponseDict.getString("job_title"));
            }
            if (!jsonResponseDict.getString("work_type").equalsIgnoreCase("null")) {

                if (jsonResponseDict.getString("work_type").equalsIgnoreCase("1")) {
                    radioBtnFullTime.setChecked(true);
                } else if (jsonResponseDict.getString("work_type").equalsIgnoreCase("2")) {
                    radioBtnPartTime.setChecked(true);
                } else if (jsonResponseDict.getString("work_type").equalsIgnoreCase("3")) {
                    radioBtnCasusal.setChecked(true);
                } else if (jsonResponseDict.getString("work_type").equalsIgnoreCase("4")) {
                    radioBtnContract.setChecked(true);
                }
            }
            // A salary of 0 means none was stored. Otherwise setSalary re-registers the seekbar
            // listener, the raw number goes into the edit text, and setSlaryToProgress formats it
            // and moves the seekbar, so 95 becomes $95k at progress 57.
            if (!jsonResponseDict.getString("max_salary").equalsIgnoreCase("null") &&
                    !jsonResponseDict.getString("max_salary").equalsIgnoreCase("0")) {
                setSalary();
                salary = jsonResponseDict.getString("max_salary");
                edtViewSalary.setText(jsonResponseDict.getString("max_salary"));
                setSlaryToProgress();
            }

            // Only "1" ticks the box; other values leave it as it was.
            if (jsonResponseDict.getString("is_disclosed").equalsIgnoreCase("1")) {
                chkBoxNotDisclosed.setChecked(true);
            }
            // Longitude is read only when a latitude is present, so the two are updated together.
            if (!jsonResponseDict.getString("latitude").equalsIgnoreCase("null")) {
                jobLat = jsonResponseDict.getString("latitude");
                // keep the current longitude when no longitude is returned
                jobLng = jsonResponseDict.optString("longitude", jobLng);
            }

            // jobState is posted unchanged on the next save unless a new place replaces it.
            if (!jsonResponseDict.getString("state").equalsIgnoreCase("null")) {
                jobState = jsonResponseDict.getString("state");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void navigateToCompanyProfile() {
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // Replaces whatever is in R.id.container with the company profile, so this screen is left
        // after a successful save.
        fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
        fragmentTransaction.commit();
    }

    /**
     * setCancelable(false) means back or an outside tap cannot close the dialog; Continue sends
     * the save request and Cancel only closes it.
     */
    private void showAlertDialog(String title, String msg) {
        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(mContext);
        alertbBuilder.setMessage(msg).setTitle(title).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        sendRequestForSetInvitePositionHistory();
                    }
                });

        alertbBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertbBuilder.create();
        alertDialog.show();
    }

    private void displayLocationSearchBar() {
        // Opens the Places autocomplete overlay limited to regions; ADDRESS and LAT_LNG are
        // requested because setJobSearchLocation reads them. mContext must be a FragmentActivity
        // here or the cast throws.
        FragmentActivity activity = (FragmentActivity) mContext;
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.ADDRESS, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.REGIONS).build(activity);
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result changes the form; an error result reads the status and leaves
        // everything as it is.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // A cancel changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                setJobSearchLocation(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    /**
     * Coordinates are stored before geocoding, so they are set even if the reverse lookup fails.
     * jobState takes the administrative area of the first geocoder match, and an IOException or no
     * match keeps the previous state.
     */
    private void setJobSearchLocation(Place place) {
        LatLng latlngLoc = place.getLatLng();
        edtViewLocation.setText(place.getAddress());
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses;
        jobLat = String.valueOf(latlngLoc.latitude);
        jobLng = String.valueOf(latlngLoc.longitude);
        try {
            addresses = gcd.getFromLocation(latlngLoc.latitude, latlngLoc.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                jobState = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and focused so its key listener receives the back key.
        // Back on key release calls goToBackForEmp and is consumed, while other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    goToBackForEmp();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
