/*
 * Shows a fixed informational screen for the employer, made of nine text blocks and a "got it"
 * button, then moves on to the company profile. Each onCreateView call inflates and binds the
 * layout, applies fonts and gives the button the only click listener. Tapping the button replaces
 * the container with a new CompanyProfileFragment using a slide-left animation, without adding
 * this screen to the back stack.
 */
package com.rallatro.hiya.employer.readytoinvite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;

public class ReadyToInviteFragment extends BaseFragment {

    private TextView txtViewHeaderOne,txtViewHeaderTwo,txtViewHeaderThree,txtViewHeaderFour,txtViewHeaderFive;
    private TextView txtViewHeaderSix,txtViewHeaderSeven,txtViewHeaderEight,txtViewHeaderNine;
    private TextView txtViewGotIt;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated fresh on every call, unlike QuestionVideoScreen's cached view, so
        // init and the following calls rebind fields to the new views each time.
        rootView                    = inflater.inflate(R.layout.emp_ready_to_invite_layout, container,false);
        init();
        setTypeface();
        setListeners();
        return rootView;
    }

    private void init() {

        txtViewHeaderOne        = (TextView)rootView.findViewById(R.id.txtViewHeaderOne);
        txtViewHeaderTwo        = (TextView)rootView.findViewById(R.id.txtViewHeaderTwo);
        txtViewHeaderThree      = (TextView)rootView.findViewById(R.id.txtViewHeaderThree);
        txtViewHeaderFour       = (TextView)rootView.findViewById(R.id.txtViewHeaderFour);
        txtViewHeaderFive       = (TextView)rootView.findViewById(R.id.txtViewHeaderFive);
        txtViewHeaderSix        = (TextView)rootView.findViewById(R.id.txtViewHeaderSix);
        txtViewHeaderSeven      = (TextView)rootView.findViewById(R.id.txtViewHeaderSeven);
        txtViewHeaderEight      = (TextView)rootView.findViewById(R.id.txtViewHeaderEight);
        txtViewHeaderNine       = (TextView)rootView.findViewById(R.id.txtViewHeaderNine);

        txtViewGotIt            = (TextView)rootView.findViewById(R.id.txtViewGotIt);
    }

    private void setTypeface() {

        setTypeface(txtViewHeaderOne, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderTwo, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderThree, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFour, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderFive, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSix, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderSeven, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderEight, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewHeaderNine, getString(R.string.font_helvetica_neue));

        // Only the button uses the bold font; all nine headers use the regular one.
        setTypeface(txtViewGotIt, getString(R.string.font_helvetica_neue_bold));
    }

    private void setListeners(){
        txtViewGotIt.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // txtViewGotIt is the only view given this listener, so every click navigates without
        // checking the view id.
        navigateToCompanyProfile();
    }

    private void navigateToCompanyProfile() {
        // The animations are set before replace so that they apply to this replacement.
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
        // The transaction is committed without addToBackStack, so pressing back on the profile
        // screen does not bring this screen back.
        fragmentTransaction.commit();
    }
}
