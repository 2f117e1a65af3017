/*
 * Shows the signed-in candidate's job history as a list and lets them open a screen to add another
 * job. On view creation, init shows the progress bar and starts a background HttpRequest with the
 * stored user and session ids. onResponse receives the reply with its request code, parses
 * "response_array" into job history objects, sorts them newest end date first, and posts the
 * adapter set-up to the handler. Hiding the progress bar also unlocks the add button, since
 * onClick only navigates while the bar is GONE. Both the toolbar back text and the hardware back
 * key pop the back stack through the "EditResucardFragment" entry.
 */
package com.rallatro.hiya.candidate.resucard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.adapter.WorkHistoryAdapter;
import com.rallatro.hiya.custom.LinearLayoutManager;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateJobHistoryVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View Work History List Screen
 *
 */
public class EditWorkHistoryFragment extends BaseFragment {

    private View rootView;
    private ArrayList<CandidateJobHistoryVO> listJobHistory;
    private RecyclerView recyclerViewWorkHistoryList;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btnAddAnotherJob;
    /**
     * Static, so it holds the bar found by whichever instance ran init last; onClick reads its
     * visibility as the "still loading" flag.
     */
    public static ProgressBar progressBar;
    /**
     * Request code handed to HttpRequest and matched in onResponse to pick the parsing branch.
     */
    private final int GET_JOB_DETAILS = 200;
    /**
     * Set on the first add-button tap so repeated taps within one view cannot commit more
     * transactions; init clears it each time the view is recreated.
     */
    private boolean isClicked = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_edit_work_history, container, false);
        init();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init(){
        isClicked = false;
        progressBar = rootView.findViewById(R.id.progressBar);
        // Starts loading before the list is configured; the RecyclerView only receives an adapter
        // once the reply has been parsed.
        sendRequestForGetJobDetails();
        showActionBar(rootView);
        setTitle(getString(R.string.work_history));
        showToolbarBackText(true);
        hideMenuButton();
        showHideLeftNotification(0);
        showHideToolbarRightButton(0, 0);
        hideKeyboard();
        btnAddAnotherJob = rootView.findViewById(R.id.btnAddAnotherJob);
        recyclerViewWorkHistoryList = rootView.findViewById(R.id.recyclerViewWorkHistoryList);
        recyclerViewWorkHistoryList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewWorkHistoryList.setLayoutManager(mLayoutManager);
    }

    private void setTypeface(){
        setTypeface(btnAddAnotherJob, getString(R.string.font_helvetica_neue));
    }

    private void setListener(){
        btnAddAnotherJob.setOnClickListener(this);
    }

    private void sendRequestForGetJobDetails(){
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SharedPreferenceUtil.getString("userId", ""));
        map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
        // The URL is the base_url resource plus the endpoint name; the request runs on its own
        // plain Thread and reports back through onResponse.
        HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url)+"get_user_job_history_ByUserId", map, GET_JOB_DETAILS, this);
        Thread requestThread = new Thread(httpRequest);
        requestThread.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.txtViewToolBarLeft:
                goToBack();
                break;

            case R.id.btnAddAnotherJob:
                // Ignores taps until the first reply has hidden the progress bar, so the add
                // screen cannot open mid-load.
                if(progressBar.getVisibility() == View.GONE) {
                    if (!isClicked) {
                        isClicked = true;
                        EditRoleFragment editRoleFragment = new EditRoleFragment();
                        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                        fragmentTransaction.replace(R.id.container, editRoleFragment);
                        // Named back stack entry, so returning from EditRoleFragment lands back on
                        // this list.
                        fragmentTransaction.addToBackStack("EditWorkHistoryFragment");
                        fragmentTransaction.commit();
                    }
                }
                break;
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Posted before the early returns so the bar is hidden even when the reply is an error or
        // null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Reads the static status code shared by HttpRequest; on 500 nothing is parsed and the
        // list keeps whatever adapter it had.
        if(HttpRequest.statusCode == 500)
            return;

        if(response == null)
            return;

        if(requestCode == GET_JOB_DETAILS){
            Log.e("Get job details response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("response_array");
                // A fresh list per reply, so a repeated response replaces rather than appends.
                listJobHistory = new ArrayList<CandidateJobHistoryVO>();
                for(int i = 0; i < jsonArray.length(); i++){
                    CandidateJobHistoryVO item = new CandidateJobHistoryVO();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    item.setUser_job_id(jsonObject1.getString("user_job_id"));
                    item.setCompany(jsonObject1.getString("company"));
                    item.setRole_title(jsonObject1.getString("role_title"));
                    item.setFrom_date(jsonObject1.getString("from_date"));
                    item.setTil_date(jsonObject1.getString("til_date"));
                    // Each responsibility string is passed to setResponsibility in array order; an
                    // empty array makes no calls.
                    JSONArray responsibilityJsonArray = jsonObject1.getJSONArray("responsibility");
                    for(int j = 0; j < responsibilityJsonArray.length(); j++){
                        item.setResponsibility(responsibilityJsonArray.getString(j));
                    }
                    listJobHistory.add(item);
                }
                // Orders by til_date strings compared character by character, reversed: with
                // "2019-03" and "2021-07", "2021-07".compareTo("2019-03") is positive, so
                // "2021-07" sorts first.
                Collections.sort(listJobHistory, new Comparator<CandidateJobHistoryVO>() {
                    @Override
                    public int compare(CandidateJobHistoryVO b1, CandidateJobHistoryVO b2) {
                        return b2.getTil_date().compareTo(b1.getTil_date());
                    }
                });
                // The adapter is built and attached inside a handler post rather than directly on
                // the request thread; any exception there is only printed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mAdapter = new WorkHistoryAdapter(mContext, listJobHistory, fragmentTransaction);
                            recyclerViewWorkHistoryList.setAdapter(mAdapter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                // A missing key or wrong type in any entry aborts the whole parse, so no adapter
                // is set and the list stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive the key events the listener below
        // handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of back is consumed; the key-down returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void goToBack(){
        // Inclusive pop removes the "EditResucardFragment" entry and every entry above it,
        // including this screen.
        fragmentManager.popBackStack("EditResucardFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }
}
