/*
 * Drives the confirmation screen shown after a video is recorded, where the user keeps,
 * re-records, watches or cancels it. The questionCode argument selects the slot: 0 is the intro
 * video, 1 to 5 are interview questions. Keeping a video first requests a timestamp from the
 * server on a background thread. onResponse stores it in the timestamp field and posts saveAndBack
 * to the handler. saveAndBack renames the temp file with that timestamp, moves it into the slot
 * folder, clears a stale URL, stops any download for the slot, starts an upload, updates the
 * CandidateVideoVO singleton and preference flags, then navigates away.
 */
package com.rallatro.hiya.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.aws.UploadVideo;
import com.rallatro.hiya.camera.NativeCaptureMediaFragment;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.interview.VideoInterviewFragment;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.DownloadManager;
import com.rallatro.hiya.videoview.VideoViewFragment;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpCallback so the timestamp request reports back through onResponse, which posts
 * all view and navigation work to handler.
 */
public class VideoConfirmFragment extends BaseFragment implements HttpCallback {
	private View rootView;
	private TextView txtWatchVideo, txtTitle1, txtTitle2, txtTitle3, txtTitle4;
	private Button btnHappy, btnNotHappy;
	private ProgressBar progressBar;
	/**
	 * Request id given to HttpRequest and matched in onResponse to route the timestamp reply.
	 */
	private static final int GET_TIMESTAMP = 5005;
	/**
	 * Read from the arguments in setData. When false, saveVideo asks before replacing the existing
	 * video. When true, saveAndBack also updates the "recorded" preferences and to-do state.
	 * Passed unchanged to the capture screen on re-record.
	 */
	private boolean isNewVideo = true;
	/**
	 * Empty until onResponse parses the server reply; renameVideoFileForChangeTimeStamp embeds it
	 * in the file name and preference keys, so saving must only run after the response arrives.
	 */
	private String timestamp = "";
	private final String TAG = "VideoConfirmFragment";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_video_confirm, container,
				false);
		// init must run first because setData, setTypeface and setListener all use the views it
		// looks up.
		init();
		setData();
		setTypeface();
		setListener();
		return rootView;
	}

	private void init() {
		showActionBar(rootView);
		setTitle(getString(R.string.video_introduction));
		hideMenuButton();
		showHideLeftNotification(0);
		showHideToolbarRightButton(0, 0);
		showCancelButton(true);
		hideKeyboard();
		txtWatchVideo = (TextView) rootView.findViewById(R.id.txtWatchVideo);
		txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
		txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
		txtTitle3 = (TextView) rootView.findViewById(R.id.txtTitle3);
		txtTitle4 = (TextView) rootView.findViewById(R.id.txtTitle4);
		btnHappy = (Button) rootView.findViewById(R.id.btnHappy);
		btnNotHappy = (Button) rootView.findViewById(R.id.btnNotHappy);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	private void setData() {
		// A missing key reads as false and a missing questionCode as 0, so absent arguments fall
		// into the intro path; getArguments itself must not be null.
		isNewVideo = getArguments().getBoolean("isNewVideo");
		// Only interview questions (code above 0) replace the texts; for code 0 the layout's intro
		// texts stay.
		if (getArguments().getInt("questionCode") > 0) {
			setTitle(getString(R.string.video_interview));
			txtTitle1.setText(getString(R.string.excellent_ans));
			txtTitle2.setVisibility(View.GONE);
			txtTitle3.setText(getString(R.string.you_are_souding_like));
			txtTitle4.setText(getString(R.string.we_would_hire));
			txtWatchVideo.setText(getString(R.string.watch_your_ans));
			setButtonText();
		}
	}

	private void setTypeface() {
		setTypeface(txtWatchVideo,
				getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle1,
				getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle2,
				getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle3,
				getString(R.string.font_helvetica_neue));
		setTypeface(txtTitle4,
				getString(R.string.font_helvetica_neue));
		setTypeface(btnHappy,
				getString(R.string.font_helvetica_neue));
		setTypeface(btnNotHappy,
				getString(R.string.font_helvetica_neue));
	}

	private void setListener() {
		txtWatchVideo.setOnClickListener(this);
		btnHappy.setOnClickListener(this);
		btnNotHappy.setOnClickListener(this);
		btnHappy.setOnTouchListener(this);
		btnNotHappy.setOnTouchListener(this);
	}

	/**
	 * Handles the toolbar cancel view plus the three views registered in setListener; any other id
	 * is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtViewToolBarCancel:
			// Intro video: the temp recording is deleted and the profile screen opens without
			// saving anything.
			if (getArguments().getInt("questionCode") == 0) {
				recordAnother();
				CandidateProfileFragment fragment = new CandidateProfileFragment();
				fragmentTransaction.replace(R.id.container, fragment);
				fragmentTransaction.commit();
			} else {
				// Interview answer: "yes" takes the same path as keeping the video (timestamp
				// request, then saveAndBack to the interview screen); "no" deletes the temp files
				// and returns to the profile.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext
						.getString(R.string.would_you_like_save_video))
						.setTitle(mContext.getString(R.string.alert_hiya))
						.setCancelable(false)
						.setPositiveButton(mContext.getString(android.R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										sendRequestToGetTimestamp();
									}
								})
						.setNegativeButton(mContext.getString(android.R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										recordAnother();
										CandidateProfileFragment fragment = new CandidateProfileFragment();
										fragmentTransaction.replace(
												R.id.container, fragment);
										fragmentTransaction.commit();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
			break;
		case R.id.btnHappy:
			saveVideo();
			break;
		case R.id.btnNotHappy: {
			// Clears the temp folder before relaunching capture with the front camera, flash mode
			// 0 and the same questionCode and isNewVideo, so the next recording returns here in
			// the same slot.
			recordAnother();
			Bundle bundle = new Bundle();
			bundle.putBoolean("showFrontCamera", true);
			bundle.putBoolean("isNewVideo", isNewVideo);
			bundle.putInt("questionCode",
					getArguments().getInt("questionCode"));
			bundle.putInt("flashMode", 0);
			NativeCaptureMediaFragment fragment = new NativeCaptureMediaFragment();
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
			break;
		}
		case R.id.txtWatchVideo: {
			Bundle bundle_1 = new Bundle();
			bundle_1.putInt("videoCode", 6);
			VideoViewFragment fragment = new VideoViewFragment();
			fragment.setArguments(bundle_1);
			// A fresh transaction added to the back stack, so Back from the player returns to this
			// screen; the other transitions here do not add to the back stack.
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Counts interview slots 1 to 5 whose value is non-null and not "0"; saveAndBack marks a slot
	 * with "1". Example: ques1="1", ques2="0", ques3=null, ques4="1", ques5="1" gives 3.
	 */
	private int getTotalRecordedInterviewVideos() {
		int totalVideos = 0;
		CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
		if (candidateVideoVO.getQues1() != null
				&& !candidateVideoVO.getQues1().equals("0"))
			totalVideos++;
		if (candidateVideoVO.getQues2() != null
				&& !candidateVideoVO.getQues2().equals("0"))
			totalVideos++;
		if (candidateVideoVO.getQues3() != null
				&& !candidateVideoVO.getQues3().equals("0"))
			totalVideos++;
		if (candidateVideoVO.getQues4() != null
				&& !candidateVideoVO.getQues4().equals("0"))
			totalVideos++;
		if (candidateVideoVO.getQues5() != null
				&& !candidateVideoVO.getQues5().equals("0"))
			totalVideos++;
		return totalVideos;
	}

	private void setButtonText() {

		// Exactly four counted slots picks the "last answer" label. The count includes the current
		// question's own slot if it was already marked by an earlier save.
		if (getTotalRecordedInterviewVideos() == 4) {
			btnHappy.setText(getString(R.string.save_last_ans));
			btnNotHappy.setText(getString(R.string.i_want_to_record));
		} else {
			btnHappy.setText(getString(R.string.save_and_goto));
			btnNotHappy.setText(getString(R.string.i_want_to_record));
		}
	}

	/**
	 * A new video is saved straight away. Replacing an existing one needs confirmation, and
	 * declining only closes the dialog, leaving the temp file in place.
	 */
	private void saveVideo() {
		if (isNewVideo) {
			sendRequestToGetTimestamp();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(
					mContext.getString(R.string.original_video_replace))
					.setTitle(mContext.getString(R.string.alert_hiya))
					.setCancelable(false)
					.setPositiveButton(mContext.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									sendRequestToGetTimestamp();
								}
							})
					.setNegativeButton(mContext.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Runs on the handler once timestamp is set. saveRecordedVideo moves and uploads the file
	 * before any flags change.
	 */
	private void saveAndBack() {
		int quesCode = getArguments().getInt("questionCode");
		saveRecordedVideo();
		if (quesCode == 0) {
			CandidateVideoVO.getInstance().setIntroVideoAvailable(true);
			// Only a first-time intro records the preference, sets the profile flag and hides the
			// intro to-do; a replacement just returns to the intro screen.
			if (isNewVideo) {
				SharedPreferenceUtil.putValue("isIntroVideoRecorded", true);
				CandidateProfileFragment.isIntroVideoAvailable = true;
				BaseActivity.hideIntroTodo();
			}
			VideoIntroFragment fragment = new VideoIntroFragment();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
		} else {
			CandidateVideoVO candidateVideoVO = CandidateVideoVO.getInstance();
			// Marks the slot before the count below so the current answer is included; codes above
			// 5 mark nothing.
			if (quesCode == 1)
				candidateVideoVO.setQues1("1");
			else if (quesCode == 2)
				candidateVideoVO.setQues2("1");
			else if (quesCode == 3)
				candidateVideoVO.setQues3("1");
			else if (quesCode == 4)
				candidateVideoVO.setQues4("1");
			else if (quesCode == 5)
				candidateVideoVO.setQues5("1");
			CandidateProfileFragment.isInterviewVideoAvailable = true;
			// Five counted slots means every interview question has a saved answer; this
			// completion is only recorded when saving a new video.
			if (isNewVideo && getTotalRecordedInterviewVideos() == 5) {
				SharedPreferenceUtil.putValue("isInterviewVideoRecorded", true);
				BaseActivity.hideInterviewTodo();
			}
			VideoInterviewFragment fragment = new VideoInterviewFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
		}
	}

	// Replaces the trailing timestamp part of the temp video file name with the server timestamp
	private File renameVideoFileForChangeTimeStamp(String filePath, int quesCode) {
		Log.e(TAG, "renaming video file path " + filePath);
		File rename_file = null;
		CharSequence videoName;
		File tempFile;
		try {
			// Builds the new name from the last path segment split on "_", keeping the first three
			// parts. Example: ".../Temp/a_b_c_111.mp4" with timestamp "999" becomes
			// "a_b_c_999.mp4", always placed in Hiya/Temp under the app's external files folder. A
			// segment with fewer than three underscores throws, is caught below, and null is
			// returned.
			tempFile = new File(filePath);
			String[] arrName = filePath.split("/");

			String strName = arrName[arrName.length - 1];
			videoName = strName;
			String[] arrName2 = videoName.toString().split("_");
			String newName = arrName2[0] + "_" + arrName2[1] + "_"
					+ arrName2[2] + "_" + timestamp + ".mp4";
			rename_file = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Temp"
					+ File.separator + newName);
			tempFile.renameTo(rename_file);

			// Stores the timestamp under both the "upload_" key and the plain key for the slot;
			// codes outside 0 to 5 store neither.
			if (quesCode == 0) {
				SharedPreferenceUtil.putValue("upload_intro_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("intro_video_timestamp",
						timestamp);
			} else if (quesCode == 1) {
				SharedPreferenceUtil.putValue("upload_ques1_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("ques1_video_timestamp",
						timestamp);
			} else if (quesCode == 2) {
				SharedPreferenceUtil.putValue("upload_ques2_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("ques2_video_timestamp",
						timestamp);
			} else if (quesCode == 3) {
				SharedPreferenceUtil.putValue("upload_ques3_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("ques3_video_timestamp",
						timestamp);
			} else if (quesCode == 4) {
				SharedPreferenceUtil.putValue("upload_ques4_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("ques4_video_timestamp",
						timestamp);
			} else if (quesCode == 5) {
				SharedPreferenceUtil.putValue("upload_ques5_video_timestamp",
						timestamp);
				SharedPreferenceUtil.putValue("ques5_video_timestamp",
						timestamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rename_file;
	}

	/**
	 * Works in two stages. The temp file is first renamed in place with the server timestamp, and
	 * the path_video_N preference is set to that renamed Temp path. It is then moved to a fixed
	 * per-slot file, Intro/intro.mp4 or Question/QuesN/quesN.mp4.
	 */
	private void saveRecordedVideo() {
		File videoFile = null;
		int quesCode = getArguments().getInt("questionCode");
		if (quesCode == 0) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_0", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_0",
					videoFile.toString());
		} else if (quesCode == 1) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_1", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_1",
					videoFile.toString());
		} else if (quesCode == 2) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_2", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_2",
					videoFile.toString());
		} else if (quesCode == 3) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_3", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_3",
					videoFile.toString());
		} else if (quesCode == 4) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_4", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_4",
					videoFile.toString());
		} else if (quesCode == 5) {
			String tempFilePath = SharedPreferenceUtil.getString(
					"path_video_5", "");
			videoFile = renameVideoFileForChangeTimeStamp(tempFilePath,
					quesCode);
			SharedPreferenceUtil.putValue("path_video_5",
					videoFile.toString());
		}

		File dir = null;
		File destFile = null;

		if (quesCode == 0) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Intro");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Intro"
					+ File.separator + "intro.mp4");
		} else if (quesCode == 1) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Question" + File.separator
					+ "Ques1");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques1" + File.separator + "ques1.mp4");
		} else if (quesCode == 2) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Question" + File.separator
					+ "Ques2");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques2" + File.separator + "ques2.mp4");
		} else if (quesCode == 3) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Question" + File.separator
					+ "Ques3");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques3" + File.separator + "ques3.mp4");
		} else if (quesCode == 4) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Question" + File.separator
					+ "Ques4");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques4" + File.separator + "ques4.mp4");
		} else if (quesCode == 5) {
			dir = new File(mContext.getExternalFilesDir(null) + File.separator
					+ "Hiya" + File.separator + "Question" + File.separator
					+ "Ques5");
			destFile = new File(mContext.getExternalFilesDir(null)
					+ File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques5" + File.separator + "ques5.mp4");
		}
		// Creates the slot folder when it is missing. An existing folder is left as is, so an
		// older intro.mp4 or quesN.mp4 is what the rename below meets.
		if (!dir.exists()) {
			dir.mkdirs();
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
			}
		}

		// After the move, any running download for the same slot is stopped and a "stale" URL is
		// cleared before the upload of destFile starts. path_video_N still holds the Temp path,
		// not destFile.
		videoFile.renameTo(destFile);
		stopVideoIfDownloading(quesCode);
		setVideoStatusLatest(quesCode);
		UploadVideo uploadVideo = new UploadVideo(mContext, quesCode, destFile);
		uploadVideo.uploadVideo();
	}

	/**
	 * For the slot's URL preference, only the exact value "stale" is reset to an empty string; any
	 * other value, including a real URL, is left untouched.
	 */
	private void setVideoStatusLatest(int quesCode) {
		if (quesCode == 0) {
			if (SharedPreferenceUtil.getString("intro_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("intro_video_url", "");
		} else if (quesCode == 1) {
			if (SharedPreferenceUtil.getString("ques1_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("ques1_video_url", "");
		} else if (quesCode == 2) {
			if (SharedPreferenceUtil.getString("ques2_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("ques2_video_url", "");
		} else if (quesCode == 3) {
			if (SharedPreferenceUtil.getString("ques3_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("ques3_video_url", "");
		} else if (quesCode == 4) {
			if (SharedPreferenceUtil.getString("ques4_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("ques4_video_url", "");
		} else if (quesCode == 5) {
			if (SharedPreferenceUtil.getString("ques5_video_url", "").equals(
					"stale"))
				SharedPreferenceUtil.putValue("ques5_video_url", "");
		}

	}

	/**
	 * DownloadManager.list is indexed by quesCode. When the slot's downloading flag is set, its
	 * thread is interrupted, the entry is set to null and the flag cleared. Any exception, such as
	 * a missing entry, is printed and swallowed.
	 */
	private void stopVideoIfDownloading(int quesCode) {
		try {
			if (quesCode == 0) {
				if (DownloadManager.isIntroVideoDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isIntroVideoDownloading = false;
				}
			} else if (quesCode == 1) {
				if (DownloadManager.isInterviewVideo1IsDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isInterviewVideo1IsDownloading = false;
				}
			} else if (quesCode == 2) {
				if (DownloadManager.isInterviewVideo2IsDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isInterviewVideo2IsDownloading = false;
				}
			} else if (quesCode == 3) {
				if (DownloadManager.isInterviewVideo3IsDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isInterviewVideo3IsDownloading = false;
				}
			} else if (quesCode == 4) {
				if (DownloadManager.isInterviewVideo4IsDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isInterviewVideo4IsDownloading = false;
				}
			} else if (quesCode == 5) {
				if (DownloadManager.isInterviewVideo5IsDownloading) {
					DownloadManager.list.get(quesCode).interrupt();
					DownloadManager.list.set(quesCode, null);
					DownloadManager.isInterviewVideo5IsDownloading = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes all files in the temporary recording folder
	private void recordAnother() {
		File dir = new File(mContext.getExternalFilesDir(null)
				+ File.separator + "Hiya" + File.separator + "Temp");
		// A missing folder or a plain file is skipped. Only direct children are deleted; a
		// non-empty subfolder would not be removed.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}

	/**
	 * Shows the progress bar and sends a parameterless request to base_url + "getCurrentTimeStamp"
	 * on a new thread. The reply comes back to onResponse tagged GET_TIMESTAMP.
	 */
	private void sendRequestToGetTimestamp() {
		progressBar.setVisibility(View.VISIBLE);
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.base_url));
		builder.append("getCurrentTimeStamp");
		HashMap param = new HashMap();
		HttpRequest request = new HttpRequest(builder.toString(), param,
				GET_TIMESTAMP, this);
		new Thread(request).start();
	}

	@Override
	public void onResponse(String responseObject, int requestId) {
		// The progress bar is hidden on every reply, including failures, so the user can tap
		// again.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
			}
		});
		// HttpRequest.statusCode is a static shared by all requests. A 500 status or a null body
		// ends here with nothing saved.
		if (HttpRequest.statusCode != 500 && responseObject != null) {
			Log.e("Get timestamp response", responseObject);
			JSONObject jObj = null;
			JSONObject jResponseObj = null;
			switch (requestId) {
			case GET_TIMESTAMP:
				try {
					// Expects a body like {"data":{"timestamp":"..."}}; a missing "data" object or
					// "timestamp" key throws JSONException and nothing is saved.
					jObj = new JSONObject(responseObject);
					jResponseObj = jObj.getJSONObject("data");
					timestamp = jResponseObj.getString("timestamp");
					// saveAndBack is posted only after timestamp is assigned, so the rename and
					// preference keys see the server value rather than the empty default.
					handler.post(new Runnable() {
						@Override
						public void run() {
							saveAndBack();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	}
}
