/*
 * Collects one education entry (qualification, institution, from and till dates) during candidate
 * signup, filling the fields from the shared CandidateRegisterVO singleton and writing them back
 * to it. onCreateView runs init, setData, setTypeface and setListener in that order; init must run
 * first because the other three use the views it looks up. Tapping a date field opens a
 * DatePickerDialog, and whichDate records which field was tapped so the single date listener
 * writes into fromDate or toDate as dd/MM/yyyy strings. The next-step button checks the date range
 * before saving and moving on to the password step, while the two tab buttons save without any
 * check and go back to earlier steps.
 */
package com.rallatro.hiya.signup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.models.CandidateRegisterVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignupAddQualificationFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private TextView txtTitle1, txtTitle2;
    private EditText edtTxtQualification, edtTxtInstitution, edtTxtFrom, edtTxtTill;
    private ImageButton imgTab1, imgTab2, imgTab3;
    private Button btnNextStep;

    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Set to 1 for the from field and 2 for the till field just before a dialog opens; onDateSet
     * ignores any other value, so a stray callback while it is still 0 changes nothing.
     */
    private int whichDate = 0;
    /**
     * Holds the dd/MM/yyyy strings that are saved to the VO; setData turns null into "" so these
     * are never null when written back.
     */
    private String fromDate = "", toDate = "";
    /**
     * The pattern must match the string onDateSet builds, because validate parses those strings
     * with this format.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onAttach(Context mContext) {
        // This is called when the Fragment is attached to its parent Activity.
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        rootView = inflater.inflate(R.layout.layout_add_qualification, container, false);
        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        allowBackPress(false);
        hideKeyboard();
        // ADJUST_PAN pans the window so the focused field stays visible, instead of resizing the
        // layout when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
        txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        edtTxtQualification = (EditText) rootView.findViewById(R.id.edtTxtQualification);
        edtTxtInstitution = (EditText) rootView.findViewById(R.id.edtTxtInstitution);
        edtTxtFrom = (EditText) rootView.findViewById(R.id.edtTxtFrom);
        edtTxtTill = (EditText) rootView.findViewById(R.id.edtTxtTill);
        imgTab1 = (ImageButton) rootView.findViewById(R.id.imgTab1);
        imgTab2 = (ImageButton) rootView.findViewById(R.id.imgTab2);
        imgTab3 = (ImageButton) rootView.findViewById(R.id.imgTab3);
        btnNextStep = (Button) rootView.findViewById(R.id.btnNextStep);
    }

    private void setData() {
        CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
        edtTxtQualification.setText(candidateRegisterVO.getQualification_level());
        edtTxtInstitution.setText(candidateRegisterVO.getInstitution());
        edtTxtFrom.setText(candidateRegisterVO.getEducation_from_date());
        edtTxtTill.setText(candidateRegisterVO.getEducation_to_date());
        // Copies the stored dates so that leaving the date fields untouched saves the same values
        // back unchanged.
        fromDate=candidateRegisterVO.getEducation_from_date();
        toDate=candidateRegisterVO.getEducation_to_date();

        if(fromDate==null)
            fromDate="";

        if(toDate==null)
            toDate="";
    }

    private void setTypeface() {
        setTypeface(txtTitle1, getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle2, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtQualification, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtInstitution, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtFrom, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtTill, getString(R.string.font_helvetica_neue));
        setTypeface(btnNextStep, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        btnNextStep.setOnClickListener(this);
        edtTxtFrom.setOnClickListener(this);
        edtTxtTill.setOnClickListener(this);
        imgTab1.setOnClickListener(this);
        imgTab2.setOnClickListener(this);

        imgTab1.setOnTouchListener(this);
        imgTab2.setOnTouchListener(this);
        imgTab3.setOnTouchListener(this);
        btnNextStep.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNextStep:
                // validate only compares the two dates; empty qualification, institution or date
                // fields still pass.
                if (validate()) {
                    CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
                    candidateRegisterVO.setQualification_level(edtTxtQualification.getText().toString());
                    candidateRegisterVO.setInstitution(edtTxtInstitution.getText().toString());
                    candidateRegisterVO.setEducation_from_date(fromDate);
                    candidateRegisterVO.setEducation_to_date(toDate);

                    SignupPasswordFragment signupPasswordFragment = new SignupPasswordFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    fragmentTransaction.replace(R.id.container, signupPasswordFragment);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.edtTxtFrom:
                hideKeyboard();
                whichDate = 1;
                // The dialog opens on the date myCalendar held when the fragment was created,
                // because the shown code never updates it.
                new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.edtTxtTill:
                hideKeyboard();
                whichDate = 2;
                DatePickerDialog dialog=new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Only the till date is capped at today; the from date has no upper limit.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                break;

            case R.id.imgTab1:
                // Saves the current input without validation before going back, so setData shows
                // it again when this step is reopened.
                CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
                candidateRegisterVO.setQualification_level(edtTxtQualification.getText().toString());
                candidateRegisterVO.setInstitution(edtTxtInstitution.getText().toString());
                candidateRegisterVO.setEducation_from_date(fromDate);
                candidateRegisterVO.setEducation_to_date(toDate);

                SignupSecondStempFragment signupSecondStempFragment = new SignupSecondStempFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                fragmentTransaction.replace(R.id.container, signupSecondStempFragment);
                fragmentTransaction.commit();
                break;

            case R.id.imgTab2:
               CandidateRegisterVO vo = CandidateRegisterVO.getInstance();
               vo.setQualification_level(edtTxtQualification.getText().toString());
               vo.setInstitution(edtTxtInstitution.getText().toString());
               vo.setEducation_from_date(fromDate);
               vo.setEducation_to_date(toDate);

                SignupThirdStepFragment signupThirdStepFragment = new SignupThirdStepFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                fragmentTransaction.replace(R.id.container, signupThirdStepFragment);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Shared by both date dialogs; whichDate decides which field and string receive the chosen
     * date.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            String dtMonth, dtDate;
            // DatePicker months are zero-based, so one is added and single digits get a leading
            // zero; monthOfYear 0 with day 5 gives "05/01/" followed by the year.
            if (String.valueOf(monthOfYear + 1).length() == 1) {
                dtMonth = "0" + (monthOfYear + 1);
            } else {
                dtMonth = "" + (monthOfYear + 1);
            }

            if (String.valueOf(dayOfMonth).length() == 1) {
                dtDate = "0" + (dayOfMonth);
            } else {
                dtDate = "" + (dayOfMonth);
            }

            if (whichDate == 1) {
                fromDate = dtDate + "/" + dtMonth + "/" + year;
                edtTxtFrom.setText(fromDate);
            } else if (whichDate == 2) {
                toDate = dtDate + "/" + dtMonth + "/" + year;
                edtTxtTill.setText(toDate);
            }
        }
    };

    private boolean validate() {
        Date fromDateObj=null,toDateObj=null;
        // The range is checked only when both fields hold more than one character; if either is
        // empty the method returns true.
        if(edtTxtFrom.getText().toString().length()>1 && edtTxtTill.getText().toString().length()>1){
            try {
                fromDateObj = simpleDateFormat.parse(fromDate);
                toDateObj = simpleDateFormat.parse(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal dates are rejected as well as an earlier till date, so the till date must be
            // strictly later, for example from 10/05 and till 10/05 of the same year fails.
            if(fromDateObj.compareTo(toDateObj) == 0){
                showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.till_date_should_later));
                return false;
            }else if(toDateObj.before(fromDateObj)){
                showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.till_date_should_later));
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }
}
