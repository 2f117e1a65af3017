/*
 * Binds the employer's position searches into the right-hand drawer and routes a tap on a row's
 * candidate area to a matching screen. Each row shows a title, the company and either a new-match
 * count or a tick. A tap reads the position's invite status, invite code and candidate counts,
 * then either swaps a fragment into R.id.container and posts CloseRightDrawer on EventBus, or
 * fetches the position's users on a separate thread. onResponse hops back through the Handler,
 * rebuilds the shared static PositionSearchVO list from position_data, loads candidate data and
 * navigates.
 */
package com.rallatro.hiya.employer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateDataUsingOption;
import com.rallatro.hiya.employer.candidatematches.CandidateJson;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.envelope.EnvelopeFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.event.helper.CloseRightDrawer;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Right Drawer listitems.
 *
 */
public class RightDrawerAdapter extends RecyclerView.Adapter<RightDrawerAdapter.DataObjectHolder> implements HttpCallback{

    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Static copy of the most recently constructed adapter's context; the window-flag calls and
     * the tick drawable read it, so a newer adapter replaces the context an older one uses.
     */
    private static Context context;
    /**
     * Static so the static DataObjectHolder can apply it; the constructor loads all three
     * typefaces before onCreateViewHolder can create any holder.
     */
    public static Typeface typeface;
    public static Typeface typefaceLight;
    public static Typeface typefaceMedium;
    private ArrayList<PositionSearchVO> items;
    private Context mContext;
    /**
     * Bound to the looper of the thread that builds the adapter; onResponse posts every UI update
     * through it because the request runs on a separate thread.
     */
    private Handler handler;

    /**
     * Reloads the three shared typefaces from asset paths named in string resources each time an
     * adapter is built; items is kept by reference.
     */
    public RightDrawerAdapter(Context context, ArrayList<PositionSearchVO> items) {
        this.mContext = context;
        this.items = items;
        RightDrawerAdapter.context =context;
        handler = new Handler();
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue));
        typefaceLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue_light));
        typefaceMedium = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue_medium));
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_right_drawer_items, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view, this);
        return dataObjectHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views and forwards a tap on the whole row to the adapter; the candidate-area
     * tap is wired separately in onBindViewHolder.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewJobTitle, txtViewCmpName, txtViewForLabel, txtViewShortListRemainig;
        ImageView imgViewAllSeen;
        RelativeLayout layoutCandidateMatched;
        RightDrawerAdapter mAdapter;

        public DataObjectHolder(View itemView, RightDrawerAdapter mAdapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mAdapter = mAdapter;
            txtViewJobTitle = (TextView) itemView.findViewById(R.id.txtViewJobTitle);
            txtViewCmpName = (TextView) itemView.findViewById(R.id.txtViewCmpName);
            txtViewForLabel = (TextView) itemView.findViewById(R.id.txtViewForLabel);
            txtViewShortListRemainig = (TextView) itemView.findViewById(R.id.txtViewShortListRemainig);
            imgViewAllSeen = (ImageView) itemView.findViewById(R.id.imgViewAllSeen);
            layoutCandidateMatched = (RelativeLayout) itemView.findViewById(R.id.layoutCandidateMatched);
            txtViewJobTitle.setTypeface(typefaceMedium);
            txtViewCmpName.setTypeface(typefaceLight);
            txtViewForLabel.setTypeface(typefaceLight);
            txtViewShortListRemainig.setTypeface(typeface);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Reports a row tap with a null parent, the adapter position and the item id; nothing happens
     * if no listener was set.
     */
    private void onItemHolderClick(DataObjectHolder itemHolder) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
            // An empty shortlist name falls back to the job title as the row heading.
            if (!items.get(position).getShortListName().equalsIgnoreCase("")) {
                holder.txtViewJobTitle.setText(items.get(position).getShortListName());
            } else {
                holder.txtViewJobTitle.setText(items.get(position).getJobTitle());
            }
            holder.txtViewCmpName.setText(items.get(position).getCompanyName());
            // The branches are checked in order. All counts zero hides both. Otherwise any new
            // matches show their count, taking precedence over the tick. Otherwise the tick shows
            // only when nothing remains to shortlist and some were shortlisted. Anything else
            // hides both.
            if (items.get(position).getNewMatchedCandidate() == 0&&items.get(position).getRejectedCnadidate()==0&&
                items.get(position).getShortlisted()==0&&items.get(position).getSeenProfile()==0&&items.get(position).getRamainingShortlisted()==0){
                holder.imgViewAllSeen.setVisibility(View.GONE);
                holder.txtViewShortListRemainig.setVisibility(View.GONE);
            }else if(items.get(position).getNewMatchedCandidate()>0) {
                holder.imgViewAllSeen.setVisibility(View.GONE);
                holder.txtViewShortListRemainig.setVisibility(View.VISIBLE);
                holder.txtViewShortListRemainig.setText(String.valueOf(items.get(position).getNewMatchedCandidate()));
            }else if(items.get(position).getRamainingShortlisted()==0&&items.get(position).getShortlisted()>0){
                holder.imgViewAllSeen.setVisibility(View.VISIBLE);
                holder.txtViewShortListRemainig.setVisibility(View.GONE);
                // Example: 0 new matches, 0 remaining and 2 shortlisted reaches this branch and
                // shows the tick; with 1 remaining instead it falls to the last branch and shows
                // nothing.
                holder.imgViewAllSeen.setBackground(ContextCompat.getDrawable(context, R.mipmap.candidate_matches_checked_icon));
            }else {
                holder.imgViewAllSeen.setVisibility(View.GONE);
                holder.txtViewShortListRemainig.setVisibility(View.GONE);
            }
        // The listener captures the position it was bound with and reads items at that index when
        // tapped; the branches below are tried in order and the first match decides.
        holder.layoutCandidateMatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending-invite position is narrowed to a single list entry and opens the
                // invited-candidate screen without a back-stack entry.
                if(items.get(position).getInviteStatus().equalsIgnoreCase("Invites pending")){
                    SharedPreferenceUtil.putValue("posid",String.valueOf(items.get(position).getPositionID()));
                    keepOnlyPositionInArrayList(position);
                    navigateToInviteCandidate();
                }else if(!items.get(position).getInviteCode().equalsIgnoreCase("")) {//a.k.a Invited Candidate
                        SharedPreferenceUtil.putValue("posid", String.valueOf(items.get(position).getPositionID()));
                        if(items.get(position).getNewMatchedCandidate()>0){
                            sendRequestForGetNewCandidates(items.get(position).getPositionID());
                        }else{
                            keepOnlyPositionInArrayList(position);
                            navigateToEnvelopeCandidate();
                        }
                }else if(items.get(position).getNewMatchedCandidate()==0&&
                        items.get(position).getSeenProfile()==0&&!items.get(position).getInviteCode().equalsIgnoreCase("")){
                    SharedPreferenceUtil.putValue("posid",String.valueOf(items.get(position).getPositionID()));
                    keepOnlyPositionInArrayList(position);
                    navigateToInviteCandidate();
                }else if(items.get(position).getNewMatchedCandidate()<=0&&
                        items.get(position).getSeenProfile()<=0){
                    // With no new matches and no seen profiles, any rejected, remaining or
                    // shortlisted count opens the shortlisted screen; otherwise an alert says no
                    // candidates are available.
                    if (items.get(position).getRejectedCnadidate() > 0|| items.get(position).getRamainingShortlisted()>0||
                            items.get(position).getShortlisted()>0){
                        //Shortlisted
                        SharedPreferenceUtil.putValue("posid",String.valueOf(items.get(position).getPositionID()));
                        Bundle bundle=new Bundle();
                        // The fragment gets the position id as a string under positionId, and the
                        // transaction joins the back stack so back returns to the previous screen.
                        bundle.putString("positionId",String.valueOf(items.get(position).getPositionID()));
                        ShortListedCandidateFragment shortListedCandidateFragment = new ShortListedCandidateFragment();
                        shortListedCandidateFragment.setArguments(bundle);
                        ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, shortListedCandidateFragment)
                                .addToBackStack(null)
                                .commit();
                        EventBus.getDefault().post(new CloseRightDrawer());
                    }else {
                        showDialogAlertPositiveButton(mContext.getString(R.string.alert_hiya), mContext.getString(R.string.no_candidate_available));
                    }
                }else{
                    // Remaining case, such as no invite code, 0 new matches and 3 seen profiles:
                    // the position's users are fetched from the server.
                    SharedPreferenceUtil.putValue("posid",String.valueOf(items.get(position).getPositionID()));
                    sendRequestForGetNewCandidates(items.get(position).getPositionID());
                }
            }
        });
    }

    /**
     * Indexes the shared static list with the adapter position, so that list must hold the same
     * entries in the same order as items; an empty list is left unchanged.
     */
    private void keepOnlyPositionInArrayList(int position){
        if(PositionSearchVO.positionSearchVOArrayList.size()>0) {
            PositionSearchVO positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(position);
            PositionSearchVO.positionSearchVOArrayList.clear();
            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
        }
    }

    /**
     * When offline nothing happens and the tap gives no feedback; otherwise the progress bar shows
     * and window touches stay blocked until onResponse clears the flag.
     */
    private void sendRequestForGetNewCandidates(int position_id){
        if(NetworkUtil.isOnline(mContext)){
            HashMap hashMap=new HashMap();
            BaseActivity.showProgressBar();
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Employer id and session id default to empty strings when not stored.
            hashMap.put("employer_id",SharedPreferenceUtil.getString("empID", ""));
            hashMap.put("sessionId",SharedPreferenceUtil.getString("empSessionId",""));
            hashMap.put("position_id",String.valueOf(position_id));
            // Request id 10 is the one onResponse acts on; a response with any other id is only
            // logged.
            HttpRequest httpRequest=new HttpRequest(mContext.getString(R.string.base_url)+"get_users_by_positionId",hashMap, 10,this);
            new Thread(httpRequest).start();
        }
    }

    private void navigateToInviteCandidate(){
        // Resets the shared menu selection, then replaces the container without adding to the back
        // stack, unlike the shortlisted and candidate-matched screens.
        BaseActivity.menuBtnSelectedId=0;
        ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,new InvitedCandidateFragment()).commit();
                    EventBus.getDefault().post(new CloseRightDrawer());
    }

    private void navigateToEnvelopeCandidate() {
        BaseActivity.menuBtnSelectedId=0;
        ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,new EnvelopeFragment()).commit();
        EventBus.getDefault().post(new CloseRightDrawer());
    }

    @Override
    public void onResponse(final String response, final int requestID) {
        // Posted first and regardless of outcome, so the progress bar stops and touches return on
        // success and on every failure path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity.stopProgressBar();
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // HttpRequest.statusCode is static, so it reflects the most recent request made through
        // that class; a 500 or a null response both end in the server-not-reachable toast.
        if(HttpRequest.statusCode!=500) {
            if (response != null) {
                Log.e("RightDrawerAdapter", response);
                if(requestID==10){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status 1 counts as success; any other status shows the
                                // server's message as a toast.
                                if(jsonObject.getInt("status")==1){
                                    BaseActivity.menuBtnSelectedId=0;
                                    // setPositionData replaces the shared list with this one
                                    // position, so the index-0 read below sees it; if parsing left
                                    // the list empty, that read throws and the catch shows the
                                    // server-not-reachable toast.
                                    setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                                    if(!PositionSearchVO.positionSearchVOArrayList.get(0).getInviteCode().equalsIgnoreCase("")){
                                        // Invited positions load invited-candidate data and open
                                        // the matches screen only if candidates came back,
                                        // otherwise the envelope screen.
                                        CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject,1);
                                        if(CandidateMatchedVO.candidateArrayList.size()>0)
                                            navigateToCandidateMatched(true);
                                        else
                                            navigateToEnvelopeCandidate();
                                    }else {
                                        CandidateJson.setCandidateMatchedData(jsonObject);
                                        navigateToCandidateMatched(false);
                                    }
                                }else {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any failure while parsing or navigating, including a missing
                                // key, ends here with the same toast as a network failure.
                                e.printStackTrace();
                                Toast.makeText(mContext, mContext.getString(R.string.server_not_reachable), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.server_not_reachable), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getString(R.string.server_not_reachable), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes isInvitedCandidate as a fragment argument, adds the screen to the back stack and asks
     * the drawer to close.
     */
    private void navigateToCandidateMatched(boolean isInvitedCandidate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInvitedCandidate", isInvitedCandidate);
        CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
        candidateMatchesFragment.setArguments(bundle);
        ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container,candidateMatchesFragment).addToBackStack(null).commit();
        EventBus.getDefault().post(new CloseRightDrawer());
    }

    /**
     * Clears the shared static list first, so afterwards it holds either this one parsed position
     * or, if a required key is missing or a parse throws, nothing.
     */
    private void setPositionData(JSONObject positionObjejct){
        PositionSearchVO positionSearchVO=new PositionSearchVO();
        if(PositionSearchVO.positionSearchVOArrayList.size()>0){
            PositionSearchVO.positionSearchVOArrayList.clear();
        }
        try {
            positionSearchVO.setJobTitle(positionObjejct.getString("job_title"));
            // position_id arrives as a string; a non-numeric value throws NumberFormatException,
            // which the JSONException catch below does not handle, so it reaches the caller.
            positionSearchVO.setPositionID(Integer.parseInt(positionObjejct.getString("position_id")));
            String str=positionObjejct.getString("position");
            // Keeps only the text after the last comma: "Sales,Team Lead" gives "Team Lead"; a
            // value without a comma, or whose only comma is trailing, is stored whole.
            String[] strPosition_data=str.split(",");
            if(strPosition_data.length>1)
                positionSearchVO.setPosition(strPosition_data[strPosition_data.length-1]);
            else
                positionSearchVO.setPosition(positionObjejct.getString("position"));

            positionSearchVO.setSkillName(positionObjejct.getString("skill_name"));

            // A value equal to the string "null" is treated as absent: the setter is skipped and
            // the object keeps its default.
            if(!positionObjejct.getString("invited_code").equalsIgnoreCase("null"))
                positionSearchVO.setInviteCode(positionObjejct.getString("invited_code"));

            // invite_status is the only key checked with has() first; every other key here is
            // required, and a missing one aborts the parse.
            if(positionObjejct.has("invite_status")){
                if(!positionObjejct.getString("invite_status").equalsIgnoreCase("null"))
                    positionSearchVO.setInviteStatus(positionObjejct.getString("invite_status"));
            }

            if(!positionObjejct.getString("shortlistname_company").equalsIgnoreCase("null"))
                positionSearchVO.setShortListName(positionObjejct.getString("shortlistname_company"));

            if(!positionObjejct.getString("skill_id").equalsIgnoreCase("null"))
                positionSearchVO.setSkillIds(positionObjejct.getString("skill_id"));

            if(!positionObjejct.getString("availability").equalsIgnoreCase("null"))
                positionSearchVO.setCandidateAvailablity(positionObjejct.getString("availability"));

            if(!positionObjejct.getString("job_type").equalsIgnoreCase("null"))
                positionSearchVO.setJobType(positionObjejct.getString("job_type"));
            // Reformats the server timestamp from yyyy-MM-dd HH:mm:ss to dd/MM/yy; if parsing
            // fails the date is stored as an empty string.
            if(!positionObjejct.getString("creation_at").equalsIgnoreCase("null")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat outputFormat=new SimpleDateFormat("dd/MM/yy");
                String reformattedStr="";
                try {
                    reformattedStr = outputFormat.format(dateFormat.parse(positionObjejct.getString("creation_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                positionSearchVO.setDate(reformattedStr);
            }
            if(!positionObjejct.getString("location").equalsIgnoreCase("null"))
                positionSearchVO.setLocation(positionObjejct.getString("location"));

            // A max_salary of exactly "0" is skipped, leaving the salary at its default.
            if(!positionObjejct.getString("max_salary").equalsIgnoreCase("0"))
                positionSearchVO.setSalary(positionObjejct.getString("max_salary"));
            // Reached only when every required read above succeeded.
            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable alert whose only way out is the OK button, which just dismisses it.
     */
    private void showDialogAlertPositiveButton(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
