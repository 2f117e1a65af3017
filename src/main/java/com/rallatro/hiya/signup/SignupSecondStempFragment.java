/*
 * Runs the second sign-up step. It collects the candidate's recent role title, company, start
 * date, either an end date or a current-role flag, and any number of responsibility fields. It
 * then stores them in the shared CandidateRegisterVO singleton and swaps in
 * SignupThirdStepFragment. onCreateView binds the views, fills them from the singleton and the
 * static fields, applies fonts and wires listeners, in that order. Both date pickers report to one
 * shared listener, and whichDate tells it which field to fill. validate must pass before the Next
 * button copies values out; the static fields keep the role title, checkbox state and per-field
 * responsibility text so a recreated fragment can refill itself.
 */
package com.rallatro.hiya.signup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.models.CandidateRegisterVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as click listener for its own controls and as text watcher for every responsibility field;
 * the touch listener passed in setListener must come from BaseFragment, since this class declares
 * no touch method.
 */
public class SignupSecondStempFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private EditText edtTxtFrom,
            edtTxtTill, edtTxtCompany;

    private AutoCompleteTextView edtTxtRoleTitle;

    /**
     * Built from mContext in init and used for every responsibility row; it is separate from the
     * inflater parameter of onCreateView.
     */
    private LayoutInflater inflater;

    /**
     * Container that responsibility rows are appended to, and that validate walks child by child
     * to read them back.
     */
    private LinearLayout layoutSignupDetails;

    private TextView txtTitle, textHeading1, textHeading2, txtAddAnotherResponsibility, txtTitle2, txtResponsibilities;

    private Button btnNextStep;

    private ProgressBar progressBar;

    private CheckBox checkBoxCurrentRole;

    private View rootView;

    /**
     * Created once with the current time and never moved here, so both pickers open on the day
     * this fragment was created.
     */
    private Calendar myCalendar = Calendar.getInstance();

    /**
     * 1 means the start-date picker is open, 2 the end-date picker; onDateSet ignores any other
     * value, including the initial 0.
     */
    private int whichDate = 0;

    /**
     * responsibilities holds the non-blank field texts joined by "|", built in validate; fromDate
     * and toDate hold dd/MM/yyyy strings, and an empty toDate means no end date.
     */
    private String responsibilities = "", fromDate, toDate;

    /**
     * Matches the day/month/year text that onDateSet builds, so validate can parse what the
     * pickers produce.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Handed to sendRequestForGetJobTitle together with the progress bar.
     */
    private ArrayList<AutoCompleteTextView> listAutocomplete = new ArrayList<>();

    /**
     * Kept in creation order; afterTextChanged uses this order to decide which field receives
     * focus after Enter.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();

    /**
     * Used as the view id of each responsibility field; nothing in this class changes it, so rows
     * are told apart by position, not id.
     */
    private int count = 0;

    /**
     * Set on the first press of Next that passes validation, so later presses on this instance do
     * not push another third-step fragment.
     */
    private boolean isNextBtnClicked = false;

    /**
     * One entry per responsibility row in on-screen order, with "|" standing for a blank row;
     * static, so it outlives this fragment's view.
     */
    public static ArrayList<String> listResponsibilites = new ArrayList<>();

    /**
     * Typed role text saved by Next and put back into the field by setData.
     */
    public static String roleTitle = "";

    public static boolean isCurrentRoleChecked = false;

    private ImageButton imgTab1, imgTab2, imgTab3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the date pickers, alert dialogs and the inflater built in init.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_signup_second_step, container, false);
        // init must run first because setData, setTypeface and setListener all use the views it
        // looks up.
        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        allowBackPress(false);
        hideKeyboard();
        // Lets the window shrink when the keyboard opens, so lower fields and the Next button can
        // still be reached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Shown while job titles load; onClick ignores every tap until this bar is GONE.
        progressBar.setVisibility(View.VISIBLE);
        edtTxtRoleTitle = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtRoleTitle);
        edtTxtRoleTitle.setDropDownVerticalOffset(30);
        // Registered before the request so the request can reach the role field through the list.
        listAutocomplete.add(edtTxtRoleTitle);
        sendRequestForGetJobTitle(listAutocomplete, progressBar);
        layoutSignupDetails = (LinearLayout) rootView.findViewById(R.id.layoutSignupDetails);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        textHeading1 = (TextView) rootView.findViewById(R.id.textHeading1);
        textHeading2 = (TextView) rootView.findViewById(R.id.textHeading2);
        txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        txtAddAnotherResponsibility = (TextView) rootView.findViewById(R.id.txtAddAnotherResponsibility);
        txtResponsibilities = (TextView) rootView.findViewById(R.id.txtResponsibilities);
        edtTxtCompany = (EditText) rootView.findViewById(R.id.edtTxtCompany);
        edtTxtFrom = (EditText) rootView.findViewById(R.id.edtTxtFrom);
        edtTxtTill = (EditText) rootView.findViewById(R.id.edtTxtTill);
        checkBoxCurrentRole = (CheckBox) rootView.findViewById(R.id.checkBoxCurrentRole);
        imgTab1 = (ImageButton) rootView.findViewById(R.id.imgTab1);
        imgTab2 = (ImageButton) rootView.findViewById(R.id.imgTab2);
        imgTab3 = (ImageButton) rootView.findViewById(R.id.imgTab3);
        btnNextStep = (Button) rootView.findViewById(R.id.btnNextStep);
        inflater = LayoutInflater.from(mContext);
    }

    private void setData() {
        CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
        // Restores earlier input: the role text comes from the static field, the rest from the
        // singleton.
        edtTxtRoleTitle.setText(roleTitle);
        edtTxtCompany.setText(candidateRegisterVO.getCompany());
        edtTxtFrom.setText(candidateRegisterVO.getRecent_job_from_date());
        // With the current-role flag set, the end field stays blank even though toDate is still
        // taken from the singleton below.
        if (isCurrentRoleChecked) {
            checkBoxCurrentRole.setChecked(true);
        } else {
            edtTxtTill.setText(candidateRegisterVO.getRecent_job_til_date());
        }
        fromDate = candidateRegisterVO.getRecent_job_from_date();
        toDate = candidateRegisterVO.getRecent_job_til_date();
        // Responsibilities are rebuilt last, after the fixed fields are filled.
        setRoleTitleAdapter();
        setResponsibilities();
    }

    private void setTypeface() {
        setTypeface(txtTitle, getString(R.string.font_helvetica_neue));
        setTypeface(textHeading1, getString(R.string.font_helvetica_neue));
        setTypeface(textHeading2, getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle2, getString(R.string.font_helvetica_neue));
        setTypeface(txtAddAnotherResponsibility, getString(R.string.font_helvetica_neue));
        setTypeface(txtResponsibilities, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtRoleTitle, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtCompany, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtFrom, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtTill, getString(R.string.font_helvetica_neue));
        setTypeface(checkBoxCurrentRole, getString(R.string.font_helvetica_neue));
        setTypeface(btnNextStep, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        txtAddAnotherResponsibility.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        edtTxtFrom.setOnClickListener(this);
        edtTxtTill.setOnClickListener(this);
        checkBoxCurrentRole.setOnClickListener(this);
        imgTab1.setOnTouchListener(this);
        imgTab2.setOnTouchListener(this);
        imgTab3.setOnTouchListener(this);
        btnNextStep.setOnTouchListener(this);
    }

    private void addNewAnotherResponsibilityField() {
        // Each call appends one new empty row below the existing ones.
        View view = inflater.inflate(R.layout.layout_responsibility_field, null, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        // The text field is the first child of the row's inner layout.
        EditText editText = (EditText) layout.getChildAt(0);
        // Each new field gets the shared watcher, so the length and Enter handling in
        // afterTextChanged apply to it.
        editText.addTextChangedListener(this);
        editText.setId(count);
        listEditText.add(editText);
        layoutSignupDetails.addView(view);
    }

    @Override
    public void onClick(View view) {
        // Any tap while the progress bar is not GONE is dropped silently.
        if (progressBar.getVisibility() == View.GONE) {
            switch (view.getId()) {
                case R.id.checkBoxCurrentRole:
                    // Toggling the checkbox either way wipes the end date; a new end date must be
                    // picked after unchecking.
                    edtTxtTill.setText("");
                    toDate = "";
                    break;
                case R.id.edtTxtFrom:
                    hideKeyboard();
                    whichDate = 1;
                    DatePickerDialog fromDatePickerDialog = new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Future days cannot be chosen for either date.
                    fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    fromDatePickerDialog.show();
                    break;
                case R.id.edtTxtTill:
                    hideKeyboard();
                    whichDate = 2;
                    DatePickerDialog tillDatePickerDialog = new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    tillDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    tillDatePickerDialog.show();
                    // The end date is cleared as soon as the picker opens, so cancelling it leaves
                    // the field empty and validate then demands an end date unless the checkbox is
                    // ticked.
                    edtTxtTill.setText("");
                    toDate = "";
                    break;
                case R.id.txtAddAnotherResponsibility:
                    addNewAnotherResponsibilityField();
                    break;
                case R.id.btnNextStep: {
                    if (validate()) {

                        if (!isNextBtnClicked) {
                            isNextBtnClicked = true;
                            CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
                            // Stores the value findRoleTitleId returns for the typed text, while
                            // the raw text goes to roleTitle below for redisplay.
                            candidateRegisterVO.setRole_title(findRoleTitleId(edtTxtRoleTitle.getText().toString()));
                            candidateRegisterVO.setCompany(edtTxtCompany.getText().toString());
                            candidateRegisterVO.setRecent_job_from_date(edtTxtFrom.getText().toString());
                            // Uses toDate rather than the field text, so an empty string is saved
                            // when there is no end date.
                            candidateRegisterVO.setRecent_job_til_date(toDate);
                            candidateRegisterVO.setResponsibility(responsibilities);
                            roleTitle = edtTxtRoleTitle.getText().toString();
                            isCurrentRoleChecked = checkBoxCurrentRole.isChecked();
                            SignupThirdStepFragment signupThirdStepFragment = new SignupThirdStepFragment();
                            fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                            fragmentTransaction.replace(R.id.container, signupThirdStepFragment);
                            // Added to the back stack so Back returns to this step, where setData
                            // refills the fields.
                            fragmentTransaction.addToBackStack("signup_third_step");
                            fragmentTransaction.commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * This method is use for validate all fields
     *
     * @return true if all fields are valid, otherwise false
     */
    private boolean validate() {
        // Checks run in a fixed order, and only the first failure is reported in a dialog.
        if (edtTxtRoleTitle.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_role_title));
            return false;
        } else if (edtTxtCompany.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_compny_name));
            return false;
        } else if (edtTxtFrom.getText().toString().trim().length() < 1) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_from_date));
            return false;
        } else if (edtTxtTill.getText().toString().trim().length() < 1 && !checkBoxCurrentRole.isChecked()) {
            showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_till_date));
            return false;
        } else if (!toDate.equals("")) {
            Date selectedFromDate = null, selectedEndDate = null;
            try {
                selectedFromDate = simpleDateFormat.parse(fromDate);
                selectedEndDate = simpleDateFormat.parse(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An end date on the same day as the start is rejected; for example, identical strings
            // compare as 0 and show the "later" message.
            if (selectedFromDate.compareTo(selectedEndDate) == 0 && !checkBoxCurrentRole.isChecked()) {
                showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.till_date_should_later));
                return false;
            } else if (selectedEndDate.before(selectedFromDate)) {
                showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.till_date_should_later));
                return false;
            } else {
                // Gathers responsibilities; the list is cleared first so it mirrors exactly the
                // rows now on screen.
                listResponsibilites.clear();
                int viewCount = layoutSignupDetails.getChildCount();
                for (int count = 0; count < viewCount; count++) {
                    View view = layoutSignupDetails.getChildAt(count);
                    if (view instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        // Reaches each row's text field through the row, its first child
                        // RelativeLayout and that child's second child LinearLayout.
                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
                        LinearLayout linearLayout1 = (LinearLayout) relativeLayout.getChildAt(1);
                        EditText editText = (EditText) linearLayout1.getChildAt(0);
                        if (editText.getText().toString().trim().length() > 0) {
                            // The trimmed text decides whether a row counts, but the untrimmed
                            // text is what gets stored.
                            responsibilities += editText.getText().toString() + "|";
                            listResponsibilites.add(editText.getText().toString());
                        } else {
                            // A blank row is recorded as "|" so setResponsibilities can recreate
                            // it empty in the same position.
                            listResponsibilites.add("|");
                        }
                    }
                }
                if (responsibilities.equals("")) {
                    showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.enter_responsibility));
                    return false;
                } else {
                    // Drops the trailing separator: rows "Lead", "" and "Ship" give "Lead|Ship|",
                    // which becomes "Lead|Ship", while the list holds "Lead", "|" and "Ship".
                    responsibilities = responsibilities.substring(0, responsibilities.length() - 1);
                    return true;
                }
            }
        } else {
            // With no end date, the same row collection runs without any date comparison.
            listResponsibilites.clear();
            int viewCount = layoutSignupDetails.getChildCount();
            for (int count = 0; count < viewCount; count++) {
                View view = layoutSignupDetails.getChildAt(count);
                if (view instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
                    LinearLayout linearLayout1 = (LinearLayout) relativeLayout.getChildAt(1);
                    EditText editText = (EditText) linearLayout1.getChildAt(0);
                    if (editText.getText().toString().trim().length() > 0) {
                        responsibilities += editText.getText().toString() + "|";
                        listResponsibilites.add(editText.getText().toString());
                    } else {
                        listResponsibilites.add("|");
                    }
                }
            }
            if (responsibilities.equals("")) {
                showDialogAlertPositiveButton(mContext.getString(R.string.error), mContext.getString(R.string.enter_responsibility));
                return false;
            } else {
                responsibilities = responsibilities.substring(0, responsibilities.length() - 1);
                return true;
            }
        }
    }

    /**
     * This method is listener for DatePicker
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The picker's month is zero-based, so 0 becomes 1.
            int month = monthOfYear + 1;

            String updatedMonth = "";
            // Pads to two digits: monthOfYear 2 and dayOfMonth 5 give "03" and "05", matching the
            // dd/MM/yyyy pattern.
            if (String.valueOf(month).length() == 1) {
                updatedMonth = "0" + month;
            } else {
                updatedMonth = month + "";
            }

            String updatedDate = "";
            if (String.valueOf(dayOfMonth).length() == 1) {
                updatedDate = "0" + dayOfMonth;
            } else {
                updatedDate = dayOfMonth + "";
            }

            if (whichDate == 1) {
                fromDate = updatedDate + "/" + updatedMonth + "/" + year;
                edtTxtFrom.setText(fromDate);
            } else if (whichDate == 2) {
                // Picking an end date unticks current role, so the two never stay set together
                // through this path.
                checkBoxCurrentRole.setChecked(false);
                toDate = updatedDate + "/" + updatedMonth + "/" + year;
                edtTxtTill.setText(toDate);
            }
        }
    };

    private void setResponsibilities() {
        // With no saved rows, the step starts with two empty responsibility fields.
        if (listResponsibilites.size() == 0) {
            addNewAnotherResponsibilityField();
            addNewAnotherResponsibilityField();
        } else {
            // Rebuilt rows replace the focus order, so listEditText is emptied before the saved
            // entries are added back.
            listEditText.clear();
            for (int i = 0; i < listResponsibilites.size(); i++) {
                View view = inflater.inflate(R.layout.layout_responsibility_field, null, false);
                LinearLayout layout = (LinearLayout) view;
                RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(0);
                LinearLayout linearLayout = (LinearLayout) relativeLayout.getChildAt(1);
                EditText editText = (EditText) linearLayout.getChildAt(0);
                editText.setId(count);
                listEditText.add(editText);
                editText.addTextChangedListener(this);
                // "|" marks a row that was blank, so it is left empty instead of showing the
                // separator.
                if (!listResponsibilites.get(i).equals("|")) {
                    editText.setText(listResponsibilites.get(i));
                }
                layoutSignupDetails.addView(view);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Trims input at 300 characters and turns Enter into a move to the next responsibility field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Edits made to s here call this method again, so the loop re-reads s.length() and uses
        // Math.min to keep i in range as characters are removed.
        int l = s.length();
        for (int i = l; i > 0; i = Math.min(i - 1, s.length())) {
            // Only an exact length of 300 triggers a cut: the last character, if it is not a
            // newline, is removed, leaving 299, and the scan then carries on looking for newlines.
            if (s.length() == 300 && !s.subSequence(i - 1, i).toString().equals("\n")) {
                s.replace(i - 1, i, "");
            } else if (s.subSequence(i - 1, i).toString().equals("\n")) {
                s.replace(i - 1, i, "");
                // Finds the focused field in listEditText and focuses the one after it; on the
                // last field the keyboard is hidden instead.
                for (int j = 0; j < listEditText.size(); j++) {
                    if (listEditText.get(j).hasFocus()) {
                        if (j != listEditText.size() - 1) {
                            listEditText.get(j + 1).requestFocus();
                            break;
                        } else {
                            hideKeyboard();
                            break;
                        }
                    }
                }
            }
        }
    }
}
