/*
 * Plays one of several videos chosen by the integer "videoCode" argument, and uses a cached copy
 * on external storage when it is at least as new as the remote one. init maps codes 0 to 5 to the
 * intro or a numbered question URL from the CandidateVideoVO singleton, and uses
 * checkIfLocalVideoIsLatest to choose between the cached file and streaming. Code 6 plays a path
 * saved in SharedPreferenceUtil under "path_video". checkIfLocalVideoIsLatest compares a timestamp
 * stored in preferences with one that getVideoTimestamp parses from the remote file name. A
 * progress dialog covers preparation, and a back-key listener set in onResume closes the dialog
 * and pops the back stack.
 */
package com.rallatro.hiya.videoview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.io.File;
import java.util.Date;

public class VideoViewFragment extends BaseFragment {

    private View rootView;
    private VideoView video;
    private ProgressDialog progDailog;
    private ProgressBar progressBar;
    /**
     * Cached file for the chosen code; assigned only in the branches where the cache is current,
     * and for code 6.
     */
    private File localVideo;
    /**
     * Read from the arguments in init before checkIfLocalVideoIsLatest, which picks its preference
     * key and URL from it; it stays 0, the intro video, when no arguments are given.
     */
    private int videoCode;
    private boolean isVideoDownloading = false;
    /**
     * Remote URL; codes 0 to 5 set it in both branches, so it can serve as a fallback when the
     * cached file is absent.
     */
    private String videoUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video_view, container, false);
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    private void init() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        video = (VideoView) rootView.findViewById(R.id.videoView1);
        final MediaController mediaController = new MediaController(mContext);
        mediaController.setAnchorView(video);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        video.setMediaController(mediaController);
        video.setKeepScreenOn(true);

        // The singleton supplies the remote URLs; its getters are read here and again inside
        // checkIfLocalVideoIsLatest.
        CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
        if(getArguments() != null) {
            videoCode = getArguments().getInt("videoCode");
        }

        // true when this call decided to stream the remote video
        boolean streamRemote = false;
        // Codes 0 to 5 follow one pattern: when the cache is current, point localVideo at a fixed
        // path under the "Hiya" folder of the app's external files dir and keep the remote URL as
        // a fallback; otherwise stream the remote URL.
        if (videoCode == 0) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro" + File.separator + "intro.mp4");
                videoUrl = candidateVideoVO.getIntroVideo();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getIntroVideo();
                streamRemote = true;
            }
        } else if (videoCode == 1) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1" + File.separator + "ques1.mp4");
                videoUrl = candidateVideoVO.getQues1();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getQues1();
                streamRemote = true;
            }
        } else if (videoCode == 2) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2" + File.separator + "ques2.mp4");
                videoUrl = candidateVideoVO.getQues2();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getQues2();
                streamRemote = true;
            }
        } else if (videoCode == 3) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3" + File.separator + "ques3.mp4");
                videoUrl = candidateVideoVO.getQues3();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getQues3();
                streamRemote = true;
            }
        } else if (videoCode == 4) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4" + File.separator + "ques4.mp4");
                videoUrl = candidateVideoVO.getQues4();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getQues4();
                streamRemote = true;
            }
        } else if (videoCode == 5) {
            if (checkIfLocalVideoIsLatest()) {
                localVideo = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5" + File.separator + "ques5.mp4");
                videoUrl = candidateVideoVO.getQues5();
            } else {
                isVideoDownloading = true;
                videoUrl = candidateVideoVO.getQues5();
                streamRemote = true;
            }
        } else if (videoCode == 6) {
            // Code 6 skips the freshness check and plays only the path stored under "path_video".
            localVideo = new File(SharedPreferenceUtil.getString("path_video", ""));
        }
        // Shown before the source is set, so it covers the whole preparation; dismissed in
        // onPrepared or by the back key.
        progDailog = ProgressDialog.show(mContext, "Please wait ...", "Buffering data ...", true);
        // The streaming branches, and a missing cached file, reach setVideoPath with the remote
        // URL; a cached file is passed as a file URI.
        if (streamRemote) {
            video.setVideoPath(videoUrl);
        } else {
            // The exists check lets a deleted or never-saved cache file fall back to streaming
            // videoUrl.
            if (localVideo.exists()) {
                video.setVideoURI(Uri.fromFile(localVideo));
            } else {
                video.setVideoPath(videoUrl);
            }
        }

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs once the source is ready; the info listener attached here shows the progress
            // bar while playback rebuffers.
            public void onPrepared(MediaPlayer mp) {
                //Defines what to do when the player is ready
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //Catches if the video is loading from the web
                        if (what == mp.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        //Catches if the video is done loading
                        else if (what == mp.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Returning false reports the info event as not handled.
                        return false;
                    }
                });
                progDailog.dismiss();
                video.start();
            }
        });

        /** on key listener for the progress dialog **/
        progDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progDailog.dismiss();
                }
                // Returning true consumes every key while the dialog is up, so back only closes
                // the dialog and the fragment stays.
                return true;
            }
        });
        video.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Clears the keep-screen-on flag that init set on the host window before the view is torn
        // down.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive the back key through the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, final KeyEvent event) {

                // Acting only on key release pops the back stack once per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progDailog.dismiss();
                        fragmentManager.popBackStack();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Takes the text after the last "/", then after the last "_", then before the first "."; for
     * example ".../intro_1500.mp4" gives "intro_1500.mp4", then "1500.mp4", then "1500". When the
     * name has no "_", the whole file name is used before the extension is cut.
     */
    private String getVideoTimestamp(String videoUrl){
        String[] videoParam = videoUrl.split("/");
        String videoName = videoParam[videoParam.length -1];
        String name[] = videoName.split("_");
        String videoTimestamp = name[name.length -1];
        videoTimestamp = videoTimestamp.split("\\.")[0];
        return videoTimestamp;
    }

    /**
     * Returns true when the stored timestamp is equal to or later than the one in the current
     * remote URL, and false when it is older. For example, a stored "2000" with a URL ending
     * "_1500.mp4" gives true, and a stored "1000" gives false. It also returns true when the URL
     * is null or empty, when videoCode has no preference key, or when either timestamp fails to
     * parse as a long (such as a missing stored value), because the exception is caught and
     * isLatest stays true.
     */
    private boolean checkIfLocalVideoIsLatest(){
        boolean isLatest = true;
        CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
        String storedVideoTimestamp = "";
        String newVideoKey = "";
        if (videoCode == 0) {
            storedVideoTimestamp = SharedPreferenceUtil.getString("intro_video_timestamp", "");
            newVideoKey = candidateVideoVO.getIntroVideo();
        }else if (videoCode == 1){
            storedVideoTimestamp = SharedPreferenceUtil.getString("ques1_video_timestamp", "");
            newVideoKey = candidateVideoVO.getQues1();
        }else if (videoCode == 2){
            storedVideoTimestamp = SharedPreferenceUtil.getString("ques2_video_timestamp", "");
            newVideoKey = candidateVideoVO.getQues2();
        }else if (videoCode == 3){
            storedVideoTimestamp = SharedPreferenceUtil.getString("ques3_video_timestamp", "");
            newVideoKey = candidateVideoVO.getQues3();
        }else if (videoCode == 4){
            storedVideoTimestamp = SharedPreferenceUtil.getString("ques4_video_timestamp", "");
            newVideoKey = candidateVideoVO.getQues4();
        }else if (videoCode == 5){
            storedVideoTimestamp = SharedPreferenceUtil.getString("ques5_video_timestamp", "");
            newVideoKey = candidateVideoVO.getQues5();
        }
        try{
            if(newVideoKey != null && !newVideoKey.equals("")) {
                String newVideoTimestamp = getVideoTimestamp(newVideoKey);
                // The Date objects only wrap the millisecond values, so the comparison amounts to
                // comparing the two longs.
                Date storedVideoDate = new Date(Long.parseLong(storedVideoTimestamp));
                Date newVideoDate = new Date(Long.parseLong(newVideoTimestamp));
                // Equal timestamps count as current, so a cache saved for exactly this upload is
                // reused.
                if (storedVideoDate.compareTo(newVideoDate) == 0 || storedVideoDate.compareTo(newVideoDate) > 0) {
                    return true;
                }else {
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isLatest;
    }
}
