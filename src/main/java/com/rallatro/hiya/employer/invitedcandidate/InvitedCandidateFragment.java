/*
 * Shows the invited-candidates screen for one employer position and lets the employer open a
 * toolbar popup to refine the search, list matching candidates, edit the invite or view the
 * shortlist. On first inflation it posts a request tagged 24 whose answer only sets whether any
 * non-invited candidate exists, which drives an icon on the toolbar and inside the popup. Choosing
 * Show Matches posts the same request tagged 10, and its answer stores position and candidate data
 * in shared static holders, then opens the matches screen or shows an empty-list alert. Network
 * answers arrive on a worker thread, so every UI change in onResponse is posted through the
 * inherited handler.
 */
package com.rallatro.hiya.employer.invitedcandidate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.candidatematches.CandidateDataUsingOption;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchesFragment;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.editinvite.EditInviteFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionData;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling and network callbacks both come through BaseFragment overrides (onClick and
 * onResponse), with this fragment passed as the listener for popup items and HTTP requests.
 */
public class InvitedCandidateFragment extends BaseFragment
{
    private TextView txtViewHeaderOne, txtViewHeaderTwo, txtViewHeaderThree, txtViewHeaderFour, txtViewHeaderFive, txtViewHeaderSix, txtViewHeaderSeven;
    private View rootView;
    private ProgressBar progressBar;
    private EventBus bus = EventBus.getDefault();

    //popup window items
    private PopupWindow popupWindow;
    private TextView txtViewRefineSearch, txtViewShowInvited, txtViewShowMatches, txtViewViewShortlist, txtViewViewEditInvite;
    /**
     * 1 means the invited list was chosen, 0 the other candidates; onClick sets it before the
     * request so handleResponse and navigateToOtherFragment(2) read the matching choice when the
     * answer arrives.
     */
    private int invitedCandidate = 0;
    /**
     * Written only by checkNormalCandidatesAvailable; read when the popup opens and when it closes
     * to decide whether the availability icon is shown.
     */
    private boolean isOtherCandidatesAvailable = false;
    /**
     * True only for the onCreateView call that inflated rootView, so onActivityCreated can skip
     * the availability request when the fragment comes back from the back stack.
     */
    private boolean isFragmentLoadedFirstTime = false;
    private String jobTitile="";
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so init and setTypeface, including the EventBus registration, run once per fragment
        // instance.
        if (rootView == null) {
            isFragmentLoadedFirstTime = true;
            rootView = inflater.inflate(R.layout.emp_invited_candidate_layout, container, false);
            init();
            setTypeface();
        } else{
            isFragmentLoadedFirstTime = false;
        }
        return rootView;
    }

    private void setTypeface()
    {
        setTypeface(txtViewHeaderOne, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFive, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSix, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSeven, getString(R.string.font_helvetica_neue));
    }

    private void init()
    {
        // Registers with the default EventBus once, because init only runs on the first inflation.
        bus.register(this);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        txtViewHeaderOne = (TextView)rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = (TextView)rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree = (TextView)rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour = (TextView)rootView.findViewById(R.id.txtViewHeaderFour);
        txtViewHeaderFive = (TextView)rootView.findViewById(R.id.txtViewHeaderFive);
        txtViewHeaderSix = (TextView)rootView.findViewById(R.id.txtViewHeaderSix);
        txtViewHeaderSeven = (TextView)rootView.findViewById(R.id.txtViewHeaderSeven);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Sets up the shared toolbar for this screen: menu button, popup icon shown, right button
        // and left notification hidden, and the screen title.
        showActionBar(rootView);
        showMenuButton();
        showMenuButton(true);
        showHidePopupIcon(true);
        showHideToolbarRightButton(0, 0);
        showHideLeftNotification(0);
        setTitle(mContext.getString(R.string.invited_candidates));

        // Only the first load asks for availability; on return the previous
        // isOtherCandidatesAvailable value is kept.
        if(isFragmentLoadedFirstTime) {
            sendRequestForGetNewCandidatesForAvailablity();
        }
    }

    /**
     * Builds a new popup each time it is opened and anchors it below the toolbar's popup icon, so
     * the item views and listeners are recreated on every open.
     */
    private void showPopupDialod()
    {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_dialog_invite_candidate_layout, null);

        // A non-null background drawable together with outside-touchable and focusable lets a tap
        // outside the popup or Back dismiss it, which then runs the dismiss listener.
        popupWindow = new PopupWindow(mContext);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popupView);
        popupWindow.showAsDropDown(toolbar.findViewById(R.id.imgViewToolbarPopup));

        txtViewRefineSearch = (TextView)popupView.findViewById(R.id.txtViewRefineSearch);
        txtViewShowInvited = (TextView)popupView.findViewById(R.id.txtViewShowInvited);
        txtViewShowMatches = (TextView)popupView.findViewById(R.id.txtViewShowMatches);
        txtViewViewShortlist = (TextView)popupView.findViewById(R.id.txtViewViewShortlist);
        txtViewViewEditInvite = (TextView)popupView.findViewById(R.id.txtViewViewEditInvite);
        ImageView imgViewAvailablity = (ImageView)popupView.findViewById(R.id.imgViewAvailablity);

        // Mirrors the toolbar icon inside the popup using the last availability answer.
        if(isOtherCandidatesAvailable) imgViewAvailablity.setVisibility(View.VISIBLE);
        else imgViewAvailablity.setVisibility(View.GONE);

        setTypeface(txtViewRefineSearch, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowInvited, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowMatches, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewShortlist, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewEditInvite, getString(R.string.font_helvetica_neue));

        txtViewShowInvited.setVisibility(View.GONE);

        // All items route to this fragment's onClick, which matches them by view id.
        txtViewRefineSearch.setOnClickListener(this);
        txtViewShowInvited.setOnClickListener(this);
        txtViewShowMatches.setOnClickListener(this);
        txtViewViewShortlist.setOnClickListener(this);
        txtViewViewEditInvite.setOnClickListener(this);

        // Opening the popup hid the toolbar availability icon, so closing it by any means restores
        // the icon from the current flag.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if(isOtherCandidatesAvailable) showHideAvailablityIcon(true);
                else showHideAvailablityIcon(false);
            }
        });

        // dim the screen behind the popup; the popup's root view sits one level deeper above API 22
        View container;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The lookup needs the popup already shown, because the content view only gets its parent
        // window views after showAsDropDown.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the popup's own window flags. 0.3f dims what lies behind the
        // popup to 30% black.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.3f;
        // Applying the changed params to the already attached popup window makes the dim take
        // effect while it is open.
        windowManager.updateViewLayout(container, layoutParams);
    }

    /**
     * Guards the case where an item handler runs before any popup was created.
     */
    private void closePopupWindow()
    {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles its own shared views first; this switch only adds the ids this
        // screen owns.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.imgViewToolbarPopup:

                // Hidden while the popup is open because the popup shows its own copy of the icon.
                showHideAvailablityIcon(false);
                showPopupDialod();
                break;

            case R.id.txtViewRefineSearch:
                closePopupWindow();
                navigateToOtherFragment(1);
                break;

            case R.id.txtViewShowInvited:
                // Set before the request is sent, since the response handler reads it later on the
                // main thread.
                invitedCandidate = 1;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewShowMatches:
                invitedCandidate = 0;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewViewEditInvite:
                closePopupWindow();
                navigateToOtherFragment(3);
                break;

            case R.id.txtViewViewShortlist:
                closePopupWindow();
                navigateToOtherFragment(4);
                break;
        }
    }

    /**
     * Posts the employer id, session id and position id read from shared preferences; tag 10 tells
     * onResponse to treat the answer as a candidate list. When offline nothing happens: no
     * progress bar and no message. The request runs on a new thread and reports back through
     * onResponse.
     */
    private void sendRequestForGetNewCandidates()
    {
        if (NetworkUtil.isOnline(mContext))
        {
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, String> postDetail = new HashMap<String, String>();

            postDetail.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            postDetail.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            postDetail.put("position_id", SharedPreferenceUtil.getString("posid", ""));

            HttpRequest request = new HttpRequest(
                    mContext.getString(R.string.base_url)
                            + "get_users_by_positionId", postDetail,
                    10,
                    this);
            new Thread(request).start();
        }
    }

    /**
     * Same request as sendRequestForGetNewCandidates; only the tag 24 differs, and onResponse uses
     * it to update the availability flag without navigating.
     */
    private void sendRequestForGetNewCandidatesForAvailablity()
    {
        if (NetworkUtil.isOnline(mContext))
        {
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, String> postDetail = new HashMap<String, String>();

            postDetail.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            postDetail.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            postDetail.put("position_id", SharedPreferenceUtil.getString("posid", ""));

            HttpRequest request = new HttpRequest(
                    mContext.getString(R.string.base_url)
                            + "get_users_by_positionId", postDetail,
                    24,
                    this);
            new Thread(request).start();
        }
    }

    /**
     * Maps a code to a destination: 1 refine search, 2 candidate matches, 3 view/edit invite, 4
     * shortlist; any other value does nothing. Each case replaces R.id.container with a left-push
     * animation.
     */
    private void navigateToOtherFragment(int i)
    {
        if(i == 1)	//Refine Search
        {
            CreatePositionFragment createPositionFragment = new CreatePositionFragment();
            Bundle bundle = new Bundle();
            // The search screen receives this marker as its argument, here with equal key and
            // value.
            bundle.putString("Candidate_match", "Candidate_match");
            createPositionFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.push_left_in, R.anim.push_left_out);

            fragmentTransaction.replace(R.id.container, createPositionFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }else if(i == 2)	//Show Matches
        {
            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInvitedCandidate", true);
            // For example, after Show Matches invitedCandidate is 0, so the matches screen gets
            // isInvitedCandidate true and isInvitedOptionSelected false.
            if(invitedCandidate == 1) bundle.putBoolean("isInvitedOptionSelected", true);
            else bundle.putBoolean("isInvitedOptionSelected", false);
            candidateMatchesFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, candidateMatchesFragment);
            // This replacement is not added to the back stack, unlike cases 1, 3 and 4, so Back
            // from the matches screen does not pop back to this fragment.
            fragmentTransaction.commit();

        }else if(i == 3)	//View/Edit Invite
        {
            Bundle bundle = new Bundle();
            // Uses the same stored position id as the list requests, so the edit screen works on
            // the position shown here.
            bundle.putString("positionId", SharedPreferenceUtil.getString("posid", ""));
            EditInviteFragment editInviteFragment = new EditInviteFragment();
            editInviteFragment.setArguments(bundle);

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, editInviteFragment).addToBackStack(null);
            fragmentTransaction.commit();

        }else if(i == 4)	//Shortlist Candidate
        {
            Bundle bundle = new Bundle();
            bundle.putString("positionId", SharedPreferenceUtil.getString("posid", ""));
            bundle.putBoolean("isInvitedCandidate", true);
            ShortListedCandidateFragment shortListedCandidateFragment = new ShortListedCandidateFragment();
            shortListedCandidateFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, shortListedCandidateFragment).addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResponse(final String response, int apiNos)
    {
        super.onResponse(response, apiNos);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setVisibility(View.GONE);
            }
        });

        // The status code is read from a static field of HttpRequest, and a 500 is checked before
        // the body, so such an answer always shows the unreachable message.
        if (HttpRequest.statusCode == 500)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showDialogAlertPositiveButton(mContext.getString(
                            R.string.server_not_reachable));
                }
            });

        } else
        {
            if (response != null)
            {
                // Tag 24 only refreshes the availability flag and icon; it never navigates or
                // shows a status message.
                if(apiNos == 24)
                {
                    Log.e("Available Candidates", response);
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                checkNormalCandidatesAvailable(jsonObject);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else if(apiNos == 10)
                {
                    Log.e("New Candidates ", response);
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt throws if "status" is missing or not numeric, and the
                                // catch below then skips handling silently. Any status other than
                                // 1 shows the server's message.
                                String status = jsonObject.getInt("status") + "";
                                if (status.equals("1"))
                                {
                                    handleResponse(jsonObject);
                                }
                                else
                                {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else
            {
                // A null body outside the 500 case is reported the same way as a server error.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showDialogAlertPositiveButton(mContext.
                                getString(R.string.server_not_reachable));
                    }
                });
            }
        }
    }

    /**
     * Looks for at least one candidate whose isInvitedCandidate is 0. For example, flags [1, 1, 0]
     * set the flag at index 2 and stop the loop. An empty array or all 1s set the flag back to
     * false. A missing response_dict or candidate_data
     * throws, and the icon is left unchanged.
     */
    private void checkNormalCandidatesAvailable(JSONObject jsonObject)
    {
        try
        {
            JSONArray userArray = jsonObject.getJSONObject("response_dict").
                    getJSONArray("candidate_data");
            // Reset before scanning so a response with no non-invited candidate clears an earlier
            // true.
            isOtherCandidatesAvailable = false;

            for (int i = 0; i < userArray.length(); i++) {
                // A candidate without user_Profile or isInvitedCandidate throws here after the
                // reset, so the flag stays false while the icon keeps its previous state.
                JSONObject candidateProfileObject = userArray.getJSONObject(i).
                        getJSONObject("user_Profile");
                //if any of the candidate is not invited candidate - break
                if((candidateProfileObject.getInt("isInvitedCandidate") == 0))
                {
                    isOtherCandidatesAvailable = true;
                    break;
                }else{
                    Log.e("Candidates is:", candidateProfileObject.getInt("isInvitedCandidate") + " " + i);
                }
            }
            // Updates the toolbar icon at once; the popup's own icon picks up the flag the next
            // time the popup opens.
            if(isOtherCandidatesAvailable) showHideAvailablityIcon(true);
            else showHideAvailablityIcon(false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs in order: refresh the availability flag, store position_data in PositionData, pass the
     * full response and the 0 or 1 option to CandidateDataUsingOption, then read the static
     * CandidateMatchedVO.candidateArrayList. A missing position_data throws before the candidate
     * data call, and nothing is shown.
     */
    private void handleResponse(JSONObject jsonObject)
    {
        try
        {
            checkNormalCandidatesAvailable(jsonObject);
            PositionData.setPositionData(
                    jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));
            // Passes 1 for the invited list and 0 otherwise, mirroring invitedCandidate.
            if(invitedCandidate == 1) CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 1);
            else CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 0);

            // The two branches differ only in the alert text used when the shared list is empty; a
            // non-empty list opens the matches screen either way.
            if (invitedCandidate == 1)   // for invited candidate
            {
                if (CandidateMatchedVO.candidateArrayList.size() > 0) {
                    navigateToOtherFragment(2);
                } else
                    showDialogAlert(mContext.getString(R.string.opps),
                            mContext.getString(R.string.no_invited_candidate));
            } else     //other candidate
            {
                if (CandidateMatchedVO.candidateArrayList.size() > 0) {
                    navigateToOtherFragment(2);
                } else
                    showDialogAlert(mContext.getString(R.string.opps),
                            mContext.getString(R.string.no_all_candidate));
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through its OK button.
     */
    private void showDialogAlert(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(message).setTitle(title)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        // show it
        alert.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus for the key listener below to receive
        // Back; this is redone on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back on key-up clears the whole back stack and shows the company profile. Every
                // back key event is reported as handled; other keys are passed on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Pops every back-stack entry, then commits a company profile replacement
                    // using the fragmentTransaction field from the last navigation.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
                    fragmentTransaction.commit();
                    return true;
                }
                // Returning true for the back key's down event as well keeps the activity from
                // handling it before the up event arrives.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );

    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }
}
