/*
 * Keeps six locally cached videos (position 0 for the intro, 1–5 for questions) matched to the
 * URLs held by CandidateVideoVO. downloadVideoIfNotExist loads the position's URL into instance
 * state and checks whether that position's folder holds anything. It then compares the timestamp
 * at the end of the URL's file name with the one saved through SharedPreferenceUtil. If the file
 * is missing or stale, or a pending upload has an older timestamp, and no download for that
 * position is running, downloadVideo streams the URL on a new thread into a fixed file name. The
 * static per-position flags and thread list are shared by all instances, and the thread clears
 * both when it ends; on success it saves the URL and timestamp, and on failure it deletes the
 * partial file.
 */
package com.rallatro.hiya.utils;

import android.content.Context;
import android.util.Log;

import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class DownloadManager {

    /**
     * videoUrl is set by getVideoUrl for the current position; videoUrlTimestamp is the numeric
     * tail parsed from its file name and is saved once a download completes.
     */
    private String videoUrl, videoUrlTimestamp;
    /**
     * Position 0–5 being handled; the download thread reads this field when it runs to choose the
     * folder, file name, preference keys and flag.
     */
    private int videoCode;
    /**
     * Kept as a field so the download thread's catch block can close a partly written file before
     * deleting it.
     */
    private FileOutputStream outputStream;
    private String fileName;
    /**
     * Most recent download thread; it is also held in list at index videoCode until it finishes.
     */
    private Thread thread;
    /**
     * Holds one slot per position, filled with six nulls on first use, so that set(videoCode,
     * thread) can use an index up to 5.
     */
    public static ArrayList<Thread> list = new ArrayList<Thread>();
    /**
     * One flag per position, shared across instances; downloadVideo sets it before starting its
     * thread, and the thread clears it on success or failure, so a second request for the same
     * position is skipped while one runs.
     */
    public static boolean isIntroVideoDownloading = false, isInterviewVideo1IsDownloading = false, isInterviewVideo2IsDownloading = false, isInterviewVideo3IsDownloading = false, isInterviewVideo4IsDownloading = false, isInterviewVideo5IsDownloading = false;

    public DownloadManager() {
    }

    private void initializeThreadList() {
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
    }

    /**
     * Entry point: decides whether the video for the given position needs fetching and starts
     * downloadVideo if so. Positions outside 0–5 leave dirFile null in findVideoFileIfExist, which
     * then throws NullPointerException.
     */
    public void downloadVideoIfNotExist(int position, final Context context) {

        // Without these six slots, set(5, thread) on an empty list would throw
        // IndexOutOfBoundsException.
        if (list.size() == 0) {
            initializeThreadList();
        }

        boolean isLocalVideoStale = false;
        boolean isVideoUploadSomeWhereElse = false;
        // Must be set before getVideoUrl, which picks the URL by videoCode.
        videoCode = position;

        // Read the current video url for this position
        getVideoUrl();

        boolean isVideoExist = true;

        // Any entry in the position's folder counts as present; the file's completeness is not
        // checked here.
        if (findVideoFileIfExist(position, context)) {

            // Stays null only for positions outside 0–5, and those have already thrown in
            // findVideoFileIfExist.
            String storedVideoTimestamp = null;

            if (position == 0) {
                SharedPreferenceUtil.getString("intro_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_intro_video_timestamp", "");
            } else if (position == 1) {
                SharedPreferenceUtil.getString("ques1_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques1_video_timestamp", "");
            } else if (position == 2) {
                SharedPreferenceUtil.getString("ques2_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques2_video_timestamp", "");
            } else if (position == 3) {
                SharedPreferenceUtil.getString("ques3_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques3_video_timestamp", "");
            } else if (position == 4) {
                SharedPreferenceUtil.getString("ques4_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques4_video_timestamp", "");
            } else if (position == 5) {
                SharedPreferenceUtil.getString("ques5_video_url", "");
                storedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques5_video_timestamp", "");
            }

            // Runs before the stale check; when it returns true it has also cleared the position's
            // uploading flag in preferences.
            isVideoUploadSomeWhereElse = checkIfLatestVideoUploadedSomewhere(position);

            videoUrlTimestamp = getVideoTimestamp();

            // Check if the stored timestamp is older
            if (storedVideoTimestamp.equals("") || (new Date(Long.parseLong(storedVideoTimestamp))).compareTo(new Date(Long.parseLong(videoUrlTimestamp))) < 0) {
                // Example: a stored value of 1500 against a URL ending in _1700.mp4 gives 1500 <
                // 1700, so the copy is stale; an empty stored value is stale without any parsing.
                // Both sides go through Long.parseLong, so a non-numeric value throws
                // NumberFormatException.
                isLocalVideoStale = true;
            }
        } else {
            isVideoExist = false;
            // Still computed when no file exists, because the download thread saves this value
            // after a successful download.
            videoUrlTimestamp = getVideoTimestamp();
        }

        Log.e("is " + position + " video is not available", "" + !isVideoExist);
        Log.e("is " + position + " video is stale", "" + isLocalVideoStale);
        Log.e("is " + position + " video is uploaded somewhere", "" + isVideoUploadSomeWhereElse);
        // Download when the file is missing, stale, or superseded by a newer URL during a pending
        // upload.
        if (!isVideoExist || (isLocalVideoStale || isVideoUploadSomeWhereElse)) {
            // Reads the shared static flag for this position so a download already running is not
            // started twice.
            if (!((position == 0 && isIntroVideoDownloading) ||
                    (position == 1 && isInterviewVideo1IsDownloading) ||
                    (position == 2 && isInterviewVideo2IsDownloading) ||
                    (position == 3 && isInterviewVideo3IsDownloading) ||
                    (position == 4 && isInterviewVideo4IsDownloading) ||
                    (position == 5 && isInterviewVideo5IsDownloading))) {
                downloadVideo(context);
            }
        }
    }

    /**
     * Takes the last path segment, then the part after its last underscore, then the part before
     * the first dot. Example: a URL ending in /ques1_1700.mp4 gives "ques1_1700.mp4", then
     * "1700.mp4", then "1700". A file name with no underscore yields its whole base name.
     */
    private String getVideoTimestamp() {
        // Get video timestamp
        String[] separateStr = videoUrl.split("/");
        String videoFileName = separateStr[separateStr.length - 1];
        String[] videoFileNameTimestamp = videoFileName.split("_");

        return videoFileNameTimestamp[videoFileNameTimestamp.length - 1].split("\\.")[0];
    }

    /**
     * Returns true only when an upload for this position is marked in progress and its saved
     * timestamp is older than the one in the current URL; in that case it also resets the
     * uploading flag. It reads the same timestamp keys that storeDownloadVideoTimestamp writes.
     */
    private boolean checkIfLatestVideoUploadedSomewhere(int position) {

        boolean isVideoUploadSomeWhereElse = false;
        boolean isVideoUploading = false;
        String uploadedVideoTimestamp = null;

        if (position == 0) {
            if (SharedPreferenceUtil.getBoolean("uploading_intro_video", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_intro_video_timestamp", "");
                isVideoUploading = true;
            }
        } else if (position == 1) {
            if (SharedPreferenceUtil.getBoolean("uploading_interview_video_1", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques1_video_timestamp", "");
                isVideoUploading = true;
            }
        } else if (position == 2) {
            if (SharedPreferenceUtil.getBoolean("uploading_interview_video_2", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques2_video_timestamp", "");
                isVideoUploading = true;
            }
        } else if (position == 3) {
            if (SharedPreferenceUtil.getBoolean("uploading_interview_video_3", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques3_video_timestamp", "");
                isVideoUploading = true;

            }
        } else if (position == 4) {
            if (SharedPreferenceUtil.getBoolean("uploading_interview_video_4", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques4_video_timestamp", "");
                isVideoUploading = true;
            }
        } else if (position == 5) {
            if (SharedPreferenceUtil.getBoolean("uploading_interview_video_5", false)) {
                uploadedVideoTimestamp = SharedPreferenceUtil.getString("upload_ques5_video_timestamp", "");
                isVideoUploading = true;
            }
        }

        // Same parsing as getVideoTimestamp, repeated on the current videoUrl.
        if (isVideoUploading) {
            // Get video timestamp
            String[] separateStr = videoUrl.split("/");
            String videoFileName = separateStr[separateStr.length - 1];
            String[] videoFileNameTimestamp = videoFileName.split("_");
            String videoUrlTimestamp = videoFileNameTimestamp[videoFileNameTimestamp.length - 1].split("\\.")[0];

            // Example: saved 1500 and URL 1700 give a negative compareTo, so the newer URL is
            // reported; equal values give 0 and return false.
            if ((new Date(Long.parseLong(uploadedVideoTimestamp))).compareTo(new Date(Long.parseLong(videoUrlTimestamp))) < 0) {
                isVideoUploadSomeWhereElse = true;
            }
        }

        // Clearing the flag means the next call skips this branch until an upload sets it again.
        if (isVideoUploadSomeWhereElse) {
            if (position == 0) {
                SharedPreferenceUtil.putValue("uploading_intro_video", false);
            } else if (position == 1) {
                SharedPreferenceUtil.putValue("uploading_interview_video_1", false);
            } else if (position == 2) {
                SharedPreferenceUtil.putValue("uploading_interview_video_2", false);
            } else if (position == 3) {
                SharedPreferenceUtil.putValue("uploading_interview_video_3", false);
            } else if (position == 4) {
                SharedPreferenceUtil.putValue("uploading_interview_video_4", false);
            } else if (position == 5) {
                SharedPreferenceUtil.putValue("uploading_interview_video_5", false);
            }
        }

        return isVideoUploadSomeWhereElse;
    }

    /**
     * Builds the same folder path that downloadVideo writes into; list() returns null when the
     * path is not a directory, which is why isDirectory is tested first.
     */
    private boolean findVideoFileIfExist(int videoPosition, Context context) {
        File dirFile = null;

        if (videoPosition == 0) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro");
        } else if (videoPosition == 1) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1");
        } else if (videoPosition == 2) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2");
        } else if (videoPosition == 3) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3");
        } else if (videoPosition == 4) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4");
        } else if (videoPosition == 5) {
            dirFile = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5");
        }

        if (!(dirFile.isDirectory() && dirFile.list().length > 0)) {
            return false;
        }

        return true;
    }

    /**
     * Leaves videoUrl unchanged for a position outside 0–5.
     */
    private void getVideoUrl() {
        if (videoCode == 0) {
            videoUrl = CandidateVideoVO.getInstance().getIntroVideo();
        } else if (videoCode == 1) {
            videoUrl = CandidateVideoVO.getInstance().getQues1();
        } else if (videoCode == 2) {
            videoUrl = CandidateVideoVO.getInstance().getQues2();
        } else if (videoCode == 3) {
            videoUrl = CandidateVideoVO.getInstance().getQues3();
        } else if (videoCode == 4) {
            videoUrl = CandidateVideoVO.getInstance().getQues4();
        } else if (videoCode == 5) {
            videoUrl = CandidateVideoVO.getInstance().getQues5();
        }
    }

    /**
     * Starts an asynchronous download of videoUrl for videoCode; the caller returns at once, and
     * progress is only logged.
     */
    private void downloadVideo(final Context context) {
        // The flag is raised on the calling thread before the worker starts, so a call made
        // immediately afterwards already sees it.
        if (videoCode == 0) {
            isIntroVideoDownloading = true;
        } else if (videoCode == 1) {
            isInterviewVideo1IsDownloading = true;
        } else if (videoCode == 2) {
            isInterviewVideo2IsDownloading = true;
        } else if (videoCode == 3) {
            isInterviewVideo3IsDownloading = true;
        } else if (videoCode == 4) {
            isInterviewVideo4IsDownloading = true;
        } else if (videoCode == 5) {
            isInterviewVideo5IsDownloading = true;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    //set the path where we want to save the file
                    String rootPath = "";
                    // These folders match those checked in findVideoFileIfExist and used by
                    // deleteIncompleteDownloadVideo.
                    if (videoCode == 0) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro";
                    } else if (videoCode == 1) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1";
                    } else if (videoCode == 2) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2";
                    } else if (videoCode == 3) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3";
                    } else if (videoCode == 4) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4";
                    } else if (videoCode == 5) {
                        rootPath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5";
                    }

                    final File rootFile = new File(rootPath);
                    // Creates any missing parent folders; the result is ignored, so a failure
                    // surfaces as an exception when the file is opened.
                    rootFile.mkdirs();

                    URL url = new URL(videoUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");

                    //connect
                    connection.connect();

                    // The code is kept for storeDownloadedVideoUrl and
                    // storeDownloadVideoTimestamp, which skip saving on 500.
                    int responseCode = connection.getResponseCode();

                    //get file length
                    int lengthOfFile = connection.getContentLength();

                    if (videoCode == 0) {
                        fileName = "intro.mp4";
                    } else if (videoCode == 1) {
                        fileName = "ques1.mp4";
                    } else if (videoCode == 2) {
                        fileName = "ques2.mp4";
                    } else if (videoCode == 3) {
                        fileName = "ques3.mp4";
                    } else if (videoCode == 4) {
                        fileName = "ques4.mp4";
                    } else if (videoCode == 5) {
                        fileName = "ques5.mp4";
                    }

                    // The file is created, truncating any older copy, before the body is
                    // requested, so a failure from here on leaves a file that the catch block
                    // deletes.
                    outputStream = new FileOutputStream(new File(rootFile, fileName));

                    // For error statuses of 400 and above, getInputStream throws an IOException,
                    // sending control to the catch block.
                    inputStream = connection.getInputStream();

                    int count;
                    byte[] buffer = new byte[1024];
                    long total = 0;

                    // read returns -1 at end of stream, which ends the loop; with a non-empty
                    // buffer it does not return 0.
                    while ((count = inputStream.read(buffer)) > 0) {
                        total += count;
                        // A failed write is logged and rethrown, so the download counts as failed.
                        try {
                            // Percentage of the reported content length; for example 512000 bytes
                            // of 1024000 logs 50.
                            Log.e("Download " + videoCode + "video progress", "" + (int) (total * 100 / lengthOfFile));
                            outputStream.write(buffer, 0, count);
                        } catch (Exception e) {
                            Log.e("downloading error", e.toString());
                            throw e;
                        }
                    }

                    // Closed before the URL and timestamp are saved, so saved values only follow a
                    // fully written file.
                    outputStream.close();

                    storeDownloadedVideoUrl(responseCode);

                    // Store video timestamp
                    storeDownloadVideoTimestamp(responseCode);

                    // Frees this position's slot in the shared list before the flag is cleared.
                    list.set(videoCode, null);

                    if (videoCode == 0) {
                        isIntroVideoDownloading = false;
                    } else if (videoCode == 1) {
                        isInterviewVideo1IsDownloading = false;
                    } else if (videoCode == 2) {
                        isInterviewVideo2IsDownloading = false;
                    } else if (videoCode == 3) {
                        isInterviewVideo3IsDownloading = false;
                    } else if (videoCode == 4) {
                        isInterviewVideo4IsDownloading = false;
                    } else if (videoCode == 5) {
                        isInterviewVideo5IsDownloading = false;
                    }

                } catch (Exception e) {
                    // Any failure (connection, HTTP error, read or write) lands here; the partial
                    // file is removed and the flag and slot are cleared so a later call can retry.
                    Log.d("Error....", e.toString());
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception closeError) {
                        Log.e("downloading error", closeError.toString());
                    }
                    if (videoCode == 0) {
                        deleteIncompleteDownloadVideo(0, context);
                        isIntroVideoDownloading = false;
                        list.set(videoCode, null);
                    } else if (videoCode == 1) {
                        deleteIncompleteDownloadVideo(1, context);
                        isInterviewVideo1IsDownloading = false;
                        list.set(videoCode, null);
                    } else if (videoCode == 2) {
                        deleteIncompleteDownloadVideo(2, context);
                        isInterviewVideo2IsDownloading = false;
                        list.set(videoCode, null);
                    } else if (videoCode == 3) {
                        deleteIncompleteDownloadVideo(3, context);
                        isInterviewVideo3IsDownloading = false;
                        list.set(videoCode, null);
                    } else if (videoCode == 4) {
                        deleteIncompleteDownloadVideo(4, context);
                        isInterviewVideo4IsDownloading = false;
                        list.set(videoCode, null);
                    } else if (videoCode == 5) {
                        deleteIncompleteDownloadVideo(5, context);
                        isInterviewVideo5IsDownloading = false;
                        list.set(videoCode, null);
                    }
                } finally {
                    // Runs on both paths to release the network resources.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception closeError) {
                        Log.e("downloading error", closeError.toString());
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        // The slot for this position is replaced with the new thread before it starts, so the
        // worker's later set to null clears its own entry.
        list.set(videoCode, thread);
        thread.start();
    }

    /**
     * Saves the URL under the same key that downloadVideoIfNotExist reads for this position.
     */
    private void storeDownloadedVideoUrl(int responseCode) {
        if (responseCode != 500) {
            if (videoCode == 0) {
                SharedPreferenceUtil.putValue("intro_video_url", videoUrl);
            } else if (videoCode == 1) {
                Log.e("Video URL", videoUrl);
                SharedPreferenceUtil.putValue("ques1_video_url", videoUrl);
            } else if (videoCode == 2) {
                SharedPreferenceUtil.putValue("ques2_video_url", videoUrl);
            } else if (videoCode == 3) {
                SharedPreferenceUtil.putValue("ques3_video_url", videoUrl);
            } else if (videoCode == 4) {
                SharedPreferenceUtil.putValue("ques4_video_url", videoUrl);
            } else if (videoCode == 5) {
                SharedPreferenceUtil.putValue("ques5_video_url", videoUrl);
            }
        }
    }

    /**
     * Saves the timestamp that later runs compare against, using the same keys
     * checkIfLatestVideoUploadedSomewhere reads as the upload timestamp.
     */
    private void storeDownloadVideoTimestamp(int responseCode) {
        if (responseCode != 500) {
            if (videoCode == 0) {
                SharedPreferenceUtil.putValue("upload_intro_video_timestamp", videoUrlTimestamp);
            } else if (videoCode == 1) {
                SharedPreferenceUtil.putValue("upload_ques1_video_timestamp", videoUrlTimestamp);
            } else if (videoCode == 2) {
                SharedPreferenceUtil.putValue("upload_ques2_video_timestamp", videoUrlTimestamp);
            } else if (videoCode == 3) {
                SharedPreferenceUtil.putValue("upload_ques3_video_timestamp", videoUrlTimestamp);
            } else if (videoCode == 4) {
                SharedPreferenceUtil.putValue("upload_ques4_video_timestamp", videoUrlTimestamp);
            } else if (videoCode == 5) {
                SharedPreferenceUtil.putValue("upload_ques5_video_timestamp", videoUrlTimestamp);
            }
        }
    }

    /**
     * Path must match rootPath plus fileName in downloadVideo for the partial file to be found.
     */
    private void deleteIncompleteDownloadVideo(int position, Context context) {
        File file;
        String filePath = null;

        if (position == 0) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro" + File.separator + "intro.mp4";
        } else if (position == 1) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1" + File.separator + "ques1.mp4";
        } else if (position == 2) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2" + File.separator + "ques2.mp4";
        } else if (position == 3) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3" + File.separator + "ques3.mp4";
        } else if (position == 4) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4" + File.separator + "ques4.mp4";
        } else if (position == 5) {
            filePath = context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5" + File.separator + "ques5.mp4";
        }

        // The delete result is ignored, so a file that was never created is not an error.
        file = new File(filePath);
        file.delete();
    }
}
