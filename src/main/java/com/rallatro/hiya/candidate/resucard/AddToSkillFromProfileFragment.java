/*
 * Lets a candidate view, edit and save two sets of skills, position skills and computer skills,
 * each shown as a row of removable chips. On creation the fragment asks the server for the current
 * skills. The parsed reply is posted to the handler, and each name is added as a chip through the
 * same methods used for user input. A name joins a set when it is picked from an autocomplete
 * drop-down, or when its field loses focus with text in it; a duplicate name raises an alert
 * instead. Saving swaps each name for its id, sends the ids comma-joined and, on status 1, returns
 * to the profile fragment.
 */
package com.rallatro.hiya.candidate.resucard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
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

public class AddToSkillFromProfileFragment extends BaseFragment implements View.OnFocusChangeListener{

	private View rootView;
	private AutoCompleteTextView edtTxtPositionSkills,edtTxtComputerSkills;
	private Button btnSaveSkills;
	private TextView txtTitle1,txtTitle2;
	private FlowLayout flowLayoutPositionSkill,flowLayoutComputerSkill;
	private ProgressBar progressBar;
	private ArrayList<AutoCompleteTextView> listAutocomplete=new ArrayList<AutoCompleteTextView>();
	/**
	 * Ids given to the remove icons of position chips. They are kept in the same order as
	 * listPositionSkills and the chips in flowLayoutPositionSkill, so one index addresses all
	 * three.
	 */
	private ArrayList<Integer> listOfPositionId=new ArrayList<Integer>();
	private ArrayList<Integer> listOfComputerId=new ArrayList<Integer>();
	private CandidateSkillsVO candidateSkills;
	/**
	 * Names of the chips on screen. This is also the list checked for duplicates, and while saving
	 * it briefly holds ids instead of names.
	 */
	private ArrayList<String> listPositionSkills=new ArrayList<String>();
	private ArrayList<String> listComputerSkills=new ArrayList<String>();
	/**
	 * Next id for a new remove icon. The counters only grow, so an id is never reused after its
	 * chip is removed; computer ids start at 500 and position ids at 0.
	 */
	private int countPosition=0,countComputer=500;
	/**
	 * Request codes passed to HttpRequest and matched again in onResponse.
	 */
	private static final int SAVE_JOB_SKILLS=505,GET_JOB_SKILLS=506;
	
	@Override
	public void onAttach(Context context) {
		// Stored before super so that later inflation, network checks and dialogs have a context.
		mContext=context;
		super.onAttach(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_add_to_skill_from_resucard,container, false);
		// init must run first because setTypeface and setListener use the views it looks up.
		init();
		setTypeface();
		setListener();
		return rootView;
	}
	
	private void init() {
		showActionBar(rootView);
		setTitle(getString(R.string.add_to_skills));
		showCancelButton(true);
		hideMenuButton();
		showHideLeftNotification(View.VISIBLE);
		showHideToolbarRightButton(View.VISIBLE, View.VISIBLE);
		// Resizes the window while the keyboard is open, so the fields and chips can still be
		// reached.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hideKeyboard();
		
		progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Shown as the skills request starts; the reply comes back through onResponse with
		// GET_JOB_SKILLS.
		progressBar.setVisibility(View.VISIBLE);
		sendRequestForGetSkills();
		
		txtTitle1= (TextView) rootView.findViewById(R.id.txtTips1);
		txtTitle2= (TextView) rootView.findViewById(R.id.txtTips2);
		edtTxtPositionSkills= (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtPositionSkills);
		edtTxtComputerSkills= (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtComputerSkills);
		edtTxtPositionSkills.setDropDownVerticalOffset(30);
		edtTxtComputerSkills.setDropDownVerticalOffset(30);
		btnSaveSkills= (Button) rootView.findViewById(R.id.btnSaveSkills);
		setPositionSkillAdapter(edtTxtPositionSkills);
		setComputerSkillAdapter(edtTxtComputerSkills);
		sendRequestForGetSkills(listAutocomplete,progressBar);
		
		flowLayoutPositionSkill= (FlowLayout) rootView.findViewById(R.id.flowLayoutPositionSkill);
		flowLayoutComputerSkill= (FlowLayout) rootView.findViewById(R.id.flowLayoutComputerSkill);
		
		edtTxtPositionSkills.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) 
			{
					// Drop-down rows are taken to be RelativeLayouts whose first child is the
					// TextView holding the skill name; any other row layout would fail this cast.
					RelativeLayout relay=(RelativeLayout) itemView;
					TextView child= (TextView) relay.getChildAt(0);
					// The field is cleared before the skill is added, so a later focus loss finds
					// it empty and onFocusChange does not add the name a second time.
					edtTxtPositionSkills.setText("");
					String skillName=child.getText().toString();
					addPositionSkill(skillName);
				}
		});
		edtTxtComputerSkills.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) 
					{
							RelativeLayout relay=(RelativeLayout) itemView;
							TextView child= (TextView) relay.getChildAt(0);
							edtTxtComputerSkills.setText("");
							String skillName=child.getText().toString();
							addComputerSkill(skillName);
						}
				});
		
	}
	
	private void addPositionSkill(String skill)
	{
		// The check is an exact, case-sensitive match, so "Sales" and "sales" are both accepted.
		if(isPositionSkilExist(skill))
		{
			String message="\""+skill+"\""+" "+getString(R.string.skill_already_contain);
			showDialogAlertPositiveButton(getString(R.string.app_name),message);
			
		}
		else
		{
			View view=LayoutInflater.from(mContext).inflate(R.layout.layout_row_add_skills,flowLayoutPositionSkill,false);
			TextView textView= (TextView) view.findViewById(R.id.textView);
			textView.setText(skill);
			ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
			// For example, the first three chips get ids 0, 1 and 2; after the chip with id 1 is
			// removed the id list is [0, 2], and the chip with id 2 sits at index 1.
			imageView.setId(countPosition);
			listOfPositionId.add(countPosition);
			countPosition++;
			imageView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					int id=v.getId();
					// The current index is looked up at click time because earlier removals shift
					// every later chip down.
					int viewPosision=findPositionIdToRemove(id);
					// viewPosision is an int, so List.remove(int) removes by index, not by value.
					// The id, the view and the name are removed at the same index to keep the
					// three lists aligned.
					listOfPositionId.remove(viewPosision);
					Log.e("image click",viewPosision+"");
					flowLayoutPositionSkill.removeViewAt(viewPosision);
					// Reads the field when clicked, so after a save it uses the restored list.
					listPositionSkills.remove(viewPosision);
					
				}
			});
			listPositionSkills.add(skill);
			flowLayoutPositionSkill.addView(view);
		}
	}
	
	/**
	 * Mirrors addPositionSkill for computer skills, with its own list, layout and ids starting at
	 * 500.
	 */
	private void addComputerSkill(String skill)
	{
		if(isComputerSkilExist(skill))
		{
			String message="\""+skill+"\""+" "+getString(R.string.skill_already_contain);
			showDialogAlertPositiveButton(getString(R.string.app_name),message);
			
		}
		else
		{
			View view=LayoutInflater.from(mContext).inflate(R.layout.layout_row_add_skills,flowLayoutComputerSkill,false);
			TextView textView= (TextView) view.findViewById(R.id.textView);
			textView.setText(skill);
			ImageView imageView= (ImageView) view.findViewById(R.id.imageView);
			imageView.setId(countComputer);
			listOfComputerId.add(countComputer);
			countComputer++;
			imageView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					int id=v.getId();
					int viewPosision=findComputerIdToRemove(id);
					listOfComputerId.remove(viewPosision);
					Log.e("image click",viewPosision+"");
					flowLayoutComputerSkill.removeViewAt(viewPosision);
					listComputerSkills.remove(viewPosision);
					
				}
			});
			listComputerSkills.add(skill);
			flowLayoutComputerSkill.addView(view);
		}
	}
	
	private boolean isPositionSkilExist(String skillName)
	{
		return listPositionSkills.contains(skillName);	
	}
	
	private boolean isComputerSkilExist(String skillName)
	{
		return listComputerSkills.contains(skillName);	
	}

	private void setTypeface() 
	{
		setTypeface(txtTitle1,getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle2,getString(R.string.font_helvetica_neue));
		setTypeface(btnSaveSkills,getString(R.string.font_helvetica_neue));
	}
	
	
	 
	private void setListener() 
	{
		// The fragment itself handles clicks; onClick routes them by view id.
		btnSaveSkills.setOnClickListener(this);
		btnSaveSkills.setOnTouchListener(this);
		edtTxtPositionSkills.setOnFocusChangeListener(this);
		edtTxtComputerSkills.setOnFocusChangeListener(this);
	}
	
	private int findPositionIdToRemove(int id)
	{
		// The int is boxed and compared with equals, and the result is -1 if the id is not in the
		// list.
		return listOfPositionId.indexOf(id);
		
	}
	
	private int findComputerIdToRemove(int id)
	{
		return listOfComputerId.indexOf(id);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Cancel drops any unsaved chip changes and replaces this screen with the profile
		// fragment.
		case R.id.txtViewToolBarCancel:
			CandidateProfileFragment fragment=new CandidateProfileFragment();
			fragmentTransaction.replace(R.id.container,fragment);
			fragmentTransaction.commit();
			break;
		case R.id.btnSaveSkills:
			sendRequestForSaveSkills();
			break;
		}
	}
	
	private void sendRequestForSaveSkills()
	{
		if(NetworkUtil.isOnline(mContext))
		{
			progressBar.setVisibility(View.VISIBLE);
			// These rewrite the skill lists in place, so the names are kept aside and put back
			// once the ids have been joined.
			ArrayList<String> positionNames=new ArrayList<String>(listPositionSkills);
			ArrayList<String> computerNames=new ArrayList<String>(listComputerSkills);
			findIdOfPositionSkills();
			findIdOfComputerSkills();
			// For example, names ["Sales", "Retail"] with ids 12 and 40 join to "12,40".
			String positionSkill= TextUtils.join(",", listPositionSkills);
			String computerSkill= TextUtils.join(",", listComputerSkills);
			// The copies become the fields again, so the chips' remove listeners and later
			// duplicate checks see names, not ids.
			listPositionSkills=positionNames;
			listComputerSkills=computerNames;
			Log.e("position skills", positionSkill);
			Log.e("computer skills", computerSkill);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id",SharedPreferenceUtil.getString("userId", ""));
			map.put("sessionId",SharedPreferenceUtil.getString("sessionId", ""));
			map.put("position_skill",positionSkill);
			map.put("computer_skill",computerSkill);
			HttpRequest request = new HttpRequest(getString(R.string.base_url)+"save_user_skill",map, SAVE_JOB_SKILLS,this);
			// The request runs on its own thread, and its reply arrives in onResponse with
			// SAVE_JOB_SKILLS.
			new Thread(request).start();
		}
		else
		{
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}
	}
	
	private void sendRequestForGetSkills()
	{
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("user_id",SharedPreferenceUtil.getString("userId", ""));
		map.put("sessionId",SharedPreferenceUtil.getString("sessionId", ""));
		HttpRequest request=new HttpRequest(getString(R.string.base_url)+"get_user_Skill",map,GET_JOB_SKILLS,this);
		new Thread(request).start();
	}

	@Override
	public void onResponse(String response, int request) 
	{
		super.onResponse(response,request);
		if(HttpRequest.statusCode==500)
		{
			
		}
		else if(response!=null)
		{
			// A non-null body is dispatched by the request code that was given to HttpRequest.
			if(request==GET_JOB_SKILLS)
			{
			try
			{
				Log.e("Get job skills response", response);
				JSONObject object=new JSONObject(response);
				
				// The skills sit under "response_dict". If that key is missing, a JSONException is
				// thrown and caught below, and no chips are added.
				object=object.getJSONObject("response_dict");
				candidateSkills=new CandidateSkillsVO();
				// Either array may be absent and is then skipped; each element contributes its
				// "skill_name".
				if(object.has("position_skill"))
				{
					Log.e("position skill", object.getString("position_skill"));
					JSONArray array=object.getJSONArray("position_skill");
					for(int i=0;i<array.length();i++)
					{
						JSONObject object1=array.getJSONObject(i);
						candidateSkills.setPosition_skill(object1.getString("skill_name"));
					}
				}
				if(object.has("computer_skill"))
				{
					Log.e("computer skill", object.getString("computer_skill"));
					JSONArray array=object.getJSONArray("computer_skill");
					for(int i=0;i<array.length();i++)
					{
						JSONObject object1=array.getJSONObject(i);
						candidateSkills.setComputer_skill(object1.getString("skill_name"));
					}
				}
				// Adding chips creates views, so it is posted to the handler rather than done on
				// the request thread.
				handler.post(new Runnable() {
					@Override
					public void run() 
					{
						setSkillsData();
					}
				});
				
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			}
			else if(request==SAVE_JOB_SKILLS)
			{
				Log.e("Save job skills response", response);
				try
				{
					JSONObject object=new JSONObject(response);
					int status=object.getInt("status");
					// For any other status, or a body that cannot be parsed, the screen stays as
					// it is.
					if(status==1)
					{
						handler.post(new Runnable() {
							@Override
							public void run() 
							{
								CandidateProfileFragment fragment=new CandidateProfileFragment();
								fragmentTransaction.replace(R.id.container,fragment);
								fragmentTransaction.commit();
							}
						});
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private void setSkillsData()
	{
		// Server names go through addPositionSkill, so they get the same duplicate check; a name
		// repeated in the reply raises the alert.
		for(String position:candidateSkills.getPositionalSkillList())
		{
			addPositionSkill(position);
		}
		for(String computer:candidateSkills.getComputerSkillList())
		{
			addComputerSkill(computer);
		}
	}
	
	// Replaces each skill name in the list with its skill id before saving
	private void findIdOfPositionSkills()
	{
		for(int i=0;i<listPositionSkills.size();i++)
		{
			// findSkillId's result overwrites each name in place; sendRequestForSaveSkills
			// restores the names afterwards.
			listPositionSkills.set(i,findSkillId(listPositionSkills.get(i)));
		}
	}
	
	private void findIdOfComputerSkills()
	{
		for(int i=0;i<listComputerSkills.size();i++)
		{
			// Same in-place swap of names for ids, for computer skills.
			listComputerSkills.set(i,findSkillId(listComputerSkills.get(i)));
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a loss of focus counts. Text typed but never picked from the drop-down is added
		// here exactly as typed.
		if(!hasFocus)
		{
			if(v.getId()==R.id.edtTxtPositionSkills)
			{
				// The blank check trims the text, but the untrimmed text is added, so "Java " and
				// "Java" count as different skills.
				if(edtTxtPositionSkills.getText().toString().trim().length()>0)
				{
					addPositionSkill(edtTxtPositionSkills.getText().toString());
					// Cleared so that the next focus loss does not add the same text again.
					edtTxtPositionSkills.setText("");
				}
			}
			else if(v.getId()==R.id.edtTxtComputerSkills)
			{
				if(edtTxtComputerSkills.getText().toString().trim().length()>0)
				{
					addComputerSkill(edtTxtComputerSkills.getText().toString());
					edtTxtComputerSkills.setText("");
				}
			}
		}
	}
}
