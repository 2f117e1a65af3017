/*
 * Adds, edits or deletes one education entry (qualification, institution, from and till dates) on
 * the candidate's resucard. A null argument bundle means add mode: only the save button shows and
 * the field labels are hidden. A bundle means edit mode: setData fills the fields from it and
 * shows the save-changes and delete buttons instead. Each action sends a form map to one endpoint
 * on a background thread, and onResponse returns to the "EducationListFragment" back-stack entry
 * once the server reports status 1. Dates are shown as dd/MM/yyyy, validated in that form, and
 * sent as dd-MM-yyyy.
 */
package com.rallatro.hiya.candidate.resucard;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEducationFragment extends BaseFragment {

	private View rootView;
	private ProgressBar progressBar;
	private EditText edtTxtQualification,edtTxtInstitution,edtTxtFrom,edtTxtTill;
	private Button btnSaveEducation,btnSaveChanges,btnDeleteRecord;
	/**
	 * Request codes passed to HttpRequest and matched in onResponse to tell the three requests
	 * apart.
	 */
	private static final int SAVE_EDUCATION = 510;
	private static final int EDIT_EDUCATION = 512;
	private static final int DELETE_EDUCTATION = 511;
	/**
	 * Tells the shared dateSetListener which field a picked date belongs to: 1 for from, 2 for
	 * till, 0 before any picker has opened.
	 */
	private int whichDate = 0;
	/**
	 * Hold the chosen dates as dd/MM/yyyy; validate compares these fields rather than the text
	 * boxes, so they must be updated whenever the boxes are.
	 */
	private String strFromDate = "",strToDate = "";
	private LinearLayout linearLayoutEditAndDelete;
	/**
	 * Fixed when the fragment is created and never moved, so both pickers always open on that day
	 * rather than on a date already chosen.
	 */
	private Calendar myCalendar = Calendar.getInstance();
	private String education_id;
	private TextView txtViewQauliLevel,txtViewInstitute;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the dialogs and the connectivity check, which are built with mContext.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_edit_education, container,false);
		// init sets the add title first; the edit title below must come after it or it would be
		// overwritten.
		init();
		if(getArguments() !=null)
		{
			setTitle(getString(R.string.edit_education));
			setData();
		}
		setTypeface();
		setListener();
		return rootView;

	}

	/**
	 * Only called in edit mode. education_id is kept for the edit and delete requests. Server
	 * dates are converted to dd/MM/yyyy, and an unparsable value gives an empty field.
	 */
	private void setData() {

		linearLayoutEditAndDelete.setVisibility(View.VISIBLE);
		btnSaveEducation.setVisibility(View.GONE);
		Bundle bundle = getArguments();
		education_id = bundle.getString("education_id");
		String qualification = bundle.getString("qualification");
		String institute = bundle.getString("institute");
		strFromDate = getFormattedData(bundle.getString("from_date"));
		strToDate = getFormattedData(bundle.getString("till_date"));
		edtTxtQualification.setText(qualification);
		edtTxtInstitution.setText(institute);
		edtTxtFrom.setText(strFromDate);
		edtTxtTill.setText(strToDate);
	}

	private void init() {

		showActionBar(rootView);
		setTitle(getString(R.string.add_education));
		hideMenuButton();
		showHideLeftNotification(0);
		showHideToolbarRightButton(0,0);
		showHideToolbarRightButton(0,0);
		showCancelButton(true);
		hideKeyboard();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		edtTxtQualification = (EditText) rootView.findViewById(R.id.edtTxtQualification);
		edtTxtInstitution = (EditText) rootView.findViewById(R.id.edtTxtInstitution);
		edtTxtFrom = (EditText) rootView.findViewById(R.id.edtTxtFrom);
		edtTxtTill = (EditText) rootView.findViewById(R.id.edtTxtTill);
		btnSaveEducation = (Button) rootView.findViewById(R.id.btnSaveEducation);
		btnSaveChanges = (Button) rootView.findViewById(R.id.btnSaveChanges);
		btnDeleteRecord = (Button) rootView.findViewById(R.id.btnDeleteRecord);
		linearLayoutEditAndDelete = (LinearLayout) rootView.findViewById(R.id.linearLayoutEditAndDelete);
		txtViewQauliLevel = (TextView) rootView.findViewById(R.id.txtViewQauliLevel);
		txtViewInstitute = (TextView) rootView.findViewById(R.id.txtViewInstitute);

		// In add mode the labels are hidden, leaving them only for a form already filled with
		// existing values.
		if(getArguments() == null)
		{
			hideLabels();
		}
	}
	private void hideLabels() {
		txtViewQauliLevel.setVisibility(View.INVISIBLE);
		txtViewInstitute.setVisibility(View.INVISIBLE);
	}

	private void setTypeface() {

		setTypeface(txtViewQauliLevel, getString(R.string.font_helvetica_neue));
		setTypeface(txtViewInstitute, getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtQualification, getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtInstitution, getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtFrom, getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtTill, getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveChanges, getString(R.string.font_helvetica_neue));
		setTypeface(btnDeleteRecord, getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveEducation, getString(R.string.font_helvetica_neue));
	}

	private void setListener() {

		btnSaveEducation.setOnClickListener(this);
		btnSaveChanges.setOnClickListener(this);
		btnDeleteRecord.setOnClickListener(this);
		edtTxtFrom.setOnClickListener(this);
		edtTxtTill.setOnClickListener(this);
		btnSaveEducation.setOnTouchListener(this);
		btnSaveChanges.setOnTouchListener(this);
		btnDeleteRecord.setOnTouchListener(this);
	}

	/**
	 * Converts a server timestamp to display form, e.g. "yyyy-MM-dd HH:mm:ss" input for the 5th of
	 * March becomes "05/03/yyyy". Returns "" if parsing fails.
	 */
	private String getFormattedData(String date) {

		SimpleDateFormat formatterInput = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatterOutput = new SimpleDateFormat("dd/MM/yyyy");
		Date convertedDate = null;
		String formatedTime = "";
		try {
			convertedDate = formatterInput.parse(date);
			formatedTime = formatterOutput.format(convertedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatedTime;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.edtTxtFrom:
				whichDate = 1;
				// The maximum date is the current time, so a date in the future can't be picked.
				DatePickerDialog datePickerDialogOne = new DatePickerDialog(mContext, dateSetListener,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialogOne.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePickerDialogOne.show();
				break;
			case R.id.txtViewToolBarCancel:
				// POP_BACK_STACK_INCLUSIVE removes the named entry as well as everything above it.
				fragmentManager.popBackStack("EducationListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			case R.id.edtTxtTill:
				whichDate = 2;
				DatePickerDialog datePickerDialogTwo = new DatePickerDialog(mContext, dateSetListener,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialogTwo.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePickerDialogTwo.show();
				break;
			case R.id.btnSaveChanges:
				if (validate()) {
					sendRequestForEditEducation();
				}
				break;
			case R.id.btnDeleteRecord:
				// Delete needs confirmation, and the dialog can't be dismissed by tapping outside.
				// Only "yes" sends the request.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getString(R.string.confirm_for_delete_record))
				.setTitle(mContext.getString(R.string.alert_hiya))
				.setCancelable(false)
				.setPositiveButton(mContext.getString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						sendRequestForDeleteEducation();
						dialog.dismiss();
					}
				})
				.setNegativeButton(mContext.getString(R.string.no),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			case R.id.btnSaveEducation:
				if (validate()) {
					sendRequestForSaveEducation();
				}
				break;

		}
	}

	
	/**
	 * Shared by both pickers. It builds a zero-padded dd/MM/yyyy string and stores it in the field
	 * and text box picked by whichDate.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			
			String strDay,strMonth;
			// DatePicker months are 0-based. March arrives as 2 and becomes 3, then "03". Day 5
			// becomes "05", giving "05/03/" followed by the year.
			monthOfYear = monthOfYear + 1;
			
			if(String.valueOf(monthOfYear).length() == 1)
			{
				strMonth = "0"+monthOfYear;
			}
			else
			{
				strMonth = "" + monthOfYear;
			}
			
			if(String.valueOf(dayOfMonth).length() == 1)
			{
				strDay = "0"+dayOfMonth;
			}
			else
			{
				strDay = "" + dayOfMonth;
			}
			
			if(whichDate == 1)
			{
				strFromDate =  strDay + "/" + strMonth + "/" + year;
				edtTxtFrom.setText(strFromDate);

			}
			else if(whichDate == 2)
			{
				strToDate =  strDay + "/" + strMonth + "/" + year;
				edtTxtTill.setText(strToDate);
			}
		}

	};

	/**
	 * Checks run in order, and only the first failure is shown. Dates are compared only once all
	 * four fields are non-empty. Equal dates and a till date before the from date are both
	 * rejected, so the till date must be strictly later.
	 */
	private boolean validate() {
		
		boolean isValid = true;
		Date dateFrom,dateTo;
		if(edtTxtQualification.getText().toString().trim().length() < 1)
		{
			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_your_qualification));
			isValid = false;
		}
		else if(edtTxtInstitution.getText().toString().trim().length() < 1)
		{
			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_your_institute));
			isValid = false;
		}
		else if(edtTxtFrom.getText().toString().trim().length() < 1)
		{
			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_from_date));
			isValid = false;
		}
		else if(edtTxtTill.getText().toString().trim().length() < 1)
		{
			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_till_date));
			isValid = false;
		}
		else
		{
			// convertStringToDate returns null when parsing fails, so this step needs both fields
			// to be in dd/MM/yyyy form.
			dateTo = convertStringToDate(strToDate);
			dateFrom = convertStringToDate(strFromDate);
			
			if(dateTo.compareTo(dateFrom) == 0)
			{
				showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.till_date_should_later));
				isValid = false;

			}
			else if(convertStringToDate(strToDate).before(convertStringToDate(strFromDate)))
			{
				showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.till_date_should_later));
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Same fields as the save request, plus education_id from setData. The server keys, including
	 * "til_date", have to match the endpoint.
	 */
	private void sendRequestForEditEducation() {
		
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> mapEduction = new HashMap<String, String>();
		mapEduction.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		mapEduction.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		mapEduction.put("education_id", education_id);
		mapEduction.put("qualification_level", edtTxtQualification.getText().toString());
		mapEduction.put("institution", edtTxtInstitution.getText().toString());
		mapEduction.put("from_date", formateDate(edtTxtFrom.getText().toString()));
		mapEduction.put("til_date", formateDate(edtTxtTill.getText().toString()));
		HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "edit_education_history",
				mapEduction, EDIT_EDUCATION, this);
		// HttpRequest runs off the UI thread and reports back through onResponse.
		new Thread(httpRequest).start();
	
	}
	
	private void sendRequestForDeleteEducation() {
		
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> mapEduction = new HashMap<String, String>();
		mapEduction.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		mapEduction.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		mapEduction.put("education_id", education_id);
		HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "delete_education_history",
				mapEduction, DELETE_EDUCTATION, this);
		new Thread(httpRequest).start();
	
		
	}
	
	private void sendRequestForSaveEducation() {
		
		// Code to check network connectivity
		if (NetworkUtil.isOnline(mContext)) {
			progressBar.setVisibility(View.VISIBLE);
			Map<String, String> mapEduction = new HashMap<String, String>();
			mapEduction.put("user_id", SharedPreferenceUtil.getString("userId", ""));
			mapEduction.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
			mapEduction.put("qualification_level", edtTxtQualification.getText().toString());
			mapEduction.put("institution", edtTxtInstitution.getText().toString());
			mapEduction.put("from_date", formateDate(edtTxtFrom.getText().toString()));
			mapEduction.put("til_date", formateDate(edtTxtTill.getText().toString()));
			HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "save_education_history",
					mapEduction, SAVE_EDUCATION, this);
			new Thread(httpRequest).start();
		} else {
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

		}
	}
	
	/**
	 * Parses dd/MM/yyyy. On a parse failure it logs the error and returns null.
	 */
	private Date convertStringToDate(String str) {

		SimpleDateFormat formatterOutput = new SimpleDateFormat("dd/MM/yyyy");
		Date convertedDate = null;
		try {
			convertedDate = formatterOutput.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDate;
	}
	
	/**
	 * Turns the displayed dd/MM/yyyy text into the dd-MM-yyyy form sent to the server, e.g.
	 * "05/03/yyyy" becomes "05-03-yyyy".
	 */
	private String formateDate(String str) {

		SimpleDateFormat formatterOutput = new SimpleDateFormat("dd-MM-yyyy");
		return formatterOutput.format(convertStringToDate(str));
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		super.onResponse(response, requestCode);
		// onResponse is called from the request thread, so view changes are posted to handler. The
		// progress bar is hidden for every response, including a failed one.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
			}
		});
		
		// A null response or a status code of 500 ends handling here, leaving the user on this
		// screen. HttpRequest.statusCode is a static field shared across requests.
		if (HttpRequest.statusCode != 500 && response != null) {
			Log.e("Save education response", response);
			if (requestCode == EDIT_EDUCATION) {
				try {
					JSONObject mainResponse = new JSONObject(response);
					// A response with no int "status" throws JSONException and is only logged. Any
					// status other than 1 also leaves the user on the form.
					final int status = mainResponse.getInt("status");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (status == 1) {
								fragmentManager.popBackStack("EducationListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
							} 
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == DELETE_EDUCTATION) {
				try {
					JSONObject mainResponse = new JSONObject(response);
					final int status = mainResponse.getInt("status");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (status == 1) {
								fragmentManager.popBackStack("EducationListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
							} 
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == SAVE_EDUCATION) {
				try {
					JSONObject mainResponse = new JSONObject(response);
					final int status = mainResponse.getInt("status");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (status == 1) {
								fragmentManager.popBackStack("EducationListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
							} 
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The root view needs focus to receive key events, so the back-key listener below can
		// fire.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key release only, so one back press replaces the container once.
				// Returning true consumes the event so the default back handling doesn't also run.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					EducationListFragment educationListFragment = new EducationListFragment();
					fragmentTransaction.replace(R.id.container, educationListFragment).commit();
					return true;
				}
				return false;
			}
		});
	}

}
