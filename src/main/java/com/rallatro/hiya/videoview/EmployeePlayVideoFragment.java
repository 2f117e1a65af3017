/*
 * Plays the video whose address arrives in the "videoUrl" argument, inside a VideoView with
 * standard media controls. onCreateView inflates the layout and calls init, which wires up the
 * controller, keeps the screen on and calls playVideo when arguments exist. playVideo shows a
 * blocking progress dialog until the player is prepared, then starts playback and shows or hides
 * the inline progress bar during later buffering. onResume gives the root view focus so that
 * releasing the back key closes the dialog and pops the back stack, and onStop clears the
 * keep-screen-on flag.
 */
package com.rallatro.hiya.videoview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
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

public class EmployeePlayVideoFragment extends BaseFragment {

    private View rootView;
    private VideoView video;
    private ProgressDialog progDailog;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video_view, container, false);
        init();
        return rootView;
    }


    private void init() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        video = (VideoView) rootView.findViewById(R.id.videoView1);
        final MediaController mediaController = new MediaController(mContext);
        mediaController.setAnchorView(video);
        // The window flag is set here and again in onResume, so coming back after onStop, which
        // clears it, restores it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        video.setMediaController(mediaController);
        video.setKeepScreenOn(true);
        // Without arguments no video source is set, so the view stays empty and no progress dialog
        // is shown.
        if (getArguments() != null) {
            String videoUrl = getArguments().getString("videoUrl");
            playVideo(videoUrl);
        }
    }

    private void playVideo(String videoUrl) {
        // The dialog is indeterminate and stays up until onPrepared dismisses it or the back key
        // is pressed.
        progDailog = ProgressDialog.show(mContext, "Please wait ...", "Buffering data ...", true);
        video.setVideoPath(videoUrl);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs once the source is ready; attaching the info listener here means the progress
            // bar reacts only to buffering after the first preparation.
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
                // Returning true consumes every key while the dialog shows, so back only dismisses
                // the dialog and leaves the fragment open.
                return true;
            }
        });
        video.requestFocus();
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The root view must be focusable and focused, or its key listener gets no back events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, final KeyEvent event) {

                // Only the key release is acted on, so one press pops the back stack once instead
                // of on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (progDailog.isShowing()) {
                            progDailog.dismiss();
                        }
                        fragmentManager.popBackStack();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
