/*
 * Runs the third signup step, where the user enters three top skills with autocomplete suggestions
 * and then moves forward to the qualification step or back to the second step. On creation it
 * fetches the full skill list on a new thread; onResponse fills both skills (names for the
 * dropdown) and listSkills (name and id pairs) and posts the adapter swap through handler. The
 * progress bar acts as a gate, because onClick does nothing until that post hides it. On Next,
 * typed names are swapped for ids from listSkills and stored in the CandidateRegisterVO singleton.
 * The static strSkill fields keep the typed text so a new instance can refill the fields.
 */
package com.rallatro.hiya.signup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.adapter.AutoCompleteAdapter2;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateRegisterVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupThirdStepFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
    /**
     * Static so the typed skill names outlive this fragment instance; setData copies them back
     * into the fields, and both navigation paths in onClick overwrite them with the current text,
     * never with ids.
     */
    public static String strSkill1 = "", strSkill2 = "", strSkill3 = "";

    private TextView txtTitle, txtHeading1, txtHeading2, txtHeading3, txtHeading4, txtTop3Skills;
    private AutoCompleteTextView edtTxtFirstSkill, edtTxtSecondSkill, edtTxtThirdSkill;
    private Button btnNextStep;
    private ImageButton imgTab1, imgTab2, imgTab3;

    /**
     * Each entry holds "skill_name" and "skill_master_id" from the response, in server order;
     * onClick searches it to turn typed names into ids.
     */
    private ArrayList<HashMap<String, String>> listSkills = new ArrayList<>();
    /**
     * Request code passed to HttpRequest and matched in onResponse's switch.
     */
    private static final int All_SKILLS = 104;

    /**
     * Names only, in the same order as listSkills; it feeds the dropdown adapters.
     */
    private ArrayList<String> skills = new ArrayList<>();
    private View rootView;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_signup_third_step, container, false);
        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        // The progress bar is shown before the request starts, so clicks are ignored until the
        // skill list has loaded.
        allowBackPress(false);
        hideKeyboard();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        sendRequestForGetAllSkills();

        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtHeading1 = (TextView) rootView.findViewById(R.id.txtHeading1);
        txtHeading2 = (TextView) rootView.findViewById(R.id.txtHeading2);
        txtHeading3 = (TextView) rootView.findViewById(R.id.txtHeading3);
        txtHeading4 = (TextView) rootView.findViewById(R.id.txtHeading4);
        txtTop3Skills = (TextView) rootView.findViewById(R.id.txtTop3Skills);

        edtTxtFirstSkill = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtFirstSkill);
        edtTxtSecondSkill = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtSecondSkill);
        edtTxtThirdSkill = (AutoCompleteTextView) rootView.findViewById(R.id.edtTxtThirdEmail);

        edtTxtFirstSkill.setDropDownVerticalOffset(30);
        edtTxtSecondSkill.setDropDownVerticalOffset(30);
        edtTxtThirdSkill.setDropDownVerticalOffset(30);

        imgTab1 = (ImageButton) rootView.findViewById(R.id.imgTab1);
        imgTab2 = (ImageButton) rootView.findViewById(R.id.imgTab2);
        imgTab3 = (ImageButton) rootView.findViewById(R.id.imgTab3);

        btnNextStep = (Button) rootView.findViewById(R.id.btnNextStep);

        // The list is still empty at this point, so the dropdowns show nothing until onResponse
        // installs a new adapter over the filled list. A threshold of 1 opens suggestions after
        // one typed character.
        AutoCompleteAdapter2 adapter = new AutoCompleteAdapter2(mContext, android.R.layout
                .simple_dropdown_item_1line, android.R.id.text1, skills);

        edtTxtFirstSkill.setAdapter(adapter);
        edtTxtFirstSkill.setThreshold(1);

        edtTxtSecondSkill.setAdapter(adapter);
        edtTxtSecondSkill.setThreshold(1);

        edtTxtThirdSkill.setAdapter(adapter);
        edtTxtThirdSkill.setThreshold(1);

    }

    @SuppressWarnings("deprecation")
    private void setData() {
        edtTxtFirstSkill.setDropDownBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_white));
        edtTxtSecondSkill.setDropDownBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_white));
        edtTxtThirdSkill.setDropDownBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_white));

        // Empty on first entry; holds the earlier text when the user comes back to this step.
        edtTxtFirstSkill.setText(strSkill1);
        edtTxtSecondSkill.setText(strSkill2);
        edtTxtThirdSkill.setText(strSkill3);
    }

    private void setTypeface() {
        setTypeface(txtTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading1, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading2, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading3, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading4, getString(R.string.font_helvetica_neue));
        setTypeface(txtTop3Skills, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtFirstSkill, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtSecondSkill, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtThirdSkill, getString(R.string.font_helvetica_neue));
        setTypeface(btnNextStep, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        btnNextStep.setOnClickListener(this);
        // Only btnNextStep and imgTab1 get click listeners, so onClick never sees imgTab2 or
        // imgTab3.
        btnNextStep.setOnTouchListener(this);

        imgTab1.setOnClickListener(this);
        imgTab1.setOnTouchListener(this);
        imgTab2.setOnTouchListener(this);
        imgTab3.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Visibility becomes GONE only in the Runnable posted by onResponse after a status of 1,
        // so until then every click here is ignored.
        if (progressBar.getVisibility() == View.GONE) {
            switch (v.getId()) {
                case R.id.btnNextStep:
                    if (validate()) {
                        try {
                            String strSkillId1 = edtTxtFirstSkill.getText().toString();
                            String strSkillId2 = edtTxtSecondSkill.getText().toString();
                            String strSkillId3 = edtTxtThirdSkill.getText().toString();

                            // Replace each entered skill name with its id, first match only
                            boolean firstValue = false, secondValue = false, thirdValue = false;
                            // The match ignores case. Because of the else-if chain, one entry
                            // fills at most one slot. A name with no match is sent as the raw
                            // text. For example, with fields "java", "SQL", "Go" and a list of
                            // {Java,3} and {SQL,7}, the slots become "3", "7", "Go". Once a slot
                            // holds an id, later entries compare against that id, and the flags
                            // stop any later overwrite.
                            for (HashMap<String, String> data : listSkills) {

                                if (data.get("skill_name").equalsIgnoreCase(strSkillId1) && !firstValue) {
                                    strSkillId1 = data.get("skill_master_id");
                                    firstValue = true;

                                } else if (data.get("skill_name").equalsIgnoreCase(strSkillId2) && !secondValue) {
                                    strSkillId2 = data.get("skill_master_id");
                                    secondValue = true;

                                } else if (data.get("skill_name").equalsIgnoreCase(strSkillId3) && !thirdValue) {
                                    strSkillId3 = data.get("skill_master_id");
                                    thirdValue = true;
                                }
                            }

                            CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
                            candidateRegisterVO.setTop_skill1(strSkillId1);
                            candidateRegisterVO.setTop_skill2(strSkillId2);
                            candidateRegisterVO.setTop_skill3(strSkillId3);

                            // The names are saved here, not the ids, so coming back shows readable
                            // text.
                            strSkill1 = edtTxtFirstSkill.getText().toString();
                            strSkill2 = edtTxtSecondSkill.getText().toString();
                            strSkill3 = edtTxtThirdSkill.getText().toString();

                            SignupAddQualificationFragment fragment = new SignupAddQualificationFragment();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                            fragmentTransaction.replace(R.id.container, fragment);
                            // Added to the back stack so Back returns to this step. The imgTab1
                            // path does not add one.
                            fragmentTransaction.addToBackStack("signup_add_qualification_step");
                            fragmentTransaction.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.imgTab1:
                    // Going back stores the raw typed text as the skills, with no name-to-id
                    // lookup, and skips validate, so empty fields are allowed.
                    CandidateRegisterVO candidateRegisterVO = CandidateRegisterVO.getInstance();
                    candidateRegisterVO.setTop_skill1(edtTxtFirstSkill.getText().toString());
                    candidateRegisterVO.setTop_skill2(edtTxtSecondSkill.getText().toString());
                    candidateRegisterVO.setTop_skill3(edtTxtThirdSkill.getText().toString());

                    strSkill1 = edtTxtFirstSkill.getText().toString();
                    strSkill2 = edtTxtSecondSkill.getText().toString();
                    strSkill3 = edtTxtThirdSkill.getText().toString();

                    SignupSecondStempFragment fragment = new SignupSecondStempFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                    break;
            }
        }
    }

    private boolean validate() {
        boolean check = true;
        String error = getString(R.string.error), msg = "";

        // Each field must hold at least one non-space character; any blank field shows the alert
        // and stops navigation.
        if (edtTxtFirstSkill.getText().toString().trim().length() < 1 || edtTxtSecondSkill.getText().toString().trim().length() < 1 || edtTxtThirdSkill.getText().toString().trim().length() < 1) {
            check = false;
            msg = getString(R.string.enter_three_skills);

            showDialogAlertPositiveButton(error, msg);
            return false;
        }
        return check;
    }

    private void sendRequestForGetAllSkills() {
        HashMap<String, String> params = new HashMap<>();
        // The server is asked for skill_type "0"; the result arrives in onResponse tagged with
        // All_SKILLS.
        params.put("skill_type", "0");

        HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_skills", params,
                All_SKILLS, this);

        // Runs the request off the main thread.
        new Thread(httpRequest).start();
    }

    @Override
    public void onResponse(final String response, int requestCode) {
        // HttpRequest.statusCode is a static field read here. A 500 or a null response is dropped
        // with no UI change, so the progress bar stays visible.
        if (HttpRequest.statusCode != 500 && response != null) {
            Log.e("Get All Skill Response", response);

            switch (requestCode) {
                case All_SKILLS:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response_array");
                            // Entries are appended to the existing lists, and the same index in
                            // skills and listSkills refers to the same skill. getString throws on
                            // a missing key, and the catch below then skips the rest of the array
                            // and the UI update.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subObject = jsonArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("skill_name", subObject.getString("skill_name"));
                                map.put("skill_master_id", subObject.getString("skill_master_id"));

                                skills.add(subObject.getString("skill_name"));
                                listSkills.add(map);
                            }

                            // The adapter swap and the progress bar change are posted through
                            // handler rather than done inline in the callback. A status other than
                            // 1 never reaches this point.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AutoCompleteAdapter2 adapter = new AutoCompleteAdapter2(mContext, android.R.layout
                                            .simple_dropdown_item_1line, android.R.id.text1, skills);

                                    edtTxtFirstSkill.setAdapter(adapter);
                                    edtTxtFirstSkill.setThreshold(1);

                                    edtTxtSecondSkill.setAdapter(adapter);
                                    edtTxtSecondSkill.setThreshold(1);

                                    edtTxtThirdSkill.setAdapter(adapter);
                                    edtTxtThirdSkill.setThreshold(1);

                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }
}
