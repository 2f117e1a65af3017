/*
 * Runs an employer's shortlist screen for one position: two tab buttons swap a shortlisted or
 * unshortlisted child fragment into an inner frame, and a toolbar popup offers extra actions. The
 * view is inflated once and kept, and only that first pass sets up the toolbar and opens the
 * shortlisted tab when a position id was passed in. The popup can email the shortlist through a
 * chooser, open the position editor, or fetch candidates for the position from the server. That
 * fetch runs on its own thread, and onResponse then uses isPositionInvited (set in init) and
 * isInvitedClicked (set by the popup choice) to pick which candidate screen replaces the main
 * container.
 */
package com.rallatro.hiya.employer.shortlistedcandidate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidatMatchedSecondFragment;
import com.rallatro.hiya.employer.candidatematches.CandidateDataUsingOption;
import com.rallatro.hiya.employer.candidatematches.CandidateJson;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.envelope.EnvelopeFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionData;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortListedCandidateFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton imgBtnShortListed, imgBtnUnShortListed;
    private PopupWindow popupWindow;
    private TextView txtViewSendToColleageues, txtViewRefineSearch, txtViewShowInvited, txtViewShowMatches;
    private ProgressBar progressBar;
    /**
     * Stays empty when no "positionId" argument is given; then no tab opens automatically and a
     * fetch sends an empty position_id.
     */
    private String positionID = "";
    /**
     * The two tab flags are both false until a tab is chosen, and each selection sets one and
     * clears the other. isFragmentLoaded is true only on the pass that inflated rootView.
     */
    private boolean isShortingBtnSelected = false, isUnShortingBtnSelected = false, isFragmentLoaded = false;
    private View rootView;

    /**
     * Computed once in init from the stored position's invite code; it decides whether the invited
     * option is shown and which candidate parser the response uses.
     */
    private boolean isPositionInvited;
    /**
     * Records which popup option started the fetch, so onResponse can pass 1 (invited) or 0
     * (matches) to the parser and pick the alert text.
     */
    private boolean isInvitedClicked = false;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning from the back stack reuses it with its child
        // fragment in place. Clearing isFragmentLoaded then stops onActivityCreated from setting
        // up the toolbar and reloading the tab again.
        if (rootView == null) {
            isFragmentLoaded = true;
            rootView = inflater.inflate(R.layout.emp_shortlisted_candidate_layout, container, false);
            init();
            setListeners();
        } else {
            isFragmentLoaded = false;
        }
        return rootView;
    }

    private void init() {
        fragmentManager = getFragmentManager();
        // Without arguments positionID keeps its empty default, which setTargetFragment treats as
        // "open no tab".
        if (getArguments() != null) {
            positionID = getArguments().getString("positionId");
        }
        imgBtnShortListed = (ImageButton) rootView.findViewById(R.id.imgBtnShortListed);
        imgBtnUnShortListed = (ImageButton) rootView.findViewById(R.id.imgBtnUnShortListed);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Find the stored position and check whether it was created with an invite code
        for (PositionSearchVO positionItem : PositionSearchVO.positionSearchVOArrayList) {
            // The search uses the "posid" preference, not the positionID argument. When "posid" is
            // empty no item can match and isPositionInvited stays false.
            if (!SharedPreferenceUtil.getString("posid", "").equalsIgnoreCase("")) {
                // Integer.parseInt needs "posid" to hold a whole number whenever it is non-empty;
                // a non-numeric value throws NumberFormatException here.
                if (positionItem.getPositionID() == Integer.parseInt(SharedPreferenceUtil.getString("posid", ""))) {
                    if (!positionItem.getInviteCode().equalsIgnoreCase("")) {
                        isPositionInvited = true;
                    }
                    break;
                }
            }
        }
    }

    private void setListeners() {
        imgBtnShortListed.setOnClickListener(this);
        imgBtnUnShortListed.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the toolbar setup and initial tab load only right after a fresh inflation.
        if (isFragmentLoaded) {
            showActionBar(rootView);
            setTitle(getString(R.string.shortlist));
            showHideToolbarRightButton(0, 0);
            showMenuButton(false);
            showHideLeftNotification(0);
            showHidePopupIcon(true);
            showHideLeftNotification(0);
            showToolbarBackText(true);
            setTargetFragment();
        }
    }

    private void setTargetFragment() {
        // Opens the shortlisted tab (1) only when a position id was passed in. It also stores
        // "firstTime" as true and saves preferences before the child fragment is created.
        if (!positionID.equalsIgnoreCase("")) {
            isShortingBtnSelected = true;
            isUnShortingBtnSelected = false;
            imgBtnUnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.unsucessfull_btn_selected));
            imgBtnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.shortlisted_green_btn));
            SharedPreferenceUtil.putValue("firstTime", true);
            SharedPreferenceUtil.save();
            navigateToFragment(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgViewToolbarPopup:
                showPopupDialod();
                break;

            case R.id.imgBtnShortListed:
                // The flag check keeps a tap on the tab that is already selected from replacing
                // its child fragment again.
                if (!isShortingBtnSelected) {
                    isShortingBtnSelected = true;
                    isUnShortingBtnSelected = false;
                    imgBtnUnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.unsucessfull_btn_selected));
                    imgBtnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.shortlisted_green_btn));
                    navigateToFragment(1);
                }
                break;

            case R.id.imgBtnUnShortListed:
                // Same guard for the unshortlisted tab, which loads child tab 2.
                if (!isUnShortingBtnSelected) {
                    isUnShortingBtnSelected = true;
                    isShortingBtnSelected = false;
                    imgBtnUnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.unsucessfull_btn));
                    imgBtnShortListed.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.shortlisted_btn_selected));
                    navigateToFragment(2);
                }
                break;

            case R.id.txtViewSendToColleageues:
                // Each popup action dismisses the popup before acting, so it does not stay over
                // the next screen or the email chooser.
                closePopupWindow();
                sendEmailToNotifyCandidates();
                break;

            case R.id.txtViewRefineSearch:
                closePopupWindow();
                navigateToEditPosition();
                break;

            case R.id.txtViewShowMatches:
                // The flag must be set before the request starts, because onResponse reads it
                // later when the reply arrives.
                isInvitedClicked = false;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewShowInvited:
                isInvitedClicked = true;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewToolBarLeft:
                goToBackForEmp();
                break;
        }
    }

    private void sendRequestForGetNewCandidates() {
        // When offline nothing happens and no message is shown.
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar and touch block set here stay in place until onResponse posts their
            // reset, which it does for every reply it receives.
            notAllowToTouchViews();
            HashMap params = new HashMap<>();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", positionID);
            // Request type 10 is the tag onResponse checks to recognise this reply. The employer
            // id, session id and position id are read from preferences and positionID.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "get_users_by_positionId",
                    params, 10, this);
            // The request runs on a new thread, so onResponse does all view changes through
            // handler.post.
            new Thread(httpRequest).start();
        }
    }

    private void navigateToFragment(int tab) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("positionId", positionID);
        // Tab 1 loads ShortListedFragment and any other value loads UnShortListedFragment. Both
        // get the same positionId and replace each other in framlayoutShortListed without a back
        // stack entry, so switching tabs does not pile up history.
        if (tab == 1) {
            ShortListedFragment shortListedFragment = new ShortListedFragment();
            shortListedFragment.setArguments(args);
            fragmentTransaction.replace(R.id.framlayoutShortListed, shortListedFragment).commit();
        } else {
            UnShortListedFragment unShortListedFragment = new UnShortListedFragment();
            unShortListedFragment.setArguments(args);
            fragmentTransaction.replace(R.id.framlayoutShortListed, unShortListedFragment).commit();
        }
    }

    private void sendEmailToNotifyCandidates() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.check_out_shortlist));
        // The body is the HTML from getShortlistMailBody, converted to styled text.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getShortlistMailBody()));
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    private String getShortlistMailBody() {
        // Starts with the intro text and two line breaks, then adds one numbered link per
        // candidate in the shared static list. An empty list yields just the intro.
        StringBuffer buffer = new StringBuffer("");
        buffer.append(mContext.getString(R.string.send_mail_to_shortlisted) + "<br><br>");
        for (int i = 0; i < ShortListedCandidateVO.list.size(); i++) {
            String candidateId = ShortListedCandidateVO.list.get(i).getUserID();
            // Shows the first name plus the upper-cased first letter of the last name and a dot,
            // so a last name starting with "r" gives "R.". This requires every last name in the
            // list to be non-empty.
            String candidateName = ShortListedCandidateVO.list.get(i).getCandidateFName() + " " +
                    Character.toUpperCase(ShortListedCandidateVO.list.get(i).getCandidateLName().charAt(0)) + ".";
            // Numbering is one-based: index 0 gives "1.".
            String number = (i + 1) + ".";
            String link = " http://jobs.example/web/#/candidate/"+candidateId+"/resu-card";
            // Each entry reads "<br>1. <a href= URL>Name ( URL)</a>", so the resume-card address
            // appears both as the link target and in the visible text.
            buffer.append("<br>" + number + " <a href= "
                    + "http://jobs.example/web/#/candidate/"+candidateId+"/resu-card"
                    + ">" + candidateName + " (" + link + ")</a>");
        }
        return buffer.toString();
    }

    private void showPopupDialod() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_shortlist_layout, null);
        // A new popup is built on each call and kept in popupWindow so closePopupWindow can
        // dismiss the latest one.
        popupWindow = new PopupWindow(mContext);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting it focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setContentView(layout);
        // Anchors the popup below the toolbar's popup icon, so that icon must exist in the
        // activity's toolbar.
        popupWindow.showAsDropDown(toolbar.findViewById(R.id.imgViewToolbarPopup));
        txtViewSendToColleageues = (TextView) layout.findViewById(R.id.txtViewSendToColleageues);
        txtViewRefineSearch = (TextView) layout.findViewById(R.id.txtViewRefineSearch);
        txtViewShowInvited = (TextView) layout.findViewById(R.id.txtViewShowInvited);
        txtViewShowMatches = (TextView) layout.findViewById(R.id.txtViewShowMatches);

        // The invited option only applies to positions with an invite code
        if (!isPositionInvited) {
            txtViewShowInvited.setVisibility(View.GONE);
        }

        txtViewSendToColleageues.setOnClickListener(this);
        txtViewRefineSearch.setOnClickListener(this);
        txtViewShowInvited.setOnClickListener(this);
        txtViewShowMatches.setOnClickListener(this);
        setTypeface(txtViewSendToColleageues, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewRefineSearch, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowInvited, mContext.getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowMatches, mContext.getString(R.string.font_helvetica_neue));

        // Dim the screen behind the popup
        View container;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API levels above 22 the content view is wrapped one level deeper, so the popup
            // window's root view is its grandparent rather than its parent.
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The window's layout params can only be read and changed after showAsDropDown has
        // attached the popup, which is why this follows it.
        WindowManager.LayoutParams param = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the popup's own window flags.
        param.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.3 darkens the content behind the popup by 30 percent, and updateViewLayout applies the
        // changed flags.
        param.dimAmount = 0.3f;
        windowManager.updateViewLayout(container, param);
    }

    private void closePopupWindow() {
        // Does nothing before the popup has been shown once.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void navigateToEditPosition() {
        CreatePositionFragment createPositionFragment = new CreatePositionFragment();
        Bundle bundle = new Bundle();
        // The "Candidate_match" argument tells CreatePositionFragment which flow it was opened
        // from. The back stack entry lets back return to this screen.
        bundle.putString("Candidate_match", "Candidate_match");
        createPositionFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, createPositionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void gotoBack() {
        // Needs non-null arguments. When "isInvitedCandidate" is true only the top entry is
        // popped; otherwise the whole back stack is cleared and CompanyProfileFragment replaces
        // the container.
        if (getArguments().getBoolean("isInvitedCandidate", false)) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResponse(String response, int url_type) {
        // Hides the progress bar and re-enables touch for every reply, before the status and
        // content are checked.
        handler.post(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                allowToTouchViews();
            }
        });
        // A 500 status shows only the server-unreachable alert. Other statuses proceed, but a null
        // body, another request type, or a status other than 1 changes nothing further.
        if (HttpRequest.statusCode != 500) {
            if (response != null && url_type == 10) {
                Log.e("New Candidates ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        PositionData.setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
                        // Both values are read into final locals before posting, so the Runnable
                        // can use them. A JSON null comes back from getString as the text "null",
                        // which the check further down compares against.
                        final String invitedCode = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invited_code");
                        final String inviteStatus = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("invite_status");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the total count is zero, no parsing or navigation happens,
                                // and the alert chosen below depends on which popup option was
                                // used.
                                if (CandidateJson.countTotalCandidate(jsonObject) > 0) {
                                    BaseActivity.menuBtnSelectedId = 0;
                                    // Invited positions are parsed with the mode flag (1 for
                                    // invited, 0 for matches); other positions use the plain
                                    // matched-data parser. Both fill
                                    // CandidateMatchedVO.candidateArrayList, which decides the
                                    // next screen.
                                    if (isPositionInvited) {
                                        if (isInvitedClicked) {
                                            CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 1);
                                        } else
                                            CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 0);

                                        // A non-empty parsed list opens CandidateMatchesFragment
                                        // on the back stack and tells it whether the invited
                                        // option was chosen.
                                        if (CandidateMatchedVO.candidateArrayList.size() > 0) {
                                            Bundle bundle = new Bundle();
                                            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                                            if (isInvitedClicked) {
                                                bundle.putBoolean("isInvitedOptionSelected", true);
                                            } else {
                                                bundle.putBoolean("isInvitedOptionSelected", false);
                                            }
                                            candidateMatchesFragment.setArguments(bundle);
                                            bundle.putBoolean("isInvitedCandidate", true);
                                            fragmentTransaction.replace(R.id.container, candidateMatchesFragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                        } else {

                                            // With no parsed candidates, a real invite code (not
                                            // "null") and an empty invite status opens
                                            // EnvelopeFragment. For example, code "null" or status
                                            // "sent" falls to InvitedCandidateFragment.
                                            if (!invitedCode.equalsIgnoreCase("null") && inviteStatus.equalsIgnoreCase("")) {
                                                fragmentTransaction.replace(R.id.container, new EnvelopeFragment()).commit();
                                            } else {
                                                fragmentTransaction.replace(R.id.container, new InvitedCandidateFragment()).commit();
                                            }
                                        }
                                    } else {
                                        BaseActivity.menuBtnSelectedId = 0;
                                        CandidateJson.setCandidateMatchedData(jsonObject);
                                        if (CandidateMatchedVO.candidateArrayList.size() > 0) {
                                            Bundle bundle = new Bundle();
                                            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                                            candidateMatchesFragment.setArguments(bundle);
                                            bundle.putBoolean("isInvitedCandidate", false);
                                            fragmentTransaction.replace(R.id.container, candidateMatchesFragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                        } else {
                                            // An empty list for a normal position opens
                                            // CandidatMatchedSecondFragment for the position id
                                            // stored in "posid", without a back stack entry.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("positionId", SharedPreferenceUtil.getString("posid", ""));
                                            CandidatMatchedSecondFragment emptyFragment = new CandidatMatchedSecondFragment();
                                            emptyFragment.setArguments(bundle);
                                            getFragmentManager().beginTransaction().replace(R.id.container, emptyFragment).commit();
                                        }
                                    }
                                } else {
                                    if (isInvitedClicked) {
                                        showDialogAlertPositiveButton(mContext.getString(R.string.opps), mContext.getString(R.string.no_new_match_found));
                                    } else {
                                        showDialogAlertPositiveButton(mContext.getString(R.string.opps), mContext.getString(R.string.no_new_match_for_normal_position));
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, so the back key
        // reaches this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press triggers goToBackForEmp once, and
                // returning true consumes it. Any other key is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBackForEmp();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
