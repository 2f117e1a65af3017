/*
 * Shows one candidate's profile card to an employer and lets the employer accept, reject, contact
 * or watch videos of that candidate. The candidate is read by index from one of two static lists
 * on CandidateMatchedVO, chosen by type: the shortlist when the arguments hold "from", otherwise
 * the match list. Both setCandidateDetails and onClick look the candidate up again the same way,
 * so the list must still hold that index while the card is open. The view is inflated once and
 * reused, and onActivityCreated fills it only on the first load. Accept and reject post a profile
 * status with request id 7, and onResponse then swaps back to CandidateMatchesFragment. Call and
 * email actions are gated on a purchase flag in shared preferences.
 */
package com.rallatro.hiya.employer.resucard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.candidatematches.CandidateSkillVO;
import com.rallatro.hiya.employer.candidatematches.EducationVO;
import com.rallatro.hiya.employer.candidatematches.WorkHistoryVO;
import com.rallatro.hiya.employer.questions.QuestionVideoScreen;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.NetworkUtil;
import com.rallatro.hiya.videoview.EmployeePlayVideoFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ResuCardlFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    /**
     * Static and shared by every instance: set true in onCreateView and onStart, and false in
     * onStop.
     */
    public static boolean isFragmentVisible;
    private View rootView;
    private LinearLayout layoutWorkHistory;
    private ImageView imgViewJobSeekingStatus;
    private ImageView imgViewCandidateProfile;
    private ImageView imgViewCross;
    private ImageView imgViewCheck;
    /**
     * Static so that allowCallEmail can reach them without an instance; they point at the views of
     * whichever card ran init last.
     */
    private static ImageView imgViewEmail;
    private static ImageView imgViewCall;
    private BaseActivity baseActivity;
    /**
     * Copied from the selected candidate in setCandidateDetails and sent as user_id and
     * position_id; they stay empty if no candidate was loaded.
     */
    private String candidateID = "";
    private String candidatePosID = "";
    private String candidateEmailId = "";
    private String contact = "";
    /**
     * True only when onCreateView inflated a fresh rootView; it keeps onActivityCreated from
     * filling the card a second time, which would append another copy of every section to
     * layoutWorkHistory.
     */
    private boolean isFragmentLoadedFirstTime = false;
    private HashMap<String, String> params;
    private ProgressBar progressBar;
    private TextView txtViewCandidateName;
    private TextView txtViewCandiIdleRole;
    private TextView txtViewCandidateHeaderOne;
    private TextView txtViewCandidateLocation;
    private TextView txtViewSkillOne;
    private TextView txtViewSkillTwo;
    private TextView txtViewSkillThree;
    private Button btnWatchIntro;
    private Button btnWatchInterview;
    /**
     * Static status of the last candidate shown with response status "1"; it is never cleared
     * here, and allowCallEmail does nothing while it is empty.
     */
    private static String responseCode = "";
    /**
     * Set only when the candidate's response status is "1" and the phone is non-empty; while
     * false, the call icon shows a no-contact dialog instead of dialing.
     */
    private boolean isContactAvailable = false;
    private boolean isFromShortlist = false;
    /**
     * The value 2 selects the shortlist; any other value, including the default 0, selects
     * candidateArrayList.
     */
    private int type;
    private int position;
    /**
     * Next view id for date labels in setCandidateSkillData. It starts at 1 and goes up once per
     * list item across all sections, so Work History with two items uses 1 and 2, and Skills
     * continues at 3.
     */
    private int totalIds = 1;
    /**
     * Taken from the "isInvitedCandidate" argument; it is handed back with isInvitedOptionSelected
     * when returning to the match list after accept or reject.
     */
    private boolean isInvitedPosition;
    private boolean isInvitedOptionSelected = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for string, color, font, dialog and view creation throughout, including code that
        // runs from posted runnables.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        isFragmentVisible = true;
        // A retained rootView is returned unchanged, so listeners and content from the first load
        // stay; only the flag records which path was taken.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.employer_resu_card_layout, container, false);
            isFragmentLoadedFirstTime = true;
            init();
            setListeners();
            setTypeFace();
            return rootView;
        } else {
            isFragmentLoadedFirstTime = false;
            return rootView;
        }
    }

    private void init() {
        // Only the presence of "from" marks a shortlist card, not its value.
        // isInvitedOptionSelected is read only when "isInvitedCandidate" exists, and a missing
        // boolean reads as false.
        if(getArguments() != null) {
            if (getArguments().containsKey("from")) {
                isFromShortlist = true;
            }

            if (getArguments().containsKey("isInvitedCandidate")) {
                if (getArguments().getBoolean("isInvitedOptionSelected"))
                    isInvitedOptionSelected = true;
                else
                    isInvitedOptionSelected = false;
                isInvitedPosition = getArguments().getBoolean("isInvitedCandidate");
            }
        }

        // The host activity must be a BaseActivity; it is used later for showPurchaseDialog.
        baseActivity = (BaseActivity) getActivity();
        layoutWorkHistory = (LinearLayout) rootView.findViewById(R.id.layoutWorkHistory);

        imgViewJobSeekingStatus = (ImageView) rootView.findViewById(R.id.imgViewJobSeekingStatus);
        imgViewCandidateProfile = (ImageView) rootView.findViewById(R.id.imgViewCandidateProfile);
        imgViewCross = (ImageView) rootView.findViewById(R.id.imgViewCross);
        imgViewCheck = (ImageView) rootView.findViewById(R.id.imgViewCheck);
        imgViewEmail = (ImageView) rootView.findViewById(R.id.imgViewEmail);
        imgViewCall = (ImageView) rootView.findViewById(R.id.imgViewCall);
        txtViewCandidateName = (TextView) rootView.findViewById(R.id.txtViewCandidateName);
        txtViewCandiIdleRole = (TextView) rootView.findViewById(R.id.txtViewCandiIdleRole);
        txtViewCandidateHeaderOne = (TextView) rootView.findViewById(R.id.txtViewCandidateHeaderOne);
        txtViewCandidateLocation = (TextView) rootView.findViewById(R.id.txtViewCandidateLocation);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        txtViewSkillOne = (TextView) rootView.findViewById(R.id.txtViewSkillOne);
        txtViewSkillTwo = (TextView) rootView.findViewById(R.id.txtViewSkillTwo);
        txtViewSkillThree = (TextView) rootView.findViewById(R.id.txtViewSkillThree);
        btnWatchIntro = (Button) rootView.findViewById(R.id.btnWatchIntro);
        btnWatchInterview = (Button) rootView.findViewById(R.id.btnWatchInterview);


        // Shortlist cards hide accept and reject. Match cards show them and hide call and email
        // until setCandidateDetails finds response status "1".
        if(isFromShortlist) {
            imgViewCross.setVisibility(View.GONE);
            imgViewCheck.setVisibility(View.GONE);
        }
        else {
            imgViewCross.setVisibility(View.VISIBLE);
            imgViewCheck.setVisibility(View.VISIBLE);
            imgViewCall.setVisibility(View.GONE);
            imgViewEmail.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        imgViewCross.setOnClickListener(this);
        imgViewCheck.setOnClickListener(this);
        btnWatchIntro.setOnClickListener(this);
        btnWatchInterview.setOnClickListener(this);
        imgViewEmail.setOnClickListener(this);
        imgViewCall.setOnClickListener(this);
    }

    private void setTypeFace() {
        // Each font is looked up by a name held in string resources and applied through the base
        // class helper.
        setTypeface(txtViewCandidateHeaderOne, mContext.getString(R.string.font_helvetica_neue_italic));
        setTypeface(txtViewCandidateName, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCandidateLocation, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCandiIdleRole, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnWatchIntro, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(btnWatchInterview, mContext.getString(R.string.font_helvetica_neue));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Toolbar setup runs on every call, including when the retained view is returned.
        showActionBar(rootView);
        showMenuButton(false);
        showHideToolbarRightButton(1, 0);
        setTitle(getString(R.string.title_emp_resu_card));
        setToolbarRightTextView(getString(R.string.refine), 0);
        showToolbarBackText(true);
        showHideLeftNotification(0);

        // When a retained view comes back, for example after popping a video screen, the card is
        // already filled and this block is skipped.
        if(isFragmentLoadedFirstTime) {
            if(getArguments() != null) {
                if (getArguments().containsKey("from")) {
                    isFromShortlist = true;
                    type = 2;
                }
                // The "position" argument must be a decimal string, for example "4", which selects
                // index 4 of the chosen list. It is stored for later lookups in onClick and
                // navigateToQuestionVideoScreen.
                position = Integer.parseInt(getArguments().getString("position"));
                setCandidateDetails(Integer.parseInt(getArguments().getString("position")), type);
            }
        }

        // Runs each time for match cards, including returns from the back stack. Request id 30 is
        // not parsed by onResponse; its reply only hides the progress bar and restores touch.
        if(!isFromShortlist)
            sendRequestForChangeProfileStatus_2("3");

    }

    /**
     * The three summary skill labels are filled straight from the candidate's first three skills.
     */
    private void setSkill(CandidateMatchedVO candidateMatchedVO) {
        txtViewSkillOne.setText(candidateMatchedVO.getCandidateSkill1());
        txtViewSkillTwo.setText(candidateMatchedVO.getCandidateSkill2());
        txtViewSkillThree.setText(candidateMatchedVO.getCandidateSkill3());
    }

    /**
     * Fills the card from the candidate at pos in the list selected by type. The detail sections
     * are appended in the order Work History, Skills, Education, and each only when its list is
     * non-empty.
     */
    private void setCandidateDetails(int pos, int type) {

        CandidateMatchedVO candidateMatchedVO = null;
        if(type == 2)
            candidateMatchedVO = CandidateMatchedVO.candidateShortListArrayList.get(pos);
        else
            candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(pos);

        if(candidateMatchedVO != null) {
            candidateID = candidateMatchedVO.getCandidateID();
            candidatePosID = candidateMatchedVO.getPositionID();
            candidateEmailId = candidateMatchedVO.getCandidateEmailID();
            contact = candidateMatchedVO.getCandidatePhone();
            // Shows the first name and the upper-cased initial of the last name, so "Ana" and
            // "lopez" become "Ana L.".
            txtViewCandidateName.setText(candidateMatchedVO.getCandidateFName() + " " + Character.toUpperCase(candidateMatchedVO.getCandidateLName().charAt(0)) + ".");
            txtViewCandidateLocation.setText(candidateMatchedVO.getCandidateLocation());
            txtViewCandiIdleRole.setText(candidateMatchedVO.getCandidateIdleRole());
            setSkill(candidateMatchedVO);

            // Only response status "1" reveals call and email; any other status leaves them as
            // init set them (hidden for match cards, visible for shortlist cards). Their icons
            // stay grey until the purchase flag is true.
            if(candidateMatchedVO.getResponseStatus().equalsIgnoreCase("1")) {
                responseCode = candidateMatchedVO.getResponseStatus();
                imgViewCall.setVisibility(View.VISIBLE);
                imgViewEmail.setVisibility(View.VISIBLE);

                if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                    imgViewEmail.setImageResource(R.mipmap.grey_resuecard_email_icon);
                }
                else {
                    imgViewEmail.setImageResource(R.mipmap.resuecard_email_icon);
                }

                // With no phone the call icon is grey whatever the purchase flag says, and
                // isContactAvailable stays false, so a click shows the no-contact dialog.
                if(!candidateMatchedVO.getCandidatePhone().equalsIgnoreCase("")) {
                    isContactAvailable = true;
                    if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                        imgViewCall.setImageResource(R.mipmap.resuecard_phone_grey_icon);
                    }
                    else {
                        imgViewCall.setImageResource(R.mipmap.resuecard_phone_icon);
                    }
                }
                else {
                    imgViewCall.setImageResource(R.mipmap.resuecard_phone_grey_icon);
                }
            }

            // Status codes "1", "2" and "3" map to a green, orange and red dot; any other value
            // keeps the layout's default image.
            if(candidateMatchedVO.getJobSeekingStatus().equalsIgnoreCase("1"))
                imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_greendot);
            else if(candidateMatchedVO.getJobSeekingStatus().equalsIgnoreCase("2"))
                imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_orangedot);
            else if(candidateMatchedVO.getJobSeekingStatus().equalsIgnoreCase("3"))
                imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_redndot);

            // A non-empty summary is shown in quotes; otherwise the header is built from the idle
            // role and a fixed string resource.
            if(!candidateMatchedVO.getJobSeekingSummary().equalsIgnoreCase(""))
                txtViewCandidateHeaderOne.setText("\"" + candidateMatchedVO.getJobSeekingSummary() + "\"");
            else
                txtViewCandidateHeaderOne.setText("\"" + candidateMatchedVO.getCandidateIdleRole() +" "+ getString(R.string.candidate_matched_header_one));

            // The picture loads only when the candidate allows it and the URL is non-empty. The
            // avatar serves both as placeholder and as the drawable given to the rounding
            // transform.
            if(candidateMatchedVO.getShowProfilePic().equalsIgnoreCase("1") && !candidateMatchedVO.getCandidateImage().equalsIgnoreCase(""))
                Picasso.with(mContext).load(candidateMatchedVO.getCandidateImage()).transform(new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0,false)).placeholder(R.mipmap.signup_avatar).into(imgViewCandidateProfile);

            if(candidateMatchedVO.getWorkHistoryVOArrayList().size() > 0)
                setCandidateSkillData("Work History", candidateMatchedVO.getWorkHistoryVOArrayList());

            if(candidateMatchedVO.getCandidateSkillVOArrayList().size() > 0)
                setCandidateSkillData("Skills", candidateMatchedVO.getCandidateSkillVOArrayList());

            if(candidateMatchedVO.getEducationVOArrayList().size() > 0)
                setCandidateSkillData("Education", candidateMatchedVO.getEducationVOArrayList());

            // The grey backgrounds are only visual; onClick checks the video paths again. The
            // intro button turns grey when there is no intro path.
            if(candidateMatchedVO.getIntroVideoPath().equalsIgnoreCase(""))
                btnWatchIntro.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrayLight));
            // Grey when Q1 and Q2 are both empty, or when Q3 to Q5 are all empty. onClick refuses
            // only when all five are empty, so with Q1 set and Q3 to Q5 empty the button is grey
            // but still opens QuestionVideoScreen.
            if((candidateMatchedVO.getQ1VideoPath().equalsIgnoreCase("") && candidateMatchedVO.getQ2VideoPath().equalsIgnoreCase(""))
                    || (candidateMatchedVO.getQ3VideoPath().equalsIgnoreCase("") && candidateMatchedVO.getQ4VideoPath().equalsIgnoreCase("") && candidateMatchedVO.getQ5VideoPath().equalsIgnoreCase("")))
                btnWatchInterview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrayDark1));

        }
    }

    @Override
    public void onClick(View v) {
        // The base class click handling runs before the card's own actions.
        super.onClick(v);

        // The candidate is fetched again from the static list on each click, using the stored
        // position and type.
        CandidateMatchedVO candidateMatchedObj = null;
        if(type == 2)
            candidateMatchedObj = CandidateMatchedVO.candidateShortListArrayList.get(position);
        else
            candidateMatchedObj = CandidateMatchedVO.candidateArrayList.get(position);

        switch (v.getId()) {

            case R.id.imgViewEmail:
                // Without the purchase flag, the purchase dialog opens; with it, an email chooser
                // opens for the candidate's address.
                if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                    baseActivity.showPurchaseDialog(0);
                else
                sendEmailToCandidate(candidateEmailId);

                break;

            case R.id.imgViewCall:

                    // The no-contact dialog appears regardless of purchase; only when a phone
                    // exists does the purchase flag decide between the purchase dialog and the
                    // call dialog.
                    if(isContactAvailable) {
                        if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                            baseActivity.showPurchaseDialog(0);
                        else
                        showCallAlertDialog(contact,mContext.getString(R.string.call_candidate), 1);
                    }
                    else {
                        showCallAlertDialog(mContext.getString(R.string.no_contact),  mContext.getString(R.string.alert_hiya), 2);
                    }

                break;

            // Reject posts profile status "2" and accept posts "1", both with request id 7, which
            // onResponse parses.
            case R.id.imgViewCross:
                    sendRequestForChangeProfileStatus("2");
                break;

            case R.id.imgViewCheck:
                    sendRequestForChangeProfileStatus("1");
                break;

            case R.id.btnWatchInterview:
                // Only when all five question paths are empty does the "not created" alert show
                // instead of the question screen.
                if(candidateMatchedObj.getQ1VideoPath().equalsIgnoreCase("") && candidateMatchedObj.getQ2VideoPath().equalsIgnoreCase("")
                        && candidateMatchedObj.getQ3VideoPath().equalsIgnoreCase("") && candidateMatchedObj.getQ4VideoPath().equalsIgnoreCase("") && candidateMatchedObj.getQ5VideoPath().equalsIgnoreCase(""))
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));
                else {
                    navigateToQuestionVideoScreen();
                }
                break;

            case R.id.btnWatchIntro:
                    // The player replaces the container on the back stack; coming back reuses the
                    // retained rootView, so the card is not filled again.
                    if(!candidateMatchedObj.getIntroVideoPath().equalsIgnoreCase("")) {
                        EmployeePlayVideoFragment employeePlayVideoFragment = new EmployeePlayVideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", candidateMatchedObj.getIntroVideoPath());
                        employeePlayVideoFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container, employeePlayVideoFragment);
                        fragmentTransaction.addToBackStack(null).commit();
                    }
                    else
                        showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.video_not_created));

                break;

            default:
                break;
        }
    }

    /**
     * The "message/rfc822" type limits the chooser to mail apps. The single address goes in an
     * array, as EXTRA_EMAIL expects, and the body is empty.
     */
    private void sendEmailToCandidate(String emailId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        mContext.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    private void doCall() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));
        startActivity(callIntent);
    }

    /**
     * Passes the position as an int and the origin as "shortlist" or "candidatematch", so the
     * question screen can read the same list entry. The slide-in animation is used and the
     * transaction goes on the back stack.
     */
    private void navigateToQuestionVideoScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        if(isFromShortlist)
            bundle.putString("from", "shortlist");
        else
            bundle.putString("from", "candidatematch");

        QuestionVideoScreen questionVideoScreen = new QuestionVideoScreen();
        questionVideoScreen.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, questionVideoScreen).addToBackStack(null).commit();
    }

    /**
     * Same request as sendRequestForChangeProfileStatus but with request id 30, so its reply
     * drives no screen change.
     */
    private void sendRequestForChangeProfileStatus_2(String profileStatus) {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<String, String>();
            // The progress bar is shown and touch is blocked here; both are undone by the first
            // runnable in onResponse, or by onStop.
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            // Employer id and session come from shared preferences and default to empty strings
            // when absent.
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", candidatePosID);
            params.put("user_id", candidateID);
            params.put("profile_status", profileStatus);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_user_position_matches", params, 30, this);
            // The request runs on its own thread, and its result comes back through onResponse,
            // which posts every UI change to handler.
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Posts the employer's decision for this candidate's position with request id 7, which is the
     * only id onResponse parses.
     */
    private void sendRequestForChangeProfileStatus(String profileStatus) {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<String, String>();
            progressBar.setVisibility(View.VISIBLE);
            notAllowToTouchViews();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", candidatePosID);
            params.put("user_id", candidateID);
            params.put("profile_status", profileStatus);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_user_position_matches", params, 7, this);
            new Thread(httpRequest).start();
        } else {
            showDialogAlertPositiveButton(mContext.getString(R.string.network_not_availabel));
        }
    }

    /**
     * Every reply first posts a runnable that hides the progress bar and restores touch. A status
     * code of 500 or a null body then shows the server-not-reachable alert, and only request id 7
     * is parsed further.
     */
    @Override
    public void onResponse(final String response, int requestId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });
        if (HttpRequest.statusCode != 500) {
            if (response != null) {

                if (requestId == 7 ) {
                    Log.e("Profile status at resu:", response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Status 1 reads response_dict.profile_status. Any value other
                                // than "3" removes the first entry of candidateArrayList and shows
                                // the match list. Any other status shows the server message, and a
                                // JSONException is only printed, which leaves the card on screen.
                                if (jsonObject.getInt("status") == 1) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("response_dict");
                                    if (!jsonObject2.getString("profile_status").equalsIgnoreCase("3")) {

                                        CandidateMatchedVO.candidateArrayList.remove(0);
                                        Bundle bundle = new Bundle();
                                        CandidateMatchesFragment matchesFragment = new CandidateMatchesFragment();
                                        matchesFragment.setArguments(bundle);
                                        // The invited keys mirror the ones init reads, so the
                                        // match list gets back the same invited and
                                        // option-selected flags.
                                        if (isInvitedPosition) {
                                            if(isInvitedOptionSelected) {
                                                bundle.putBoolean("isInvitedOptionSelected", true);
                                            }
                                            else {
                                                bundle.putBoolean("isInvitedOptionSelected", false);
                                            }
                                            bundle.putBoolean("isInvitedCandidate", true);
                                        } else {
                                            bundle.putBoolean("isInvitedCandidate", false);
                                        }

                                        // The replace is not added to the back stack, so pressing
                                        // back from the match list does not return to this card.
                                        fragmentManager.beginTransaction().replace(R.id.container, matchesFragment).commit();
                                    }
                                } else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
     * Appends one section to layoutWorkHistory as a horizontal row. The left column holds the
     * section icon above a thin divider, and the right column holds the section title followed by
     * one entry per item. name picks both the icon and how each element of objects is cast, so it
     * must be "Work History", "Skills" or "Education" with the matching VO type.
     */
    private void setCandidateSkillData(String name,  ArrayList objects) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(0, 0, 30, 0);

        // The divider is 3 pixels wide and fills the column height under the icon.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.setMargins(0, 20, 0, 0);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.setMargins(0, 0, 30, 0);
        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtLayoutParams.setMargins(30, 10, 10, 10);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linearLayout2 = new LinearLayout(mContext);
        linearLayout2.setLayoutParams(layoutParams2);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setPadding(0, 20, 0, 80);

        LinearLayout linearLayout3 = new LinearLayout(mContext);
        linearLayout3.setLayoutParams(layoutParams1);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setGravity(Gravity.CENTER_HORIZONTAL);


        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);

        View view = new View(mContext);
        view.setLayoutParams(layoutParams4);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGray17));

        linearLayout.addView(linearLayout3);

        // A name matching none of the three leaves the icon without a background.
        if(name.equalsIgnoreCase("Work History"))
            imageView.setBackgroundResource(R.mipmap.profile_work_history_icon);
        else if(name.equalsIgnoreCase("Skills"))
            imageView.setBackgroundResource(R.mipmap.skills_small_icon);

        if(name.equalsIgnoreCase("Education"))
            imageView.setBackgroundResource(R.mipmap.education_small_icon);

        linearLayout3.addView(imageView);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(layoutParams);
        setTypeface(textView, mContext.getString(R.string.font_helvetica_neue));
        textView.setText(name);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_dark_slate_gray));
        textView.setTextSize(15);
        linearLayout2.addView(textView);
        linearLayout3.addView(view);

        TextView textView1;
        TextView textView3;
        TextView textView2;
        for(int index = 0; index < objects.size(); index++) {
            String jobTitle = "";
            String compName = "";
            String[] resposibles = null;
            String endDate = "";
            String startDate = "";

            // Work History supplies title, company, responsibilities and both dates. Skills
            // supplies only a title and sub-skills. Education supplies title, institute and dates
            // but no bullet list.
            if(name.equalsIgnoreCase("Work History")) {
                WorkHistoryVO workHistoryVO = (WorkHistoryVO) objects.get(index);
                jobTitle = workHistoryVO.getJobTitle();
                compName = workHistoryVO.getCompnayName();
                resposibles = workHistoryVO.getResponsiblities();
                // A null end date becomes an empty string, which the date label later shows as the
                // "current" text.
                if(workHistoryVO.getDateTill() != null)
                    endDate = workHistoryVO.getDateTill();
                else
                    endDate = "";
                startDate = workHistoryVO.getFromDate();
            }
            else if(name.equalsIgnoreCase("Skills")) {
                CandidateSkillVO candidateSkillVO = (CandidateSkillVO) objects.get(index);
                jobTitle = candidateSkillVO.getSkilType();
                resposibles = candidateSkillVO.getSubSkillType();
            }
            else if(name.equalsIgnoreCase("Education")) {
                EducationVO educationVO = (EducationVO) objects.get(index);
                jobTitle = educationVO.getQaulification();
                compName = educationVO.getInstituteName();
                endDate = educationVO.getToDate();
                startDate = educationVO.getFromDate();
            }
            // An item is drawn only if it has bullet lines or a non-empty end date. A skill with
            // no sub-skills, an education entry with an empty end date, or an ongoing job without
            // responsibilities is skipped, though totalIds still advances.
            if((resposibles != null && resposibles.length > 0) || (!endDate.equalsIgnoreCase(""))) {
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                relativeLayout.setLayoutParams(layoutParams5);
                relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

                textView1 = new TextView(mContext);
                textView1.setText(jobTitle);
                textView1.setIncludeFontPadding(false);
                // Skill titles use the regular font and the edit-text color; other titles use the
                // light font and dark slate gray.
                if(name.equalsIgnoreCase("Skills")) {
                    setTypeface(textView1, mContext.getString(R.string.font_helvetica_neue));
                    textView1.setTextColor(ContextCompat.getColor(mContext, R.color.color_edittext_text));
                }
                else {
                    setTypeface(textView1, mContext.getString(R.string.font_helvetica_neue_light));
                    textView1.setTextColor(ContextCompat.getColor(mContext, R.color.color_dark_slate_gray));
                }
                textView1.setTextSize(13);

                // The date label is right-aligned and reads "start - end", such as "2019 - 2021".
                // An empty end date gives "2019 - " followed by the current-string resource.
                if(!startDate.equalsIgnoreCase("")) {
                    textView2 = new TextView(mContext);

                    setTypeface(textView2, mContext.getString(R.string.font_helvetica_neue_light));
                    textView2.setTextColor(ContextCompat.getColor(mContext, R.color.color_emp_edittext_color));
                    textView2.setLayoutParams(layoutParams3);
                    textView2.setTextSize(10);
                    textView2.setId(totalIds);
                    textView2.setGravity(Gravity.CENTER_VERTICAL);

                    if(endDate.equalsIgnoreCase(""))
                        textView2.setText(startDate + " - " + getString(R.string.current));
                    else
                        textView2.setText(startDate + " - " + endDate);

                    // Placing the title LEFT_OF the date's id makes a long title wrap before the
                    // date instead of running under it.
                    layoutParams7.addRule(RelativeLayout.LEFT_OF, textView2.getId());
                    relativeLayout.addView(textView2);
                }

                textView1.setLayoutParams(layoutParams7);
                relativeLayout.addView(textView1);
                linearLayout2.addView(relativeLayout);

                // The company or institute line goes below the title only when non-empty.
                if (!compName.equalsIgnoreCase("")) {
                    textView3 = new TextView(mContext);
                    textView3.setLayoutParams(layoutParams);
                    setTypeface(textView3, mContext.getString(R.string.font_helvetica_neue_light));
                    textView3.setText(compName);
                    textView3.setIncludeFontPadding(false);
                    textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray2));
                    textView3.setTextSize(12);
                    linearLayout2.addView(textView3);
                }

                LinearLayout linearLayout1 = new LinearLayout(mContext);
                linearLayout1.setLayoutParams(txtLayoutParams);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);

                // One single-line bullet row is drawn per entry in a separate indented column
                // below the item.
                if (resposibles != null) {
                    TextView bulletTextView;
                    for (int j = 0; j < resposibles.length; j++) {
                        bulletTextView = new TextView(mContext);
                        bulletTextView.setLayoutParams(layoutParams);
                        setTypeface(bulletTextView, mContext.getString(R.string.font_helvetica_neue_light));
                        bulletTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grey_bullet, 0, 0, 0);

                        bulletTextView.setCompoundDrawablePadding(12);
                        bulletTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark));
                        bulletTextView.setTextSize(11);
                        bulletTextView.setSingleLine(true);
                        // Strips array punctuation left in each entry. A first entry ["Led team"
                        // becomes Led team, and a later entry Sales"] becomes Sales.
                        if (j == 0) {
                            bulletTextView.setText(resposibles[j].replace("[\"", "").replace("\"", "").replace("\"]",""));
                        } else if (j < resposibles.length) {
                            bulletTextView.setText(resposibles[j].replace("\"]", "").replace("\"", ""));
                        } else {
                            bulletTextView.setText(resposibles[j].replace("\"", ""));
                        }
                        linearLayout1.addView(bulletTextView);
                    }

                    linearLayout2.addView(linearLayout1);
                }
            }

           // Advances once per item, drawn or not, so every date label in this fragment gets its
           // own id.
           totalIds++;
        }

        // Each call adds a new row and nothing here clears layoutWorkHistory, which is why the
        // card is filled only on first load.
        linearLayout.addView(linearLayout2);
        layoutWorkHistory.addView(linearLayout);
    }

    /**
     * Type 1 gives a Cancel positive button and a Call negative button that dismisses and dials.
     * Any other type gives a single OK button. The dialog cannot be dismissed by back or outside
     * touch.
     */
    private void showCallAlertDialog(String message, String title, final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String positiveButtonText = "";
        if(type == 1)
            positiveButtonText = mContext.getString(R.string.cancel);
        else
            positiveButtonText = mContext.getString(R.string.ok);

        builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        if (type == 1) {
            builder.setNegativeButton(mContext.getString(R.string.call), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    doCall();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-applies the purchase-dependent email and call icons through the static views. It does
     * nothing until a candidate with response status "1" has been shown, and it does not check the
     * phone, so the call icon turns to the active image whenever the purchase flag is true.
     */
    public static void allowCallEmail() {
        if(!responseCode.equalsIgnoreCase("")) {
            if (responseCode.equalsIgnoreCase("1")) {
                if (!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                    imgViewEmail.setImageResource(R.mipmap.grey_resuecard_email_icon);
                } else {
                    imgViewEmail.setImageResource(R.mipmap.resuecard_email_icon);
                }
                if (!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                    imgViewCall.setImageResource(R.mipmap.resuecard_phone_grey_icon);
                }
                else {
                    imgViewCall.setImageResource(R.mipmap.resuecard_phone_icon);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentVisible = true;
    }

    @Override
    public void onStop() {
        // Clears the touch block set when a request starts, in case the card stops before
        // onResponse runs.
        super.onStop();
        isFragmentVisible = false;
        allowToTouchViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events. Back
        // is handled on key-up through goToBackForEmp and consumed; other keys fall through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            goToBackForEmp();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }
}
