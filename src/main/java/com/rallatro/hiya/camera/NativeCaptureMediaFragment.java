/*
 * Records one answer video for an interview question, shows a live camera preview, lets the user
 * replay the take, and passes the finished recording on to the next screen. The arguments bundle
 * sets the question, camera facing, flash choice and new-video flag. Changing flash, switching
 * camera or retaking does not change the running camera; each replaces this fragment with a fresh
 * instance whose arguments carry the new choice. A recording starts two Timers: one drives the
 * on-screen clock and stops the take at a length limit, the other blinks a red dot. Both post
 * their UI work through the inherited handler. The recorded file's path reaches later screens
 * through SharedPreferences, not through the bundle.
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
import com.rallatro.hiya.camera2_util.Values;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.event.helper.StopPlaying;
import com.rallatro.hiya.interview.InterviewTipsFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.video.VideoConfirmFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NativeCaptureMediaFragment extends BaseFragment {

    /**
     * Static, so every instance shares it; init overwrites it from the "showFrontCamera" argument,
     * and the camera-switch click flips it before building the replacement fragment.
     */
    public static boolean isFrontCamera = true;
    /**
     * Static and overwritten from the "flashMode" argument. 0, 1 and 2 match the off, on and auto
     * choices in setFlashButton and the flash menu.
     */
    private static int flashMode;
    private CameraView cameraView;
    private Photographer photographer;
    // variables defined for Video Handling
    private ImageButton imgBtnRecordVideo, imgBtnSwitchCamera, imgBtnFlash, imgBtnPlayVideo, imgBtnStopVideo, imgBtnStopVideoPlay;
    private ImageView imgRedDot;
    private View rootView;
    private Timer timerRedDot, timerVideo;
    /**
     * Each task is built by its start method and scheduled in startRecordingVideo on its own
     * Timer, so the clock and the blinking dot run on separate background threads.
     */
    private TimerTask timerTaskRecordTime, timerTaskRedDot;// timer tasks for the recording clock and the blinking red dot
    private TextView txtRecordTime, txtCancel, txtUseVideo, txtRetake, txtAuto, txtOff, txtOn, txtQuestion;
    /**
     * isDotVisible is flipped on each blink tick. isNewVideo is only read from the arguments and
     * forwarded to the next fragment.
     */
    private boolean isDotVisible = true, isNewVideo = true;
    private int questionCode;
    private File mediaFile;
    private String question;
    private VideoView videoView;
    /**
     * Elapsed recording time. Only a new fragment instance resets it, which is one reason retake
     * builds a new instance instead of reusing this one.
     */
    private int min = 0, sec = 0;
    /**
     * Playback position in milliseconds. pauseVideo and onEvent store it, playVideo seeks to it,
     * and playback completion resets it to 0 so the next play starts from the beginning.
     */
    private int currentPausePosition = 0;
    private RelativeLayout relativeLayoutFlashSetting, relativeLayoutDuration, relativeLayoutCapture;
    private PhotographerHelper photographerHelper;
    /**
     * Guards the record button, so repeated taps during a take do not start a second recording.
     */
    private boolean isRecordingStart = false;

    /*
    Default method to set context by using onAttach and context class
     */
    @Override
    public void onAttach(Context context) {
        // Kept before super so mContext is ready for init and initCamera, which need it for
        // colours and for the Activity cast.
        mContext = context;
        super.onAttach(context);
    }


    /*
    Default method which creates the view of the layout
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_native_media, container, false);

        // Order matters here. init finds the views and reads the arguments, setListener needs
        // those views, and initCamera needs cameraView, isFrontCamera and flashMode, all set by
        // init.
        init();

        setListener();

        initCamera();

        return rootView;
    }

    /*
Method to init all variables
 */
    private void init() {

        // getArguments() must be non-null, so every caller has to supply a bundle. The switch,
        // flash, retake and cancel paths in this file all build one with these four keys.
        isFrontCamera = getArguments().getBoolean("showFrontCamera");
        isNewVideo = getArguments().getBoolean("isNewVideo");
        questionCode = getArguments().getInt("questionCode");
        flashMode = getArguments().getInt("flashMode");
        cameraView = (CameraView) rootView.findViewById(R.id.cameraView);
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
        // Only codes 0 to 5 pick a question string. Any other code leaves question null and
        // txtQuestion as it is in the layout.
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

        // The flash control is made visible and given its current icon only for the back camera.
        // For the front camera it keeps the visibility set in the layout.
        if (!isFrontCamera) {
            imgBtnFlash.setVisibility(View.VISIBLE);
            setFlashButton();
        }
    }

    @Override
    public void onResume() {
        // Safe to call here because onCreateView always runs initCamera, which creates
        // photographer, before the fragment resumes.
        photographer.startPreview();
        super.onResume();
    }

    @Override
    public void onPause() {
        photographer.stopPreview();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The timers are null until a recording starts, so the checks are needed when the user
        // leaves without recording.
        if (timerVideo != null) {
            timerVideo.cancel();
        }
        if (timerRedDot != null) {
            timerRedDot.cancel();
        }
        // Removes the keep-screen-on flag that playVideo adds to the window, so the screen can
        // sleep again after this view is gone.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    private void initCamera() {

        //Photographer with Camera2 API

        photographer = PhotographerFactory.createPhotographerWithCamera2((Activity) mContext, cameraView);
        // The helper wraps the same photographer, so its flip and setFilePath calls act on the
        // camera shown in cameraView.
        photographerHelper = new PhotographerHelper(photographer);
        if (!isFrontCamera) {
            // flip(Values.FACING_BACK) selects the back camera and flip(Values.FACING_FRONT) the front camera.
            photographerHelper.flip(Values.FACING_BACK);
        } else {
            photographerHelper.flip(Values.FACING_FRONT);
        }

        LogUtil.showError("flashMode", String.valueOf(flashMode));
        // Choice 2 is turned into Values.FLASH_AUTO. Choices 0 and 1 are passed to setFlash as
        // they are.
        photographer.setFlash(flashMode == 2 ? Values.FLASH_AUTO : flashMode);

        // The listener only overrides callbacks with empty bodies. Recording state and the UI are
        // driven by this fragment's own clicks and timers, not by these events.
        photographer.setOnEventListener(new SimpleOnEventListener() {
            @Override
            public void onShotFinished(String str) {
            }

            @Override
            public void onDeviceConfigured() {
            }

            @Override
            public void onFinishRecording(String str) {
            }

            @Override
            public void onStartRecording() {
            }

            @Override
            public void onZoomChanged(float val) {
            }
        });
    }

    /*
Method to set onClick event on button using interface click listener
*/
    private void setListener() {
        // Passing this sends every tap on these twelve views to onClick, which branches on the
        // view id.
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

    private void setFlashButton() {

        // Only the current choice is coloured orange. The other two options keep their layout
        // colour, which stays correct because each new flash choice creates a new instance.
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

    /*
    All click event will be handled here
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtCancel:
                // Intro videos (code 0) go back to VideoIntroFragment. Question answers go to
                // InterviewTipsFragment, which gets the same questionCode.
                if (questionCode == 0) {
                    Log.e("if", "ok");
                    VideoIntroFragment videoIntroFragment = new VideoIntroFragment();
                    fragmentTransaction.replace(R.id.container, videoIntroFragment);
                    fragmentTransaction.commit();
                } else {
                    Log.e("else", "ok");
                    Bundle b = new Bundle();
                    b.putInt("questionCode", questionCode);
                    InterviewTipsFragment interviewTipsFragment = new InterviewTipsFragment();
                    interviewTipsFragment.setArguments(b);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, interviewTipsFragment);
                    fragmentTransaction.commit();
                }
                break;

            case R.id.imgBtnRecordVideo:
                // The flash, switch and cancel controls are hidden once a take begins, so none of
                // them can replace this fragment mid-recording.
                if (!isRecordingStart) {
                    try {
                        isRecordingStart = true;
                        imgBtnFlash.setVisibility(View.GONE);
                        imgBtnSwitchCamera.setVisibility(View.GONE);
                        txtCancel.setVisibility(View.GONE);
                        startRecordingVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imgBtnStopVideo:
                setOnVideoRecordingStop();
                break;

            // playVideo first swaps the camera view for videoView. The play and pause buttons are
            // then swapped, so only one of them is visible at a time.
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

            case R.id.txtAuto:

                // Choosing a flash option rebuilds the fragment with the same facing, question and
                // new-video flag, and sets flashMode to 2; init and initCamera then apply it. The
                // On (1) and Off (0) branches below do the same with their own values.
                Bundle bundle4 = new Bundle();
                bundle4.putBoolean("showFrontCamera", isFrontCamera);
                bundle4.putBoolean("isNewVideo", isNewVideo);
                bundle4.putInt("questionCode", questionCode);
                bundle4.putInt("flashMode", 2);

                NativeCaptureMediaFragment nativeCaptureMediaFragment = new NativeCaptureMediaFragment();
                nativeCaptureMediaFragment.setArguments(bundle4);
                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment);
                fragmentTransaction.commit();
                break;

            case R.id.txtOn:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("showFrontCamera", isFrontCamera);
                bundle2.putBoolean("isNewVideo", isNewVideo);
                bundle2.putInt("questionCode", questionCode);
                bundle2.putInt("flashMode", 1);

                NativeCaptureMediaFragment nativeCaptureMediaFragment2 = new NativeCaptureMediaFragment();
                nativeCaptureMediaFragment2.setArguments(bundle2);
                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment2);
                fragmentTransaction.commit();

                break;

            case R.id.txtOff:
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("showFrontCamera", isFrontCamera);
                bundle3.putBoolean("isNewVideo", isNewVideo);
                bundle3.putInt("questionCode", questionCode);
                bundle3.putInt("flashMode", 0);

                NativeCaptureMediaFragment nativeCaptureMediaFragment3 = new NativeCaptureMediaFragment();
                nativeCaptureMediaFragment3.setArguments(bundle3);
                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment3);
                fragmentTransaction.commit();

                break;

            case R.id.txtRetake:

                retakeVideo();
                break;

            case R.id.txtUseVideo:

                // Only questionCode and isNewVideo are passed on. The recorded file is found
                // through the path_video keys that startRecordingVideo saved to SharedPreferences.
                Bundle b = new Bundle();
                b.putInt("questionCode", questionCode);
                b.putBoolean("isNewVideo", isNewVideo);
                VideoConfirmFragment videoConfirmFragment = new VideoConfirmFragment();
                videoConfirmFragment.setArguments(b);
                fragmentTransaction.replace(R.id.container, videoConfirmFragment);
                fragmentTransaction.commit();

                break;

            case R.id.imgBtnFlash:

                // Acts as a toggle. Closing the menu brings back the clock and switch button and
                // restores the icon for the current flashMode, because setFlashSettingOption had
                // replaced it with the plain flash_on icon.
                if (relativeLayoutFlashSetting.getVisibility() == View.VISIBLE) {

                    relativeLayoutFlashSetting.setVisibility(View.GONE);
                    txtRecordTime.setVisibility(View.VISIBLE);
                    imgBtnSwitchCamera.setVisibility(View.VISIBLE);
                    setFlashButton();
                } else {
                    setFlashSettingOption();
                }

                break;

            case R.id.imgBtnSwitchCamera:

                Bundle bundle5 = new Bundle();
                // The static flag is flipped before it goes into the bundle, so the new instance
                // opens the other camera. flashMode is reset to 0, which drops any flash choice on
                // a switch.
                isFrontCamera = !isFrontCamera;
                bundle5.putBoolean("showFrontCamera", isFrontCamera);
                bundle5.putBoolean("isNewVideo", isNewVideo);
                bundle5.putInt("questionCode", questionCode);
                bundle5.putInt("flashMode", 0);
                NativeCaptureMediaFragment nativeCaptureMediaFragment5 = new NativeCaptureMediaFragment();
                nativeCaptureMediaFragment5.setArguments(bundle5);
                fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment5);
                fragmentTransaction.commit();

                break;
        }
    }

    public void playVideo() {

        // Flash is turned off before the camera view is hidden, so it doesn't stay lit while the
        // user watches the take.
        photographer.setFlash(Values.FLASH_OFF);
        videoView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        String path = mediaFile.toString();
        Log.e("video path", path);

        MediaController mediaController = new MediaController(mContext);
        // The controller is attached but hidden, so playback is controlled only by this fragment's
        // own play and stop buttons.
        mediaController.setVisibility(View.GONE);
        mediaController.setAnchorView(videoView);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView.setMediaController(mediaController);
        videoView.setKeepScreenOn(true);
        videoView.setVideoURI(Uri.fromFile(new File(mediaFile.toString())));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Log.e("complete video", "ok");
                currentPausePosition = 0;
                imgBtnStopVideoPlay.setVisibility(View.GONE);
                imgBtnPlayVideo.setVisibility(View.VISIBLE);
            }
        });
        // Seeking to the saved position makes a second play resume where pauseVideo stopped. After
        // a completed playback it starts from 0.
        videoView.seekTo(currentPausePosition);
        videoView.start();
    }

    private void setFlashSettingOption() {
        txtRecordTime.setVisibility(View.GONE);
        imgBtnSwitchCamera.setVisibility(View.GONE);
        relativeLayoutFlashSetting.setVisibility(View.VISIBLE);
        // The flash_on icon is shown while the menu is open. Closing the menu through imgBtnFlash
        // puts back the icon for the chosen mode.
        imgBtnFlash.setImageResource(R.mipmap.flash_on);
    }

    /*
    Video play/pause/stop method and their variables are defined here
         */
    public void pauseVideo() {

        videoView.pause();
        currentPausePosition = videoView.getCurrentPosition();
    }

    public void onEvent(StopPlaying s1) {

        // Stores the current playback position when a StopPlaying event is delivered, so a later
        // playVideo resumes from that point.
        currentPausePosition = videoView.getCurrentPosition();
    }

    private void startRecordingVideo() {

        // Clearing first leaves only one temp file in the folder: the take about to be recorded.
        clearTempVideo();

        //used for getting current time and generating occur-time based video file
        long currentTime = System.currentTimeMillis();

        //creating directory for storing video file
        File mediaStorageDir = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");
        // mkdirs also returns false when the folder already exists, so this log does not by itself
        // mean the folder is missing.
        if (!mediaStorageDir.mkdirs()) {
            Log.d("Camera Guide", "Required media storage does not exist");
        }

        //creating video file for video recording
        if (questionCode == 0) {
            // The name is a per-question prefix, the stored user id and the start time. For
            // example, code 2 with user id "42" at time 123456 gives user_ques2_42_123456.mp4.
            // Each code from 0 to 5 also saves the path under its own path_video_N key.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_intro_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_0", mediaFile.toString());

        } else if (questionCode == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_ques1_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_1", mediaFile.toString());

        } else if (questionCode == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_ques2_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_2", mediaFile.toString());

        } else if (questionCode == 3) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_ques3_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_3", mediaFile.toString());

        } else if (questionCode == 4) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_ques4_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_4", mediaFile.toString());

        } else if (questionCode == 5) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "user_ques5_" + SharedPreferenceUtil.getString("userId", "") +
                    "_" + currentTime + ".mp4");

            SharedPreferenceUtil.putValue("path_video_5", mediaFile.toString());
        }
        // path_video always holds the latest take, whatever the question. save() writes the stored
        // values out before recording starts.
        SharedPreferenceUtil.putValue("path_video", mediaFile.toString());
        SharedPreferenceUtil.save();

        // The photographer is told the target file before startRecording, so the take is written
        // to mediaFile.
        photographerHelper.setFilePath(mediaFile.getPath());

        timerRedDot = new Timer();
        timerVideo = new Timer();
        // These create timerTaskRedDot and timerTaskRecordTime, so they must run before the schedule calls.
        startRedDotBlinking();
        startTimerForRecordingMedia();
        // The first clock tick comes after one second and the dot starts at once with a
        // half-second period. Both tasks also sleep inside run, which holds their own timer
        // thread.
        timerVideo.schedule(timerTaskRecordTime, 1000, 1000);
        timerRedDot.schedule(timerTaskRedDot, 0, 500);
        photographer.startRecording(null);
        imgBtnRecordVideo.setVisibility(View.INVISIBLE);
        imgBtnStopVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes only the direct entries of the Temp folder. File.delete does not remove a subfolder
     * that still has files in it.
     */
    private void clearTempVideo() {
        File mediaStorageDir = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");
        if (mediaStorageDir.isDirectory()) {
            String[] children = mediaStorageDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(mediaStorageDir, children[i]).delete();
            }
        }
    }

    private void retakeVideo() {
        // Clearing the temp folder here removes the rejected take before a fresh instance with the
        // same facing, question and flash choice replaces this one.
        clearTempVideo();
        Bundle bundle5 = new Bundle();
        bundle5.putBoolean("showFrontCamera", isFrontCamera);
        bundle5.putBoolean("isNewVideo", isNewVideo);
        bundle5.putInt("questionCode", questionCode);
        bundle5.putInt("flashMode", flashMode);
        NativeCaptureMediaFragment nativeCaptureMediaFragment5 = new NativeCaptureMediaFragment();
        nativeCaptureMediaFragment5.setArguments(bundle5);
        fragmentTransaction.replace(R.id.container, nativeCaptureMediaFragment5);
        fragmentTransaction.commit();
    }

    private void startRedDotBlinking() {
        timerTaskRedDot = new TimerTask() {
            @Override
            public void run() {
                // Visibility changes must run on the UI thread, so they are posted to handler
                // while the flag flip and the sleep stay on the timer thread.
                handler.post(new Runnable()

                {
                    @Override
                    public void run() {
                        if (isDotVisible) {
                            imgRedDot.setVisibility(View.VISIBLE);
                        } else
                            imgRedDot.setVisibility(View.INVISIBLE);
                    }
                });
                // The flag is flipped after each post, so successive ticks alternate between
                // showing and hiding the dot.
                isDotVisible = !isDotVisible;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void startTimerForRecordingMedia() {
        timerTaskRecordTime = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable()

                {
                    @Override
                    public void run() {

                        // The text shows the time before this tick's increment. The first tick,
                        // one second in, shows 00:00:00, and tick n shows n-1 seconds.
                        txtRecordTime.setText("00:" + String.format("%02d", min) + ":" + String.format("%02d", sec));
                        sec++;
                        // Seconds roll over into minutes. For example, the tick that turns sec
                        // from 59 to 60 sets sec to 0 and adds one to min.
                        if (sec == 60) {
                            sec = 0;
                            min++;
                        }

                        // intro video may run just over a minute, answers just over half a minute
                        if (questionCode == 0) {
                            // Tracing the ticks: the 60th tick sets min 1 and sec 0, and the 61st
                            // sets sec 1. The intro therefore stops about 61 seconds in, after the
                            // clock last showed 00:01:00.
                            if (min == 1 && sec == 1) {
                                displayTimeOverDialog();
                                setOnVideoRecordingStop();
                            }
                        } else {
                            // Answers stop on the 32nd tick, about 32 seconds in, after the clock
                            // last showed 00:00:31. The check runs before min can reach 1, so it
                            // fires only once.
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

        // The dialog comes from the inherited showDialogAlertPositiveButton and tells the user the
        // take ended at the length limit.
        showDialogAlertPositiveButton(getString(R.string.video_recording_stopped),
                getString(R.string.maximum_length_reached));
    }

    private void setOnVideoRecordingStop() {

        try {
            // The recording is finished before the timers are cancelled. When the clock task calls
            // this, it runs in the posted runnable on the UI thread, after the current tick's text
            // is set.
            photographer.finishRecording();
            timerVideo.cancel();
            timerRedDot.cancel();
            // After a take, only retake, use and play are shown. Any exception is swallowed, so a
            // failure part-way leaves the remaining views as they were.
            txtRetake.setVisibility(View.VISIBLE);
            txtUseVideo.setVisibility(View.VISIBLE);
            relativeLayoutFlashSetting.setVisibility(View.GONE);

            relativeLayoutDuration.setVisibility(View.GONE);
            imgBtnStopVideo.setVisibility(View.GONE);
            imgBtnPlayVideo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

}
