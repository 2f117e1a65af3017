/*
 * Hosts a two-tab shortlist screen in which two image buttons switch between an interested list
 * and a not-interested list, each loaded as a fragment into frameLayoutShortlistContainer. The
 * field type holds the current tab. setData shows an optional alert from the arguments, paints the
 * buttons and loads the list for the current tab. onClick changes type, repaints and swaps the
 * list only when the tapped tab differs from the current one. The toolbar left button and the
 * hardware back key both go through goToBack, which puts a new CandidateProfileFragment into the
 * main container.
 */
package com.rallatro.hiya.candidate.shortlist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;

public class ShortlistManageFragment extends BaseFragment {

    private ImageButton imgBtnInterested;
    private ImageButton imgBtnNotInterested;
    private FrameLayout frameLayoutShortlistContainer;
    private View rootView;

    // 1 = interested, 2 = not interested
    private int type = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    //Life cycle event (onCreateView)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_shortlist_manage, container, false);

        init();
        setData();
        setTypeface();
        setListener();

        return rootView;
    }

    private void init() {
        showActionBar(rootView);
        hideMenuButton();
        showHideLeftNotification(0);
        showHideToolbarRightButton(0, 0);
        showBackButton(true);
        setTitle(getString(R.string.shorlist_management));

        imgBtnInterested = (ImageButton) rootView.findViewById(R.id.imgBtnInterested);
        imgBtnNotInterested = (ImageButton) rootView.findViewById(R.id.imgBtnNotInterested);
        frameLayoutShortlistContainer = (FrameLayout) rootView.findViewById(R.id.frameLayoutShortlistContainer);
    }

    private void setData() {
        // Get data from bundle for display success dialog box
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when changeStatus is absent, so a bundle without it gets the
            // nicely_done title; only a value of 1 uses the app name.
            int changeStatus = getArguments().getInt("changeStatus");
            String message = getArguments().getString("message");
            showDialogAlertPositiveButton(changeStatus == 1 ? getString(R.string.app_name) : getString(R.string.nicely_done), message);
        }

        // The buttons are painted and the list is loaded each time the view is created, using the
        // tab held in type, which is 1 for a new instance.
        setChangeButtonImage(type);
        navigateToFragment();
    }

    private void setTypeface() {

    }

    private void setListener() {
        imgBtnInterested.setOnClickListener(this);
        imgBtnNotInterested.setOnClickListener(this);
    }

    /**
     * Navigate fragment base on buttons interested and not interested.
     */
    private void navigateToFragment() {
        // A new list fragment is created on every call, and the interested list sends its server
        // request again when its view is created.
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();

        if (type == 1) {
            fragmentTransaction.replace(R.id.frameLayoutShortlistContainer, new ShortlistInterestedFragment());
        } else {
            fragmentTransaction.replace(R.id.frameLayoutShortlistContainer, new ShortlistNotInterestedFragment());
        }

        fragmentTransaction.commit();
    }

    private void setChangeButtonImage(int type) {
        // Interested button selected
        if (type == 1) {
            imgBtnNotInterested.setBackgroundResource(R.mipmap.not_interested_selected);
            imgBtnInterested.setBackgroundResource(R.mipmap.interested_btn);

        } else {
            imgBtnNotInterested.setBackgroundResource(R.mipmap.not_interested);
            imgBtnInterested.setBackgroundResource(R.mipmap.interested_btn_selected);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnInterested:
                // Tapping the tab that is already selected does nothing, so the list is not
                // rebuilt and its request is not sent again.
                if (type != 1) {
                    type = 1;
                    setChangeButtonImage(type);
                    navigateToFragment();
                }
                break;

            case R.id.imgBtnNotInterested:
                if (type != 2) {
                    type = 2;
                    setChangeButtonImage(type);
                    navigateToFragment();
                }
                break;

            case R.id.txtViewToolBarLeftForCandidate:
                // This is the same exit that the hardware back key takes in onResume.
                goToBack();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events; the
        // key listener is set again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is matched, so one press, which delivers a down and an up,
                // navigates once; returning true consumes the event, and any other key is passed
                // on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Hardware back key returns to the candidate profile
                    goToBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void goToBack() {
        // Back to candidate profile
        CandidateProfileFragment fragment;
        // The new profile fragment replaces whatever is in R.id.container; no back-stack entry is
        // added here, so the back key does not return to this screen.
        fragment = new CandidateProfileFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

}
