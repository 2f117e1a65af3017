/*
 * Shows a read-only preview of a job position being created by an employer. onCreateView inflates
 * the layout once, then init binds views and setTypeface applies fonts. Once the activity exists,
 * onActivityCreated sets up the toolbar and calls setDataForPriview. That method reads shared
 * static state: the CompanyDetailsVO singleton, the first entry of
 * PositionDetailsFragment.positionArrayList, and the first entry of
 * PositionSearchVO.positionSearchVOArrayList. Responsibilities and skills become inflated rows in
 * a vertical list and a wrapping flow layout. onResume routes the hardware back key to
 * goToBackForEmp.
 */
package com.rallatro.hiya.employer.positionpreview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsVO;
import com.rallatro.hiya.employer.positiondetails.PositionDetailsFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.imagetranformation.BlurTransformation;

import java.text.DecimalFormat;

import org.apmem.tools.layouts.FlowLayout;

public class PositionPreviewFragment extends BaseFragment
{
    /**
     * Cached across view re-creation so the layout is inflated and bound only once per fragment
     * instance.
     */
    private View rootView;
    private TextView txtViewCmpDescLabel, txtViewCmpDesc, txtViewPosDescLabel;
    private TextView txtViewPosDesc, txtViewKeyResLabel, txtViewLocation, txtViewAll;
    private TextView txtViewJobType, txtViewSalary, txtViewCompanyName, txtViewJobTitle,txtViewSkillsLabel;
    private LinearLayout  layoutKeyResponsiblities;
    private ImageView imgViewCompanyLogo;
    private FlowLayout flowLayout;
    /**
     * Inflater built from the attached context in init; used for the per-item rows, which are
     * inflated without a parent.
     */
    private LayoutInflater inflater;

    @Override
    public void onAttach(Context mContext)
    {
        super.onAttach(mContext);
        // Stores the context in the base class's mContext; init, the Picasso load and the string
        // lookups all read it, so they rely on onAttach having run first.
        this.mContext = mContext;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the fragment's view is re-created, the same rootView is returned, so init and
        // setTypeface do not run again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.emp_position_preview_layout, container, false);

            init();
            setTypeface();
        }
        return rootView;
    }


    private void init()
    {
        inflater = LayoutInflater.from(mContext);

        txtViewCmpDescLabel = (TextView)rootView.findViewById(R.id.txtViewCmpDescLabel);
        txtViewCmpDesc = (TextView)rootView.findViewById(R.id.txtViewCmpDesc);
        txtViewPosDescLabel = (TextView)rootView.findViewById(R.id.txtViewPosDescLabel);
        txtViewPosDesc = (TextView)rootView.findViewById(R.id.txtViewPosDesc);
        txtViewKeyResLabel = (TextView)rootView.findViewById(R.id.txtViewKeyResLabel);
        txtViewLocation = (TextView)rootView.findViewById(R.id.txtViewLocation);
        txtViewAll = (TextView)rootView.findViewById(R.id.txtViewAll);
        txtViewJobType = (TextView)rootView.findViewById(R.id.txtViewJobType);
        txtViewSalary = (TextView)rootView.findViewById(R.id.txtViewSalary);
        txtViewCompanyName = (TextView)rootView.findViewById(R.id.txtViewCompanyName);
        txtViewJobTitle = (TextView)rootView.findViewById(R.id.txtViewJobTitle);
        txtViewSkillsLabel = (TextView) rootView.findViewById(R.id.txtViewSkillsLabel);
        layoutKeyResponsiblities = (LinearLayout)rootView.findViewById(R.id.layoutKeyResponsiblities);
        imgViewCompanyLogo = (ImageView)rootView.findViewById(R.id.imgViewCompanyLogo);
        flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);

    }

    /**
     * Labels and values use the regular font; descriptions, company name and job title use the
     * light one.
     */
    private void setTypeface()
    {
        setTypeface(txtViewCmpDescLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCmpDesc, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewPosDescLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewPosDesc, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewKeyResLabel, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewLocation, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewAll, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewJobType, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewSalary, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewCompanyName, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewJobTitle, getString(R.string.font_helvetica_neue_light));
        setTypeface(txtViewSkillsLabel, getString(R.string.font_helvetica_neue));
    }

    /**
     * Inflates one responsibility row, sets its text and appends it below earlier rows in
     * layoutKeyResponsiblities.
     */
    private void addNewAnotherResponsibilityField(String responsibility) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.emp_responsiblity_field_layout2, null, false);
        TextView txtViewResponsiblities = (TextView) layout.findViewById(R.id.txtViewResponsiblities);

        setTypeface(txtViewResponsiblities, getString(R.string.font_helvetica_neue_light));

        txtViewResponsiblities.setText(responsibility);
        layoutKeyResponsiblities.addView(layout);
    }

    /**
     * Inflates one bordered skill chip and appends it to the flow layout, which wraps chips onto
     * new lines as needed.
     */
    private void addSkill(String skill){
        LinearLayout layout = (LinearLayout)inflater.inflate(
                R.layout.skill_text_border_layout, null, false);
        TextView txtViewSkill = (TextView)layout.findViewById(R.id.txtViewSkill);

        setTypeface(txtViewSkill, getString(R.string.font_helvetica_neue));
        txtViewSkill.setText(skill);
        flowLayout.addView(layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        showActionBar(rootView);
        setTitle(getString(R.string.position_preview));
        showHideToolbarRightButton(0, 0);
        showToolbarBackText(true);
            showMenuButton(false);
        showHideLeftNotification(0);

        // Filling the views needs both the bound views from onCreateView and an attached context.
        setDataForPriview();


    }

    private void setDataForPriview()
    {
        CompanyDetailsVO companyDetailsVO = CompanyDetailsVO.getInstance();
        if(companyDetailsVO != null)
        {
            txtViewCompanyName.setText(companyDetailsVO.getCompanyName());

            // The logo is loaded only for a non-empty URL; Picasso blurs it, scales it to fill the
            // ImageView and shows the default image while loading.
            if(!companyDetailsVO.getCompanyLogoUrl().equalsIgnoreCase(""))
            {
                Picasso.with(mContext)
                        .load(companyDetailsVO.getCompanyLogoUrl())
                        .transform(new BlurTransformation(mContext, 25, 1))
                        .fit()
                        .centerCrop()
                        .placeholder(ContextCompat.getDrawable(mContext, R.mipmap.default_shortlist_img))
                        .into(imgViewCompanyLogo);
            }
        }

        // Descriptions, title and responsibilities come from the first entry of
        // PositionDetailsFragment's list.
        PositionSearchVO positionFilteredVO = PositionDetailsFragment.positionArrayList.get(0);
        txtViewCmpDesc.setText(positionFilteredVO.getCompanyDescription());
        txtViewPosDesc.setText(positionFilteredVO.getJobDescription());
        txtViewJobTitle.setText(positionFilteredVO.getJobTitle());
        // Responsibilities are pipe-separated; "Lead team||Report" splits into "Lead team", "" and
        // "Report", and the empty piece is skipped, giving two rows.
        String[] keyResponsArr = positionFilteredVO.getKeyResponsiblities().split("\\|");
        for(int i = 0; i < keyResponsArr.length; i++){
            if(!keyResponsArr[i].equalsIgnoreCase("")){
                addNewAnotherResponsibilityField(keyResponsArr[i]);
            }
        }

        // Location, salary, job type, availability and skills come from the first entry of a
        // second static list.
        PositionSearchVO positionSearchVO = PositionSearchVO.positionSearchVOArrayList.get(0);

        if(!positionSearchVO.getLocation().equalsIgnoreCase("")){
            // Only the text before the first comma is shown: "Sydney, NSW" displays "Sydney".
            String[] locationArr = positionSearchVO.getLocation().split(",");
            txtViewLocation.setText(locationArr[0]);
        }

        if(!positionSearchVO.getSalary().equalsIgnoreCase("")){
            // Salary is stored in thousands: "85" becomes 85000, shown as "$85,000" since the
            // pattern groups digits in threes. Exactly "150" becomes "$150,000+".
            int salary = Integer.parseInt(positionSearchVO.getSalary())*1000;
            DecimalFormat formatter = new DecimalFormat("###,###");
            if(salary == 150000){
                txtViewSalary.setText("$"+formatter.format(salary)+"+");
            }
            else{
                txtViewSalary.setText("$"+formatter.format(salary));
            }
        }

        // Codes "1" to "4" map to full time, part time, casual and contract; any other code leaves
        // the view's text unchanged.
        if(!positionSearchVO.getJobType().equalsIgnoreCase("")) {
            if (positionSearchVO.getJobType().equalsIgnoreCase("1")) {
                txtViewJobType.setText(mContext.getString(R.string.full_time));
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("2")) {
                txtViewJobType.setText(mContext.getString(R.string.part_time));
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("3")) {
                txtViewJobType.setText(mContext.getString(R.string.casual));
            } else if (positionSearchVO.getJobType().equalsIgnoreCase("4")) {
                txtViewJobType.setText(mContext.getString(R.string.contract));
            }
        }

        // Codes "1" to "4" map to the four availability strings; other values leave the view's
        // text unchanged.
        if(!positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("")) {
            if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("1")) {
                txtViewAll.setText(mContext.getString(R.string.availablity_all));
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("2")) {
                txtViewAll.setText(mContext.getString(R.string.availablity_two_week));
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("3")) {
                txtViewAll.setText(mContext.getString(R.string.availablity_four_week));
            } else if (positionSearchVO.getCandidateAvailablity().equalsIgnoreCase("4")) {
                txtViewAll.setText(mContext.getString(R.string.availablity_eight_week));
            }
        }

        // Skills are comma-separated; the label is made visible only when there is at least one,
        // and each piece becomes a chip as written, spaces included.
        if(!positionSearchVO.getSkillName().equalsIgnoreCase("")){
            String[] arrSkills = positionSearchVO.getSkillName().split(",");
            txtViewSkillsLabel.setVisibility(View.VISIBLE);
            for(int i = 0; i < arrSkills.length; i++){

                addSkill(arrSkills[i]);
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // handle back navigation
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key's release, so one press triggers one navigation; returning
                // true consumes it, and other keys pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    goToBackForEmp();
                    return true;
                }

                return false;
            }
        });
    }
}
