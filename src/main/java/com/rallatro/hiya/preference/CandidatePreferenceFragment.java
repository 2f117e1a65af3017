/*
 * Shows and edits a job candidate's preferences: roles, minimum salary, maximum travel distance,
 * profile-picture visibility, work status, availability and work type. init starts a background
 * request for the stored preferences. onResponse parses the reply into a CandidatePreferenceVO and
 * posts setCandidatePreferenceDetails through handler to fill the views. Salary is held in
 * currentSalary and kept in step between the seek bar and the text field in both directions, while
 * the chosen distance lives in maxDistance and in slot 0 of listItems. Saving validates the two
 * role fields, posts the form on a new thread, and on a success status replaces this fragment with
 * CandidateProfileFragment.
 */
package com.rallatro.hiya.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.adapter.SpinnerAdapter;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidatePreferenceVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for spinner selections, seek bar changes and salary-field focus
 * changes. setListener also routes root-layout touches, salary editor actions and Save clicks to
 * this instance.
 */
public class CandidatePreferenceFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener {

    /**
     * Touching this layout clears focus from the salary field (see onTouch), and losing focus
     * commits the typed salary.
     */
    private LinearLayout rootLayout;
    private AutoCompleteTextView edtTxtIdealRole, edtTxtSecondaryRole;
    private EditText edtTxtSalaryAmount;
    private SeekBar seekBarMaxSalary;
    private Spinner spinnerDistance;
    private SpinnerAdapter spinnerAdapter;
    private RadioButton radioBtnBetweenJob, radioBtnContractStatus, radioBtnEmployed, radioBtnNow, radioBtnTwoWeek;
    private RadioButton radioBtnFourWeek, radioBtnEightPlusWeek, radioBtnFullTime, radioBtnParTime, radioBtnCasual, radioBtnContract;
    private Button btnSavePreference;
    private ProgressBar progressBar;
    private ToggleButton toggleButtonProfilePic;

    private View rootView;
    private TextView txtTitle, txtIdealRole, txtSecondaryRole, txtMinimumSalary, txtDistance, txtYouWillTravel, txtCurrentWorkStatus;
    private TextView txtAvailability, txtPreferredWorkType;
    /**
     * Bare kilometre number as a string, such as "20", sent as max_distance. It stays null until
     * the preferences reply has been applied.
     */
    private String maxDistance;
    // listItems[0] = max distance
    private String[] listItems = new String[6];
    /**
     * Minimum salary in thousands, kept between 20 and 150 by the seek bar formula and by
     * setSeekBarProgress. This value is what gets sent as min_salary, not the field's text.
     */
    private int currentSalary = 60;
    /**
     * Filled from the get_user_preferences reply; null until that reply is parsed.
     */
    private CandidatePreferenceVO candidatePreferenceVO;

    // Http Request Code
    private static final int GET_USER_PREF = 1000;
    /**
     * Request codes passed to HttpRequest and matched in onResponse to tell the load reply from
     * the save reply.
     */
    private static final int SAVE_PREF = 1001;
    /**
     * Both role fields, handed together to sendRequestForGetJobTitle so each receives the
     * job-title suggestions.
     */
    private ArrayList<AutoCompleteTextView> listAutocomplete = new ArrayList<AutoCompleteTextView>();
    /**
     * This method will be call when fragment attach with some activity.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for NetworkUtil.isOnline and the SpinnerAdapter, which both need a Context.
        this.mContext = mContext;
    }

    /**
     * This method will initialize fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_candidaet_preference, container, false);

        // init must run first: it looks up every view that setData, setTypeface and setListener
        // then use.
        init();
        setData();
        setTypeface();
        setListener();

        return rootView;
    }

    /**
     * This method will initialize different object.
     */
    private void init() {

        //get user_preferences from server side
        sendRequestForGetUserPref();

        showActionBar(rootView);

        showHideLeftNotification(getTotalLeftNotification());
        showHideToolbarRightButton(0, 0);
        showMenuButton();

        setTitle(getString(R.string.preferences));
        showCancelButton(true);
        hideKeyboard();
        // Resizes the window for the soft keyboard, so the keyboard does not cover the lower
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //progressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // onClick ignores all clicks while this bar is visible; it is also handed to
        // sendRequestForGetJobTitle below.
        progressBar.setVisibility(View.VISIBLE);

        //AutoComplete Text view
        edtTxtIdealRole = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtIdealRole);
        // Moves the suggestion drop-down 30 pixels below the field.
        edtTxtIdealRole.setDropDownVerticalOffset(30);

        edtTxtSecondaryRole = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtSecondaryRole);
        edtTxtSecondaryRole.setDropDownVerticalOffset(30);

        listAutocomplete.add(edtTxtIdealRole);
        listAutocomplete.add(edtTxtSecondaryRole);

        sendRequestForGetJobTitle(listAutocomplete, progressBar);

        //set roleTitle Adapter
        setRoleTitleAdapter();

        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        edtTxtSalaryAmount = (EditText) rootView.findViewById(R.id.edtTxtSalaryAmount);
        seekBarMaxSalary = (SeekBar) rootView.findViewById(R.id.seekBarMaxSalary);
        spinnerDistance = (Spinner) rootView.findViewById(R.id.spinnerDistance);

        radioBtnBetweenJob = (RadioButton) rootView.findViewById(R.id.radioBtnBetweenJob);
        radioBtnContractStatus = (RadioButton) rootView.findViewById(R.id.radioBtnContractStatus);
        radioBtnEmployed = (RadioButton) rootView.findViewById(R.id.radioBtnEmployed);

        radioBtnNow = (RadioButton) rootView.findViewById(R.id.radioBtnNow);
        radioBtnTwoWeek = (RadioButton) rootView.findViewById(R.id.radioBtnTwoWeek);
        radioBtnFourWeek = (RadioButton) rootView.findViewById(R.id.radioBtnFourWeek);
        radioBtnEightPlusWeek = (RadioButton) rootView.findViewById(R.id.radioBtnEightPlusWeek);

        radioBtnFullTime = (RadioButton) rootView.findViewById(R.id.radioBtnFullTime);
        radioBtnParTime = (RadioButton) rootView.findViewById(R.id.radioBtnParTime);
        radioBtnCasual = (RadioButton) rootView.findViewById(R.id.radioBtnCasual);
        radioBtnContract = (RadioButton) rootView.findViewById(R.id.radioBtnContract);

        btnSavePreference = (Button) rootView.findViewById(R.id.btnSavePreference);

        toggleButtonProfilePic = (ToggleButton) rootView.findViewById(R.id.toggleButtonProfilePic);

        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtIdealRole = (TextView) rootView.findViewById(R.id.txtIdealRole);
        txtSecondaryRole = (TextView) rootView.findViewById(R.id.txtSecondaryRole);
        txtMinimumSalary = (TextView) rootView.findViewById(R.id.txtMinimumSalary);
        txtDistance = (TextView) rootView.findViewById(R.id.txtDistance);
        txtYouWillTravel = (TextView) rootView.findViewById(R.id.txtYouWillTravel);
        txtCurrentWorkStatus = (TextView) rootView.findViewById(R.id.txtCurrentWorkStatus);

        txtAvailability = (TextView) rootView.findViewById(R.id.txtAvailability);
        txtPreferredWorkType = (TextView) rootView.findViewById(R.id.txtPreferredWorkType);

        // Builds a grey hint from an HTML font tag wrapped around the string resource.
        edtTxtIdealRole.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.role_title) + "</font> "));
        edtTxtSecondaryRole.setHint(Html.fromHtml("<font size='14' color='#C7C7CD'>" + getString(R.string.other_roles2) + "</font> "));

    }

    /**
     * This method will set default data.
     */
    private void setData() {

        //setting default value of salary in seekbar
        seekBarMaxSalary.setProgress(30);
    }

    /**
     * This method will set custom typeface to Text view.
     */
    private void setTypeface() {

        setTypeface(txtTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtIdealRole, getString(R.string.font_helvetica_neue));
        setTypeface(txtSecondaryRole, getString(R.string.font_helvetica_neue));
        setTypeface(txtMinimumSalary, getString(R.string.font_helvetica_neue));
        setTypeface(txtDistance, getString(R.string.font_helvetica_neue));
        setTypeface(txtYouWillTravel, getString(R.string.font_helvetica_neue));
        setTypeface(txtCurrentWorkStatus, getString(R.string.font_helvetica_neue));
        setTypeface(txtAvailability, getString(R.string.font_helvetica_neue));
        setTypeface(txtPreferredWorkType, getString(R.string.font_helvetica_neue));

        setTypeface(edtTxtIdealRole, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtSecondaryRole, getString(R.string.font_helvetica_neue));
        setTypeface(btnSavePreference, getString(R.string.font_helvetica_neue));
    }

    /**
     * This method set listener to different object.
     */
    private void setListener() {

        // The seek bar callback reacts only to user drags. This is why setSeekBarProgress can move
        // the bar without its text being overwritten.
        seekBarMaxSalary.setOnSeekBarChangeListener(this);
        edtTxtSalaryAmount.setOnFocusChangeListener(this);
        // Any touch on the background goes to onTouch, which ends salary editing.
        rootLayout.setOnTouchListener(this);
        spinnerDistance.setOnItemSelectedListener(this);
        edtTxtSalaryAmount.setOnEditorActionListener(this);
        btnSavePreference.setOnClickListener(this);
    }

    /**
     * This method prepare data for spinner.
     */
    private void prepareSpinnerData() {

        // Slot 0 shows the current distance. A value of 30 is the open-ended top choice, so it
        // gets "+km" like slot 5. For example, a stored "12.0" becomes maxDistance "12" and is
        // shown as "12km".
        if(maxDistance.equals("30")) {

            listItems[0] = maxDistance + "+km";
        } else {

            listItems[0] = maxDistance + "km";
        }

        // Slots 1 to 5 are the fixed choices; the spinner is always reset to display slot 0.
        listItems[1] = "10km";
        listItems[2] = "15km";
        listItems[3] = "20km";
        listItems[4] = "25km";
        listItems[5] = "30+km";
    }

    /**
     * This call back method will call when user select any item from spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Copies the picked entry into the displayed slot, then parses it. For example, picking
        // position 3 sets slot 0 to "20km" and maxDistance to "20".
        listItems[0] = listItems[position];
        //set specific distance selected by user to listTitle
        setDistanceToSpinner(listItems[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * This method set distance to spinner.
     */
    private void setDistanceToSpinner(String distance) {

        try {

            // Checks run in order and the first matching substring wins. If nothing matches, such
            // as "12km" from the server, maxDistance keeps its old value.
            if(distance.contains("10")) {

                maxDistance = "10";
            }

            else if(distance.contains("15")) {

                maxDistance = "15";
            }

            else if(distance.contains("20")) {

                maxDistance = "20";
            }

            else if(distance.contains("25")) {

                maxDistance = "25";
            }

            else if(distance.contains("30")) {

                maxDistance = "30";
            }

            // notifyDataSetChanged redraws slot 0's new text, and setSelection(0) keeps it as the
            // shown item. Any callback for position 0 that follows only copies slot 0 onto itself,
            // so the value settles.
            spinnerAdapter.notifyDataSetChanged();
            spinnerDistance.setSelection(0);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //Seek bar method

    /**
     * call back method of Seek Bar interface.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {

        // Guards against programmatic setProgress calls, which arrive with user false and must not
        // replace text set by setSeekBarProgress.
        if(user) {

            int dividor = 100;
            // Maps progress 0..100 onto 20..150 with integer division. For example, progress 0
            // gives 20, progress 50 gives 65 + 20 = 85, and progress 30 gives 39 + 20 = 59.
            int salary = ((progress * 130)/dividor) + 20;
            currentSalary = salary;


            // The top value of 150 is reached only at progress 100, and it is shown with a
            // trailing "+".
            // While the field has focus it holds the bare number, as set in onFocusChange.
            if(edtTxtSalaryAmount.hasFocus()) {

                // The bare number is written here so that a later focus loss can parse it with
                // Integer.parseInt.
                edtTxtSalaryAmount.setText(String.valueOf(salary));
            } else if(salary >= 150) {

                edtTxtSalaryAmount.setText("$" + salary + "k+");
            } else {

                edtTxtSalaryAmount.setText("$" + salary + "k");
            }
        }

    }

    /**
     * call back method of Seek Bar interface.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    /**
     * call back method of Seek Bar interface.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //On focus change method
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // On focus gain, the formatted text such as "$85k" is swapped for the bare "85" and the
        // cursor is placed at its end.
        if(hasFocus) {

            showKeyboard(edtTxtSalaryAmount);
            edtTxtSalaryAmount.setText(String.valueOf(currentSalary));
            edtTxtSalaryAmount.setSelection(edtTxtSalaryAmount.getText().toString().length());
        } else {

            // On focus loss, the typed text is validated and pushed into currentSalary, the
            // display text and the seek bar.
            String enterSalary = edtTxtSalaryAmount.getText().toString();
            setSeekBarProgress(enterSalary);
        }
    }

    /**
     * This method set progress seek bar.
     */
    private void setSeekBarProgress(String enterSalary) {

        // Empty input shows an alert and restores the last accepted salary.
        if(enterSalary.trim().length() < 1) {

            showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_valid_salary));
            edtTxtSalaryAmount.setText("$" + currentSalary + "k");
        } else {

            // Input of ten or more characters is treated as the 150 maximum. This branch keeps
            // such strings away from parseInt, since every number of nine digits or fewer fits in
            // an int.
            if(enterSalary.trim().length() >= 10) {

                edtTxtSalaryAmount.setText("$150k+");
                seekBarMaxSalary.setProgress(100);
                currentSalary = 150;
            } else {

                int salary = Integer.parseInt(enterSalary);

                // Amounts below the 20 floor are rejected, and the previous value is restored.
                if(salary < 20) {

                    showDialogAlertPositiveButton(getString(R.string.app_name), getString(R.string.enter_valid_salary));
                    edtTxtSalaryAmount.setText("$" + currentSalary + "k");
                } else {

                    int dividor = 100;
                    // Inverse of the formula in onProgressChanged, again with integer division.
                    // For example, 85 gives 65 * 100 / 130 = 50. For 60 it gives 4000 / 130 = 30,
                    // which maps back to 59, so a round trip can lose one. Amounts of 150 or more
                    // give 100 or more.
                    int seekBarProgress = ((salary - 20) * dividor)/130;

                    // Values at or above the top are stored and shown as the capped 150 with a
                    // "+".
                    if(salary >= 150) {

                        currentSalary = 150;
                        edtTxtSalaryAmount.setText("$150k+");
                    } else {

                        currentSalary = salary;
                        edtTxtSalaryAmount.setText("$" + salary + "k");
                    }

                    // This programmatic change reaches onProgressChanged with user false, so the
                    // text set just above is kept.
                    seekBarMaxSalary.setProgress(seekBarProgress);
                }
            }
        }
    }

    //On touch listener method
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Clearing focus fires onFocusChange(false), which commits whatever was typed.
        if(edtTxtSalaryAmount.hasFocus()) {

            Log.e("on touch", "OK");
            edtTxtSalaryAmount.clearFocus();
        }

        // The touch is always consumed.
        return true;
    }

    /**
     * This method send post request to server to get user preference.
     */
	private void sendRequestForGetUserPref() {

		// Identifies the user with the stored userId and sessionId; an empty string is sent when
		// either is absent.
		HashMap<String, String> hashMapUserPref = new HashMap<String, String>();
		hashMapUserPref.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		hashMapUserPref.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

		HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "get_user_preferences", hashMapUserPref, GET_USER_PREF, this);
		// The request runs on its own thread. Its reply comes back through onResponse with
		// GET_USER_PREF.
		new Thread(httpRequest).start();
	}

    /**
     * Http response method.
     */
	@Override
	public void onResponse(String result, int requestCode) {

		// The base class sees every reply first; the branches below handle this fragment's request
		// codes.
		super.onResponse(result, requestCode);

        // A 500 status, read from the static HttpRequest.statusCode, or a null result is ignored
        // silently, leaving the form as it is.
        if(HttpRequest.statusCode != 500 && result != null) {

            // CHANGE_IMAGE is BaseFragment's photo-upload code; its result is passed to
            // saveUploadedPicUrl.
            if(requestCode == CHANGE_IMAGE) {

                Log.e("Change image response", result);
                saveUploadedPicUrl(result);
                timestamp = "";
            } else if(requestCode == GET_USER_PREF) {

                Log.e("Get user preference response", result);

                try {

                    // The preferences are expected under "response_dict". A JSONException,
                    // including one raised for a missing key in getCandidatePreferenceDetails, is
                    // caught here, and the form is then never filled.
                    JSONObject jsonObject = new JSONObject(result);

                    getCandidatePreferenceDetails(jsonObject.getJSONObject("response_dict"));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if(requestCode == SAVE_PREF) {

                Log.e("Set user preference respose", result);

                try {

                    final JSONObject jsonObject = new JSONObject(result);
                    final int status = jsonObject.getInt("status");
                    // The screen change and the dialog are posted through handler rather than run
                    // on this callback.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Status 1 means saved: the fragment is replaced by the profile screen
                            // with a slide animation. Any other status shows the server's message.
                            if(status == 1) {

                                CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
                                fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                                fragmentTransaction.replace(R.id.container, candidateProfileFragment);
                                fragmentTransaction.commit();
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
            }
        }
	}

    /**
     * This method reads candidate preference details.
     */
    private void getCandidatePreferenceDetails(JSONObject jsonObject) throws JSONException {

        // All twelve keys are read with getString, which throws when any one is missing. The views
        // are updated only after every key has been read.
        candidatePreferenceVO = new CandidatePreferenceVO();
        candidatePreferenceVO.setPreferences_id(jsonObject.getString("preferences_id"));
        candidatePreferenceVO.setIdeal_role(jsonObject.getString("ideal_role"));
        candidatePreferenceVO.setOther_role(jsonObject.getString("other_role"));
        candidatePreferenceVO.setMin_salary(jsonObject.getString("min_salary"));
        candidatePreferenceVO.setMax_distance(jsonObject.getString("max_distance"));
        candidatePreferenceVO.setShow_profile_picture(jsonObject.getString("show_profile_picture"));
        candidatePreferenceVO.setCurrent_work_status(jsonObject.getString("current_work_status"));
        candidatePreferenceVO.setAvailability(jsonObject.getString("availability"));
        candidatePreferenceVO.setWork_types(jsonObject.getString("work_types"));
        candidatePreferenceVO.setStatus(jsonObject.getString("status"));
        candidatePreferenceVO.setIdeal_role_name(jsonObject.getString("ideal_role_name"));
        candidatePreferenceVO.setOther_role_name(jsonObject.getString("other_role_name"));

        // Updating the views is posted through handler, in the same way as the save reply.
        handler.post(new Runnable() {

            @Override
            public void run() {

                setCandidatePreferenceDetails();
            }
        });
    }

    /**
     * Set Candidate preference data to UI.
     */
    private void setCandidatePreferenceDetails() {

        // Only "0" unchecks the toggle; any other value checks it.
        if(candidatePreferenceVO.getShow_profile_picture().equals("0")) {

            toggleButtonProfilePic.setChecked(false);
        } else {

            toggleButtonProfilePic.setChecked(true);
        }

        // The fields show role names only. On save, the ids are looked up again from this text
        // through findRoleTitleId.
        edtTxtIdealRole.setText(candidatePreferenceVO.getIdeal_role_name());
        edtTxtSecondaryRole.setText(candidatePreferenceVO.getOther_role_name());

        //candidate salary
        String salary = candidatePreferenceVO.getMin_salary();
        // The raw string may carry decimals, such as "$60.00k". setSeekBarProgress below rewrites
        // the text with the integer value.
        edtTxtSalaryAmount.setText("$" + salary + "k");

        // Drops any fraction, so "25.0" becomes "25". prepareSpinnerData needs maxDistance set
        // before it runs.
        maxDistance = String.valueOf((int) Double.parseDouble(candidatePreferenceVO.getMax_distance()));
        prepareSpinnerData();
        // The adapter is created only here, after listItems has been prepared.
        // setDistanceToSpinner relies on it when it notifies.
        spinnerAdapter = new SpinnerAdapter(mContext, R.layout.layout_row_spinner, listItems);
        spinnerDistance.setAdapter(spinnerAdapter);

        int minSalary = (int) Double.parseDouble(salary);
        // Setting the salary through setSeekBarProgress sets currentSalary, the text and the bar
        // together. A stored value below 20 instead shows the alert and keeps the default of 60.
        setSeekBarProgress(String.valueOf(minSalary));

        String currentWorkStatus = candidatePreferenceVO.getCurrent_work_status();
        setCurrentWorkStatus(currentWorkStatus);

        String availability = candidatePreferenceVO.getAvailability();
        setAvailability(availability);

        String preferredWorkType = candidatePreferenceVO.getWork_types();
        setPreferredWorkType(preferredWorkType);
    }

    //set current work status value.
    private void setCurrentWorkStatus(String currentWorkStatus) {

        // Server codes 1 to 3 map to the three status buttons; any other code leaves them
        // unchanged.
        if(currentWorkStatus.equals("1")) {

            radioBtnBetweenJob.setChecked(true);
        } else if(currentWorkStatus.equals("2")) {

            radioBtnContractStatus.setChecked(true);
        } else if(currentWorkStatus.equals("3")) {

            radioBtnEmployed.setChecked(true);
        }
    }

    //Retrieve current work status
    private String getCurrentWorkStatus() {

        // Returns "" when no button is checked, and that value is sent as is.
        String currentWorkStatus = "";

        if(radioBtnBetweenJob.isChecked()) {

            currentWorkStatus = "1";
        } else if(radioBtnContractStatus.isChecked()) {

            currentWorkStatus = "2";
        }  else if(radioBtnEmployed.isChecked()) {

            currentWorkStatus = "3";
        }

        return currentWorkStatus;
    }

    //Set Availability
    private void setAvailability(String availability) {

        // Codes 1 to 4 map to now, two weeks, four weeks and eight-plus weeks; other codes select
        // nothing.
        if(availability.equals("1")) {

            radioBtnNow.setChecked(true);
        } else if(availability.equals("2")) {

            radioBtnTwoWeek.setChecked(true);
        } else if(availability.equals("3")) {

            radioBtnFourWeek.setChecked(true);
        } else if(availability.equals("4")) {

            radioBtnEightPlusWeek.setChecked(true);
        }
    }

    //Get Availability
    private String getAvailability() {

        // Mirrors setAvailability; returns "" when nothing is checked.
        String availability = "";

        if(radioBtnNow.isChecked()) {

            availability = "1";
        } else if(radioBtnTwoWeek.isChecked()) {

            availability = "2";
        }  else if(radioBtnFourWeek.isChecked()) {

            availability = "3";
        } else if(radioBtnEightPlusWeek.isChecked()) {

            availability = "4";
        }

        return availability;
    }

    //Set preferred work type.
    private void setPreferredWorkType(String workType) {

        // Codes 1 to 4 map to full time, part time, casual and contract; other codes select
        // nothing.
        if(workType.equals("1")) {

            radioBtnFullTime.setChecked(true);
        } else if(workType.equals("2")) {

            radioBtnParTime.setChecked(true);
        } else if(workType.equals("3")) {

            radioBtnCasual.setChecked(true);
        } else if(workType.equals("4")) {

            radioBtnContract.setChecked(true);
        }
    }

    //Get preferred work type.
    private String getPreferredWorkType() {

        // Mirrors setPreferredWorkType; returns "" when nothing is checked.
        String workType = "";

        if(radioBtnFullTime.isChecked()) {

            workType = "1";
        } else if(radioBtnParTime.isChecked()) {

            workType = "2";
        }  else if(radioBtnCasual.isChecked()) {

            workType = "3";
        } else if(radioBtnContract.isChecked()) {

            workType = "4";
        }

        return workType;
    }

    /**
     * This method validate all input fields.
     */
    private boolean validate() {

        // Only the two role fields are checked; the salary and radio selections are not validated
        // here.
        if(edtTxtIdealRole.getText().toString().trim().length() < 1) {

            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.set_ideal_role));
            return false;
        } else if(edtTxtSecondaryRole.getText().toString().trim().length() < 1) {

            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.set_other_role));
            return false;
        }

        return true;
    }

    /**
     * This call back method set to different cell.
     * When any cell is clicked this call back method will be called and perform specific task.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);

        // While the progress bar is visible, both Save and Cancel are ignored.
        if(progressBar.getVisibility() == View.GONE) {

            switch(v.getId()) {

                case R.id.btnSavePreference:

                    if(validate()) {

                        sendRequestForSetPreferenceDetails();
                    }
                    break;

                // The toolbar cancel button enabled by showCancelButton in init. It returns to the
                // profile screen through the inherited fragmentTransaction.
                case R.id.txtViewToolBarCancel:

                    CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
                    fragmentTransaction.replace(R.id.container, candidateProfileFragment);
                    fragmentTransaction.commit();
                    break;
            }
        }
    }

    /**
     * This method send send request and update user preference.
     */
    private void sendRequestForSetPreferenceDetails() {

        // When offline, an alert is shown and nothing is sent.
        if(NetworkUtil.isOnline(mContext)) {

            String profilePicStatus = "";
            // Encodes the toggle as "1" or "0", matching how setCandidatePreferenceDetails reads
            // show_profile_picture.
            if(toggleButtonProfilePic.isChecked()) {

                profilePicStatus = "1";
            } else {

                profilePicStatus = "0";
            }

            //get id for job titles.
            String idealRoleId = findRoleTitleId(edtTxtIdealRole.getText().toString());
            String otherRoleId = findRoleTitleId(edtTxtSecondaryRole.getText().toString());
            // The ideal role text is stored under "jobTitle" before the request is sent, whether
            // or not the save succeeds.
            SharedPreferenceUtil.putValue("jobTitle", edtTxtIdealRole.getText().toString());

            String currentWorkStatus = getCurrentWorkStatus();
            String availability = getAvailability();
            String preferredWorkType = getPreferredWorkType();


            //get data from UI
            HashMap<String, String> hashMapSetPreference = new HashMap<String, String>();
            hashMapSetPreference.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            hashMapSetPreference.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            hashMapSetPreference.put("ideal_role", idealRoleId);
            hashMapSetPreference.put("other_role", otherRoleId);
            // Uses currentSalary, which reflects typed input only after a focus loss or a seek bar
            // drag has updated it.
            hashMapSetPreference.put("min_salary", String.valueOf(currentSalary));
            hashMapSetPreference.put("max_distance", maxDistance);
            hashMapSetPreference.put("show_profile_picture", profilePicStatus);
            hashMapSetPreference.put("current_work_status", currentWorkStatus);
            hashMapSetPreference.put("availability", availability);
            hashMapSetPreference.put("work_types", preferredWorkType);

            // The reply comes back through onResponse with SAVE_PREF.
            HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "save_user_preferences", hashMapSetPreference, SAVE_PREF, this);
            new Thread(httpRequest).start();
        } else {

            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive the back key event handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the back key's release. Returning true consumes the event, so the
                // activity does not also handle it.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
                    fragmentTransaction.replace(R.id.container, candidateProfileFragment);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
    }
}
