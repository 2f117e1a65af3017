/*
 * Screen for adding or editing one work-history entry: role title, company, from and till dates, a
 * current-role checkbox and a growing list of responsibility fields. onCreateView picks the mode
 * from the arguments. With none, it shows an empty form with the save-role button. With arguments,
 * setData fills the form and shows the edit and delete buttons. validate() must pass before the
 * save or edit request is sent, because it builds the pipe-joined responsibilities string those
 * requests send. Each request runs on its own thread. onResponse hides the progress bar and pops
 * back to the work-history entry when the reply's status is 1.
 */
package com.rallatro.hiya.candidate.resucard;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateRegisterVO;
import com.rallatro.hiya.signup.SignupThirdStepFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the TextWatcher of every responsibility field, so afterTextChanged serves all of
 * them at once.
 */
public class EditRoleFragment extends BaseFragment implements TextWatcher {

	private LayoutInflater inflater ;
	private LinearLayout layoutSignupDetails ;
	private EditText edtTxtCompany, edtTxtFrom, edtTxtTill ;
	private TextView txtAddAnotherResponsibility, txtResponsibilities ;
	private CheckBox checkBoxCurrentRole ;
	private Button btnSaveChanges, btnDeleteRecord, btnSaveRole ;
	private Calendar myCalendar = Calendar.getInstance();
	/**
	 * Set to 1 (from) or 2 (till) just before a date picker opens, so the single shared
	 * dateSetListener knows which field to fill.
	 */
	private int whichDate = 0 ;
	/**
	 * fromDate and toDate hold dd/MM/yyyy text, and an empty toDate means no end date.
	 * responsibilities is filled only by validate(). user_job_id is set only in edit mode, from
	 * the arguments.
	 */
	private String fromDate = "", toDate = "", responsibilities = "", user_job_id ;
	private AutoCompleteTextView edtTxtRoleTitle ;
	/**
	 * Display format for both date fields, used to parse them in validate() and to format server
	 * dates in getFormattedDate.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private ArrayList<AutoCompleteTextView> listAutocomplete = new ArrayList<>() ;
	/**
	 * Responsibility fields in the order they were added to the screen; afterTextChanged uses this
	 * order to move focus to the next field.
	 */
	private ArrayList<EditText> listEditText = new ArrayList<>() ;
	private int count = 0 ;

	/**
	 * Request codes handed to HttpRequest and matched again in onResponse to tell the three
	 * replies apart.
	 */
	private final int EDIT_WORK_HISTORY = 400 ;
	private final int DELETE_WORK_HISTORY = 401 ;
	private final int SAVE_WORK_HISTORY = 402 ;
	private LinearLayout linearLayoutEditAndDelete ;

	private View rootView;

	private ProgressBar progressBar ;

	/**
	 * Static, so they outlive this fragment: validate() refills the list, and the next-step click
	 * sets the title and checkbox state.
	 */
	public static ArrayList<String> listResponsibilites = new ArrayList<>();
	public static String roleTitle = "";
	public static boolean isCurrentRoleChecked = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// init() looks up every view through rootView, so it must be inflated first.
		rootView = inflater.inflate(R.layout.layout_edit_role,container, false);
		init();

		// No arguments means a new role is being added; otherwise an existing entry is being
		// edited.
		if (getArguments() == null) {
			setTitle(getString(R.string.add_new_role));
			btnSaveRole.setText(getString(R.string.save_this_role));
			// A new role starts with two empty responsibility fields.
			addNewAnotherResponsibilityField();
			addNewAnotherResponsibilityField();

		} else {
			setData();
		}

		// Both run after the responsibility rows exist, since they touch views found in init().
		setTypeface();
		setListener();

		return rootView;
	}

	private void init(){

		showActionBar(rootView);
		setTitle(getString(R.string.edit_role));
		hideMenuButton();
		showHideLeftNotification(0);
		showHideToolbarRightButton(0, 0);
		showHideToolbarRightButton(0, 0);

		showCancelButton(true);

		hideKeyboard();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar) ;
		// Shown while the job-title suggestions load; onClick ignores every click until the bar is
		// hidden again.
		progressBar.setVisibility(View.VISIBLE);

		edtTxtRoleTitle = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtRoleTitle) ;
		edtTxtRoleTitle.setDropDownVerticalOffset(30);
		// The role-title box is the only entry in listAutocomplete, so it is the one view that
		// receives the title suggestions.
		listAutocomplete.add(edtTxtRoleTitle) ;
		sendRequestForGetJobTitle(listAutocomplete, progressBar);

		layoutSignupDetails = (LinearLayout) rootView.findViewById(R.id.layoutSignupDetails) ;
		txtAddAnotherResponsibility = (TextView) rootView.findViewById(R.id.txtAddAnotherResponsibility) ;
		txtResponsibilities = (TextView) rootView.findViewById(R.id.txtResponsibilities) ;
		edtTxtCompany = (EditText) rootView.findViewById(R.id.edtTxtCompany) ;
		edtTxtFrom = (EditText) rootView.findViewById(R.id.edtTxtFrom) ;
		edtTxtTill = (EditText) rootView.findViewById(R.id.edtTxtTill) ;
		btnSaveChanges = (Button) rootView.findViewById(R.id.btnSaveChanges) ;
		btnDeleteRecord = (Button) rootView.findViewById(R.id.btnDeleteRecord) ;
		btnSaveRole = (Button) rootView.findViewById(R.id.btnSaveRole) ;
		checkBoxCurrentRole = (CheckBox) rootView.findViewById(R.id.checkBoxCurrentRole) ;
		linearLayoutEditAndDelete = (LinearLayout) rootView.findViewById(R.id.linearLayoutEditAndDelete) ;
		// mContext is set in onAttach, which runs before onCreateView, so the inflater for
		// responsibility rows can be built here.
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Pads month and day to two digits, and adds 1 to the month because the picker's month is
	 * zero-based. For example, 5 March 2021 arrives as monthOfYear 2 and becomes "05/03/2021".
	 * Picking a till date also unchecks the current-role box.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			String month = null;
			if (String.valueOf(monthOfYear + 1).length() == 1) {
				month = "0" + (monthOfYear + 1);
			}
			else{
				month = "" + (monthOfYear + 1);
			}

			String day = null;
			if (String.valueOf(dayOfMonth).length() == 1) {
				day = "0" + dayOfMonth;
			}
			else{
				day = "" + dayOfMonth;
			}

			if (whichDate == 1) {
				fromDate = day + "/" + month + "/" + year;
				edtTxtFrom.setText(fromDate);
			}else if (whichDate == 2) {
				checkBoxCurrentRole.setChecked(false);
				toDate = day + "/" + month + "/" + year;
				edtTxtTill.setText(toDate);
			}
		}
	};

	/**
	 * Edit mode: shows the edit/delete row and hides the save-role button. Dates arrive as
	 * yyyy-MM-dd and are shown as dd/MM/yyyy.
	 */
	private void setData() {

		linearLayoutEditAndDelete.setVisibility(View.VISIBLE);
		btnSaveRole.setVisibility(View.GONE);

		Bundle bundle = getArguments();

		user_job_id = bundle.getString("user_job_id") ;
		String title = bundle.getString("role_title") ;
		String company = bundle.getString("company") ;
		String from_date =  getFormattedDate(bundle.getString("from_date")) ;
		fromDate = from_date ;
		// A till date given as the text "null" means the role has no end date, so toDate stays
		// empty and the checkbox gets ticked below.
		if (bundle.getString("till_date").equals("null"))
			toDate = "" ;
		else
		toDate = getFormattedDate(bundle.getString("till_date")) ;

		ArrayList<String> list = bundle.getStringArrayList("responsibilites") ;

		edtTxtRoleTitle.setText(title);
		edtTxtCompany.setText(company);
		edtTxtFrom.setText(from_date);
		if (!toDate.equals("null") && !toDate.equals("")) {
			edtTxtTill.setText(toDate);
		} else {
			checkBoxCurrentRole.setChecked(true);
		}

		setResponsibilites(list);

	}

	/**
	 * Converts server format to display format, e.g. "2021-03-05" becomes "05/03/2021". Text that
	 * fails to parse gives "".
	 */
	private String getFormattedDate(String dateText) {

		String formattedDate = "" ;
		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date convertedDate = sdfSource.parse(dateText);
			formattedDate = simpleDateFormat.format(convertedDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate ;

	}

	/**
	 * Inflates one row per saved responsibility and reaches its EditText through fixed child
	 * positions, the same path validate() walks. One saved item gets a second empty field added,
	 * and an empty or null list gets two empty fields.
	 */
	private void setResponsibilites(ArrayList<String> list) {

		if (list!= null && list.size()!=0) {

			// Cleared so the focus order in listEditText matches only the rows added from here on.
			listEditText.clear() ;

			for (int i=0; i<list.size(); i++) {

				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_responsibility_field,null, false);
				LinearLayout layout = (LinearLayout) ((RelativeLayout)view.getChildAt(0)).getChildAt(1) ;
				EditText editview = (EditText) layout.getChildAt(0);
				editview.setId(count);
				listEditText.add(editview);
				editview.addTextChangedListener(EditRoleFragment.this);
				editview.setText(list.get(i));

				layoutSignupDetails.addView(view);

			}

			if (list.size() == 1)
				addNewAnotherResponsibilityField();

		} else {

			addNewAnotherResponsibilityField();
			addNewAnotherResponsibilityField();
		}
	}

	private void setTypeface(){

		setTypeface(txtAddAnotherResponsibility,getString(R.string.font_helvetica_neue));
		setTypeface(txtResponsibilities,getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtRoleTitle,getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtCompany,getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtFrom,getString(R.string.font_helvetica_neue));
		setTypeface(edtTxtTill,getString(R.string.font_helvetica_neue));
		setTypeface(checkBoxCurrentRole,getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveRole,getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveChanges,getString(R.string.font_helvetica_neue));
		setTypeface(btnDeleteRecord,getString(R.string.font_helvetica_neue));

	}

	/**
	 * Adds one empty row at the bottom of layoutSignupDetails and the end of listEditText, keeping
	 * both in the same order. Its EditText is found through the view with id layout rather than by
	 * child position.
	 */
	private void addNewAnotherResponsibilityField(){

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_responsibility_field,null, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout) ;
		EditText editview = (EditText) layout.getChildAt(0);
		editview.addTextChangedListener(EditRoleFragment.this);
		editview.setId(count);
		listEditText.add(editview);
		layoutSignupDetails.addView(view);

	}

	private void setListener() {

		txtAddAnotherResponsibility.setOnClickListener(this);
		edtTxtFrom.setOnClickListener(this);
		edtTxtTill.setOnClickListener(this);
		checkBoxCurrentRole.setOnClickListener(this);
		btnSaveChanges.setOnClickListener(this);
		btnDeleteRecord.setOnClickListener(this) ;
		btnSaveRole.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Every click is dropped while the progress bar is visible, that is, while the title load
		// or a save, edit or delete request is in flight.
		if (progressBar.getVisibility() == View.GONE) {
			switch (v.getId()) {

				// Asks for confirmation first; the dialog cannot be cancelled, so only Yes (send
				// delete) or No closes it.
				case R.id.btnDeleteRecord :
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(mContext.getString(R.string.confirm_for_delete_record))
							.setTitle(mContext.getString(R.string.alert_hiya))
							.setCancelable(false)
							.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									sendRequestForDeleteWorkHistory();
									dialog.dismiss();
								}
							})
							.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					break;

				case R.id.btnSaveRole:
					if (validate()) {
						sendRequestForSaveJobHistory();
					}
					break;

				// Copies the form into the shared CandidateRegisterVO and the static fields, then
				// opens the next signup step. validate() is not called here, so responsibilities
				// holds whatever the last validate() left in it.
				case R.id.btnNextStep:

					CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
					candidateRegisterVO.setRole_title(findRoleTitleId(edtTxtRoleTitle.getText().toString()));
					candidateRegisterVO.setCompany(edtTxtCompany.getText().toString());
					candidateRegisterVO.setRecent_job_from_date(edtTxtFrom.getText().toString());
					candidateRegisterVO.setRecent_job_til_date(toDate);
					candidateRegisterVO.setResponsibility(responsibilities);

					roleTitle = edtTxtRoleTitle.getText().toString();
					isCurrentRoleChecked = checkBoxCurrentRole.isChecked();

					SignupThirdStepFragment signupThirdStepFragment = new SignupThirdStepFragment();
					fragmentManager = getActivity().getSupportFragmentManager();
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
					fragmentTransaction.replace(R.id.container, signupThirdStepFragment);
					fragmentTransaction.addToBackStack("signup_third_step");
					fragmentTransaction.commit();
					break;

				// Pops back to the EditWorkHistoryFragment entry, removing that entry as well
				// (inclusive).
				case R.id.txtViewToolBarCancel:
					fragmentManager.popBackStack("EditWorkHistoryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;

				case R.id.txtAddAnotherResponsibility:
					addNewAnotherResponsibilityField();
					break;

				case R.id.edtTxtFrom:

					// myCalendar is created with the fragment, so the picker opens on that date.
					// Its max date is now, so future dates cannot be chosen.
					whichDate = 1;
					DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
							myCalendar.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
					datePickerDialog.show();
					break;

				case R.id.edtTxtTill:

					whichDate = 2;
					DatePickerDialog datePickerDialog2 = new DatePickerDialog(mContext, dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
							myCalendar.get(Calendar.DAY_OF_MONTH));
					datePickerDialog2.getDatePicker().setMaxDate(System.currentTimeMillis());
					datePickerDialog2.show();
					break;
				// Any click on the box, whether checking or unchecking it, clears the till date.
				case R.id.checkBoxCurrentRole:
					edtTxtTill.setText("");
					toDate = "";
					break;

				case R.id.btnSaveChanges:
					if (validate()) {
						sendREquestForEditWorkHistory();
					}
					break;
			}
		}
	}

	/**
	 * Checks run in order, and the first failure shows an error dialog and returns false. A till
	 * date is needed unless the current-role box is ticked.
	 */
	private boolean validate(){

		if (edtTxtRoleTitle.getText().toString().trim().length() < 1){
			showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.enter_role_title));
			return false;
		}
		else if (edtTxtCompany.getText().toString().trim().length() < 1){
			showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.enter_compny_name));
			return false;
		}
		else if (edtTxtFrom.getText().toString().trim().length() < 1){
			showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.enter_from_date));
			return false;
		}
		else if (edtTxtTill.getText().toString().trim().length() < 1 && !checkBoxCurrentRole.isChecked()){
			showDialogAlertPositiveButton(getString(R.string.error),getString(R.string.enter_till_date));
			return false;
		}
		else if (!toDate.equals("")){
			Date startDate= null,endDate = null ;
			try {
				startDate = simpleDateFormat.parse(fromDate);
				endDate = simpleDateFormat.parse(toDate) ;

			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (startDate.compareTo(endDate)==0 && !checkBoxCurrentRole.isChecked()){
				showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.till_date_should_later));
				return false ;
			}
			else if(endDate.before(startDate)){
				showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.till_date_should_later));
				return false ;
			}
		}

		// Rebuilt on every call so earlier attempts leave nothing behind.
		listResponsibilites.clear();
		responsibilities = "";

		int count = layoutSignupDetails.getChildCount();
		for (int i=0; i<count; i++) {

			View v = layoutSignupDetails.getChildAt(i);
			// Each LinearLayout child is taken to be a responsibility row with the RelativeLayout
			// > LinearLayout > EditText layout that the row builders inflate.
			if(v instanceof LinearLayout){
				LinearLayout lay = (LinearLayout) v;
				RelativeLayout relive = (RelativeLayout) lay.getChildAt(0);
				LinearLayout layout = (LinearLayout)relive.getChildAt(1);
				EditText txtView = (EditText) layout.getChildAt(0);
				// Only text that is non-blank after trimming counts, but it is stored untrimmed. A
				// blank field puts "|" into the list as a placeholder, so the list keeps one entry
				// per field.
				if (txtView.getText().toString().trim().length() > 0) {
					responsibilities += txtView.getText().toString() + "|";

					listResponsibilites.add(txtView.getText().toString());
				} else {
					listResponsibilites.add("|");
				}
			}
		}

		// At least one responsibility is required. Otherwise the trailing "|" is cut, e.g. "Lead"
		// and "Hire" become "Lead|Hire|" and then "Lead|Hire".
		if (responsibilities.equals("")) {
			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_responsibility));
			return false;
		}else {
			responsibilities = responsibilities.substring(0, responsibilities.length() - 1);
		}

		return true ;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int i, int i2, int i3) {
	}

	// Removes line breaks and moves focus to the next responsibility field instead
	@Override
	public void afterTextChanged(Editable editable) {

		// Walks from the end backwards so a removed character never shifts the ones still to be
		// visited. Each replace() edits the same Editable and fires this watcher again; that
		// nested call may shorten the text further, so positions past the end are skipped.
		for(int i = editable.length(); i > 0; i--){
			if (i > editable.length()) {
				continue;
			}

			// Once the text is exactly 300 characters long, its last character is removed unless
			// it is a newline. The removal drops the length to 299, so typing one character at a
			// time stops at 299.
			if (editable.length() == 300){
				if (!editable.subSequence(i-1, i).toString().equals("\n")){
					editable.replace(i-1, i, "");
					continue;
				}
			}
			// Each newline is removed. The focused field passes focus to the next one in
			// listEditText, and the last field hides the keyboard instead.
			if (editable.subSequence(i-1, i).toString().equals("\n")){
				editable.replace(i-1, i, "");

				for (int j=0; j<listEditText.size(); j++) {

					if (listEditText.get(j).hasFocus()) {
						if (j != listEditText.size()-1){
							listEditText.get(j+1).requestFocus();

							break ;
						}else{
							hideKeyboard();
							break ;
						}
					}
				}
			}
		}
	}

	/**
	 * Needs a prior successful validate() for responsibilities. Dates go back to yyyy-MM-dd, and
	 * an empty toDate sends an empty til_date. The reply comes back to onResponse with
	 * EDIT_WORK_HISTORY.
	 */
	private void sendREquestForEditWorkHistory(){

		if (NetworkUtil.isOnline(mContext)){

			progressBar.setVisibility(View.VISIBLE);

			// The typed title is passed through findRoleTitleId before it is sent.
			String role_title = findRoleTitleId(edtTxtRoleTitle.getText().toString());

			HashMap<String,String> hashMap = new HashMap<>() ;
			hashMap.put("user_id", SharedPreferenceUtil.getString("userId",""));
			hashMap.put("sessionId", SharedPreferenceUtil.getString("sessionId",""));
			hashMap.put("user_job_id", user_job_id);
			hashMap.put("role_title", role_title);
			hashMap.put("company", edtTxtCompany.getText().toString());
			hashMap.put("from_date", getFormattedDate2(edtTxtFrom.getText().toString()));
			hashMap.put("til_date", getFormattedDate2(toDate));
			hashMap.put("responsibility", responsibilities);

			HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url)+"edit_job_history", hashMap,  EDIT_WORK_HISTORY, this);
			new Thread(httpRequest).start();
		}else{
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}
	}

	/**
	 * Inverse of getFormattedDate, e.g. "05/03/2021" becomes "2021-03-05". Empty or unparsable
	 * text gives "".
	 */
	private String getFormattedDate2(String dateText) {

		String formattedDate = "" ;
		if (!dateText.equals("")) {
			SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");

			try {
				Date convertedDate = sdfSource.parse(dateText);
				formattedDate = sdfDestination.format(convertedDate);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return formattedDate ;
	}

	/**
	 * Same fields as the edit request but without user_job_id, since a new entry is created.
	 */
	private void sendRequestForSaveJobHistory(){

		if (NetworkUtil.isOnline(mContext)){

			progressBar.setVisibility(View.VISIBLE);

			String role_title = findRoleTitleId(edtTxtRoleTitle.getText().toString());

			HashMap<String,String> hashMap = new HashMap<>() ;
			hashMap.put("user_id", SharedPreferenceUtil.getString("userId",""));
			hashMap.put("sessionId", SharedPreferenceUtil.getString("sessionId",""));
			hashMap.put("role_title", role_title);
			hashMap.put("company", edtTxtCompany.getText().toString()) ;
			hashMap.put("from_date", getFormattedDate2(edtTxtFrom.getText().toString()));
			hashMap.put("til_date", getFormattedDate2(toDate)) ;
			hashMap.put("responsibility", responsibilities);

			HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url)+"save_job_history", hashMap,  SAVE_WORK_HISTORY, this);
			new Thread(httpRequest).start();
		}else{
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}
	}

	/**
	 * Only the user, session and user_job_id are sent; the id comes from the arguments in edit
	 * mode.
	 */
	private void sendRequestForDeleteWorkHistory(){

		if (NetworkUtil.isOnline(mContext)){

			progressBar.setVisibility(View.VISIBLE);

			HashMap<String,String> hashMap = new HashMap<>() ;
			hashMap.put("user_id", SharedPreferenceUtil.getString("userId",""));
			hashMap.put("sessionId", SharedPreferenceUtil.getString("sessionId",""));
			hashMap.put("user_job_id", user_job_id);

			HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url)+"delete_job_history", hashMap,  DELETE_WORK_HISTORY, this);
			new Thread(httpRequest).start();
		}else{
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}
	}

	@Override
	public void onResponse(final String response, int requestcode) {
		super.onResponse(response, requestcode);

		// The bar is hidden on the handler's thread for every reply, which lets onClick accept
		// clicks again.
		handler.post(
				new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}
		);

		// An HTTP 500, read from the static HttpRequest.statusCode, only hides the bar; no reply
		// parsing happens.
		if (HttpRequest.statusCode == HttpsURLConnection.HTTP_INTERNAL_ERROR){

		}else if (response != null){
			Log.e("Login response", response) ;


			// All three request codes are handled alike. A reply with status 1 pops back to the
			// work-history entry; any other status leaves the form open. Malformed JSON is only
			// printed.
			if (requestcode == EDIT_WORK_HISTORY) {

				try {
					final JSONObject jsonObject = new JSONObject(response);
					final int status = jsonObject.getInt("status");
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									if (status == 1) {

										fragmentManager.popBackStack("EditWorkHistoryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

									}
								}
							}
					);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if (requestcode == DELETE_WORK_HISTORY) {

				try {
					final JSONObject jsonObject = new JSONObject(response);
					final int status = jsonObject.getInt("status");
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									if (status == 1) {

										fragmentManager.popBackStack("EditWorkHistoryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

									}
								}
							}
					);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if (requestcode == SAVE_WORK_HISTORY) {

				try {
					final JSONObject jsonObject = new JSONObject(response);
					final int status = jsonObject.getInt("status");
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									if (status == 1) {

										fragmentManager.popBackStack("EditWorkHistoryFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

									}
								}
							}
					);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				// Back is acted on only on key-up. Returning true consumes it, so the default back
				// handling does not also run.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
				{
					fragmentTransaction.replace(R.id.container, new EditWorkHistoryFragment()).commit();
					return true;
				}
				return false;
			}
		} );
	}

}
