/*
 * Loads the companies that have shortlisted the stored user from the server, keeps only entries
 * whose response status is "2", and shows them in a vertical RecyclerView. onCreateView inflates
 * the layout, starts the request on a new thread, then configures the RecyclerView. HttpRequest
 * calls onResponse with the body and the request code. onResponse hides the progress bar and
 * checks the status, and handleJsonArray parses the entries. Every view change is posted through
 * the inherited handler, and the static list is what the adapter is built on.
 */
package com.rallatro.hiya.candidate.shortlist;

import android.app.Activity;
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
import com.rallatro.hiya.adapter.ShortlistNotInterestedAdapter;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistNotInterestedFragment extends BaseFragment {


    private View rootView;
    private RecyclerView recylerView;
    /**
     * Static, so one list is shared by every instance of this class and outlives any single
     * fragment. handleJsonArray clears and refills this same object rather than assigning a new
     * one.
     */
    public static ArrayList<CandidateShortlistedVO> listShortlistedCandidates = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Passed to HttpRequest and echoed back to onResponse; a response carrying any other code is
     * not parsed.
     */
    private static final int GET_SHORTLISTED_DETAILS = 2002;
    private ProgressBar progressBar;


    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        // Stored in the inherited field so init can build the layout manager and handleJsonArray
        // can hand a context to the adapter.
        this.mContext=mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_not_interested, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Nothing here waits for the request. The list only appears when handleJsonArray later
        // posts the adapter through handler.
        sendRequestForGetShortlistedDetails();
        init();
        setData();
        setTypeface();
        setListener();

        return rootView;
    }

    private void init() {
        recylerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it need not
        // re-measure itself when the content changes.
        recylerView.setHasFixedSize(true);
        // LinearLayoutManager defaults to a vertical, top-to-bottom list.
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
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Both values default to "" when absent, so the request is still sent, with empty fields.
        parameters.put("user_id", SharedPreferenceUtil.getString("userId", ""));
        parameters.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
        // The fragment is passed as the callback together with the request code. HttpRequest is a
        // Runnable started on a fresh thread, which keeps the network call off the calling thread.
        HttpRequest request = new HttpRequest(getString(R.string.base_url) + "company_shortlisted_for_user", parameters, GET_SHORTLISTED_DETAILS, this);
        new Thread(request).start();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // onResponse runs on the request's thread, so the view change is posted to handler. The
        // bar is hidden for every response, including ones that are rejected below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Parsing needs three things: the static HttpRequest.statusCode is not 500, the body is
        // non-null, and the code matches. If any check fails, the displayed list stays as it was.
        if (HttpRequest.statusCode != 500 && response != null && requestCode == GET_SHORTLISTED_DETAILS) {
            Log.e("Get shortlisted response", response);
            try {
                JSONObject jObject = new JSONObject(response);
                // getInt throws JSONException, caught below, when "status" is missing or not
                // numeric. A status of 0 stops here; any other value, such as 1, goes on to
                // parsing.
                int success = jObject.getInt("status");
                if(success!=0)
                {
                handleJsonArray(jObject);
                }
            } catch (JSONException e) {
                // A malformed body, or a missing key in any entry, ends up here and leaves the
                // list and adapter unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the static list from "response_array", keeping only entries whose
     * user_response_status is "2". Entries are parsed into a local list and the static list is
     * only replaced on the handler's thread, so a missing key, which throws JSONException, leaves
     * the static list and the adapter untouched.
     */
    private void handleJsonArray(JSONObject jObject) throws JSONException {
        JSONArray jsonArray = jObject.getJSONArray("response_array");
        final ArrayList<CandidateShortlistedVO> parsedCandidates = new ArrayList<>();
        // For example, three entries with statuses "1", "2" and "2" give two objects, added in the
        // order the entries appear in the array.
        for (int m = 0; m < jsonArray.length(); m++) {
            JSONObject resultObject = jsonArray.getJSONObject(m);
            String user_response_status;
            // getString throws when the key is absent, so a single incomplete entry aborts the
            // whole parse, not just that entry.
            user_response_status = resultObject.getString("user_response_status");
            if (user_response_status.equals("2")) {
                CandidateShortlistedVO candidateShortlistedVO = new CandidateShortlistedVO();
                candidateShortlistedVO.setUser_matches_id(resultObject.getString("user_matches_id"));
                candidateShortlistedVO.setProfile_status(resultObject.getString("profile_status"));
                candidateShortlistedVO.setSkill_name(resultObject.getString("skill_name"));
                candidateShortlistedVO.setPosition_name(resultObject.getString("position_name"));
                candidateShortlistedVO.setRequest_recieved(resultObject.getString("request_recieved"));
                candidateShortlistedVO.setUser_response_status(resultObject.getString("user_response_status"));
                candidateShortlistedVO.setUser_id(resultObject.getString("user_id"));
                candidateShortlistedVO.setUser_photo(resultObject.getString("user_photo"));
                candidateShortlistedVO.setEmployer_id(resultObject.getString("employer_id"));
                candidateShortlistedVO.setCompany_name(resultObject.getString("company_name"));
                candidateShortlistedVO.setContact_number(resultObject.getString("contact_number"));
                candidateShortlistedVO.setEmployer_email(resultObject.getString("employer_email"));
                candidateShortlistedVO.setFull_name(resultObject.getString("full_name"));
                candidateShortlistedVO.setLocation(resultObject.getString("location"));
                candidateShortlistedVO.setEmployer_photo(resultObject.getString("employer_photo"));

                candidateShortlistedVO.setPosition_id(resultObject.getString("position_id"));
                candidateShortlistedVO.setPosition(resultObject.getString("position"));
                candidateShortlistedVO.setCompany(resultObject.getString("company"));
                candidateShortlistedVO.setCompany_description(resultObject.getString("company_description"));
                candidateShortlistedVO.setJob_description(resultObject.getString("job_description"));
                candidateShortlistedVO.setStart_date(resultObject.getString("start_date"));
                candidateShortlistedVO.setJob_type(resultObject.getString("job_type"));
                candidateShortlistedVO.setMax_salary(resultObject.getString("max_salary"));
                candidateShortlistedVO.setResponsibility(resultObject.getString("responsibility"));
                candidateShortlistedVO.setPhoto(resultObject.getString("photo"));
                candidateShortlistedVO.setAvailability(resultObject.getString("availability"));
                candidateShortlistedVO.setStatus(resultObject.getString("status"));
                candidateShortlistedVO.setLatitude(resultObject.getString("latitude"));
                candidateShortlistedVO.setLongitude(resultObject.getString("longitude"));
                candidateShortlistedVO.setState(resultObject.getString("state"));
                candidateShortlistedVO.setShortlistname_company(resultObject.getString("shortlistname_company"));
                candidateShortlistedVO.setShortlistname_candidate(resultObject.getString("shortlistname_candidate"));
                parsedCandidates.add(candidateShortlistedVO);
            }
        }
        // A new adapter is created on each response instead of notifying the old one. It wraps the
        // same static list, now refilled with the parsed entries.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listShortlistedCandidates.clear();
                listShortlistedCandidates.addAll(parsedCandidates);
                mAdapter = new ShortlistNotInterestedAdapter(listShortlistedCandidates,mContext);
                recylerView.setAdapter(mAdapter);
            }
        });

    }


}
