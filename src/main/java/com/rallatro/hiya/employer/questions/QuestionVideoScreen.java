/*
 * Shows the five interview questions for one matched candidate and lets the employer play each
 * recorded answer. The candidate is looked up by the "position" argument, in the shortlist or in
 * the full candidate list depending on whether the "from" argument equals "shortlist" (case
 * ignored). The view is built once: views are bound, rows get click handlers and fonts, and then
 * rows with an empty video path are greyed out. Tapping a row that has a path opens
 * EmployeePlayVideoFragment on the back stack with that path; an empty path shows an alert
 * instead. The hardware back key goes through the inherited employer back handler.
 */
package com.rallatro.hiya.employer.questions;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.videoview.EmployeePlayVideoFragment;

public class QuestionVideoScreen extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout and its styling are built once per fragment
     * instance, for example when returning from the video player on the back stack.
     */
    private View rootView;
    private TextView txtViewHeaderOne,txtViewHeaderTwo,txtViewHeaderThree,txtViewHeaderFour;
    private TextView txtViewQ1,txtViewQ2,txtViewQ3,txtViewQ4,txtViewQ5;
    private RelativeLayout layoutQ1,layoutQ2,layoutQ3,layoutQ4,layoutQ5;
    private ImageView imgViewQ1,imgViewQ2,imgViewQ3,imgViewQ4,imgViewQ5;
    private View view1,view2,view3,view4,view5;
    /**
     * Index into the chosen candidate list; it stays 0 when no arguments are passed.
     */
    private int position;

    /**
     * Decides which static CandidateMatchedVO list setUiToGrey reads from.
     */
    private boolean isFromShortlist=false;
    /**
     * Set in setUiToGrey and read again by onClick to get each question's video path at tap time.
     */
    private CandidateMatchedVO candidateMatchedVO = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is inherited; it is stored here because setTypeFace, setUiToGrey and onClick
        // all use it for strings and colors.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires up the view; later calls return the cached view,
        // so the greying done by setUiToGrey is not recomputed for a view that already exists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.question_video_screen, container, false);
            // init must run first because it reads the arguments and binds every field used by the
            // three calls after it; setUiToGrey also needs mContext from onAttach.
            init();
            setListeners();
            setTypeFace();
            setUiToGrey();
        }
        return rootView;
    }

    private void init() {

        // With no arguments, position stays 0 and isFromShortlist stays false, so the first
        // candidate of the full list is shown.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            String from=getArguments().getString("from");

            // Any value other than "shortlist" selects the full candidate list; "ShortList" also
            // matches because case is ignored.
            if (from.equalsIgnoreCase("shortlist"))
                isFromShortlist = true;
            else isFromShortlist = false;
        }

        txtViewHeaderOne = (TextView) rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = (TextView) rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree = (TextView) rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour = (TextView) rootView.findViewById(R.id.txtViewHeaderFour);
        txtViewQ1 = (TextView) rootView.findViewById(R.id.txtViewQ1);
        txtViewQ2 = (TextView) rootView.findViewById(R.id.txtViewQ2);
        txtViewQ3 = (TextView) rootView.findViewById(R.id.txtViewQ3);
        txtViewQ4 = (TextView) rootView.findViewById(R.id.txtViewQ4);
        txtViewQ5 = (TextView) rootView.findViewById(R.id.txtViewQ5);
        layoutQ1 = (RelativeLayout) rootView.findViewById(R.id.layoutQ1);
        layoutQ2 = (RelativeLayout) rootView.findViewById(R.id.layoutQ2);
        layoutQ3 = (RelativeLayout) rootView.findViewById(R.id.layoutQ3);
        layoutQ4 = (RelativeLayout) rootView.findViewById(R.id.layoutQ4);
        layoutQ5 = (RelativeLayout) rootView.findViewById(R.id.layoutQ5);
        imgViewQ1 = (ImageView) rootView.findViewById(R.id.imgViewQ1);
        imgViewQ2 = (ImageView) rootView.findViewById(R.id.imgViewQ2);
        imgViewQ3 = (ImageView) rootView.findViewById(R.id.imgViewQ3);
        imgViewQ4 = (ImageView) rootView.findViewById(R.id.imgViewQ4);
        imgViewQ5 = (ImageView) rootView.findViewById(R.id.imgViewQ5);
        view1 =  rootView.findViewById(R.id.view1);
        view2 =  rootView.findViewById(R.id.view2);
        view3 =  rootView.findViewById(R.id.view3);
        view4 =  rootView.findViewById(R.id.view4);
        view5 =  rootView.findViewById(R.id.view5);

    }

    private void setTypeFace() {

        // Every header and question text gets the same regular font, whose name comes from a
        // string resource and is applied by the inherited setTypeface.
        setTypeface(txtViewHeaderOne,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewQ1,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewQ2,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewQ3,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewQ4,mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewQ5,mContext.getString(R.string.font_helvetica_neue));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after each view creation, so the toolbar title, hidden menu and
        // back text are set again when this screen comes back into view, even though onCreateView
        // reuses the cached view.
        showActionBar(rootView);
        setTitle(mContext.getString(R.string.title_emp_interview));
        showHideToolbarRightButton(0, 0);
        showMenuButton(false);
        showHideLeftNotification(0);
        showToolbarBackText(true);

    }

    private void setListeners() {
        // The fragment itself is the listener, so all five rows go to onClick, which tells them
        // apart by view id.
        layoutQ1.setOnClickListener(this);
        layoutQ2.setOnClickListener(this);
        layoutQ3.setOnClickListener(this);
        layoutQ4.setOnClickListener(this);
        layoutQ5.setOnClickListener(this);
    }

    private void setUiToGrey() {

        // Both lists are static fields of CandidateMatchedVO, so they must be filled before this
        // screen is shown, and position must be within the range of the chosen list.
        if(isFromShortlist){
            candidateMatchedVO = CandidateMatchedVO.candidateShortListArrayList.get(position);
        }
        else candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(position);

        if(candidateMatchedVO!=null){

            // An empty path means no answer was recorded, so the text, the watch icon and the
            // divider turn dark grey; rows that have a path keep the colors from the layout.
            if(candidateMatchedVO.getQ1VideoPath().equalsIgnoreCase("")) {
                txtViewQ1.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark1));
                imgViewQ1.setImageResource(R.mipmap.watch_icon_grey);
                view1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
            }

            if(candidateMatchedVO.getQ2VideoPath().equalsIgnoreCase("")) {
                txtViewQ2.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
                imgViewQ2.setImageResource(R.mipmap.watch_icon_grey);
                view2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
            }

            if(candidateMatchedVO.getQ3VideoPath().equalsIgnoreCase("")) {
                txtViewQ3.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
                imgViewQ3.setImageResource(R.mipmap.watch_icon_grey);
                view3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrayDark1));
            }

            if(candidateMatchedVO.getQ4VideoPath().equalsIgnoreCase("")) {
                txtViewQ4.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
                imgViewQ4.setImageResource(R.mipmap.watch_icon_grey);
                view4.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
            }

            if(candidateMatchedVO.getQ5VideoPath().equalsIgnoreCase("")) {
                txtViewQ5.setTextColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
                imgViewQ5.setImageResource(R.mipmap.watch_icon_grey);
                view5.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorGrayDark1));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The superclass click handling runs first, then the row-specific branch.
        super.onClick(v);

        // The path is checked again here rather than relying on the grey styling, so a greyed row
        // still responds, with the "not created" alert instead of doing nothing.
        switch (v.getId()){

            case R.id.layoutQ1:
                String q1Url = candidateMatchedVO.getQ1VideoPath();
                if(!q1Url.equalsIgnoreCase("")) navigateToPlayVideoFragment(q1Url);
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));
                break;
            case R.id.layoutQ2:
                String q2Url = candidateMatchedVO.getQ2VideoPath();
                if(!q2Url.equalsIgnoreCase("")) navigateToPlayVideoFragment(q2Url);
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));

                break;

            case R.id.layoutQ3:
                String q3Url = candidateMatchedVO.getQ3VideoPath();
                if(!q3Url.equalsIgnoreCase("")) navigateToPlayVideoFragment(q3Url);
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));
                break;

            case R.id.layoutQ4:
                String q4Url = candidateMatchedVO.getQ4VideoPath();
                if(!q4Url.equalsIgnoreCase("")) navigateToPlayVideoFragment(q4Url);
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));
                break;
            case R.id.layoutQ5:
                String q5Url = candidateMatchedVO.getQ5VideoPath();
                if(!q5Url.equalsIgnoreCase("")) navigateToPlayVideoFragment(q5Url);
                else
                    showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.interview_video_not_created));
                break;
        }

    }

    /**
     * Passes the path to the player under the "videoUrl" key and replaces the container content;
     * adding the transaction to the back stack lets back return here with the cached rootView.
     */
    private void navigateToPlayVideoFragment(String videoUrl){
        EmployeePlayVideoFragment employeePlayVideoFragment = new EmployeePlayVideoFragment();
        Bundle bundle   = new Bundle();
        bundle.putString("videoUrl",videoUrl);
        employeePlayVideoFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, employeePlayVideoFragment);
        fragmentTransaction.addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; otherwise the
        // listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handle the hardware back key ourselves
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on ACTION_UP means one press, which sends both a down and an up
                    // event, calls goToBackForEmp once; returning true stops the default back
                    // handling.
                    goToBackForEmp();
                    return true;
                }
                // Every other key is passed on unhandled.
                return false;
            }
        });
    }
}
