/*
 * Lets an employer edit a position's title, company and position descriptions and a variable list
 * of key responsibilities, then saves them to the server. On the send path it also links the
 * shortlisted candidates to the position and pushes them a notification. The form is filled from
 * the first entry of the shared PositionSearchVO.positionSearchVOArrayList, and responsibilities
 * travel as one pipe-joined string in both directions. Saving chains requests: an edit with
 * request code 16, then, unless the save came from the leave dialog, a shortlist request with code
 * 19, each started from onResponse once the previous one succeeded. The toolbar cancel action
 * sends the same edit with code 27 and stays on screen, while one TextWatcher shared by the text
 * fields turns a trailing Enter into a move to the next field and caps lengths.
 */
package com.rallatro.hiya.employer.positiondetails;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.positionpreview.PositionPreviewFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateVO;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetailsFragment extends BaseFragment implements TextWatcher {
	
	private final String TAG = PositionDetailsFragment.class.getSimpleName();
	private Button btnSend, btnPreview;
	private EditText edtViewJobTitle, edtViewCompanyDesc, edtViewPositionDesc,
			edtViewResponsiblities1, edtViewResponsiblities2;
	private ProgressBar progressBar,progressBar1;
	private TextView txtAddAnotherResponsibility, txtViewKeyResponsiblities,
			txtViewPositionDescLabel, txtViewCompanyDescLabel;
	private LayoutInflater inflater;
	private LinearLayout layoutKeyResponsiblities;
	/**
	 * Holds the EditTexts inflated by addNewAnotherResponsibilityField, in screen order; entry i
	 * is the responsibility at position i+2 in the pipe-joined string, and the focus chain in
	 * afterTextChanged walks it by index.
	 */
	private ArrayList<EditText> editTextArrayList;
	private View rootView;
	/**
	 * Shared with the preview screen: setDataForPriview clears it and puts one freshly built entry
	 * at index 0 before opening PositionPreviewFragment.
	 */
	public static ArrayList<PositionSearchVO> positionArrayList = new ArrayList<PositionSearchVO>();
	/**
	 * Empty until setPositionDetailsData copies the ID from the loaded position; every request
	 * sends it as position_id.
	 */
	private String positionID = "";
	private RelativeLayout layoutProgress;
	private TextView txtViewProgressIndicator;
	/**
	 * Set true only by the leave dialog's yes button and false by btnSend; the code-16 response
	 * reads it to choose between going back at once and continuing to the shortlist request.
	 */
	private boolean isCancelBtnClicked = false;
	/**
	 * True only for the call that inflated rootView, so onActivityCreated sets up the toolbar and
	 * fills the form once per inflation.
	 */
	private boolean isFragmentLoaded = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored in the inherited mContext, which the string, colour and dialog lookups below use,
		// so they work only after attach.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept for the fragment's life, so coming back from the back stack,
		// for instance from the preview, reuses it with the user's edits intact.
		if (rootView == null) {
			isFragmentLoaded = true;
			rootView = inflater.inflate(R.layout.emp_position_details_layout,container, false);
			init();
			setListeners();
			setTypeface();
		} else {
			isFragmentLoaded = false;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skipped for a reused view: running setPositionDetailsData again would overwrite edits
		// and append a second set of extra responsibility fields through
		// addNewAnotherResponsibilityField.
		if (isFragmentLoaded) {
			showActionBar(rootView);
			setTitle(mContext.getString(R.string.pos_details));
			showHideToolbarRightButton(0, 0);
			showCancelButton(true);
			setToolbarRightText(mContext.getString(R.string.save));
			showMenuButton(false);
			showHideLeftNotification(0);
			showToolbarBackText(true);
			setPositionDetailsData();
		}
	}

	private void init() {
		// Pan mode keeps the focused field visible above the keyboard by shifting the window
		// instead of resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		btnSend = (Button) rootView.findViewById(R.id.btnSend);
		btnPreview = (Button) rootView.findViewById(R.id.btnPreview);
		edtViewJobTitle = (EditText) rootView.findViewById(R.id.edtViewJobTitle);
		edtViewCompanyDesc = (EditText) rootView.findViewById(R.id.edtViewCompanyDesc);
		edtViewPositionDesc = (EditText) rootView.findViewById(R.id.edtViewPositionDesc);
		edtViewResponsiblities1 = (EditText) rootView.findViewById(R.id.edtViewResponsiblities1);
		edtViewResponsiblities2 = (EditText) rootView.findViewById(R.id.edtViewResponsiblities2);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		txtAddAnotherResponsibility = (TextView) rootView.findViewById(R.id.txtAddAnotherResponsibility);
		txtViewKeyResponsiblities = (TextView) rootView.findViewById(R.id.txtViewKeyResponsiblities);
		layoutKeyResponsiblities = (LinearLayout) rootView.findViewById(R.id.layoutKeyResponsiblities);
		txtViewPositionDescLabel = (TextView) rootView.findViewById(R.id.txtViewPositionDescLabel);
		txtViewCompanyDescLabel = (TextView) rootView.findViewById(R.id.txtViewCompanyDescLabel);
		layoutProgress = (RelativeLayout) rootView.findViewById(R.id.layoutProgress);
		txtViewProgressIndicator = (TextView) rootView.findViewById(R.id.txtViewProgressIndicator);
		progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Kept for addNewAnotherResponsibilityField, which inflates extra rows long after
		// onCreateView's inflater parameter is gone.
		inflater = LayoutInflater.from(mContext);
		editTextArrayList = new ArrayList<EditText>();
	}	
	
	private void setListeners() {
		// The fragment itself is the click listener; onClick routes by view ID.
		btnSend.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		txtAddAnotherResponsibility.setOnClickListener(this);
		// The job title field gets no watcher, so the Enter handling and length caps apply only to
		// the description and responsibility fields.
		edtViewCompanyDesc.addTextChangedListener(this);
		edtViewPositionDesc.addTextChangedListener(this);
		edtViewResponsiblities1.addTextChangedListener(this);
		edtViewResponsiblities2.addTextChangedListener(this);
	}

	private void setTypeface() {
		setTypeface(btnSend, getString(R.string.font_helvetica_neue));
		setTypeface(btnPreview, getString(R.string.font_helvetica_neue));
		setTypeface(edtViewJobTitle, getString(R.string.font_helvetica_neue));
		setTypeface(edtViewCompanyDesc, getString(R.string.font_helvetica_neue));
		setTypeface(edtViewPositionDesc, getString(R.string.font_helvetica_neue));
		setTypeface(edtViewResponsiblities1, getString(R.string.font_helvetica_neue));
		setTypeface(edtViewResponsiblities2, getString(R.string.font_helvetica_neue));
		setTypeface(txtAddAnotherResponsibility, getString(R.string.font_helvetica_neue));
		setTypeface(txtViewKeyResponsiblities, getString(R.string.font_helvetica_neue));
	}

	private void setPositionDetailsData() {
		// Does nothing when the shared list is empty, leaving positionID empty; the edit requests
		// still read index 0 of that list, so it must hold an entry before saving.
		if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
			PositionSearchVO positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
			positionID = String.valueOf(positionSearchVO.getPositionID());
			// An empty description leaves its field blank and only recolours its label white.
			if (positionSearchVO.getCompanyDescription().equalsIgnoreCase("")) {
				txtViewCompanyDescLabel.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
			} else {
				// setText fires the shared TextWatcher; if none of the four fixed fields has focus
				// then, afterTextChanged takes its last branch for this text.
				edtViewCompanyDesc.setText(positionSearchVO.getCompanyDescription());
			}
			if (positionSearchVO.getJobDescription().equalsIgnoreCase("")) {
				txtViewPositionDescLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_white));
			} else {
				edtViewPositionDesc.setText(positionSearchVO.getJobDescription());
			}
			edtViewJobTitle.setText(positionSearchVO.getJobTitle());
			// split takes a regex, so the pipe is escaped, and String.split drops trailing empty
			// parts. Example: "Lead team|Write code|Train staff" fills both fixed fields and adds
			// one extra field holding "Train staff", while "a|b||" gives two parts and adds none.
			String responsiblity[] = positionSearchVO.getKeyResponsiblities().split("\\|");
			for (int i = 0; i < responsiblity.length; i++) {
				if (i == 0) {
					edtViewResponsiblities1.setText(responsiblity[i]);
				} else if (i == 1) {
					edtViewResponsiblities2.setText(responsiblity[i]);
				} else {
					addNewAnotherResponsibilityField(responsiblity[i]);
				}
			}
		}
	}

	/**
	 * Refills the responsibility fields from the preview copy in positionArrayList, reusing extra
	 * fields by index instead of adding new ones; editTextArrayList needs at least the part count
	 * minus two entries, or get(j) throws.
	 */
	private void setResponsiblities() {
		String responsiblity[] = positionArrayList.get(0).getKeyResponsiblities().split("\\|");
		int j = 0;
		for (int i = 0; i < responsiblity.length; i++) {
			if (i == 0) {
				edtViewResponsiblities1.setText(responsiblity[i]);
			} else if (i == 1) {
				edtViewResponsiblities2.setText(responsiblity[i]);
			} else {
				editTextArrayList.get(j).setText(responsiblity[i]);
				j++;
			}
		}

	}

	/**
	 * The full-screen progress layout is used for the edit requests; sendRequestForSetPosition
	 * shows the smaller progressBar instead, and onResponse hides both.
	 */
	private void showProgressLayout(String labelText) {
		layoutProgress.setVisibility(View.VISIBLE);
		progressBar1.setVisibility(View.VISIBLE);
		txtViewProgressIndicator.setText(labelText);
	}

	private void hideProgressLayout() {
		layoutProgress.setVisibility(View.GONE);
		progressBar1.setVisibility(View.GONE);
	}

	/**
	 * Same parameters as sendRequestForEditPosition but request code 27, whose response only
	 * reports failures and leaves the user on this screen.
	 */
	private void sendRequestForOnlyEditPosition(){
		if (NetworkUtil.isOnline(mContext)) {
			HashMap<String, String> params = new HashMap<>();
			showProgressLayout(mContext.getString(R.string.saving_pos_details));
			// Touch stays blocked until onResponse posts allowToTouchViews, which it does on every
			// call whatever the code or result.
			notAllowToTouchViews();
			params.put("employer_id",SharedPreferenceUtil.getString("empID", ""));
			params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
			params.put("position_id", positionID);
			params.put("shortlistname_candidate", edtViewJobTitle.getText().toString().trim());
			params.put("job_description", edtViewPositionDesc.getText().toString().trim());
			params.put("company_description", edtViewCompanyDesc.getText().toString().trim());
			params.put("responsibility", getKeyResponsiblities());
			// Skill, location, coordinates and state come from the loaded position, not the form,
			// and each key is sent only when its value is non-empty.
			PositionSearchVO positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
			if (!positionSearchVO.getSkillIds().equalsIgnoreCase("")) {
				params.put("skill", positionSearchVO.getSkillIds());
			}
			if (!positionSearchVO.getLocation().equalsIgnoreCase("")) {
				params.put("position_location", positionSearchVO.getLocation());
			}
			if (!positionSearchVO.getJobLatitude().equalsIgnoreCase("")) {
				params.put("latitude", positionSearchVO.getJobLatitude());
			}
			if (!positionSearchVO.getJobLongitude().equalsIgnoreCase("")) {
				params.put("longitude", positionSearchVO.getJobLongitude());
			}
			if (!positionSearchVO.getJobState().equalsIgnoreCase("")) {
				params.put("state", positionSearchVO.getJobState());
			}

			// The request runs on its own thread and reports back through onResponse with this
			// request code.
			HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_position_details", params, 27, this);
			new Thread(httpRequest).start();
		} else {
			showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
		}
	}

	/**
	 * Request code 16: on success onResponse either goes back, for the leave dialog, or chains to
	 * sendRequestForSetPosition, for the send button.
	 */
	private void sendRequestForEditPosition() {
		if (NetworkUtil.isOnline(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			showProgressLayout(mContext.getString(R.string.saving_pos_details));
			notAllowToTouchViews();
			params.put("employer_id",SharedPreferenceUtil.getString("empID", ""));
			params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
			params.put("position_id", positionID);
			params.put("shortlistname_candidate", edtViewJobTitle.getText().toString().trim());
			params.put("job_description", edtViewPositionDesc.getText().toString().trim());
			params.put("company_description", edtViewCompanyDesc.getText().toString().trim());
			params.put("responsibility", getKeyResponsiblities());
			PositionSearchVO positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);
			if (!positionSearchVO.getSkillIds().equalsIgnoreCase("")) {
				params.put("skill", positionSearchVO.getSkillIds());
			}
			if (!positionSearchVO.getLocation().equalsIgnoreCase("")) {
				params.put("position_location", positionSearchVO.getLocation());
			}
			if (!positionSearchVO.getJobLatitude().equalsIgnoreCase("")) {
				params.put("latitude", positionSearchVO.getJobLatitude());
			}
			if (!positionSearchVO.getJobLongitude().equalsIgnoreCase("")) {
				params.put("longitude", positionSearchVO.getJobLongitude());
			}
			if (!positionSearchVO.getJobState().equalsIgnoreCase("")) {
				params.put("state", positionSearchVO.getJobState());
			}

			HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "edit_position_details", params, 16, this);
			new Thread(httpRequest).start();
		} else {
			showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
		}
	}

	private void sendRequestForSetPosition() {
		if (NetworkUtil.isOnline(mContext)) {
			HashMap<String, String> params = new HashMap<String, String>();
			progressBar.setVisibility(View.VISIBLE);
			notAllowToTouchViews();
			params.put("employer_id", SharedPreferenceUtil.getString("empID",""));
			params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
			params.put("position_id", positionID);
			// user_id is the comma-joined list from getCandidateUserIds; an empty shortlist sends
			// an empty string.
			params.put("user_id", getCandidateUserIds());

			HttpRequest httpRequest = new HttpRequest(
					mContext.getString(R.string.base_url) + "set_shortlisted_user_for_position", params, 19, this);
			new Thread(httpRequest).start();
		} else {
			showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
		}

	}

	/**
	 * Always yields at least two pipe-separated parts, then one more per extra field, blanks
	 * included. Example: fixed fields "a" and "b" plus one empty extra field give "a|b|", which
	 * setPositionDetailsData later splits back into two parts. A pipe typed inside a field becomes
	 * a separator on reload.
	 */
	private String getKeyResponsiblities() {
		StringBuffer keyResponsiblitiesBuffer = new StringBuffer();
		keyResponsiblitiesBuffer.append(edtViewResponsiblities1.getText().toString().trim());
		keyResponsiblitiesBuffer.append("|"+edtViewResponsiblities2.getText().toString().trim());
		for (int i = 0; i < editTextArrayList.size(); i++) {
			keyResponsiblitiesBuffer.append("|");
			keyResponsiblitiesBuffer.append(editTextArrayList.get(i).getText().toString().trim());
		}
		return keyResponsiblitiesBuffer.toString();
	}

	/**
	 * Finds the EditText by child position: the row's first child is a RelativeLayout whose second
	 * child is a LinearLayout holding the EditText first, so the row layout must keep that shape.
	 */
	private void addNewAnotherResponsibilityField(String responsibilityInfo) {
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.emp_responsiblity_field_layout, null, false);
		RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
		LinearLayout layout1 = (LinearLayout) relativeLayout.getChildAt(1);
		EditText edtViewResponsiblities = (EditText) layout1.getChildAt(0);
		setTypeface(edtViewResponsiblities, mContext.getString(R.string.font_helvetica_neue));
		edtViewResponsiblities.addTextChangedListener(this);
		// Focus and keyboard go to the new field even when it is created while loading saved data.
		edtViewResponsiblities.requestFocus();
		showKeyboard(edtViewResponsiblities);
		layoutKeyResponsiblities.addView(linearLayout);
		// List order matches screen order, which getKeyResponsiblities and the focus chain depend
		// on.
		editTextArrayList.add(edtViewResponsiblities);
		if (!responsibilityInfo.equalsIgnoreCase("")) {
			edtViewResponsiblities.setText(responsibilityInfo);
		}
	}

	/**
	 * Joins the shortlisted user IDs with commas and no trailing comma, e.g. IDs 5, 9 and 12 give
	 * "5,9,12"; an empty list gives "".
	 */
	private String getCandidateUserIds() {
		StringBuffer stringBuffer = new StringBuffer("");
		if (ShortListedCandidateVO.list.size() > 0) {
			for (int i = 0; i < ShortListedCandidateVO.list.size(); i++) {
				stringBuffer.append(ShortListedCandidateVO.list.get(i)
						.getUserID());
				if (i < ShortListedCandidateVO.list.size() - 1)
					stringBuffer.append(",");
			}
		}
		Log.e("UserIDs", stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Checks in screen order and reports only the first empty field; text is trimmed, so
	 * whitespace-only counts as empty. Extra responsibility fields are not checked.
	 */
	private boolean validate() {
		boolean isValid = true;
		String errorMsg = null;
		if (edtViewJobTitle.getText().toString().trim().length() < 1) {
			errorMsg = mContext.getString(R.string.emp_enter_pos_title);
			isValid = false;
		} else if (edtViewCompanyDesc.getText().toString().trim().length() < 1) {
			errorMsg = mContext.getString(R.string.company_desc);
			isValid = false;
		} else if (edtViewPositionDesc.getText().toString().trim().length() < 1) {
			errorMsg = mContext.getString(R.string.position_desc);
			isValid = false;
		} else if (edtViewResponsiblities1.getText().toString().trim().length() < 1) {
			errorMsg = mContext.getString(R.string.responsiblities);
			isValid = false;
		} else if (edtViewResponsiblities2.getText().toString().trim().length() < 1) {
			errorMsg = mContext.getString(R.string.responsiblities);
			isValid = false;
		}

		if (!isValid) {
			showDialogAlertPositiveButton(errorMsg);
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Preview sends nothing; it hands the current form to PositionPreviewFragment.
		case R.id.btnPreview:
			setDataForPriview();
			break;

		case R.id.btnSend:
			// Send path: edit with code 16, then shortlist with code 19, then notify and go back.
			if (validate()) {
				isCancelBtnClicked = false;
				sendRequestForEditPosition();
			}
			break;

		case R.id.txtAddAnotherResponsibility:
			addNewAnotherResponsibilityField("");
			break;

		// Saves with request code 27 and stays on this screen whatever the result.
		case R.id.txtViewToolBarCancel:
            if (validate()) {
                sendRequestForOnlyEditPosition();
            }
            break;

		case R.id.txtViewToolBarLeft:
			// Same prompt as the back key handled in onResume.
			showAlertDialog(mContext.getString(R.string.want_to_save));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(final String response, int requestCode) {
		super.onResponse(response, requestCode);

		// Posted first for every response, so the spinners and touch blocking clear even on
		// errors; the handling below is posted after it and so runs after it on the handler's
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				hideProgressLayout();
				allowToTouchViews();
			}
		});

		// A 500 in the shared HttpRequest.statusCode, or a null body, shows the unreachable-server
		// alert for any request code.
		if (HttpRequest.statusCode != 500) {
			if (response != null) {
				if (requestCode == 16) {
					Log.e("Edit Position response", response);
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								// Status 1 is success; any other value shows the server's message
								// and leaves the form as it is.
								if (status == 1) {
									if (isCancelBtnClicked) {
										backStack();
									} else {
										sendRequestForSetPosition();
									}
								} else {
									showDialogAlertPositiveButton(jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
							}
						}
					});
				} else if (requestCode == 19) {
					Log.e("Set Position response", response);
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								if (status == 1) {
									// Notifications go out only after the shortlist link
									// succeeded; backStack runs without waiting for the publishes.
									sendNotification();
									backStack();
								} else {
									showDialogAlertPositiveButton(jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
							}
						}
					});
				} else if (requestCode == 27) {
					Log.e("Only Edit Pos resp:", response);
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								// Success shows nothing, so the user sees no confirmation for this
								// save.
								if (status != 1) {
									showDialogAlertPositiveButton(jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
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
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
				}
			});

		}
	}

	/**
	 * Replaces the container without adding to the back stack, passing the position ID as the
	 * positionId argument.
	 */
	private void navigateToShortlist() {
		Bundle bundle = new Bundle();
		bundle.putString("positionId", positionID);
		ShortListedCandidateFragment fragment = new ShortListedCandidateFragment();
		fragment.setArguments(bundle);
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}

	private void setDataForPriview() {
		if (positionArrayList.size() > 0) {
			positionArrayList.clear();
		}
		PositionSearchVO positionSearchVO = new PositionSearchVO();
		positionSearchVO.setKeyResponsiblities(getKeyResponsiblities());
		positionSearchVO.setJobTitle(edtViewJobTitle.getText().toString().trim());
		positionSearchVO.setCompanyDescription(edtViewCompanyDesc.getText().toString().trim());
		positionSearchVO.setJobDescription(edtViewPositionDesc.getText().toString().trim());

		positionArrayList.add(positionSearchVO);

		// Added to the back stack so back returns here, where the kept rootView still holds the
		// typed text and onActivityCreated does not reload it.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		fragmentTransaction.replace(R.id.container, new PositionPreviewFragment());
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	/**
	 * Sends one push payload per shortlisted user on channel user_<id> through a PubNub client
	 * made for this call alone.
	 */
	private void sendNotification() {
		PNConfiguration config = new PNConfiguration();
		config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
		config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
		// Makes the client connect over TLS.
		config.setSecure(true);

		final PubNub pubNub = new PubNub(config);

		JsonObject jsonObjPN = new JsonObject();
		JsonObject jsonObjData = new JsonObject();
		JsonObject jsonObjGCM = new JsonObject();
		JsonObject jsonObjAPNS = new JsonObject();
		
		// The same data object goes under pn_gcm.data and pn_apns.aps, the keys PubNub reads for
		// Android and iOS push delivery.
		jsonObjData.addProperty("alert", "You have been shortlisted for a job position.");
		jsonObjData.addProperty("badge", "1");
		jsonObjData.addProperty("sound", "bingbong.aiff");

		jsonObjGCM.add("data", jsonObjData);
		jsonObjPN.add("pn_gcm", jsonObjGCM);

		jsonObjAPNS.add("aps", jsonObjData);
		jsonObjPN.add("pn_apns", jsonObjAPNS);

		String[] userIDs = getCandidateUserIds().split(",");
		// Counts outstanding publishes so whichever callback answers last destroys the client; an
		// empty ID string still splits into one element, so one publish goes out and the count
		// still reaches zero.
		final AtomicInteger pending = new AtomicInteger(userIDs.length);
		for (String userID : userIDs) {
			pubNub.publish().channel("user_" + userID).message(jsonObjPN).async(new PNCallback<PNPublishResult>() {
				@Override
				public void onResponse(PNPublishResult pnPublishResult, PNStatus status) {
					LogUtil.showError(TAG, "Status: " + status);
					LogUtil.showError(TAG, "Result: " + pnPublishResult);
					// Once every publish has answered, the client's threads and connections end.
					if (pending.decrementAndGet() == 0) {
						pubNub.forceDestroy();
					}
				}
			});
		}

	}

	/**
	 * The positive button is labelled no and goes back without saving; the negative button is
	 * labelled yes and saves with request code 16 and isCancelBtnClicked set, so a successful save
	 * goes back without the shortlist request. The dialog is not cancelable, so one of the two
	 * must be chosen.
	 */
	private void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message).setTitle(mContext.getString(R.string.alert_hiya))
				.setCancelable(false)
				.setPositiveButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						backStack();
					}
				});
		builder.setNegativeButton(mContext.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// If validation fails, validate shows its alert and the user stays on the
						// form.
						if (validate()) {
							isCancelBtnClicked = true;
							sendRequestForEditPosition();
						}

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * All watched fields share this callback, so the branch depends on which field has focus, not
	 * on which Editable changed. The fixed fields go through isEnterKeyPressesd; the last branch
	 * covers the extra fields and any change made while none of the four fixed fields has focus,
	 * such as setText while loading.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		// Enter moves focus to the next field; the second argument is the field's character limit
		if (edtViewCompanyDesc.hasFocus()) {
			if (isEnterKeyPressesd(s, 1001)) {
				edtViewPositionDesc.requestFocus();
			}
		} else if (edtViewPositionDesc.hasFocus()) {
			if (isEnterKeyPressesd(s, 1001)) {
				edtViewResponsiblities1.requestFocus();
			}
		} else if (edtViewResponsiblities1.hasFocus()) {
			if (isEnterKeyPressesd(s, 301)) {
				edtViewResponsiblities2.requestFocus();
			}
		} else if (edtViewResponsiblities2.hasFocus()) {
			if (isEnterKeyPressesd(s, 301)) {
				// From the second fixed field, Enter moves to the first extra field, or closes the
				// keyboard when there is none.
				if (editTextArrayList.size() > 0) {
					editTextArrayList.get(0).requestFocus();
				}else{
					hideKeyboard();
				}
			}
		} else {
			// Walks the text from the end so a removal does not shift positions still to be
			// checked; the check below skips positions that now lie past the end.
			for (int j = s.length(); j > 0; j--) {
				if (j > s.length()) {
					continue;
				}
				// At exactly 301 characters the last non-newline character is dropped, leaving
				// 300, and the nested call then sees 300 and keeps it; a newline in that last spot
				// falls through and is removed below.
				if (s.length() == 301) {
					String s1 = s.subSequence(j - 1, j).toString();
					if (!s1.equals("\n")) {
						s.replace(j - 1, j, "");
						continue;
					}
				}
				String s1 = s.subSequence(j - 1, j).toString();
				if (s1.equals("\n")) {
					// Changing the Editable here calls afterTextChanged again. That call may remove
					// other newlines, so the text can become shorter.
					s.replace(j - 1, j, "");
					// After a newline is removed, focus moves to the next extra field, or the
					// keyboard closes when the focused field is the last one.
					for (int i = 0; i < editTextArrayList.size(); i++) {
						if (editTextArrayList.get(i).hasFocus()) {
							if (i != editTextArrayList.size() - 1) {
								editTextArrayList.get(i + 1).requestFocus();
							} else {
								hideKeyboard();
							}
							break;
						}
					}
				}
			}

		}

	}

	// Removes a trailing newline and reports it as Enter; at the limit, drops the last typed character.
	private boolean isEnterKeyPressesd(Editable s, int characterLimit) {
		boolean flag = false;
		if (s.length() > 0) {
			// At the limit a trailing non-newline is cut, so a field holds at most the limit minus
			// one: 1000 characters for the descriptions, 300 for the fixed responsibilities. A
			// trailing newline at the limit is removed and reported as Enter.
			if (s.length() == characterLimit) {
				if (!s.subSequence(s.length() - 1, s.length()).toString().equals("\n")) {
					s.replace(s.length() - 1, s.length(), "");
				} else {
					if (s.length() == characterLimit && s.subSequence(s.length() - 1, s.length()).toString().equals("\n")) {
						s.replace(s.length() - 1, s.length(), "");
						flag = true;
					} else {
						if (s.subSequence(s.length() - 1, s.length()).toString().equals("\n")) {
							s.replace(s.length() - 1, s.length(), "");
							flag = true;
						}
					}
				}
			} else {
				// Only the last character is examined, so a newline that is not at the end stays
				// in the text.
				if (s.subSequence(s.length() - 1, s.length()).toString().equals("\n")) {
					s.replace(s.length() - 1, s.length(), "");
					flag = true;
				}
			}
		} else {
			if (s.toString().equalsIgnoreCase("\n")) {
				s.replace(s.length() - 1, s.length(), "");
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus on the root view lets it receive the key events handled below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key release only, so one press opens one dialog; returning true stops
				// the default back navigation.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					showAlertDialog(mContext.getString(R.string.want_to_save));
					return true;

				}
				return false;
			}
		});
	}

}
