/*
 * Shows the employer's follow-up screen for candidate matches, with three headers and two buttons.
 * It routes the employer onward: one button opens the shortlisted-candidates screen for the
 * position whose id arrived in the "positionId" argument, and the other opens the position editor.
 * The view is inflated and wired once per fragment instance. The EventBus registration made at
 * that point lasts until onDestroy, and while it lasts, image-pick events start the inherited
 * profile-picture picker.
 */
package com.rallatro.hiya.employer.candidatematches;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.event.helper.PickImage;

import de.greenrobot.event.EventBus;

public class CandidatMatchedSecondFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Default EventBus instance; registered in init and unregistered in onDestroy, so the onEvent
     * handlers stay live for the fragment's whole life, not only while its view exists.
     */
    private EventBus bus = EventBus.getDefault();
    private TextView txtViewHeaderOne, txtViewHeaderTwo, txtViewHeaderThree;
    private Button btnShortListedCandidate, btnRefineSearch;
    /**
     * Position id read from the "positionId" argument; it stays null when no arguments were set
     * and is then forwarded as null to the shortlist screen.
     */
    private String positionID;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Keeps the context in the inherited mContext field for the superclass helpers to use.
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached rootView means init() and its bus.register run once per instance; a
        // second register of the same subscriber would make EventBus throw.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.emp_candidate_matched_second_layout, container, false);
            init();
            setListeners();
        }
        return rootView;
    }

    private void init() {
        bus.register(this);
        if (getArguments() != null) positionID = getArguments().getString("positionId");
        txtViewHeaderOne = (TextView) rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo = (TextView) rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree = (TextView) rootView.findViewById(R.id.txtViewHeaderThree);
        btnShortListedCandidate = (Button) rootView.findViewById(R.id.btnShortListedCandidate);
        btnRefineSearch = (Button) rootView.findViewById(R.id.btnRefineSearch);


        // Applies the same font resource name to all three headers and both buttons through the
        // inherited setTypeface helper.
        setTypeface(txtViewHeaderOne, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree, getString(R.string.font_helvetica_neue));
        setTypeface(btnShortListedCandidate, getString(R.string.font_helvetica_neue));
        setTypeface(btnRefineSearch, getString(R.string.font_helvetica_neue));
    }

    private void setListeners() {
        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        btnShortListedCandidate.setOnClickListener(this);
        btnRefineSearch.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register in init; doing it here rather than when the view goes
        // keeps events flowing while the fragment sits on the back stack.
        bus.unregister(this);
    }


    /**
     * Overrides the superclass handler so a PickImage event on the default bus opens the
     * profile-picture picker.
     */
    @Override
    public void onEvent(PickImage event) {
        pickProfilePicture();
    }

    private void navigateToEditPosition() {
        // Opens CreatePositionFragment with an "other" marker argument and a slide-in animation,
        // and pushes it on the back stack so Back returns here. It uses the inherited
        // fragmentTransaction field, while the shortlist branch begins its own from
        // fragmentManager.
        CreatePositionFragment fragment = new CreatePositionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("other", "other");
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Toolbar setup runs here, once the host activity exists: it shows the action bar and menu
        // button and sets the candidate-matches title; the right-button and left-notification
        // helpers are called with zeros.
        showActionBar(rootView);
        showMenuButton();
        showHideToolbarRightButton(0, 0);
        setTitle(getString(R.string.title_emp_cand_matches));
        showHideLeftNotification(0);
    }


    /**
     * Same action as the PickImage handler; EventBus dispatches by parameter type, so both event
     * classes open the picker.
     */
    public void onEvent(PickEmployerImage event) {
        pickProfilePicture();
    }


    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first; ids not matched below get no further action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnShortListedCandidate:
                Bundle bundle = new Bundle();
                // Forwards the position id under the same key this fragment read it from.
                bundle.putString("positionId", positionID);
                ShortListedCandidateFragment fragment = new ShortListedCandidateFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                // replace plus addToBackStack lets Back restore this screen; the animations match
                // the refine-search path.
                transaction.replace(R.id.container, fragment).addToBackStack(null).commit();
                break;
            case R.id.btnRefineSearch:
                navigateToEditPosition();
                break;
        }
    }
}
