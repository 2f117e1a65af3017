package com.rallatro.hiya.interview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.camera.NativeCaptureMediaFragment;
import com.rallatro.hiya.models.CandidateVideoVO;

/**
 * Shows interview question "questionCode" (1 to 5) with tips, then opens the camera for the
 * answer. Cancel and back return to VideoInterviewFragment.
 */
public class InterviewTipsFragment extends BaseFragment {

    private View rootView;
    /**
     * Read from the "questionCode" argument; it drives the question text, the lookup in isNewVideo
     * and the camera's arguments.
     */
    private int questionCode;

    private TextView txtQuestionNumber, txtQuestion, txtTipsTitle, txtTips1, txtTips2, txtTips3;
    private Button btnImReady;

    public InterviewTipsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_interview_tips, container, false);
        // getInt gives 0 when the key is absent, and 0 matches no branch in setData or isNewVideo.
        questionCode = getArguments().getInt("questionCode");

        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {
        // Sets up the shared toolbar: no menu button, no left notification, no right button, the
        // video interview title and a cancel button, whose id txtViewToolBarCancel onClick sends
        // to goToBack.
        showActionBar(rootView);
        hideMenuButton();
        showHideLeftNotification(0);
        showHideToolbarRightButton(0, 0);
        setTitle(getString(R.string.video_interview));
        showCancelButton(true);
        hideKeyboard();

        txtQuestionNumber = (TextView) rootView.findViewById(R.id.txtQuestionNumber);
        txtQuestion = (TextView) rootView.findViewById(R.id.txtQuestion);
        txtTipsTitle = (TextView) rootView.findViewById(R.id.txtTipsTitle);
        txtTips1 = (TextView) rootView.findViewById(R.id.txtTips1);
        txtTips2 = (TextView) rootView.findViewById(R.id.txtTips2);
        txtTips3 = (TextView) rootView.findViewById(R.id.txtTips3);
        btnImReady = (Button) rootView.findViewById(R.id.btnImReady);
    }

    private void setData() {
        // For questionCode 3 this shows "Question 3 of 5" and the ques3 string; a code outside 1
        // to 5 still shows the number line but leaves txtQuestion with the layout's own text.
        txtQuestionNumber.setText("Question " + questionCode + " of 5");
        if (questionCode == 1) {
            txtQuestion.setText(getString(R.string.ques1));
        } else if (questionCode == 2) {
            txtQuestion.setText(getString(R.string.ques2));
        } else if (questionCode == 3) {
            txtQuestion.setText(getString(R.string.ques3));
        } else if (questionCode == 4) {
            txtQuestion.setText(getString(R.string.ques4));
        } else if (questionCode == 5) {
            txtQuestion.setText(getString(R.string.ques5));
        }
    }

    private void setTypeface() {
        setTypeface(txtQuestionNumber, getString(R.string.font_helvetica_neue));
        setTypeface(txtQuestion, getString(R.string.font_helvetica_neue));
        setTypeface(txtTipsTitle, getString(R.string.font_helvetica_neue));
        setTypeface(txtTips1, getString(R.string.font_helvetica_neue));
        setTypeface(txtTips2, getString(R.string.font_helvetica_neue));
        setTypeface(txtTips3, getString(R.string.font_helvetica_neue));
        setTypeface(btnImReady, getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        // The fragment itself is the listener: clicks arrive in onClick and touches in the
        // inherited touch handler.
        btnImReady.setOnClickListener(this);
        btnImReady.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; the switch then handles only the ids this screen
        // owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtViewToolBarCancel:
                goToBack();
                break;
            case R.id.btnImReady:
                loadCameraIntoFragment();
                break;
        }
    }

    /**
     * As in VideoIntroFragment: camera, storage and audio must all be granted; a missing one is
     * requested and the user taps again.
     */
    private void loadCameraIntoFragment() {
        // Worked case: with camera and audio granted but storage missing, the count ends at 2,
        // only the storage request goes out and no screen opens.
        int checkPermissionCount = 0;

        // Runtime permission checks apply from Android 6.0 (M); older versions grant permissions
        // at install, so the else branch sets the count straight to 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each missing permission is requested in the same tap, so up to three requests can go
            // out at once.
            if (!isCameraPermissionExist()) {
                requestCameraPermission();
            } else {
                checkPermissionCount = checkPermissionCount + 1;
            }

            if (!isStoragePermissionExist()) {
                requestStoragePermission();
            } else {
                checkPermissionCount = checkPermissionCount + 1;
            }

            if (!isRecordAudioPermissionExist()) {
                requestRecordAudioPermission();
            } else {
                checkPermissionCount = checkPermissionCount + 1;
            }
        } else {
            checkPermissionCount = 3;
        }

        if (checkPermissionCount == 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("questionCode", questionCode);
            // isNewVideo tells the camera whether this question already has a saved answer.
            bundle.putBoolean("isNewVideo", isNewVideo());
            bundle.putBoolean("showFrontCamera", true);
            // 0 is flash off
            bundle.putInt("flashMode", 0);
            NativeCaptureMediaFragment mFragment = new NativeCaptureMediaFragment();
            mFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            // Not added to the back stack, so popping the back stack does not undo this replace.
            fragmentTransaction.replace(R.id.container, mFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * No answer yet for this question: its video key is null or "0".
     */
    private boolean isNewVideo() {
        // Reads the shared CandidateVideoVO, so answers stored by other screens count here.
        CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
        String video = null;
        // Example: question 2 with getQues2 returning "0" gives true; a code outside 1 to 5 leaves
        // video null and also gives true.
        if (questionCode == 1) {
            video = candidateVideoVO.getQues1();
        } else if (questionCode == 2) {
            video = candidateVideoVO.getQues2();
        } else if (questionCode == 3) {
            video = candidateVideoVO.getQues3();
        } else if (questionCode == 4) {
            video = candidateVideoVO.getQues4();
        } else if (questionCode == 5) {
            video = candidateVideoVO.getQues5();
        }
        return video == null || video.equals("0");
    }

    /**
     * Pops the "VideoInterviewFragment" entry this screen was pushed with, then shows a fresh
     * list. The replace also clears the container when this screen came back from the camera
     * (which replaces without the back stack) and the pop re-added the old list beside it.
     */
    private void goToBack() {
        fragmentManager.popBackStack("VideoInterviewFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, new VideoInterviewFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and focused to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Each resume sets a new listener, replacing the previous one.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the up event of the back key triggers goToBack, so one press navigates
                // once; every other key returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBack();
                    return true;
                }
                return false;
            }
        });
    }
}
