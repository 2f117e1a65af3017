/*
 * Cleans up when the user removes the app's task. If the user is logged in, it deletes each video
 * that DownloadManager's static flags mark as still downloading from app-specific external
 * storage, then stops itself. The flags are checked one by one, so several partial files can be
 * deleted in the same pass.
 */
package com.rallatro.hiya.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.DownloadManager;

import java.io.File;

public class TaskHelperService extends Service {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("app going to close", "ok");
        if (SharedPreferenceUtil.getBoolean("isLoggedIn", false)) {
            findDownloadingVideoAndDelete();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only works when started.
        return null;
    }

    private void findDownloadingVideoAndDelete() {
        // Each flag is tested separately rather than as an else-chain, so every partial download
        // is removed, not just the first one found.
        if (DownloadManager.isIntroVideoDownloading)
            deleteIncompleteDownloadVideo(0);
        if (DownloadManager.isInterviewVideo1IsDownloading)
            deleteIncompleteDownloadVideo(1);
        if (DownloadManager.isInterviewVideo2IsDownloading)
            deleteIncompleteDownloadVideo(2);
        if (DownloadManager.isInterviewVideo3IsDownloading)
            deleteIncompleteDownloadVideo(3);
        if (DownloadManager.isInterviewVideo4IsDownloading)
            deleteIncompleteDownloadVideo(4);
        if (DownloadManager.isInterviewVideo5IsDownloading)
            deleteIncompleteDownloadVideo(5);
    }

    /**
     * Maps 0 to the intro clip and 1 to 5 to the question clips. For example, 3 gives <external
     * files dir>/Hiya/Question/Ques3/ques3.mp4. Only 0 to 5 are passed in; any other value leaves
     * videoPath null.
     */
    private void deleteIncompleteDownloadVideo(int videoType) {
        String videoPath = null;
        if (videoType == 0) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Intro" + File.separator + "intro.mp4";
        } else if (videoType == 1) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1" + File.separator + "ques1.mp4";
        } else if (videoType == 2) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2" + File.separator + "ques2.mp4";
        } else if (videoType == 3) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3" + File.separator + "ques3.mp4";
        } else if (videoType == 4) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4" + File.separator + "ques4.mp4";
        } else if (videoType == 5) {
            videoPath = getExternalFilesDir(null)+ File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5" + File.separator + "ques5.mp4";
        }
        File fileToDelete = new File(videoPath);
        // The boolean result is ignored, so a file that is already gone is skipped silently.
        fileToDelete.delete();
    }
}
