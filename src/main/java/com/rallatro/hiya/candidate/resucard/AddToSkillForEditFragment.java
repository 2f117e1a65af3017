/*
 * Lets a candidate edit three top skills and two chip lists of position and computer skills, then
 * saves them to the server. init looks up the views and sends a get_user_Skill request on a new
 * thread; onResponse parses the reply, and the view update is posted through handler to
 * setSkillsData, which fills the fields and replays each listed skill through addPositionSkill or
 * addComputerSkill. Each chip list is kept in three parallel structures: a list of remove-icon
 * ids, a list of skill names and the FlowLayout's children, all in the same index order. On save,
 * validate must pass first; the skill names are then turned into ids with the inherited
 * findSkillId and sent to save_user_skill, and a status of 1 pops back past EditResucardFragment.
 */
package com.rallatro.hiya.candidate.resucard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateSkillsVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToSkillForEditFragment extends BaseFragment implements View.OnFocusChangeListener{


	/**
	 * Request codes passed to HttpRequest and compared in onResponse to tell the load reply from
	 * the save reply.
	 */
	private static final int GET_JOB_SKILLS = 500;
	private static final int SAVE_JOB_SKILLS = 501;

	private View rootView;
	private Button btnSaveRole;
	private TextView txtTitle1, txtTitle2, txtTitle3;
	private AutoCompleteTextView edtTxtSkill1,edtTxtSkill2,edtTxtSkill3, 
		edtTxtPositionSkills, edtTxtComputerSkills;
	private FlowLayout flowLayoutPositionSkill, flowLayoutComputerSkill;

	private ArrayList<AutoCompleteTextView> listAutocomplete = new ArrayList<AutoCompleteTextView>();

	/**
	 * Remove-icon ids, one per chip, at the same index as the chip's name in listPositionSkills
	 * and its view in flowLayoutPositionSkill.
	 */
	private ArrayList<Integer> listOfPositionId = new ArrayList<Integer>();
	private ArrayList<Integer> listOfComputerId = new ArrayList<Integer>();

	private ArrayList<String> listPositionSkills = new ArrayList<String>();
	private ArrayList<String> listComputerSkills = new ArrayList<String>(); 

	private CandidateSkillsVO candidateSkills;

	/**
	 * Id counters only grow, so no id is reused and indexOf finds one match; starting at 0 and 500
	 * keeps the two ranges apart while fewer than 500 position skills have been added.
	 */
	private int countPosition = 0;
	private int countComputer = 500;

	private ProgressBar progressBar;

	private String skill1, skill2, skill3;

	//Identify whether job skill received or not
	private boolean isAllJobSkillReceived = false;

	@Override
	public void onAttach(Context activity) {
		// Stored before super.onAttach; addPositionSkill, addComputerSkill and
		// NetworkUtil.isOnline read mContext.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.layout_add_to_skills_for_edit, container, false);
		// init must run first because setTypeface and setListener use the views it looks up.
		init();
		setTypeface();
		setListener();

		return rootView;
	}


	private void init() {
		
		showActionBar(rootView);
		setTitle(getString(R.string.add_to_skills));
		showToolbarBackText(true);

		hideMenuButton();
		showHideLeftNotification(View.VISIBLE);
		showHideToolbarRightButton(View.VISIBLE, View.VISIBLE);

		hideKeyboard();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		// The load request starts before the views are looked up; its reply reaches the views only
		// through the handler post in onResponse.
		sendRequestForGetSkills();

		edtTxtSkill1 = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtSkill1);
		edtTxtSkill2 = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtSkill2);
		edtTxtSkill3 = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtSkill3);

		edtTxtPositionSkills = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtPositionSkills);
		edtTxtComputerSkills = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtComputerSkills);

		flowLayoutPositionSkill = (FlowLayout) rootView.findViewById(R.id.flowLayoutPositionSkill);
		flowLayoutComputerSkill = (FlowLayout) rootView.findViewById(R.id.flowLayoutComputerSkill);

		btnSaveRole = (Button) rootView.findViewById(R.id.btnSaveRole);
		txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
		txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
		txtTitle3 = (TextView) rootView.findViewById(R.id.txtTitle3);

		edtTxtSkill1.setDropDownVerticalOffset(30);
		edtTxtSkill2.setDropDownVerticalOffset(30);
		edtTxtSkill3.setDropDownVerticalOffset(30);
		edtTxtPositionSkills.setDropDownVerticalOffset(30);
		edtTxtComputerSkills.setDropDownVerticalOffset(30);

		listAutocomplete.add(edtTxtSkill1);
		listAutocomplete.add(edtTxtSkill2);
		listAutocomplete.add(edtTxtSkill3);

		setPositionSkillAdapter(edtTxtPositionSkills);
		setComputerSkillAdapter(edtTxtComputerSkills);
		// Inherited two-argument overload, given the three top-skill fields and the progress bar.
		sendRequestForGetSkills(listAutocomplete, progressBar);

		edtTxtPositionSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Expects each suggestion row to be a RelativeLayout whose first child is the
				// TextView holding the skill name; the field is cleared so the picked text is not
				// committed again when focus is lost.
				TextView txtVw1=(TextView)((RelativeLayout)view).getChildAt(0);
				edtTxtPositionSkills.setText("");
				String suggest=txtVw1.getText().toString();
				addPositionSkill(suggest);
			}
		});

		edtTxtComputerSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				TextView txtVw1=(TextView)((RelativeLayout)view).getChildAt(0);
				edtTxtComputerSkills.setText("");
				String suggest=txtVw1.getText().toString();
				addComputerSkill(suggest);
			}
		});

	}

	private void setTypeface() {

		setTypeface(txtTitle1, getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle2, getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle3, getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveRole, getString(R.string.font_helvetica_neue));

	}

	private void setListener() {

		// This fragment serves as click listener, so the save button is handled by onClick below.
		btnSaveRole.setOnClickListener(this);
		btnSaveRole.setOnTouchListener(this);

		edtTxtPositionSkills.setOnFocusChangeListener(this);
		edtTxtComputerSkills.setOnFocusChangeListener(this);

	}

	private void addPositionSkill(String value) {

		// Duplicate check uses exact, case-sensitive String matching; a repeat shows an alert and
		// adds no chip.
		if(isPositionSkilExist(value)) {

			String message = "\""+value+"\" "+getString(R.string.skill_already_contain);
			showDialogAlertPositiveButton(getString(R.string.app_name), message);
		}else {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View rowView = inflater.inflate(R.layout.layout_row_add_skills, flowLayoutPositionSkill, false);
			TextView textView = (TextView) rowView.findViewById(R.id.textView);
			textView.setText(value);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
			// The icon's id is the key used later to find this chip's index, since indices shift
			// as other chips are removed.
			imageView.setId(countPosition);
			listOfPositionId.add(countPosition);
			countPosition++;

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Example: chips A, B, C get ids 0, 1, 2; removing B finds index 1, leaving
					// ids [0, 2] and names [A, C]; clicking C then finds indexOf(2) = 1 and
					// removes view 1 and name 1.
					int indexToBeRemoved = findPositionIdToRemove(v.getId());
					listOfPositionId.remove(indexToBeRemoved);
					Log.e("image click",""+indexToBeRemoved);
					flowLayoutPositionSkill.removeViewAt(indexToBeRemoved);

					listPositionSkills.remove(indexToBeRemoved);
				}
			});


			// Name and view are appended after the id, so all three lists gain an entry at the
			// same index.
			listPositionSkills.add(value);
			flowLayoutPositionSkill.addView(rowView);

		}
	}

	private void addComputerSkill(String value) {
		if(isComputerSkilExist(value)) {

			String message = "\""+value+"\" "+getString(R.string.skill_already_contain);
			showDialogAlertPositiveButton(getString(R.string.app_name), message);
		}else {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View rowView = inflater.inflate(R.layout.layout_row_add_skills, flowLayoutComputerSkill, false);
			TextView textView = (TextView) rowView.findViewById(R.id.textView);
			textView.setText(value);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
			// Same scheme as position skills, with ids counted from 500.
			imageView.setId(countComputer);
			listOfComputerId.add(countComputer);
			countComputer++;

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int indexToBeRemoved = findComputerIdToRemove(v.getId());
					listOfComputerId.remove(indexToBeRemoved);
					Log.e("image click",""+indexToBeRemoved);
					flowLayoutComputerSkill.removeViewAt(indexToBeRemoved);

					listComputerSkills.remove(indexToBeRemoved);
				}
			});


			listComputerSkills.add(value);
			flowLayoutComputerSkill.addView(rowView);

		}
	}

	private int findPositionIdToRemove(int id) {

		return listOfPositionId.indexOf(id);

	}

	private int findComputerIdToRemove(int id) {

		return listOfComputerId.indexOf(id);

	}

	private boolean isPositionSkilExist(String skill) {

		return listPositionSkills.contains(skill);

	}

	private boolean isComputerSkilExist(String skill) {

		return listComputerSkills.contains(skill);

	}


	/**
	 * Called only after onResponse has built candidateSkills; a name repeated in the response goes
	 * through the duplicate check, so it shows an alert instead of a second chip.
	 */
	private void setSkillsData() {

		edtTxtSkill1.setText(skill1);
		edtTxtSkill2.setText(skill2);
		edtTxtSkill3.setText(skill3);

		ArrayList<String> listPositionSkill = candidateSkills.getPositionalSkillList();
		ArrayList<String> listComputerSkill = candidateSkills.getComputerSkillList();

		for(int i=0; i<listPositionSkill.size(); i++) {

			addPositionSkill(listPositionSkill.get(i));  //position skills added
		}

		for(int i=0; i<listComputerSkill.size(); i++) {

			addComputerSkill(listComputerSkill.get(i));  //computer skills added
		}

	}


	//handles click events
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Saving needs all three top-skill fields filled; the chip lists may be empty.
		case R.id.btnSaveRole:
			if(validate())
				sendRequestForSaveSkills();
			break;

		// Toolbar back text and the hardware back key both go to goToBack.
		case R.id.txtViewToolBarLeft:	//Toolbar back text click
			goToBack();
			break;
		}
	}

	private boolean validate() {

		// Each field is trimmed, so whitespace-only text counts as empty; the first empty field
		// stops the check and shows one dialog.
		if(edtTxtSkill1.getText().toString().trim().length()<1) {

			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_three_skills));
			return false;
		}else if(edtTxtSkill2.getText().toString().trim().length()<1) {

			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_three_skills));
			return false;
		}else if(edtTxtSkill3.getText().toString().trim().length()<1) {

			showDialogAlertPositiveButton(getString(R.string.error), getString(R.string.enter_three_skills));
			return false;
		}
		return true;
	}

	private void sendRequestForGetSkills() {

		// Marks the load as pending each time a load request is sent.
		isAllJobSkillReceived = false;

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// User and session ids come from shared preferences, with an empty string when no value is
		// stored.
		hashMap.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		hashMap.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		String url = getString(R.string.base_url)+"get_user_Skill";

		HttpRequest httpRequest = new HttpRequest(url, hashMap, GET_JOB_SKILLS, this);
		// HttpRequest runs on its own thread and delivers the reply to onResponse with
		// GET_JOB_SKILLS.
		new Thread(httpRequest).start();

	}

	private void sendRequestForSaveSkills() {

		// When offline, only the dialog is shown and no request is sent.
		if(NetworkUtil.isOnline(mContext)) {

			progressBar.setVisibility(View.VISIBLE);

			// These calls replace each skill name in place with its id. The ids are joined and
			// sent, and the names are then put back.
			ArrayList<String> savedPositionSkills = new ArrayList<String>(listPositionSkills);
			ArrayList<String> savedComputerSkills = new ArrayList<String>(listComputerSkills);
			findIdOfPositionSkills();
			findIdOfComputerSkills();

			// Example: if findSkillId gives 7 and 9 for two position skills, positionIds is "7,9";
			// an empty list joins to an empty string.
			String positionIds = TextUtils.join(",", listPositionSkills);
			String computerIds = TextUtils.join(",", listComputerSkills);
			listPositionSkills = savedPositionSkills;
			listComputerSkills = savedComputerSkills;

			Log.e("position skills",positionIds);
			Log.e("computer skills",computerIds);

			// Top skills are looked up from the fields' current text, untrimmed, with the same
			// findSkillId used for the chips.
			String skillId1 = findSkillId(edtTxtSkill1.getText().toString());
			String skillId2 = findSkillId(edtTxtSkill2.getText().toString());
			String skillId3 = findSkillId(edtTxtSkill3.getText().toString());


			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("user_id", SharedPreferenceUtil.getString("userId", ""));
			hashMap.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
			hashMap.put("top_skill1", skillId1);
			hashMap.put("top_skill2", skillId2);
			hashMap.put("top_skill3", skillId3);
			hashMap.put("position_skill", positionIds);
			hashMap.put("computer_skill", computerIds);

			String url = getString(R.string.base_url)+"save_user_skill";
			HttpRequest httpRequest = new HttpRequest(url, hashMap, SAVE_JOB_SKILLS, this);
			new Thread(httpRequest).start();


		}else {

			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}

	}

	/**
	 * Overwrites the list in place, so afterwards it holds ids, not names;
	 * sendRequestForSaveSkills keeps a copy of the names beforehand and restores it.
	 */
	private void findIdOfPositionSkills() {

		for(int i=0; i<listPositionSkills.size(); i++) {

			String id = findSkillId(listPositionSkills.get(i)); //Finding id of skill
			listPositionSkills.set(i, id); //putting inside listPositionSkills

		}
	}

	private void findIdOfComputerSkills() {

		for(int i=0; i<listComputerSkills.size(); i++) {

			String id = findSkillId(listComputerSkills.get(i)); //Finding id of skill
			listComputerSkills.set(i, id); //putting inside listComputerSkills

		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		super.onResponse(response, requestCode);

		// A reply is handled only when the static HttpRequest.statusCode is not 500 and the body
		// is not null; otherwise nothing happens.
		if(HttpRequest.statusCode != 500 ) {

			if(response != null) {

				if(requestCode == GET_JOB_SKILLS) {

					try {

						Log.e("Get job skills response", response);
						JSONObject jsonObject = new JSONObject(response);
						// The three top_skill names are required: a missing key throws
						// JSONException, which is caught and printed, so the view is not updated.
						jsonObject = jsonObject.getJSONObject("response_dict");
						
						skill1 = jsonObject.getString("top_skill1_name");
						skill2 = jsonObject.getString("top_skill2_name");
						skill3 = jsonObject.getString("top_skill3_name");

						candidateSkills = new CandidateSkillsVO();

						// Both arrays are optional; the skill_name of each element goes to
						// candidateSkills and is read back in setSkillsData.
						if(jsonObject.has("position_skill")) {
							Log.e("position skill", jsonObject.getString("position_skill"));
							JSONArray positionSkillArray = jsonObject.getJSONArray("position_skill");
							int length  = positionSkillArray.length();
							for(int i=0; i<length; i++) {

								JSONObject positionObject = positionSkillArray.getJSONObject(i);
								candidateSkills.setPosition_skill(positionObject.getString("skill_name"));

							}
						}

						if(jsonObject.has("computer_skill")) {
							Log.e("computer skill", jsonObject.getString("computer_skill"));
							JSONArray computerSkillArray = jsonObject.getJSONArray("computer_skill");
							int length  = computerSkillArray.length();
							for(int i=0; i<length; i++) {

								JSONObject computerObject = computerSkillArray.getJSONObject(i);
								candidateSkills.setComputer_skill(computerObject.getString("skill_name"));

							}
						}

						// View changes go through handler, as setSkillsData inflates views and
						// adds them to the layouts.
						handler.post(new Runnable() {

							@Override
							public void run() {

								setSkillsData(); //Set received data for view

							}
						});


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else if(requestCode == SAVE_JOB_SKILLS) {

					Log.e("Save job skills response", response);
					try {

						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						// Only status 1 leaves the screen; any other status keeps the screen open.
						if(status == 1) {
							
							// Pops the back stack up to and including the entry named
							// EditResucardFragment.
							fragmentManager.popBackStack("EditResucardFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On losing focus, text typed without choosing a suggestion is committed as a chip and the
		// field is cleared.
		if(hasFocus == false) {

			if(v.getId() == R.id.edtTxtPositionSkills) {

				if(edtTxtPositionSkills.getText().toString().trim().length()>0) {
					addPositionSkill(edtTxtPositionSkills.getText().toString());
					edtTxtPositionSkills.setText("");
				}
			}else if(v.getId() == R.id.edtTxtComputerSkills) {

				if(edtTxtComputerSkills.getText().toString().trim().length()>0) {
					addComputerSkill(edtTxtComputerSkills.getText().toString());
					edtTxtComputerSkills.setText("");
					// Only the computer-skill branch hides the keyboard after committing.
					hideKeyboard();
				}
			}
		}
	}

	//Handling back key press
    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events for the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Reacts to key release only and returns true so the back press is consumed here
                // rather than by the activity.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    progressBar.setVisibility(View.GONE);
                	goToBack();
                    return true;
                }
                return false;
            }
        } );
    }

	/**
	 * Pops to the same EditResucardFragment entry as a successful save, discarding unsaved edits.
	 */
	private void goToBack() {
		fragmentManager.popBackStack("EditResucardFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

}
