/*
 * Uploads one recorded video to an S3 bucket on a background task, then reports its key to the
 * server through setUserVideo. videoCode 0 to 5 chooses the preference keys and the request field:
 * 0 is the intro video and 1 to 5 are interview answers. uploadVideo sets an uploading flag and
 * starts an S3UploadHelper. The task uploads the file and then sends the notify request, and
 * onResponse clears the flag. Running tasks are kept in a static list so that
 * cancelUploadingThread can stop all of them.
 */
package com.rallatro.hiya.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.facebook.FacebookSdk;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UploadVideo implements HttpCallback {
    private static final String TAG = UploadVideo.class.getSimpleName();
    /**
     * Request code passed to HttpRequest and checked in onResponse to recognise the notify reply.
     */
    private static final int UPLOAD_VIDEO = 1000;
    private Context mContext;
    /**
     * Set in doInBackground and read again in sendRequestForNotifyVideoUpload, so the notify call
     * depends on the upload step having filled it.
     */
    private String[] array;
    private S3UploadHelper s3UploadHelper;
    private long filesize;
    private int progress;
    private double totalProgress;
    private File mFile;
    private int videoCode;
    /**
     * An inner-class field shared by the first task and its retry, so one UploadVideo gets at most
     * one extra attempt.
     */
    private boolean retried;
    /**
     * Static, so it is shared across all uploads; tasks are added on start and removed in
     * onPostExecute or by cancelUploadingThread.
     */
    public static ArrayList<S3UploadHelper> list = new ArrayList<>();

    public UploadVideo(Context mContext, int videoCode, File videoFile) {
        this.mContext = mContext;
        this.videoCode = videoCode;
        this.mFile = videoFile;
    }

    public void uploadVideo() {
        try {
            s3UploadHelper = new S3UploadHelper();
            list.add(s3UploadHelper);

            // Codes outside 0 to 5 set no flag and still start the task.
            if (videoCode == 0) {
                SharedPreferenceUtil.putValue("uploading_intro_video", true);
            } else if (videoCode == 1) {
                SharedPreferenceUtil.putValue("uploading_interview_video_1", true);
            } else if (videoCode == 2) {
                SharedPreferenceUtil.putValue("uploading_interview_video_2", true);
            } else if (videoCode == 3) {
                SharedPreferenceUtil.putValue("uploading_interview_video_3", true);
            } else if (videoCode == 4) {
                SharedPreferenceUtil.putValue("uploading_interview_video_4", true);
            } else if (videoCode == 5) {
                SharedPreferenceUtil.putValue("uploading_interview_video_5", true);
            }

            // The thread pool lets several uploads run at once instead of queueing on AsyncTask's
            // serial executor.
            s3UploadHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class S3UploadHelper extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                ClientConfiguration clientConfiguration = new ClientConfiguration();
                // Connect timeout 5,000 ms, socket timeout 10,000 ms.
                clientConfiguration.setConnectionTimeout(5000);
                clientConfiguration.setSocketTimeout(10000);
                // The credentials provider and the S3 client both use AP_SOUTHEAST_2.
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(FacebookSdk.getApplicationContext(), mContext.getString(R.string.aws_pool_id), Regions.AP_SOUTHEAST_2);

                AmazonS3 amazonS3 = new AmazonS3Client(credentialsProvider, Region.getRegion(Regions.AP_SOUTHEAST_2));
                ResponseHeaderOverrides headerOverrides = new ResponseHeaderOverrides();
                String fileName = "";
                // For a code outside 0 to 5 array stays null, so the next line throws, which lands
                // in the generic catch and triggers the single retry.
                if (videoCode == 0) {
                    array = SharedPreferenceUtil.getString("path_video_0", "").split("/");
                } else if (videoCode == 1) {
                    array = SharedPreferenceUtil.getString("path_video_1", "").split("/");
                } else if (videoCode == 2) {
                    array = SharedPreferenceUtil.getString("path_video_2", "").split("/");
                } else if (videoCode == 3) {
                    array = SharedPreferenceUtil.getString("path_video_3", "").split("/");
                } else if (videoCode == 4) {
                    array = SharedPreferenceUtil.getString("path_video_4", "").split("/");
                } else if (videoCode == 5) {
                    array = SharedPreferenceUtil.getString("path_video_5", "").split("/");
                }
                // The S3 key is the last segment of the stored local path
                fileName = array[array.length - 1];
                // The bytes come from mFile, while the key comes from the stored preference path,
                // so the two are looked up independently.
                File file = new File(mFile.getPath());
                filesize = Long.parseLong(getFileSizeFromPath(file.toString()));

                PutObjectRequest putObjectRequest = new PutObjectRequest(mContext.getString(R.string.aws_bucket_name), fileName, file);
                putObjectRequest.setGeneralProgressListener(new ProgressListener() {
                    @Override
                    public void progressChanged(ProgressEvent progressEvent) {
                    }
                });

                // PublicRead makes the uploaded object readable without credentials.
                putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                amazonS3.putObject(putObjectRequest);

                headerOverrides.setContentType("video/mp4");
                GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(mContext.getString(R.string.aws_bucket_name), fileName);
                // The link expires 3,600,000 ms, one hour, after it is generated; its result is
                // not kept.
                generatePresignedUrlRequest.setExpiration(new Date(System.currentTimeMillis() + 3600000L));
                generatePresignedUrlRequest.setResponseHeaders(headerOverrides);
                amazonS3.generatePresignedUrl(generatePresignedUrlRequest);
                // Only reached after putObject returns normally, so the server is told about the
                // upload only after it has finished.
                sendRequestForNotifyVideoUpload(fileName);

            } catch (AmazonClientException a) {
                // SDK client errors are only logged: there is no retry and the uploading flag
                // stays true.
                a.printStackTrace();
            } catch (Exception e) {
                // Retry the upload once with a fresh task
                if (!retried) {
                    // An AsyncTask can run only once, so the retry needs a new instance, which
                    // also replaces s3UploadHelper.
                    retried = true;
                    s3UploadHelper = new S3UploadHelper();
                    list.add(s3UploadHelper);
                    s3UploadHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the task finishes, whether the upload succeeded or not.
            list.remove(this);
        }
    }

    private void sendRequestForNotifyVideoUpload(String s3Path) {
        try {
            HashMap<String, String> mRequestParams = new HashMap<>();
            mRequestParams.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            mRequestParams.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            String s3FileName = array[array.length - 1];

            // Each code maps to its own server field: intro, or ques1 to ques5.
            if (videoCode == 0) {
                mRequestParams.put("intro", s3Path);
            } else if (videoCode == 1) {
                mRequestParams.put("ques1", s3Path);
            } else if (videoCode == 2) {
                mRequestParams.put("ques2", s3Path);
            } else if (videoCode == 3) {
                mRequestParams.put("ques3", s3Path);
            } else if (videoCode == 4) {
                mRequestParams.put("ques4", s3Path);
            } else if (videoCode == 5) {
                mRequestParams.put("ques5", s3Path);
            }

            // The request runs on its own thread, and this object receives the reply in
            // onResponse.
            HttpRequest mHttpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "setUserVideo", mRequestParams, UPLOAD_VIDEO, this);
            new Thread(mHttpRequest).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(String responseObject, int requestCode) {
        // The status is read from a static field of HttpRequest. The flag is cleared only for a
        // non-null reply that is not a 500; otherwise it stays true.
        if (HttpRequest.statusCode != 500) {
            if (responseObject != null) {
                if (requestCode == UPLOAD_VIDEO) {
                    Log.e("upload video response", responseObject);
                    if (videoCode == 0) {
                        SharedPreferenceUtil.putValue("uploading_intro_video", false);
                    } else if (videoCode == 1) {
                        SharedPreferenceUtil.putValue("uploading_interview_video_1", false);
                    } else if (videoCode == 2) {
                        SharedPreferenceUtil.putValue("uploading_interview_video_2", false);
                    } else if (videoCode == 3) {
                        SharedPreferenceUtil.putValue("uploading_interview_video_3", false);
                    } else if (videoCode == 4) {
                        SharedPreferenceUtil.putValue("uploading_interview_video_4", false);
                    } else if (videoCode == 5) {
                        SharedPreferenceUtil.putValue("uploading_interview_video_5", false);
                    }

                }

            }
        }

    }

    /**
     * Cancelled tasks run onCancelled instead of onPostExecute, so they would not remove
     * themselves; the list is cleared here for that reason.
     */
    public static void cancelUploadingThread() {
        for (S3UploadHelper temp : list) {
            temp.cancel(true);
        }
        list.clear();
    }

    /**
     * File.length gives 0 for a file that does not exist, so the result is "0" rather than an
     * error.
     */
    private String getFileSizeFromPath(String path) {
        File file = new File(path);

        return String.valueOf(file.length());
    }
}
