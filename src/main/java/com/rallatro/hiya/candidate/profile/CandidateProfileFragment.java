/*
 * Shows a job candidate's profile card, either as the candidate's own editable card or, when the
 * isFromEditResucard argument is true, as a read-only card seen from the employer side.
 * onCreateView finds the views, fills the header from static caches, then starts one background
 * thread per HTTP request. onResponse tells the replies apart by request code, parses the JSON on
 * the calling thread and posts the view work through handler. Static fields keep skills, summary,
 * location and video availability between instances, and expose the picture views to static
 * helpers. The summary is edited in place and saved when a touch or a newline ends editing, and
 * interrupted video uploads restart once the video status reply arrives.
 */
package com.rallatro.hiya.candidate.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.aws.UploadVideo;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.candidate.resucard.AddToSkillFromProfileFragment;
import com.rallatro.hiya.candidate.resucard.EditResucardFragment;
import com.rallatro.hiya.candidate.shortlist.ShortlistManageFragment;
import com.rallatro.hiya.candidate.shortlist.ShortlistRequestFragment;
import com.rallatro.hiya.event.helper.GetProfileData;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.interview.VideoInterviewFragment;
import com.rallatro.hiya.models.CandidateEducationVO;
import com.rallatro.hiya.models.CandidateJobHistoryVO;
import com.rallatro.hiya.models.CandidateProfileVO;
import com.rallatro.hiya.models.CandidateShortlistHandler;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.models.CandidateSkillsVO;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.DownloadManager;
import com.rallatro.hiya.videoview.VideoViewFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that a touch anywhere on layoutParent can end summary editing and
 * save the summary; clicks are routed through the onClick override, which hands unhandled ids on
 * to the base class.
 */
public class CandidateProfileFragment extends BaseFragment implements
        View.OnTouchListener {

    /**
     * The request codes 200 to 206 must stay distinct from each other and from the other codes
     * that onResponse also handles: the literal 28, CHANGE_IMAGE (105) and GET_TIMESTAMP (505).
     */
    private final int GET_JOB_DETAILS = 200;
    /**
     * Question number of the most recent restarted upload: 0 for the intro video and 1 to 5 for
     * interview questions. It is set just before each UploadVideo is built in
     * startReuploadingVideoIfCanceled, so after that call it holds the last number handled.
     */
    int quesCode;
    private final int GET_JOB_SKILLS = 201;
    private final int GET_EDUCATION_DATA = 202;
    private final int JOB_SEEKING_SAMMRY = 203;
    private final int GET_USER_VIDEO = 204;
    private final int GET_USER_PREF = 205;
    private final int GET_SHORTLISTED_DETAILS = 206;
    /**
     * Set true in init only when the isFromEditResucard argument is true. setListener then leaves
     * the summary and picture without listeners, takeVideoAction goes straight to playback, and
     * the value is passed on to VideoInterviewFragment.
     */
    private boolean isShowAsEmployer;
    /**
     * Filled from the show_profile_picture field of the preferences reply; in the employer view a
     * value of "0" replaces the picture with the default avatar.
     */
    public static String showProfilePic = "";
    private View rootView;
    private EventBus bus = EventBus.getDefault();
    /**
     * Static so that the static setCandidateProfilePic overloads can reach it. It points at the
     * picture view of the most recently created instance, because init reassigns it on every
     * onCreateView.
     */
    public static ImageView imgProfilePic;
    private TextView txtCandidateName, txtJobTitle, txtLocation, txtSkill1,
            txtSkill2, txtSkill3, txtWorkHistory, txtSkills, txtEducation,
            txtPositionalSkill, txtComputerSkill;
    private EditText edtTxtSummary;
    private Button btnForVideo, btnForInterview;
    private LinearLayout linearLayoutForFlow, layoutWorkHistory,
            layoutWorkHistoryParent, layoutPositionalSkill, layoutComputerSkill,
            layoutEducation, layoutEducationParent, layoutSkills, layoutParent;
    /**
     * True from a tap on the summary until a touch on layoutParent or a typed newline ends
     * editing. onTouch saves only while it is true and resets it first, so one editing session
     * leads to one save request from onTouch.
     */
    private boolean isFocused = false;
    /**
     * Static so that the static changeProfilePicDot can change the status dot from outside an
     * instance; init reassigns it on each view creation.
     */
    public static ImageView imgProfilePicDot;
    /**
     * The two availability flags outlive the view, so setData() can choose the button labels
     * before the video reply arrives. isFragmentVisible is true only between onResume and onPause.
     */
    public static boolean isIntroVideoAvailable, isInterviewVideoAvailable,isFragmentVisible;
    /*********************
     * Edit resu card objects
     *********************/
    private ArrayList<CandidateJobHistoryVO> listJobHistory;
    /**
     * Built fresh by the skills reply and then read on the main thread by setSkillsData; it stays
     * null until that reply arrives.
     */
    private CandidateSkillsVO candidateSkills;
    /**
     * Replaced with a new list by each education reply before setEducationData runs on the main
     * thread.
     */
    private ArrayList<CandidateEducationVO> listEducation;
    /**
     * Taken from the profile object's photo in setData(CandidateProfileVO).
     */
    private String profilePicUrl = "";
    private String lastImageUrl = "";
    /**
     * Holds the latest reminder dialog so that its OK button can dismiss it; each call to
     * showDialogForVideoRemainder builds a new one.
     */
    private Dialog dialogVideoRemainder;
    /**
     * Both counts are rebuilt by countPendingCandidateOfShortlisted or zeroed by a status-0
     * shortlist reply. onClick reads them to decide where the toolbar's right button leads.
     */
    private int countTotalShortlistCandidate = 0,
            countPendingCandidateOfShortlisted = 0;
    /**
     * Static so that setData() can show the top three skills as soon as the view is rebuilt,
     * before a fresh profile object arrives; setData(CandidateProfileVO) overwrites them.
     */
    public static String skill1 = "", skill2 = "", skill3 = "";
    /**
     * The last local video file handed to UploadVideo by startReuploadingVideoIfCanceled.
     */
    File file = null;
    /**
     * Reset in init and set by takeVideoAction, so repeated taps on the record button commit at
     * most one VideoIntroFragment per view creation.
     */
    public static boolean isOnClicked = false;
    private final String TAG = "CandProfileFragment";
    /**
     * Holds the summary wrapped in double quotes when it comes from a profile object; setData()
     * turns a value made of only two quote marks into an empty string.
     */
    public static String candidateSummary = "";
    /**
     * Copied from the profile object in setData(CandidateProfileVO) and shown again by setData()
     * when the view is rebuilt.
     */
    public static String candidateLocation = "";
    /**
     * Keeps the context in mContext, which init, the view builders and every request method use
     * for resources and URLs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * The order matters: init must run first, because it finds the views that setData, the drawer
     * setup, the typefaces and the listeners all use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_candidate_profile,
                container, false);
        init();
        setData();
        initCandidateDrawer();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        // Cleared on each view creation so that the record-intro button works once again after
        // returning to this card.
        isOnClicked = false;
        // Registration here pairs with the unregister in onDestroy; while it is registered,
        // onEvent(CandidateProfileVO) receives profile objects posted on the default bus.
        bus.register(this);
        BaseActivity.lastMenuBtnSelectedId = R.id.btnResuCard;
        showActionBar(rootView);
        showHideLeftNotification(getTotalLeftNotification());
        showHideToolbarRightButton(1, 0);
        setListernerForRight(false);
        showMenuButton();
        setTitle(getString(R.string.resu_card));
        hideKeyboard();
        // Adjust-pan keeps the window size fixed and pans the content so that the focused summary
        // field stays visible above the keyboard.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Posted only after registration on the same bus, so any CandidateProfileVO posted in
        // answer can already reach onEvent.
        GetProfileData getProfileData = new GetProfileData();
        bus.post(getProfileData);

        // The lookups must finish before the argument check below and before the request methods,
        // whose replies write into these views.
        imgProfilePicDot = (ImageView) rootView
                .findViewById(R.id.imgProfilePicDot);
        imgProfilePic = rootView.findViewById(R.id.imgProfilePic);
        txtCandidateName = (TextView) rootView
                .findViewById(R.id.txtCandidateName);
        txtJobTitle = (TextView) rootView.findViewById(R.id.txtJobTitle);
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        txtSkill1 = (TextView) rootView.findViewById(R.id.txtSkill1);
        txtSkill2 = (TextView) rootView.findViewById(R.id.txtSkill2);
        txtSkill3 = (TextView) rootView.findViewById(R.id.txtSkill3);
        txtPositionalSkill = (TextView) rootView
                .findViewById(R.id.txtPositionalSkill);
        txtComputerSkill = (TextView) rootView
                .findViewById(R.id.txtComputerSkill);
        txtWorkHistory = (TextView) rootView.findViewById(R.id.txtWorkHistory);
        txtSkills = (TextView) rootView.findViewById(R.id.txtSkills);
        txtEducation = (TextView) rootView.findViewById(R.id.txtEducation);
        edtTxtSummary = (EditText) rootView.findViewById(R.id.edtTxtSummary);
        btnForVideo = (Button) rootView.findViewById(R.id.btnForVideo);
        btnForInterview = (Button) rootView.findViewById(R.id.btnForInterview);
        linearLayoutForFlow = (LinearLayout) rootView
                .findViewById(R.id.linearLayoutForFlow);
        layoutWorkHistory = (LinearLayout) rootView
                .findViewById(R.id.layoutWorkHistory);
        layoutWorkHistoryParent = (LinearLayout) rootView
                .findViewById(R.id.layoutWorkHistoryParent);
        layoutPositionalSkill = (LinearLayout) rootView
                .findViewById(R.id.layoutPositionalSkill);
        layoutComputerSkill = (LinearLayout) rootView
                .findViewById(R.id.layoutComputerSkill);
        layoutEducation = (LinearLayout) rootView
                .findViewById(R.id.layoutEducation);
        layoutEducationParent = (LinearLayout) rootView
                .findViewById(R.id.layoutEducationParent);
        layoutSkills = (LinearLayout) rootView.findViewById(R.id.layoutSkills);
        layoutParent = (LinearLayout) rootView.findViewById(R.id.layoutParent);

        // Employer view: the toolbar shows back text instead of the menu, the badge and right
        // button are hidden, and the summary becomes a gray quoted line built from the stored job
        // title.
        if (getArguments() != null)
            if (getArguments().getBoolean("isFromEditResucard")) {
                isShowAsEmployer = true;
                showToolbarBackText(true);
                hideMenuButton();
                setTitle(getString(R.string.candidate_card));
                showHideLeftNotification(0);
                showHideToolbarRightButton(0, 0);
                edtTxtSummary.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                // With a stored job title of Barista the text reads as a double quote, Barista, a
                // space, the looking_for_new string and a closing double quote.
                String text="\"" + SharedPreferenceUtil.getString("jobTitle", "")
                        + " " +getString(R.string.looking_for_new)+"\"";
                edtTxtSummary.setText(text);
            }

        // Adds the placeholder Add skill rows shown until the skills reply arrives; setSkillsData
        // removes them before it fills the lists.
        initSkillDataUI();
        // Each request runs on its own thread, so the replies can arrive in any order; onResponse
        // handles each one by its request code alone.
        sendRequestForGetShortlistedDetails();
        sendRequestForGetUserPref();
        sendRequestForUserVideos();
        sendRequestForGetJobDetails();
        sendRequestForGetSkills();
        sendRequestForGetEducationData();
        // When no candidate is logged in, the header is filled straight from the shared profile
        // instance instead of waiting for a bus event.
        if (!BaseActivity.isCandateLoggedIn)
            setData(CandidateProfileVO.getInstance());

        // Runs after the data requests; it may start a set_profile request whose reply is handled
        // under code 28.
        sendImageToServerIfFailed();
    }

    // Re-sends the stored profile image name when it belongs to this user but differs from the cached picture URL
    private void sendImageToServerIfFailed() {
        // Nothing is re-sent when no image name is stored.
        if (!SharedPreferenceUtil.getString("candidateimagename", "")
                .equalsIgnoreCase("")) {
            // The last slash-separated segment of the stored picture URL is taken as its file name
            // and compared with the stored image name.
            String[] bitmapUrl = SharedPreferenceUtil.getString(
                    "candidatePic", "").split("/");
            String imageName = SharedPreferenceUtil.getString(
                    "candidateimagename", "");
            // The second underscore-separated part must equal the stored user id; for an example
            // name a_42_b.jpg the parts are a, 42 and b.jpg, so it matches user id 42. A name with
            // no underscore leaves subString empty.
            String[] array = imageName.split("_");
            String subString = "";
            if (array.length > 1)
                subString = array[1];
            String loggedInCandidateId = SharedPreferenceUtil.getString(
                    "userId", "");
            // String.split drops trailing empty strings, so an empty stored URL still gives one
            // empty element; only a URL made of nothing but slashes yields an empty array and
            // reaches the else branch.
            if (bitmapUrl.length > 0) {
                String lastImageNameFromBitmap = bitmapUrl[bitmapUrl.length - 1];
                if (subString.equalsIgnoreCase(loggedInCandidateId)
                        && !lastImageNameFromBitmap
                        .equalsIgnoreCase(imageName)) {
                    sendRequestForChangeImage();
                }
            } else {
                if (subString.equalsIgnoreCase(loggedInCandidateId)
                        && !"".equalsIgnoreCase(imageName)) {
                    sendRequestForChangeImage();
                }
            }
        }
    }

    /**
     * Every text view uses the regular font, except the summary, which uses the italic one.
     */
    private void setTypeface() {
        setTypeface(txtCandidateName, getString(R.string.font_helvetica_neue));
        setTypeface(txtJobTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtLocation, getString(R.string.font_helvetica_neue));
        setTypeface(txtSkill1, getString(R.string.font_helvetica_neue));
        setTypeface(txtSkill2, getString(R.string.font_helvetica_neue));
        setTypeface(txtSkill3, getString(R.string.font_helvetica_neue));
        setTypeface(edtTxtSummary,
                getString(R.string.font_helvetica_neue_italic));
        setTypeface(txtWorkHistory, getString(R.string.font_helvetica_neue));
        setTypeface(txtSkills, getString(R.string.font_helvetica_neue));
        setTypeface(txtEducation, getString(R.string.font_helvetica_neue));
        setTypeface(txtPositionalSkill, getString(R.string.font_helvetica_neue));
        setTypeface(txtComputerSkill, getString(R.string.font_helvetica_neue));
        setTypeface(btnForVideo, getString(R.string.font_helvetica_neue));
        setTypeface(btnForInterview, getString(R.string.font_helvetica_neue));
    }

    /**
     * In the employer view the summary and picture get no listeners, which keeps them read-only,
     * while both video buttons and the touch-to-finish listener are set in either mode.
     */
    private void setListener() {
        if (!isShowAsEmployer) {
            edtTxtSummary.setOnClickListener(this);
            edtTxtSummary.addTextChangedListener(textWatcher);
            imgProfilePic.setOnClickListener(this);
        }
        btnForVideo.setOnClickListener(this);
        layoutParent.setOnTouchListener(this);
        btnForVideo.setOnClickListener(this);
        btnForInterview.setOnClickListener(this);
    }

    /**
     * EventBus calls onEvent on the posting thread, and setData changes views, so a profile object
     * has to be posted from the main thread.
     */
    public void onEvent(CandidateProfileVO candidateProfileVO) {
        setData(candidateProfileVO);
    }

    /**
     * Refills the card from static caches and BaseActivity fields, so a rebuilt view shows the
     * last known values before any reply arrives; any exception is printed and stops the rest of
     * the filling.
     */
    private void setData() {
        try {
            changeProfilePicDot(BaseActivity.jobSeekingStatus);
            // The name is set only when both the first and the last name are non-empty. In the
            // employer view the last name is cut to its initial, so Ana and Lopez become Ana L.
            if (!BaseActivity.candidateFirstName.equals("")
                    && !BaseActivity.candidateLastName.equals(""))
                if (getArguments() != null
                        && getArguments().getBoolean("isFromEditResucard")) {
                    txtCandidateName.setText(BaseActivity.candidateFirstName
                            + " "
                            + BaseActivity.candidateLastName.toCharArray()[0]
                            + ".");
                } else
                    txtCandidateName.setText(BaseActivity.candidateFirstName
                            + " " + BaseActivity.candidateLastName);

            txtJobTitle.setText(SharedPreferenceUtil.getString(
                    "jobTitle", ""));

            txtLocation.setText(candidateLocation);
            // Only the employer view takes the picture bitmap from BaseActivity here; the own view
            // gets its picture elsewhere.
            if (getArguments() != null) {
                if (getArguments().getBoolean("isFromEditResucard")) {
                    Bitmap bitmap = BaseActivity.getProfilePicForDisplay();
                    imgProfilePic.setImageBitmap(bitmap);
                }
            }
            if (getArguments() != null
                    && getArguments().getBoolean("isFromEditResucard")) {
                // In the employer view an empty cached summary shows the generated job-title line,
                // and a cached one is shown in the normal text color.
                if (candidateSummary.equals("")) {
                    String text = "\""
                            + SharedPreferenceUtil.getString(
                            "jobTitle", "") + " " + getString(R.string.looking_for_new) +
                            "\"";
                    edtTxtSummary.setText(text);
                } else {
                    edtTxtSummary.setTextColor(ContextCompat.getColor(mContext, R.color.color_edittext_text));
                    edtTxtSummary.setText(candidateSummary);
                }
            } else {
                edtTxtSummary.setTextColor(ContextCompat.getColor(mContext, R.color.color_edittext_text));
                // A profile object with an empty summary makes setData(CandidateProfileVO) store
                // two bare quote marks, so this shows an empty field instead.
                if (candidateSummary.equals("\"\""))
                    candidateSummary = "";
                edtTxtSummary.setText(candidateSummary);
            }


            txtSkill1.setText(skill1);
            txtSkill2.setText(skill2);
            txtSkill3.setText(skill3);

            // No arguments means the candidate's own card, whose labels follow the availability
            // flags; with any arguments both buttons offer playback.
            if (getArguments() == null) {
                if (isIntroVideoAvailable)
                    btnForVideo.setText(getString(R.string.watch_my_intro));
                else
                    btnForVideo.setText(getString(R.string.record_introduction));
                if (isInterviewVideoAvailable)
                    btnForInterview
                            .setText(getString(R.string.watch_my_interview));
                else
                    btnForInterview.setText(getString(R.string.record_interview));
            } else {
                btnForVideo.setText(getString(R.string.watch_my_intro));
                btnForInterview.setText(getString(R.string.watch_my_interview));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the static caches (location, summary, skills) as well as the views, so that later
     * calls to setData() show these values.
     */
    private void setData(CandidateProfileVO candidateProfileVO) {
        Log.e("set data", "ok");
        changeProfilePicDot(candidateProfileVO.getJob_seeking_status());
        String firstName = candidateProfileVO.getFirst_name();
        String lastName = candidateProfileVO.getLast_name();
        // The employer-view name takes the first character of the last name, so that branch needs
        // a non-empty last name.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isFromEditResucard"))
                txtCandidateName.setText(firstName + " "
                        + lastName.toCharArray()[0] + ".");
            else
                txtCandidateName.setText(firstName + " " + lastName);
        } else {
            txtCandidateName.setText(firstName + " " + lastName);
        }

        txtJobTitle.setText(SharedPreferenceUtil.getString(
                "jobTitle", ""));

        candidateLocation = candidateProfileVO.getLocation();

        txtLocation.setText(candidateLocation);
        // The string null marks a missing summary; it and the employer view both show the hint.
        // Otherwise the summary is stored quoted, so Open to work is shown with double quotes
        // around it.
        if (candidateProfileVO.getJob_seeking_summary().equals("null") || isShowAsEmployer) {
            edtTxtSummary.setHint(getString(R.string.add_your_job));
        } else {
            candidateSummary = "\"" + candidateProfileVO.getJob_seeking_summary() + "\"";
            edtTxtSummary.setTextColor(ContextCompat.getColor(mContext, R.color.color_edittext_text));
            edtTxtSummary.setText(candidateSummary);
        }
        skill1 = candidateProfileVO.getTop_skill1_name();
        skill2 = candidateProfileVO.getTop_skill2_name();
        skill3 = candidateProfileVO.getTop_skill3_name();
        txtSkill1.setText(skill1);
        txtSkill2.setText(skill2);
        txtSkill3.setText(skill3);
        // Kept in profilePicUrl; this method does not load the picture.
        profilePicUrl = candidateProfileVO.getPhoto();
    }

    /**
     * Loads the photo into the shared picture view with the round transform; the context argument
     * supplies the avatar drawable that the transform and the placeholder use.
     */
    public static void setCandidateProfilePic(Context context, String photoPath) {

        Picasso.with(CandidateProfileFragment.context)
                .load(photoPath)
                .transform(
                        new RoundImageWithoutBorder(0, ContextCompat.getDrawable(context, R.mipmap.signup_avatar), 0, false))
                .placeholder(R.mipmap.signup_avatar).into(imgProfilePic);

    }

    /**
     * Sets the bitmap directly, with no round transform and no placeholder.
     */
    public static void setCandidateProfilePic(Bitmap photo) {
        imgProfilePic.setImageBitmap(photo);

    }

    /**
     * Status 1 shows the green dot, 2 the orange one and 3 the red one; any other value leaves the
     * current dot. A null status throws on equals and is caught, leaving the dot unchanged.
     */
    public static void changeProfilePicDot(String jobSeekingStatus) {
        try {
            if (!jobSeekingStatus.equals("null") && jobSeekingStatus != null)
                if (jobSeekingStatus.equals("1"))
                    imgProfilePicDot
                            .setImageResource(R.mipmap.profile_avtar_greendot);
                else if (jobSeekingStatus.equals("2"))
                    imgProfilePicDot
                            .setImageResource(R.mipmap.profile_avtar_orangedot);
                else if (jobSeekingStatus.equals("3"))
                    imgProfilePicDot
                            .setImageResource(R.mipmap.profile_avtar_redndot);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Margins are raw pixels, not dp, in the order left, top, right, bottom, so
     * getMarginParams(0, 25, 0, 0) gives 25 px on top.
     */
    private LinearLayout.LayoutParams getMarginParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    /**
     * Builds one block per job: a row with the role title on the left and the date on the right,
     * the company below it, then one bulleted line per responsibility, all appended to
     * layoutWorkHistory in list order.
     */
    private void setWorkHistoryData() {
        // Only the employer view hides the whole work-history section when the list is empty; the
        // own view keeps its heading.
        if (getArguments() != null)
            if (getArguments().getBoolean("isFromEditResucard"))
                if (listJobHistory.size() < 1 || listJobHistory.size() < 1)
                    layoutWorkHistoryParent.setVisibility(View.GONE);
        try {
            // Counts jobs from 1 so that each date view gets an id of 1, 2, 3 and so on; each id
            // only has to be unique inside its own row.
            int plus = 0;
            for (CandidateJobHistoryVO candidateJobHistoryVO : listJobHistory) {
                plus++;
                // The date aligns to the parent's right edge, and the title, placed left of it,
                // takes the remaining width.
                RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                // Raw pixel margin of 25 above each job row separates consecutive jobs.
                relativeLayout.setLayoutParams(getMarginParams(0, 25, 0, 0));
                relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

                RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                TextView txtViewRoleTitle = new TextView(mContext);
                txtViewRoleTitle.setText(candidateJobHistoryVO.getRole_title());
                txtViewRoleTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                setTypeface(txtViewRoleTitle,
                        getString(R.string.font_helvetica_neue_light));
                // setTextSize with a plain number uses sp units, so 13, 10, 12 and 11 follow the
                // user's font scale.
                txtViewRoleTitle.setTextSize(13);
                txtViewRoleTitle.setIncludeFontPadding(false);

                TextView txtViewDate = new TextView(mContext);
                txtViewDate.setPadding(0, 4, 0, 0);
                txtViewDate.setText(candidateJobHistoryVO.getFormattedDate());
                txtViewDate.setTextSize(10);
                txtViewDate.setGravity(Gravity.CENTER_VERTICAL);
                txtViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray3));
                txtViewDate.setIncludeFontPadding(false);
                setTypeface(txtViewDate,
                        getString(R.string.font_helvetica_neue_light));
                txtViewDate.setLayoutParams(paramsDate);
                // The id has to be set before the LEFT_OF rule below reads it, or the title would
                // not know which view to stay left of.
                txtViewDate.setId(plus);

                // Keeps a long title from running under the date by ending it 4 px before the date
                // view.
                paramsTitle.addRule(RelativeLayout.LEFT_OF, txtViewDate.getId());
                paramsTitle.setMarginEnd(4);
                txtViewRoleTitle.setLayoutParams(paramsTitle);

                relativeLayout.addView(txtViewRoleTitle);
                relativeLayout.addView(txtViewDate);

                layoutWorkHistory.addView(relativeLayout);

                // The company line is added directly to layoutWorkHistory, below the row, so it
                // spans the full width.
                TextView txtViewRoleName = new TextView(mContext);
                txtViewRoleName.setText(candidateJobHistoryVO.getCompany());
                txtViewRoleName.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray2));
                setTypeface(txtViewRoleName,
                        getString(R.string.font_helvetica_neue_light));
                txtViewRoleName.setTextSize(12);
                layoutWorkHistory.addView(txtViewRoleName);

                ArrayList<String> arrayListResponsibility = candidateJobHistoryVO
                        .getResponsibility();

                // Each responsibility is indented 28 px and drawn with a grey bullet 12 px before
                // the text.
                for (int j = 0; j < arrayListResponsibility.size(); j++) {
                    TextView txtViewDesc = new TextView(mContext);
                    txtViewDesc.setLayoutParams(getMarginParams(28, 0, 0, 0));
                    txtViewDesc.setText(arrayListResponsibility.get(j));
                    txtViewDesc.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.grey_bullet, 0, 0, 0);
                    txtViewDesc.setCompoundDrawablePadding(12);
                    txtViewDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark));
                    txtViewDesc.setTextSize(11);
                    setTypeface(txtViewDesc,
                            getString(R.string.font_helvetica_neue_light));
                    layoutWorkHistory.addView(txtViewDesc);
                }
            }
        } catch (Exception e) {
            Log.e("Work hitory data error", e.toString());
        }
    }

    /**
     * Adds one blue Add skill row to each skill list as a placeholder; these rows have no click
     * listener and are removed by setSkillsData.
     */
    private void initSkillDataUI() {
        TextView txtViewAddSkill = new TextView(mContext);
        txtViewAddSkill.setText("Add skill");
        txtViewAddSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
        txtViewAddSkill.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.grey_bullet, 0, 0, 0);
        // getDimension already returns pixels, so the pixel unit keeps the size from being scaled
        // a second time.
        txtViewAddSkill.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(
                        R.dimen.candidate_profile_frag_title2_text));
        txtViewAddSkill.setCompoundDrawablePadding(10);
        layoutPositionalSkill.addView(txtViewAddSkill);

        txtViewAddSkill = new TextView(mContext);
        txtViewAddSkill.setText("Add skill");
        txtViewAddSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
        txtViewAddSkill.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.grey_bullet, 0, 0, 0);
        txtViewAddSkill.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(
                        R.dimen.candidate_profile_frag_title2_text));
        txtViewAddSkill.setCompoundDrawablePadding(10);
        layoutComputerSkill.addView(txtViewAddSkill);
    }

    /**
     * Fills the positional and computer skill lists from candidateSkills. On the own card each
     * list ends in a clickable Add skill row that opens AddToSkillFromProfileFragment; it must run
     * on the main thread after candidateSkills is set.
     */
    private void setSkillsData() {
        ArrayList<String> arrayListSkills1 = candidateSkills
                .getPositionalSkillList();
        ArrayList<String> arrayListSkills2 = candidateSkills
                .getComputerSkillList();
        // Only the employer view hides the skills section, and only when both lists are empty.
        if (getArguments() != null)
            if (getArguments().getBoolean("isFromEditResucard")) {
                if (arrayListSkills1.size() < 1 && arrayListSkills2.size() < 1)
                    layoutSkills.setVisibility(View.GONE);
            }

        // Removing all views clears the placeholders from initSkillDataUI and any rows from an
        // earlier call, so the lists are never shown twice.
        layoutPositionalSkill.removeAllViews();
        layoutComputerSkill.removeAllViews();
        try {
            for (int i = 0; i < arrayListSkills1.size(); i++) {
                TextView txtViewSkill = new TextView(mContext);
                txtViewSkill.setText(arrayListSkills1.get(i));
                txtViewSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark));
                txtViewSkill.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.grey_bullet, 0, 0, 0);
                txtViewSkill.setCompoundDrawablePadding(12);
                setTypeface(txtViewSkill,
                        getString(R.string.font_helvetica_neue_light));
                txtViewSkill.setTextSize(11);
                layoutPositionalSkill.addView(txtViewSkill);
            }

            // No arguments means the candidate's own card, the only case that offers adding a
            // skill.
            if (getArguments() == null) {
                TextView txtViewAddSkill = new TextView(mContext);
                txtViewAddSkill.setText("Add skill");
                txtViewAddSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue3));
                txtViewAddSkill.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.grey_bullet, 0, 0, 0);
                setTypeface(txtViewAddSkill,
                        getString(R.string.font_helvetica_neue_light));
                txtViewAddSkill.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(
                                R.dimen.candidate_profile_frag_title2_text));
                txtViewAddSkill.setCompoundDrawablePadding(10);

                txtViewAddSkill.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("add skill 1", "ok");
                        AddToSkillFromProfileFragment ascf = new AddToSkillFromProfileFragment();
                        // A fresh transaction is started for each click because a committed
                        // transaction cannot be committed again.
                        fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.setCustomAnimations(
                                R.anim.push_bottom_in, R.anim.push_bottom_out);
                        fragmentTransaction.replace(R.id.container, ascf);
                        fragmentTransaction.commit();

                    }
                });
                layoutPositionalSkill.addView(txtViewAddSkill);
            }

            // Computer skills follow the same pattern as the positional skills above, in their own
            // layout.
            for (int i = 0; i < arrayListSkills2.size(); i++) {
                TextView txtViewSkill = new TextView(mContext);
                txtViewSkill.setText(arrayListSkills2.get(i));
                txtViewSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark));
                txtViewSkill.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.grey_bullet, 0, 0, 0);
                txtViewSkill.setCompoundDrawablePadding(12);
                setTypeface(txtViewSkill,
                        getString(R.string.font_helvetica_neue_light));
                txtViewSkill.setTextSize(11);
                layoutComputerSkill.addView(txtViewSkill);
            }

            if (getArguments() == null) {
                TextView txtViewAddSkill = new TextView(mContext);
                txtViewAddSkill.setText("Add skill");
                txtViewAddSkill.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue3));
                txtViewAddSkill.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.grey_bullet, 0, 0, 0);
                setTypeface(txtViewAddSkill,
                        getString(R.string.font_helvetica_neue_light));

                txtViewAddSkill.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(
                                R.dimen.candidate_profile_frag_title2_text));
                txtViewAddSkill.setCompoundDrawablePadding(10);

                txtViewAddSkill.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("add skill 2", "ok");
                        AddToSkillFromProfileFragment ascf = new AddToSkillFromProfileFragment();
                        fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.setCustomAnimations(
                                R.anim.push_bottom_in, R.anim.push_bottom_out);
                        fragmentTransaction.replace(R.id.container, ascf);
                        fragmentTransaction.commit();

                    }
                });
                layoutComputerSkill.addView(txtViewAddSkill);
            }
        } catch (Exception e) {
            Log.e("set skills error", e.toString());
        }
    }

    /**
     * Builds one row per education entry, with the qualification level on the left and the date on
     * the right, followed by the institution, appended to layoutEducation in list order.
     */
    private void setEducationData() {
        if (getArguments() != null)
            if (getArguments().getBoolean("isFromEditResucard"))
                if (listEducation.size() < 1)
                    layoutEducationParent.setVisibility(View.GONE);
        try {
            // Unlike work history, the date view gets no id and the degree text gets no LEFT_OF
            // rule, so both sit in the same row by alignment alone.
            for (CandidateEducationVO candidateEducationVO : listEducation) {
                RelativeLayout.LayoutParams paramsDate = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                relativeLayout.setLayoutParams(getMarginParams(0, 25, 0, 0));
                relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

                TextView txtViewDegree = new TextView(mContext);
                txtViewDegree.setText(candidateEducationVO
                        .getQualification_level());
                setTypeface(txtViewDegree,
                        getString(R.string.font_helvetica_neue_light));
                txtViewDegree.setTextColor(ContextCompat.getColor(mContext, R.color.colorBrown));
                txtViewDegree.setIncludeFontPadding(false);
                txtViewDegree.setTextSize(13);

                TextView txtViewDate = new TextView(mContext);
                txtViewDate.setText(candidateEducationVO.getFormattedDate());
                txtViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray3));
                setTypeface(txtViewDate,
                        getString(R.string.font_helvetica_neue_light));
                txtViewDate.setTextSize(10);
                txtViewDate.setGravity(Gravity.CENTER_VERTICAL);
                // The date is pinned to the row's right edge by ALIGN_PARENT_RIGHT.
                txtViewDate.setLayoutParams(paramsDate);

                relativeLayout.addView(txtViewDegree);
                relativeLayout.addView(txtViewDate);

                layoutEducation.addView(relativeLayout);

                TextView uni = new TextView(mContext);
                uni.setText(candidateEducationVO.getInstitution());
                setTypeface(uni, getString(R.string.font_helvetica_neue_light));
                uni.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray2));
                uni.setTextSize(12);
                layoutEducation.addView(uni);
            }
        } catch (Exception e) {
            Log.e("set educatio data error", e.toString());
        }
    }

    /**
     * Every request sends the stored user id and session id as user_id and sessionId to base_url
     * plus the endpoint name, and its request code picks the branch in onResponse.
     */
    private void sendRequestForGetJobDetails() {
        String urlGetJobDetails = mContext
                .getString(R.string.base_url) + "get_user_job_history_ByUserId";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        // The fragment itself is the callback, and the code GET_JOB_DETAILS routes the reply to
        // the work-history branch.
        HttpRequest request = new HttpRequest(urlGetJobDetails, params,
                GET_JOB_DETAILS, this);
        // Started on a plain new thread; onResponse posts all its view work through handler, so it
        // does not rely on running on the main thread.
        new Thread(request).start();
    }

    /**
     * The reply fills the shared shortlist and the toolbar badge count through
     * countPendingCandidateOfShortlisted.
     */
    private void sendRequestForGetShortlistedDetails() {
        String urlGetShortlisted = mContext
                .getString(R.string.base_url) + "company_shortlisted_for_user";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        HttpRequest request = new HttpRequest(urlGetShortlisted, params,
                GET_SHORTLISTED_DETAILS, this);
        new Thread(request).start();
    }

    /**
     * The reply only matters in the employer view, where show_profile_picture can hide the
     * picture.
     */
    private void sendRequestForGetUserPref() {
        String urlGetUserPref = mContext.getString(R.string.base_url)
                + "get_user_preferences";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        HttpRequest request = new HttpRequest(urlGetUserPref, params,
                GET_USER_PREF, this);
        new Thread(request).start();
    }

    private void sendRequstForGetUserVideo() {
        String urlForVideo = mContext.getString(R.string.base_url)
                + "getUserVideo";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        HttpRequest request = new HttpRequest(urlForVideo, params,
                GET_USER_VIDEO, this);
        new Thread(request).start();
    }

    /**
     * The reply may carry position_skill and computer_skill arrays, either of which may be
     * missing.
     */
    private void sendRequestForGetSkills() {
        String urlForSkill = mContext.getString(R.string.base_url)
                + "get_user_Skill";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        HttpRequest request = new HttpRequest(urlForSkill, params,
                GET_JOB_SKILLS, this);
        new Thread(request).start();
    }

    private void sendRequestForGetEducationData() {
        String urlForEducation = mContext.getString(R.string.base_url)
                + "get_EducationDetails_ByUser";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));

        HttpRequest request = new HttpRequest(urlForEducation, params,
                GET_EDUCATION_DATA, this);
        new Thread(request).start();
    }

    /**
     * Sends the summary with every double quote removed, so the shown text with quotes around Open
     * to work is saved as Open to work; the reply is only logged.
     */
    private void sendRequsetForSetSuammry() {
        String urlForJobSeekingSummary = mContext.getString(R.string.base_url)
                + "setjob_seeking_summary";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",
                SharedPreferenceUtil.getString("userId", ""));
        params.put("sessionId",
                SharedPreferenceUtil.getString("sessionId", ""));
        // Reads the field at call time, so callers must put the final text into edtTxtSummary
        // before calling.
        params.put("job_seeking_summary", edtTxtSummary.getText().
                toString().replace("\"", ""));
        HttpRequest request = new HttpRequest(urlForJobSeekingSummary, params,
                JOB_SEEKING_SAMMRY, this);
        new Thread(request).start();
    }

    /**
     * Sends the stored image name as the photo field to set_profile; any exception while building
     * the request is printed and no request starts.
     */
    private void sendRequestForChangeImage() {
        try {
            String urlForChangeImage = mContext.getString(R.string.base_url)
                    + "set_profile";
            HashMap<String, String> params = new HashMap<>();

            params.put("user_id",
                    SharedPreferenceUtil.getString("userId", ""));
            params.put("sessionId",
                    SharedPreferenceUtil.getString("sessionId", ""));
            String imageName = SharedPreferenceUtil.getString(
                    "candidateimagename", "");
            Log.e("candi update profile", imageName);
            params.put("photo",
                    imageName);

            // The literal code 28 routes the reply to the branch that loads the returned photo
            // URL.
            HttpRequest request = new HttpRequest(urlForChangeImage, params,
                    28, this);
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL leaves both pictures as they are; otherwise the same round image goes into this
     * card and into BaseActivity's picture view.
     */
    private void setCandidatePhoto(String imageUrl) {
        if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.with(mContext)
                    .load(imageUrl)
                    .transform(
                            new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0,
                                    false)).placeholder(R.mipmap.signup_avatar)
                    .into(imgProfilePic);
            // A second load for the activity's own picture view, so the two stay in step.
            Picasso.with(mContext)
                    .load(imageUrl)
                    .transform(
                            new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0,
                                    false)).placeholder(R.mipmap.signup_avatar)
                    .into(BaseActivity.imgProfilePic);
        }

    }

    /**
     * A status of 500 or a null result drops the reply without any change; every other reply is
     * matched against the request codes in turn.
     */
    @Override
    public void onResponse(final String result, int requestCode) {

        if (HttpRequest.statusCode == 500)
            return;
        if (result == null)
            return;
        // Picture upload replies are handed to saveUploadedPicUrl unparsed.
        if (requestCode == CHANGE_IMAGE) {
            Log.e("Change image response", result);
            saveUploadedPicUrl(result);
        } else if (requestCode == 28) {
            Log.e("Change image response", result);
            try {
                final JSONObject jsonObject = new JSONObject(result);
                // Glide-free Picasso loads and view changes have to happen on the main thread,
                // hence the post.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            setCandidatePhoto(jsonObject
                                    .getJSONObject("response_dict").getString(
                                            "photo"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_SHORTLISTED_DETAILS) {
            Log.e("Get shortlisted res:", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any other status goes to countPendingCandidateOfShortlisted; a missing
                // response_array there throws and is caught below.
                if (jsonObject.getInt("status") == 0) {
                    countTotalShortlistCandidate = 0;
                    setListernerForRight(true);
                } else
                    countPendingCandidateOfShortlisted(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_JOB_DETAILS) {
            Log.e("Get job details res:", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArrayResponce = jsonObject
                        .getJSONArray("response_array");
                // A new list per reply, so jobs from an earlier reply are not kept in this list.
                listJobHistory = new ArrayList<>();
                for (int i = 0; i < jsonArrayResponce.length(); i++) {
                    CandidateJobHistoryVO candidateJobHistoryVO = new CandidateJobHistoryVO();
                    JSONObject job = jsonArrayResponce.getJSONObject(i);
                    candidateJobHistoryVO.setCompany(job.getString("company"));
                    candidateJobHistoryVO.setRole_title(job
                            .getString("role_title"));
                    candidateJobHistoryVO.setFrom_date(job
                            .getString("from_date"));
                    candidateJobHistoryVO.setTil_date(job
                            .getString("til_date"));
                    JSONArray jsonArrayResponsibility = job
                            .getJSONArray("responsibility");
                    // Each responsibility string is passed to the setter one at a time, so the
                    // job's responsibility list is built up across calls.
                    for (int j = 0; j < jsonArrayResponsibility.length(); j++) {
                        candidateJobHistoryVO
                                .setResponsibility(jsonArrayResponsibility
                                        .getString(j));
                    }
                    listJobHistory.add(candidateJobHistoryVO);

                }
                // Sorts by til_date as text, newest first. Text order matches date order only for
                // fixed-width formats such as year-month-day: 2021-05-01 sorts before 2019-10-01.
                Collections.sort(listJobHistory,
                        new Comparator<CandidateJobHistoryVO>() {

                            @Override
                            public int compare(CandidateJobHistoryVO lhs,
                                               CandidateJobHistoryVO rhs) {
                                return rhs.getTil_date().compareTo(
                                        lhs.getTil_date());
                            }
                        });
                // The sorted list is drawn on the main thread; any exception while drawing is
                // printed.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            setWorkHistoryData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_JOB_SKILLS) {
            try {
                Log.e("Get job skills response", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjskills = jsonObject
                        .getJSONObject("response_dict");
                candidateSkills = new CandidateSkillsVO();

                // The array is also logged as raw text before it is parsed.
                if (jsonObjskills.has("position_skill")) {
                    Log.e("position skill",
                            jsonObjskills.getString("position_skill"));
                    JSONArray jsonArray = jsonObjskills
                            .getJSONArray("position_skill");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        candidateSkills.setPosition_skill(jo
                                .getString("skill_name"));
                    }
                }

                if (jsonObjskills.has("computer_skill")) {
                    Log.e("computer skill",
                            jsonObjskills.getString("computer_skill"));
                    JSONArray jsonArray = jsonObjskills
                            .getJSONArray("computer_skill");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        candidateSkills.setComputer_skill(jo
                                .getString("skill_name"));
                    }
                }

                // No try here; setSkillsData catches its own exceptions.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        setSkillsData();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_EDUCATION_DATA) {
            Log.e("Get job skills response", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArrayResponce = jsonObject
                        .getJSONArray("response_array");
                // A new list per reply; setEducationData then reads it on the main thread.
                listEducation = new ArrayList<>();
                for (int i = 0; i < jsonArrayResponce.length(); i++) {
                    JSONObject jsonObjEducation = jsonArrayResponce
                            .getJSONObject(i);
                    CandidateEducationVO candidateEducationVO = new CandidateEducationVO();
                    candidateEducationVO.setEducation_id(jsonObjEducation
                            .getString("education_id"));
                    candidateEducationVO.setQualification_level(jsonObjEducation
                            .getString("qualification_level"));
                    candidateEducationVO.setInstitution(jsonObjEducation
                            .getString("institution"));
                    candidateEducationVO.setFrom_date(jsonObjEducation
                            .getString("from_date"));
                    candidateEducationVO.setTil_date(jsonObjEducation
                            .getString("til_date"));
                    listEducation.add(candidateEducationVO);
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        setEducationData();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == JOB_SEEKING_SAMMRY) {
            Log.e("Job seeking summary:", result);
        } else if (requestCode == GET_USER_VIDEO) {
            Log.e("Get user video response", result);
            try {
                final JSONObject jsonObject = new JSONObject(result);
                // Both objects are final so the runnable can read them on the main thread.
                final JSONObject jsonObjVideo = jsonObject
                        .getJSONObject("response_dict");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // With status 1 the to-do items, interview button and intro button are
                            // updated from the server flags. An exception in any of these skips
                            // the rest of the runnable, including the upload restart.
                            if (jsonObject.getInt("status") == 1) {
                                setRecordedVideoStatus(jsonObjVideo);
                                showHideLeftNotification(getTotalLeftNotification());
                                setInterviewVideoStatus(jsonObjVideo);
                                // While an intro upload is pending, the server still reports no
                                // intro; skipping this keeps the button from switching back to
                                // record while the local upload runs.
                                if (!SharedPreferenceUtil.getBoolean("uploading_intro_video", false))
                                    setVideoIntroStatus(jsonObjVideo);
                            }
                            // Runs whatever the status, so pending uploads restart even when the
                            // server reports no videos.
                            startReuploadingVideoIfCanceled();

                            // The reminder dialog shows only for an invited candidate who has
                            // neither an intro and a question on the server nor both pending
                            // locally.
                            if (jsonObject.getInt("status") == 1) {
                                boolean isInvited = SharedPreferenceUtil.getBoolean("invited",
                                        false);
                                if (!checkVideo(jsonObjVideo))
                                    if (isInvited)
                                        showDialogForVideoRemainder();
                            } else {
                                // Without a server status of 1, only the locally pending upload
                                // flags are checked.
                                boolean isInvited = SharedPreferenceUtil.getBoolean("invited",
                                        false);
                                if (!checkVideoOnlyFromLocal())
                                    if (isInvited)
                                        showDialogForVideoRemainder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_USER_PREF) {
            Log.e("User preference res:", result);
            try {
                final JSONObject jsonObjPref = new JSONObject(result)
                        .getJSONObject("response_dict");

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            showProfilePic = jsonObjPref
                                    .getString("show_profile_picture");
                            // Inside this branch getArguments() is not null, so of the two choices
                            // only the avatar for "0" can take effect.
                            if (getArguments() != null)
                                if (getArguments().getBoolean(
                                        "isFromEditResucard")) {
                                    if (showProfilePic.equals("0")) {
                                        imgProfilePic
                                                .setImageResource(R.mipmap.signup_avatar);
                                    } else if (!BaseActivity.profilePicUrl
                                            .equals("") && getArguments() == null)
                                        Picasso.with(mContext)
                                                .load(BaseActivity.profilePicUrl)
                                                .transform(new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar),
                                                        0, false))
                                                .placeholder(R.mipmap.signup_avatar)
                                                .into(imgProfilePic);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == GET_TIMESTAMP) {
            Log.e("time stamp response", result);
            try {
                timestamp = new JSONObject(result).getJSONObject("data")
                        .getString("timestamp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An intro flag of 1 hides the intro to-do and stores isIntroVideoRecorded. A missing key
     * throws to the caller, which then skips the rest of its updates.
     */
    private void setRecordedVideoStatus(JSONObject jsonObjVideo) throws JSONException {
        String isIntroRecorded = jsonObjVideo
                .getString("intro");
        if (isIntroRecorded.equals("1")) {
            BaseActivity
                    .hideIntroTodo();
            SharedPreferenceUtil
                    .putValue("isIntroVideoRecorded",
                            true);
        }
        // Counts question flags equal to 1; with ques1 to ques4 at 1 and ques5 at 0 the count is
        // 4, so the interview to-do stays.
        int countVideo = 0;
        String isQuesOneRecorded = jsonObjVideo
                .getString("ques1");
        if (isQuesOneRecorded.equals("1")) {
            countVideo = countVideo + 1;
        }
        String isQuesTwoRecorded = jsonObjVideo
                .getString("ques2");
        if (isQuesTwoRecorded.equals("1")) {
            countVideo = countVideo + 1;
        }
        String isQuesThreeRecorded = jsonObjVideo
                .getString("ques3");
        if (isQuesThreeRecorded.equals("1")) {
            countVideo = countVideo + 1;
        }
        String isQuesFourRecorded = jsonObjVideo
                .getString("ques4");
        if (isQuesFourRecorded.equals("1")) {
            countVideo = countVideo + 1;
        }
        String isQuesFiveRecorded = jsonObjVideo
                .getString("ques5");
        if (isQuesFiveRecorded.equals("1")) {
            countVideo = countVideo + 1;
        }
        // Only all five questions recorded hides the interview to-do and stores
        // isInterviewVideoRecorded.
        if (countVideo == 5) {
            BaseActivity.hideInterviewTodo();
            SharedPreferenceUtil.putValue("isInterviewVideoRecorded", true);
        }
    }

    /**
     * The intro flag is read before the try, so a missing intro key throws to the caller, while
     * errors after that are only logged.
     */
    private void setVideoIntroStatus(JSONObject jsonObjVideo) throws JSONException {

        String isIntroRecorded = jsonObjVideo
                .getString("intro");
        CandidateVideoVO candidateVideoVO = CandidateVideoVO
                .getInstance();
        try {
            // Only 0 means no intro; any other value is treated as recorded and requires
            // intro_path, whose absence throws and is logged.
            if (isIntroRecorded.equals("0")) {
                isIntroVideoAvailable = false;
                candidateVideoVO.setIntroVideoAvailable(false);
                btnForVideo.setText(getString(R.string.record_introduction));
            } else {
                btnForVideo.setText(getString(R.string.watch_my_intro));
                candidateVideoVO
                        .setIntroVideo(jsonObjVideo
                                .getString("intro_path"));
                candidateVideoVO.setIntroVideoAvailable(true);
                isIntroVideoAvailable = true;
            }

            // Code 0 asks DownloadManager for the intro video, the same code that watchIntroVideo
            // passes as videoCode.
            if (!isIntroRecorded.equals("0")) {
                new DownloadManager().downloadVideoIfNotExist(0,mContext);
            }
        } catch (Exception e) {
            Log.e("CandProfileFragment", "set video intro status error "
                    + e.toString());
        }
    }

    /**
     * For each question flagged 1 the path is stored in the shared video object and a download
     * starts with the question number 1 to 5 as its code. A missing path key stops the remaining
     * questions and is logged.
     */
    private void setInterviewVideoStatus(JSONObject jsonObjVideo) throws JSONException {
        CandidateVideoVO candidateVideoVO = CandidateVideoVO
                .getInstance();
        try {
            String isQuesOneRecorded = jsonObjVideo
                    .getString("ques1");
            String isQuesTwoRecorded = jsonObjVideo
                    .getString("ques2");
            String isQuesThreeRecorded = jsonObjVideo
                    .getString("ques3");
            String isQuesFourRecorded = jsonObjVideo
                    .getString("ques4");
            String isQuesFiveRecorded = jsonObjVideo
                    .getString("ques5");
            boolean isAvailable = false;

            if (isQuesOneRecorded.equals("1")) {
                candidateVideoVO.setQues1(jsonObjVideo
                        .getString("ques1_path"));
                new DownloadManager().downloadVideoIfNotExist(1, mContext);
                isAvailable = true;
            }

            if (isQuesTwoRecorded.equals("1")) {
                candidateVideoVO.setQues2(jsonObjVideo
                        .getString("ques2_path"));
                new DownloadManager().downloadVideoIfNotExist(2, mContext);
                isAvailable = true;
            }

            if (isQuesThreeRecorded.equals("1")) {
                candidateVideoVO.setQues3(jsonObjVideo
                        .getString("ques3_path"));
                new DownloadManager().downloadVideoIfNotExist(3, mContext);
                isAvailable = true;
            }

            if (isQuesFourRecorded.equals("1")) {
                candidateVideoVO.setQues4(jsonObjVideo
                        .getString("ques4_path"));
                new DownloadManager().downloadVideoIfNotExist(4, mContext);
                isAvailable = true;
            }

            if (isQuesFiveRecorded.equals("1")) {
                candidateVideoVO.setQues5(jsonObjVideo
                        .getString("ques5_path"));
                new DownloadManager().downloadVideoIfNotExist(5, mContext);
                isAvailable = true;
            }

            // This only ever sets the flag to true; a reply with no recorded question leaves the
            // earlier label and flag as they were, unless the card has arguments.
            if (isAvailable || getArguments() != null) {
                btnForInterview.setText(getString(R.string.watch_my_interview));
                isInterviewVideoAvailable = true;
            }
        } catch (Exception e) {
            Log.e("CandProfileFragment", "set interview video status error" + e.toString());
        }
    }

    /**
     * From Android 6 storage permission is needed first. Without it, the permission is requested
     * and the video request is sent only from onRequestPermissionsResult on a grant; a denial
     * sends none.
     */
    private void sendRequestForUserVideos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!isStoragePermissionExist()) {
                requestStoragePermission();
            } else {
                sendRequstForGetUserVideo();
            }
        } else {
            sendRequstForGetUserVideo();
        }
    }

    /**
     * Handles this card's own ids and passes the click to the base class afterwards, except for
     * the toolbar's right button.
     */
    @Override
    public void onClick(View v) {
        // Set false for the right button so that the base class does not handle the same click
        // again.
        boolean callSuper = true;
        switch (v.getId()) {
            case R.id.imgViewToolbarRight:
                callSuper = false;
                // No shortlist shows an alert; any pending request opens the request screen;
                // otherwise, with shortlists but none pending, the manage screen opens.
                if (countTotalShortlistCandidate == 0)
                    showDialogAlertPositiveButton(getString(R.string.oh_no),
                            getString(R.string.you_are_yet_to));
                else if (countPendingCandidateOfShortlisted > 0) {
                    ShortlistRequestFragment srf = new ShortlistRequestFragment();
                    fragmentTransaction.replace(R.id.container, srf);
                    fragmentTransaction.commit();
                } else if (countPendingCandidateOfShortlisted == 0
                        && countTotalShortlistCandidate != 0) {
                    ShortlistManageFragment smf = new ShortlistManageFragment();
                    fragmentTransaction.replace(R.id.container, smf);
                    fragmentTransaction.commit();
                }
                break;
            // Tapping the summary starts editing: quotes are removed so the user edits the bare
            // text, and the field becomes focusable and shows the keyboard.
            case R.id.edtTxtSummary:
                isFocused = true;
                // Removes every double quote, including any the user typed earlier.
                String curText=edtTxtSummary.getText().toString().replace("\"", "");
                edtTxtSummary.setText(curText);
                edtTxtSummary.setFocusableInTouchMode(true);
                edtTxtSummary.setFocusable(true);
                edtTxtSummary.setTextColor(ContextCompat.getColor(mContext, R.color.color_edittext_text));
                showKeyboard(edtTxtSummary);
                break;
            // Only reached on the own card, since the employer view sets no listener on the
            // picture.
            case R.id.imgProfilePic:
                pickProfilePicture();
                break;
            case R.id.btnForVideo:
                takeVideoAction();
                break;
            case R.id.btnForInterview:
                takeInterviewAction();
                break;
            case R.id.txtViewToolBarLeft:
                goToBack();
                break;
            default:
                break;
        }
        if (callSuper)
            super.onClick(v);
    }

    /**
     * The employer view and an available intro both lead to playback; otherwise the recording
     * screen opens with isFromProfile set, at most once per view creation.
     */
    private void takeVideoAction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromProfile", true);
        if (isShowAsEmployer) {
            watchIntroVideo();
        } else if (isIntroVideoAvailable) {
            watchIntroVideo();
        } else {
            // Guards against a double tap committing two replace transactions.
            if (!isOnClicked) {
                isOnClicked = true;
                VideoIntroFragment videoIntroFragment = new VideoIntroFragment();
                videoIntroFragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                fragmentTransaction.replace(R.id.container, videoIntroFragment);
                fragmentTransaction.commit();
            }

        }

    }

    /**
     * isFromProfile is true when an interview exists or the card is the employer view, and false
     * otherwise; isShowAsEmployer is passed on unchanged.
     */
    private void takeInterviewAction() {
        Bundle bundle = new Bundle();
        // Interview availability is read from the static flag, which the video reply and the
        // upload restart set.
        if (isInterviewVideoAvailable || isShowAsEmployer) {
            bundle.putBoolean("isFromProfile", true);
        } else {
            bundle.putBoolean("isFromProfile", false);
        }
        bundle.putBoolean("isShowAsEmployer", isShowAsEmployer);
        VideoInterviewFragment videoInterviewFragment = new VideoInterviewFragment();
        videoInterviewFragment.setArguments(bundle);
        // No animation and no back stack here, unlike the intro recording and playback paths.
        fragmentTransaction.replace(R.id.container, videoInterviewFragment);
        fragmentTransaction.commit();
    }

    /**
     * Plays the intro only when storage permission is held. If it has to be requested, nothing
     * plays now, because the permission result only re-sends the video request and the user must
     * tap again.
     */
    private void watchIntroVideo() {
        boolean isSendRQ = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isStoragePermissionExist()) {
                requestStoragePermission();
            } else {
                isSendRQ = true;
            }
        } else {
            isSendRQ = true;
        }
        if (isSendRQ) {
            if (isIntroVideoAvailable) {
                Bundle bundle = new Bundle();
                // Code 0 selects the intro video, matching the download code used for it.
                bundle.putInt("videoCode", 0);
                VideoViewFragment videoViewFragment = new VideoViewFragment();
                videoViewFragment.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, videoViewFragment);
                // Added to the back stack so that back returns to this card after playback.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                showDialogAlertPositiveButton(getString(R.string.opps),
                        getString(R.string.video_is_not_available));
            }
        }
    }

    /**
     * Ends editing when it is active: the field loses focus, non-blank text is quoted again, the
     * keyboard hides and the summary is saved. It returns true, so every touch on layoutParent is
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isFocused) {
            isFocused = false;
            edtTxtSummary.clearFocus();
            edtTxtSummary.setFocusable(false);
            // Blank text is not quoted, so an empty summary stays empty and the hint can show.
            if (edtTxtSummary.getText().toString().trim().length() > 0)
            {
                String curText=edtTxtSummary.getText().toString().replace("\"", "");
                edtTxtSummary.setText("\""+curText+"\"");
            }
            hideKeyboard();
            // Sent even for blank text, in which case the saved summary is that blank text without
            // quotes.
            sendRequsetForSetSuammry();
        }
        // Consuming the touch keeps it from reaching views below layoutParent.
        return true;
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface and
     * left empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("length", s.length() + "");
            // An empty field shows the add-your-job hint again.
            if (s.length() == 0) {
                edtTxtSummary.setHint(getString(R.string.add_your_job));
            }
            // A newline ends editing: strip it, quote the summary and save it. The nested call
            // that each replace causes may shorten the text, so positions past the end are skipped.
            for (int i = s.length(); i > 0; i--) {
                if (i > s.length()) {
                    continue;
                }
                if (s.subSequence(i - 1, i).toString().equals("\n")) {
                    s.replace(i - 1, i, "");
                    isFocused = false;
                    edtTxtSummary.clearFocus();
                    edtTxtSummary.setFocusable(false);
                    // Typing Open to work and then a newline shows it quoted and saves it; blank
                    // text just ends editing without a save.
                    if(edtTxtSummary.getText().toString().trim().length() > 0)
                    {
                        String curText=edtTxtSummary.getText().toString().replace("\"", "");
                        edtTxtSummary.setText("\""+curText+"\"");
                        sendRequsetForSetSuammry();
                    }

                    // The keyboard hides whether or not the summary was saved.
                    hideKeyboard();
                }

            }
        }
    };

    /**
     * Unregisters from the bus so that posted profile objects no longer reach this instance after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    /**
     * Only the storage request code is handled, and only a grant sends the video request; other
     * codes fall through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendRequstForGetUserVideo();
                }
            }
        }
    }

    /**
     * True only when an intro upload is pending together with at least one pending question
     * upload; an intro alone, or questions alone, give false.
     */
    private boolean checkVideoOnlyFromLocal() {
        boolean isVideo = false;
        if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                && SharedPreferenceUtil.getBoolean("uploading_interview_video_1", false)) {
            isVideo = true;
        } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                && SharedPreferenceUtil.getBoolean("uploading_interview_video_2", false)) {
            isVideo = true;
        } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                && SharedPreferenceUtil.getBoolean("uploading_interview_video_3", false)) {
            isVideo = true;
        } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                && SharedPreferenceUtil.getBoolean("uploading_interview_video_4", false)) {
            isVideo = true;
        } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                && SharedPreferenceUtil.getBoolean("uploading_interview_video_5", false)) {
            isVideo = true;
        }
        return isVideo;
    }

    /**
     * True when the server has an intro path and at least one question path, or when an intro and
     * a question upload are both pending. A server intro with only a pending question gives false,
     * and a missing key returns the value found so far.
     */
    private boolean checkVideo(JSONObject jsonObject) {
        boolean isVideo = false;
        try {
            String introPath = jsonObject
                    .getString("intro_path");
            // getString returns the text null for a JSON null, which is what these comparisons
            // test.
            if (!introPath.equalsIgnoreCase("null") && !jsonObject.getString("ques1_path").equalsIgnoreCase("null")) {
                isVideo = true;
            } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                    && SharedPreferenceUtil.getBoolean("uploading_interview_video_1", false)) {
                isVideo = true;
            } else if (!introPath.equalsIgnoreCase("null") && !jsonObject.getString("ques2_path").equalsIgnoreCase("null")) {
                isVideo = true;
            } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                    && SharedPreferenceUtil.getBoolean("uploading_interview_video_2", false)) {
                isVideo = true;
            } else if (!introPath.equalsIgnoreCase("null") && !jsonObject.getString("ques3_path").equalsIgnoreCase("null")) {
                isVideo = true;
            } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                    && SharedPreferenceUtil.getBoolean("uploading_interview_video_3", false)) {
                isVideo = true;
            } else if (!introPath.equalsIgnoreCase("null") && !jsonObject.getString("ques4_path").equalsIgnoreCase("null")) {
                isVideo = true;
            } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                    && SharedPreferenceUtil.getBoolean("uploading_interview_video_4", false)) {
                isVideo = true;
            } else if (!introPath.equalsIgnoreCase("null") && !jsonObject.getString("ques5_path").equalsIgnoreCase("null")) {
                isVideo = true;
            } else if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)
                    && SharedPreferenceUtil.getBoolean("uploading_interview_video_5", false)) {
                isVideo = true;
            } else {
                isVideo = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isVideo;
    }

    /**
     * For each pending upload flag, rebuilds the local file path and starts a new UploadVideo with
     * code 0 for the intro or 1 to 5 for the questions. Several uploads can start in one call, and
     * this method does not clear the flags.
     */
    private void startReuploadingVideoIfCanceled() {
        boolean isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_intro_video", false);
        if (isCanceledWhileUploading) {
            quesCode = 0;
            // The intro lives at Hiya/Intro/intro.mp4 under the app's external files directory,
            // and questions at Hiya/Question/QuesN/quesN.mp4.
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro" + File.separator + "intro.mp4");
            isIntroVideoAvailable = true;
            CandidateVideoVO.getInstance().setIntroVideoAvailable(true);
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }

        isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_interview_video_1", false);
        if (isCanceledWhileUploading) {
            quesCode = 1;
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1"
                    + File.separator + "ques1.mp4");
            // Stores 1 as the question value to mark it available, not a server path.
            CandidateVideoVO.getInstance().setQues1("1");
            isInterviewVideoAvailable = true;
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }

        isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_interview_video_2", false);
        if (isCanceledWhileUploading) {
            quesCode = 2;
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2"
                    + File.separator + "ques2.mp4");
            CandidateVideoVO.getInstance().setQues2("1");
            isInterviewVideoAvailable = true;
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }

        isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_interview_video_3", false);
        if (isCanceledWhileUploading) {
            quesCode = 3;
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3"
                    + File.separator + "ques3.mp4");
            CandidateVideoVO.getInstance().setQues3("1");
            isInterviewVideoAvailable = true;
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }

        isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_interview_video_4", false);
        if (isCanceledWhileUploading) {
            quesCode = 4;
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4"
                    + File.separator + "ques4.mp4");
            CandidateVideoVO.getInstance().setQues4("1");
            isInterviewVideoAvailable = true;
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }
        isCanceledWhileUploading = SharedPreferenceUtil.getBoolean("uploading_interview_video_5", false);
        if (isCanceledWhileUploading) {
            quesCode = 5;
            file = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5"
                    + File.separator + "ques5.mp4");
            CandidateVideoVO.getInstance().setQues5("1");
            isInterviewVideoAvailable = true;
            new UploadVideo(mContext, quesCode, file).uploadVideo();
        }
    }

    /**
     * Rebuilds the shared shortlist and both counts from scratch: the global list is cleared
     * first, then every entry is added again. Entries whose user_response_status is "3" are
     * counted as pending.
     */
    private void countPendingCandidateOfShortlisted(JSONObject jsonObject)
            throws JSONException {
        String type = "";
        countTotalShortlistCandidate = 0;
        countPendingCandidateOfShortlisted = 0;
        // The shared list is cleared first, so a repeated reply does not add the same entries
        // twice.
        CandidateShortlistHandler.getShortlistedCandidateList().clear();
        JSONArray jsonArrayResponce = jsonObject
                .getJSONArray("response_array");
        // Every entry counts toward the total. A missing key throws partway through, leaving the
        // list and counts partial and skipping the badge update below.
        for (int i = 0; i < jsonArrayResponce.length(); i++) {
            JSONObject jsonObjCompany = jsonArrayResponce.getJSONObject(i);
            countTotalShortlistCandidate++;
            CandidateShortlistedVO candidateShortlistedVO = new CandidateShortlistedVO();
            type = jsonObjCompany.getString("user_response_status");
            // With five entries, two of them with status 3, the total becomes 5, the pending count
            // 2, and the badge shows 2.
            if (type.equals("3")) {
                countPendingCandidateOfShortlisted++;
            }
            candidateShortlistedVO.setUser_matches_id(jsonObjCompany
                    .getString("user_matches_id"));
            candidateShortlistedVO.setProfile_status(jsonObjCompany
                    .getString("profile_status"));
            candidateShortlistedVO.setSkill_name(jsonObjCompany
                    .getString("skill_name"));
            candidateShortlistedVO.setPosition_name(jsonObjCompany
                    .getString("position_name"));
            candidateShortlistedVO.setRequest_recieved(jsonObjCompany
                    .getString("request_recieved"));
            candidateShortlistedVO.setUser_response_status(jsonObjCompany
                    .getString("user_response_status"));
            candidateShortlistedVO.setUser_id(jsonObjCompany
                    .getString("user_id"));
            candidateShortlistedVO.setUser_photo(jsonObjCompany
                    .getString("user_photo"));
            candidateShortlistedVO.setEmployer_id(jsonObjCompany
                    .getString("employer_id"));
            candidateShortlistedVO.setCompany_name(jsonObjCompany
                    .getString("company_name"));
            candidateShortlistedVO.setContact_number(jsonObjCompany
                    .getString("contact_number"));
            candidateShortlistedVO.setEmployer_email(jsonObjCompany
                    .getString("employer_email"));
            candidateShortlistedVO.setFull_name(jsonObjCompany
                    .getString("full_name"));
            candidateShortlistedVO.setLocation(jsonObjCompany
                    .getString("location"));
            candidateShortlistedVO.setEmployer_photo(jsonObjCompany
                    .getString("employer_photo"));
            candidateShortlistedVO.setPosition_id(jsonObjCompany
                    .getString("position_id"));
            candidateShortlistedVO.setPosition(jsonObjCompany
                    .getString("position"));
            candidateShortlistedVO.setCompany(jsonObjCompany
                    .getString("company"));
            candidateShortlistedVO.setCompany_description(jsonObjCompany
                    .getString("company_description"));
            candidateShortlistedVO.setJob_description(jsonObjCompany
                    .getString("job_description"));
            candidateShortlistedVO.setStart_date(jsonObjCompany
                    .getString("start_date"));
            candidateShortlistedVO.setJob_type(jsonObjCompany
                    .getString("job_type"));
            candidateShortlistedVO.setMax_salary(jsonObjCompany
                    .getString("max_salary"));
            candidateShortlistedVO.setResponsibility(jsonObjCompany
                    .getString("responsibility"));
            candidateShortlistedVO.setPhoto(jsonObjCompany.getString("photo"));
            candidateShortlistedVO.setAvailability(jsonObjCompany
                    .getString("availability"));
            candidateShortlistedVO.setStatus(jsonObjCompany.getString("status"));
            candidateShortlistedVO.setLatitude(jsonObjCompany
                    .getString("latitude"));
            candidateShortlistedVO.setLongitude(jsonObjCompany
                    .getString("longitude"));
            candidateShortlistedVO.setState(jsonObjCompany.getString("state"));
            candidateShortlistedVO.setShortlistname_company(jsonObjCompany
                    .getString("shortlistname_company"));
            candidateShortlistedVO.setShortlistname_candidate(jsonObjCompany
                    .getString("shortlistname_candidate"));
            CandidateShortlistHandler
                    .addShortlistedCandidate(candidateShortlistedVO);
        }
        // Only the candidate's own card updates the toolbar; the post moves that view work to the
        // main thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getArguments() == null) {
                    setListernerForRight(true);
                    showHideToolbarRightButton(1,
                            countPendingCandidateOfShortlisted);
                }
            }
        });

    }

    /**
     * Makes the root view focusable and focused so that its key listener receives the back key
     * while this card is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
        // Without focus in touch mode the root view would not receive key events after the user
        // touches the screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts on key release only, so each back press triggers once. The employer view
                // returns to the edit screen, and the own card finishes the activity.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (getArguments() != null
                                && getArguments().getBoolean("isFromEditResucard")) {
                            goToBack();
                        } else {
                            ((BaseActivity) mContext).finish();
                        }
                        return true;
                    }
                return false;
            }
        });
    }


    /**
     * Clears isFragmentVisible, which onResume set, so other code sees the card as hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
    }

    /**
     * Replaces this card with a new EditResucardFragment using the inherited transaction, with no
     * back stack entry.
     */
    private void goToBack() {
        EditResucardFragment editResucardFragment = new EditResucardFragment();
        fragmentTransaction.replace(R.id.container, editResucardFragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds a new reminder dialog each time, with a blurred background, content width, full
     * height and centered placement.
     */
    private void showDialogForVideoRemainder() {
        dialogVideoRemainder = new Dialog(mContext);
        dialogVideoRemainder.setContentView(R.layout.dialog_remainder_for_video_layout);
        // A touch outside the dialog also closes it, as does the OK button.
        dialogVideoRemainder.setCanceledOnTouchOutside(true);
        Window window = dialogVideoRemainder.getWindow();
        window.setBackgroundDrawableResource(R.mipmap.blured_layer);
        // Width wraps the content while height fills the screen, so the blurred background covers
        // the full height.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        TextView txtViewTitleOne = (TextView) dialogVideoRemainder.findViewById(R.id.txtViewTitleOne);
        TextView txtViewSubTitleOne = (TextView) dialogVideoRemainder.findViewById(R.id.txtViewSubTitleOne);
        TextView txtViewSubTitleTwo = (TextView) dialogVideoRemainder.findViewById(R.id.txtViewSubTitleTwo);
        TextView txtViewOk = (TextView) dialogVideoRemainder.findViewById(R.id.txtViewOk);

        setTypeface(txtViewTitleOne, mContext.getString(R.string.font_helvetica_neue_medium));
        setTypeface(txtViewSubTitleOne, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSubTitleTwo, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewOk, mContext.getString(R.string.font_helvetica_neue_medium));
        // OK only dismisses the dialog; nothing is stored, so the reminder can show again on the
        // next video reply.
        txtViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVideoRemainder.dismiss();
            }
        });
        dialogVideoRemainder.show();
    }
}
