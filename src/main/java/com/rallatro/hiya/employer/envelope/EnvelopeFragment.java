/*
 * Shows the employer's invited-candidates screen and a toolbar dropdown from which the employer
 * re-queries candidates for the stored position or moves to the create-position, edit-invite,
 * shortlist and candidate-matches screens. The view is inflated once and kept, and only on that
 * first inflate does onActivityCreated send a background request (code 24) whose reply sets
 * isOtherCandidatesAvailable, which drives the availability icon. Picking Show matches or Show
 * invited records the choice in invitedCandidate and sends the same request with code 10.
 * onResponse routes each reply by its code, and handleResponse stores position and candidate data
 * in shared holders before opening the matches screen. Back clears the back stack and shows the
 * company profile.
 */
package com.rallatro.hiya.employer.envelope;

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
 * Relies on BaseFragment for mContext, handler, fragmentManager, fragmentTransaction, the toolbar
 * helpers and the onClick and onResponse callbacks overridden here.
 */
public class EnvelopeFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout, its found views and the bus registration carry
     * over when the fragment returns from the back stack.
     */
    private View rootView;
    /**
     * Built anew each time the popup opens; closePopupWindow dismisses the most recent one and
     * does nothing before the first open.
     */
    private PopupWindow popupWindow;
    private TextView txtViewRefineSearch, txtViewShowInvited,txtViewShowMatches, txtViewViewShortlist, txtViewViewEditInvite;
    private TextView txtViewHeaderOne,txtViewHeaderTwo,txtViewHeaderThree,txtViewHeaderFour,txtViewHeaderFive,txtViewHeaderSix,txtViewHeaderSeven;
    private ProgressBar progressBar;
    private EventBus bus = EventBus.getDefault();
    /**
     * 1 when Show invited was picked, 0 for Show matches; read when the code-10 reply arrives to
     * choose which candidate set is stored, which flag the matches screen gets and which
     * empty-list message is shown.
     */
    private int invitedCandidate = 0;
    /**
     * True only for the onCreateView call that inflated rootView, so onActivityCreated sends the
     * availability request once rather than on every return to this screen.
     */
    private boolean isFragmentLoadedFirstTime = false;
    private int temp=0;
    /**
     * Whether the latest candidate list holds anyone not yet invited; written by
     * checkNormalCandidatesAvailable and read when the popup opens and when it closes.
     */
    private boolean isOtherCandidatesAvailable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored on attach, which comes before onCreateView, for the inflater, string, network and
        // dialog calls made later.
        mContext =context;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view is returned as is, so init and setTypeface run once per fragment instance
        // and the EventBus registration in init is not repeated.
        if (rootView == null) {
            isFragmentLoadedFirstTime = true;
            rootView = inflater.inflate(R.layout.employer_envelope_layout, container, false);
            init();
            setTypeface();
            return rootView;
        }else {
            isFragmentLoadedFirstTime = false;
            return rootView;
        }
    }

    /**
     * Applies one font to the seven headers; it must run after init, which finds them, or the
     * fields are still null.
     */
    private void setTypeface(){
        setTypeface(txtViewHeaderOne,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFive,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSix,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSeven,getString(R.string.font_helvetica_neue));
    }

    private void init() {
        bus.register(this);
        progressBar = rootView.findViewById(R.id.progressBar);
        txtViewHeaderOne = rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree = rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour = rootView.findViewById(R.id.txtViewHeaderFour);
        txtViewHeaderFive = rootView.findViewById(R.id.txtViewHeaderFive);
        txtViewHeaderSix = rootView.findViewById(R.id.txtViewHeaderSix);
        txtViewHeaderSeven = rootView.findViewById(R.id.txtViewHeaderSeven);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created for this fragment, so the shared toolbar is set
        // up again even when the cached view is reused.
        showActionBar(rootView);
        showMenuButton();
        showMenuButton(true);
        showHidePopupIcon(true);
        showHideToolbarRightButton(0,0);
        showHideLeftNotification(0);
        setTitle(mContext.getString(R.string.invited_candidates));

        // On a reused view the flag from the earlier reply is kept rather than fetched again.
        if (isFragmentLoadedFirstTime){
            sendRequestForGetNewCandidatesForAvailablity();
        }
    }

    /**
     * Inflates the dropdown under the toolbar's popup icon, shows the availability marker inside
     * it when isOtherCandidatesAvailable is set, and dims the rest of the screen.
     */
    private void showPopupDialod() {

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        LayoutInflater layoutInflater
                = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_dialog_invite_candidate_layout, null);
        popupWindow = new PopupWindow(mContext);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions; a transparent one keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popupView);

        // Show anchored to button
        popupWindow.showAsDropDown(toolbar.findViewById(R.id.imgViewToolbarPopup));

        // The rows are looked up in the freshly inflated popup, so each open replaces these field
        // references.
        txtViewRefineSearch = popupView.findViewById(R.id.txtViewRefineSearch);
        txtViewShowInvited = popupView.findViewById(R.id.txtViewShowInvited);
        txtViewShowMatches = popupView.findViewById(R.id.txtViewShowMatches);
        txtViewViewShortlist = popupView.findViewById(R.id.txtViewViewShortlist);
        txtViewViewEditInvite = popupView.findViewById(R.id.txtViewViewEditInvite);
        ImageView imgViewAvailablity = popupView.findViewById(R.id.imgViewAvailablity);

        if (isOtherCandidatesAvailable){
            imgViewAvailablity.setVisibility(View.VISIBLE);
        }else {
            imgViewAvailablity.setVisibility(View.GONE);
        }

        setTypeface(txtViewRefineSearch,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowInvited,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowMatches,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewShortlist,getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewEditInvite,getString(R.string.font_helvetica_neue));

        txtViewShowInvited.setVisibility(View.GONE);
        // Row clicks come back to onClick below, which closes the popup before acting.
        txtViewRefineSearch.setOnClickListener(this);
        txtViewShowInvited.setOnClickListener(this);
        txtViewShowMatches.setOnClickListener(this);
        txtViewViewShortlist.setOnClickListener(this);
        txtViewViewEditInvite.setOnClickListener(this);

        // Fires for every close, by a row click or an outside touch, and restores the toolbar icon
        // from the flag, undoing the hide done in onClick before opening.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (isOtherCandidatesAvailable){
                    showHideAvailablityIcon(true);
                }else {
                    showHideAvailablityIcon(false);
                }
            }
        });


        // Dim the screen behind the popup; on newer versions the popup's window is one level higher
        View container;

        // LOLLIPOP_MR1 is API 22, so API 23 and later take the content view's grandparent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Only this popup window's params are changed; updateViewLayout applies them to a window
        // that is already showing, which is why this runs after showAsDropDown.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // On the 0 to 1 dim scale, 0.3 gives a light darkening of the content behind.
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    private void closePopupWindow() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // BaseFragment sees the click first; ids not listed in the switch get no further handling
        // here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.imgViewToolbarPopup:
                // The icon stays hidden while the popup is open; the dismiss listener shows it
                // again according to isOtherCandidatesAvailable.
                showHideAvailablityIcon(false);
                showPopupDialod();
                break;
            case R.id.txtViewRefineSearch:
                closePopupWindow();
                navigateToOtherFragment(1);
                break;
            case R.id.txtViewShowInvited:
                // Both show options set invitedCandidate before sending, because the reply handler
                // reads it to pick the data set and the screen flags.
                invitedCandidate=1;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;
            case R.id.txtViewShowMatches:
                invitedCandidate=0;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;
            case R.id.txtViewViewEditInvite:
                closePopupWindow();
                // 3 opens the edit-invite screen, 4 the shortlist and 1 the create-position
                // screen; 2 is reached only from handleResponse.
                navigateToOtherFragment(3);
                break;
            case R.id.txtViewViewShortlist:
                closePopupWindow();
                navigateToOtherFragment(4);
                break;
        }
    }

    /**
     * Sends the candidate query under request code 10, whose reply goes through handleResponse;
     * when offline nothing is sent and no message is shown.
     */
    private void sendRequestForGetNewCandidates(){
        if (NetworkUtil.isOnline(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            HashMap<String, String> hashMap = new HashMap<>();
            // Missing preferences are sent as empty strings rather than left out of the map.
            hashMap.put("employer_id", SharedPreferenceUtil.getString("empID",""));
            hashMap.put("sessionId", SharedPreferenceUtil.getString("empSessionId",""));
            hashMap.put("position_id", SharedPreferenceUtil.getString("posid",""));

            // Runs on its own thread, passing this and code 10 so that onResponse can route the
            // reply.
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url)+"get_users_by_positionId",
                    hashMap, 10, this);
            new Thread(request).start();
        }
    }

    /**
     * Same endpoint and parameters as the code-10 request; code 24 makes onResponse only refresh
     * the availability flag and icon, without opening another screen.
     */
    private void sendRequestForGetNewCandidatesForAvailablity(){
        if (NetworkUtil.isOnline(mContext)) {

            // The spinner is hidden in onResponse whatever the reply.
            progressBar.setVisibility(View.VISIBLE);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("employer_id", SharedPreferenceUtil.getString("empID",""));
            hashMap.put("sessionId", SharedPreferenceUtil.getString("empSessionId",""));
            hashMap.put("position_id", SharedPreferenceUtil.getString("posid",""));

            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url)+"get_users_by_positionId",
                    hashMap, 24, this);
            new Thread(request).start();
        }
    }

    /**
     * Replaces the container with the screen picked by number; values other than 1 to 4 do
     * nothing. Screens 1, 3 and 4 go on the back stack, 2 does not.
     */
    private void navigateToOtherFragment(int number) {

        if (number ==1){
            CreatePositionFragment createPositionFragment = new CreatePositionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Candidate_match","Candidate_match");
            createPositionFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, createPositionFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }else if (number ==2){
            CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
            Bundle bundle = new Bundle();
            // The matches screen always gets isInvitedCandidate true; isInvitedOptionSelected
            // carries the menu choice, so invitedCandidate 1 gives true and 0 gives false.
            bundle.putBoolean("isInvitedCandidate",true);
            if (invitedCandidate == 1){
                bundle.putBoolean("isInvitedOptionSelected",true);
            }else {
                bundle.putBoolean("isInvitedOptionSelected",false);
            }
            candidateMatchesFragment.setArguments(bundle);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, candidateMatchesFragment);
            // This transaction is not recorded on the back stack, so popping the stack cannot
            // reverse it.
            fragmentTransaction.commit();
        }else if (number ==3){
            Bundle extras = new Bundle();
            // Uses the same stored posid that the candidate requests send as position_id.
            extras.putString("positionId",SharedPreferenceUtil.getString("posid",""));
            EditInviteFragment editInviteFragment = new EditInviteFragment();
            editInviteFragment.setArguments(extras);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container,editInviteFragment).addToBackStack(null);
            fragmentTransaction.commit();
        }else if (number ==4){
            Bundle extras = new Bundle();
            extras.putString("positionId",SharedPreferenceUtil.getString("posid",""));
            extras.putBoolean("isInvitedCandidate",true);
            ShortListedCandidateFragment shortListedCandidateFragment = new ShortListedCandidateFragment();
            shortListedCandidateFragment.setArguments(extras);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container,shortListedCandidateFragment).addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResponse(final String response, final int request_code) {
        super.onResponse(response, request_code);


        // View and dialog work is posted through handler because the request ran on a separate
        // thread; the spinner is hidden for every outcome, errors included.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // statusCode is read as a static field of HttpRequest, not from this callback's arguments.
        if (HttpRequest.statusCode != 500){

            if (response != null){

                // Codes other than 10 and 24 get nothing beyond the hidden spinner.
                if (request_code ==24){
                    Log.e("Available Candidates",response);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A malformed body only prints a stack trace, so the flag and icon
                                // keep their previous state.
                                JSONObject jsonObject = new JSONObject(response);
                                checkNormalCandidatesAvailable(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else if (request_code ==10){
                    Log.e("New Candidates ",response);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status 1 is acted on; any other status shows the server's
                                // message, leaving the screen as it was.
                                if (jsonObject.getInt("status")==1){
                                    handleResponse(jsonObject);
                                }else {
                                    showDialogAlertPositiveButton(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A body missing status, or missing message when status is not 1,
                                // is printed and otherwise ignored.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });
            }
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });
        }
    }

    /**
     * Sets the flag on the first candidate whose isInvitedCandidate is 0 and stops scanning.
     * The flag is cleared before each scan, so it reflects only the latest reply. An empty
     * candidate_data array leaves the flag false. A JSONException mid-loop
     * skips the icon update below.
     */
    private void checkNormalCandidatesAvailable(JSONObject jsonObject) {


        try {
            JSONObject jsonObjectResp = jsonObject.getJSONObject("response_dict");
            JSONArray candidateArray = jsonObjectResp.getJSONArray("candidate_data");

            isOtherCandidatesAvailable = false;
            // For isInvitedCandidate values 1, 1, 0, 1 the scan logs indices 0 and 1, sets the
            // flag at index 2 and stops, so index 3 is never read.
            for (int i=0;i<candidateArray.length();i++){
                JSONObject jsonObjectObject = candidateArray.getJSONObject(i);
                // A candidate missing user_Profile or isInvitedCandidate throws here while the
                // flag is still false, since any true ends the loop first.
                JSONObject userProfileJSONObjectProfile = jsonObjectObject.getJSONObject("user_Profile");

                if (userProfileJSONObjectProfile.getInt("isInvitedCandidate")==0){
                    isOtherCandidatesAvailable = true;
                    break;
                }else {
                    Log.e("Candidates is:",userProfileJSONObjectProfile.getInt("isInvitedCandidate")+ " "+i);
                }
            }

            if (isOtherCandidatesAvailable){
                showHideAvailablityIcon(true);
            }else {
                showHideAvailablityIcon(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Called only for a code-10 reply with status 1. Refreshes the availability flag, stores
     * position_data in PositionData and the candidate data in CandidateDataUsingOption, then
     * checks CandidateMatchedVO.candidateArrayList to open the matches screen or show a message.
     */
    private void handleResponse(JSONObject jsonObject) {

        try {

            // checkNormalCandidatesAvailable catches its own JSONException, so a bad candidate
            // list does not stop the storing and navigation below.
            checkNormalCandidatesAvailable(jsonObject);

            JSONObject jsonObjectData = jsonObject.getJSONObject("response_dict");
            JSONObject positionObject = jsonObjectData.getJSONObject("position_data");
            // A missing response_dict or position_data throws here, and nothing is stored or
            // shown.
            PositionData.setPositionData(positionObject);

            // invitedCandidate is passed on as 1 or 0, telling CandidateDataUsingOption which set
            // to store.
            if (invitedCandidate ==1){
                CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject,1);
            }else {
                CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject,0);
            }

            if (invitedCandidate ==1){
                // The size is checked after the store call above; both choices use the same test,
                // and only the empty-list message differs.
                if (CandidateMatchedVO.candidateArrayList.size()>0){
                    navigateToOtherFragment(2);
                }else {
                    showDialogAlert(mContext.getString(R.string.opps),mContext.getString(R.string.no_invited_candidate));
                }
            }else {
                if (CandidateMatchedVO.candidateArrayList.size()>0){
                    navigateToOtherFragment(2);
                }else {
                    showDialogAlert(mContext.getString(R.string.opps),mContext.getString(R.string.no_all_candidate));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap; only OK closes it.
     */
    private void showDialogAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken on each resume so the view's key listener receives Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acting only on ACTION_UP runs the reset once per press, yet the ACTION_DOWN is
                // also consumed by the return below, so default Back handling does not run while
                // this view has focus.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // POP_BACK_STACK_INCLUSIVE with a null name clears every entry; then the
                    // inherited fragmentTransaction replaces the container with a new company
                    // profile screen.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
                    fragmentTransaction.commit();
                }
                // Only the Back key is consumed; other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        } );
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
