/*
 * Fetches the company shortlists for the stored user from the server and lists, in a vertical
 * RecyclerView, only the entries whose user_response_status is "1". onCreateView looks up the
 * progress bar, starts the request on a new thread and then sets up the list view. onResponse
 * hides the progress bar, checks the HTTP and JSON status, and passes the body to handleJsonArray.
 * handleJsonArray parses the kept entries and posts, through handler, the refill of the shared
 * static list and a fresh adapter. Each creation of the view sends a new request.
 */
package com.rallatro.hiya.candidate.shortlist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.adapter.ShortlistInterestedAdapter;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to show the company shortlists that the logged-in user
 * has marked as interested.
 */
public class ShortlistInterestedFragment extends BaseFragment {

    /**
     * Public and static, so every instance shares the last parsed result and it outlives the
     * fragment. It is cleared and refilled after each fully parsed successful response, and keeps
     * its old contents when the request gives a 500, a null body, status 0 or a parse error.
     */
    public static ArrayList<CandidateShortlistedVO> listShortlistedCandidates = new ArrayList<>();

    private RecyclerView recylerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private ProgressBar progressBar;

    private View rootView;

    /**
     * Request code given to HttpRequest together with this fragment; onResponse parses a body only
     * when it arrives with this code.
     */
    private static final int GET_SHORTLISTED_DETAILS = 2001;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored because the layout manager in init and the adapter built in handleJsonArray both
        // need a Context.
        mContext = context;
    }

    //Life cycle event (onCreateView)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_interested, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // This must stay after progressBar is assigned, because the request makes the bar visible
        // at once.
        sendRequestForGetShortlistedDetails();
        init();
        setData();
        setTypeface();
        setListener();

        return rootView;
    }

    private void init() {
        recylerView = rootView.findViewById(R.id.recylerView);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // re-measuring itself when the data changes.
        recylerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        recylerView.setLayoutManager(mLayoutManager);

    }

    private void setData() {

    }

    private void setTypeface() {

    }

    private void setListener() {

    }

    private void sendRequestForGetShortlistedDetails() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap postParamMap = new HashMap<>();
        // Both values are read from shared preferences; with no stored user or session they fall
        // back to empty strings and are sent that way.
        postParamMap.put("user_id", SharedPreferenceUtil.getString("userId", ""));
        postParamMap.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

        // The endpoint is base_url followed by company_shortlisted_for_user; this fragment is
        // passed as the receiver of the response, tagged with GET_SHORTLISTED_DETAILS.
        HttpRequest request = new HttpRequest(getString(R.string.base_url) + "company_shortlisted_for_user", postParamMap, GET_SHORTLISTED_DETAILS,
                this);
        new Thread(request).start();
    }

    @Override
    public void onResponse(String response, int mRequestCode) {
        // The bar is hidden before any check, so it also goes away on a 500 or a null body; the
        // change is posted through handler rather than made here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // statusCode is read statically from HttpRequest, not from this response. A 500 or a null
        // body ends handling, and no list update is posted.
        if (HttpRequest.statusCode == 500 || response == null) {
            return;
        }

        if (mRequestCode == GET_SHORTLISTED_DETAILS) {
            Log.e("Get shortlisted response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                // Any nonzero status counts as success; with status 0 the body is only logged and
                // the screen keeps whatever list it had.
                if (status != 0) {
                    handleJsonArray(jsonObject);
                }

            } catch (JSONException e) {
                // A missing key or malformed body is only printed; since handleJsonArray posts
                // nothing until the whole array is parsed, nothing on screen changes.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the json array and adds the data to list.
     */
    private void handleJsonArray(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("response_array");
        // Parsed into a local list first; the shared list is only replaced on the UI thread, so a
        // JSONException partway through leaves the shared list and the adapter untouched.
        final ArrayList<CandidateShortlistedVO> parsedCandidates = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // The parameter is reused for each element. getString throws if any listed field is
            // absent from a kept entry, which aborts the whole parse.
            jsonObject = jsonArray.getJSONObject(i);
            // Example: for entries whose statuses are "1", "0", "1", the first and third are kept,
            // in server order, and the list shows two rows.
            String user_response = jsonObject.getString("user_response_status");

            // only entries marked as interested are kept
            if (user_response.equals("1")) {
                CandidateShortlistedVO candidateShortlistedVO = new CandidateShortlistedVO();
                candidateShortlistedVO.setUser_matches_id(jsonObject.getString("user_matches_id"));
                candidateShortlistedVO.setProfile_status(jsonObject.getString("profile_status"));
                candidateShortlistedVO.setSkill_name(jsonObject.getString("skill_name"));
                candidateShortlistedVO.setPosition_name(jsonObject.getString("position_name"));
                candidateShortlistedVO.setRequest_recieved(jsonObject.getString("request_recieved"));
                candidateShortlistedVO.setUser_response_status(jsonObject.getString("user_response_status"));
                candidateShortlistedVO.setUser_id(jsonObject.getString("user_id"));
                candidateShortlistedVO.setUser_photo(jsonObject.getString("user_photo"));
                candidateShortlistedVO.setEmployer_id(jsonObject.getString("employer_id"));
                candidateShortlistedVO.setCompany_name(jsonObject.getString("company_name"));
                candidateShortlistedVO.setContact_number(jsonObject.getString("contact_number"));
                candidateShortlistedVO.setEmployer_email(jsonObject.getString("employer_email"));
                candidateShortlistedVO.setFull_name(jsonObject.getString("full_name"));
                candidateShortlistedVO.setLocation(jsonObject.getString("location"));
                candidateShortlistedVO.setEmployer_photo(jsonObject.getString("employer_photo"));
                candidateShortlistedVO.setPosition_id(jsonObject.getString("position_id"));
                candidateShortlistedVO.setPosition(jsonObject.getString("position"));
                candidateShortlistedVO.setCompany(jsonObject.getString("company"));
                candidateShortlistedVO.setCompany_description(jsonObject.getString("company_description"));
                candidateShortlistedVO.setJob_description(jsonObject.getString("job_description"));
                candidateShortlistedVO.setStart_date(jsonObject.getString("start_date"));
                candidateShortlistedVO.setJob_type(jsonObject.getString("job_type"));
                candidateShortlistedVO.setMax_salary(jsonObject.getString("max_salary"));
                candidateShortlistedVO.setResponsibility(jsonObject.getString("responsibility"));
                candidateShortlistedVO.setPhoto(jsonObject.getString("photo"));
                candidateShortlistedVO.setAvailability(jsonObject.getString("availability"));
                candidateShortlistedVO.setStatus(jsonObject.getString("status"));
                candidateShortlistedVO.setLatitude(jsonObject.getString("latitude"));
                candidateShortlistedVO.setLongitude(jsonObject.getString("longitude"));
                candidateShortlistedVO.setState(jsonObject.getString("state"));
                candidateShortlistedVO.setShortlistname_company(jsonObject.getString("shortlistname_company"));
                candidateShortlistedVO.setShortlistname_candidate(jsonObject.getString("shortlistname_candidate"));
                parsedCandidates.add(candidateShortlistedVO);
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same list object is cleared and refilled, so anything else holding
                // listShortlistedCandidates sees the new data; a new adapter is set each time
                // rather than the old one notified.
                listShortlistedCandidates.clear();
                listShortlistedCandidates.addAll(parsedCandidates);
                mAdapter = new ShortlistInterestedAdapter(listShortlistedCandidates, mContext);
                recylerView.setAdapter(mAdapter);
            }
        });
    }

}
