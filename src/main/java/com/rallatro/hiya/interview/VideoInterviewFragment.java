/*
 * Shows the five video interview questions in one of two modes, chosen by the isFromProfile
 * argument: watching one's recorded answers from the profile, or going through the interview to
 * record them. onCreateView reads the mode, binds the views in init and wires the clicks, and
 * onStart then sets each question's icon. Profile mode takes the icons from per-user viewed flags
 * in shared preferences, and the other mode takes them from the answers held by CandidateVideoVO.
 * A tap on a question row opens VideoViewFragment for that answer and marks it viewed, or opens
 * InterviewTipsFragment for that question. Going back replaces the container with a new
 * CandidateProfileFragment.
 */
package com.rallatro.hiya.interview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.videoview.VideoViewFragment;

public class VideoInterviewFragment extends BaseFragment {

    private View rootView;

    private ImageView imgQues1, imgQues2, imgQues3, imgQues4, imgQues5;
    private TextView txtQues1, txtQues2, txtQues3, txtQues4, txtQues5, txtHeading1, txtHeading2, txtHeading3, txtHeading4;
    private RelativeLayout layoutQues1, layoutQues2, layoutQues3, layoutQues4, layoutQues5;

    /**
     * Set once in onCreateView from the arguments, it selects the titles, toolbar buttons, icons,
     * click targets and back-key behaviour.
     */
    private boolean isFromProfile = false;
    /**
     * Guards showInterviewTips so that repeated taps open only one tips screen; it is reset only
     * in init, which runs each time the view is created.
     */
    private boolean isClicked = false;

    public VideoInterviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video_interview, container, false);
        // A missing bundle or a missing flag leaves the fragment in recording mode.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isFromProfile")) {
                isFromProfile = true;
            }
        }

        init();

        setTypeface();

        setListener();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called here rather than in onCreateView so the icons are refreshed each time the
        // fragment starts, for example after returning from a watched video.
        setData();
    }

    private void init() {
        isClicked = false;
        showActionBar(rootView);
        showHideToolbarRightButton(0, 0);
        // Profile mode hides the notification count and the menu and shows back text; recording
        // mode shows the menu and a cancel button.
        if (isFromProfile) {
            showHideLeftNotification(0);
            setTitle(getString(R.string.my_interview_questions));
            hideMenuButton();
            showToolbarBackText(true);
        } else {
            showHideLeftNotification(getTotalLeftNotification());
            setTitle(getString(R.string.video_interview));
            showMenuButton();
            showCancelButton(true);
        }
        hideKeyboard();

        imgQues1 = (ImageView) rootView.findViewById(R.id.imgQues1);
        imgQues2 = (ImageView) rootView.findViewById(R.id.imgQues2);
        imgQues3 = (ImageView) rootView.findViewById(R.id.imgQues3);
        imgQues4 = (ImageView) rootView.findViewById(R.id.imgQues4);
        imgQues5 = (ImageView) rootView.findViewById(R.id.imgQues5);

        txtQues1 = (TextView) rootView.findViewById(R.id.txtQues1);
        txtQues2 = (TextView) rootView.findViewById(R.id.txtQues2);
        txtQues3 = (TextView) rootView.findViewById(R.id.txtQues3);
        txtQues4 = (TextView) rootView.findViewById(R.id.txtQues4);
        txtQues5 = (TextView) rootView.findViewById(R.id.txtQues5);
        txtHeading1 = (TextView) rootView.findViewById(R.id.txtHeading1);
        txtHeading2 = (TextView) rootView.findViewById(R.id.txtHeading2);
        txtHeading3 = (TextView) rootView.findViewById(R.id.txtHeading3);
        txtHeading4 = (TextView) rootView.findViewById(R.id.txtHeading4);

        layoutQues1 = (RelativeLayout) rootView.findViewById(R.id.layoutQues1);
        layoutQues2 = (RelativeLayout) rootView.findViewById(R.id.layoutQues2);
        layoutQues3 = (RelativeLayout) rootView.findViewById(R.id.layoutQues3);
        layoutQues4 = (RelativeLayout) rootView.findViewById(R.id.layoutQues4);
        layoutQues5 = (RelativeLayout) rootView.findViewById(R.id.layoutQues5);
    }

    private void setData() {
        if (isFromProfile) {
            txtHeading1.setText(getString(R.string.here_is_my));
            txtHeading4.setText(getString(R.string.the_list_and2));

            // Each icon is set both ways, to checked or to the watch icon, from the per-user
            // viewed flag that setQuestionViewed stores.
            if(getQuestionIsViewedOrNot(1)) {
                imgQues1.setImageResource(R.mipmap.video_interview_checked);
            } else {
                imgQues1.setImageResource(R.mipmap.watch_icon);
            }
            if(getQuestionIsViewedOrNot(2)) {
                imgQues2.setImageResource(R.mipmap.video_interview_checked);
            } else {
                imgQues2.setImageResource(R.mipmap.watch_icon);
            }
            if(getQuestionIsViewedOrNot(3)) {
                imgQues3.setImageResource(R.mipmap.video_interview_checked);
            } else {
                imgQues3.setImageResource(R.mipmap.watch_icon);
            }
            if(getQuestionIsViewedOrNot(4)) {
                imgQues4.setImageResource(R.mipmap.video_interview_checked);
            } else {
                imgQues4.setImageResource(R.mipmap.watch_icon);
            }
            if(getQuestionIsViewedOrNot(5)) {
                imgQues5.setImageResource(R.mipmap.video_interview_checked);
            } else {
                imgQues5.setImageResource(R.mipmap.watch_icon);
            }
        } else {
            /*
                * Mark questions that already have a recorded video
             */
            CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
            // A null answer or the value "0" counts as not recorded; icons for questions without a
            // recording keep whatever the layout sets.
            if (candidateVideoVO.getQues1() != null && !candidateVideoVO.getQues1().equals("0")) {
                imgQues1.setImageResource(R.mipmap.video_interview_checked);
            }
            if (candidateVideoVO.getQues2() != null && !candidateVideoVO.getQues2().equals("0")) {
                imgQues2.setImageResource(R.mipmap.video_interview_checked);
            }
            if (candidateVideoVO.getQues3() != null && !candidateVideoVO.getQues3().equals("0")) {
                imgQues3.setImageResource(R.mipmap.video_interview_checked);
            }
            if (candidateVideoVO.getQues4() != null && !candidateVideoVO.getQues4().equals("0")) {
                imgQues4.setImageResource(R.mipmap.video_interview_checked);
            }
            if (candidateVideoVO.getQues5() != null && !candidateVideoVO.getQues5().equals("0")) {
                imgQues5.setImageResource(R.mipmap.video_interview_checked);
            }
        }
    }

    private void setTypeface() {
        setTypeface(txtHeading1, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading2, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading3, getString(R.string.font_helvetica_neue));
        setTypeface(txtHeading4, getString(R.string.font_helvetica_neue));
        setTypeface(txtQues1, getString(R.string.font_helvetica_neue));
        setTypeface(txtQues2, getString(R.string.font_helvetica_neue));
        setTypeface(txtQues3, getString(R.string.font_helvetica_neue));
        setTypeface(txtQues4, getString(R.string.font_helvetica_neue));
        setTypeface(txtQues5, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        layoutQues1.setOnClickListener(this);
        layoutQues2.setOnClickListener(this);
        layoutQues3.setOnClickListener(this);
        layoutQues4.setOnClickListener(this);
        layoutQues5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The toolbar left and cancel ids both lead to goToBack; each question row passes its
        // 1-based number to the handler for the current mode.
        switch (v.getId()) {
            case R.id.txtViewToolBarLeft:
            case R.id.txtViewToolBarCancel:
                goToBack();
                break;
            case R.id.layoutQues1:
                if (isFromProfile) {
                    watchInterviewVideo(1);
                } else {
                    showInterviewTips(1);
                }
                break;
            case R.id.layoutQues2:
                if (isFromProfile) {
                    watchInterviewVideo(2);
                } else {
                    showInterviewTips(2);
                }
                break;
            case R.id.layoutQues3:
                if (isFromProfile) {
                    watchInterviewVideo(3);
                } else {
                    showInterviewTips(3);
                }
                break;
            case R.id.layoutQues4:
                if (isFromProfile) {
                    watchInterviewVideo(4);
                } else {
                    showInterviewTips(4);
                }
                break;
            case R.id.layoutQues5:
                if (isFromProfile) {
                    watchInterviewVideo(5);
                } else {
                    showInterviewTips(5);
                }
                break;
        }
    }

    /**
     * Plays the recorded answer for a code (0 for the intro video, 1 to 5 for questions) after
     * checking storage permission on Android 6.0 and newer.
     */
    private void watchInterviewVideo(int code) {
        boolean haveStoragePermission = true;

         /*
         * Check storage permission
          */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isStoragePermissionExist()) {
            // When permission is missing, only the request is made, and nothing is played for this
            // tap.
            requestStoragePermission();
            haveStoragePermission = false;
        }

        if (haveStoragePermission) {
            boolean isAvailable = false;
            CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
            String interviewVideoPath = "";
            if (code == 0) {
                interviewVideoPath = candidateVideoVO.getIntroVideo();
            } else if (code == 1) {
                interviewVideoPath = candidateVideoVO.getQues1();
            } else if (code == 2) {
                interviewVideoPath = candidateVideoVO.getQues2();
            } else if (code == 3) {
                interviewVideoPath = candidateVideoVO.getQues3();
            } else if (code == 4) {
                interviewVideoPath = candidateVideoVO.getQues4();
            } else if (code == 5) {
                interviewVideoPath = candidateVideoVO.getQues5();
            }

            // An answer is available only if it is non-null, not "0" and not empty; for example, a
            // Ques3 value of "0" shows the not-available alert instead of the player.
            if (interviewVideoPath != null && !interviewVideoPath.equals("0") && !interviewVideoPath.equals("")) {
                isAvailable = true;
            }

            if (isAvailable) {
                // Marked before the switch so the checked icon shows when this list starts again.
                setQuestionViewed(code);
                Bundle bundle = new Bundle();
                // The player gets only the code, under the key videoCode, and not the path.
                bundle.putInt("videoCode", code);
                VideoViewFragment fragInfo = new VideoViewFragment();
                fragInfo.setArguments(bundle);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragInfo);
                // Added to the back stack so that back returns to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                showDialogAlertPositiveButton(getString(R.string.opps), getString(R.string.video_is_not_available));
            }
        }
    }

    private void showInterviewTips(int code) {
        if(!isClicked) {
            isClicked = true;
            Bundle bundle = new Bundle();
            bundle.putInt("questionCode", code);

            InterviewTipsFragment fragInfo = new InterviewTipsFragment();
            fragInfo.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, fragInfo);
            // The back stack entry is named VideoInterviewFragment, while the entry for video
            // playback is unnamed.
            fragmentTransaction.addToBackStack("VideoInterviewFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * The key joins the stored user id and the question number so that flags stay separate per
     * user; for example, user id 42 and question 3 give user_42_interview_question_3. A key that
     * was never written reads as false.
     */
    private boolean getQuestionIsViewedOrNot(int questionNumber){
        String userId = SharedPreferenceUtil.getString("userId", "");
        String key = "user_" + userId + "_interview_question_" + questionNumber;
        return SharedPreferenceUtil.getBoolean(key, false);
    }

    /**
     * Writes true under the same key format that getQuestionIsViewedOrNot reads, so the two
     * formats must stay in step.
     */
    private void setQuestionViewed(int questionNumber){
        String userId = SharedPreferenceUtil.getString("userId", "");
        String key = "user_" + userId + "_interview_question_" + questionNumber;
        SharedPreferenceUtil.putValue(key, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press navigates once. Back is consumed
                // in both modes, but only profile mode navigates, so in recording mode the
                // hardware back key does nothing here.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isFromProfile) {
                            goToBack();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces the container with a new CandidateProfileFragment without adding a back stack
     * entry; when the isShowAsEmployer argument is true, the profile gets isFromEditResucard set.
     */
    private void goToBack(){
        CandidateProfileFragment fragInfo = new CandidateProfileFragment();

        if (getArguments() != null) {
            if (getArguments().getBoolean("isShowAsEmployer")) {
                Bundle args = new Bundle();
                args.putBoolean("isFromEditResucard", true);
                fragInfo.setArguments(args);
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragInfo);
        fragmentTransaction.commit();
    }
}
