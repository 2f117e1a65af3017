/*
 * Records a video answer for the intro (question code 0) or one of questions 1 to 5, using the
 * photographer from PhotographerFactory, then lets the user play it back, retake it or pass it on.
 * onCreateView reads the arguments, finds the views, sends all clicks to onClick and builds the
 * photographer. onResume and onPause start and stop its preview. Starting a recording clears the
 * Temp folder, stores the new file path in shared preferences and starts two timers whose tasks
 * post view updates through handler; the elapsed-time task stops the recording at the length
 * limit. Switching camera, choosing a flash mode and retaking each replace this fragment with a
 * new instance whose arguments carry the camera side, flash mode, question code and isNewVideo
 * flag.
 */
package com.rallatro.hiya.camera;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.camera2_util.CameraView;
import com.rallatro.hiya.camera2_util.Photographer;
import com.rallatro.hiya.camera2_util.PhotographerFactory;
import com.rallatro.hiya.camera2_util.PhotographerHelper;
import com.rallatro.hiya.camera2_util.SimpleOnEventListener;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.event.helper.StopPlaying;
import com.rallatro.hiya.interview.InterviewTipsFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.video.VideoConfirmFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A fragment for displaying native camera implementation.
 */
public class NativeCaptureMediaFragment_copy extends BaseFragment {

    private View rootView;
    private CameraView preview;
    private TextView txtRecordTime;
    private ImageButton imgBtnRecordVideo, imgBtnSwitchCamera, imgBtnStopVideo, imgBtnPlayVideo, imgBtnStopVideoPlay;
    private ImageButton imgBtnFlash;
    /**
     * Static, so the value is shared by every instance of this class and is visible to other
     * classes. init overwrites it from the showFrontCamera argument each time a view is built, and
     * the switch-camera click flips it before building the replacement.
     */
    public static boolean isFrontCamera = true;
    /**
     * Drives no decision here; it is carried through each rebuilt fragment's arguments and handed
     * to VideoConfirmFragment.
     */
    private boolean isNewVideo = true;
    private ImageView imgRedDot;
    private TextView txtAuto, txtOn, txtOff, txtCancel, txtUseVideo, txtQuestion;
    private RelativeLayout relativeLayoutFlashSetting, relativeLayoutDuration, relativeLayoutCapture;
    /**
     * Visibility the red dot gets on the next blink tick; the blink task flips it after each post.
     */
    private boolean isDotVisible = true;
    /**
     * Both timers are created anew for each recording in startRecordingVideo and cancelled when
     * recording stops or the view is destroyed.
     */
    private Timer timerVideo;
    private Timer timerRedDot;
    /**
     * Output file of the current recording. It is set in startRecordingVideo and read by
     * playVideo, so playback follows a started recording.
     */
    private File mediaFile;
    /**
     * min and sec drive the elapsed-time label and the length limit; currentPausePosition is the
     * playback position in milliseconds where the next playVideo resumes.
     */
    private int min = 0, sec = 0, currentPausePosition = 0;
    private TextView txtRetake;
    private VideoView videoView;
    private String question;
    /**
     * 0 off, 1 on, 2 auto, as setFlashButton and the txtOff, txtOn and txtAuto clicks map them;
     * static like isFrontCamera.
     */
    private static int flashMode;
    private int questionCode;
    private PhotographerHelper photographerHelper;
    private Photographer photographer;
    private boolean isRecordingStart = false;
    /**
     * Built by startRedDotBlinking and startTimerForRecordingMedia and scheduled right after that
     * in startRecordingVideo.
     */
    private TimerTask timerTaskRecordTime, timerTaskRedDot;


    @Override
    public void onAttach(Context mContext) {
        // mContext is inherited from BaseFragment; it is stored before super.onAttach and later
        // used for colors, for the photographer's activity and for the storage folder.
        this.mContext = mContext;
        super.onAttach(mContext);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_native_media, container, false);

        // Order matters: init finds the views and reads the arguments, including isFrontCamera and
        // flashMode, that setListener and initCamera rely on.
        init();
        setListener();
        initCamera();

        return rootView;
    }

    //initalization
    private void init() {
        // Every path in this class that creates this fragment sets all four keys; a missing
        // boolean reads as false and a missing int as 0, which means the intro question with flash
        // off.
        isFrontCamera = getArguments().getBoolean("showFrontCamera");
        isNewVideo = getArguments().getBoolean("isNewVideo");
        questionCode = getArguments().getInt("questionCode");
        flashMode = getArguments().getInt("flashMode");
        preview = (CameraView) rootView.findViewById(R.id.cameraView);
        txtRecordTime = (TextView) rootView.findViewById(R.id.txtRecordTime);

        txtAuto = (TextView) rootView.findViewById(R.id.txtAuto);
        txtOn = (TextView) rootView.findViewById(R.id.txtOn);
        txtOff = (TextView) rootView.findViewById(R.id.txtOff);
        txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
        txtRetake = (TextView) rootView.findViewById(R.id.txtRetake);
        txtUseVideo = (TextView) rootView.findViewById(R.id.txtUseVideo);
        txtQuestion = (TextView) rootView.findViewById(R.id.txtQuestion);

        imgRedDot = (ImageView) rootView.findViewById(R.id.imgRedDot);

        imgBtnRecordVideo = (ImageButton) rootView.findViewById(R.id.imgBtnRecordVideo);
        imgBtnStopVideo = (ImageButton) rootView.findViewById(R.id.imgBtnStopVideo);
        imgBtnSwitchCamera = (ImageButton) rootView.findViewById(R.id.imgBtnSwitchCamera);
        imgBtnPlayVideo = (ImageButton) rootView.findViewById(R.id.imgBtnPlayVideo);
        imgBtnStopVideoPlay = (ImageButton) rootView.findViewById(R.id.imgBtnStopVideoPlay);
        imgBtnFlash = (ImageButton) rootView.findViewById(R.id.imgBtnFlash);

        relativeLayoutFlashSetting = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFlashSetting);
        relativeLayoutDuration = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutDuration);
        relativeLayoutCapture = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutCapture);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);


        // Codes 0 to 5 select the prompt text, with 0 as the intro; any other code leaves the
        // question label as the layout set it.
        if (questionCode == 0) {
            question = getString(R.string.tell_us_about_urself);
            txtQuestion.setText(question);
        } else if (questionCode == 1) {
            question = getString(R.string.ques1);
            txtQuestion.setText(question);
        } else if (questionCode == 2) {
            question = getString(R.string.ques2);
            txtQuestion.setText(question);
        } else if (questionCode == 3) {
            question = getString(R.string.ques3);
            txtQuestion.setText(question);
        } else if (questionCode == 4) {
            question = getString(R.string.ques4);
            txtQuestion.setText(question);
        } else if (questionCode == 5) {
            question = getString(R.string.ques5);
            txtQuestion.setText(question);
        }

        // The flash control is offered only for the back camera; for the front camera the button
        // keeps its layout visibility.
        if(!isFrontCamera)
        {
            imgBtnFlash.setVisibility(View.VISIBLE);
            setFlashButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview follows the fragment lifecycle; the photographer already exists here because
        // initCamera runs in onCreateView.
        photographer.startPreview();
    }

    @Override
    public void onPause() {
        photographer.stopPreview();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Timers are null if no recording was started. Clearing the keep-screen-on flag undoes
        // what playVideo adds to the activity window.
        if (timerVideo != null) timerVideo.cancel();
        if (timerRedDot != null) timerRedDot.cancel();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    //camera2 initialization
    private void initCamera() {
        preview.setFillSpace(true);
        // The cast requires the attached context to be an Activity.
        photographer = PhotographerFactory.createPhotographerWithCamera2((Activity) mContext, preview);
        photographerHelper = new PhotographerHelper(photographer);

        // 0 selects the back camera, 1 the front camera
        if(!isFrontCamera) {
            photographerHelper.flip(0);
        }
        else {
            photographerHelper.flip(1);
        }

        // Applies the flash mode read from the arguments; a later flash change takes effect by
        // rebuilding the fragment, not by calling this again.
        photographer.setFlash(flashMode);

        // None of these callbacks act; recording is started and stopped by this fragment's own
        // clicks and its time limit.
        photographer.setOnEventListener(new SimpleOnEventListener() {
            @Override
            public void onShotFinished(String pictureFilePath) {
            }

            @Override
            public void onZoomChanged(float newZoom) {
            }

            @Override
            public void onDeviceConfigured() {
            }

            @Override
            public void onStartRecording() {
            }

            @Override
            public void onFinishRecording(String videoFilePath) {
            }
        });
    }

    //set listener
    private void setListener() {
        // Each control uses this fragment as its click listener, so every tap on them ends up in
        // onClick.
        imgBtnRecordVideo.setOnClickListener(this);
        imgBtnStopVideo.setOnClickListener(this);
        imgBtnSwitchCamera.setOnClickListener(this);
        imgBtnPlayVideo.setOnClickListener(this);
        imgBtnStopVideoPlay.setOnClickListener(this);
        imgBtnFlash.setOnClickListener(this);

        txtOn.setOnClickListener(this);
        txtOff.setOnClickListener(this);
        txtAuto.setOnClickListener(this);
        txtRetake.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        txtUseVideo.setOnClickListener(this);
    }


    //set flash button
    private void setFlashButton() {
        // Shows the icon for the current mode and marks its option text orange; for example,
        // flashMode 1 gives the flash_on_yellow icon and an orange txtOn. Other values change
        // nothing.
        if (flashMode == 0) {
            imgBtnFlash.setImageResource(R.mipmap.flash_off);
            txtOff.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
        } else if (flashMode == 1) {
            imgBtnFlash.setImageResource(R.mipmap.flash_on_yellow);
            txtOn.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
        } else if (flashMode == 2) {
            imgBtnFlash.setImageResource(R.mipmap.flash_on);
            txtAuto.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Play and pause swap the two buttons, so only one of them is visible at a time.
            case R.id.imgBtnPlayVideo:
                playVideo();
                imgBtnPlayVideo.setVisibility(View.GONE);
                imgBtnStopVideoPlay.setVisibility(View.VISIBLE);
                break;
            case R.id.imgBtnStopVideoPlay:
                imgBtnPlayVideo.setVisibility(View.VISIBLE);
                imgBtnStopVideoPlay.setVisibility(View.GONE);
                pauseVideo();
                break;
            case R.id.imgBtnStopVideo:
                setOnVideoRecordingStop();
                break;
            case R.id.imgBtnRecordVideo:

                // This flag blocks a second start in the same fragment, and this class clears it
                // only when starting fails. A retake builds a new fragment, which starts again
                // with the flag false.
                if (!isRecordingStart) {
                    try {
                        isRecordingStart = true;
                        // Controls that would rebuild this fragment are hidden while recording;
                        // the catch block shows them again, with flash shown only for the back
                        // camera.
                        imgBtnFlash.setVisibility(View.GONE);
                        imgBtnSwitchCamera.setVisibility(View.GONE);
                        txtCancel.setVisibility(View.GONE);

                        startRecordingVideo();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (timerVideo != null) timerVideo.cancel();
                        if (timerRedDot != null) timerRedDot.cancel();
                        isRecordingStart = false;
                        if (!isFrontCamera) imgBtnFlash.setVisibility(View.VISIBLE);
                        imgBtnSwitchCamera.setVisibility(View.VISIBLE);
                        txtCancel.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.imgBtnSwitchCamera:

                // Flips the static flag, then rebuilds with the new side. Flash is reset to 0
                // (off) here, unlike retake, which keeps flashMode.
                isFrontCamera = !isFrontCamera;

                Bundle b = new Bundle();
                b.putBoolean("showFrontCamera", isFrontCamera);
                b.putBoolean("isNewVideo", isNewVideo);
                b.putInt("questionCode", questionCode);
                b.putInt("flashMode", 0);

                NativeCaptureMediaFragment_copy nativeCaptureMediaFragment_copy = new NativeCaptureMediaFragment_copy();
                nativeCaptureMediaFragment_copy.setArguments(b);

                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment_copy);
                fragmentTransaction.commit();

                break;
            case R.id.txtCancel:

                // Question 0 returns to VideoIntroFragment with no arguments; other questions
                // return to InterviewTipsFragment with the question code.
                if (questionCode == 0) {

                    Log.e("if", "ok");
                    VideoIntroFragment videoIntroFragment = new VideoIntroFragment();
                    fragmentTransaction.replace(R.id.container, videoIntroFragment);
                    fragmentTransaction.commit();

                } else {

                    Log.e("else", "ok");
                    Bundle bundleCameraResult = new Bundle();
		    bundleCameraResult.putInt("questionCode", questionCode);

                          InterviewTipsFragment interviewTipsFragment = new InterviewTipsFragment();

                    interviewTipsFragment.setArguments(bundleCameraResult);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, interviewTipsFragment);
                    fragmentTransaction.commit();

                }

               break;
            case R.id.txtOff:

                // The three flash options differ only in the flashMode they pass (0 off, 1 on, 2
                // auto); the new fragment applies it in initCamera and highlights it in init.
                Bundle bOff = new Bundle();
                bOff.putBoolean("showFrontCamera", isFrontCamera);
                bOff.putBoolean("isNewVideo", isNewVideo);
                bOff.putInt("questionCode", questionCode);
                bOff.putInt("flashMode", 0);

                NativeCaptureMediaFragment_copy nativeCaptureMediaFragmentOff = new NativeCaptureMediaFragment_copy();
                nativeCaptureMediaFragmentOff.setArguments(bOff);

                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragmentOff);
                fragmentTransaction.commit();

                break;
            case R.id.txtOn:

                Bundle bOn = new Bundle();
                bOn.putBoolean("showFrontCamera", isFrontCamera);
                bOn.putBoolean("isNewVideo", isNewVideo);
                bOn.putInt("questionCode", questionCode);
                bOn.putInt("flashMode", 1);

                NativeCaptureMediaFragment_copy nativeCaptureMediaFragmentOn = new NativeCaptureMediaFragment_copy();
                nativeCaptureMediaFragmentOn.setArguments(bOn);

                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragmentOn);
                fragmentTransaction.commit();

                break;
            case R.id.txtAuto:

                Bundle bAuto = new Bundle();
                bAuto.putBoolean("showFrontCamera", isFrontCamera);
                bAuto.putBoolean("isNewVideo", isNewVideo);
                bAuto.putInt("questionCode", questionCode);
                bAuto.putInt("flashMode", 2);

                NativeCaptureMediaFragment_copy nativeCaptureMediaFragmentAuto = new NativeCaptureMediaFragment_copy();
                nativeCaptureMediaFragmentAuto.setArguments(bAuto);

                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragmentAuto);
                fragmentTransaction.commit();

                break;
            case R.id.txtRetake:
                retakeVideo();
                break;
            case R.id.txtUseVideo:

                // The file path is not in this bundle; startRecordingVideo stored it under the
                // path_video preference keys.
                Bundle bundleCameraResult = new Bundle();
                bundleCameraResult.putInt("questionCode", questionCode);
                bundleCameraResult.putBoolean("isNewVideo", isNewVideo);

                VideoConfirmFragment videoConfirmFragment = new VideoConfirmFragment();

                videoConfirmFragment.setArguments(bundleCameraResult);
                fragmentTransaction.replace(R.id.container, videoConfirmFragment);
                fragmentTransaction.commit();
                break;

            case R.id.imgBtnFlash:

                // Toggles the flash panel. Closing it restores the time label and switch button
                // and calls setFlashButton to replace the generic icon that setFlashSettingOption
                // put up.
                if (relativeLayoutFlashSetting.getVisibility() == View.VISIBLE) {
                    relativeLayoutFlashSetting.setVisibility(View.GONE);
                    txtRecordTime.setVisibility(View.VISIBLE);
                    imgBtnSwitchCamera.setVisibility(View.VISIBLE);

                    setFlashButton();

                } else {
                    setFlashSettingOption();
                }
                break;

            default:
                break;
        }
    }


    //play recorded video
    public void playVideo() {
        // mediaFile must already be set, so this runs only after a recording was started in this
        // fragment.
        Log.e("video path", mediaFile.toString());

        videoView.setVisibility(View.VISIBLE);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);

        // The controller is hidden; playback is driven by this fragment's play and stop buttons.
        MediaController mediaController = new MediaController(mContext);
        mediaController.setVisibility(View.GONE);
        mediaController.setAnchorView(videoView);

        // Keeps the screen on during playback; onDestroyView clears the window flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView.setMediaController(mediaController);

        videoView.setKeepScreenOn(true);
        videoView.setVideoURI(Uri.fromFile(new File(mediaFile.toString())));

        // On completion the position resets to 0, so the next play starts from the beginning, and
        // the buttons return to the play state.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("complete video", "ok");
                currentPausePosition = 0;

                imgBtnStopVideoPlay.setVisibility(View.GONE);
                imgBtnPlayVideo.setVisibility(View.VISIBLE);
            }
        });

        // Resumes from where pauseVideo or a StopPlaying event left off; for example, a pause at
        // 4.2 s stores 4200 and playback restarts there.
        videoView.seekTo(currentPausePosition);
        videoView.start();
    }

    //set flash setting option
    private void setFlashSettingOption() {
        txtRecordTime.setVisibility(View.GONE);
        imgBtnSwitchCamera.setVisibility(View.GONE);
        relativeLayoutFlashSetting.setVisibility(View.VISIBLE);
        imgBtnFlash.setImageResource(R.mipmap.flash_on);
    }


    /**
     * Pauses first and then reads the position, so the stored value is where playback stopped.
     */
    public void pauseVideo() {
        videoView.pause();
        currentPausePosition = videoView.getCurrentPosition();
    }

    /**
     * Saves the playback position when a StopPlaying event arrives, so the next playVideo resumes
     * there; it does not pause the view.
     */
    public void onEvent(StopPlaying stopPlaying) {
        currentPausePosition = videoView.getCurrentPosition();
    }


    //start video recording
    private void startRecordingVideo() {

        // Deleting older temp files first leaves only this recording in the Temp folder.
        clearTempVideo();

        // The millisecond time stamp keeps each recording's file name distinct.
        long ts = System.currentTimeMillis();
        File mediaStorageDir = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");
        // mkdirs also returns false when the folder already exists, so this log line alone does
        // not mean the folder is missing.
        if (!mediaStorageDir.mkdirs())
            Log.d("Camera Guide", "Required media storage does not exist");


        // Each code from 0 to 5 gets its own name prefix and preference key; for example, code 3
        // with user id 42 gives user_ques3_42_ followed by the time stamp and .mp4, stored under
        // path_video_3.
        if (questionCode == 0) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_intro_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_0", mediaFile.toString());
        } else if (questionCode == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_ques1_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_1", mediaFile.toString());
        } else if (questionCode == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_ques2_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_2", mediaFile.toString());
        } else if (questionCode == 3) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_ques3_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_3", mediaFile.toString());
        } else if (questionCode == 4) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_ques4_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_4", mediaFile.toString());
        } else if (questionCode == 5) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "user_ques5_" + SharedPreferenceUtil.getString("userId", "") + "_" + ts + ".mp4");
            SharedPreferenceUtil.putValue("path_video_5", mediaFile.toString());
        }


        // path_video holds the latest recording of any question; save persists both keys.
        SharedPreferenceUtil.putValue("path_video", mediaFile.toString());
        SharedPreferenceUtil.save();

        // The helper gets the output path before startRecording is called.
        photographerHelper.setFilePath(mediaFile.getPath());

        timerRedDot = new Timer();
        // New Timer objects are needed for each recording because a cancelled Timer accepts no
        // further tasks.
        timerVideo = new Timer();

        // These two calls fill timerTaskRedDot and timerTaskRecordTime. They must run before the schedule calls
        // that use those tasks.
        startRedDotBlinking();
        startTimerForRecordingMedia();

        //set schedule for time recording
        timerVideo.schedule(timerTaskRecordTime, 1000, 1000);
        // The red dot starts blinking at once with a 500 ms period, while the first time tick
        // waits 1000 ms.
        timerRedDot.schedule(timerTaskRedDot, 0, 500);
        photographer.startRecording(null);


        // INVISIBLE keeps the record button's layout space while the stop button takes its place.
        imgBtnRecordVideo.setVisibility(View.INVISIBLE);
        imgBtnStopVideo.setVisibility(View.VISIBLE);

    }

    private void clearTempVideo() {

        File mediaStorageDir = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");

        // Only direct children of the folder are deleted; if the folder does not exist, nothing
        // happens.
        if (mediaStorageDir.isDirectory()) {
            String[] children = mediaStorageDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(mediaStorageDir, children[i]).delete();
            }
        }
    }


    //on video record retake
    private void retakeVideo() {
        // Retake discards the temp file and rebuilds with the same camera side and flash mode,
        // which gives a cleared isRecordingStart flag and zeroed counters.
        clearTempVideo();
        Bundle b = new Bundle();
        b.putBoolean("showFrontCamera", isFrontCamera);
        b.putBoolean("isNewVideo", isNewVideo);
        b.putInt("questionCode", questionCode);
        b.putInt("flashMode", flashMode);


        NativeCaptureMediaFragment_copy nativeCaptureMediaFragment_copy = new NativeCaptureMediaFragment_copy();
        nativeCaptureMediaFragment_copy.setArguments(b);

        fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment_copy);
        fragmentTransaction.commit();

    }


    //start red dot blinking on video recording
    private void startRedDotBlinking() {

        timerTaskRedDot = new TimerTask() {
            @Override
            public void run() {

                // View changes are posted through the inherited handler rather than made on the
                // Timer's own thread.
                handler.post(new Runnable() {
                    public void run() {

                        if (isDotVisible) {
                            imgRedDot.setVisibility(View.VISIBLE);
                        } else {
                            imgRedDot.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // The flag is flipped on the timer thread right after posting, so consecutive
                // ticks alternate visible and invisible.
                isDotVisible = !isDotVisible;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    //start timer for recorder
    private void startTimerForRecordingMedia() {

        timerTaskRecordTime = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {

                        // Shows the time before incrementing, so tick n shows n-1 seconds; the
                        // first tick shows 00:00:00.
                        txtRecordTime.setText("00:" + String.format("%02d", min) + ":" + String.format("%02d", sec));
                        sec++;
                        // Seconds roll over into minutes at 60.
                        if (sec == 60) {
                            sec = 0;
                            min++;
                        }

                        // The intro is capped later than the questions. For the intro, tick 60
                        // shows 00:00:59 and rolls to min 1, sec 0; tick 61 shows 00:01:00, sets
                        // sec to 1 and stops. For a question, tick 32 shows 00:00:31, sets sec to
                        // 32 and stops.
                        if (questionCode == 0) {
                            if (min == 1 && sec == 1) {

                                displayTimeOverDialog();
                                setOnVideoRecordingStop();
                            }
                        } else {
                            if (sec == 32) {
                                displayTimeOverDialog();
                                setOnVideoRecordingStop();
                            }
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    private void displayTimeOverDialog() {
        // Uses the dialog helper inherited from BaseFragment, with the recording-stopped title and
        // the maximum-length message.
        showDialogAlertPositiveButton(getString(R.string.video_recording_stopped), getString(R.string.maximum_length_reached));
    }


    //on recording stop
    private void setOnVideoRecordingStop() {
        // Shared by the stop button and the time limit. Cancelling the timers ends the ticks, and
        // the UI switches to the review state, which offers retake, use and play.
        photographer.finishRecording();
        timerVideo.cancel();
        timerRedDot.cancel();
        txtRetake.setVisibility(View.VISIBLE);
        txtUseVideo.setVisibility(View.VISIBLE);

        relativeLayoutFlashSetting.setVisibility(View.GONE);
        relativeLayoutDuration.setVisibility(View.GONE);
        imgBtnStopVideo.setVisibility(View.GONE);
        imgBtnPlayVideo.setVisibility(View.VISIBLE);
    }


}
