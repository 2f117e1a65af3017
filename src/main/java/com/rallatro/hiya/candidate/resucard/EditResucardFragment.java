/*
 * Shows the resucard editing menu with three sections (work history, skills, education), each
 * labelled with when it was last changed. Creating the view sends a "getlastmodifieddate" request
 * on a background thread. Its response stores the three raw timestamps, and setUpdatedDate then
 * formats them on the handler. Tapping a section replaces the container with that section's editor
 * and pushes the "EditResucardFragment" back-stack entry, which the editors can pop back to. "Show
 * to employer" and the back key open the candidate profile instead.
 */
package com.rallatro.hiya.candidate.resucard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditResucardFragment extends BaseFragment {

	private View rootView;
	private RelativeLayout layoutWorkHistory,layoutSkills,layoutEducation;
	private TextView txtWorkHistory,txtSkills,txtEducation,txtUpdatedDateWorkHistory,txtUpdatedDateSkills,txtShowResucardToEmployer,txtUpdatedEducation;
	/**
	 * Request code matched in onResponse for the last-modified-date request.
	 */
	private static final int GET_LAST_UPDATED_DATE = 300;
	/**
	 * Raw timestamps from the server, later overwritten with their dd/MM/yyyy form. Any of them
	 * may be the text "null".
	 */
	private String strWorkHistoryUpdatedDate,strSkillsUpdatedDate,strEducationUpdatedDate;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_edit_resu_card, container,false);
		init();
		setTypeface();
		setListener();
		return rootView;

	}

	private void init() {

		// The request goes out before the text views are looked up. The views are only written to
		// from setUpdatedDate, which is posted to handler after the response arrives.
		sendRequestForGetLastUpatedDate();
		showActionBar(rootView);
		showHideLeftNotification(getTotalLeftNotification());
		setTitle(getString(R.string.edit_resucard));
		showMenuButton();
		showHideToolbarRightButton(0,0);
		// Stores this screen's menu button id in BaseActivity's static field, shared with the
		// activity.
		BaseActivity.lastMenuBtnSelectedId = R.id.btnEditResuCard;
		hideKeyboard();

		txtWorkHistory = (TextView) rootView.findViewById(R.id.txtWorkHistory);
		txtUpdatedDateWorkHistory = (TextView) rootView.findViewById(R.id.txtUpdatedDateWorkHistory);
		txtSkills = (TextView) rootView.findViewById(R.id.txtSkills);
		txtUpdatedDateSkills = (TextView) rootView.findViewById(R.id.txtUpdatedDateSkills);
		txtEducation = (TextView) rootView.findViewById(R.id.txtEducation);
		txtUpdatedEducation = (TextView) rootView.findViewById(R.id.txtUpdatedEducation);

		txtShowResucardToEmployer = (TextView) rootView.findViewById(R.id.txtShowResucardToEmployer);
		layoutWorkHistory = (RelativeLayout) rootView.findViewById(R.id.layoutWorkHistory);
		layoutSkills = (RelativeLayout) rootView.findViewById(R.id.layoutSkills);
		layoutEducation = (RelativeLayout) rootView.findViewById(R.id.layoutEducation);

	}
	private void setTypeface() {

		setTypeface(txtWorkHistory, getString(R.string.font_helvetica_neue));
		setTypeface(txtUpdatedDateWorkHistory, getString(R.string.font_helvetica_neue));
		setTypeface(txtSkills, getString(R.string.font_helvetica_neue));
		setTypeface(txtUpdatedDateSkills, getString(R.string.font_helvetica_neue));
		setTypeface(txtEducation, getString(R.string.font_helvetica_neue));
		setTypeface(txtUpdatedEducation, getString(R.string.font_helvetica_neue));
		setTypeface(txtShowResucardToEmployer, getString(R.string.font_helvetica_neue));
	}

	private void setListener() {

		txtShowResucardToEmployer.setOnClickListener(this);
		layoutWorkHistory.setOnClickListener(this);
		layoutSkills.setOnClickListener(this);
		layoutEducation.setOnClickListener(this);

	}

	/**
	 * Formats each timestamp from "yyyy-MM-dd HH:mm:ss" to dd/MM/yyyy and shows it after the "last
	 * updated on" text. A value of "null", which org.json's getString returns for a JSON null,
	 * leaves that label unchanged.
	 */
	private void setUpdatedDate() {

		SimpleDateFormat formatterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatterOutput = new SimpleDateFormat("dd/MM/yyyy");
		Date convertedDate = null;
		// All three conversions share one try block, so a parse failure on one date skips any
		// dates after it.
		try {
			if (!strWorkHistoryUpdatedDate.equals("null")) {
				convertedDate = formatterInput.parse(strWorkHistoryUpdatedDate);
				strWorkHistoryUpdatedDate = formatterOutput.format(convertedDate);
				txtUpdatedDateWorkHistory.setText(getString(R.string.last_updated_on) + " " + strWorkHistoryUpdatedDate);
			}
			if (!strSkillsUpdatedDate.equals("null")) {
				convertedDate = formatterInput.parse(strSkillsUpdatedDate);
				strSkillsUpdatedDate = formatterOutput.format(convertedDate);
				txtUpdatedDateSkills.setText(getString(R.string.last_updated_on) + " " + strSkillsUpdatedDate);
			}
			if (!strEducationUpdatedDate.equals("null")) {
				convertedDate = formatterInput.parse(strEducationUpdatedDate);
				strEducationUpdatedDate = formatterOutput.format(convertedDate);
				txtUpdatedEducation.setText(getString(R.string.last_updated_on) + " " + strEducationUpdatedDate);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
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
					CandidateProfileFragment candidateProfileFragment = new CandidateProfileFragment();
					// fragmentTransaction is used here as inherited from the base class, with no
					// new transaction begun. Returning true stops the default back handling.
					fragmentTransaction.replace(R.id.container, candidateProfileFragment).commit();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layoutWorkHistory:
				EditWorkHistoryFragment editWorkHistoryFragment = new EditWorkHistoryFragment();
				// Each navigation starts a new transaction. Tagging the back-stack entry
				// "EditResucardFragment" lets the editor screens pop back to this menu by name.
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, editWorkHistoryFragment);
				fragmentTransaction.addToBackStack("EditResucardFragment");
				fragmentTransaction.commit();
				break;

			case R.id.layoutSkills:
				AddToSkillForEditFragment addToSkillForEditFragment = new AddToSkillForEditFragment();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, addToSkillForEditFragment);
				fragmentTransaction.addToBackStack("EditResucardFragment");
				fragmentTransaction.commit();
				break;
			case R.id.layoutEducation:
				EducationListFragment educationListFragment = new EducationListFragment();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, educationListFragment);
				fragmentTransaction.addToBackStack("EditResucardFragment");
				fragmentTransaction.commit();
				break;
			case R.id.txtShowResucardToEmployer:
				Bundle bundle = new Bundle();
				// The flag tells the profile screen it was opened from here. No back-stack entry
				// is added, so back from the profile doesn't return to this fragment through the
				// stack.
				bundle.putBoolean("isFromEditResucard", true);
				CandidateProfileFragment canadidateProfileFragment = new CandidateProfileFragment();
				canadidateProfileFragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
				fragmentTransaction.replace(R.id.container,canadidateProfileFragment);
				fragmentTransaction.commit();
				break;

		}

	}
	private void sendRequestForGetLastUpatedDate() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url) + "getlastmodifieddate", map,GET_LAST_UPDATED_DATE, this);
		new Thread(httpRequest).start();
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Responses that are null or carry a status code of 500 are ignored, and super.onResponse
		// isn't called here.
		if (HttpRequest.statusCode != 500 && response != null) {
			// Request code CHANGE_IMAGE is never sent from this class. Its response is passed to
			// saveUploadedPicUrl.
			if (requestCode == CHANGE_IMAGE) {
				Log.e("Change image response", response);
				saveUploadedPicUrl(response);
				timestamp = "";
			} 
			else if (requestCode == GET_LAST_UPDATED_DATE) {
				Log.e("Get last updated date response", response);
				try {
					JSONObject mainResponse = new JSONObject(response);
					// A missing "response_dict" or a missing key throws JSONException, so no dates
					// are stored and the labels keep their layout text.
					JSONObject responseDict = mainResponse.getJSONObject("response_dict");
					strWorkHistoryUpdatedDate = responseDict.getString("work_history");
					strSkillsUpdatedDate = responseDict.getString("skills");
					strEducationUpdatedDate = responseDict.getString("education");
					// The timestamps are parsed on the request thread, and only the view updates
					// are moved to the handler.
					handler.post(new Runnable() {

						@Override
						public void run() {
							setUpdatedDate();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
