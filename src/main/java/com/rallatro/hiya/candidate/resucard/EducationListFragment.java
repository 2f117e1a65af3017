/*
 * Shows the signed-in candidate's education entries as a list and lets them open a screen to add
 * another. On view creation, init shows the progress bar and starts a background HttpRequest with
 * the stored user and session ids. onResponse receives the reply with its request code, parses
 * "response_array" into education objects in server order, and posts the adapter set-up to the
 * handler. Hiding the progress bar unlocks the add button, since onClick only navigates while the
 * bar is GONE. Both the toolbar back text and the hardware back key pop the back stack through the
 * "EditResucardFragment" entry.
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
import com.rallatro.hiya.adapter.EducationDetailAdapter;
import com.rallatro.hiya.custom.LinearLayoutManager;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateEducationVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Education List Screen
 *
 */
public class EducationListFragment extends BaseFragment {

    private View rootView;
    private ArrayList<CandidateEducationVO> listEducation;
    private RecyclerView recyclerViewEducationList;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btnAddAnotherEducation;
    /**
     * Static, so it holds the bar found by whichever instance ran init last; onClick reads its
     * visibility to tell whether loading has finished.
     */
    public static ProgressBar progressBar;
    /**
     * Request code sent with the HTTP call and checked in onResponse to choose the education
     * parsing branch.
     */
    private final int GET_EDUCATION_DETAILS = 400;
    /**
     * Blocks a second add-button transaction within one view; reset to false in init whenever the
     * view is recreated.
     */
    private boolean isClicked = false;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, and used later for the layout manager, the font lookup and
        // the adapter.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_list_education_detail, container, false);
        init();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init(){
        isClicked = false;
        progressBar = rootView.findViewById(R.id.progressBar);
        // Loading starts before the list is configured; the RecyclerView gets its adapter only
        // after parsing succeeds.
        sendRequestForGetEducationDetails();
        showActionBar(rootView);
        setTitle(getString(R.string.education));
        showToolbarBackText(true);
        hideMenuButton();
        showHideLeftNotification(0);
        showHideToolbarRightButton(0, 0);
        hideKeyboard();
        btnAddAnotherEducation = rootView.findViewById(R.id.btnAddAnotherEducation);
        recyclerViewEducationList = rootView.findViewById(R.id.recyclerViewEducationList);
        recyclerViewEducationList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewEducationList.setLayoutManager(mLayoutManager);
    }

    private void setTypeface(){
        setTypeface(btnAddAnotherEducation, mContext.getString(R.string.font_helvetica_neue));
    }

    private void setListener(){
        btnAddAnotherEducation.setOnClickListener(this);
        // The button also gets a touch listener on this fragment, in addition to the click
        // listener.
        btnAddAnotherEducation.setOnTouchListener(this);
    }

    private void sendRequestForGetEducationDetails(){
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SharedPreferenceUtil.getString("userId", ""));
        map.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
        // The endpoint name is appended to the base_url resource; the request runs on its own
        // Thread and reports back through onResponse.
        HttpRequest httpRequest = new HttpRequest(getString(R.string.base_url)+"get_EducationDetails_ByUser", map,
                GET_EDUCATION_DETAILS, this);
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

            case R.id.btnAddAnotherEducation:
                // Taps are ignored while the progress bar is visible, so the add screen only opens
                // after the first reply has arrived.
                if(progressBar.getVisibility() == View.GONE) {
                    if (!isClicked) {
                        isClicked = true;
                        EditEducationFragment editEducationFragment = new EditEducationFragment();
                        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                        fragmentTransaction.replace(R.id.container, editEducationFragment);
                        // Back stack entry named after this screen, so returning from
                        // EditEducationFragment lands back here.
                        fragmentTransaction.addToBackStack("EducationListFragment");
                        fragmentTransaction.commit();
                    }
                }
                break;
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Unlike the work history screen, the base class also receives the response before any
        // handling here.
        super.onResponse(response, requestCode);
        // Posted ahead of the early returns so the bar is hidden even for a 500 status or a null
        // reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Static status code shared through HttpRequest; a 500 skips parsing and leaves the
        // current adapter in place.
        if(HttpRequest.statusCode == 500)
            return;

        if(response == null)
            return;

        if(requestCode == GET_EDUCATION_DETAILS){
            Log.e("Get education details response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("response_array");
                // Rebuilt on every reply; entries keep the order the server sent, with no sorting.
                listEducation = new ArrayList<CandidateEducationVO>();
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    CandidateEducationVO item = new CandidateEducationVO();
                    item.setEducation_id(jsonObject1.getString("education_id"));
                    item.setQualification_level(jsonObject1.getString("qualification_level"));
                    item.setInstitution(jsonObject1.getString("institution"));
                    item.setFrom_date(jsonObject1.getString("from_date"));
                    item.setTil_date(jsonObject1.getString("til_date"));
                    listEducation.add(item);
                }
                // The adapter swap goes through the handler; no try/catch here, so an exception
                // from the adapter constructor is not caught.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new EducationDetailAdapter(mContext, listEducation, fragmentTransaction);
                        recyclerViewEducationList.setAdapter(mAdapter);
                    }
                });
            } catch (JSONException e) {
                // Any missing key or non-string value aborts the whole parse, and no adapter is
                // attached.
                e.printStackTrace();
            }
        }
    }

    private void goToBack(){
        // Inclusive pop removes "EditResucardFragment" and everything above it on the back stack.
        fragmentManager.popBackStack("EditResucardFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
     }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is required for the root view to receive the back key events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key-up of back and consumes it; every other key event, including
                // the back key-down, returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBack();
                    return true;
                }
                return false;
            }
        });
    }
}
