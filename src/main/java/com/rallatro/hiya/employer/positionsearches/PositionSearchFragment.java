/*
 * Shows the logged-in employer's job positions in a scrolling list and lets them open the screen
 * that creates a new one. The view is inflated once and kept in rootView, so a return to this
 * fragment reuses it, and each onActivityCreated sets up the toolbar and sends a background HTTP
 * request with request code 8. The reply reaches onResponse on the worker thread, and every UI
 * change is posted to handler. There the JSON is parsed into the shared static PositionSearchVO
 * list and a fresh adapter is bound. The parsed count in totalPosition decides whether tapping the
 * bottom bar opens the create screen or a dialog offering to email support, and the back key swaps
 * this screen for the company profile.
 */
package com.rallatro.hiya.employer.positionsearches;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionSearchAdapter;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionSearchFragment extends BaseFragment {

    /**
     * Request parameters, rebuilt from shared preferences on every request.
     */
    private HashMap<String, String> params;

    private EventBus bus = EventBus.getDefault();

    /**
     * True only when onCreateView inflated a new view; false when it handed back the kept one.
     */
    private boolean isFragmentFirstTimeLoaded = false;

    private ProgressBar progressBar;

    /**
     * Count of positions from the last parsed response. It stays 0 until a response parses, so the
     * five-position check in onClick passes before data arrives.
     */
    private int totalPosition = 0;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerViewPosition;
    /**
     * Replaced by a new adapter on each response instead of being updated in place.
     */
    private RecyclerView.Adapter<PositionSearchAdapter.DataObjectHolder> mAdapter;

    /**
     * Tapping this bar is the create-position action handled in onClick.
     */
    private RelativeLayout layoutBottom;

    /**
     * Fragment Widget
     */
    private View rootView;

    private TextView txtViewNewPositionSearch;

    /**
     * Keeps the context in mContext, which init, the string lookups and the dialogs use later.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    /**
     * Initialize the variable here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null rootView means the fragment is coming back from the back stack. The kept view
        // already has its widgets and listeners, so init and setListeners, including the EventBus
        // registration, run only on first inflation.
        if (rootView == null) {
            isFragmentFirstTimeLoaded = true;
            rootView = inflater.inflate(R.layout.employer_position_layout, container, false);
            init();
            setListeners();
            return rootView;
        } else {
            isFragmentFirstTimeLoaded = false;
            return rootView;
        }
    }

    private void init() {
        bus.register(this);


        txtViewNewPositionSearch = (TextView) rootView.findViewById(R.id.txtViewNewPositionSearch);
        layoutBottom = (RelativeLayout) rootView.findViewById(R.id.layoutBottom);

        recyclerViewPosition = (RecyclerView) rootView.findViewById(R.id.recyclerViewPosition);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerViewPosition.setHasFixedSize(true);

        recyclerViewPosition.setItemAnimator(new DefaultItemAnimator());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


        // The layout manager needs a context, so init depends on onAttach having already set
        // mContext.
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewPosition.setLayoutManager(mLayoutManager);

        setTypeface(txtViewNewPositionSearch, getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showActionBar(rootView);
        showMenuButton();
        showMenuButton(true);
        showHideToolbarRightButton(0, 0);
        showHideLeftNotification(0);
        setTitle(mContext.getString(R.string.menu_position_search));

        if (isFragmentFirstTimeLoaded) {
            showActionBar(rootView);
            showMenuButton();
            showMenuButton(true);
            showHideToolbarRightButton(0, 0);
            showHideLeftNotification(0);
            setTitle(mContext.getString(R.string.menu_position_search));
        }
        // Runs on every call, whether the view is new or reused, so the list reloads each time the
        // screen comes back.
        sendRequestForLatestPositions();
    }

    private void setListeners() {
       // The fragment itself is the listener, and onClick dispatches by view id.
       layoutBottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layoutBottom:
                // Caps positions at five. With totalPosition 4 the create screen opens; at 5 or
                // more the dialog suggests emailing support instead.
                if(totalPosition < 5) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    // Because of the back-stack entry, back from the create screen returns here,
                    // where the kept view is reused and the list is requested again.
                    fragmentTransaction.replace(R.id.container, new CreatePositionFragment()).addToBackStack(null).commit();
                }
                else {
                    showDialogAlertDialog();
                }
                break;
        }
    }


    /**
     * Server request for the positions of the logged-in employer.
     */
    private void sendRequestForLatestPositions() {
        // The offline check comes before the spinner is shown; offline, only an alert appears and
        // the list keeps whatever it already shows.
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            // Touches stay blocked until onResponse posts allowToTouchViews back to the main
            // thread.
            notAllowToTouchViews();

            params = new HashMap<>();
            // Employer id and session id come from shared preferences, with an empty string when
            // absent.
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));

            // Request code 8 is what the switch in onResponse matches to route this reply. The
            // request runs on a new plain thread and calls back onResponse on this fragment.
            HttpRequest runnable = new HttpRequest(mContext.getString(R.string.base_url) + "get_positions_by_employerId", params, 8, this);
            new Thread(runnable).start();

        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops EventBus delivery to onEvent while the fragment is paused.
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        /** Handle the Back button click event */
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // Acting only on ACTION_UP makes one back press fire once instead of on both key
                // down and key up.
                if (event.getAction() == android.view.KeyEvent.ACTION_UP && keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    {
                        // Marks the company profile as the selected menu entry before the swap.
                        // The replace is committed without a back-stack entry.
                        BaseActivity.menuBtnSelectedId = R.id.btnCompanyProfile;
                        fragmentTransaction.replace(R.id.container, new CompanyProfileFragment()).commit();
                    }
                    // Returning true consumes the back key, so the default back handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * EventBus calls this for each PickEmployerImage posted while the fragment is registered.
     */
    public void onEvent(PickEmployerImage pickEmployerImage) {
        pickProfilePicture();
    }

    @Override
    public void onResponse(final String response, final int requestCode) {
        super.onResponse(response, requestCode);

        // onResponse runs on the HTTP thread, so hiding the spinner and re-enabling touches is
        // posted to the UI handler. This runs for every outcome.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });

        // statusCode is read as a static on HttpRequest. A 500 shows the unreachable-server alert
        // and takes precedence over any body.
        if (HttpRequest.statusCode == 500) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        } else if (response != null) {
            switch (requestCode) {

                case 8:
                    Log.e("Position response", response);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Status 1 parses the list. Status 0 means no positions, so the
                                // handler clears the list and binds it empty. Any other status
                                // shows the server's message. A JSONException is only printed and
                                // leaves the list unchanged.
                                final JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    handleCompanyProfileResponse(jsonObject);
                                } else if (jsonObject.getInt("status") == 0) {
                                    handleCompanyProfileResponse(null);
                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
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
    }

    /**
     * Handle the positions list response of the employer and show it in the list.
     *
     * @param jsonResponse the response, or null when the employer has no positions
     */
    private void handleCompanyProfileResponse(JSONObject jsonResponse) {

        // Clears the shared static list before refilling it, so repeated loads do not duplicate
        // entries.
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0 && PositionSearchVO.positionSearchVOArrayList != null) {
            PositionSearchVO.positionSearchVOArrayList.clear();
        }

        if (jsonResponse != null) {
            try {
                // Expected shape: response_dict holds a job_list array and a company_details
                // object, whose company name is copied into every item.
                JSONArray jsonArray = jsonResponse.getJSONObject("response_dict").getJSONArray("job_list");
                JSONObject jsonObjectCompany = jsonResponse.getJSONObject("response_dict").getJSONObject("company_details");
                totalPosition = jsonArray.length();
                // Persists the count under the key "position" so it outlives this screen.
                SharedPreferenceUtil.putValue("position", totalPosition);
                SharedPreferenceUtil.save();

                for (int i = 0; i < jsonArray.length(); i++) {
                    PositionSearchVO positionSearchVO = new PositionSearchVO();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The server sends the literal text "null" for missing values; such fields are
                    // left unset on the item.
                    if (!jsonObject.getString("job_title").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobTitle(jsonObject.getString("job_title"));
                    }
                    positionSearchVO.setPositionID(Integer.parseInt(jsonObject.getString("position_id")));
                    // A comma-separated position keeps only its last segment, so "Sales,Retail
                    // Assistant" becomes "Retail Assistant"; a value without commas is kept whole.
                    String[] str = jsonObject.getString("position").split(",");
                    if (str.length > 1) {
                        positionSearchVO.setPosition(str[str.length - 1]);
                    } else {
                        positionSearchVO.setPosition(jsonObject.getString("position"));
                    }
                    positionSearchVO.setCompanyName(jsonObjectCompany.getString("company_name"));
                    positionSearchVO.setSkillName(jsonObject.getString("skill_name"));
                    if (!jsonObject.getString("invited_code").equalsIgnoreCase("null")) {
                        positionSearchVO.setInviteCode(jsonObject.getString("invited_code"));
                    }
                    if (!jsonObject.getString("invite_status").equalsIgnoreCase("null")) {
                        positionSearchVO.setInviteStatus(jsonObject.getString("invite_status"));
                    }
                    if (!jsonObject.getString("shortlistname_company").equalsIgnoreCase("null")) {
                        positionSearchVO.setShortListName(jsonObject.getString("shortlistname_company"));
                    }
                    if (!jsonObject.getString("job_type").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobType(jsonObject.getString("job_type"));
                    }
                    if (!jsonObject.getString("skill_id").equalsIgnoreCase("null")) {
                        positionSearchVO.setSkillIds(jsonObject.getString("skill_id"));
                    }
                    if (!jsonObject.getString("creation_at").equalsIgnoreCase("null")) {
                        // Converts the "yyyy-MM-dd HH:mm:ss" server timestamp into the short
                        // "dd/MM/yy" form. If parsing fails the item gets an empty date string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy");
                        String date = "";
                        try {
                            date = sdf1.format(sdf.parse(jsonObject.getString("creation_at")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        positionSearchVO.setDate(date);
                    }
                    if (!jsonObject.getString("availability").equalsIgnoreCase("null")) {
                        positionSearchVO.setCandidateAvailablity(jsonObject.getString("availability"));
                    }
                    if (!jsonObject.getString("location").equalsIgnoreCase("null")) {
                        positionSearchVO.setLocation(jsonObject.getString("location"));
                    }
                    if (!jsonObject.getString("latitude").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobLatitude(jsonObject.getString("latitude"));
                    }
                    if (!jsonObject.getString("longitude").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobLongitude(jsonObject.getString("longitude"));
                    }
                    if (!jsonObject.getString("state").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobState(jsonObject.getString("state"));
                    }
                    // A max_salary of "0" is treated as no salary, so none is set.
                    if(!jsonObject.getString("max_salary").equalsIgnoreCase("0")) {
                        positionSearchVO.setSalary(jsonObject.getString("max_salary"));
                    }
                    // An exception partway through the loop stops parsing, but items already added
                    // stay in the list.
                    PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Binds a new adapter over the same static list; this also runs for a null response,
        // showing an empty list.
        mAdapter = new PositionSearchAdapter(mContext, PositionSearchVO.positionSearchVOArrayList);
        recyclerViewPosition.setAdapter(mAdapter);
    }

    /**
     * Shown when the five-position cap is reached. It cannot be cancelled, so the employer must
     * pick email or cancel.
     */
    private void showDialogAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(mContext.getString(R.string.it_looks))
                .setTitle(mContext.getString(R.string.alert_hiya))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.email_us),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                sendEmailForHelp();
                            }
                        }
                )
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void sendEmailForHelp() {
        // ACTION_SEND with the message/rfc822 type makes the chooser offer email apps, with the
        // recipient, subject and body filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"}); // Email Ids
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.assis_help_subject2));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.assis_help2));
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

    }
}
