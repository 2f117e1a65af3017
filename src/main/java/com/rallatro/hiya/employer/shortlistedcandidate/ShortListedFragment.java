/*
 * Shows the employer the candidates shortlisted for one position, lets them name the shortlist and
 * notify candidates who have not yet been asked. On creation it fetches the position history; the
 * response, handled on the handler, rebuilds the shared candidate list, swaps in a new adapter and
 * toggles between the empty layout and the list. The notify button, once the purchase flag is set,
 * posts the ids of candidates whose status is "0" to the server, then publishes a push message to
 * each of them through PubNub and fetches the history again. The adapter, context and progress bar
 * are static so that static helpers can reach whichever instance created them last.
 */
package com.rallatro.hiya.employer.shortlistedcandidate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateJson;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.positiondetails.PositionDetailsFragment;
import com.rallatro.hiya.employer.profile.PositionData;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterView.OnItemClickListener so the candidate adapter can report row taps, which
 * open the card screen for that row.
 */
public class ShortListedFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Static so notifyDataAdapter can reach it without an instance; each history response replaces
     * it with a new adapter.
     */
    private static RecyclerView.Adapter<ShortListedCandidateAdapter.DataObjectHolder> mAdapter;
    /**
     * Static so other code can check whether this screen is on show without holding a reference to
     * it.
     */
    public static boolean isShortListFragmentVisible;
    private RecyclerView recylerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static copy of the attached context; onDestroy clears it only when it still belongs to this
     * instance.
     */
    private static Context context;
    private View rootView;
    /**
     * Taken from the "positionId" argument; an empty value means no history request is made in
     * onActivityCreated.
     */
    private String positionId = "";
    /**
     * Both fields are filled from position_data in each history response; a shortlistname_company
     * of "null" triggers the naming prompt.
     */
    private String shortListName = "";
    private String jobTitle = "";
    private Button btnNotify;
    private BaseActivity baseActivity;
    private Button btnRefineSearch;
    private static ProgressBar progressBar;
    private RelativeLayout layoutEmpty, layoutRecyclerView;
    /**
     * True when at least one shown candidate has status "1", "2" or "3"; it chooses which dialog
     * the notify button opens.
     */
    private boolean isPendingStausExist = false;
    /**
     * Counts shown candidates with status "0", the ones a set-position request would cover; zero
     * makes the confirm dialog show the no-pending message instead.
     */
    private int totalNewCandidates = 0;
    private final String TAG = "ShortListedFragment";

    public ShortListedFragment() {
        super();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
        context = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here and in onStart, and cleared in onStop, so it is true only while this screen is on show.
        isShortListFragmentVisible = true;
        // The view is inflated and wired only once and then reused, so a return from the back
        // stack keeps the same views and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.emp_short_listed_layout, container, false);
            init();
            setListeners();
        }
        return rootView;
    }

    private void init() {
        // Without arguments positionId stays "" and onActivityCreated skips the history request.
        if (getArguments() != null) {
            positionId = getArguments().getString("positionId");
        }
        baseActivity = (BaseActivity) getActivity();
        recylerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        mLayoutManager = new LinearLayoutManager(mContext);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        layoutEmpty = (RelativeLayout) rootView.findViewById(R.id.layoutEmpty);
        layoutRecyclerView = (RelativeLayout) rootView.findViewById(R.id.layoutRecyclerView);
        btnNotify = (Button) rootView.findViewById(R.id.btnNotify);
        btnRefineSearch = (Button) rootView.findViewById(R.id.btnRefineSearch);
        recylerView.setHasFixedSize(true);
        recylerView.setItemAnimator(new DefaultItemAnimator());
        recylerView.setLayoutManager(mLayoutManager);
        setTypeface(btnNotify, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnRefineSearch, mContext.getString(R.string.font_helvetica_neue));
    }

    private void setListeners() {
        btnNotify.setOnClickListener(this);
        btnRefineSearch.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The history request needs mContext and the views from init, both set by now.
        if (!positionId.equalsIgnoreCase(""))
            sendRequestForGetPositionHistory(positionId);
    }


    /**
     * Saves a shortlist name for this position; the reply comes back through onResponse with
     * request code 12.
     */
    private void sendRequestAddShortListName(String shortlistName) {
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            HashMap<String, String> param = new HashMap();
            param.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            param.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            param.put("position_id", positionId);
            param.put("shortlistname_company", shortlistName);
            // The request runs on its own thread and calls back into this fragment's onResponse
            // with the code passed here.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "add_shortlistname_for_company",
                    param, 12, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * progressBar is assigned only in init and cleared in onDestroy, so these static helpers check
     * for null when no view exists.
     */
    public static void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public static void stopProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Prompts for a new shortlist name, pre-filled with the job title from the last history
     * response; saving sends the trimmed text.
     */
    public void showChangeShortListNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_alrt_dialog_layout, null);
        builder.setView(view);
        final EditText edt = (EditText) view.findViewById(R.id.edtViewShortListName);
        edt.setText(jobTitle);
        setTypeface(edt, mContext.getString(R.string.font_helvetica_neue));
        builder.setTitle(mContext.getString(R.string.alert_hiya));
        builder.setMessage(mContext.getString(R.string.type_new_name));
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any text, empty included, is sent as is after trimming; no check is made before
                // the request.
                sendRequestAddShortListName(edt.getText().toString().trim());
            }
        });
        builder.create().show();
    }

    /**
     * Type 1 asks whether to use shortListname as the shortlist name, with buttons to edit it or
     * accept it; any other type tells the employer to make an offer and then opens the position
     * details.
     */
    private void showDialogAlertDialog(final String shortListname, final int type) {
        String message = "";
        String posBtnTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (type == 1) {
            message = mContext.getString(R.string.whould_you_like) + " " + shortListname + "?";
            posBtnTitle = mContext.getString(R.string.edit);
        } else {
            message = mContext.getString(R.string.to_make_your_offer);
            posBtnTitle = mContext.getString(R.string.ok);
        }
        builder.setMessage(message).setTitle(mContext.getString(R.string.alert_hiya)).setCancelable(false).setPositiveButton(posBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 1)
                    showChangeShortListNameDialog();
                else {
                    navigateToOtherFragment();
                }

            }
        });
        // Only the naming dialog gets a second button; the offer dialog has just the one that
        // navigates.
        if (type == 1) {
            builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (type == 1)
                        sendRequestAddShortListName(shortListname);
                }
            });
        }
        builder.create().show();
    }


    /**
     * Fetches every shortlisted user for the position; the reply comes back through onResponse
     * with request code 11 and rebuilds the list.
     */
    private void sendRequestForGetPositionHistory(String positionId) {
        if (NetworkUtil.isOnline(mContext)) {
            showProgressBar();
            notAllowToTouchViews();
            HashMap<String, String> param = new HashMap();
            param.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            param.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            param.put("position_id", positionId);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_users_by_positionhistory",
                    param, 11, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isShortListFragmentVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShortListFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced these statics since; each one is cleared only if it
        // still points at this instance's object.
        if (context == mContext)
            context = null;
        // Compared against the adapter the RecyclerView holds, so a newer fragment's adapter is
        // kept.
        if (recylerView != null && mAdapter == recylerView.getAdapter())
            mAdapter = null;
        // Looks the bar up in this root view; a bar set by a newer instance stays in place.
        if (rootView != null && progressBar == rootView.findViewById(R.id.progressBar))
            progressBar = null;
    }

    /**
     * mAdapter is assigned only in handlePositionHistory and cleared in onDestroy; without it this
     * does nothing.
     */
    public static void notifyDataAdapter() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResponse(final String response, int requestCode) {
        // onResponse can arrive on the request's thread, so each piece of view work below is
        // posted to the handler.
        super.onResponse(response, requestCode);
        // Posted first for every reply, so the progress bar hides and touches come back whether or
        // not the reply parses.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopProgressBar();
                allowToTouchViews();
            }
        });
        // A 500 recorded on HttpRequest and a null body both end in the same server-not-reachable
        // dialog.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                // Request code 11 is the history request from sendRequestForGetPositionHistory.
                if (requestCode == 11) {
                    Log.e("Position response", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                // Status 1 rebuilds the list and also hands the full response to
                                // CandidateJson with "1"; any other status shows the server's
                                // message.
                                if (status == 1) {
                                    handlePositionHistory(jsonObject);
                                    CandidateJson.setCandidateDataForResuCard(jsonObject, "1");
                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 19) {
                    // Request code 19 is the set-position request from sendRequestForSetPosition.
                    Log.e("Set Position response", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // sendNotification reads ids from the list as it is now,
                                    // before the refresh rebuilds it from the new response.
                                    sendNotification();
                                    //refresh shorlist array
                                    sendRequestForGetPositionHistory(positionId);
                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (requestCode == 12) {
                    // Request code 12 is the rename request; on status 1 the saved name is written
                    // to the first PositionSearchVO entry, and other statuses are ignored.
                    Log.e("Set Position response", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    JSONObject object = jsonObject.getJSONObject("response_dict");
                                    PositionSearchVO.positionSearchVOArrayList.get(0).setShortListName(object.getString("shortlistname_company"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // A null body with a non-500 status is reported the same way as a server error.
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


    /**
     * Keeps the empty layout in step with the adapter: each notifyDataSetChanged call shows the
     * list when it has rows and the empty view when it has none.
     */
    private void setObserVerToAdapter() {
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapter.getItemCount() < 1) {
                    visibleData(false);
                } else {
                    visibleData(true);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds all shortlist state from one history response: both shared lists are emptied,
     * candidates are read from response_dict.candidate_data, and flags, adapter, layouts and the
     * stored "candidates" preference are set from the result.
     */
    private void handlePositionHistory(JSONObject jsonObject) {
        totalNewCandidates = 0;
        isPendingStausExist = false;
        boolean isShown = false;
        // Both lists are static and shared, so they are cleared before filling to avoid keeping
        // candidates from an earlier response.
        if (ShortListedCandidateVO.list.size() > 0)
            ShortListedCandidateVO.list.clear();
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
            PositionSearchVO.positionSearchVOArrayList.clear();
        }
        JSONArray responseArray = null;
        try {
            // Any missing key here throws JSONException, which skips the rest, leaving the lists
            // cleared and the old adapter in place.
            responseArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            // Shadows the field; every candidate gets the position id from the response rather
            // than from the arguments.
            String positionId = (jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("position_id"));
            PositionData.setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
            shortListName = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("shortlistname_company");
            jobTitle = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("job_title");
            for (int i = 0; i < responseArray.length(); i++) {
                ShortListedCandidateVO shortListedCandidateVO = new ShortListedCandidateVO();
                JSONObject userProfileobj = responseArray.getJSONObject(i).getJSONObject("user_Profile");
                JSONObject preferenceObject = responseArray.getJSONObject(i).getJSONObject("preference_data");
                // Only candidates whose profile_status is "1" are added; others are skipped and do
                // not count toward either flag.
                if (userProfileobj.getString("profile_status").equalsIgnoreCase("1")) {
                    shortListedCandidateVO.setCandidateFName(userProfileobj.getString("first_name"));
                    shortListedCandidateVO.setCandidateLName(userProfileobj.getString("last_name"));
                    shortListedCandidateVO.setCandidatePhotoUrl(userProfileobj.getString("photo"));
                    shortListedCandidateVO.setProfileStatus(userProfileobj.getString("profile_status"));
                    shortListedCandidateVO.setUserID(userProfileobj.getString("user_id"));
                    shortListedCandidateVO.setPositionId(positionId);
                    Log.e("photo", userProfileobj.getString("photo"));
                    shortListedCandidateVO.setResponseStatus(userProfileobj.getString("user_response_status"));
                    shortListedCandidateVO.setShowProfilePic(preferenceObject.getString("show_profile_picture"));
                    shortListedCandidateVO.setCandidateEmailId(userProfileobj.getString("email"));
                    // Status "1", "2" or "3" marks a pending request; status "0" counts as new. A
                    // shown candidate with statuses "0", "2" and "0" gives totalNewCandidates 2
                    // and the pending flag true.
                    if (userProfileobj.getString("user_response_status").equalsIgnoreCase("3") ||
                            userProfileobj.getString("user_response_status").equalsIgnoreCase("2") ||
                            userProfileobj.getString("user_response_status").equalsIgnoreCase("1")) {
                        isPendingStausExist = true;
                    }
                    if (userProfileobj.getString("user_response_status").equalsIgnoreCase("0")) {
                        totalNewCandidates++;
                    }
                    // A JSON null read with getString comes back as the text "null", so that value
                    // is left unset.
                    if (!preferenceObject.getString("ideal_role_name").equalsIgnoreCase("null"))
                        shortListedCandidateVO.setJobTitle(preferenceObject.getString("ideal_role_name"));
                    ShortListedCandidateVO.list.add(shortListedCandidateVO);
                    isShown = true;
                }
            }
            // A new adapter is built on every response over the shared list, and the click
            // listener and observer are attached to this new one.
            mAdapter = new ShortListedCandidateAdapter(mContext, ShortListedCandidateVO.list, 1);
            recylerView.setAdapter(mAdapter);
            ((ShortListedCandidateAdapter) mAdapter).setOnItemClickListener(this);
            // visibleData is still called directly below because setting the adapter does not fire
            // the observer.
            setObserVerToAdapter();
            if (!isShown) {
                visibleData(false);
            } else {
                visibleData(true);
            }
            // Stores whether any shown candidate has a pending request, under the "candidates"
            // key, and saves it at once.
            if (isPendingStausExist) {
                SharedPreferenceUtil.putValue("candidates", true);
                SharedPreferenceUtil.save();
            } else {
                SharedPreferenceUtil.putValue("candidates", false);
                SharedPreferenceUtil.save();
            }
            // A JSON null shortlist name reads as "null", so the employer is asked to name it,
            // with the job title offered.
            if (shortListName.equalsIgnoreCase("null"))
                showDialogAlertDialog(jobTitle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows exactly one of the two layouts: the list when isShow is true, the empty view
     * otherwise.
     */
    private void visibleData(boolean isShow) {
        if (isShow) {
            layoutEmpty.setVisibility(View.GONE);
            layoutRecyclerView.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.VISIBLE);
            layoutRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNotify:
                // Without the stored purchase flag the activity's purchase dialog opens and no
                // notify step runs.
                if (!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                    baseActivity.showPurchaseDialog(0);
                } else {
                    // With a pending request the confirm dialog checks for new candidates; with
                    // none, the offer dialog leads to position details.
                    if (isPendingStausExist) {
                        showAlertDialog();
                    } else {
                        showDialogAlertDialog("", 0);
                    }
                }
                break;
            case R.id.btnRefineSearch:
                navigateToEditPosition();
                break;
        }
    }

    /**
     * Opens the position editor in place of this screen; the "other" argument is passed to
     * CreatePositionFragment and the step can be undone with back.
     */
    private void navigateToEditPosition() {
        CreatePositionFragment createPositionFragment = new CreatePositionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("other", "other");
        createPositionFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, createPositionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Joins the user ids of candidates with status "0", comma separated. For statuses "0", "1",
     * "0" it gives "a,c"; for "0", "0", "1" the buffer is "a,b," and the trailing comma is cut to
     * "a,b". No matches return "".
     */
    private String getCandidateUserIds() {
        StringBuffer buffer = new StringBuffer("");
        String userIds = "";
        if (ShortListedCandidateVO.list.size() > 0) {
            for (int i = 0; i < ShortListedCandidateVO.list.size(); i++) {
                ShortListedCandidateVO shortListedCandidateVO = ShortListedCandidateVO.list.get(i);
                if (shortListedCandidateVO.getResponseStatus().equalsIgnoreCase("0")) {
                    buffer.append(shortListedCandidateVO.getUserID());
                    // A comma follows every id except the last row's, so only a trailing comma can
                    // be left over, and the check below removes it.
                    if (i < ShortListedCandidateVO.list.size() - 1) {
                        buffer.append(",");
                    }
                }
            }
        }
        if (buffer.length() > 0) {
            if (buffer.charAt(buffer.length() - 1) == ',') {
                userIds = buffer.substring(0, buffer.length() - 1);
            } else {
                userIds = buffer.toString();
            }
        }
        return userIds;
    }

    /**
     * Confirms sending the request again; the request goes out only if at least one candidate has
     * status "0".
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.request_sent)).setTitle(mContext.getString(R.string.alert_hiya)).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (totalNewCandidates > 0)
                    sendRequestForSetPosition();
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.no_pendindg));
            }
        });
        builder.create().show();
    }

    /**
     * Sends the status-"0" candidates' ids to the server for this position; the reply returns
     * through onResponse with request code 19.
     */
    private void sendRequestForSetPosition() {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> param = new HashMap();
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            param.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            param.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            param.put("position_id", positionId);
            // If no candidate has status "0" this is ""; the confirm dialog checks
            // totalNewCandidates first so that case does not reach here from there.
            param.put("user_id", getCandidateUserIds());
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_shortlisted_user_for_position",
                    param, 19, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Replaces this screen with the position details and adds the step to the back stack so back
     * returns here.
     */
    private void navigateToOtherFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        PositionDetailsFragment positionDetailsFragment = new PositionDetailsFragment();
        transaction.replace(R.id.container, positionDetailsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Publishes one push message to a "user_" channel for each id from getCandidateUserIds, over a
     * PubNub client made just for this call.
     */
    private void sendNotification() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        pnConfiguration.setSecure(true);
        final PubNub pubNub = new PubNub(pnConfiguration);
        JsonObject root = new JsonObject();
        JsonObject payload = new JsonObject();
        JsonObject androidPayload = new JsonObject();
        JsonObject applePayload = new JsonObject();
        payload.addProperty("alert", "You have been shortlisted for a job position.");
        payload.addProperty("badge", "1");
        payload.addProperty("sound", "bingbong.aiff");
        // The same payload object is placed under pn_gcm.data and pn_apns.aps, so Android and iOS
        // devices get the same alert, badge and sound.
        androidPayload.add("data", payload);
        root.add("pn_gcm", androidPayload);
        applePayload.add("aps", payload);
        root.add("pn_apns", applePayload);
        // Splitting on "," gives one entry per id; "a,b" gives two publishes, to "user_a" and
        // "user_b".
        String userids = getCandidateUserIds();
        String arr[] = userids.split(",");
        // Starts at the number of publishes so the callback can tell when the last one has
        // answered, in any order.
        final AtomicInteger pending = new AtomicInteger(arr.length);
        for (int i = 0; i < arr.length; i++) {
            // Each publish is asynchronous; the callback only logs the status and result and
            // counts down, with no retry on failure.
            pubNub.publish().channel("user_" + arr[i]).message(root).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    LogUtil.showError(TAG, "Status: " + status);
                    LogUtil.showError(TAG, "Result: " + result);
                    // Once every publish has answered, the client's threads and connections end.
                    if (pending.decrementAndGet() == 0) {
                        pubNub.forceDestroy();
                    }
                }
            });
        }
    }

    /**
     * The position is the row index, which matches the order of ShortListedCandidateVO.list built
     * in handlePositionHistory.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        nevigationToResuCardScreen(position);
    }

    private void nevigationToResuCardScreen(int currentPos) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ResuCardlFragment candidateFragment = new ResuCardlFragment();
        Bundle bundle = new Bundle();
        // The row index is passed as a string and "from" is set to "shortlist" for
        // ResuCardlFragment; the back stack entry is named "resuCardlFragment".
        bundle.putString("position", String.valueOf(currentPos));
        bundle.putString("from", "shortlist");
        candidateFragment.setArguments(bundle);
        transaction.replace(R.id.container, candidateFragment).addToBackStack("resuCardlFragment").commit();
    }
}
