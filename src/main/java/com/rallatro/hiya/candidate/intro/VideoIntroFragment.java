/*
 * The fragment for the candidate's video introduction screen. onCreateView reads an optional
 * isFromProfile flag, then runs init, setData, setTypeface and setListener in that order. init
 * must come first, because the other three use the views it looks up. Button clicks either open
 * the camera fragment after runtime permission checks or open a video player. The toolbar cancel
 * button and the back key both replace the container with the candidate profile.
 */
package com.rallatro.hiya.candidate.intro;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.camera.NativeCaptureMediaFragment;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.videoview.VideoViewFragment;

public class VideoIntroFragment extends BaseFragment {

    private View rootView;
    /**
     * Stays false unless the arguments carry isFromProfile set to true.
     */
    private boolean isFromProfile = false;

    private TextView txtTitle1,txtTitle2,txtTitle3,txtTitle4,
            txtTips1,txtTips2,txtTips3,txtTips4;

    private Button btnImReady,btnWatchIntro,btnEditIntro;
    private LinearLayout linearLayoutWatchAndEdit;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Stores the attached context in the inherited mContext field.
        this.mContext = mContext;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_video_intro, container, false);

        // getBoolean returns false when the key is absent, so a missing bundle or a missing key
        // both leave isFromProfile false.
        if(getArguments() != null){
            if(getArguments().getBoolean("isFromProfile")){

                isFromProfile = true;
            }
        }

        // Running setData, setTypeface or setListener before init would dereference view fields
        // that are still null.
        init();
        setData();
        setTypeface();
        setListener();
        return rootView;
    }

    private void init() {

        showActionBar(rootView);
        // Coming from the profile, the notification count is shown as 0 and the menu is hidden;
        // otherwise the total count and the menu are shown.
        if(isFromProfile){
            showHideLeftNotification(0);
            hideMenuButton();
        }else {
            showHideLeftNotification(getTotalLeftNotification());
            showMenuButton();
        }
        setTitle(getString(R.string.video_introduction));
        showHideToolbarRightButton(0, 0);
        showCancelButton(true);
        hideKeyboard();

        txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
        txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        txtTitle3 = (TextView) rootView.findViewById(R.id.txtTitle3);
        txtTitle4 = (TextView) rootView.findViewById(R.id.txtTitle4);

        txtTips1 = (TextView) rootView.findViewById(R.id.txtTips1);
        txtTips2 = (TextView) rootView.findViewById(R.id.txtTips2);
        txtTips3 = (TextView) rootView.findViewById(R.id.txtTips3);
        txtTips4 = (TextView) rootView.findViewById(R.id.txtTips4);

        btnImReady = (Button) rootView.findViewById(R.id.btnImReady);
        btnWatchIntro = (Button) rootView.findViewById(R.id.btnWatchIntro);
        btnEditIntro = (Button)rootView.findViewById(R.id.btnEditIntro);

        linearLayoutWatchAndEdit = (LinearLayout) rootView.findViewById(R.id.linearLayoutWatchAndEdit);
    }

    private void setData() {

        // Builds the greeting from the static BaseActivity.candidateFirstName; if that field is
        // null, string concatenation inserts the text "null".
        txtTitle1.setText(getString(R.string.hey)+" "+BaseActivity.candidateFirstName+", "+getString(R.string.lets_show));

        if (CandidateVideoVO.getInstance().isIntroVideoAvailable()) {
            linearLayoutWatchAndEdit.setVisibility(View.VISIBLE);
            btnImReady.setVisibility(View.GONE);
        }

    }

    private void setTypeface() {
        setTypeface(txtTitle1,getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle2,getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle3,getString(R.string.font_helvetica_neue));
        setTypeface(txtTitle4,getString(R.string.font_helvetica_neue));

        setTypeface(txtTips1,getString(R.string.font_helvetica_neue));
        setTypeface(txtTips2,getString(R.string.font_helvetica_neue));
        setTypeface(txtTips3,getString(R.string.font_helvetica_neue));
        setTypeface(txtTips4,getString(R.string.font_helvetica_neue));

        setTypeface(btnImReady,getString(R.string.font_helvetica_neue));
        setTypeface(btnWatchIntro,getString(R.string.font_helvetica_neue));
        setTypeface(btnEditIntro,getString(R.string.font_helvetica_neue));
    }

    private void setListener() {
        // The fragment itself is the click and touch listener for all three buttons, so clicks
        // arrive in onClick below.
        btnImReady.setOnClickListener(this);
        btnWatchIntro.setOnClickListener(this);
        btnEditIntro.setOnClickListener(this);

        btnImReady.setOnTouchListener(this);
        btnWatchIntro.setOnTouchListener(this);
        btnEditIntro.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first on every click; the switch then routes by view id, including
        // the toolbar cancel id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txtViewToolBarCancel:
                CandidateProfileFragment mFragment = new CandidateProfileFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                // There is no back stack entry here, so back from the profile does not return to
                // this screen.
                fragmentTransaction.replace(R.id.container, mFragment);
                fragmentTransaction.commit();
                break;
            case R.id.btnImReady:
                // true records a new video; the edit button passes false and otherwise takes the
                // same permission and camera path.
                loadCameraIntoFragment(true);
                break;
            case R.id.btnWatchIntro:
                watchIntroVideo();
                break;
            case R.id.btnEditIntro:
                loadCameraIntoFragment(false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == REQUEST_STORAGE_PERMISSION){
            if (grantResults.length > 0) {
                int storagePermission = grantResults[0];
            }
        }

        if(requestCode == REQUEST_CAMERA_PERMISSION){
            if (grantResults.length > 0) {
                int cameraPermission = grantResults[0];
            }
        }
    }

    private void watchIntroVideo() {

        // Before Marshmallow there are no runtime permissions, so the flag stays true; on newer
        // versions a missing storage permission requests it and skips navigation on this tap.
        boolean permissionStatus = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!isStoragePermissionExist()){

                requestStoragePermission();
                permissionStatus = false;
            }
        }

        if(permissionStatus){
            Bundle bundle = new Bundle();
            bundle.putInt("videoCode", 0);
            VideoViewFragment mFragment = new VideoViewFragment();
            mFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, mFragment);
            // Unlike the camera and profile transitions, this one is pushed on the back stack, so
            // back from the player returns here.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

    private void loadCameraIntoFragment(boolean isNewVideo) {

        // Counts granted permissions out of camera, storage and audio. Each missing one is
        // requested separately. For example, with only camera missing the count ends at 2 and
        // nothing opens.
        int checkPermissionCount = 0;

            /*Version 6 Permission*/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!isCameraPermissionExist()){

                requestCameraPermission();
            }else {
                checkPermissionCount =  checkPermissionCount+1;
            }

            if(!isStoragePermissionExist()){
                requestStoragePermission();
            }else {
                checkPermissionCount = checkPermissionCount+1;
            }

            if(!isRecordAudioPermissionExist()){
                requestRecordAudioPermission();
            }else {
                checkPermissionCount = checkPermissionCount+1;
            }
        }else {

            // Below Marshmallow, permissions are granted at install, so all three count as
            // present.
            checkPermissionCount = 3;
        }

        if(checkPermissionCount == 3){
            Bundle bundle = new Bundle();
            // The camera fragment gets the new/edit flag, a front-camera request and the question
            // prompt to show.
            bundle.putBoolean("isNewVideo", isNewVideo);
            bundle.putBoolean("showFrontCamera",  true);
            bundle.putString("question",  getString(R.string.tell_us_about_urself));
            NativeCaptureMediaFragment mFragment = new NativeCaptureMediaFragment();
            mFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, mFragment);
            // No back stack entry is added, so back from the camera does not return to this
            // screen.
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events; otherwise the back
        // listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled; returning true consumes it, while
                // every other key event returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    fragmentTransaction.replace(R.id.container, new CandidateProfileFragment()).commit();

                    return true;
                }
                return false;
            }
        });
    }
}
