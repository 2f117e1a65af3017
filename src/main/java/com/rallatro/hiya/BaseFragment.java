/*
 * Provides shared fragment behaviour: toolbar setup, alert and progress dialogs, keyboard control,
 * autocomplete lists of job titles and skills, and the capture and upload of a profile or company
 * image. Each network call is an HttpRequest runnable started on its own thread. It reports back
 * through onResponse, which switches on the request code and posts view work to the handler. The
 * image flow runs in order: dialogCamera or a PickImage event, then setImageName fixes mFileTemp,
 * the camera or a gallery copy fills it, startCropImage crops it, onActivityResult shows a round
 * bitmap and starts UploadS3Image, which stores the file in Amazon S3 and then sends its name to
 * the server. The employer or candidate branch at each step is chosen by the "loggedin"
 * preference, and the toolbar helpers need showActionBar to have run first.
 */
package com.rallatro.hiya;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.rallatro.hiya.adapter.AutoCompleteAdapter2;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.event.helper.PickImage;
import com.rallatro.hiya.event.helper.VisibleIcon;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.InternalStorageContentProvider;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the touch, editor-action, HTTP-callback and click listener, so
 * one instance receives the network responses and the toolbar taps that its own helpers wire up.
 */
public class BaseFragment extends Fragment implements View.OnTouchListener, TextView.OnEditorActionListener, HttpCallback, View.OnClickListener {
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes are compared only by value. REQUEST_CODE_GALLERY, REQUEST_CAMERA_PERMISSION
     * and GALLERY_REQUEST are all 1, and REQUEST_CODE_CROP_IMAGE and FOR_CROPED_CAMERA are both 3,
     * so onActivityResult cannot tell apart codes that share a value.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    public static boolean isFirstTimeImageReceived = false;
    public static Bitmap lastCapturedImage;
    /**
     * Static, so every instance shares it. UploadS3Image sets it to false when an upload starts,
     * and the CHANGE_IMAGE response sets it back to true once the server has accepted the new
     * name.
     */
    public static boolean isImageSuccessfullyUploaded = true;
    protected static final int REQUEST_STORAGE_PERMISSION = 111;
    protected static final int RECORD_AUDIO_PERMISSION = 112;
    protected static final int REQUEST_CAMERA_PERMISSION = 0x1;
    protected static final int CHANGE_IMAGE = 105;
    protected static final int JOB_TITLE = 104;
    /**
     * startCropImage uses 5 for the employer branch and 4 for the candidate branch.
     * onActivityResult uses these two values to pick the placeholder image and the views that
     * receive the cropped bitmap.
     */
    protected static final int EMP_FOR_CROPED_GALLERY = 0x5;
    protected static final int FOR_CROPED_CAMERA = 0x3;
    protected static final int FOR_CROPED_GALLERY = 0x4;
    protected static final int All_SKILLS = 106;
    protected static final int GALLERY_REQUEST = 0x1;
    protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0x2;
    protected static final int GET_TIMESTAMP = 505;
    /**
     * Built when the fragment is constructed, so posted runnables run on that thread's looper.
     * onResponse routes every progress-bar, window-flag and adapter change through it.
     */
    protected Handler handler = new Handler();
    /**
     * Target file of the current image pick. setImageName assigns it, the camera or the gallery
     * copy writes it, the crop result is decoded from it, and its last path segment becomes both
     * the S3 key and the photo name sent to the server.
     */
    protected File mFileTemp;
    protected static Context context;
    protected Context mContext;
    /**
     * Begun anew on each onResume and committed only by navigateToCompanyProfile. A transaction
     * can be committed once, so that method relies on onResume having run since the last commit.
     */
    protected FragmentTransaction fragmentTransaction;
    protected FragmentManager fragmentManager;
    private Typeface typeface;
    private TextView txtViewToolBarLeft, txtViewToolBarCancel, txtViewBackForCandidate;
    private TextView txtViewToolbarLeftNoti, txtViewToolbarRightNoti;
    private ImageButton imgBtnMenu;
    protected Toolbar toolbar;
    private ProgressBar progressBar;
    private ProgressDialog pd = null;
    /**
     * jobs holds only titles, for the dropdown adapter. listJobs holds id and title maps for
     * findRoleTitleId. Both are filled by the JOB_TITLE response, which appends to them and does
     * not clear them first.
     */
    protected ArrayList<String> jobs = new ArrayList<>();
    protected ArrayList<String> skills = new ArrayList<>();
    protected ArrayList<String> positionSkills = new ArrayList<>();
    /**
     * skills receives every skill name. positionSkills and computerSkills receive only the names
     * whose skill_type is "1" or "2", so a name can sit both in skills and in one of the typed
     * lists.
     */
    protected ArrayList<String> computerSkills = new ArrayList<>();

    protected ArrayList<HashMap<String, String>> listJobs = new ArrayList<>();
    /**
     * Maps with skill_name, skill_type and skill_master_id for each skill in the response;
     * findSkillId searches it.
     */
    protected ArrayList<HashMap<String, String>> listSkills = new ArrayList<>();

    /**
     * The fields named by the most recent job-title or skill request. When the response arrives,
     * the adapter goes to whatever list is stored here, so a later request replaces the earlier
     * target.
     */
    private ArrayList<AutoCompleteTextView> listAutoComplete = new ArrayList<>();
    private AlertDialog cameraDialog;

    private AutoCompleteTextView autoCompletePositionSkill = null;
    private AutoCompleteTextView autoCompleteComputerSkill = null;
    private EventBus bus = EventBus.getDefault();
    /**
     * True from showing the one-argument alert until its OK button is pressed. While it is true,
     * further one-argument alerts are built but not shown.
     */
    private boolean isAlertDialogOpened = false;
    private int setImageFor = 0;
    /**
     * An empty string means no name stem has been chosen yet. setImageName fills it with the
     * current milliseconds, and the image-change responses clear it, so the next pick gets a new
     * file name.
     */
    protected String timestamp = "";
    /**
     * Parameters of the employer image-change request, kept as a field, unlike the other requests,
     * which build a local map.
     */
    HashMap<String, String> params;
    private String state;
    /**
     * Written by uploadImageToS3 on the AsyncTask worker thread and read in onPostExecute on the
     * main thread. It is true only after putObject succeeds, and onPostExecute clears it before
     * sending the server update.
     */
    private boolean isImageUploadedToAws = false;
    /**
     * Limits the automatic retry after a failed upload to one extra task per file.
     */
    private boolean isUploadRetried = false;
    /**
     * False while a skill request is in flight. Set true as soon as any non-null skill response
     * arrives, before its status is checked.
     */
    protected boolean isAllSkillReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadCandidateEmployerImageToServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the fragment can already be registered; the guard stops it being
        // registered a second time.
        if (!bus.isRegistered(this))
            bus.register(this);
        // Taken on each resume so navigateToCompanyProfile has an uncommitted transaction to use.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    /**
     * Must run before any toolbar helper except showMenuButton(boolean), because the others look
     * up their views inside this toolbar field.
     */
    protected void showActionBar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
    }

    /**
     * Makes this fragment the menu button's listener; onClick then forwards the tap to the host
     * activity.
     */
    protected void showMenuButton() {
        imgBtnMenu = toolbar.findViewById(R.id.imgBtnMenu);
        imgBtnMenu.setOnClickListener(this);
    }

    protected void hideMenuButton() {
        imgBtnMenu = toolbar.findViewById(R.id.imgBtnMenu);
        imgBtnMenu.setVisibility(View.GONE);
    }

    /**
     * When shown, the text's tap goes to onClick and on to goToBackForEmp. When hidden, the click
     * listener from an earlier call stays attached.
     */
    protected void showToolbarBackText(boolean show) {
        txtViewToolBarLeft = toolbar.findViewById(R.id.txtViewToolBarLeft);
        if (show) {
            txtViewToolBarLeft.setVisibility(View.VISIBLE);
            txtViewToolBarLeft.setOnClickListener(this);
        } else
            txtViewToolBarLeft.setVisibility(View.GONE);
    }

    /**
     * A count of 0 hides the badge. Any other count is written as text without changing
     * visibility, so the badge shows only if the layout already has it visible.
     */
    protected void showHideLeftNotification(int totalCount) {
        TextView notiText = toolbar.findViewById(R.id.txtViewToolbarLeftNoti);
        if (totalCount == 0)
            notiText.setVisibility(View.GONE);
        else
            notiText.setText(String.valueOf(totalCount));
    }

    /**
     * Counts the videos still to record. For example, with the intro recorded and the interview
     * not, 2 becomes 1. The result ranges from 0 to 2.
     */
    public static int getTotalLeftNotification() {
        int totalCount = 2;
        if (SharedPreferenceUtil.getBoolean("isIntroVideoRecorded", false))
            totalCount = --totalCount;
        if (SharedPreferenceUtil.getBoolean("isInterviewVideoRecorded", false))
            totalCount = --totalCount;

        return totalCount;
    }

    protected void setTitle(String title) {
        TextView titleText = toolbar.findViewById(R.id.txtViewToolbarTitle);
        // The font name is an asset path taken from a string resource; setTypeface loads it from
        // the assets each time.
        setTypeface(titleText, mContext.getString(R.string.font_helvetica_neue));
        titleText.setText(title);
    }

    protected void setToolbarRightTextView(String title, int flag) {
        TextView toolbar_text = toolbar.findViewById(R.id.txtViewToolBarRight);
        toolbar_text.setOnClickListener(this);
        setTypeface(toolbar_text, mContext.getString(R.string.font_helvetica_neue));
        // Only flag 1 shows the text, and any other value hides it. The click listener is attached
        // either way.
        if (flag == 1) {
            toolbar_text.setVisibility(View.VISIBLE);
            toolbar_text.setText(title);
        } else {
            toolbar_text.setVisibility(View.GONE);
        }
    }

    protected void showHideToolbarRightButton(int flag, int candidateLeftCount) {
        ImageView right_button = toolbar.findViewById(R.id.imgViewToolbarRight);
        TextView txtViewRightNotification = toolbar.findViewById(R.id.txtViewToolbarRightNoti);
        setTypeface(txtViewRightNotification, mContext.getString(R.string.font_helvetica_neue));
        right_button.setOnClickListener(this);
        // Visibility of the right image follows flag the same way, but the right badge below
        // depends only on candidateLeftCount: a count of 3 shows "3", while 0 or less hides it.
        if (flag == 1)
            right_button.setVisibility(View.VISIBLE);
        else
            right_button.setVisibility(View.GONE);
        if (candidateLeftCount > 0) {
            txtViewRightNotification.setVisibility(View.VISIBLE);
            txtViewRightNotification.setText(String.valueOf(candidateLeftCount));
        } else
            txtViewRightNotification.setVisibility(View.GONE);
    }

    /**
     * Lets a caller detach the right button's tap, so drawerRightButtonClick is not called while
     * the listener is null.
     */
    protected void setListernerForRight(boolean setlistener) {
        ImageView right_button = toolbar.findViewById(R.id.imgViewToolbarRight);
        if (setlistener)
            right_button.setOnClickListener(this);
        else
            right_button.setOnClickListener(null);
    }

    protected void showToolbarSendText(boolean show) {
        TextView toolbar_text = toolbar.findViewById(R.id.txtViewToolBarSend);
        setTypeface(toolbar_text, mContext.getString(R.string.font_helvetica_neue));
        toolbar_text.setOnClickListener(this);
        if (show)
            toolbar_text.setVisibility(View.VISIBLE);
        else
            toolbar_text.setVisibility(View.GONE);
    }

    protected void showCancelButton(boolean show) {
        txtViewToolBarCancel = toolbar.findViewById(R.id.txtViewToolBarCancel);

        if (show) {
            txtViewToolBarCancel.setVisibility(View.VISIBLE);
            txtViewToolBarCancel.setOnClickListener(this);
        } else
            txtViewToolBarCancel.setVisibility(View.GONE);
    }

    protected void showBackButton(boolean show) {
        txtViewBackForCandidate = toolbar.findViewById(R.id.txtViewToolBarLeftForCandidate);

        if (show) {
            txtViewBackForCandidate.setVisibility(View.VISIBLE);
            txtViewBackForCandidate.setOnClickListener(this);
        } else
            txtViewBackForCandidate.setVisibility(View.GONE);
    }

    /**
     * Writes into the cancel text view that showCancelButton looked up, so showCancelButton must
     * have been called on this instance first.
     */
    protected void setToolbarRightText(String text) {
        txtViewToolBarCancel.setText(text);
    }

    protected void showHidePopupIcon(boolean textflag) {
        ImageView popup_icon = toolbar.findViewById(R.id.imgViewToolbarPopup);
        if (textflag) {
            popup_icon.setVisibility(View.VISIBLE);
            popup_icon.setOnClickListener(this);
        } else
            popup_icon.setVisibility(View.GONE);
    }

    /**
     * Unlike the other helpers, this one finds the toolbar in the activity rather than in a
     * fragment view and overwrites the toolbar field with it. Later helpers then use the
     * activity's toolbar.
     */
    protected void showMenuButton(boolean flag) {
        toolbar = getActivity().findViewById(R.id.toolbar);
        ImageButton imageButton = toolbar.findViewById(R.id.imgBtnMenu);
        if (flag)
            imageButton.setVisibility(View.VISIBLE);
        else
            imageButton.setVisibility(View.GONE);
    }

    /**
     * Sets a static flag on BaseActivity, so the choice stays in force for the whole activity
     * until some fragment sets it again.
     */
    protected void allowBackPress(boolean isAllow) {
        if (isAllow)
            BaseActivity.isBackPressAllow = true;
        else
            BaseActivity.isBackPressAllow = false;
    }

    protected void showHideAvailablityIcon(boolean flag) {
        ImageView popup_icon = toolbar.findViewById(R.id.imgViewToolbarAvailablity);
        if (flag)
            popup_icon.setVisibility(View.VISIBLE);
        else
            popup_icon.setVisibility(View.GONE);
    }

    /**
     * Single-argument form with the app's alert title. isAlertDialogOpened lets only one such
     * alert be on screen at a time; messages that arrive while one is open are dropped, not
     * queued.
     */
    protected void showDialogAlertPositiveButton(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setTitle(mContext.getString(R.string.alert_hiya)).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                isAlertDialogOpened = false;
            }
        });
        AlertDialog alert = builder.create();
        if (!isAlertDialogOpened) {
            isAlertDialogOpened = true;
            alert.show();
        }
    }

    /**
     * This form has no open-dialog guard, so each call shows another dialog.
     */
    protected void showDialogAlertPositiveButton(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A null target returns false. Otherwise the whole sequence must match the platform's email
     * pattern; a partial match is not enough.
     */
    protected static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * platform's resolution dialog with request code 2, but the method still returns false in that
     * case.
     */
    protected boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e("checkPlayServices", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Every listed class extends TextView, so any view that is a TextView gets the font and any
     * other view is left as it is. The typeface field keeps only the last font loaded.
     */
    protected void setTypeface(View v, String fontName) {
        typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);
        if (v instanceof EditText) {
            ((EditText) v).setTypeface(typeface);
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof Button) {
            ((Button) v).setTypeface(typeface);
        } else if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typeface);
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setTypeface(typeface);
        }
    }

    /**
     * Dims the view to half opacity while pressed and restores full opacity on any other action.
     * It returns false so the view still handles the touch and fires its click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float DEFAULT_ALPHA = 0.5f;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setAlpha(DEFAULT_ALPHA);
        } else {
            v.setAlpha(DEFAULT_ALPHA + DEFAULT_ALPHA);
        }
        return false;
    }

    /**
     * Reuses one non-cancellable ProgressDialog per fragment: the first call creates it, and later
     * calls only replace its message and show it again.
     */
    public void showProgress(String message) {
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
        }
        pd.setMessage(message);
        pd.show();
    }

    /**
     * Cancels the dialog if one was ever created. Any exception from cancel is swallowed, so
     * callers can call this without checking dialog state.
     */
    public void stopProgress() {
        try {
            if (pd != null) {
                pd.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing when the activity has no focused view, since a window token is needed to hide
     * the keyboard.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public void onEvent(VisibleIcon events) {
        Toast.makeText(mContext, "onEvent Base", Toast.LENGTH_SHORT).show();
    }

    protected void showKeyboard(final View view) {
        // The 200 ms delay lets the view attach and take focus before the keyboard is asked for.
        // mContext must be a FragmentActivity, because the runnable casts it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (((FragmentActivity) mContext).getCurrentFocus() != null)
                    inputManager.showSoftInput(view, 0);
            }
        }, 200);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // On Done the keyboard is hidden and focus cleared, but handled stays false, so the
        // default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            v.clearFocus();
        } else if (actionId == KeyEvent.KEYCODE_ENTER)
            handled = true;
        return handled;
    }

    /**
     * Blocks all touches on the window, stores the target fields and progress bar, and starts the
     * request on a new thread. onResponse with code 104 hides the bar, restores touch and fills
     * the adapters.
     */
    protected void sendRequestForGetJobTitle(ArrayList<AutoCompleteTextView> autoCompleteRole, ProgressBar progressBar) {
        notAllowToTouchViews();
        listAutoComplete = autoCompleteRole;
        this.progressBar = progressBar;
        HashMap<String, String> params = new HashMap<>();
        HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_job_title", params, JOB_TITLE, this);
        new Thread(request).start();
    }

    /**
     * The GET_TIMESTAMP code has no branch in onResponse, so this response changes no state here.
     * The file name comes from setImageName's own timestamp.
     */
    private void sendRequestToGetTimestamp() {
        HashMap<String, String> params = new HashMap<>();
        HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "getCurrentTimeStamp", params, GET_TIMESTAMP, this);
        new Thread(request).start();
    }

    /**
     * Setting either field makes setSkillsAdapter also give that field a typed list: position
     * skills here, computer skills in the next method.
     */
    protected void setPositionSkillAdapter(AutoCompleteTextView auto) {
        autoCompletePositionSkill = auto;
    }

    protected void setComputerSkillAdapter(AutoCompleteTextView auto) {
        autoCompleteComputerSkill = auto;
    }

    /**
     * skill_type "0" is sent on every call. The reply is split locally by each item's skill_type,
     * with "1" going to position skills and "2" to computer skills.
     */
    protected void sendRequestForGetSkills(ArrayList<AutoCompleteTextView> autoCompleteSkill, ProgressBar progressBar) {
        isAllSkillReceived = false;
        this.progressBar = progressBar;
        listAutoComplete = autoCompleteSkill;
        notAllowToTouchViews();
        HashMap<String, String> params = new HashMap<>();
        params.put("skill_type", "0");
        HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "get_all_skills", params, All_SKILLS, this);
        new Thread(request).start();
    }

    /**
     * Skipped entirely when offline, leaving the upload's server update unsent. The photo
     * parameter is the last path segment of mFileTemp, for example "employer_12_555.jpg", matching
     * the S3 key used by uploadImageToS3.
     */
    private void sendRequestForChangeEmployerImage() {
        if (NetworkUtil.isOnline(mContext)) {
            params = new HashMap<>();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));

            String fullPath = mFileTemp.getPath();
            String path[] = fullPath.split("/");
            String fileName = path[path.length - 1];
            Log.e("update profile image", fileName);
            params.put("photo", fileName);
            // Request code 9 is handled by its own branch in onResponse, which stores the returned
            // photo as "companylogo".
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "set_employer_profile", params, 9, this);
            new Thread(request).start();
        }
    }

    /**
     * Candidate counterpart of the employer request, without the online check. Any exception, such
     * as one from a null mFileTemp, is printed and no request is sent.
     */
    private void sendRequestForChangeImage() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));

            String fullPath = mFileTemp.getPath();
            String path[] = fullPath.split("/");
            String fileName = path[path.length - 1];
            Log.e("update profile image", fileName);
            params.put("photo", fileName);
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "set_profile", params, CHANGE_IMAGE, this);
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(final String response, int requestCode) {
        // The progress bar and touch blocking are undone before the status code is checked, so a
        // failed or null response still unlocks the screen. This step needs the progressBar stored
        // by the request method.
        if (requestCode == JOB_TITLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    allowToTouchViews();
                }
            });
        }
        if (requestCode == All_SKILLS) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    allowToTouchViews();
                }
            });
        }
        // statusCode is a static field of HttpRequest, so this check reads whatever the latest
        // request left there. A 500 skips all parsing, including the image-change bookkeeping.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                if (requestCode == JOB_TITLE) {
                    Log.e("Get All Job Title", "Response:" + response);
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(response);
                        int status = jObject.getInt("status");
                        // Only status 1 fills the lists. A missing key throws JSONException, which
                        // stops the loop, so items parsed before the bad one stay in the lists.
                        if (status == 1) {
                            JSONArray response_array = jObject.getJSONArray("response_array");
                            for (int i = 0; i < response_array.length(); i++) {
                                JSONObject dictResp = response_array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("job_title_id", dictResp.getString("job_title_id"));
                                map.put("job_title", dictResp.getString("job_title"));
                                jobs.add(map.get("job_title"));
                                listJobs.add(map);
                            }
                            // The adapter is rebuilt only after the loop finishes, so the fields
                            // see the complete list at once.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setRoleTitleAdapter();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == All_SKILLS) {
                    isAllSkillReceived = true;
                    Log.e("Get All Skills Response", response);
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(response);
                        int status = jObject.getInt("status");
                        if (status == 1) {
                            JSONArray response_array = jObject.getJSONArray("response_array");
                            for (int i = 0; i < response_array.length(); i++) {
                                JSONObject dictResp = response_array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("skill_name", dictResp.getString("skill_name"));
                                map.put("skill_type", dictResp.getString("skill_type"));
                                map.put("skill_master_id", dictResp.getString("skill_master_id"));
                                skills.add(dictResp.getString("skill_name"));
                                // Only types "1" and "2" go to the typed lists. Any other type
                                // value, including "0", stays only in skills.
                                if (dictResp.getString("skill_type").equals("1"))
                                    positionSkills.add(dictResp.getString("skill_name"));
                                else if (dictResp.getString("skill_type").equals("2"))
                                    computerSkills.add(dictResp.getString("skill_name"));
                                listSkills.add(map);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setSkillsAdapter();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == CHANGE_IMAGE) {
                    Log.e("Change image response", response);
                    isImageSuccessfullyUploaded = true;
                    saveUploadedPicUrl(response);
                    timestamp = "";
                } else if (requestCode == 9) {
                    Log.e("Change emp Image ", "response:" + response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(response);
                                timestamp = "";
                                int status = jObject.getInt("status");
                                if (status == 1) {
                                    JSONObject dictResp = jObject.getJSONObject("response_dict");
                                    // The saved value is the photo string from the server's
                                    // response, not the local file name.
                                    SharedPreferenceUtil.putValue("companylogo", dictResp.getString("photo"));
                                    SharedPreferenceUtil.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Case-insensitive lookup of the first matching title. It returns that title's id, or the
     * input itself when nothing matches: with {job_title "Chef", job_title_id "7"}, "chef" gives
     * "7" and "Baker" gives "Baker".
     */
    protected String findRoleTitleId(String title) {
        String roleTitle = title;
        for (HashMap<String, String> map : listJobs) {
            if (map.get("job_title").equalsIgnoreCase(title)) {
                roleTitle = map.get("job_title_id");
                break;
            }
        }
        return roleTitle;
    }

    /**
     * Same lookup over listSkills, returning skill_master_id on the first case-insensitive match,
     * or the given name when none matches.
     */
    protected String findSkillId(String skill) {
        String skillId = skill;
        for (HashMap<String, String> map : listSkills) {
            if (map.get("skill_name").equalsIgnoreCase(skill)) {
                skillId = map.get("skill_master_id");
                break;
            }
        }
        return skillId;
    }

    /**
     * One adapter instance is shared by every stored field. Threshold 1 makes suggestions appear
     * after the first typed character.
     */
    protected void setRoleTitleAdapter() {
        AutoCompleteAdapter2 adapter = new AutoCompleteAdapter2(mContext, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, jobs);
        for (AutoCompleteTextView auto : listAutoComplete) {
            auto.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
            auto.setThreshold(1);
            auto.setAdapter(adapter);
        }
    }

    /**
     * Every stored field gets all skills. The optional position and computer fields then get
     * adapters limited to their own typed lists, even if they also appear in listAutoComplete.
     */
    protected void setSkillsAdapter() {
        AutoCompleteAdapter2 adapter = new AutoCompleteAdapter2(mContext, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, skills);
        for (AutoCompleteTextView auto : listAutoComplete) {
            auto.setDropDownBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.popup_white));
            auto.setThreshold(1);
            auto.setAdapter(adapter);
        }
        if (autoCompletePositionSkill != null) {
            AutoCompleteAdapter2 adapterPos = new AutoCompleteAdapter2(mContext, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, positionSkills);
            autoCompletePositionSkill.setDropDownBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_white));
            autoCompletePositionSkill.setThreshold(1);
            autoCompletePositionSkill.setAdapter(adapterPos);
        }
        if (autoCompleteComputerSkill != null) {
            AutoCompleteAdapter2 adapterCom = new AutoCompleteAdapter2(mContext, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, computerSkills);
            autoCompleteComputerSkill.setDropDownBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_white));
            autoCompleteComputerSkill.setThreshold(1);
            autoCompleteComputerSkill.setAdapter(adapterCom);
        }
    }

    protected void goToBackForEmp() {
        hideKeyboard();
        // Does nothing unless the "loggedin" preference is true. When
        // CreatePositionFragment.isFromRegistration is set, it replaces the screen with the
        // company profile; otherwise it pops the back stack.
        if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
            if (CreatePositionFragment.isFromRegistration)
                navigateToCompanyProfile();
            else
                fragmentManager.popBackStack();
        }
    }

    /**
     * popBackStack is asynchronous and removes the top entry. The transaction begun beside it
     * holds no operations, so its commit adds nothing.
     */
    protected void goToBackWithoutLoggingScreen() {
        FragmentManager fm = getFragmentManager();
        Log.e("fragment", "" + fm.getFragments());
        FragmentTransaction ft = fm.beginTransaction();
        fm.popBackStack();
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        hideKeyboard();
        // The host activity must implement the matching drawer interface, because mContext is cast
        // to it. Ids not listed here only hide the keyboard.
        switch (view.getId()) {
            case R.id.txtViewToolBarLeft:
                goToBackForEmp();
                break;
            case R.id.imgBtnMenu:
                ((OnDrawerMenuButtonClick) mContext).drawerButtonClick();
                break;
            case R.id.imgViewToolbarRight:
                ((OnDrawerMenuRightButtonClick) mContext).drawerRightButtonClick();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Also unregisters here, in addition to onPause.
        super.onDestroy();
        bus.unregister(this);
    }

    private void navigateToCompanyProfile() {
        // Replaces the container with a new CompanyProfileFragment using a push-left animation,
        // without adding to the back stack, and commits the transaction started in onResume.
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
        fragmentTransaction.commit();
    }

    protected void backStack() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fm.popBackStack();
        ft.commit();
    }

    /**
     * Item 0 starts the camera and item 1 opens the gallery, matching the order of optionArray.
     * Closing the dialog without choosing does nothing.
     */
    protected void dialogCamera() {
        final String cameraText = "Camera";
        final String galleryText = "Gallery";
        String[] optionArray = new String[]{
                cameraText, galleryText};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.select_dialog_item, optionArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Option");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    takePicture();
                }
                if (item == 1) {
                    openGallery();
                }
            }
        });
        cameraDialog = builder.create();
        cameraDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        cameraDialog.show();
    }

    protected void takePicture() {
        Log.e("takePicture", "takePicture");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp request is asynchronous, while setImageName runs at once. The file name is
        // therefore fixed from the timestamp field as it is now, or from the current time when the
        // field is empty.
        sendRequestToGetTimestamp();
        setImageName(1);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            // With external storage mounted, the camera writes to mFileTemp through the app's
            // FileProvider authority. Otherwise it writes through the internal provider's fixed
            // URI.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(mContext, "com.rallatro.hiya.provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                // If starting the activity throws, the permission alert is shown. The
                // REQUEST_CODE_TAKE_PICTURE result then sends mFileTemp straight to cropping.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } catch (Exception e) {
                showDialogAlertPositiveButton("Please enable permission");
            }

        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "cannot take picture", e);
        }
    }

    /**
     * The picked item's URI comes back as data in onActivityResult, under REQUEST_CODE_GALLERY.
     */
    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Nothing happens when mFileTemp is null. aspectX and aspectY are equal, so the crop is
     * square. The result handler decodes mFileTemp again, so it expects the crop to be written
     * back to the same path.
     */
    private void startCropImage() {
        Log.e("startCropImage", "startCropImage");
        if (mFileTemp != null) {
            Log.e("mFileTemp", "mFileTempnot null");
            Intent intent = new Intent(getActivity(), CropImage.class);
            intent.putExtra("image-path", mFileTemp.getPath());
            intent.putExtra("scale", true);

            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 2);
            // The result code decides which branch of onActivityResult runs: 5 for the employer
            // logo and 4 for the candidate photo.
            if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
                startActivityForResult(intent, EMP_FOR_CROPED_GALLERY);
            } else {
                startActivityForResult(intent, FOR_CROPED_GALLERY);
            }
        }
    }

    /**
     * Wraps the file from getOutputMediaFile in a file URI. That file is null when its directory
     * cannot be created.
     */
    private static Uri getOutputMediaFileUri(String pass) {
        return Uri.fromFile(getOutputMediaFile(pass));
    }

	/*
    Create a File for saving an image or video
*/

    private static File getOutputMediaFile(String pass) {
        // Reads the static context field, so the directory is <external files
        // dir>/<pass>/documents of whatever context that field holds.
        String pathToStore = context.getExternalFilesDir(null) + "/" + pass + "/documents";
        File mediaStorageDir = new File(pathToStore);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs runs only when the directory is missing, and its failure makes the method
            // return null.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String mediaStorageDirPath = mediaStorageDir.getPath();
        File mediaFile;
        // Math.random makes the name differ on each call. The file itself is not created here.
        String mImageName = "pass_" + Math.random();
        mediaFile = new File(mediaStorageDirPath + mImageName);

        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult");
        // A cancelled or failed result is ignored for every request code, so mFileTemp and the
        // preview stay unchanged.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("onActivityResult", "Result not ok");
            return;
        }

        switch (requestCode) {

            case REQUEST_CODE_GALLERY:
                try {
                    // setImageName runs before the copy so mFileTemp names the new destination.
                    // The picked content is then copied byte for byte into it, and cropping
                    // starts.
                    sendRequestToGetTimestamp();
                    setImageName(2);
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    startCropImage();

                } catch (Exception e) {

                    Log.e("Galary", "Error while creating temp file", e);
                }

                break;
            case REQUEST_CODE_TAKE_PICTURE:
                startCropImage();
                break;
            case EMP_FOR_CROPED_GALLERY:

                // The crop activity's image-path extra is checked only for null; the bitmap itself
                // is decoded from mFileTemp.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                Log.e("file name", mFileTemp.getPath());
                // Sets a static flag on CompanyProfileFragment and writes straight into its static
                // logo view, so that fragment's view must exist by now.
                CompanyProfileFragment.imagePicForCompanyFirstTimeFlag = true;
                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                // The round transformation uses the upload_logo drawable for the employer and,
                // below, the signup_avatar drawable for the candidate.
                RoundImageWithoutBorder transformation = new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.upload_logo), 0, false);
                bitmap = transformation.transform(bitmap);
                // The preview is stored as Base64 in preferences and pushed to the activity before
                // the upload task starts, so the new logo shows even if the upload later fails.
                saveComapnyImageInBase64(bitmap);
                BaseActivity.setCompanyLogo(bitmap);
                CompanyProfileFragment.imgViewCompanyLogo.setImageBitmap(bitmap);
                // Runs the S3 upload on a background thread; onPostExecute then sends the file
                // name to the server.
                new UploadS3Image().execute();
                break;

            case FOR_CROPED_GALLERY:
                path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                Log.e("file name", mFileTemp.getPath());
                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                transformation = new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0, false);
                bitmap = transformation.transform(bitmap);
                BaseActivity.setDrawerProfilePic(bitmap);
                CandidateProfileFragment.imgProfilePic.setImageBitmap(bitmap);
                new UploadS3Image().execute();

                break;
        }
    }

    /**
     * The PNG quality argument is ignored because PNG is lossless. DEFAULT flags insert line
     * breaks into the stored Base64 string.
     */
    protected void saveComapnyImageInBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        SharedPreferenceUtil.putValue("comapnyImageBase64", Base64.encodeToString(b, Base64.DEFAULT));
    }

    /**
     * Returns null when the string is not valid Base64. BitmapFactory also returns null when the
     * bytes are not an image.
     */
    protected Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Each check asks about one permission for the current activity, so getActivity must be
     * non-null when these are called.
     */
    protected boolean isCameraPermissionExist() {

        return ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isStoragePermissionExist() {

        return ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isRecordAudioPermissionExist() {

        return ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request, so the rationale check on CAMERA does not change what
     * is asked. The answer arrives under code 112.
     */
    protected void requestRecordAudioPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION);
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION);
        }
    }

    /**
     * Result code 1 is shared with REQUEST_CODE_GALLERY, but permission results and activity
     * results arrive through separate callbacks.
     */
    protected void requestCameraPermission() {
        Log.i("CAMERA PERMISSION", "CAMERA permission has NOT been granted. Requesting permission.");
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Delivered by EventBus only between onResume and onPause, while this fragment is registered.
     */
    public void onEvent(PickImage event) {
        pickProfilePicture();
    }

    protected void pickProfilePicture() {
        // Before API 23 permissions are granted at install, so the chooser opens directly. From
        // API 23, a missing camera grant triggers a request instead, and the chooser does not open
        // in that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isCameraPermissionExist()) {
                requestCameraPermission();
            } else {
                dialogCamera();
            }
        } else {
            dialogCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means events posted while the fragment is paused are not delivered to
        // it.
        bus.unregister(this);
    }

    /**
     * Requests write access to external storage with code 111. As with the other request methods,
     * both branches are the same.
     */
    protected void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }


    /**
     * Builds a name from the account type, its id and timestamp; for example, employer id "12"
     * with timestamp "555" gives "employer_12_555.jpg". Both branches put the file in the app's
     * external files directory.
     */
    private void setImageName(int galleryOrCamera) {
        Log.e("setImageName", "setImageName");
        // Reusing a non-empty timestamp keeps the same file name across repeated picks until a
        // server response clears it.
        if (timestamp.equals(""))
            timestamp = "" + System.currentTimeMillis();
        String mImageName;
        // The "loggedin" preference selects the employer prefix and empID, and otherwise the user
        // prefix and userId. An empty id yields names such as "user__555.jpg".
        if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
            mImageName = "employer_" + SharedPreferenceUtil.getString("empID", "") + "_" + timestamp + ".jpg";
        } else {
            mImageName = "user_" + SharedPreferenceUtil.getString("userId", "") + "_" + timestamp + ".jpg";
        }
        if (galleryOrCamera == 1) {
            mFileTemp = new File(mContext.getExternalFilesDir(null), mImageName);
        } else {
            mFileTemp = new File(mContext.getExternalFilesDir(null), mImageName);
        }
    }

    /**
     * Creates the Hiya/Temp directory under the app's external files directory. mkdirs returns
     * false when the directory already exists, so the log line also appears on repeat calls.
     */
    private void createImageFile() {
        File imageFile = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");
        boolean mkdir = imageFile.mkdirs();
        if (!mkdir) {
            Log.d("Camera Guide", "Required media storage does not exist");
        }

        String mImageName = "";
        if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
            mImageName = "employer_" + SharedPreferenceUtil.getString("empID", "") + "_" + timestamp + ".jpg";
        } else {
            mImageName = "user_" + SharedPreferenceUtil.getString("userId", "") + "_" + timestamp + ".jpg";
        }
        imageFile = new File(mContext.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Temp");

        String fullPath = mFileTemp.getPath();
        String path[] = fullPath.split("/");
        String fileName = path[path.length - 1];
        String file_path = "";
        for (int j = 0; j < path.length - 1; j++) {
            if (j == 0)
                file_path = file_path + path[j];
            else
                file_path = file_path + "/" + path[j];
        }
    }

    /**
     * Runs on the UploadS3Image worker thread. It gets credentials from the Cognito identity pool
     * named in resources, in region AP_SOUTHEAST_2, and uploads mFileTemp under its bare file name
     * as the key.
     */
    protected void uploadImageToS3() {
        try {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    FacebookSdk.getApplicationContext(),
                    mContext.getString(R.string.aws_pool_id), // Identity pool ID
                    Regions.AP_SOUTHEAST_2 // Region
            );

            AmazonS3 s3Client = new AmazonS3Client(credentialsProvider, Region.getRegion(Regions.AP_SOUTHEAST_2));
            createImageFile();
            String fullPath = mFileTemp.getPath();
            String path[] = fullPath.split("/");
            // For example, a path ending in "/files/user_42_555.jpg" gives the key
            // "user_42_555.jpg", the same name the server request sends later.
            String fileName = path[path.length - 1];
            File file = new File(mFileTemp.getPath());
            PutObjectRequest putObjectRequest = new PutObjectRequest(mContext.getString(R.string.aws_bucket_name), fileName, file);
            // PublicRead lets anyone fetch the object by its key without signed credentials.
            putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
            s3Client.putObject(putObjectRequest);
            ResponseHeaderOverrides responseHeaders = new ResponseHeaderOverrides();
            responseHeaders.setContentType("image/jpeg");


            // The presigned URL overrides the response content type to image/jpeg and is only
            // logged; what the method stores afterwards is the file name.
            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(mContext.getString(R.string.aws_bucket_name), fileName);
            generatePresignedUrlRequest.setExpiration(new Date(System.currentTimeMillis() + 1000 * 60 * 60)); // Added an hour's worth of milliseconds to the current time.
            generatePresignedUrlRequest.setResponseHeaders(responseHeaders);
            URL url = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            // Set only after putObject returns without throwing, so onPostExecute tells the server
            // only about files that reached the bucket.
            isImageUploadedToAws = true;
            isUploadRetried = false;
            Log.e("image path", mFileTemp.getPath());
            Log.e("generated url", url.toString());
            // The name goes under empimagename for employers and candidateimagename otherwise.
            // Both keys are logged, so one of them may show an older value.
            if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
                SharedPreferenceUtil.putValue("empimagename", fileName);
                SharedPreferenceUtil.save();
            } else {
                SharedPreferenceUtil.putValue("candidateimagename", fileName);
                SharedPreferenceUtil.save();
            }
            Log.e("Can Image BaseFragment", SharedPreferenceUtil.getString("candidateimagename", ""));
            Log.e("Emp Image BaseFragment", SharedPreferenceUtil.getString("empimagename", ""));
            SharedPreferenceUtil.save();
        } catch (Exception e) {
            // Clearing the flag makes the current task skip the server update. Another upload task
            // is then started once for the same file.
            isImageUploadedToAws = false;
            // Resetting the flag on the second failure lets a later, separate upload have its own
            // single retry.
            if (!isUploadRetried) {
                isUploadRetried = true;
                new UploadS3Image().execute();
            } else {
                isUploadRetried = false;
            }
            Log.e("upload image error", e.toString());
        }
    }

    /**
     * Inner AsyncTask, so it holds the fragment and reads and writes its fields across the worker
     * and main threads.
     */
    public class UploadS3Image extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared before the upload. It returns to true only when the candidate CHANGE_IMAGE
            // response arrives.
            isImageSuccessfullyUploaded = false;
            uploadImageToS3();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the upload failed, the flag is false and no server request is sent; the retry
            // task started in the catch block does its own post-execute check.
            if (isImageUploadedToAws) {
                isImageUploadedToAws = false;
                if (SharedPreferenceUtil.getBoolean("loggedin", false))
                    sendRequestForChangeEmployerImage();
                else
                    sendRequestForChangeImage();
            }
        }
    }

    /**
     * The host activity must implement these for onClick and the init helpers, which cast mContext
     * to them without a check.
     */
    public interface OnDrawerMenuButtonClick {
        public void drawerButtonClick();
    }

    public interface OnDrawerMenuRightButtonClick {
        public void drawerRightButtonClick();
    }

    public interface OnEmployerRightDrawerInit {
        public void initEmployerRightDrawer();
    }

    public interface OnEmployerDrawerInit {
        public void initEmployerDrawer();
    }

    public interface OnCandidateDrawerInit {
        public void initCandidateDrawer();
    }

    /**
     * Builds a path from the first two underscore-separated parts of the current name plus the
     * current timestamp. For example, "user_42_555.jpg" with timestamp "900" becomes
     * "user_42_900.jpg" in the same directory. Any exception, such as a name with fewer than two
     * underscores, is printed.
     */
    private void renameTempFileWithNewTimestamp() {
        try {
            String fullPath = mFileTemp.getPath();
            String path[] = fullPath.split("/");
            String fileName = path[path.length - 1];
            String imagePath[] = fileName.split("_");
            String newImageName = imagePath[0] + "_" + imagePath[1] + "_" + timestamp + ".jpg";
            String filePath = "";
            for (int j = 0; j < path.length - 1; j++) {
                if (j == 0)
                    filePath = filePath + path[j];
                else
                    filePath = filePath + "/" + path[j];
            }
            String completeImagePath = filePath + "/" + newImageName;
            File timeStampTempFile = new File(completeImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these three forwards to the host activity through a cast, so it throws
     * ClassCastException if the activity lacks the interface.
     */
    protected void initCandidateDrawer() {
        ((OnCandidateDrawerInit) mContext).initCandidateDrawer();
    }

    protected void initEmployerDrawer() {
        ((OnEmployerDrawerInit) mContext).initEmployerDrawer();
    }

    protected void initEmpRightDrawer() {
        ((OnEmployerRightDrawerInit) mContext).initEmployerRightDrawer();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore every touch until allowToTouchViews clears it.
     * Both calls do nothing when the fragment is not attached.
     */
    protected void notAllowToTouchViews() {
        if (getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void allowToTouchViews() {
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Stores the bar so allowToTouchViewsWithProgress and the job-title and skill responses can
     * hide it later. The bar must be non-null because it is shown at once.
     */
    protected void notAllowToTouchViewsWithProgress(ProgressBar progress) {
        progressBar = progress;
        progressBar.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Null-safe on both the stored bar and the activity, so it can run after the view or activity
     * is gone.
     */
    protected void allowToTouchViewsWithProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void uploadCandidateEmployerImageToServer() {
    }

    /**
     * Saves the candidate photo URL only on status 1 with a usable name: the literal "null" or an
     * empty photo string leaves the stored URL as it was. Otherwise the URL is the
     * candidate_photo_url resource followed by the name.
     */
    protected void saveUploadedPicUrl(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            int status = jObject.getInt("status");
            if (status == 1) {
                JSONObject dictResp = jObject.getJSONObject("response_dict");
                String imageName = dictResp.getString("photo");
                if (imageName.equals("null") || imageName.equals("")) {
                } else {
                    SharedPreferenceUtil.putValue("candidatePic", mContext.getString(R.string.candidate_photo_url) + imageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the static video flags of the candidate profile and the preference keys for the intro
     * and five question videos, then deletes the files in each video directory.
     */
    protected void clearVideoDirectory(Context context) {
        CandidateProfileFragment.isIntroVideoAvailable = false;
        CandidateProfileFragment.isInterviewVideoAvailable = false;
        SharedPreferenceUtil.putValue("uploading_intro_video", false);
        SharedPreferenceUtil.putValue("uploading_interview_video_1", false);
        SharedPreferenceUtil.putValue("uploading_interview_video_2", false);
        SharedPreferenceUtil.putValue("uploading_interview_video_3", false);
        SharedPreferenceUtil.putValue("uploading_interview_video_4", false);
        SharedPreferenceUtil.putValue("uploading_interview_video_5", false);
        SharedPreferenceUtil.putValue("isIntroVideoRecorded", false);
        SharedPreferenceUtil.putValue("isInterviewVideoRecorded", false);
        SharedPreferenceUtil.putValue("intro_video_url", "");
        SharedPreferenceUtil.putValue("ques1_video_url", "");
        SharedPreferenceUtil.putValue("ques2_video_url", "");
        SharedPreferenceUtil.putValue("ques3_video_url", "");
        SharedPreferenceUtil.putValue("ques4_video_url", "");
        SharedPreferenceUtil.putValue("ques5_video_url", "");
        SharedPreferenceUtil.putValue("upload_intro_video_timestamp", "");
        SharedPreferenceUtil.putValue("upload_ques1_video_timestamp", "");
        SharedPreferenceUtil.putValue("upload_ques2_video_timestamp", "");
        SharedPreferenceUtil.putValue("upload_ques3_video_timestamp", "");
        SharedPreferenceUtil.putValue("upload_ques4_video_timestamp", "");
        SharedPreferenceUtil.putValue("upload_ques5_video_timestamp", "");
        try {
            File directory = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro");
            if (directory.isDirectory()) {
                // Only entries directly inside each directory are deleted; a non-empty
                // subdirectory stays because delete fails on it. If list returns null, the
                // exception ends the try, and the later directories are not cleared.
                String[] files = directory.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory, files[i]);
                    myFile.delete();
                }
            }
            File directory1 = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques1");
            if (directory1.isDirectory()) {
                String[] files = directory1.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory1, files[i]);
                    myFile.delete();
                }
            }
            File directory2 = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques2");
            if (directory2.isDirectory()) {
                String[] files = directory2.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory2, files[i]);
                    myFile.delete();
                }
            }
            File directory3 = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques3");
            if (directory3.isDirectory()) {
                String[] files = directory3.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory3, files[i]);
                    myFile.delete();
                }
            }
            File directory4 = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques4");
            if (directory4.isDirectory()) {
                String[] files = directory4.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory4, files[i]);
                    myFile.delete();
                }
            }
            File directory5 = new File(context.getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question" + File.separator + "Ques5");
            if (directory5.isDirectory()) {
                String[] files = directory5.list();
                for (int i = 0; i < files.length; i++) {
                    File myFile = new File(directory5, files[i]);
                    myFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
