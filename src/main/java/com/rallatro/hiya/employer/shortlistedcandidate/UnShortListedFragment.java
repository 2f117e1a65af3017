/*
 * Shows the candidates for one position whose profile_status is "2", fetched from the position
 * history endpoint. onCreateView inflates the layout once, and init reads the positionId argument.
 * onActivityCreated then sends the request on its own thread. onResponse posts its work through
 * the inherited handler to parse the reply, fill the RecyclerView and pass the same JSON to
 * CandidateJson. Tapping a row replaces the container with a ResuCardlFragment for that row index.
 * The adapter and progress bar are static, so other classes can refresh the list or toggle the
 * spinner through the static methods.
 */
package com.rallatro.hiya.employer.shortlistedcandidate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateJson;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnShortListedFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Created once in init; handlePositionHistory appends rows to it and the adapter reads this
     * same list.
     */
    private ArrayList<ShortListedCandidateVO> shortListedCandidateVOArrayList;
    /**
     * Static so notifyDataAdapter can refresh the list from outside; it stays null until a
     * successful response builds it.
     */
    private static RecyclerView.Adapter<ShortListedCandidateAdapter.DataObjectHolder> mAdapter;
    private RecyclerView recylerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private View rootView;
    /**
     * True from onCreateView or onStart until onStop; other classes can read it to tell whether
     * this list is on screen.
     */
    public static boolean isUnShortListFragmentVisible = false;
    /**
     * Static for showProgressBar and stopProgressBar; it is assigned only in init, and until then
     * both methods do nothing.
     */
    private static ProgressBar progressBar;
    /**
     * Stays empty when the fragment has no arguments, and onActivityCreated sends no request while
     * it is empty.
     */
    private String positionId="";
    private Button btnNotify;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for init, the request URL and the dialogs, which all need a Context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isUnShortListFragmentVisible = true;
        // The view is inflated once and reused, so coming back to this instance from the back
        // stack keeps the existing list and skips init.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.emp_short_listed_layout, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        if (getArguments() != null){
            positionId=getArguments().getString("positionId");
        }

        btnNotify = (Button) rootView.findViewById(R.id.btnNotify);
        // The notify button in this layout is hidden, and nothing here wires it up.
        btnNotify.setVisibility(View.GONE);

        shortListedCandidateVOArrayList = new ArrayList<>();
        recylerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        recylerView.setHasFixedSize(true);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(mContext);
        recylerView.setLayoutManager(mLayoutManager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests only once a position id is known.
        if (!positionId.equalsIgnoreCase("")) {
            sendRequestForGetPositionHistory(positionId);
        }
    }

    private void sendRequestForGetPositionHistory(String posid) {
        // When offline, only a dialog is shown, and the progress bar and touch state are left
        // unchanged.
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            // Touches stay blocked until onResponse posts allowToTouchViews.
            notAllowToTouchViews();
            HashMap<String, String> params = new HashMap<>();
            // employer_id and sessionId come from values stored under empID and empSessionId, and
            // an empty string is sent when either is missing.
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id",posid );
            // Request code 11 sends the reply to the case 11 branch of onResponse, with this
            // fragment as the callback.
            HttpRequest req = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_users_by_positionhistory", params, 11, this);
            // The request runs on a new thread rather than the caller's, which is why onResponse
            // posts all its view work through handler.
            new Thread(req).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Callers must wait until handlePositionHistory has built mAdapter; before that the static
     * field is null.
     */
    public static void notifyDataAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        isUnShortListFragmentVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isUnShortListFragmentVisible = false;
    }

    /**
     * Handles the response that comes from the server.
     *
     * @param respResult  raw response body, or null when the server was not reachable
     * @param requestCode identifies the request; 11 is the position history request
     */
    @Override
    public void onResponse(final String respResult, int requestCode) {
        super.onResponse(respResult, requestCode);
        // The spinner is hidden and touches are restored on every outcome, before the status or
        // body is checked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });

        // HttpRequest.statusCode is a static field, not one tied to this request; a 500 gets the
        // same dialog as a null body.
        if (HttpRequest.statusCode != 500) {
            if (respResult != null) {
                switch (requestCode) {
                    case 11:
                        Log.e("Position response", respResult);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsing runs inside the posted Runnable, so
                                    // handlePositionHistory may touch the RecyclerView.
                                    JSONObject jsonObj = new JSONObject(respResult);
                                    int status = jsonObj.getInt("status");
                                    // Only status 1 fills the list; any other value shows the
                                    // server's message field in a dialog.
                                    if (status == 1) {
                                        handlePositionHistory(jsonObj);
                                        // The whole reply is also handed to CandidateJson with
                                        // "2", after the list has been built.
                                        CandidateJson.setCandidateDataForResuCard(jsonObj,"2");
                                    } else {
                                        showDialogAlertPositiveButton(jsonObj.getString("message"));
                                    }

                                } catch (JSONException e) {
                                    // On a parse error the list and adapter stay as they were and
                                    // no dialog is shown.
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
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

    private void handlePositionHistory(JSONObject jsonObject) {
        try {
            // Needs response_dict with a candidate_data array and position_data.position_id. A
            // missing key jumps to the catch, which leaves any rows already added in the list but
            // sets no adapter.
            JSONArray candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            String posId = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("position_id");
            for (int i = 0; i < candidateArray.length(); i++) {
                ShortListedCandidateVO vo = new ShortListedCandidateVO();
                JSONObject userProfile = candidateArray.getJSONObject(i).getJSONObject("user_Profile");
                JSONObject prefData = candidateArray.getJSONObject(i).getJSONObject("preference_data");
                String profile_status=userProfile.getString("profile_status");
                // The comparison ignores case. For example, three candidates with statuses 1, 2
                // and 2 give two rows.
                if(profile_status.equalsIgnoreCase("2")){
                    vo.setCandidateFName(userProfile.getString("first_name"));
                    vo.setCandidateLName(userProfile.getString("last_name"));
                    vo.setCandidatePhotoUrl(userProfile.getString("photo"));
                    vo.setProfileStatus(userProfile.getString("profile_status"));
                    vo.setUserID(userProfile.getString("user_id"));
                    vo.setPositionId(posId);
                    vo.setShowProfilePic(prefData.getString("show_profile_picture"));
                    vo.setResponseStatus(userProfile.getString("user_response_status"));
                    // getString returns a JSON null as the text "null", so this check leaves the
                    // job title unset for null roles.
                    if (!prefData.getString("ideal_role_name").equalsIgnoreCase("null")) {
                        vo.setJobTitle(prefData.getString("ideal_role_name"));
                    }
                    shortListedCandidateVOArrayList.add(vo);
                }

            }
            // A new adapter in mode 2 is built and set each time over the same list object.
            mAdapter = new ShortListedCandidateAdapter(mContext, shortListedCandidateVOArrayList, 2);
            ((ShortListedCandidateAdapter) mAdapter).setOnItemClickListener(this);
            recylerView.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call before the view exists, because a null progressBar is skipped.
     */
    public static void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void stopProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        nevigationToResuCardScreen(position);

    }

    /**
     * Only the row index is passed, as a string under "position" together with from=shortlist, so
     * the card screen has to find the candidate data on its own.
     */
    private void nevigationToResuCardScreen(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ResuCardlFragment resuCardlFragment = new ResuCardlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", String.valueOf(position));
        bundle.putString("from", "shortlist");
        resuCardlFragment.setArguments(bundle);
        // addToBackStack lets Back return here, where the kept rootView is reused instead of being
        // inflated again.
        fragmentTransaction.replace(R.id.container, resuCardlFragment).addToBackStack("resuCardlFragment").commit();
    }
}
