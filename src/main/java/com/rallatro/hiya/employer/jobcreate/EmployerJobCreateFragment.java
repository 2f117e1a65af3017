/*
 * Builds and submits an employer's job position form: title, skills, location, maximum salary and
 * work type, with autocomplete fed by position titles and skills fetched from the server.
 * onActivityCreated requests the titles (request code 1) and the skills (2). Their replies refill
 * parallel name and id lists, which validation and getSkill use to turn typed text into server
 * ids. See Matches creates the position (13), or edits it (16) once a position id is held, then
 * looks up candidates (10) and either shows a message or opens the candidate matches screen.
 * Invite Candidates passes a purchase check, then adds (21) or edits (22) an invite position and
 * opens the ready-to-invite screen. Form values live in fields, are mirrored into the
 * RegistrationVO singleton, and every reply comes back to onResponse keyed by its request code.
 */
package com.rallatro.hiya.employer.jobcreate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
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
import com.rallatro.hiya.employer.candidatematches.CandidateDataUsingOption;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.registration.RegistrationVO;
import com.rallatro.hiya.employer.settingpassword.PositionAdapter;
import com.rallatro.hiya.employer.settingpassword.PositionTitleVO;
import com.rallatro.hiya.employer.settingpassword.SkillAdapter;
import com.rallatro.hiya.employer.settingpassword.SkillsVO;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment is responsible for fetch the position title of job
 * and also responsible to show skill in autocompleteTextview.
 *
 */

public class EmployerJobCreateFragment extends BaseFragment implements View.OnClickListener, HttpCallback, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Request code passed to startActivityForResult in displayLocationSearchBar and matched in
     * onActivityResult to pick out the place search result.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    // Member Variables
    private View rootView;
    /**
     * autoCompleteSkills is the fixed first skill field from the layout; the extra rows added by
     * the user are kept in allAutoComTxtViewList instead.
     */
    private AutoCompleteTextView autoCompletePostionTitle, autoCompleteSkills;

    private RelativeLayout layoutProgress;
    private RelativeLayout layoutAddSkills,layoutProgressForInvite;
    private EditText edtViewLocation;
    private EditText edtViewSalary;
    private SeekBar seekBarMaxSalary;
    private Button btnSeeMatches,btnInviteCandidates;
    private PositionAdapter positionAdapter;
    private SkillAdapter skillAdapter;
    private LayoutInflater inflater;
    private LinearLayout layoutSkills;
    /**
     * Four work-type checkboxes that onClick keeps mutually exclusive, so at most one is checked
     * after any click.
     */
    private CheckBox radioBtnFullTime, radioBtnParTime, radioBtnCasual, radioBtnContract;
    private TextView txtViewHeaderOne, txtViewHeaderTwo, txtViewSkillsLabel, txtViewSalaryLabel, txtViewWorkTypeLabel, txtViewAddSkill;
    private boolean isFullTimeChecked = false;
    private boolean isPartTimeChecked = false;
    private boolean isCasualChecked = false;
    private boolean isContractChecked = false;
    private boolean isSkillSelected = false;
    private TextView txtViewProgressIndicator;
    private ProgressBar progressBar,progressBarForInvite;
    private ProgressBar progressBar1;
    /**
     * Salary in thousands last applied by the seek bar or the salary field. It starts at 60, is
     * what the field shows as a raw number when it gains focus, and is what setJobCreateData
     * stores as the max salary.
     */
    private int currentSalary = 60;
    /**
     * Index in allAutoComTxtViewList of the later duplicate found by areSkillsDistinct.
     */
    private int autoCompleteTxtPos = 0;
    /**
     * Extra skill rows in the order createSkills added them. The index written by
     * areSkillsDistinct and read by validate refers to this order, which is also the on-screen
     * order in layoutSkills.
     */
    private List<AutoCompleteTextView> allAutoComTxtViewList = new ArrayList<AutoCompleteTextView>();
    /**
     * skillArrayList and skillIdArrayList are parallel: the name at index i has its id at the same
     * index. Both are refilled by handleSkillsResponse, and typed text is matched against the
     * names by exact, case-sensitive equality.
     */
    private ArrayList<String> skillArrayList = new ArrayList<String>();
    private ArrayList<String> skillIdArrayList = new ArrayList<String>();
    /**
     * Parallel title and id lists refilled by handlePositionTitleResponse; checkPositionTitle
     * finds the id by an exact match on the trimmed title.
     */
    private ArrayList<String> posTitleArrayList = new ArrayList<String>();
    private ArrayList<String> posTitleIdArrayList = new ArrayList<String>();
    /**
     * salary stays "" until the bar is dragged or a salary is typed. jobLat, jobLng and jobState
     * come from the last place search.
     */
    private String jobLat = "", jobLng = "", salary = "", jobState = "", workType = "", jobTitleID = "", positionID = "";
    /**
     * True on the invite path and false on the See Matches path. The create and edit requests add
     * is_invited=1 while it is set.
     */
    private boolean isInvitedButtonClicked = false;
    /**
     * Set once a position is created or a candidate-lookup reply carries display_msg.
     */
    private boolean isEditPosition = false;
    /**
     * Last position parsed by setPositionDetails from a candidate-lookup reply.
     */
    private PositionSearchVO positionSearchVO = null;
    /**
     * Title objects in server order; the title dropdown's item position is used as an index into
     * this list.
     */
    private ArrayList<PositionTitleVO> titleVOArrayList;
    /**
     * Request parameters. Each request builder replaces this with a new map before filling it, so
     * an earlier request's keys never carry over.
     */
    private HashMap<String, String> params;
    /**
     * Skill objects in server order; the skill dropdowns index into this list on item click to
     * read the master id.
     */
    private List<SkillsVO> skillsVOList;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // mContext is used throughout for strings, dialogs, network checks and requests, so it
        // must be set before onCreateView and onActivityCreated run.
        this.mContext = mContext;
    }


    // Lifi Cycle Method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built once and cached. When onCreateView runs again, the same view comes
        // back with its typed values, added skill rows and listeners, and init is not run a second
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.employer_job_create_layout, container, false);
            init();
            setListeners();
            // setSalary only installs the seek bar listener, so it must come after init has found
            // seekBarMaxSalary and edtViewSalary.
            setSalary();
            setTypeface();
            return rootView;
        }
        return rootView;
    }

    // Helper Methods

    private void init() {
        // Pan mode shifts the window to keep the focused field above the keyboard instead of
        // resizing it. The setting applies to the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflater = LayoutInflater.from(mContext);
        autoCompletePostionTitle = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompletePostionTitle);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.employer_skills_add_layout, null, false);
        TextView autoCompleteSkills = (TextView) linearLayout.findViewById(R.id.autoCompleteSkills);
        setTypeface(autoCompleteSkills, getString(R.string.font_helvetica_neue));
        this.autoCompleteSkills = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteSkills);
        layoutAddSkills = (RelativeLayout) rootView.findViewById(R.id.layoutAddSkills);
        edtViewLocation = (EditText) rootView.findViewById(R.id.edtViewLocation);
        seekBarMaxSalary = (SeekBar) rootView.findViewById(R.id.seekBarMaxSalary);
        btnSeeMatches = (Button) rootView.findViewById(R.id.btnSeeMatches);
        btnInviteCandidates = (Button) rootView.findViewById(R.id.btnInviteCandidates);
        layoutSkills = (LinearLayout) rootView.findViewById(R.id.layoutSkills);
        edtViewSalary = (EditText) rootView.findViewById(R.id.edtViewSalary);
        radioBtnFullTime = (CheckBox) rootView.findViewById(R.id.radioBtnFullTime);
        radioBtnParTime = (CheckBox) rootView.findViewById(R.id.radioBtnParTime);
        radioBtnCasual = (CheckBox) rootView.findViewById(R.id.radioBtnCasual);
        radioBtnContract = (CheckBox) rootView.findViewById(R.id.radioBtnContract);
        txtViewHeaderOne = (TextView) rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = (TextView) rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewSkillsLabel = (TextView) rootView.findViewById(R.id.txtViewSkillsLabel);
        txtViewSalaryLabel = (TextView) rootView.findViewById(R.id.txtViewSalaryLabel);
        txtViewWorkTypeLabel = (TextView) rootView.findViewById(R.id.txtViewWorkTypeLabel);
        txtViewAddSkill = (TextView) rootView.findViewById(R.id.txtViewAddSkill);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        layoutProgress = (RelativeLayout) rootView.findViewById(R.id.layoutProgress);
        layoutProgressForInvite = (RelativeLayout) rootView.findViewById(R.id.layoutProgressForInvite);
        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBarForInvite = (ProgressBar) rootView.findViewById(R.id.progressBarForInvite);
        txtViewProgressIndicator = (TextView) rootView.findViewById(R.id.txtViewProgressIndicator);
        // Offsets of 30 pixels push the suggestion dropdowns slightly below their fields.
        this.autoCompleteSkills.setDropDownVerticalOffset(30);
        autoCompletePostionTitle.setDropDownVerticalOffset(30);
        // The response handlers clear and refill these lists. They must exist before the replies
        // requested in onActivityCreated arrive, and that method runs after onCreateView.
        titleVOArrayList = new ArrayList<PositionTitleVO>();
        skillsVOList = new ArrayList<>();
    }

    private void setListeners() {
        btnSeeMatches.setOnClickListener(this);
        btnInviteCandidates.setOnClickListener(this);
        edtViewLocation.setOnClickListener(this);
        autoCompletePostionTitle.setOnClickListener(this);
        layoutAddSkills.setOnClickListener(this);
        radioBtnFullTime.setOnClickListener(this);
        radioBtnParTime.setOnClickListener(this);
        radioBtnCasual.setOnClickListener(this);
        radioBtnContract.setOnClickListener(this);
        // A threshold of 1 makes suggestions appear after the first typed character.
        autoCompletePostionTitle.setThreshold(1);
        autoCompletePostionTitle.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
        autoCompleteSkills.setThreshold(1);
        autoCompleteSkills.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));

        // The tag holds the picked id, but getSkill finds skill ids by matching the field text
        // against skillArrayList, not by reading this tag.
        autoCompleteSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked skill's master id is stored in the view tag.
                autoCompleteSkills.setTag(skillsVOList.get(position).getSkillMasterId());
            }
        });
        autoCompletePostionTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // jobTitleID is written here from the picked suggestion and mirrored into
                // RegistrationVO. checkPositionTitle also sets it for a typed listed title.
                jobTitleID = titleVOArrayList.get(position).getJobID();
                RegistrationVO.getInstance().setPositionTitleID(titleVOArrayList.get(position).getJobID());

            }
        });
        // Both gaining and losing focus go to setSalaryToEditext. On gain it shows the raw number
        // for editing; on loss it parses, clamps and formats it.
        edtViewSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSalaryToEditext();
            }
        });
        edtViewSalary.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or Done ends salary entry by clearing focus, which fires the focus
                // listener that parses the value. Returning false leaves the default editor-action
                // handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    clearEdtSalaryFocus();
                }
                return false;
            }
        });
    }

    // Method which is responsible to set proper typeface to views
    private void setTypeface() {
        // Applies the font named by R.string.font_helvetica_neue to the fixed views. Skill rows
        // added later get the same font in createSkills.
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompletePostionTitle, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompleteSkills, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderOne, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSkillsLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSalaryLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewWorkTypeLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAddSkill, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompleteSkills, getString(R.string.font_helvetica_neue));
        setTypeface(btnSeeMatches, getString(R.string.font_helvetica_neue));
        setTypeface(btnInviteCandidates, getString(R.string.font_helvetica_neue));
    }

    // Touch handler which clears focus from the salary EditText
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching anywhere while the salary field is focused commits the typed salary through the
        // focus listener. Returning true consumes the touch in every case, whether or not the
        // field had focus.
        if (edtViewSalary.hasFocus()) {
            clearEdtSalaryFocus();
        }
        return true;

    }

    // Helper method to clear focus of salary edittext and hide the keyboard
    private void clearEdtSalaryFocus() {
        // Clearing focus runs setSalaryToEditext through the focus listener before the keyboard is
        // hidden, so the typed value is parsed first.
        edtViewSalary.clearFocus();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Handle onClick event
        switch (v.getId()) {
            // By the time onClick runs, the checkbox has already toggled, so isChecked reports the
            // new state. Checked stores code "1" in both workType and RegistrationVO; unchecked
            // clears both to "". The other three boxes are then unchecked, which makes the group
            // behave like radio buttons that can also be cleared.
            case R.id.radioBtnFullTime:
                if (!radioBtnFullTime.isChecked()) {
                    RegistrationVO.getInstance().setJobType("");
                    workType = "";
                    isFullTimeChecked = false;
                } else {
                    RegistrationVO.getInstance().setJobType("1");
                    isFullTimeChecked = true;
                    workType = "1";
                }
                radioBtnParTime.setChecked(false);
                radioBtnCasual.setChecked(false);
                radioBtnContract.setChecked(false);
                break;
            // Part time follows the same pattern with code "2".
            case R.id.radioBtnParTime:
                if (!radioBtnParTime.isChecked()) {
                    RegistrationVO.getInstance().setJobType("");
                    isPartTimeChecked = false;
                    workType = "";
                } else {
                    RegistrationVO.getInstance().setJobType("2");
                    isPartTimeChecked = true;
                    workType = "2";
                }
                radioBtnFullTime.setChecked(false);
                radioBtnCasual.setChecked(false);
                radioBtnContract.setChecked(false);
                break;
            // Casual follows the same pattern with code "3".
            case R.id.radioBtnCasual:
                if (!radioBtnCasual.isChecked()) {
                    RegistrationVO.getInstance().setJobType("");
                    isCasualChecked = false;
                    workType = "";
                } else {
                    RegistrationVO.getInstance().setJobType("3");
                    isCasualChecked = true;
                    workType = "3";
                }
                radioBtnFullTime.setChecked(false);
                radioBtnParTime.setChecked(false);
                radioBtnContract.setChecked(false);
                break;
            // Contract uses code "4". An empty workType is sent as job_type "0" by the edit
            // requests and is left out by the create requests.
            case R.id.radioBtnContract:
                if (!radioBtnContract.isChecked()) {
                    RegistrationVO.getInstance().setJobType("");
                    isContractChecked = false;
                    workType = "";
                } else {
                    RegistrationVO.getInstance().setJobType("4");
                    isContractChecked = true;
                    workType = "4";
                }
                radioBtnFullTime.setChecked(false);
                radioBtnParTime.setChecked(false);
                radioBtnCasual.setChecked(false);
                break;
            case R.id.layoutAddSkills:
                // Each tap appends one more skill row below the existing ones.
                createSkills();
                break;
            case R.id.edtViewLocation:
                clearEdtSalaryFocus();
                // With a location already entered, a small dialog offers edit, clear or cancel;
                // with none, the place search opens directly.
                if (edtViewLocation.getText().toString().trim().length() > 0) {
                    dialogLocationEdit();
                } else {
                    displayLocationSearchBar();
                }
                break;
            case R.id.btnSeeMatches:
                // After validate passes here, handleButtonClick runs validate again on the create
                // path, so a passing form shows no dialog from either call.
                if (validate()) {
                    isInvitedButtonClicked = false;
                    // Mirrors location, salary, skills and title into RegistrationVO before any
                    // request is sent.
                    setJobCreateData();
                    handleButtonClick();
                }
                break;
            case R.id.btnInviteCandidates:
                // validateForInvite needs more fields than validate. The purchase flag is read
                // from shared preferences and defaults to false. Without a purchase the unlock
                // dialog appears and no request is sent; onInAppPurchased sends it later.
                // inviteClicked is set in RegistrationVO before the purchase check, so it is set
                // even when the unlock dialog appears.
                if (validateForInvite()) {
                    isInvitedButtonClicked = true;
                    RegistrationVO.getInstance().setInviteClicked(true);
                    if (SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM,false)){
                        isInvitedButtonClicked = true;
                        RegistrationVO.getInstance().setInviteClicked(true);
                        if (isEditPosition) {
                            sendRequestForEditInvitePos();
                        } else {
                            sendRequestForAddInvitePos();
                        }
                    }else {

                        showDialogForUnlockFeature();
                    }

                }
                break;
        }
    }

    // *************************************************************************************
    // Method name : areSkillsDistinct()
    // Description : This method is responsible to check for duplicate skills.
    // Return type : boolean
    // *************************************************************************************
    private boolean areSkillsDistinct() {
        // Builds one list from the main skill field (only when it is not blank) followed by the
        // text of every added row, empty rows included. It then compares every pair
        // case-insensitively and stops at the first match whose text is not empty, so repeated
        // empty rows never count as duplicates. Texts are compared untrimmed, so a trailing space
        // makes two otherwise equal entries differ.
        List<String> skillList = new ArrayList<String>();
        if (autoCompleteSkills.getText().toString().trim().length() > 0) {
            skillList.add(autoCompleteSkills.getText().toString());
        }
        // index in skillList of the first added skill view
        int firstAddedSkillIndex = skillList.size();
        if (allAutoComTxtViewList.size() > 0) {
            for (int i = 0; i < allAutoComTxtViewList.size(); i++) {
                skillList.add(allAutoComTxtViewList.get(i).getText().toString());
            }
        }
        if (skillList.size() > 0) {
            for (int i = 0; i < skillList.size(); i++) {
                if (i + 1 < skillList.size()) {
                    for (int j = i + 1; j < skillList.size(); j++) {
                        if (skillList.get(i).equalsIgnoreCase(skillList.get(j))) {
                            if (!skillList.get(i).equalsIgnoreCase("")) {
                                // Converts the list index back to a row index. Example: main field
                                // "Java" and rows ["SQL", "java"] give the list ["Java", "SQL",
                                // "java"] and firstAddedSkillIndex 1. The match is i=0, j=2, so
                                // autoCompleteTxtPos = 1, the second row. Since j > i and the main
                                // field can only sit at index 0, j always lands on an added row.
                                autoCompleteTxtPos = j - firstAddedSkillIndex;
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    // Sends the request to edit the position created for inviting candidates
    private void sendRequestForEditInvitePos() {
        // Edit-invite request, used when the invite flow follows a position already created
        // (isEditPosition). Its progress shows on progressBar rather than the invite overlay.
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            // A title matching a listed one is sent as its id (checkPositionTitle also sets
            // jobTitleID); any other text is sent as the raw typed title.
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else {
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            }
            if (!salary.equalsIgnoreCase("")) {
                // A salary of "20", the seek bar's bottom that the field shows as "-", is sent as
                // max_salary "0". An empty salary leaves the key out.
                if (salary.equalsIgnoreCase("20")) {
                    params.put("max_salary", "0");
                } else {
                    params.put("max_salary", salary);
                }

            }
            if (!getSkill().equalsIgnoreCase("")) {
                params.put("skill", getSkill());
            }
            // The location counts only when it is longer than one character. Otherwise both edit
            // requests send all four location keys as empty strings rather than leaving them out.
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            } else {
                params.put("latitude", "");
                params.put("longitude", "");
                params.put("state", "");
                params.put("position_location", "");
            }
            // With no work type chosen, the edit requests send job_type "0".
            if (!workType.equalsIgnoreCase("")) {
                params.put("job_type", workType);
            } else {
                params.put("job_type", "0");
            }
            // Request code 22 routes the reply to the matching branch of onResponse; the
            // HttpRequest runnable runs on its own new thread.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_invite_position", params, 22, this);
            new Thread(httpRequest).start();

        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    // *************************************************************************************
    // Method name : checkSkill()
    // Description : This method is responsible to check the auto complete skill text exists in the
    //  list or not
    // Return type : boolean
    // *************************************************************************************
    private boolean checkSkill() {
        boolean isSelectedFromList = false;
        if (autoCompleteSkills.getText().toString().trim().length() < 1) {
            // A blank main field counts as selected. Otherwise its trimmed text must be a listed
            // skill name. The result goes into isSkillSelected, which callers check alongside the
            // return value.
            isSkillSelected = true;
        } else {
            if (skillArrayList.contains(autoCompleteSkills.getText().toString().trim())) {
                isSkillSelected = true;
            } else {
                isSkillSelected = false;
            }
        }
        // With no added rows the result is true. Otherwise any non-empty row whose raw text is not
        // a listed name gives false. All-empty rows give true, as does any set where every
        // non-empty row is listed. Example: rows ["SQL", ""] give true; rows ["Sql"] give false,
        // because matching is case-sensitive.
        if (allAutoComTxtViewList.size() > 0) {
            boolean txtViewEmpty = false;
            for (AutoCompleteTextView autoCompleteTextView : allAutoComTxtViewList) {
                if (autoCompleteTextView.getText().toString().length() > 0) {
                    txtViewEmpty = false;
                    break;
                } else {
                    isSelectedFromList = true;
                }
            }
            if (!txtViewEmpty) {
                for (AutoCompleteTextView autoCompleteTextView : allAutoComTxtViewList) {
                    String skill = autoCompleteTextView.getText().toString();
                    if (skill.length() > 0) {
                        if (skillArrayList.contains(skill)) {
                            isSelectedFromList = true;

                        } else {
                            return false;
                        }
                    }
                }
            }
        } else {
            return true;
        }
        return isSelectedFromList;
    }

    // *************************************************************************************
    // Method name : showDialog()
    // Description : This method is responsible to showing the alert dialog
    // Parameters : String msg, int itemId, boolean isNegativeButton
    // Return type : void
    // *************************************************************************************
    private void showDialog(String msg, int itemId, boolean isNegativeButton) {
        // itemId 1 gives the alert_hiya title with a yes button; any other value gives alert_sorry
        // with ok. Both buttons only dismiss the dialog.
        String title = "", positiveButton = "";
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        if (itemId == 1) {
            title = mContext.getString(R.string.alert_hiya);
            positiveButton = mContext.getString(R.string.yes);
        } else {
            title = mContext.getString(R.string.alert_sorry);
            positiveButton = mContext.getString(R.string.ok);
        }
        dialog.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (isNegativeButton) {
            dialog.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialog.create().show();
    }

    // *************************************************************************************
    // Method name : setSalary()
    // Description : This method is responsible to set salary range from 20k to 150k
    // Return type : void
    // *************************************************************************************
    private void setSalary() {
        seekBarMaxSalary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the salary here. The setProgress calls in
                // setSalaryToEditext arrive with fromUser false, so they never overwrite the typed
                // value.
                if (fromUser) {
                    int step = 150 - 20; // salary range from 20k to 150k
                    // Maps progress onto 20..150 thousand with integer division. Progress 50 gives
                    // 50*130/100 + 20 = 85; progress 1 gives 1 + 20 = 21; progress 0 gives 20;
                    // progress 100 gives 150.
                    progress = (progress * step / 100) + 20;
                    // If the salary field was focused, clearing focus first runs its parsing; the
                    // text set below then replaces whatever that wrote.
                    edtViewSalary.clearFocus();
                    // A drag or a typed entry writes salary, which every request builder reads.
                    salary = String.valueOf(progress);
                    currentSalary = progress;
                    // The display is "$150k+" at the top, "-" at the bottom and "$85k" style in
                    // between. In the bottom case salary still holds "20", which the edit requests
                    // turn into "0".
                    if (progress >= 150) {
                        edtViewSalary.setText("$" + progress + "k+");
                    } else if (progress <= 20) {
                        edtViewSalary.setText("-");
                    } else {
                        edtViewSalary.setText("$" + progress + "k");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    // *************************************************************************************
    // Method name : setSalaryToEditext()
    // Description : This method is responsible to set salary to editText on focus changed
    // Return type : void
    // *************************************************************************************
    private void setSalaryToEditext() {
        // Gaining focus swaps the formatted text for the bare number, for example "85", and moves
        // the cursor to the end so the user edits digits rather than "$85k".
        if (edtViewSalary.hasFocus()) {
            Log.e(" if hasFocus", "hasFocus");
            showKeyboard(edtViewSalary);
            edtViewSalary.setText("" + String.valueOf(currentSalary));
            edtViewSalary.setSelection(edtViewSalary.getText().toString().length());
        } else {
            Log.e(" else  hasFocus", "hasFocus");
            if (!edtViewSalary.getText().toString().trim().equalsIgnoreCase("")) {
                // An entry of ten or more characters is treated as Integer.MAX_VALUE instead of
                // being parsed, so it takes the $150k+ branch rather than overflowing int.
                // Example: "12345678901" goes straight to the clamp.
                int salaryValue = edtViewSalary.getText().toString().trim().length() >= 10 ? Integer.MAX_VALUE : Integer.parseInt(edtViewSalary.getText().toString().trim());
                if (edtViewSalary.getText().toString().trim().length() < 1) {
                    showDialogAlertPositiveButton(mContext.getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
                    edtViewSalary.setText("$" + currentSalary + "k");
                } else if (salaryValue > 150) {
                    edtViewSalary.setText("$150k+");
                    seekBarMaxSalary.setProgress(100);
                    currentSalary = 150;
                } else if (salaryValue < 20) {
                    edtViewSalary.setText("$" + currentSalary + "k");
                    hideKeyboard();
                    showDialogAlertPositiveButton(mContext.getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
                } else if (edtViewSalary.getText().toString().trim().length() >= 10) {
                    edtViewSalary.setText("$150k+");
                    seekBarMaxSalary.setProgress(100);
                    currentSalary = 150;
                } else {
                    // An in-range value is turned back into a bar position with integer division.
                    // Typed 85 gives (85-20)*100/130 = 50. Typed 100 gives 61; the field and
                    // currentSalary keep the exact 100 even though dragging the bar from 61 would
                    // yield 99.
                    int range = 150 - 20;
                    int result = Integer.parseInt(edtViewSalary.getText().toString().trim());
                    int progress = (result - 20) * 100 / range;
                    if (result >= 150) {
                        currentSalary = 150;
                        edtViewSalary.setText("$150k+");
                    } else {
                        currentSalary = result;
                        edtViewSalary.setText("$" + result + "k");
                    }
                    seekBarMaxSalary.setProgress(progress);
                }
                // salary is updated on every branch with non-empty text, so the request builders
                // always see currentSalary after an edit.
                salary = String.valueOf(currentSalary);
            } else {
                // Empty text shows a dialog and restores the previous value's text; salary stays
                // as it was.
                showDialogAlertPositiveButton(mContext.getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
                edtViewSalary.setText("$" + currentSalary + "k");
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Titles show progressBar and block touches; the skills request shows nothing. Only the
        // skills reply (or a JSON error in the titles reply) hides the spinner and re-enables
        // touch, so the spinner stays until the skills reply arrives. Both requests run each time
        // onActivityCreated runs.
        sendRequestForAllPositions();
        sendRequestForAllSkills();

    }

    /**
     * Create the skill and add into container.
     */
    private void createSkills() {
        // The main field switches to Next so the keyboard moves on from it. The new row gets focus
        // and Done, and the previous last row is switched to Next, so only the newest row shows
        // Done.
        autoCompleteSkills.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        autoCompleteSkills.clearFocus();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.employer_skills_add_layout, null, false);
        // Relies on the row layout: its first child is a LinearLayout whose second child is the
        // skill field. Reordering that layout breaks these casts.
        LinearLayout l1 = (LinearLayout) layout.getChildAt(0);
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) l1.getChildAt(1);
        autoCompleteTextView.setOnFocusChangeListener(this);
        autoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        autoCompleteTextView.requestFocus();
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setDropDownVerticalOffset(30);
        autoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
        setTypeface(autoCompleteTextView, mContext.getString(R.string.font_helvetica_neue));
        if (allAutoComTxtViewList.size() > 0) {
            allAutoComTxtViewList.get(allAutoComTxtViewList.size() - 1).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        allAutoComTxtViewList.add(autoCompleteTextView);
        // Shares the skillAdapter built by handleSkillsResponse, so every row suggests from the
        // same skill list as the main field.
        autoCompleteTextView.setAdapter(skillAdapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView.setTag(skillsVOList.get(position).getSkillMasterId());
            }
        });
        showKeyboard(autoCompleteTextView);
        // Rows are appended at the bottom of layoutSkills, in the same order as
        // allAutoComTxtViewList.
        layoutSkills.addView(layout);
    }

    /**
     * Set the job create data into VO class.
     */
    private void setJobCreateData() {
        // Stores the trimmed location, or "" when blank.
        if (edtViewLocation.getText().toString().trim().length() > 0) {
            RegistrationVO.getInstance().setJobCreateLocation(edtViewLocation.getText().toString().trim());
        } else {
            RegistrationVO.getInstance().setJobCreateLocation("");
        }
        // The max salary is stored only when the bar is not at position 0. A salary of 20, whether
        // dragged or typed (typed 20 sets progress 0), is therefore stored as "".
        if (seekBarMaxSalary.getProgress() != 0) {
            RegistrationVO.getInstance().setMaxSalary(String.valueOf(currentSalary));
        } else {
            RegistrationVO.getInstance().setMaxSalary("");
        }
        String skills = getSkill();
        if (!skills.equalsIgnoreCase("")) {
            RegistrationVO.getInstance().setJobCreateSkills(skills);
        } else {
            RegistrationVO.getInstance().setJobCreateSkills("");
        }
        // A typed title that is not listed is stored as text. For a listed title,
        // checkPositionTitle only updates jobTitleID; RegistrationVO receives the title id only
        // from the dropdown click listener.
        if (!checkPositionTitle()) {
            RegistrationVO.getInstance().setPositionTitle(autoCompletePostionTitle.getText().toString().trim());
        }
        hideKeyboard();
    }

    /**
     * Responsible to handle the click events events.Depending upon condition it decide whether to edit or add position title
     */
    private void handleButtonClick() {
        // The edit path only checks that the title is not blank, while the create path runs the
        // full validate again.
        if (isEditPosition) {
            if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(mContext.getString(R.string.emp_enter_pos_title));
            } else {
                sendRequestForEditPosition();
            }
        } else {
            if (validate()) {
                sendRequestForCreatePosition();
            }
        }

    }

    /**
     * method which is responsible to call the position create webservice
     */
    private void sendRequestForCreatePosition() {
        // Create request with code 13. Optional keys are added only when set, with no
        // empty-location or job_type "0" defaults, and salary "20" is sent as it is.
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.creating_pos));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            if (!salary.equalsIgnoreCase("")) {
                params.put("max_salary", salary);
            }
            if (!getSkill().equalsIgnoreCase("")) {
                params.put("skill", getSkill());
            }
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            }
            if (!workType.equalsIgnoreCase("")) {
                params.put("job_type", workType);
            }
            // is_invited is added only on the invite path, where isInvitedButtonClicked is true.
            if (isInvitedButtonClicked) {
                params.put("is_invited", "1");
            }
            // checkPositionTitle sets jobTitleID to the id of the typed listed title.
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else {
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            }
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_new_position", params, 13, this);
            new Thread(httpRequest).start();

        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Edits the position whose id came from the create reply (code 13), and sends every location
     * and job type key, with empty or "0" defaults. The reply comes back as code 16.
     */
    private void sendRequestForEditPosition() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.editing_pos));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else {
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            }
            if (!salary.equalsIgnoreCase("")) {
                if (salary.equalsIgnoreCase("20")) {
                    params.put("max_salary", "0");
                } else {
                    params.put("max_salary", salary);
                }

            }
            if (!getSkill().equalsIgnoreCase("")) {
                params.put("skill", getSkill());
            }
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            } else {
                params.put("latitude", "");
                params.put("longitude", "");
                params.put("state", "");
                params.put("position_location", "");
            }
            if (!workType.equalsIgnoreCase("")) {
                params.put("job_type", workType);
            } else {
                params.put("job_type", "0");
            }
            if (isInvitedButtonClicked) {
                params.put("is_invited", "1");
            }
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_position_details", params, 16, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Shows the full overlay with a status message; stopProgressBar hides it again through
     * hideProgressLayout.
     */
    private void showProgressLayout(String msg) {
        layoutProgress.setVisibility(View.VISIBLE);
        progressBar1.setVisibility(View.VISIBLE);
        txtViewProgressIndicator.setText(msg);
    }

    /**
     * This method used to get the skills from the views to send to server
     *
     * @return
     */
    private String getSkill() {
        // Joins the ids of listed skills with commas: main field first, then the rows in order.
        // Unlisted or empty entries are skipped, and indexOf picks the first id when a name
        // appears twice in the server list. Rows are matched untrimmed, while the main field is
        // trimmed.
        StringBuffer buffer = new StringBuffer("");
        if (autoCompleteSkills.getText().toString().trim().length() > 0 && skillArrayList.contains(autoCompleteSkills.getText().toString().trim())) {
            buffer.append(skillIdArrayList.get(skillArrayList.indexOf(autoCompleteSkills.getText().toString().trim())));
            buffer.append(",");
        }
        if (allAutoComTxtViewList.size() > 0) {
            for (int i = 0; i < allAutoComTxtViewList.size(); i++) {
                AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(i);
                String skill = autoCompleteTextView.getText().toString();
                if (skill.length() > 0 && skillArrayList.contains(skill)) {
                    buffer.append(skillIdArrayList.get(skillArrayList.indexOf(skill)));
                    // A comma follows a row id only when the row is not the last, and the main
                    // field always adds one. At most one trailing comma is left, and it is
                    // stripped below. Example: main "Java" (id 5) and rows ["SQL" (id 7), ""]
                    // build "5,7,", which returns "5,7".
                    if (i < allAutoComTxtViewList.size() - 1) {
                        buffer.append(",");
                    }

                }
            }
        }
        String skillId;
        if (buffer.length() > 0) {
            if (buffer.charAt(buffer.length() - 1) == ',') {
                skillId = buffer.substring(0, buffer.length() - 1);
            } else {
                skillId = buffer.toString();
            }
        } else {
            skillId = "";
        }
        return skillId;
    }

    /**
     * Method is responsible to validate the employer Data while sending the request to server
     *
     * @return boolean
     */
    private boolean validate() {
        // Checks run in order (title, skills from the list, distinct skills), and only the first
        // failure's dialog is shown.
        if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.emp_enter_pos_title));
            return false;
        }
        // checkSkill runs first and refreshes isSkillSelected before it is read; when checkSkill
        // returns false, the second operand is not evaluated.
        if (!checkSkill() || !isSkillSelected) {
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.select_skill_from_list));
            return false;
        }
        if (!areSkillsDistinct()) {
            // Empties and focuses the added row holding the later duplicate, as chosen by
            // areSkillsDistinct.
            AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(autoCompleteTxtPos);
            autoCompleteTextView.setText("");
            autoCompleteTextView.requestFocus();
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.duplicate_skill));
            return false;
        }
        return true;
    }

    /**
     * This method is responsible to show dialog for position saved successfully.
     *
     * @param message
     */
    private void showDialogForInvite(String message, int reqCode) {
        // Request code 2 uses the alert_invite_generated title and makes OK run setJobCreateData.
        // Any other code uses alert_hiya, and OK only dismisses.
        int actionType = 0;
        String title = "";
        if (reqCode == 2) {
            actionType = 3;
            title = mContext.getString(R.string.alert_invite_generated);
        } else title = mContext.getString(R.string.alert_hiya);
        final int action = actionType;
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action == 3) {
                    setJobCreateData();
                }
            }
        });
        dialog.create().show();
    }

    /**
     * Stricter than validate: title, location and a work type are required, each failing with the
     * same enter_more_info message. The work type is read from RegistrationVO, where the
     * checkboxes store it, and the same skill checks follow.
     */
    private boolean validateForInvite() {
        if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.enter_more_info));
            return false;
        }
        if (edtViewLocation.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.enter_more_info));
            return false;
        }
        if (RegistrationVO.getInstance().getJobType().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.enter_more_info));
            return false;
        }
        if (!checkSkill() || !isSkillSelected) {
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.select_skill_from_list));
            return false;
        }
        if (!areSkillsDistinct()) {
            AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(autoCompleteTxtPos);
            autoCompleteTextView.setText("");
            autoCompleteTextView.requestFocus();
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.duplicate_skill));
            return false;
        }
        return true;
    }

    /**
     * Here, checking whether the position title has already exists in the list.
     *
     * @return boolean
     */
    private boolean checkPositionTitle() {
        // A blank title returns true without touching jobTitleID. A listed title sets jobTitleID
        // and returns true. Anything else returns false, so callers must call this before reading
        // jobTitleID.
        if (autoCompletePostionTitle.getText().toString().trim().length() > 0) {
            if (posTitleArrayList.contains(autoCompletePostionTitle.getText().toString().trim())) {
                jobTitleID = posTitleIdArrayList.get(posTitleArrayList.indexOf(autoCompletePostionTitle.getText().toString().trim()));
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * method is responsible to show the location search bar.
     */
    private void displayLocationSearchBar() {
        // mContext must be a FragmentActivity. The search opens as an overlay limited to regions
        // and returns id, name, address and coordinates, which onActivityResult receives under
        // PLACE_AUTOCOMPLETE_REQUEST_CODE.
        FragmentActivity fragmentActivity = (FragmentActivity) mContext;
        List<Place.Field> fieldList = Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.ADDRESS, Place.Field.LAT_LNG);
        Intent searchIntent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fieldList).setTypeFilter(TypeFilter.REGIONS).build(fragmentActivity);
        startActivityForResult(searchIntent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    //activity result for the location search and call setjoblocation with correct place object
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled search does nothing. On an error the status is read but not acted on, so the
        // location stays as it was.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(intent);
                setJobSearchLocation(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(intent);
            }
        }
    }

    /**
     * method is responsible to set the job search location submitted from
     * location search and get the region from geocoder to get state form the latitude and
     * longitude
     *
     * @param place
     */
    private void setJobSearchLocation(Place place) {
        LatLng latLng = place.getLatLng();
        List<Address> addresses;
        // The formatted address goes into the location field, and the coordinates go into both the
        // jobLat and jobLng fields and RegistrationVO.
        edtViewLocation.setText(place.getAddress());
        RegistrationVO.getInstance().setJobSearchLat(String.valueOf(latLng.latitude));
        RegistrationVO.getInstance().setJobSearchLng(String.valueOf(latLng.longitude));
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        jobLat = String.valueOf(latLng.latitude);
        jobLng = String.valueOf(latLng.longitude);
        try {
            // Asks the geocoder for at most one address at these coordinates and takes its admin
            // area as the state. With no result or an IOException, jobState keeps its previous
            // value.
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                jobState = addresses.get(0).getAdminArea();
                RegistrationVO.getInstance().setJobSearchState(addresses.get(0).getAdminArea());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send the request for all position titles and the response will get in onResponse callback.
     */
    private void sendRequestForAllPositions() {
        // Titles request with an empty parameter map and code 1; it shows progressBar and blocks
        // touches until the skills reply stops them.
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            HashMap<String, String> map = new HashMap<>();
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_search_position", map, 1, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    private void sendRequestForAllSkills() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            // Skills request filtered by skill_type "0", with code 2 and no spinner of its own.
            map.put("skill_type", "0");
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_skills", map, 2, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * method is responsible to send request for new candidate with pos id.
     * @param posID
     */
    private void sendRequestForGetNewCandidates(String posID) {
        // Candidate lookup for one position id with code 10. The overlay shows the searching
        // message until the reply's stopProgressBar.
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.searching_matches));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", posID);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_users_by_positionId", params, 10, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    private void stopProgressBar() {
        // Posting through handler lets this be called from any thread. It hides both progress
        // indicators and re-enables touch.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                hideProgressLayout();
                allowToTouchViews();
            }
        });
    }

    private void hideProgressLayout() {
        layoutProgress.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(final String response, final int requestCode) {
        Log.e("Response All", "res is" + response + HttpRequest.statusCode);
        // The status is read from the static HttpRequest.statusCode. A 500 or a null body ends in
        // the server_not_reachable dialog; any other reply is dispatched by request code, with
        // JSON parsing and view work posted to handler.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                Log.e("Pos titles response", response);
                // A titles reply with status 1 refills the title list. A successful reply does not
                // stop the spinner; the skills reply does that.
                if (requestCode == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    handlePositionTitleResponse(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 2) {
                    // The skills reply stops the spinner started by the titles request, then
                    // parses the list on the handler thread.
                    stopProgressBar();
                    // All skills response
                    Log.e("Skills response", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    handleSkillsResponse(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 13) {
                    // Create new position response
                    Log.e("Create pos response", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success the position is flagged in preferences and its id
                                // kept. isEditPosition switches later See Matches taps to the edit
                                // request, and candidates are fetched at once. Any other status
                                // shows nothing, and the spinner has already been hidden.
                                if (jsonObject.getInt("status") == 1) {
                                    SharedPreferenceUtil.putValue("isposition_exists", true);
                                    positionID = jsonObject.getJSONArray("response_array").getJSONObject(0).getString("position_id");
                                    isEditPosition = true;
                                    sendRequestForGetNewCandidates(jsonObject.getJSONArray("response_array").getJSONObject(0).getString("position_id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });

                } else if (requestCode == 10){
                    Log.e("Candidate matched", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // Parsed before the branches, so this.positionSearchVO is
                                    // refreshed for every status-1 reply.
                                    setPositionDetails(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                    // A display_msg reply keeps the user on this screen: it marks
                                    // the position as editable, empties the shared candidate list,
                                    // stores the position and shows the server's message.
                                    if (jsonObject.has("display_msg")) {
                                        isEditPosition = true;
                                        if (CandidateMatchedVO.candidateArrayList != null) {
                                            CandidateMatchedVO.candidateArrayList.clear();
                                        }
                                        setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                        showDialogAlertPositiveButton(mContext.getString(R.string.alert_sorry), jsonObject.getString("display_msg"));
                                    } else {
                                        // An empty candidate_data array shows the no_matched
                                        // dialog and empties the shared candidate list without
                                        // storing the position.
                                        if (jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data").length() < 1) {
                                            showDialogAlertPositiveButton(mContext.getString(R.string.alert_sorry), mContext.getString(R.string.no_matched));
                                            if (CandidateMatchedVO.candidateArrayList != null) {
                                                CandidateMatchedVO.candidateArrayList.clear();
                                            }
                                        } else {
                                            // With candidates, the position and candidate data are
                                            // stored for the next screen, which opens with
                                            // isInvitedOptionSelected false.
                                            BaseActivity.menuBtnSelectedId = 0;
                                            setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                            CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 0);
                                            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                                            Bundle bundle = new Bundle();
                                            // invited_code is compared with the text "null"
                                            // because JSONObject.getString returns "null" for a
                                            // JSON null value.
                                            if (!jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invited_code").equalsIgnoreCase("null")) {
                                                bundle.putBoolean("isInvitedCandidate", true);
                                            } else {
                                                bundle.putBoolean("isInvitedCandidate", false);
                                            }
                                            bundle.putBoolean("isInvitedOptionSelected", false);
                                            candidateMatchesFragment.setArguments(bundle);
                                            // The matches screen replaces this one and is added to
                                            // the back stack, so back returns here with the cached
                                            // rootView.
                                            fragmentManager.beginTransaction().replace(R.id.container, candidateMatchesFragment).addToBackStack(null).commit();
                                            initEmployerDrawer();
                                        }
                                    }
                                } else {
                                    // Any status other than 1 shows the server's message.
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 16) {
                    Log.e("Edit pos response", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // After an edit the candidates are fetched using the position
                                    // id that the edit reply returns.
                                    sendRequestForGetNewCandidates(jsonObject.getJSONObject("response_dict").getString("position_id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 21) {
                    // Add invite position response
                    stopProgressBar();
                    // The add-invite reply hides both the normal progress and the invite overlay
                    // that sendRequestForAddInvitePos showed.
                    showHideProgressLayoutForInvite(false);
                        Log.e("Add pos for invite res:", response);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("status") == 1) {
                                       // On success the ready-to-invite screen replaces this one;
                                       // otherwise the server's message is shown.
                                       navigateToReadyToInvite();

                                    } else {
                                        showDialogAlertPositiveButton(jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    stopProgress();
                                }
                            }
                        });

                }else if (requestCode == 22){
                    // Edit invite position response come here
                    stopProgressBar();
                    Log.e("Edit invite pos res:", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    navigateToReadyToInvite();

                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                }
            } else {
                // A null body also posts stopProgressBar, so the progress indicators and touch
                // blocking are cleared before the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressBar();
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressBar();
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }

    }

    /**
     * Handle the responses for the skill.
     *
     * @param object
     */
    private void handleSkillsResponse(JSONObject object) {

        try {
            // Clears the three skill lists and refills them in server order, keeping name, id and
            // object at the same index. If a key is missing, the lists stay partly filled and the
            // adapter is not replaced.
            JSONArray jsonArray = object.getJSONArray("response_array");
            skillArrayList.clear();
            skillIdArrayList.clear();
            skillsVOList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject skillObj = jsonArray.getJSONObject(i);
                SkillsVO skillsVO = new SkillsVO();
                skillsVO.setSkillType(skillObj.getString("skill_type"));
                skillsVO.setSkillName(skillObj.getString("skill_name"));
                skillsVO.setSkillMasterId(skillObj.getString("skill_master_id"));
                skillArrayList.add(skillObj.getString("skill_name"));
                skillIdArrayList.add(skillsVO.getSkillMasterId());
                skillsVOList.add(skillsVO);
            }

            // The new adapter is set only on the main field. Rows created later pick it up in
            // createSkills; rows created earlier keep the adapter they had.
            skillAdapter = new SkillAdapter(mContext, skillsVOList);
            autoCompleteSkills.setAdapter(skillAdapter);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Handle the response of the position title.
     *
     * @param jsonObject
     */
    private void handlePositionTitleResponse(JSONObject jsonObject) {
        try {
            // Clears and refills the title name, id and object lists in the same order, so the
            // dropdown position, the name index and the id index all line up.
            JSONArray jsonArray = jsonObject.getJSONArray("response_array");
            posTitleArrayList.clear();
            posTitleIdArrayList.clear();
            titleVOArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject positionJobject = jsonArray.getJSONObject(i);
                PositionTitleVO positionTitleVO = new PositionTitleVO();
                positionTitleVO.setJobID(positionJobject.getString("job_title_id"));
                positionTitleVO.setJobTitle(positionJobject.getString("job_title"));
                positionTitleVO.setJobTotal(positionJobject.getString("Total"));
                posTitleArrayList.add(positionJobject.getString("job_title"));
                posTitleIdArrayList.add(positionTitleVO.getJobID());
                titleVOArrayList.add(positionTitleVO);
            }
            positionAdapter = new PositionAdapter(mContext, titleVOArrayList);
            autoCompletePostionTitle.setAdapter(positionAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The focus listener on added skill rows does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. Back is handled on
        // ACTION_UP by goToBackWithoutLoggingScreen and consumed; every other key passes on. The
        // listener is set again on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBackWithoutLoggingScreen();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Parses position_data into a new PositionSearchVO and keeps it in this.positionSearchVO.
     * Values equal to "null", and a max_salary of "0", are skipped. A JSONException partway
     * through leaves the field unchanged, though the position id may already be saved in
     * preferences.
     */
    private void setPositionDetails(JSONObject jsonObject) {
        PositionSearchVO positionSearchVO = new PositionSearchVO();
        try {
            positionSearchVO.setJobTitle(jsonObject.getString("job_title"));
            positionSearchVO.setPositionID(Integer.parseInt(jsonObject.getString("position_id")));
            // Only the last comma-separated part of "position" is kept: "12,34" gives "34", and
            // text without commas is kept whole.
            String[] split = jsonObject.getString("position").split(",");
            if (split.length > 1) {
                positionSearchVO.setPosition(split[split.length - 1]);
            } else {
                positionSearchVO.setPosition(jsonObject.getString("position"));
            }
            positionSearchVO.setSkillName(jsonObject.getString("skill_name"));
            SharedPreferenceUtil.putValue("posid", jsonObject.getString("position_id"));
            SharedPreferenceUtil.save();
            if (!jsonObject.getString("shortlistname_company").equalsIgnoreCase("null")) {
                positionSearchVO.setShortListName(jsonObject.getString("shortlistname_company"));
            }
            if (!jsonObject.getString("skill_id").equalsIgnoreCase("null")) {
                positionSearchVO.setSkillIds(jsonObject.getString("skill_id"));
            }
            if (!jsonObject.getString("availability").equalsIgnoreCase("null")) {
                positionSearchVO.setCandidateAvailablity(jsonObject.getString("availability"));
            }
            if (!jsonObject.getString("job_type").equalsIgnoreCase("null")) {
                positionSearchVO.setJobType(jsonObject.getString("job_type"));
            }
            if (!jsonObject.getString("invited_code").equalsIgnoreCase("null")) {
                positionSearchVO.setInviteCode(jsonObject.getString("invited_code"));
            }
            if (!jsonObject.getString("creation_at").equalsIgnoreCase("null")) {
                // Converts the creation time from yyyy-MM-dd HH:mm:ss to dd/MM/yy. If parsing
                // fails, the date is stored as "".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat targetSdf = new SimpleDateFormat("dd/MM/yy");
                String date = "";
                try {
                    date = targetSdf.format(sdf.parse(jsonObject.getString("creation_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                positionSearchVO.setDate(date);
            }
            if (!jsonObject.getString("location").equalsIgnoreCase("null")) {
                positionSearchVO.setLocation(jsonObject.getString("location"));
            }
            if (!jsonObject.getString("latitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLatitude(jsonObject.getString("latitude"));
            }
            if (!jsonObject.getString("longitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLongitude(jsonObject.getString("longitude"));
            }
            if (!jsonObject.getString("state").equalsIgnoreCase("null")) {
                positionSearchVO.setJobState(jsonObject.getString("state"));
            }
            if (!jsonObject.getString("max_salary").equalsIgnoreCase("0")) {
                positionSearchVO.setSalary(jsonObject.getString("max_salary"));
            }
            this.positionSearchVO = positionSearchVO;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing as setPositionDetails, but the result goes into the static PositionSearchVO
     * list. The list is emptied first, so it then holds only this position, or nothing if a
     * JSONException occurs.
     */
    private void setPositionData(JSONObject jsonObject) {
        PositionSearchVO positionSearchVO = new PositionSearchVO();
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
            PositionSearchVO.positionSearchVOArrayList.clear();
        }
        try {
            positionSearchVO.setJobTitle(jsonObject.getString("job_title"));
            positionSearchVO.setPositionID(Integer.parseInt(jsonObject.getString("position_id")));
            String[] split = jsonObject.getString("position").split(",");
            if (split.length > 1) {
                positionSearchVO.setPosition(split[split.length - 1]);
            } else {
                positionSearchVO.setPosition(jsonObject.getString("position"));
            }
            positionSearchVO.setSkillName(jsonObject.getString("skill_name"));
            SharedPreferenceUtil.putValue("posid", jsonObject.getString("position_id"));
            SharedPreferenceUtil.save();
            if (!jsonObject.getString("shortlistname_company").equalsIgnoreCase("null")) {
                positionSearchVO.setShortListName(jsonObject.getString("shortlistname_company"));
            }
            if (!jsonObject.getString("skill_id").equalsIgnoreCase("null")) {
                positionSearchVO.setSkillIds(jsonObject.getString("skill_id"));
            }
            if (!jsonObject.getString("availability").equalsIgnoreCase("null")) {
                positionSearchVO.setCandidateAvailablity(jsonObject.getString("availability"));
            }
            if (!jsonObject.getString("job_type").equalsIgnoreCase("null")) {
                positionSearchVO.setJobType(jsonObject.getString("job_type"));
            }
            if (!jsonObject.getString("invited_code").equalsIgnoreCase("null")) {
                positionSearchVO.setInviteCode(jsonObject.getString("invited_code"));
            }
            if (!jsonObject.getString("creation_at").equalsIgnoreCase("null")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat targetSdf = new SimpleDateFormat("dd/MM/yy");
                String date = "";
                try {
                    date = targetSdf.format(sdf.parse(jsonObject.getString("creation_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                positionSearchVO.setDate(date);
            }
            if (!jsonObject.getString("location").equalsIgnoreCase("null")) {
                positionSearchVO.setLocation(jsonObject.getString("location"));
            }
            if (!jsonObject.getString("latitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLatitude(jsonObject.getString("latitude"));
            }
            if (!jsonObject.getString("longitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLongitude(jsonObject.getString("longitude"));
            }
            if (!jsonObject.getString("state").equalsIgnoreCase("null")) {
                positionSearchVO.setJobState(jsonObject.getString("state"));
            }
            if (!jsonObject.getString("max_salary").equalsIgnoreCase("0")) {
                positionSearchVO.setSalary(jsonObject.getString("max_salary"));
            }
            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDialogForUnlockFeature() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String title = "";
        // The OK button opens the activity's purchase dialog with argument 1; Cancel only
        // dismisses. A completed purchase is expected to come back through onInAppPurchased.
        title = getString(R.string.invite_your_own_candidates);
        String msg = getString(R.string.video_screening);
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_lets_go), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity)getActivity()).showPurchaseDialog(1);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();

    }

    private void dialogLocationEdit() {
        // A title-less bottom dialog with three actions. Edit reopens the place search, Clear
        // empties only the text, and Cancel closes it.
        final Dialog dlgAlert = new Dialog(getActivity());
        dlgAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgAlert.setContentView(R.layout.custom_dialog_layout);
        dlgAlert.setCanceledOnTouchOutside(false);
        TextView txtViewEdit = (TextView) dlgAlert.findViewById(R.id.txtViewEdit);
        TextView txtViewClear = (TextView) dlgAlert.findViewById(R.id.txtViewClear);
        TextView txtViewCancel = (TextView) dlgAlert.findViewById(R.id.txtViewCancel);
        txtViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgAlert.dismiss();
                displayLocationSearchBar();
            }
        });
        txtViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgAlert.dismiss();
                // Only the text is cleared. jobLat, jobLng and jobState keep their values, but
                // each request sends them only when the location text is longer than one
                // character.
                edtViewLocation.setText("");
            }
        });
        txtViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgAlert.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = dlgAlert.getWindow().getAttributes();
        // The dialog spans the device width minus 40 pixels and sits at the bottom, with a
        // transparent background and a bottom-to-up animation.
        layoutParams.width = getDeviceWidth() - 40;
        layoutParams.gravity = Gravity.BOTTOM;
        dlgAlert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom_to_up;
        dlgAlert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgAlert.show();
    }

    private int getDeviceWidth() {
        // Returns the default display's width in pixels, as used for the location dialog.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Add-invite request with code 21. It sends the same optional keys as the create request but
     * no is_invited, and it shows the invite overlay instead of the status overlay.
     */
    private void sendRequestForAddInvitePos() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showHideProgressLayoutForInvite(true);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            if (!salary.equalsIgnoreCase("")) {
                params.put("max_salary", salary);
            }
            if (!getSkill().equalsIgnoreCase("")) {
                params.put("skill", getSkill());
            }
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            }
            if (!workType.equalsIgnoreCase("")) {
                params.put("job_type", workType);
            }
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else {
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            }
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_invite_position", params, 21, this);
            new Thread(httpRequest).start();

        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    private void showHideProgressLayoutForInvite(final boolean isShow) {
        // Posting through handler lets onResponse call this for the add-invite reply whatever
        // thread it runs on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    layoutProgressForInvite.setVisibility(View.VISIBLE);
                    progressBarForInvite.setVisibility(View.VISIBLE);
                }else {
                    layoutProgressForInvite.setVisibility(View.GONE);
                    progressBarForInvite.setVisibility(View.GONE);
                }
            }
        });
    }

    public void navigateToReadyToInvite() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // Replaces the container with a push-left animation and without adding to the back stack,
        // unlike the candidate matches navigation.
        fragmentTransaction.replace(R.id.container, new ReadyToInviteFragment()).commit();
    }

    /**
     * Entry point after a purchase. Like the invite button it edits when isEditPosition is set,
     * and it does not re-run validateForInvite.
     */
    public void onInAppPurchased() {
        if (isEditPosition) {
            sendRequestForEditInvitePos();
        } else {
            sendRequestForAddInvitePos();
        }
    }
}
