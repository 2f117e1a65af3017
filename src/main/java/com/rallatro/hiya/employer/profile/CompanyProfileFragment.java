/*
 * Shows the signed-in employer's company card (company name, location, employer name, logo) with a
 * short list of their positions, and routes taps to creating a position, the full position list or
 * the logo picker. init runs once per instance and fills the card from the CompanyDetailsVO
 * singleton or saved preferences. onActivityCreated then starts a background request for the
 * employer's positions. onResponse posts its work through handler, and
 * handleCompanyProfileResponse rewrites the card, the preferences, the singleton and the shared
 * PositionSearchVO list before building the adapter from the first three rows. handleImageForLoad
 * keeps this fragment's logo and BaseActivity's logo in step, using the static companyImageLastUrl
 * to avoid reloading an unchanged URL. EventBus registration happens in init and is undone in
 * onPause.
 */
package com.rallatro.hiya.employer.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsVO;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.positionsearches.PositionSearchFragment;
import com.rallatro.hiya.event.helper.CloseRightDrawer;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *<h1>CompanyProfileFragment.java</h1>
 *<h2>COMPANY PROFILE FRAGMENT</h2>
 *This fragment display company profile details
 **/
public class CompanyProfileFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
    /**
     * Static so the static setEmployerProfileData can load into it; it refers to the logo view of
     * whichever instance ran init last.
     */
    public static ImageView imgViewCompanyLogo;
    private Button btnNewPositionSearch;
    private TextView txtViewCompanyName, txtViewEmpName, txtViewCompanyLocation;
    private TextView txtViewSeeAllPositions;
    private RecyclerView recyclerViewPosition;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built anew from positionSearchVOArrayList each time a positions response is handled.
     */
    private RecyclerView.Adapter<PositionSearchAdapter.DataObjectHolder> mAdapter;
    /**
     * Holds only the first three positions shown on this screen; every parsed position also goes
     * into the static PositionSearchVO.positionSearchVOArrayList.
     */
    private ArrayList<PositionSearchVO> positionSearchVOArrayList;
    /**
     * Each request method puts a new map here before building its HttpRequest.
     */
    private HashMap<String, String> params;
    private ProgressBar progressBar;
    /**
     * True only when onCreateView inflated a fresh root view; onActivityCreated uses it so the
     * toolbar is set up once per instance.
     */
    private boolean isFragmentFirstTimeLoaded = false;
    /**
     * URL last handed to Picasso, or the saved logo URL when a cached bitmap was shown; static so
     * it outlives this instance, and handleImageForLoad compares against it to skip reloading the
     * same image.
     */
    private static String companyImageLastUrl = "";
    /**
     * When another class sets this, the next handleImageForLoad call with a new URL shows
     * BaseActivity.bitmapCompnyProfilePiBig instead of downloading, then clears the flag.
     */
    public static boolean imagePicForCompanyFirstTimeFlag = false;
    /**
     * Set in onCreateView; the PickEmployerImage event only opens the picker once a view has been
     * created.
     */
    private boolean isViewExist = false;
    /**
     * True between onResume and onPause.
     */
    public static boolean isFragmentVisible;
    /**
     * Number of job_list entries in the last successful positions response; creating a new
     * position is allowed only while this is below 5.
     */
    private int totalPosition = 0;
    private EventBus bus = EventBus.getDefault();
    private View rootView;
    /**
     * Photo path from the last positions response; sendImageToServerIfFailed compares its last
     * path segment with the saved upload name.
     */
    private String empPhotoName = "";
    private TextView txtViewSearchLabel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both context fields are set: the static context is what setEmployerProfileData uses for
        // Picasso.
        mContext = context;
        this.context = context;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isViewExist = true;
        // The inflated view is kept in rootView and reused when the fragment's view is recreated,
        // for example on return from the back stack, so init and setListeners run only once per
        // instance and the filled-in views keep their state.
        if (rootView == null) {
            isFragmentFirstTimeLoaded = true;
            rootView = inflater.inflate(R.layout.emp_company_profile, container, false);
            init();
            setListeners();
        } else {
            isFragmentFirstTimeLoaded = false;
        }
        return rootView;
    }

    /**
     * initView*
     */
    private void init() {

        // init is reached only on the first onCreateView of an instance, so bus.register runs once
        // per instance here.
        initEmpRightDrawer();
        bus.register(this);
        // Resizes the window when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        btnNewPositionSearch = (Button) rootView.findViewById(R.id.btnNewPositionSearch);
        txtViewCompanyName = (TextView) rootView.findViewById(R.id.txtViewCompanyName);
        txtViewEmpName = (TextView) rootView.findViewById(R.id.txtViewEmpName);
        txtViewCompanyLocation = (TextView) rootView.findViewById(R.id.txtViewCompanyLocation);
        imgViewCompanyLogo = (ImageView) rootView.findViewById(R.id.imgViewCompanyLogo);
        txtViewSeeAllPositions = (TextView) rootView.findViewById(R.id.txtViewSeeAllPositions);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerViewPosition = (RecyclerView) rootView.findViewById(R.id.recyclerViewPosition);
        txtViewSearchLabel = (TextView) rootView.findViewById(R.id.txtViewSearchLabel);

        mLayoutManager = new LinearLayoutManager(mContext);
        // A fixed size lets the RecyclerView skip relayout of itself when the adapter changes.
        recyclerViewPosition.setHasFixedSize(true);
        recyclerViewPosition.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPosition.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the short list does not scroll on its own inside its parent.
        recyclerViewPosition.setNestedScrollingEnabled(false);

        setTypeFace();

        /**set company data at time of loading of view in onCreateView for visible at time of app opening::**/
        setCompanyData();
    }

    private void setTypeFace() {
        // setTypeface is inherited; every text view and the button get the same font, named by a
        // string resource.
        setTypeface(txtViewCompanyName, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewEmpName, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCompanyLocation, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnNewPositionSearch, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSearchLabel, mContext.getString(R.string.font_helvetica_neue));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is configured only for a newly inflated view, but the positions request
        // below runs every time the activity is created, so the list refreshes on each return.
        if (isFragmentFirstTimeLoaded) {
            showActionBar(rootView);
            showMenuButton();
            setTitle(mContext.getString(R.string.title_emp_profile));
            showHideToolbarRightButton(1, 0);
            showHideLeftNotification(0);
        }
        sendRequestForLatestPositions();
    }

    /**setListeners*/
    private void setListeners() {
        btnNewPositionSearch.setOnClickListener(this);
        imgViewCompanyLogo.setOnClickListener(this);
        txtViewSeeAllPositions.setOnClickListener(this);

    }

    /**
     * onEvent*
     */
    public void onEvent(CompanyProfileVO companyProfileVO) {
        // EventBus delivers posted CompanyProfileVO objects here while this fragment is
        // registered, and the card text and logo are refreshed from them.
        setCompanyProfileData(companyProfileVO);
    }

    /**setCompanyProfileData**/
    private void setCompanyProfileData(CompanyProfileVO companyProfileVO) {
        txtViewCompanyName.setText(companyProfileVO.getCompanyName());
        txtViewCompanyLocation.setText(companyProfileVO.getLocation());
        txtViewEmpName.setText(companyProfileVO.getEmployerFName() + " " + companyProfileVO.getEmployerLName());
        // An empty photo URL leaves the current logo in place.
        if (!companyProfileVO.getPhotoURL().equalsIgnoreCase("")) {
            handleImageForLoad(companyProfileVO.getPhotoURL());
        }

    }

    @Override
    public void onClick(View v) {
        // BaseFragment's click handling runs first for any shared views before the ids below are
        // checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtViewSeeAllPositions:
                // The position-search menu id is stored in BaseActivity before the screen is
                // replaced.
                BaseActivity.menuBtnSelectedId = R.id.btnPositionSearch;
                navigateToPositionSearch();
                break;

            case R.id.imgViewCompanyLogo:
                pickProfilePicture();
                break;
            case R.id.btnNewPositionSearch:
                // The right drawer is closed before either the create screen or the limit dialog
                // appears.
                EventBus.getDefault().post(new CloseRightDrawer());
                // totalPosition comes from the last positions response. With five jobs returned it
                // is 5, so the dialog offering email help appears instead of the create screen;
                // with four jobs the create screen opens.
                if (totalPosition < 5) {

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    fragmentTransaction.replace(R.id.container, new CreatePositionFragment());
                    // Added to the back stack so Back returns here; navigateToPositionSearch
                    // replaces without a back-stack entry.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    showDialogAlertDialog();
                }
                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        // Stops event delivery while the fragment is not in the foreground.
        bus.unregister(this);
    }

    /**onEvent*
     * @param pickEmployerImage*/
    public void onEvent(PickEmployerImage pickEmployerImage) {
        // Ignores the event until this instance has created its view.
        if (isViewExist) {
            pickProfilePicture();
        }

    }

    /**
     * Navigation method called for navigating to PositionSearchFragment *
     */
    private void navigateToPositionSearch() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // Committed without addToBackStack, so this fragment is not restored by Back.
        fragmentTransaction.replace(R.id.container, new PositionSearchFragment()).commit();
    }

    /**
     * send Request For Latest Positions
     **/

    private void sendRequestForLatestPositions() {

        // When offline, only an alert is shown and no request is started.
        if (NetworkUtil.isOnline(mContext)) {
            // The progress bar is shown and touches are blocked here; onResponse undoes both on
            // the UI thread whatever the result.
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params = new HashMap<>();
            // Employer id and session id come from preferences and are sent as empty strings if
            // missing.
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));

            // Request id 8 tags this call so onResponse parses the body as a positions list; the
            // HttpRequest runnable runs on a new thread and reports back through onResponse.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_positions_by_employerId", params, 8, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * send Request For Change Employer Image
     **/
    private void sendRequestForChangeEmployerImage() {

        // Unlike the positions request, being offline here silently skips the upload and shows
        // nothing.
        if (NetworkUtil.isOnline(mContext)) {

            params = new HashMap<>();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            // The saved image name is sent as the employer's photo.
            String imageNameByServer = SharedPreferenceUtil.getString("empimagename", "");
            Log.e("update at profile image company", imageNameByServer);
            params.put("photo", imageNameByServer);

            // Request id 9 routes the reply to the image-update branch of onResponse.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_employer_profile", params, 9, this);
            new Thread(httpRequest).start();
        }
    }

    @Override
    public void onResponse(final String response, int requestId) {
        // The request ran on its own thread, so every view change below is posted through handler
        // instead of being made directly.
        super.onResponse(response, requestId);


        handler.post(new Runnable() {
            public void run() {
                // Cleared for both request ids and every outcome, before the status code or body
                // is checked.
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();

            }
        });

        // A static status code of 500 or a null body both end in the server-not-reachable alert.
        if (HttpRequest.statusCode != 500) {

            if (response != null) {
                if (requestId == 8) {
                    Log.e("Position response", response);
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                // Status 1 fills the screen from the body. Status 0 means no
                                // positions: null is passed, which resets the saved count and
                                // redraws the card from cache. Any other status shows the server's
                                // message.
                                if (responseObject.getInt("status") == 1) {
                                    handleCompanyProfileResponse(responseObject);

                                } else if (responseObject.getInt("status") == 0) {
                                    handleCompanyProfileResponse(null);
                                } else {
                                    showDialogAlertPositiveButton(responseObject.getString("message"));

                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged; the list and card keep their
                                // previous content.
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (requestId == 9) {
                    Log.e("Change emp Image ", "at profile response:" + response);
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.getInt("status") == 1) {

                                    // On status 1 the returned photo URL becomes the saved company
                                    // logo and is loaded; other statuses change nothing.
                                    SharedPreferenceUtil.putValue("companylogo", responseObject.getJSONObject("response_dict").getString("photo"));
                                    SharedPreferenceUtil.save();
                                    handleImageForLoad(responseObject.getJSONObject("response_dict").getString("photo"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });
            }
        } else {

            handler.post(new Runnable() {
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }
    }

    /**
     * set company data
     **/

    private void setCompanyData() {
        // The singleton's values win when it has a company name; otherwise the values saved in
        // preferences by the last positions response are used.
        CompanyDetailsVO companyDetailsVO = CompanyDetailsVO.getInstance();
        if (!companyDetailsVO.getCompanyName().equalsIgnoreCase("")) {
            txtViewCompanyName.setText(companyDetailsVO.getCompanyName());
            txtViewCompanyLocation.setText(companyDetailsVO.getLocation());
            txtViewEmpName.setText(companyDetailsVO.getEmployerName());
        } else {
            txtViewCompanyName.setText(SharedPreferenceUtil.getString("companyname", ""));
            txtViewCompanyLocation.setText(SharedPreferenceUtil.getString("location", ""));
            txtViewEmpName.setText(SharedPreferenceUtil.getString("name", ""));
        }

        // StringToBitMap decodes the base64 bitmap cached by handleImageForLoad's success
        // callback; it yields null when nothing usable is cached.
        Bitmap bitmap = StringToBitMap(SharedPreferenceUtil.getString("comapnyImageBase64", ""));

        if (bitmap != null) {
            imgViewCompanyLogo.setImageBitmap(bitmap);
            BaseActivity.imgViewCompanyLogo.setImageBitmap(BaseActivity.transform(bitmap));
            // Recording the saved URL here means the handleImageForLoad call below sees the same
            // URL and does not download again. For example, a cached bitmap and a companylogo of
            // "x" set companyImageLastUrl to "x", so handleImageForLoad("x") takes its same-URL
            // branch.
            companyImageLastUrl = SharedPreferenceUtil.getString("companylogo", "");
        }
        Log.e("Companyyyyy Logo", SharedPreferenceUtil.getString("companylogo", ""));
        // Without a cached bitmap, companyImageLastUrl keeps its earlier value, so a saved URL
        // that differs from it triggers a download.
        handleImageForLoad(SharedPreferenceUtil.getString("companylogo", ""));

    }

    /***set employer profile data****/
    public static void setEmployerProfileData() {

        // Static entry point for other classes; it does nothing when no logo URL is saved or the
        // static context has not been set by onAttach.
        if (!SharedPreferenceUtil.getString("companylogo", "").equalsIgnoreCase("")) {
            if (context != null) {
                Picasso.with(context).load(SharedPreferenceUtil.getString("companylogo", ""))
                        .transform(new RoundImageWithoutBorder(0, ContextCompat.getDrawable(context, R.mipmap.upload_logo), 0, false))
                        .placeholder(R.mipmap.upload_logo)
                        .into(imgViewCompanyLogo);
            }

        }

    }

    /**
     * handle Company Profile Response
     *
     * @param responseObject
     */
    private void handleCompanyProfileResponse(JSONObject responseObject) {
        // The on-screen list is rebuilt from scratch and the shared full list is emptied before
        // being refilled below.
        positionSearchVOArrayList = new ArrayList<>();
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
            PositionSearchVO.positionSearchVOArrayList.clear();
        }
        // Sum of new_matches_candidate over every job, not only the three shown; it is passed to
        // the toolbar after the loop.
        int newMatch = 0;
        if (responseObject != null) {
            try {
                JSONObject companyDetails = responseObject.getJSONObject("response_dict").getJSONObject("company_details");
                JSONArray jobList = responseObject.getJSONObject("response_dict").getJSONArray("job_list");
                txtViewCompanyName.setText(companyDetails.getString("company_name"));
                txtViewCompanyLocation.setText(companyDetails.getString("location"));
                txtViewEmpName.setText(companyDetails.getString("full_name"));
                // An empty photo skips loading, but the empty value is still written to
                // companylogo below.
                if (!companyDetails.getString("photo").equalsIgnoreCase("")) {
                    empPhotoName = companyDetails.getString("photo");
                    handleImageForLoad(companyDetails.getString("photo"));
                }

                SharedPreferenceUtil.putValue("companylogo", companyDetails.getString("photo"));
                SharedPreferenceUtil.putValue("name", companyDetails.getString("full_name"));
                SharedPreferenceUtil.putValue("companyname", companyDetails.getString("company_name"));
                SharedPreferenceUtil.save();

                /**set employerVo data***/
                CompanyDetailsVO companyDetailsVO = CompanyDetailsVO.getInstance();
                companyDetailsVO.setCompanyName(companyDetails.getString("company_name"));
                companyDetailsVO.setLocation(companyDetails.getString("location"));
                companyDetailsVO.setEmailId(companyDetails.getString("email"));
                companyDetailsVO.setEmployerName(companyDetails.getString("full_name"));
                // The response body is not read for the password; the saved one is copied into the
                // singleton.
                companyDetailsVO.setPassword(SharedPreferenceUtil.getString("password", ""));
                companyDetailsVO.setLat(companyDetails.getString("latitude"));
                companyDetailsVO.setLng(companyDetails.getString("longitude"));
                companyDetailsVO.setCompanyLogoUrl(companyDetails.getString("photo"));
                totalPosition = jobList.length();
                SharedPreferenceUtil.putValue("position", totalPosition);
                SharedPreferenceUtil.save();

                // More than three jobs shows the see-all link, matching the three-row limit used
                // for the on-screen list.
                if (jobList.length() > 3) {
                    txtViewSeeAllPositions.setVisibility(View.VISIBLE);
                } else {
                    txtViewSeeAllPositions.setVisibility(View.GONE);
                }
                for (int count = 0; count < jobList.length(); count++) {

                    PositionSearchVO positionSearchVO = new PositionSearchVO();

                    JSONObject jobDeatils = jobList.getJSONObject(count);
                    // org.json returns the text "null" for JSON null values, so each optional
                    // field is compared against that string and left unset when it matches.
                    if (!jobDeatils.getString("job_title").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobTitle(jobDeatils.getString("job_title"));
                    }

                    positionSearchVO.setCompanyName(companyDetails.getString("company_name"));
                    if (!jobDeatils.getString("shortlistname_company").equalsIgnoreCase("null")) {
                        positionSearchVO.setShortListName(jobDeatils.getString("shortlistname_company"));
                    }

                    if (!jobDeatils.getString("invited_code").equalsIgnoreCase("null")) {
                        positionSearchVO.setInviteCode(jobDeatils.getString("invited_code"));

                    }

                    // These counts arrive as strings and must hold integers; Integer.parseInt
                    // turns them into ints.
                    positionSearchVO.setRamainingShortlisted(Integer.parseInt(jobDeatils.getString("remaining_shortlist_candidate")));

                    positionSearchVO.setShortlisted(Integer.parseInt(jobDeatils.getString("shortlisted_candidate")));

                    positionSearchVO.setNewMatchedCandidate(Integer.parseInt(jobDeatils.getString("new_matches_candidate")));


                    positionSearchVO.setPositionID(Integer.parseInt(jobDeatils.getString("position_id")));
                    String jobTitle = jobDeatils.getString("position");
                    // Only the last comma-separated part is kept: "A,B" gives position "B", and a
                    // value with no comma is used as is.
                    String[] jobTitles = jobTitle.split(",");
                    if (jobTitles.length > 1) {
                        positionSearchVO.setPosition(jobTitles[jobTitles.length - 1]);
                    } else {
                        positionSearchVO.setPosition(jobDeatils.getString("position"));
                    }
                    positionSearchVO.setSeenProfile(Integer.parseInt(jobDeatils.getString("seenprofile_candidate")));
                    positionSearchVO.setRejectedCnadidate(Integer.parseInt(jobDeatils.getString("rejected_candidate")));
                    positionSearchVO.setSkillName(jobDeatils.getString("skill_name"));
                    newMatch = newMatch + Integer.parseInt(jobDeatils.getString("new_matches_candidate"));

                    if (!jobDeatils.getString("skill_id").equalsIgnoreCase("null")) {
                        positionSearchVO.setSkillIds(jobDeatils.getString("skill_id"));
                    }
                    if (!jobDeatils.getString("availability").equalsIgnoreCase("null")) {
                        positionSearchVO.setCandidateAvailablity(jobDeatils.getString("availability"));
                    }
                    if (!jobDeatils.getString("job_type").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobType(jobDeatils.getString("job_type"));
                    }
                    if (!jobDeatils.getString("invite_status").equalsIgnoreCase("null")) {
                        positionSearchVO.setInviteStatus(jobDeatils.getString("invite_status"));
                    }
                    // Reformats yyyy-MM-dd HH:mm:ss into dd/MM/yy; if parsing fails, the parse
                    // error is logged and the date is set to an empty string.
                    if (!jobDeatils.getString("creation_at").equalsIgnoreCase("null")) /** for date**/ {
                        String creationAt = jobDeatils.getString("creation_at");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                        String date = "";
                        try {
                            date = sdf.format(sdf1.parse(creationAt));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        positionSearchVO.setDate(date);
                    }
                    if (!jobDeatils.getString("location").equalsIgnoreCase("null")) {
                        positionSearchVO.setLocation(jobDeatils.getString("location"));
                    }
                    if (!jobDeatils.getString("latitude").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobLatitude(jobDeatils.getString("latitude"));
                    }
                    if (!jobDeatils.getString("longitude").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobLongitude(jobDeatils.getString("longitude"));
                    }
                    if (!jobDeatils.getString("state").equalsIgnoreCase("null")) {
                        positionSearchVO.setJobState(jobDeatils.getString("state"));
                    }
                    // A max_salary of "0" is treated as no salary and leaves the field unset.
                    if (!jobDeatils.getString("max_salary").equalsIgnoreCase("0")) {
                        positionSearchVO.setSalary(jobDeatils.getString("max_salary"));
                    }

                    // Indices 0 to 2 go to the on-screen list; every job goes into the shared list
                    // read by other screens.
                    if (count <= 2) {
                        positionSearchVOArrayList.add(positionSearchVO);
                    }
                    PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
                }
            } catch (JSONException e) {


                // A JSON error stops the loop; entries parsed before it remain in both lists and
                // the adapter is still built below.
                e.printStackTrace();
            }
        } else {
            // For status 0 the saved position count becomes 0 and the card is redrawn from the
            // singleton or preferences.
            SharedPreferenceUtil.putValue("position", 0);
            SharedPreferenceUtil.save();
            txtViewSeeAllPositions.setVisibility(View.GONE);
            setCompanyData();
        }

        // Runs for both the filled and the empty response, so newMatch is 0 when there were no
        // jobs or the parse failed before any job was read.
        showHideToolbarRightButton(1, newMatch);
        // Runs again after the preferences were updated above.
        initEmpRightDrawer();

        mAdapter = new PositionSearchAdapter(mContext, positionSearchVOArrayList);
        recyclerViewPosition.setAdapter(mAdapter);
        // Runs last, once empPhotoName holds the photo from this response.
        sendImageToServerIfFailed();


    }

    /**
     * send Image To Server If Failed
     */
    private void sendImageToServerIfFailed() {

        // Resends the saved image name when it belongs to this employer but differs from the
        // server's photo. For example, empimagename "img_42_a.jpg" splits on "_" to give "42";
        // with empID "42" and a server photo ending in "/b.jpg", the last segment "b.jpg" differs,
        // so set_employer_profile is called.
        if (!SharedPreferenceUtil.getString("empimagename", "").equalsIgnoreCase("")) {

            String imagePath[] = empPhotoName.split("/");
            String empImage_Name = SharedPreferenceUtil.getString("empimagename", "");
            String empImageSplit[] = empImage_Name.split("_");
            String imageEmpIDByLocalUrl = "";
            if (empImageSplit.length > 1) {
                imageEmpIDByLocalUrl = empImageSplit[1];
            }
            String empIDLocalPreference = SharedPreferenceUtil.getString("empID", "");

            // String.split drops trailing empty strings, so an empty empPhotoName gives one empty
            // element and the else branch is reached only when empPhotoName is made up entirely of
            // "/" characters.
            if (imagePath.length > 0) {
                String empPhoteSplit = imagePath[imagePath.length - 1];
                if (imageEmpIDByLocalUrl.equalsIgnoreCase(empIDLocalPreference)) {
                    if (!empPhoteSplit.equalsIgnoreCase(empImage_Name)) {
                        sendRequestForChangeEmployerImage();
                    }
                }

            } else {
                if (imageEmpIDByLocalUrl.equalsIgnoreCase(empIDLocalPreference)) {
                    if (!"".equalsIgnoreCase(empImage_Name)) {
                        sendRequestForChangeEmployerImage();
                    }
                }
            }

        }
    }

    /**
     * if we have no more positions available show Dialog to email for help
     */
    private void showDialogAlertDialog() {


        // Not cancellable: the user must choose between emailing for help and cancelling.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(mContext.getString(R.string.it_looks))
                .setTitle(mContext.getString(R.string.alert_hiya))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.email_us),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                sendEmailForHelp();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * send email for help
     */
    private void sendEmailForHelp() {
        // The message/rfc822 type makes the chooser offer email clients; the recipient, subject
        // and body are fixed in code and string resources.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.assis_help_subject2));
        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.assis_help2));
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /**
     * onResume*
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
        // The root view takes focus so its key listener receives Back; on release, Back finishes
        // the host activity instead of popping the back stack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((BaseActivity) mContext).finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * handle Image For Load *
     */
    private void handleImageForLoad(final String profileImage) {
        // A new, non-empty URL is loaded and recorded. Otherwise a pending picked bitmap is shown,
        // or, failing that, the same URL is loaded again into both views.
        if (!companyImageLastUrl.equalsIgnoreCase(profileImage) && !profileImage.equalsIgnoreCase("")) {

            if (imagePicForCompanyFirstTimeFlag) {
                imagePicForCompanyFirstTimeFlag = false;
                imgViewCompanyLogo.setImageBitmap(BaseActivity.bitmapCompnyProfilePiBig);
            } else {
                // The first load fills this screen's logo with a rounded image and caches it as
                // base64 on success; the second fills BaseActivity's logo, resized to the sidebar
                // placeholder's intrinsic size.
                Picasso.with(mContext)
                        .load(profileImage)
                        .transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.upload_logo), 0, false))
                        .placeholder(R.mipmap.upload_logo)
                        .into(imgViewCompanyLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The loaded drawable is read back from the view so its bitmap can
                                // be cached for setCompanyData on the next start.
                                Bitmap bitmap = ((BitmapDrawable) imgViewCompanyLogo.getDrawable()).getBitmap();

                                saveComapnyImageInBase64(bitmap);

                            }

                            @Override
                            public void onError() {
                            }
                        });

                Picasso.with(mContext)
                        .load(profileImage)
                        .transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.sidebar_upload_logo), 0, false))
                        .placeholder(R.mipmap.sidebar_upload_logo)
                        .resize(ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicWidth(), ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicHeight())
                        .into(BaseActivity.imgViewCompanyLogo);

            }


            // Recorded on the picked-bitmap path too, so a later call with this URL does not
            // download it.
            companyImageLastUrl = profileImage;
            // Clearing the picked bitmap makes a later same-URL call reload from the network
            // instead of reusing the picked image.
            BaseActivity.bitmapCompnyProfilePic = null;


        } else {
            // A picked image that has not yet been matched to a new URL is shown in both views.
            if (BaseActivity.bitmapCompnyProfilePic != null) {
                imgViewCompanyLogo.setImageBitmap(BaseActivity.bitmapCompnyProfilePiBig);
                BaseActivity.setCompanyLogo(BaseActivity.bitmapCompnyProfilePiBig);

            } else {
                // An empty URL with no picked image leaves both logo views unchanged.
                if (!profileImage.equalsIgnoreCase("")) {
                    Picasso.with(mContext)
                            .load(profileImage)
                            .transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.upload_logo), 0, false))
                            .placeholder(R.mipmap.upload_logo)
                            .into(imgViewCompanyLogo);

                    Picasso.with(mContext)
                            .load(profileImage)
                            .transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.sidebar_upload_logo), 0, false))
                            .placeholder(R.mipmap.sidebar_upload_logo)
                            .resize(ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicWidth(), ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicHeight())
                            .into(BaseActivity.imgViewCompanyLogo);

                }
            }

        }
    }
}
