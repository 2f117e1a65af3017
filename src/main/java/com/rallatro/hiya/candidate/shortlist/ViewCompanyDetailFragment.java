package com.rallatro.hiya.candidate.shortlist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.BlurTransformation;
import com.rallatro.hiya.models.CandidateShortlistHandler;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one shortlist entry and sends the candidate's answer, "1" for shortlist me and "2" for not
 * for me, then moves to the manage or request screen.
 */
public class ViewCompanyDetailFragment extends BaseFragment {


    private View rootView;
    private TextView txtViewCompanyName, txtViewJobTitle, txtViewCmpDescLabel, txtViewCmpDesc, txtViewPosDescLabel, txtViewPosDesc,
            txtViewKeyResLabel, txtViewSkillsLabel, txtViewLocation, txtViewAll, txtViewJobType, txtViewSalary;
    private ImageView imgViewCompanyLogo;
    private LinearLayout layoutKeyResponsiblities;
    private FlowLayout flowLayout;
    /**
     * Set only on the pending-candidates path. The shortlist-management path reads "index" into a
     * local instead.
     */
    private int index;
    private CandidateShortlistedVO candidateShortlistedVO;
    /**
     * Kept so the response handler can pass it to ShortlistManageFragment in the "changeStatus"
     * argument.
     */
    private int changeStatus;
    private static final int CHANGE_STATUS = 5005;
    private Button btnShortListMe, btnNotForMe;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_view_company_detail, container, false);
        init();
        setData();
        setTypeface();
        setListener();

        return rootView;
    }

    private void init() {
        showActionBar(rootView);
        hideMenuButton();
        showHideLeftNotification(View.VISIBLE);
        showHideToolbarRightButton(View.VISIBLE, View.VISIBLE);
        showBackButton(true);
        setTitle(getString(R.string.position_details));

        txtViewCompanyName = (TextView) rootView.findViewById(R.id.txtViewCompanyName);
        txtViewJobTitle = (TextView) rootView.findViewById(R.id.txtViewJobTitle);
        txtViewCmpDescLabel = (TextView) rootView.findViewById(R.id.txtViewCmpDescLabel);
        txtViewCmpDesc = (TextView) rootView.findViewById(R.id.txtViewCmpDesc);
        txtViewPosDescLabel = (TextView) rootView.findViewById(R.id.txtViewPosDescLabel);
        txtViewPosDesc = (TextView) rootView.findViewById(R.id.txtViewPosDesc);
        txtViewKeyResLabel = (TextView) rootView.findViewById(R.id.txtViewKeyResLabel);
        txtViewSkillsLabel = (TextView) rootView.findViewById(R.id.txtViewSkillsLabel);
        txtViewLocation = (TextView) rootView.findViewById(R.id.txtViewLocation);
        txtViewAll = (TextView) rootView.findViewById(R.id.txtViewAll);
        txtViewJobType = (TextView) rootView.findViewById(R.id.txtViewJobType);
        txtViewSalary = (TextView) rootView.findViewById(R.id.txtViewSalary);

        imgViewCompanyLogo = (ImageView) rootView.findViewById(R.id.imgViewCompanyLogo);
        layoutKeyResponsiblities = (LinearLayout) rootView.findViewById(R.id.layoutKeyResponsiblities);
        flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);

        btnShortListMe = (Button) rootView.findViewById(R.id.btnShortListMe);
        btnNotForMe = (Button) rootView.findViewById(R.id.btnNotForMe);
    }

    /**
     * Picks the entry from one of three static lists. With isFromShortlistManagement set, "which"
     * equal to "interested" uses ShortlistInterestedFragment's list and any other value uses
     * ShortlistNotInterestedFragment's. Without it, "selectedCompanyIndex" indexes
     * CandidateShortlistHandler's pending list. Any exception, such as a stale index or a missing
     * field, is printed and leaves the remaining views unfilled.
     */
    private void setData() {
        try{
            if (getArguments() != null) {
                if (getArguments().getBoolean("isFromShortlistManagement", false) == true) {
                    int position = getArguments().getInt("index");
                    // "which" must be present on this path, because a null string throws and ends
                    // in the catch below.
                    if (getArguments().getString("which").equals("interested")) {
                        candidateShortlistedVO = ShortlistInterestedFragment.listShortlistedCandidates.get(position);
                    } else {
                        candidateShortlistedVO = ShortlistNotInterestedFragment.listShortlistedCandidates.get(position);
                    }
                } else {
                    index = getArguments().getInt("selectedCompanyIndex");
                    candidateShortlistedVO = CandidateShortlistHandler.getPendingCandidates().get(index);
                }

                String company_img_url = candidateShortlistedVO.getEmployer_photo();
                // The server can send the text "null" for an empty field, so both it and "" skip
                // loading and leave the image view as inflated.
                if (!company_img_url.equals("") && !company_img_url.equals("null")) {
                    Picasso.with(mContext).load(company_img_url).transform(new BlurTransformation(mContext, 25, 1)).fit().centerCrop()
                            .placeholder(ContextCompat.getDrawable(mContext, R.mipmap.default_shortlist_img)).into(imgViewCompanyLogo);
                }
                txtViewCmpDesc.setText(candidateShortlistedVO.getCompany_description());
                txtViewCompanyName.setText(candidateShortlistedVO.getCompany_name());
                txtViewJobTitle.setText(candidateShortlistedVO.getShortlistname_candidate());
                txtViewPosDesc.setText(candidateShortlistedVO.getJob_description());
                // Responsibilities arrive pipe-separated, so "Lead team|Write reports" gives two
                // rows. The pipe is escaped because split takes a regex.
                String responsibility[] = candidateShortlistedVO.getResponsibility().split("\\|");
                for (String loopStr : responsibility) {
                    addNewAnotherResponsibilityField(loopStr);
                }
                // Skills arrive comma-separated and "null" entries are dropped. Spaces after
                // commas stay in the shown text.
                String skill[] = candidateShortlistedVO.getSkill_name().split(",");

                boolean skillFlag = false;
                for (int i = 0; i < skill.length; i++) {
                    if (!skill[i].equals("null")) {
                        addSkill(skill[i]);
                        skillFlag = true;
                    }
                }

                // The skills label is shown only if at least one skill was added.
                if (skillFlag != false) {
                    txtViewSkillsLabel.setVisibility(View.VISIBLE);
                }

                String location = candidateShortlistedVO.getLocation();
                if (!location.equals("") && !location.equals("null")) {
                    // Only the part before the first comma is shown, so "Town, Region" shows
                    // "Town".
                    String[] split = location.split(",");
                    txtViewLocation.setText(split[0]);
                }
                String strAvailability = candidateShortlistedVO.getAvailability();
                if (!strAvailability.equals("") && !strAvailability.equals("null")) {
                    // Codes 1 to 4 map to availability strings. Any other value leaves the text as
                    // inflated.
                    if (strAvailability.equals("1")) {
                        txtViewAll.setText(mContext.getString(R.string.availablity_all));
                    } else if (strAvailability.equals("2")) {
                        txtViewAll.setText(mContext.getString(R.string.availablity_two_week));
                    } else if (strAvailability.equals("3")) {
                        txtViewAll.setText(mContext.getString(R.string.availablity_four_week));
                    } else if (strAvailability.equals("4")) {
                        txtViewAll.setText(mContext.getString(R.string.availablity_eight_week));
                    }
                }

                String strJobType = candidateShortlistedVO.getJob_type();
                if (!strJobType.equals("") && !strJobType.equals("") && !strJobType.equals("0")) {
                    // Codes 1 to 4 map to job type strings. "0" and other values leave the text as
                    // inflated.
                    if (strJobType.equals("1")) {
                        txtViewJobType.setText(mContext.getString(R.string.full_time));
                    } else if (strJobType.equals("2")) {
                        txtViewJobType.setText(mContext.getString(R.string.part_time));
                    } else if (strJobType.equals("3")) {
                        txtViewJobType.setText(mContext.getString(R.string.casual));
                    } else if (strJobType.equals("4")) {
                        txtViewJobType.setText(mContext.getString(R.string.contract));
                    }
                }

                String strMaxSalary = candidateShortlistedVO.getMax_salary();
                if (!strMaxSalary.equals("") && !strMaxSalary.equals("null") && !strMaxSalary.equals("0")) {
                    // max_salary is in thousands, so "85" shows "$85,000". A non-numeric value
                    // throws NumberFormatException, which the catch below prints.
                    int salary = Integer.parseInt(strMaxSalary) * 1000;
                    DecimalFormat formatter = new DecimalFormat("###,###");
                    // Exactly 150 (150,000) is shown with a trailing "+", as "$150,000+".
                    if (salary == 150000) {
                        txtViewSalary.setText("$" + formatter.format(salary) + "+");
                    } else {
                        txtViewSalary.setText("$" + formatter.format(salary));
                    }
                }
            }
        }
        catch (Exception exp){
            exp.printStackTrace();
        }
    }


    private void setTypeface() {
        setTypeface(txtViewCmpDescLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCmpDesc, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewPosDescLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewPosDesc, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewKeyResLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAll, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewJobType, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSalary, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCompanyName, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewJobTitle, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewSkillsLabel, getString(R.string.font_helvetica_neue));
        setTypeface(btnShortListMe, getString(R.string.font_helvetica_neue));
        setTypeface(btnNotForMe, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        btnShortListMe.setOnClickListener(this);
        btnNotForMe.setOnClickListener(this);

        btnShortListMe.setOnTouchListener(this);
        btnNotForMe.setOnTouchListener(this);
    }

    private void addNewAnotherResponsibilityField(String data) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.emp_responsiblity_field_layout2, null, false);
        TextView txtViewResponsiblities = (TextView) layout.findViewById(R.id.txtViewResponsiblities);
        setTypeface(txtViewResponsiblities, getString(R.string.font_helvetica_neue_light));
        txtViewResponsiblities.setText(data);
        layoutKeyResponsiblities.addView(layout);
    }

    private void addSkill(String data) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.skill_text_border_layout, null, false);
        final TextView txtViewSkill = (TextView) layout.findViewById(R.id.txtViewSkill);
        setTypeface(txtViewSkill, getString(R.string.font_helvetica_neue_light));
        txtViewSkill.setText(data);
        flowLayout.addView(layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtViewToolBarLeftForCandidate:
                goToBack();
                break;
            case R.id.btnShortListMe:
                // Set before the request, because onResponse reads it later from another thread.
                changeStatus = 1;
                sendRequestForChangeStatus(candidateShortlistedVO.getPosition_id(), "1");
                break;
            case R.id.btnNotForMe:
                changeStatus = 2;
                sendRequestForChangeStatus(candidateShortlistedVO.getPosition_id(), "2");
                break;
        }
    }

    private void showRequestManagePage() {
        ShortlistManageFragment shortlistManageFragment = new ShortlistManageFragment();
        fragmentTransaction.replace(R.id.container, shortlistManageFragment);
        fragmentTransaction.commit();
    }

    /**
     * Offline taps send nothing and show nothing. Online, the request runs on a new thread and
     * answers with CHANGE_STATUS.
     */
    private void sendRequestForChangeStatus(String position_id, String responseStatus) {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            parameters.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            parameters.put("user_response_status", responseStatus);
            parameters.put("position_id", position_id);
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "set_response_for_position", parameters, CHANGE_STATUS, this);
            new Thread(request).start();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // The response body is parsed on the request thread. Navigation is posted to handler. The
        // server's status field is not read, so any parsable reply moves to the next screen.
        if (HttpRequest.statusCode != 500 && response != null && requestCode == CHANGE_STATUS) {
            Log.e("Change status response", response);
            try {
                final JSONObject jObject = new JSONObject(response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            // A missing "message" key throws JSONException here, which is caught
                            // below, so no navigation happens.
                            if (getArguments().getBoolean("isFromShortlistManagement", false) == true){
                                Bundle bundle = new Bundle();
                                bundle.putInt("changeStatus", changeStatus);
                                bundle.putString("message", jObject.getString("message"));
                                ShortlistManageFragment shortlistManageFragment = new ShortlistManageFragment();
                                shortlistManageFragment.setArguments(bundle);
                                fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.container, shortlistManageFragment);
                                fragmentTransaction.commit();
                            }
                            else{
                                // With more than one pending entry, the answered one is removed
                                // and the request list reopens. With one or none left, the manage
                                // screen opens and the pending list is not changed.
                                if (CandidateShortlistHandler.getPendingCandidates().size() > 1) {
                                    CandidateShortlistHandler.remove(candidateShortlistedVO);
                                    ShortlistRequestFragment shortlistRequestFragment = new ShortlistRequestFragment();
                                    fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.container, shortlistRequestFragment);
                                    fragmentTransaction.commit();
                                } else {
                                    ShortlistManageFragment shortlistFragment = new ShortlistManageFragment();
                                    fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.container, shortlistFragment);
                                    fragmentTransaction.commit();
                                }

                            }
                        }
                        catch (JSONException e2){
                            e2.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, which routes back
        // presses through goToBack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one back press navigates once and not on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBack();

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Returns to the screen the entry came from, chosen by the same isFromShortlistManagement flag
     * as setData. With no arguments nothing happens.
     */
    private void goToBack() {
        if (getArguments() != null) {
            if (getArguments().getBoolean("isFromShortlistManagement", false) == true) {
                ShortlistManageFragment shortlistManageFragment = new ShortlistManageFragment();
                fragmentTransaction.replace(R.id.container, shortlistManageFragment);
                fragmentTransaction.commit();
            } else {
                ShortlistRequestFragment shortlistRequestFragment = new ShortlistRequestFragment();
                fragmentTransaction.replace(R.id.container, shortlistRequestFragment);
                fragmentTransaction.commit();
            }
        }
    }

}
