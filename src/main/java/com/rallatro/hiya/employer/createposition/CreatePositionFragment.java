/*
 * Lets an employer create or edit a job position and then search matching candidates or set up an
 * invite. On first view creation it binds the widgets and, in edit mode, copies a stored
 * PositionSearchVO into them. onActivityCreated then loads position titles, whose success loads
 * skills, filling autocomplete adapters and parallel name/id lists. Buttons validate the form,
 * build a params map from field-backed state strings and run an HttpRequest on a new thread.
 * onResponse dispatches on the request code and posts UI work to handler, chaining for example
 * create, candidate lookup, then CandidateMatchesFragment. The static
 * PositionSearchVO.positionSearchVOArrayList is both edit-mode input and, through setPositionData,
 * output.
 */
package com.rallatro.hiya.employer.createposition;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.rallatro.hiya.employer.candidatematches.CandidateDataUsingOption;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.editinvite.EditInviteFragment;
import com.rallatro.hiya.employer.envelope.EnvelopeFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.readytoinvite.ReadyToInviteFragment;
import com.rallatro.hiya.employer.settingpassword.PositionAdapter;
import com.rallatro.hiya.employer.settingpassword.PositionTitleVO;
import com.rallatro.hiya.employer.settingpassword.SkillAdapter;
import com.rallatro.hiya.employer.settingpassword.SkillsVO;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.NetworkUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpCallback so each HttpRequest started here reports back through onResponse with
 * the request code it was built with. Clicks and the salary field's editor action are also routed
 * to this fragment, through listener types it gets from BaseFragment, since
 * setOnClickListener(this) and setOnEditorActionListener(this) require them.
 */
public class CreatePositionFragment extends BaseFragment implements HttpCallback, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Request code passed to startActivityForResult for the Places autocomplete screen and matched
     * again in onActivityResult; any other code there is ignored.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Static, so it is shared by every instance of this fragment. init sets it when the arguments
     * hold "from" and a stored search exists. It makes onActivityCreated show the stored display
     * message, and it makes the toolbar cancel go to the company profile instead of popping back.
     * onStop resets it to false.
     */
    public static boolean isFromRegistration;
    /**
     * Each flag mirrors one work-type checkbox. The value actually sent is workType, which holds
     * one code from "1" to "4", or is empty when nothing is ticked.
     */
    private boolean isFullTimeChecked = false, isPartTimeChecked = false, isCasualChecked = false, isContractChecked = false, isSkillSelected = false;
    private CheckBox checkBoxFullTime, checkBoxParTime, checkBoxCasual, checkBoxContract;
    private EditText edtViewLocation, edtViewSalary, edtViewShortlistName;
    private TextView txtViewSkillsLabel, txtViewSalaryLabel, txtViewWorkTypeLabel, txtViewLocationLablel, txtViewPositionLablel,
            txtViewShortlistNameLablel, txtViewAddSkill;
    private View rootView;
    private RelativeLayout layoutAddSkills, layoutProgress, layoutProgressForInvite, layoutEmployerInfo;
    private LinearLayout layoutSkills, layoutShortlistName;
    /**
     * currentSalary is the last accepted maximum salary in thousands. setSlaryToProgress and the
     * slider keep it between 20 and 150, and it starts at 60. areSkillsDistinct writes
     * autoCompleteTxtPos, and the validators read it to pick which added skill field to clear.
     */
    private int currentSalary = 60, autoCompleteTxtPos = 0;
    private SeekBar seekBarMaxSalary;
    private Button btnViewAllMatches, btnViewInvited;
    private AutoCompleteTextView autoCompletePostionTitle, autoCompleteSkills;
    private ProgressBar progressBar, progressBar1, progressBarForInvite;
    private RadioGroup radioGrpAvailability;
    private RadioButton radioBtnAll, radioBtnTwoWeek, radioBtnFourWeek, radioBtnEightWeek;
    private Button btnViewAllMatches2;
    /**
     * Holds the added skill fields in creation order, not the main autoCompleteSkills field. Only
     * createSkills appends rows, and nothing here removes them.
     */
    private List<AutoCompleteTextView> allAutoComTxtViewList = new ArrayList<>();
    /**
     * handleSkillsResponse and handlePositionTitleResponse fill these parallel lists: the name at
     * index i matches the id at the same index in the id list below. Lookups use indexOf on the
     * name list, so matching is exact and case-sensitive, and with duplicate names the first id
     * wins.
     */
    private ArrayList<String> skillArrayList = new ArrayList<>(), posTitleArrayList = new ArrayList<>();
    private ArrayList<String> skillIdArrayList = new ArrayList<>(), posTitleIdArrayList = new ArrayList<>();
    private List<SkillsVO> skillsVOList;
    private ArrayList<PositionTitleVO> titleVOArrayList;
    private PositionAdapter positionAdapter;
    private SkillAdapter skillAdapter;
    /**
     * Request state kept as strings, where an empty string means unset. Create and add-invite
     * requests then omit the parameter. The two edit requests omit it as well, except for location
     * and work type, which they send as empty values and "0". jobLat, jobLng and jobState come
     * from the picked place or from the stored search.
     */
    private String positionID = "", jobTitleID = "", jobState = "", jobLat = "", jobLng = "",
            availability = "", salary = "", workType = "", message = "";
    /**
     * isEditPosition becomes true when the fragment receives any arguments bundle, or later when a
     * candidate lookup returns display_msg. isFragmentCreatedFirstTime tells onActivityCreated
     * whether onCreateView built a new view or returned the kept one.
     */
    private boolean isEditPosition = false, isPositionInvited = false, isInvitedButtonClicked = false, isFragmentCreatedFirstTime = false;
    /**
     * Each request sender assigns a fresh map before filling it, so keys from an earlier request
     * never carry over.
     */
    private HashMap<String, String> params;
    private PositionSearchVO positionSearchVO = null;
    private TextView txtViewProgressIndicator;
    private PopupWindow popupWindow;
    private TextView txtViewViewShortList, txtViewDeleteThisSearch, txtViewViewEditInvite;
    private LayoutInflater inflater;
    /**
     * Only btnViewAllMatches2 and btnViewInvited set this. When it is true and the candidate list
     * is empty, back navigation goes to the company profile instead of goToBackForEmp.
     */
    private boolean isApiCalled;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // mContext is inherited and serves strings, dialogs, adapters and network checks
        // throughout. init needs it for LayoutInflater.from, so it has to be set here, before
        // onCreateView.
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView. When the fragment comes back from the back stack,
        // the same view, with whatever the user typed, is returned and no setup runs again. The
        // call order matters: init binds views and may prefill them, setListeners needs those
        // views, setSalary installs the slider listener, and setTypeface styles them.
        if (rootView == null) {
            isFragmentCreatedFirstTime = true;
            rootView = inflater.inflate(R.layout.emp_create_position_layout, container, false);
            init();
            setListeners();
            setSalary();
            setTypeface();
        } else isFragmentCreatedFirstTime = false;
        return rootView;
    }

    private void init() {
        // Resize mode shrinks the layout above the soft keyboard instead of letting the keyboard
        // cover it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inflater = LayoutInflater.from(mContext);
        autoCompletePostionTitle = rootView.findViewById(R.id.autoCompletePostionTitle);
        layoutEmployerInfo = rootView.findViewById(R.id.layoutEmployerInfo);
        TextView txtViewAutoCompleteSkills = inflater.inflate(R.layout.employer_skills_add_layout, null, false).findViewById(R.id.autoCompleteSkills);
        autoCompleteSkills = rootView.findViewById(R.id.autoCompleteSkills);
        layoutAddSkills = rootView.findViewById(R.id.layoutAddSkills);
        edtViewLocation = rootView.findViewById(R.id.edtViewLocation);
        seekBarMaxSalary = rootView.findViewById(R.id.seekBarMaxSalary);
        btnViewAllMatches = rootView.findViewById(R.id.btnViewAllMatches);
        btnViewInvited = rootView.findViewById(R.id.btnViewInvited);
        layoutSkills = rootView.findViewById(R.id.layoutSkills);
        edtViewSalary = rootView.findViewById(R.id.edtViewSalary);
        checkBoxFullTime = rootView.findViewById(R.id.checkBoxFullTime);
        checkBoxParTime = rootView.findViewById(R.id.checkBoxParTime);
        checkBoxCasual = rootView.findViewById(R.id.checkBoxCasual);
        checkBoxContract = rootView.findViewById(R.id.checkBoxContract);
        txtViewShortlistNameLablel = rootView.findViewById(R.id.txtViewShortlistNameLablel);
        txtViewProgressIndicator = rootView.findViewById(R.id.txtViewProgressIndicator);
        txtViewPositionLablel = rootView.findViewById(R.id.txtViewPositionLablel);
        txtViewSkillsLabel = rootView.findViewById(R.id.txtViewSkillsLabel);
        txtViewSalaryLabel = rootView.findViewById(R.id.txtViewSalaryLabel);
        txtViewWorkTypeLabel = rootView.findViewById(R.id.txtViewWorkTypeLabel);
        txtViewLocationLablel = rootView.findViewById(R.id.txtViewLocationLablel);
        txtViewAddSkill = rootView.findViewById(R.id.txtViewAddSkill);
        layoutShortlistName = rootView.findViewById(R.id.layoutShortlistName);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar1 = rootView.findViewById(R.id.progressBar1);
        progressBarForInvite = rootView.findViewById(R.id.progressBarForInvite);
        radioGrpAvailability = rootView.findViewById(R.id.radioGrpAvailability);
        layoutProgress = rootView.findViewById(R.id.layoutProgress);
        layoutProgressForInvite = rootView.findViewById(R.id.layoutProgressForInvite);
        edtViewShortlistName = rootView.findViewById(R.id.edtViewShortlistName);
        radioBtnAll = radioGrpAvailability.findViewById(R.id.radioBtnAll);
        radioBtnTwoWeek = radioGrpAvailability.findViewById(R.id.radioBtnTwoWeek);
        radioBtnFourWeek = radioGrpAvailability.findViewById(R.id.radioBtnFourWeek);
        radioBtnEightWeek = radioGrpAvailability.findViewById(R.id.radioBtnEightWeek);
        btnViewAllMatches2 = rootView.findViewById(R.id.btnViewAllMatches2);
        titleVOArrayList = new ArrayList<>();
        skillsVOList = new ArrayList<>();
        // Both drop-down lists open 30 pixels below their fields.
        autoCompletePostionTitle.setDropDownVerticalOffset(30);
        autoCompleteSkills.setDropDownVerticalOffset(30);
        setTypeface(txtViewAutoCompleteSkills, getString(R.string.font_helvetica_neue));

        // The argument key picks which stored search to edit. "from", "other" and
        // "Candidate_match" take entry 0 when the static list is non-empty. Any other bundle takes
        // the index stored under "position". Any bundle at all switches the screen to edit mode.
        if (getArguments() != null) {
            if (getArguments().containsKey("from")) {
                if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
                    positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
                    message = positionSearchVO.getDisplayMessage();
                    // Only the "from" path copies the display message and flags the registration
                    // case, which onActivityCreated turns into an alert.
                    isFromRegistration = true;
                }
            } else if (getArguments().containsKey("other")) {
                if (PositionSearchVO.positionSearchVOArrayList.size() > 0)
                    positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
            } else if (getArguments().containsKey("Candidate_match")) {
                if (PositionSearchVO.positionSearchVOArrayList.size() > 0)
                    positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
            } else {
                // Bundle.getInt returns 0 when "position" is absent, so a bundle without that key
                // edits the first stored search.
                int position = getArguments().getInt("position");
                positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(position);
            }
            isEditPosition = true;
            positionID = String.valueOf(positionSearchVO.getPositionID());
            // jobTitleID starts as the stored position value. A drop-down pick or an exact title
            // match in checkPositionTitle replaces it before it is sent.
            jobTitleID = positionSearchVO.getPosition();
        }
        if (isEditPosition) {
            // A non-empty invite code marks the position as invited, and the buttons then read
            // view all matches and view invited. When the screen is opened from the position
            // search adapter, both buttons stay visible. Otherwise both are hidden and only
            // btnViewAllMatches2 shows.
            if (!positionSearchVO.getInviteCode().equalsIgnoreCase("")) {
                isPositionInvited = true;
                btnViewAllMatches.setText(R.string.view_all_matches);
                btnViewInvited.setText(R.string.view_invited);
                if (getArguments().containsKey("isFromPositionSearchAdapter")) {
                    btnViewAllMatches.setVisibility(View.VISIBLE);
                    btnViewInvited.setVisibility(View.VISIBLE);
                } else {
                    btnViewAllMatches.setVisibility(View.GONE);
                    btnViewInvited.setVisibility(View.GONE);
                    btnViewAllMatches2.setVisibility(View.VISIBLE);
                }
            }
            if (!positionSearchVO.getShortListName().equalsIgnoreCase("")) {
                layoutShortlistName.setVisibility(View.VISIBLE);
                edtViewShortlistName.setText(positionSearchVO.getShortListName());
            }
            // The title is set here, and setAllData fills every other field from the same object.
            autoCompletePostionTitle.setText(positionSearchVO.getJobTitle());
            setAllData(positionSearchVO);
        } else setDataUiAddNewPosition();
    }

    /**
     * In new-position mode the shortlist, position and location labels turn white, and the two
     * buttons become continue and invite candidates.
     */
    private void setDataUiAddNewPosition() {
        txtViewShortlistNameLablel.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        txtViewPositionLablel.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        txtViewLocationLablel.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        btnViewAllMatches.setText(R.string.emp_continue_job_create);
        btnViewInvited.setText(R.string.invite_candidates);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when onCreateView built a new view. Returning from the back stack therefore
        // neither reconfigures the toolbar nor reloads titles and skills, which would otherwise
        // append duplicates to the parallel lists.
        if (isFragmentCreatedFirstTime) {
            showActionBar(rootView);
            showToolbarBackText(true);
            // Edit mode opened from the position search adapter shows the popup menu icon and
            // hides cancel. Other edit entries are titled refine search, and new positions show
            // cancel.
            if (isEditPosition) {
                if (getArguments() != null) {
                    if (getArguments().containsKey("isFromPositionSearchAdapter")) {
                        setTitle(mContext.getString(R.string.edit_position));
                        showHidePopupIcon(true);
                        showCancelButton(false);
                    } else {
                        setTitle(mContext.getString(R.string.refine_search_option));
                        showHidePopupIcon(false);
                    }
                }
            } else {
                showCancelButton(true);
                setTitle(mContext.getString(R.string.add_new_position));
            }
            showHideToolbarRightButton(0, 0);
            showMenuButton(false);
            showHideLeftNotification(0);
            // Starts the load chain: the titles response (request 1) triggers
            // sendRequestForAllSkills (request 2). The progress bar shown here stays visible until
            // the skills response arrives.
            sendRequestForAllPositions();
            if (isFromRegistration)
                showDialogAlertPositiveButton(mContext.getString(R.string.alert_sorry), message);
        }
    }

    /**
     * Copies a stored search into the form and into the request state strings. Availability and
     * job type use codes "1" to "4", mapped in order to the four radio buttons and the four
     * checkboxes. An empty or unknown code leaves nothing selected and the state string empty.
     */
    private void setAllData(PositionSearchVO positionSearchVO) {
        // Installs the slider listener before setSlaryToProgress runs, so that its programmatic
        // setProgress reaches the listener's non-user branch.
        setSalary();
        if (!positionSearchVO.getSalary().equalsIgnoreCase("")) {
            salary = positionSearchVO.getSalary();
            edtViewSalary.setText(positionSearchVO.getSalary());
            // For a stored "80", the field first shows 80. setSlaryToProgress then sets progress
            // (80 - 20) * 100 / 130 = 46, the text "$80k" and currentSalary 80.
            setSlaryToProgress();
        }
        // An empty stored location leaves the field blank and turns its label white, the colour
        // also used for new positions.
        if (!positionSearchVO.getLocation().equalsIgnoreCase(""))
            edtViewLocation.setText(positionSearchVO.getLocation());
        else
            txtViewLocationLablel.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

        if (!positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("")) {
            if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("1")) {
                availability = "1";
                radioBtnAll.setChecked(true);
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("2")) {
                availability = "2";
                radioBtnTwoWeek.setChecked(true);
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("3")) {
                availability = "3";
                radioBtnFourWeek.setChecked(true);
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("4")) {
                availability = "4";
                radioBtnEightWeek.setChecked(true);
            }
        }
        if (!positionSearchVO.getJobType().equalsIgnoreCase("")) {
            if (positionSearchVO.getJobType().equalsIgnoreCase("1")) {
                isFullTimeChecked = true;
                checkBoxFullTime.setChecked(true);
                workType = "1";
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("2")) {
                isPartTimeChecked = true;
                checkBoxParTime.setChecked(true);
                workType = "2";
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("3")) {
                checkBoxCasual.setChecked(true);
                isCasualChecked = true;
                workType = "3";
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("4")) {
                isContractChecked = true;
                checkBoxContract.setChecked(true);
                workType = "4";
            }
        }
        // Names and ids are comma lists matched by index. For names "Java,Go" and ids "7,9", Java
        // with tag 7 goes into the main field, and createSkills adds a row for Go with tag 9.
        if (!positionSearchVO.getSkillName().equalsIgnoreCase("")) {
            String[] temp_skill_names = positionSearchVO.getSkillName().split(",");
            String[] temp_skill_ids = positionSearchVO.getSkillIds().split(",");
            for (int i = 0; i < temp_skill_names.length; i++) {
                if (i == 0) {
                    autoCompleteSkills.setText(temp_skill_names[i]);
                    autoCompleteSkills.setTag(temp_skill_ids[i]);
                } else
                    createSkills(temp_skill_names[i], temp_skill_ids[i]);
            }
        }
        if (!positionSearchVO.getShortListName().equalsIgnoreCase("")) {
            layoutShortlistName.setVisibility(View.VISIBLE);
            edtViewShortlistName.setText(positionSearchVO.getShortListName());
        }
        // Coordinates and state are kept so that an edit which leaves the location text unchanged
        // resends them. They are replaced only when a new place is picked.
        jobLat = positionSearchVO.getJobLatitude();
        jobLng = positionSearchVO.getJobLongitude();
        jobState = positionSearchVO.getJobState();
    }

    /**
     * Skill rows created before the skills response, such as those added by setAllData, got a null
     * skillAdapter from createSkills. This runs after handleSkillsResponse builds the adapter and
     * hands it to them.
     */
    private void setAdapterToSkill() {
        if (allAutoComTxtViewList.size() > 0) {
            for (AutoCompleteTextView autoCompleteTxtView : allAutoComTxtViewList) {
                autoCompleteTxtView.setAdapter(skillAdapter);
            }
        }
    }

    private void setListeners() {
        btnViewAllMatches.setOnClickListener(this);
        btnViewInvited.setOnClickListener(this);
        edtViewLocation.setOnClickListener(this);
        layoutAddSkills.setOnClickListener(this);
        checkBoxFullTime.setOnClickListener(this);
        checkBoxParTime.setOnClickListener(this);
        checkBoxCasual.setOnClickListener(this);
        checkBoxContract.setOnClickListener(this);
        edtViewSalary.setOnEditorActionListener(this);
        btnViewAllMatches2.setOnClickListener(this);
        layoutEmployerInfo.setOnFocusChangeListener(this);
        // A threshold of 1 opens suggestions after the first typed character.
        autoCompletePostionTitle.setThreshold(1);
        autoCompletePostionTitle.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
        autoCompleteSkills.setThreshold(1);
        autoCompleteSkills.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
        // The tag holds the picked skill's master id.
        autoCompleteSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteSkills.setTag(skillsVOList.get(position).getSkillMasterId());
            }
        });
        autoCompletePostionTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A dropdown pick updates jobTitleID; checkPositionTitle also sets it for a typed
                // title that matches exactly.
                jobTitleID = titleVOArrayList.get(position).getJobID();
            }
        });
        // Gaining focus swaps the formatted text for the bare number. Losing focus parses, clamps
        // and reformats the entry through setSlaryToProgress.
        edtViewSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSalaryToEditext();
            }
        });
        edtViewSalary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter arrives with a KeyEvent, while the Done action may come with a null event,
                // so both cases are checked. Clearing focus runs the focus listener above, which
                // applies the typed salary. Returning false leaves the event unconsumed, so
                // default handling still happens.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    clearEdtSalaryFocus();
                }
                return false;
            }
        });
        // The codes match those read in setAllData: all is "1", two weeks "2", four weeks "3" and
        // eight weeks "4".
        radioGrpAvailability.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioBtnAll:
                        availability = "1";
                        break;
                    case R.id.radioBtnTwoWeek:
                        availability = "2";
                        break;
                    case R.id.radioBtnFourWeek:
                        availability = "3";
                        break;
                    case R.id.radioBtnEightWeek:
                        availability = "4";
                        break;
                }
            }
        });
    }

    private void setTypeface() {
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompletePostionTitle, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompleteSkills, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShortlistNameLablel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewPositionLablel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSkillsLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSalaryLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewWorkTypeLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAddSkill, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLocationLablel, getString(R.string.font_helvetica_neue));
        setTypeface(edtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompletePostionTitle, getString(R.string.font_helvetica_neue));
        setTypeface(autoCompleteSkills, getString(R.string.font_helvetica_neue));
        setTypeface(btnViewAllMatches, getString(R.string.font_helvetica_neue));
        setTypeface(btnViewInvited, getString(R.string.font_helvetica_neue));
        setTypeface(btnViewAllMatches2, getString(R.string.font_helvetica_neue));
    }

    /**
     * Builds the edit-position menu each time the toolbar popup icon is tapped. It is a focusable,
     * outside-touchable popup anchored under that icon, with shortlist, delete and edit-invite
     * entries. Edit invite is hidden unless the position has an invite code. After showing the
     * popup, it dims the screen behind it.
     */
    private void showPopupDialod() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popup_edit_position_layout, null);
        popupWindow = new PopupWindow(mContext);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(customView);
        popupWindow.showAsDropDown(toolbar.findViewById(R.id.imgViewToolbarPopup));
        txtViewViewShortList = customView.findViewById(R.id.txtViewViewShortList);
        txtViewDeleteThisSearch = customView.findViewById(R.id.txtViewDeleteThisSearch);
        txtViewViewEditInvite = customView.findViewById(R.id.txtViewViewEditInvite);
        txtViewViewShortList.setOnClickListener(this);
        txtViewDeleteThisSearch.setOnClickListener(this);
        if (!isPositionInvited)
            txtViewViewEditInvite.setVisibility(View.GONE);
        else txtViewViewEditInvite.setOnClickListener(this);
        setTypeface(txtViewViewShortList, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewDeleteThisSearch, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewEditInvite, mContext.getString(R.string.font_helvetica_neue));

        final View container;
        // Above API 22 the popup wraps its content one layer deeper, so the view holding the
        // window's layout params is the grandparent; on older versions it is the parent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.3 darkens the rest of the screen. This has to follow
        // showAsDropDown, because the popup's window and its layout params exist only once it is
        // shown.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.3f;
        wm.updateViewLayout(container, lp);
    }

    private void closePopupWindow() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * Any touch while the salary field or the employer info layout has focus ends salary editing.
     * Returning true consumes the touch, so the touched view does not handle it further.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (edtViewSalary.hasFocus() || layoutEmployerInfo.hasFocus()) {
            clearEdtSalaryFocus();
        }
        return true;
    }

    /**
     * Clearing focus from a focused salary field fires its focus listener, which validates and
     * reformats the value. On an unfocused field nothing is applied, and the keyboard is hidden
     * either way.
     */
    private void clearEdtSalaryFocus() {
        edtViewSalary.clearFocus();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Routes every registered click by view id: toolbar controls, popup menu entries, form
        // buttons, the location field, the add-skill row and the four work-type checkboxes.
        switch (v.getId()) {
            case R.id.txtViewToolBarCancel:
                hideKeyboard();
                // Cancel goes to the company profile after a registration entry; otherwise it pops
                // back.
                if (isFromRegistration) navigateToCompanyProfile();
                else backStack();
                break;
            case R.id.txtViewToolBarLeft:
                // Once a search has been sent and no candidates are stored, back goes to the
                // company profile; otherwise goToBackForEmp decides where to go.
                if (CandidateMatchedVO.candidateArrayList.size() < 1 && isApiCalled) {
                    navigateToCompanyProfile();
                } else goToBackForEmp();
                break;
            // Differs from btnViewAllMatches only in setting isApiCalled, which changes later back
            // navigation.
            case R.id.btnViewAllMatches2:
                isApiCalled = true;
                clearEdtSalaryFocus();
                hideKeyboard();
                // Clearing the flag keeps is_invited out of the create or edit request.
                isInvitedButtonClicked = false;
                handleButtonClick();
                break;
            case R.id.btnViewAllMatches:
                clearEdtSalaryFocus();
                hideKeyboard();
                isInvitedButtonClicked = false;
                handleButtonClick();
                break;
            case R.id.txtViewViewShortList:
                closePopupWindow();
                hideKeyboard();
                navigateToShortlist();
                break;
            case R.id.txtViewDeleteThisSearch:
                closePopupWindow();
                hideKeyboard();
                sendRequestForGetPositionHistory();
                break;
            case R.id.txtViewViewEditInvite:
                closePopupWindow();
                hideKeyboard();
                navigateToEditInvite();
                break;
            case R.id.imgViewToolbarPopup:
                clearEdtSalaryFocus();
                showPopupDialod();
                break;
            // Invite flow. Editing a position that already has an invite code needs only a title
            // and then goes to edit_invite_position. Any other edit, and any new position, must
            // pass validateForInvite and then needs the purchased flag in shared preferences.
            // Without that flag the unlock dialog starts a purchase, and onInAppPurchased sends
            // the request afterwards.
            case R.id.btnViewInvited:
                isApiCalled = true;
                clearEdtSalaryFocus();
                hideKeyboard();
                isInvitedButtonClicked = true;
                if (isEditPosition) {
                    if (!positionSearchVO.getInviteCode().equalsIgnoreCase("")) {
                        if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
                            showDialogAlertPositiveButton(mContext.getString(R.string.emp_enter_pos_title));
                        } else sendRequestForEditInvitePos();
                    } else {
                        if (validateForInvite()) {
                            if (SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                                sendRequestForEditInvitePos();
                            else showDialogForUnlockFeature();
                        }
                    }
                } else {
                    if (validateForInvite()) {
                        if (SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                            sendRequestForAddInvitePos();
                        else showDialogForUnlockFeature();
                    }
                }
                break;
            case R.id.edtViewLocation:
                clearEdtSalaryFocus();
                // When a location is present, a bottom dialog offers edit, clear or cancel. An
                // empty field opens the place search directly.
                if (edtViewLocation.getText().toString().trim().length() > 0) dialogLocationEdit();
                else displayLocationSearchBar();
                break;
            case R.id.layoutAddSkills:
                clearEdtSalaryFocus();
                // Empty text and tag make createSkills focus the new row and open the keyboard.
                createSkills("", "");
                break;
            // The four checkboxes act as a single choice. Tapping one sets workType to its code,
            // or empties workType when the tap unchecked it, and unticks the other three. Ticking
            // full time and then casual leaves workType "3" with only casual ticked.
            case R.id.checkBoxFullTime:
                clearEdtSalaryFocus();
                if (!checkBoxFullTime.isChecked()) {
                    workType = "";
                    isFullTimeChecked = false;
                } else {
                    workType = "1";
                    isFullTimeChecked = true;
                }
                checkBoxParTime.setChecked(false);
                checkBoxCasual.setChecked(false);
                checkBoxContract.setChecked(false);
                break;
            case R.id.checkBoxParTime:
                clearEdtSalaryFocus();
                if (!checkBoxParTime.isChecked()) {
                    workType = "";
                    isPartTimeChecked = false;
                } else {
                    workType = "2";
                    isPartTimeChecked = true;
                }
                checkBoxFullTime.setChecked(false);
                checkBoxCasual.setChecked(false);
                checkBoxContract.setChecked(false);
                break;
            case R.id.checkBoxCasual:
                clearEdtSalaryFocus();
                if (!checkBoxCasual.isChecked()) {
                    workType = "";
                    isCasualChecked = false;
                } else {
                    workType = "3";
                    isCasualChecked = true;
                }
                checkBoxFullTime.setChecked(false);
                checkBoxParTime.setChecked(false);
                checkBoxContract.setChecked(false);
                break;
            case R.id.checkBoxContract:
                clearEdtSalaryFocus();
                if (!checkBoxContract.isChecked()) {
                    workType = "";
                    isContractChecked = false;
                } else {
                    workType = "4";
                    isContractChecked = true;
                }
                checkBoxFullTime.setChecked(false);
                checkBoxParTime.setChecked(false);
                checkBoxCasual.setChecked(false);
                break;
        }
    }

    /**
     * Editing requires only a title. A new position must also pass validate, which checks the
     * skills against the loaded list and for duplicates.
     */
    private void handleButtonClick() {
        if (isEditPosition) {
            if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(mContext.getString(R.string.emp_enter_pos_title));
            } else sendRequestForEditPosition();

        } else {
            if (validate()) sendRequestForCreatePosition();
        }
    }

    /**
     * Opens the invite editor for positionID, passed under "positionId", with a slide animation.
     * It goes on the back stack, so back returns here.
     */
    private void navigateToEditInvite() {
        Bundle bundle = new Bundle();
        bundle.putString("positionId", positionID);
        EditInviteFragment editInviteFragment = new EditInviteFragment();
        editInviteFragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, editInviteFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows a prompt that cannot be cancelled. The positive button asks the hosting BaseActivity
     * for purchase dialog 1. The negative handler is empty, so that button only closes the dialog.
     */
    private void showDialogForUnlockFeature() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.video_screening)).setTitle(getString(R.string.invite_your_own_candidates)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok_lets_go),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ((BaseActivity) getActivity()).showPurchaseDialog(1);
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Once the user confirms, resends the create or edit request depending on isEditPosition.
     */
    private void showDialogForInvite(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setTitle(getString(R.string.alert_invite_generated)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (isEditPosition) sendRequestForEditPosition();
                                else sendRequestForCreatePosition();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the shortlist for positionID with a slide animation and adds it to the back stack.
     */
    private void navigateToShortlist() {
        Bundle bundle = new Bundle();
        bundle.putString("positionId", positionID);
        ShortListedCandidateFragment shortListedCandidateFragment = new ShortListedCandidateFragment();
        shortListedCandidateFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, shortListedCandidateFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Returns true when the trimmed title exactly matches a loaded title, and sets jobTitleID to
     * that title's id. An empty title also returns true and leaves jobTitleID unchanged. A typed
     * title not in the list returns false, and the senders then send the text itself as the
     * position. With titles ["Chef","Cook"] and ids ["4","5"], "Cook" gives true and jobTitleID
     * "5", while "cook" gives false because the match is case-sensitive.
     */
    private boolean checkPositionTitle() {
        if (autoCompletePostionTitle.getText().toString().trim().length() > 0) {
            if (posTitleArrayList.contains(autoCompletePostionTitle.getText().toString().trim())) {
                jobTitleID = posTitleIdArrayList.get(posTitleArrayList.indexOf(autoCompletePostionTitle.getText().toString().trim()));
                return true;
            }
        } else return true;
        return false;
    }

    /**
     * Returns false at the first pair of equal non-empty skill texts, ignoring case, across the
     * main field and every added field. The main field joins only when its trimmed text is
     * non-empty, but its untrimmed text is what gets compared. For main "Java" and added ["Go",
     * "java"], the pair sits at 0 and 2, so autoCompleteTxtPos becomes 2 - (3 - 2) = 1, the second
     * added row.
     */
    private boolean areSkillsDistinct() {
        ArrayList<String> allSkills = new ArrayList<>();
        if (autoCompleteSkills.getText().toString().trim().length() > 0)
            allSkills.add(autoCompleteSkills.getText().toString());
        if (allAutoComTxtViewList.size() > 0) {
            for (int i = 0; i < allAutoComTxtViewList.size(); i++) {
                allSkills.add(allAutoComTxtViewList.get(i).getText().toString());
            }
        }
        if (allSkills.size() > 0) {
            for (int i = 0; i < allSkills.size(); i++) {
                if (i + 1 < allSkills.size()) {
                    for (int j = i + 1; j < allSkills.size(); j++) {
                        if (allSkills.get(i).equalsIgnoreCase(allSkills.get(j)) && !allSkills.get(i).equalsIgnoreCase("")) {
                            // j indexes allSkills, where a filled main field sits at 0. Taking away
                            // the main field's count turns it into an index in
                            // allAutoComTxtViewList, so validate() can clear the later of the two
                            // matching added fields.
                            autoCompleteTxtPos = j - (allSkills.size() - allAutoComTxtViewList.size());
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gives two results. It sets isSkillSelected for the main field: true when that field is blank
     * or holds an exact loaded name. It returns the result for the added fields. That is true when
     * there are none, when all are empty, or when every non-empty one is a loaded name. It is
     * false at the first non-empty text that is not loaded. Callers must call it before reading
     * isSkillSelected.
     */
    private boolean checkSkill() {
        boolean skillStatus = true;
        if (autoCompleteSkills.getText().toString().trim().length() < 1)
            isSkillSelected = true;
        else if (skillArrayList.contains(autoCompleteSkills.getText().toString().trim()))
            isSkillSelected = true;
        else isSkillSelected = false;

        if (allAutoComTxtViewList.size() > 0) {
            skillStatus = false;
            boolean isEmptyEditText = true;
            for (AutoCompleteTextView autoCompleteTextView : allAutoComTxtViewList) {
                if (autoCompleteTextView.getText().toString().length() > 0) {
                    isEmptyEditText = false;
                    break;
                }
            }
            if (isEmptyEditText) skillStatus = true;
            else {
                for (AutoCompleteTextView autoCompleteTextView : allAutoComTxtViewList) {
                    String skill = autoCompleteTextView.getText().toString();
                    if (skill.length() > 0) {
                        if (skillArrayList.contains(skill)) skillStatus = true;
                        else return false;
                    }
                }
            }
        }
        return skillStatus;
    }

    /**
     * Builds the comma-separated skill ids of the fields whose text is a loaded skill name. For
     * example, "Java" with id 7 plus an added "Go" with id 9 gives "7,9".
     * Unknown names are dropped silently.
     */
    private String getSkill() {
        StringBuffer skills = new StringBuffer("");
        if (autoCompleteSkills.getText().toString().trim().length() > 0) {
            if (skillArrayList.contains(autoCompleteSkills.getText().toString().trim())) {
                skills.append(skillIdArrayList.get(skillArrayList.indexOf(autoCompleteSkills.getText().toString().trim())));
                skills.append(",");
            }
        }
        for (int index = 0; index < allAutoComTxtViewList.size(); index++) {
            AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(index);
            String skill = autoCompleteTextView.getText().toString();
            if (skill.length() > 0) {
                if (skillArrayList.contains(skill)) {
                    skills.append(skillIdArrayList.get(skillArrayList.indexOf(skill)));
                    // A comma follows an added id only when its row is not the last one, and any
                    // trailing comma is stripped below. Main "Java" (7), added "Go" (9) and an
                    // unknown last row give "7,9,", which becomes "7,9".
                    if (index < allAutoComTxtViewList.size() - 1) skills.append(",");
                }
            }
        }
        if (skills.length() > 0) {
            char ch = skills.charAt(skills.length() - 1);
            if (ch == ',') skills = new StringBuffer(skills.substring(0, skills.length() - 1));
            return skills.toString();
        }
        return "";
    }

    @SuppressLint("SetTextI18n")
    private void setSalary() {
        seekBarMaxSalary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int salary = 20 + (progress * 130) / 100;
                    // Dragging ends any typed entry first. clearFocus fires the field's focus
                    // listener, which applies the old text before the slider text below replaces
                    // it.
                    edtViewSalary.clearFocus();
                    // The qualified name reaches the outer salary field, because the local int
                    // shadows it.
                    CreatePositionFragment.this.salary = String.valueOf(salary);
                    currentSalary = salary;
                    if (salary >= 150) edtViewSalary.setText("$" + salary + "k+");
                    else if (salary <= 20) edtViewSalary.setText("-");
                    else edtViewSalary.setText("$" + salary + "k");
                } else {
                    // Programmatic setProgress calls, such as those from setSlaryToProgress, land
                    // here and copy the digits of the current text into salary, so "$150k+" gives
                    // "150".
                    if (!edtViewSalary.getText().toString().trim().equalsIgnoreCase("")) {
                        salary = edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim();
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

    /**
     * On focus the keyboard opens and the field shows the bare currentSalary, for example "60"
     * instead of "$60k", with the cursor at the end.
     */
    private void setSalaryToEditext() {
        if (edtViewSalary.hasFocus()) {
            showKeyboard(edtViewSalary);
            edtViewSalary.setText(String.valueOf(currentSalary));
            edtViewSalary.setSelection(edtViewSalary.getText().toString().length());
        } else {
            setSlaryToProgress();
        }
    }

    /**
     * Parses the digits of the salary text and applies one outcome. Empty text or a literal "null"
     * shows an alert and restores currentSalary. A value above 150 shows "$150k+" at full
     * progress. A value below 20 restores the old value and alerts. Any other value sets the text,
     * currentSalary, salary and progress together.
     */
    private void setSlaryToProgress() {
        if (!edtViewSalary.getText().toString().trim().equalsIgnoreCase("null")) {
            String salaryDigits = edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim();
            // Text without digits counts as 0 so it is reported as an invalid salary
            int salary = salaryDigits.isEmpty() ? 0 : (salaryDigits.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(salaryDigits));
            if (edtViewSalary.getText().toString().trim().length() < 1) {
                showDialogAlertPositiveButton(getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
                edtViewSalary.setText("$" + currentSalary + "k");
            } else if (salary > 150) {
                edtViewSalary.setText("$150k+");
                seekBarMaxSalary.setProgress(100);
                currentSalary = 150;
            } else if (salary < 20) {
                edtViewSalary.setText("$" + currentSalary + "k");
                hideKeyboard();
                showDialogAlertPositiveButton(getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
            } else if (edtViewSalary.getText().toString().trim().length() >= 10) {
                edtViewSalary.setText("$150k+");
                seekBarMaxSalary.setProgress(100);
                currentSalary = 150;

            } else {
                int salary_ = Integer.parseInt(edtViewSalary.getText().toString().replaceAll("[^0-9]", "").trim());
                // For "85", progress is (85 - 20) * 100 / 130 = 50, the text is "$85k" and salary
                // is "85". Exactly 150 also lands here and shows "$150k+".
                int progress = ((salary_ - 20) * 100) / 130;
                if (salary_ >= 150) {
                    currentSalary = 150;
                    edtViewSalary.setText("$150k+");
                } else {
                    currentSalary = salary_;
                    edtViewSalary.setText("$" + salary_ + "k");
                }
                this.salary = String.valueOf(currentSalary);
                seekBarMaxSalary.setProgress(progress);
            }
        } else {
            edtViewSalary.setText("$" + currentSalary + "k");
            showDialogAlertPositiveButton(getString(R.string.app_name), mContext.getString(R.string.enter_valid_salary));
        }
    }

    /**
     * Adds one skill row below the main field. It inflates the row layout, takes its
     * AutoCompleteTextView, configures it like the main field and registers it in
     * allAutoComTxtViewList. Non-empty text prefills the row with that name and id tag, while
     * empty text focuses the row and opens the keyboard. skillAdapter stays null until skills
     * load, and setAdapterToSkill fills it in later.
     */
    private void createSkills(String text, String tag) {
        // The main field and every earlier row switch to Next, and the newest row takes Done, so
        // the keyboard action walks down the list and finishes on the last row.
        autoCompleteSkills.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        autoCompleteSkills.clearFocus();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.employer_skills_add_layout, null, false);
        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(0);
        // Depends on the row layout: its first child must be a LinearLayout whose second child is
        // the field.
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) linearLayout1.getChildAt(1);
        autoCompleteTextView.setOnFocusChangeListener(this);
        autoCompleteTextView.setDropDownVerticalOffset(30);
        autoCompleteTextView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
        autoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        autoCompleteTextView.setThreshold(1);
        if (!text.equalsIgnoreCase("")) {
            autoCompleteTextView.setText(text);
            autoCompleteTextView.setTag(tag);
        } else {
            showKeyboard(autoCompleteTextView);
            autoCompleteTextView.requestFocus();
        }
        setTypeface(autoCompleteTextView, mContext.getString(R.string.font_helvetica_neue));
        if (allAutoComTxtViewList.size() > 0) {
            allAutoComTxtViewList.get(allAutoComTxtViewList.size() - 1).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        allAutoComTxtViewList.add(autoCompleteTextView);
        autoCompleteTextView.setAdapter(skillAdapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView.setTag(skillsVOList.get(position).getSkillMasterId());
            }
        });
        layoutSkills.addView(linearLayout);
    }

    /**
     * Checks in order and stops at the first failure, showing one dialog. A title is required, the
     * skills must come from the loaded list, and the skills must be distinct. On a duplicate, the
     * later matching added row is emptied and focused.
     */
    private boolean validate() {
        if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(mContext.getString(R.string.emp_enter_pos_title));
            return false;
        } else if (!checkSkill() || !isSkillSelected) {
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.select_skill_from_list));
            return false;
        } else if (!areSkillsDistinct()) {
            AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(autoCompleteTxtPos);
            autoCompleteTextView.setText("");
            autoCompleteTextView.requestFocus();
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.duplicate_skill));
            return false;
        }
        return true;
    }

    /**
     * A stricter check for the invite flow. Title, location and a work type are each required and
     * share one generic message, followed by the same skill checks as validate.
     */
    private boolean validateForInvite() {
        if (autoCompletePostionTitle.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_more_info));
            return false;
        } else if (edtViewLocation.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.enter_more_info));
            return false;
        } else if (workType.equalsIgnoreCase("")) {
            showDialogAlertPositiveButton(getString(R.string.enter_more_info));
            return false;
        } else if (!checkSkill() || !isSkillSelected) {
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.select_skill_from_list));
            return false;
        } else if (!areSkillsDistinct()) {
            AutoCompleteTextView autoCompleteTextView = allAutoComTxtViewList.get(autoCompleteTxtPos);
            autoCompleteTextView.setText("");
            autoCompleteTextView.requestFocus();
            showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.duplicate_skill));
            return false;
        }
        return true;
    }

    /**
     * Full-screen overlay with a message, used for create, edit, delete and candidate searches.
     * The plain progressBar covers list loads, history and invite edits.
     */
    private void showProgressLayout(String msg) {
        layoutProgress.setVisibility(View.VISIBLE);
        progressBar1.setVisibility(View.VISIBLE);
        txtViewProgressIndicator.setText(msg);
    }

    private void hideProgressLayout() {
        layoutProgress.setVisibility(View.GONE);
        progressBar1.setVisibility(View.GONE);
    }

    /**
     * A separate overlay for the invite flow's requests.
     */
    private void showHideProgressLayoutForInvite(boolean shouldShow) {
        if (shouldShow) {
            layoutProgressForInvite.setVisibility(View.VISIBLE);
            progressBarForInvite.setVisibility(View.VISIBLE);
        } else {
            layoutProgressForInvite.setVisibility(View.GONE);
            progressBarForInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the candidates tied to this position (request 11) before deleting, so
     * handlePositionHistory can pick a warning. Like every sender here, it checks the network
     * first, shows progress and blocks touches through notAllowToTouchViews. It then runs
     * HttpRequest on a new thread whose result reaches onResponse.
     */
    private void sendRequestForGetPositionHistory() {
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            parmas.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            parmas.put("position_id", positionID);
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_users_by_positionhistory", parmas, 11, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Deletes positionID (request 15); a success response pops back.
     */
    private void sendRequestForDeletePosition() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.deleting_pos));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "delete_position_details", params, 15, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Loads all position titles with no parameters (request 1). Its progress bar is hidden only by
     * the skills response that follows.
     */
    private void sendRequestForAllPositions() {
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params = new HashMap<>();
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_search_position", params, 1, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Loads skills with skill_type "0" (request 2). It starts no progress of its own and relies on
     * the bar left on by the titles request.
     */
    private void sendRequestForAllSkills() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            params.put("skill_type", "0");
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_skills", params, 2, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Creates a position (request 13), sending only values that are set. Availability, salary,
     * skills and work type go when non-empty. The place data goes when the location text is longer
     * than one character, and is_invited when the invite button led here. position is the title id
     * when checkPositionTitle matches, otherwise the typed title.
     */
    private void sendRequestForCreatePosition() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.creating_pos));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            if (!availability.equalsIgnoreCase("")) params.put("availability", availability);
            if (!salary.equalsIgnoreCase("")) params.put("max_salary", salary);
            // getSkill runs twice, once to test and once to send; both runs read the same fields
            // and give the same string.
            if (!getSkill().equalsIgnoreCase("")) params.put("skill", getSkill());
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            }
            if (!workType.equalsIgnoreCase("")) params.put("job_type", workType);
            if (isInvitedButtonClicked) params.put("is_invited", "1");
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_new_position", params, 13, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Fetches matches for a position (request 10) after a create or edit succeeds. The response
     * either keeps the user here with a message or opens CandidateMatchesFragment.
     */
    private void sendRequestForGetNewCandidates(String pos_id) {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showProgressLayout(mContext.getString(R.string.searching_matches));
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", pos_id);
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_users_by_positionId", params, 10, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * The same lookup for the invite flow, tagged as request 23 and shown with the invite overlay.
     * Its response chooses among the matches, ready-to-invite, envelope and invited-candidate
     * screens.
     */
    private void sendRequestForGetNewCandidatesForInvite(String pos_id) {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showHideProgressLayoutForInvite(true);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", pos_id);
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_users_by_positionId", params, 23, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Creates a position for inviting (request 21), with the same optional fields as create but
     * without is_invited. Success opens ReadyToInviteFragment.
     */
    private void sendRequestForAddInvitePos() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            showHideProgressLayoutForInvite(true);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId ", SharedPreferenceUtil.getString("empSessionId", ""));
            if (!availability.equalsIgnoreCase("")) params.put("availability", availability);
            if (!salary.equalsIgnoreCase("")) params.put("max_salary", salary);
            if (!getSkill().equalsIgnoreCase("")) params.put("skill", getSkill());
            if (edtViewLocation.getText().toString().trim().length() > 1) {
                params.put("latitude", jobLat);
                params.put("longitude", jobLng);
                params.put("state", jobState);
                params.put("position_location", edtViewLocation.getText().toString().trim());
            }
            if (!workType.equalsIgnoreCase("")) params.put("job_type", workType);
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_invite_position", params, 21, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Edits an invited position (request 22). Unlike create, missing location and work type are
     * sent explicitly: no location sends empty place fields, and no work type sends "0". A salary
     * of "20", the slider minimum shown as "-", is sent as "0".
     */
    private void sendRequestForEditInvitePos() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            if (checkPositionTitle()) {
                params.put("position", jobTitleID);
            } else
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            if (edtViewShortlistName.getText().toString().trim().length() > 0) {
                params.put("shortlistname_company", edtViewShortlistName.getText().toString().trim());
            }
            if (!availability.equalsIgnoreCase("")) {
                params.put("availability", availability);
            }
            if (!salary.equalsIgnoreCase("")) {
                if (salary.equalsIgnoreCase("20")) params.put("max_salary", "0");
                else params.put("max_salary", salary);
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
            } else params.put("job_type", "0");
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_invite_position", params, 22, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Edits the position (request 16), with the same explicit defaults as the invite edit, plus
     * is_invited when the invite button led here. Success starts the candidate lookup.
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
            } else
                params.put("position", autoCompletePostionTitle.getText().toString().trim());
            if (edtViewShortlistName.getText().toString().trim().length() > 0) {
                params.put("shortlistname_company", edtViewShortlistName.getText().toString().trim());
            }
            if (!availability.equalsIgnoreCase("")) {
                params.put("availability", availability);
            }
            if (!salary.equalsIgnoreCase("")) {
                if (salary.equalsIgnoreCase("20")) params.put("max_salary", "0");
                else params.put("max_salary", salary);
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
            } else params.put("job_type", "0");
            if (isInvitedButtonClicked) params.put("is_invited", "1");
            HttpRequest httpsRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_position_details", params, 16, this);
            new Thread(httpsRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Receives focus changes from the added skill rows and from the employer info layout, and does
     * nothing with them.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Posts through handler, so hiding all three progress indicators and re-enabling touches run
     * on the handler's thread rather than the caller's.
     */
    private void stopProgressBar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                showHideProgressLayoutForInvite(false);
                allowToTouchViews();
                hideProgressLayout();
            }
        });
    }

    @Override
    public void onResponse(final String response, int requestCode) {
        super.onResponse(response, requestCode);
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                Log.e("Pos titles response", response);
                // A titles success chains straight into the skills request, and progress stays on
                // until that response.
                if (requestCode == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    handlePositionTitleResponse(jsonObject);
                                    sendRequestForAllSkills();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 2) {
                    // Ends the progress started for the titles request before the skills are
                    // parsed.
                    stopProgressBar();
                    Log.e("Skills response", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1)
                                    handleSkillsResponse(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 15) {
                    Log.e("Delete response", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success pops this screen; any other status does nothing further.
                                if (jsonObject.getInt("status") == 1) backStack();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 11) {
                    Log.e("Position response", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success leads to the delete confirmation; otherwise the server's
                                // message is shown.
                                if (jsonObject.getInt("status") == 1)
                                    handlePositionHistory(jsonObject);
                                else
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 13) {
                    Log.e("Create pos response", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // The new id is kept in positionID, so later popup actions
                                    // such as shortlist or delete act on the created position.
                                    positionID = jsonObject.getJSONArray("response_array").getJSONObject(0).getString("position_id");
                                    sendRequestForGetNewCandidates(jsonObject.getJSONArray("response_array").getJSONObject(0).getString("position_id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                stopProgress();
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
                                    // Edit responses carry the id in response_dict, while create
                                    // responses carry it in the first element of response_array.
                                    sendRequestForGetNewCandidates(jsonObject.getJSONObject("response_dict").getString("position_id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 10) {
                    Log.e("Candidate matched", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // this.positionSearchVO is refreshed from position_data first,
                                    // so later invite decisions see the server's copy.
                                    setPositionDetails(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                    // display_msg keeps the user on this screen. The form switches
                                    // to edit mode so the next tap edits instead of creating.
                                    // Stored candidates are cleared, the position goes into the
                                    // static list and the message is shown.
                                    if (jsonObject.has("display_msg")) {
                                        isEditPosition = true;
                                        if (CandidateMatchedVO.candidateArrayList != null) {
                                            CandidateMatchedVO.candidateArrayList.clear();
                                        }
                                        setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                        showDialogAlertPositiveButton(mContext.getString(R.string.alert_sorry), jsonObject.getString("display_msg"));
                                    } else {
                                        // An empty candidate_data shows the no-match alert, clears
                                        // stored candidates and leaves the user on the form.
                                        if (jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data").length() < 1) {
                                            showDialogAlertPositiveButton(mContext.getString(R.string.alert_sorry), mContext.getString(R.string.no_matched));
                                            if (CandidateMatchedVO.candidateArrayList != null)
                                                CandidateMatchedVO.candidateArrayList.clear();
                                        } else {
                                            // menuBtnSelectedId is reset to 0 before leaving.
                                            // CandidateDataUsingOption gets mode 0 here, while the
                                            // invite lookup passes mode 1.
                                            BaseActivity.menuBtnSelectedId = 0;
                                            setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                            CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 0);
                                            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                                            Bundle bundle = new Bundle();
                                            // org.json's getString returns the text "null" for a
                                            // JSON null. That is why "null" is compared as a
                                            // string here and throughout the position parsers.
                                            if (!jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invited_code").equalsIgnoreCase("null"))
                                                bundle.putBoolean("isInvitedCandidate", true);
                                            else bundle.putBoolean("isInvitedCandidate", false);
                                            bundle.putBoolean("isInvitedOptionSelected", false);
                                            candidateMatchesFragment.setArguments(bundle);
                                            fragmentManager.beginTransaction().replace(R.id.container, candidateMatchesFragment).addToBackStack(null).commit();
                                        }
                                    }
                                } else
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 23) {
                    Log.e("Cand matched at invite", response);
                    stopProgressBar();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // If candidate_data is empty, or the candidate list is still
                                    // empty after setInvitedCandidateMatchedData runs with mode 1,
                                    // the screen is chosen as follows. No invite code on
                                    // positionSearchVO opens ReadyToInviteFragment. A non-"null"
                                    // invited_code with an empty invite_status opens
                                    // EnvelopeFragment. Anything else opens
                                    // InvitedCandidateFragment.
                                    BaseActivity.menuBtnSelectedId = 0;
                                    String invite_code = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invited_code");
                                    String invite_status = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invite_status");
                                    if (jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data").length() < 1) {
                                        setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                        if (positionSearchVO.getInviteCode().equalsIgnoreCase("")) {
                                            navigateToReadyToInvite();
                                        } else if (!invite_code.equalsIgnoreCase("null") && invite_status.equalsIgnoreCase("")) {
                                            navigateToEnvelope();
                                        } else navigateToInvitedCandidates();
                                    } else {
                                        setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                        CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 1);
                                        if (CandidateMatchedVO.candidateArrayList.size() > 0) {
                                            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isInvitedOptionSelected", true);
                                            bundle.putBoolean("isInvitedCandidate", true);
                                            candidateMatchesFragment.setArguments(bundle);
                                            fragmentManager.beginTransaction().replace(R.id.container, candidateMatchesFragment).addToBackStack(null).commit();
                                        } else if (positionSearchVO.getInviteCode().equalsIgnoreCase("")) {
                                            navigateToReadyToInvite();
                                        } else if (!invite_code.equalsIgnoreCase("null") && invite_status.equalsIgnoreCase("")) {
                                            navigateToEnvelope();
                                        } else navigateToInvitedCandidates();
                                    }
                                } else
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 21) {
                    stopProgressBar();
                    Log.e("Add pos for invite res:", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    navigateToReadyToInvite();
                                } else
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                } else if (requestCode == 22) {
                    stopProgressBar();
                    Log.e("Edit invite pos res:", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response that has response_dict.position_id moves on to the
                                // invite-matches lookup whatever its status; a response without it
                                // lands in the catch, which stops progress.
                                sendRequestForGetNewCandidatesForInvite(jsonObject.getJSONObject("response_dict").getString("position_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });
                }
            } else {
                // A null body is handled the same way as a server failure.
                stopProgressBar();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });
            }
        } else {
            stopProgressBar();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }
    }

    /**
     * Replaces this screen without adding to the back stack, so back from the next screen does not
     * return here. The envelope, ready-to-invite and company-profile helpers work the same way.
     */
    private void navigateToInvitedCandidates() {
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new InvitedCandidateFragment());
        fragmentTransaction.commit();
    }

    private void navigateToEnvelope() {
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new EnvelopeFragment());
        fragmentTransaction.commit();
    }

    private void navigateToReadyToInvite() {
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new ReadyToInviteFragment());
        fragmentTransaction.commit();
    }

    /**
     * Counts candidates whose profile_status is "1" and whose user_response_status is "0"
     * (waiting) or "3" (declined). It then asks for confirmation: waiting candidates get the first
     * warning, otherwise declined ones get the second, otherwise the third. Yes in showDialog
     * deletes the position. A position with no candidates is deleted without asking.
     */
    private void handlePositionHistory(JSONObject jsonResponse) {
        try {
            JSONArray jsonArray = jsonResponse.getJSONObject("response_dict").getJSONArray("candidate_data");
            if (jsonArray.length() > 0) {
                int waitingCount = 0, declinedCount = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject candidateDetail = jsonArray.getJSONObject(i).getJSONObject("user_Profile");
                    if (candidateDetail.getString("profile_status").equalsIgnoreCase("1") && candidateDetail.getString("user_response_status").equalsIgnoreCase("0"))
                        waitingCount++;
                    if (candidateDetail.getString("profile_status").equalsIgnoreCase("1") && candidateDetail.getString("user_response_status").equalsIgnoreCase("3"))
                        declinedCount++;
                }
                if (waitingCount > 0) showDialog(mContext.getString(R.string.delete_msg1), 1, true);
                else if (declinedCount > 0)
                    showDialog(mContext.getString(R.string.delete_msg2), 1, true);
                else if (declinedCount < 1)
                    showDialog(mContext.getString(R.string.delete_msg3), 1, true);
                else sendRequestForDeletePosition();
            } else sendRequestForDeletePosition();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each skill to the parallel name/id lists and to skillsVOList, then builds one
     * SkillAdapter for the main field and every added row. It runs once per fragment, since the
     * load chain starts only on first creation; a second call would append duplicates.
     */
    private void handleSkillsResponse(JSONObject jsonResponse) {
        try {
            JSONArray arrSkills = jsonResponse.getJSONArray("response_array");
            for (int i = 0; i < arrSkills.length(); i++) {
                JSONObject skillObject = arrSkills.getJSONObject(i);
                SkillsVO skillsVO = new SkillsVO();
                skillsVO.setSkillType(skillObject.getString("skill_type"));
                skillsVO.setSkillName(skillObject.getString("skill_name"));
                skillsVO.setSkillMasterId(skillObject.getString("skill_master_id"));
                skillArrayList.add(skillObject.getString("skill_name"));
                skillIdArrayList.add(skillsVO.getSkillMasterId());
                skillsVOList.add(skillsVO);
            }
            skillAdapter = new SkillAdapter(mContext, skillsVOList);
            autoCompleteSkills.setAdapter(skillAdapter);
            setAdapterToSkill();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses position_data into a new PositionSearchVO and makes it this.positionSearchVO.
     * setPositionData parses the same way but stores the result as the only entry of the static
     * list. Both save position_id under "posid" in shared preferences. Fields that hold the string
     * "null", and a max_salary of "0", are skipped and keep the object's own defaults. The
     * assignment comes last, so a JSON error keeps the previous object.
     */
    private void setPositionDetails(JSONObject jsonObjectPosition) {
        PositionSearchVO positionSearchVO = new PositionSearchVO();
        try {
            positionSearchVO.setJobTitle(jsonObjectPosition.getString("job_title"));
            positionSearchVO.setPositionID(Integer.parseInt(jsonObjectPosition.getString("position_id")));
            // position may be a comma list; only its last element is kept, so "3,12" stores "12".
            String[] temp = jsonObjectPosition.getString("position").split(",");
            if (temp.length > 1) positionSearchVO.setPosition(temp[temp.length - 1]);
            else positionSearchVO.setPosition(jsonObjectPosition.getString("position"));
            positionSearchVO.setSkillName(jsonObjectPosition.getString("skill_name"));
            SharedPreferenceUtil.putValue("posid", jsonObjectPosition.getString("position_id"));
            SharedPreferenceUtil.save();
            if (!jsonObjectPosition.getString("shortlistname_company").equalsIgnoreCase("null"))
                positionSearchVO.setShortListName(jsonObjectPosition.getString("shortlistname_company"));
            if (!jsonObjectPosition.getString("skill_id").equalsIgnoreCase("null"))
                positionSearchVO.setSkillIds(jsonObjectPosition.getString("skill_id"));
            if (!jsonObjectPosition.getString("availability").equalsIgnoreCase("null"))
                positionSearchVO.setCandidateAvailablity(jsonObjectPosition.getString("availability"));
            if (!jsonObjectPosition.getString("job_type").equalsIgnoreCase("null"))
                positionSearchVO.setJobType(jsonObjectPosition.getString("job_type"));
            if (!jsonObjectPosition.getString("invited_code").equalsIgnoreCase("null"))
                positionSearchVO.setInviteCode(jsonObjectPosition.getString("invited_code"));
            if (!jsonObjectPosition.getString("creation_at").equalsIgnoreCase("null")) {
                String dateStr = "";
                // creation_at is read as "yyyy-MM-dd HH:mm:ss" and stored as "dd/MM/yy". A value
                // that fails to parse is stored as an empty string.
                DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat writeFormat = new SimpleDateFormat("dd/MM/yy");
                Date date = null;
                try {
                    date = readFormat.parse(jsonObjectPosition.getString("creation_at"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    dateStr = writeFormat.format(date);
                }
                positionSearchVO.setDate(dateStr);
            }
            if (!jsonObjectPosition.getString("location").equalsIgnoreCase("null"))
                positionSearchVO.setLocation(jsonObjectPosition.getString("location"));
            if (!jsonObjectPosition.getString("latitude").equalsIgnoreCase("null"))
                positionSearchVO.setJobLatitude(jsonObjectPosition.getString("latitude"));
            if (!jsonObjectPosition.getString("longitude").equalsIgnoreCase("null"))
                positionSearchVO.setJobLongitude(jsonObjectPosition.getString("longitude"));
            if (!jsonObjectPosition.getString("state").equalsIgnoreCase("null"))
                positionSearchVO.setJobState(jsonObjectPosition.getString("state"));
            if (!jsonObjectPosition.getString("max_salary").equalsIgnoreCase("0"))
                positionSearchVO.setSalary(jsonObjectPosition.getString("max_salary"));
            this.positionSearchVO = positionSearchVO;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPositionData(JSONObject jsonObjectPosition) {
        PositionSearchVO positionSearchVO = new PositionSearchVO();
        // The static list is cleared before parsing, so a JSON error leaves it empty rather than
        // holding the old entry. init reads entry 0 when this screen is later opened with "from",
        // "other" or "Candidate_match".
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0)
            PositionSearchVO.positionSearchVOArrayList.clear();
        try {
            positionSearchVO.setJobTitle(jsonObjectPosition.getString("job_title"));
            positionSearchVO.setPositionID(Integer.parseInt(jsonObjectPosition.getString("position_id")));
            String[] temp = jsonObjectPosition.getString("position").split(",");
            if (temp.length > 1) positionSearchVO.setPosition(temp[temp.length - 1]);
            else positionSearchVO.setPosition(jsonObjectPosition.getString("position"));
            positionSearchVO.setSkillName(jsonObjectPosition.getString("skill_name"));
            SharedPreferenceUtil.putValue("posid", jsonObjectPosition.getString("position_id"));
            SharedPreferenceUtil.save();
            if (!jsonObjectPosition.getString("shortlistname_company").equalsIgnoreCase("null"))
                positionSearchVO.setShortListName(jsonObjectPosition.getString("shortlistname_company"));
            if (!jsonObjectPosition.getString("skill_id").equalsIgnoreCase("null"))
                positionSearchVO.setSkillIds(jsonObjectPosition.getString("skill_id"));
            if (!jsonObjectPosition.getString("availability").equalsIgnoreCase("null"))
                positionSearchVO.setCandidateAvailablity(jsonObjectPosition.getString("availability"));
            if (!jsonObjectPosition.getString("job_type").equalsIgnoreCase("null"))
                positionSearchVO.setJobType(jsonObjectPosition.getString("job_type"));
            if (!jsonObjectPosition.getString("invited_code").equalsIgnoreCase("null"))
                positionSearchVO.setInviteCode(jsonObjectPosition.getString("invited_code"));
            if (!jsonObjectPosition.getString("creation_at").equalsIgnoreCase("null")) {
                String dateStr = "";
                DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat writeFormat = new SimpleDateFormat("dd/MM/yy");
                Date date = null;
                try {
                    date = readFormat.parse(jsonObjectPosition.getString("creation_at"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    dateStr = writeFormat.format(date);
                }
                positionSearchVO.setDate(dateStr);
            }
            if (!jsonObjectPosition.getString("location").equalsIgnoreCase("null"))
                positionSearchVO.setLocation(jsonObjectPosition.getString("location"));
            if (!jsonObjectPosition.getString("latitude").equalsIgnoreCase("null"))
                positionSearchVO.setJobLatitude(jsonObjectPosition.getString("latitude"));
            if (!jsonObjectPosition.getString("longitude").equalsIgnoreCase("null"))
                positionSearchVO.setJobLongitude(jsonObjectPosition.getString("longitude"));
            if (!jsonObjectPosition.getString("state").equalsIgnoreCase("null"))
                positionSearchVO.setJobState(jsonObjectPosition.getString("state"));
            if (!jsonObjectPosition.getString("max_salary").equalsIgnoreCase("0"))
                positionSearchVO.setSalary(jsonObjectPosition.getString("max_salary"));
            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each title to the parallel title/id lists and to titleVOArrayList, keeping the Total
     * count on the VO, then sets a PositionAdapter on the title field.
     */
    private void handlePositionTitleResponse(JSONObject jsonResponse) {
        try {
            JSONArray arrTitle = jsonResponse.getJSONArray("response_array");
            for (int i = 0; i < arrTitle.length(); i++) {
                JSONObject titleObject = arrTitle.getJSONObject(i);
                PositionTitleVO positionTitleVO = new PositionTitleVO();
                positionTitleVO.setJobID(titleObject.getString("job_title_id"));
                positionTitleVO.setJobTitle(titleObject.getString("job_title"));
                positionTitleVO.setJobTotal(titleObject.getString("Total"));
                posTitleArrayList.add(titleObject.getString("job_title"));
                posTitleIdArrayList.add(positionTitleVO.getJobID());
                titleVOArrayList.add(positionTitleVO);
            }
            positionAdapter = new PositionAdapter(mContext, titleVOArrayList);
            autoCompletePostionTitle.setAdapter(positionAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting here means the registration message and the cancel-to-profile behaviour last
        // only until the screen stops.
        isFromRegistration = false;
    }

    private void navigateToCompanyProfile() {
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
        fragmentTransaction.commit();
    }

    /**
     * hasNoButton only adds a "no" button. The dialog itself can never be dismissed by tapping
     * outside.
     */
    private void showDialog(String message, int typeId, boolean hasNoButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String titleStr, button1Str;
        if (typeId == 1) {
            titleStr = mContext.getString(R.string.alert_hiya);
            button1Str = getString(R.string.yes);
        } else {
            titleStr = mContext.getString(R.string.alert_sorry);
            button1Str = getString(R.string.ok);
        }
        builder.setMessage(message).setTitle(titleStr).setCancelable(false)
                .setPositiveButton(button1Str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Only typeId 1 deletes the position on yes; any other type just
                                // closes. This file always passes 1.
                                if (typeId == 1) sendRequestForDeletePosition();
                            }
                        });
        if (hasNoButton) {
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the Places autocomplete overlay limited to regions, asking for id, name, address and
     * coordinates. mContext must be a FragmentActivity for the cast to succeed. The result comes
     * back to onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
     */
    private void displayLocationSearchBar() {
        FragmentActivity activity = (FragmentActivity) mContext;
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                Place.Field.LAT_LNG);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.REGIONS)
                .build(activity);
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled. An OK result fills the location. An error status is
        // read but not shown, and a cancel changes nothing.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                setJobSearchLocation(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        }
    }

    /**
     * Shows the place's address and stores its coordinates as strings. It then reverse-geocodes
     * them to one address and stores that address's admin area as jobState. If the lookup throws
     * or returns nothing, jobState keeps its previous value.
     */
    private void setJobSearchLocation(Place place) {
        LatLng latLng = place.getLatLng();
        edtViewLocation.setText(place.getAddress());
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        jobLat = String.valueOf(latLng.latitude);
        jobLng = String.valueOf(latLng.longitude);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                jobState = (addresses.get(0).getAdminArea());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom dialog for an existing location, 40 pixels narrower than the screen and not closed by
     * outside taps. Edit reopens the place search. Clear empties only the text, so jobLat, jobLng
     * and jobState stay. Every sender checks the text length first, so create requests then omit
     * them and edit requests send empty values.
     */
    private void dialogLocationEdit() {
        final Dialog dlgAlert = new Dialog(getActivity());
        dlgAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgAlert.setContentView(R.layout.custom_dialog_layout);
        dlgAlert.setCanceledOnTouchOutside(false);
        TextView txtViewEdit = dlgAlert.findViewById(R.id.txtViewEdit);
        TextView txtViewClear = dlgAlert.findViewById(R.id.txtViewClear);
        TextView txtViewCancel = dlgAlert.findViewById(R.id.txtViewCancel);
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
                edtViewLocation.setText("");
            }
        });
        txtViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgAlert.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = dlgAlert.getWindow().getAttributes();
        int width = getDeviceWidth();
        wmlp.width = width - 40;
        wmlp.gravity = Gravity.BOTTOM;
        dlgAlert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom_to_up;

        dlgAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgAlert.show();
    }

    /**
     * Returns the full width, in pixels, of the activity's default display.
     */
    private int getDeviceWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    stopProgressBar();
                    if (CandidateMatchedVO.candidateArrayList.size() < 1 && isApiCalled) {
                        navigateToCompanyProfile();
                    } else goToBackForEmp();
                    return true;
                } else return false;
            }
        });
    }

    /**
     * Public entry point that resumes the invite for the current mode without running
     * validateForInvite again. Edit mode sends the invite edit; otherwise it sends the add-invite
     * request.
     */
    public void onInAppPurchased() {
        if (isEditPosition) sendRequestForEditInvitePos();
        else sendRequestForAddInvitePos();
    }
}
