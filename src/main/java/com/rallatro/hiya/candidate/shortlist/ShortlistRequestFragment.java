/*
 * Shows pending shortlist entries as a stack of swipeable cards, where a left swipe sends response
 * status "2" and a right swipe sends status "1" for the top entry's position. The first swipe in
 * each direction goes through a confirmation dialog, and later swipes act at once. Each accepted
 * response removes index 0 from both CandidateShortlistHandler and the local list, then refreshes
 * the static adapter, or opens ShortlistManageFragment once the list is empty. While a card is
 * dragged, two indicator icons slide with it, and each animation starts from the offset that the
 * previous one stored in SharedPreferenceUtil. Card binding writes through the static viewHolder
 * that getView sets just before, so binding must follow that assignment.
 */
package com.rallatro.hiya.candidate.shortlist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.candidatematches.WorkHistoryVO;
import com.rallatro.hiya.employer.card.SwipeFlingAdapterView;
import com.rallatro.hiya.employer.card.FlingCardListener;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.BlurTransformation;
import com.rallatro.hiya.models.CandidateShortlistHandler;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ShortlistRequestFragment extends BaseFragment implements
        View.OnClickListener, HttpCallback, FlingCardListener.ActionDownInterface {
    /**
     * Cached inflated layout; when the view is recreated, onCreateView returns this instead of
     * running init and the adapter setup again.
     */
    private View rootView;
    /**
     * Static so that the static removeBackground can refresh it. It stays null until
     * setDataToAdapter finds at least one pending entry.
     */
    public static CandidateMatchesAdapter adapter;
    /**
     * Holder of the card most recently returned by getView. bindData, onScroll and
     * removeBackground all act on this one reference.
     */
    public static ViewHolder viewHolder;
    private HashMap<String, String> params;
    /**
     * The first right swipe and the first left swipe of a fragment instance each ask for
     * confirmation. After that, swipes in that direction send the response without asking.
     */
    private boolean isFirstTimeAccept = true;
    private boolean isFirstTimeReject = true;

    /**
     * Index passed to viewCompanyDetails when a card is tapped; nothing in this class changes it
     * from 0.
     */
    private int adapterPosition = 0;
    private EventBus bus = EventBus.getDefault();
    /**
     * Set in onCreateView; onEvent only acts once it is true.
     */
    private boolean isViewExist = false;

    /**
     * Replaced in init by the handler's pending list. Index 0 is the top card, and every accept or
     * reject removes that index.
     */
    ArrayList<CandidateShortlistedVO> listPendingCandidates = new ArrayList<>();
    private int lineCount = 0;

    /**
     * Pipe-separated responsibilities of the card currently being bound, filled by
     * setThreeLineResponsibility.
     */
    private String[] responsibilityArray;
    /**
     * Set by setThreeLineResponsibility when any responsibility is shown; bindData resets it after
     * each card so the next card starts from false.
     */
    boolean isResponsibilityAvailable = false;
    private ImageView imgViewNotInterested, imgViewInterested;

    /**
     * Request code given to HttpRequest, which reports it back as the code argument of onResponse.
     */
    private final static int SET_RESPONSE_STATUS = 3000;
    private SwipeFlingAdapterView flingContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, Picasso, dialogs and network checks, which all need a Context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the order matters: init must look up flingContainer and the icons
        // before setDataToAdapter and setSwipeFling use them. A reused rootView keeps its cards
        // and only re-hides the interested icon.
        isViewExist = true;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.emp_candidate_matches_layout, container, false);
            init();
            setListeners();

            setDataToAdapter();
            setSwipeFling();

            return rootView;

        } else {
            // Pushes the icon from one to two of its own widths to the right and holds it there
            // (fillAfter), then hides it. For example, with width 120 it moves from 120 to 240.
            Animation animation = new TranslateAnimation(imgViewInterested.getWidth(), imgViewInterested.getWidth() * 2, 0, 0);
            animation.setDuration(10);
            animation.setFillAfter(true);
            imgViewInterested.startAnimation(animation);
            imgViewInterested.setVisibility(View.GONE);
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the cards when returning to this screen, since the list may have changed while
        // it was hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP makes one press navigate once. Returning true stops the
                // activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goToBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void setListeners() {
    }

    //method to set the data
    private void setDataToAdapter() {
        // With nothing pending, no adapter is built and the manage screen opens straight away. The
        // icon animation below still runs.
        if (listPendingCandidates.size() < 1) {
            navigationToOtherFragment();
        } else {
            adapter = new CandidateMatchesAdapter(listPendingCandidates, mContext);
            flingContainer.setAdapter(adapter);
        }
        // Before the first layout getWidth returns 0, so on creation this hides the icon without
        // moving it.
        Animation animation = new TranslateAnimation(imgViewInterested.getWidth(), imgViewInterested.getWidth() * 2, 0, 0);
        animation.setDuration(10);
        animation.setFillAfter(true);
        imgViewInterested.startAnimation(animation);
        imgViewInterested.setVisibility(View.GONE);
    }

    private void init() {
        // Subscribes to PickEmployerImage events delivered to onEvent; onPause unregisters.
        bus.register(this);

        // Stores the position ID of the first matched candidate under "posid" only when that
        // static list has entries.
        if (CandidateMatchedVO.candidateArrayList.size() > 0) {
            SharedPreferenceUtil.putValue("posid", CandidateMatchedVO.candidateArrayList.get(0).getPositionID());
            SharedPreferenceUtil.save();
        }

        // The local list and the handler hold the same entries, so every removal below is done on
        // both.
        listPendingCandidates = CandidateShortlistHandler.getPendingCandidates();
        imgViewNotInterested = (ImageView) rootView.findViewById(R.id.imgViewNotInterested);
        imgViewInterested = (ImageView) rootView.findViewById(R.id.imgViewInterested);
        // Seeds the start offset that the next not-interested icon animation uses as its from-X.
        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -376);
        flingContainer = (SwipeFlingAdapterView) rootView.findViewById(R.id.frame);
        // At most three cards are stacked at once.
        flingContainer.setMaxVisible(3);
    }

    //initialize view of the swipe
    private void setSwipeFling() {
        // Entries are removed in the exit callbacks rather than in removeFirstObjectInAdapter,
        // which does nothing.
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {

            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // On the first left exit the dialog decides: Yes removes the entry and sends "2",
                // No only refreshes. Later left exits send "2" and remove index 0 directly.
                if (isFirstTimeReject) {
                    isFirstTimeReject = false;
                    CandidateShortlistedVO candidateShortlistedVO = listPendingCandidates.get(0);
                    if (candidateShortlistedVO != null) {
                        showDialogAlert(getString(R.string.not_interested), getString(R.string.not_interested_in_this_position), candidateShortlistedVO.getPosition_id(), 2, candidateShortlistedVO.getUser_id());
                    }
                } else {
                    CandidateShortlistedVO candidateShortlistedVO = listPendingCandidates.get(0);
                    if (candidateShortlistedVO != null) {
                        sendRequestForChangeStatus("2", candidateShortlistedVO.getPosition_id());
                    }
                    // The handler copy is removed first, using the same object still at index 0,
                    // before the local removal shifts the list.
                    CandidateShortlistHandler.remove(listPendingCandidates.get(0));
                    listPendingCandidates.remove(0);
                    // Once the last entry is gone the screen switches to the manage view.
                    // Otherwise the adapter rebinds from the shortened list.
                    if (listPendingCandidates.size() < 1) {
                        navigationToOtherFragment();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Slides the not-interested icon back off to the left, from the last stored offset
                // to minus its width. For example, a stored -60 with width 120 moves from -60 to
                // -120 over one second.
                Animation animation = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -imgViewNotInterested.getWidth(), 0, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                imgViewNotInterested.startAnimation(animation);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // Mirror of the left exit with status "1": the first time asks through the dialog,
                // and later exits send the status and remove index 0.
                if (isFirstTimeAccept) {
                    isFirstTimeAccept = false;
                    CandidateShortlistedVO candidateShortlistedVO = listPendingCandidates.get(0);
                    if (candidateShortlistedVO != null) {
                        showDialogAlert(getString(R.string.interested), getString(R.string.interested_in_this_position), candidateShortlistedVO.getPosition_id(), 1, candidateShortlistedVO.getUser_id());
                    }
                } else {
                    CandidateShortlistedVO candidateShortlistedVO = listPendingCandidates.get(0);
                    sendRequestForChangeStatus("1", candidateShortlistedVO.getPosition_id());
                    adapter.notifyDataSetChanged();
                    CandidateShortlistHandler.remove(listPendingCandidates.get(0));
                    listPendingCandidates.remove(0);
                    if (listPendingCandidates.size() < 1) {
                        navigationToOtherFragment();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Slides the interested icon from its last stored offset back to plus its width,
                // which is off to the right.
                Animation animation = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), imgViewInterested.getWidth(), 0, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                imgViewInterested.startAnimation(animation);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The interested icon starts out GONE and is only shown once dragging begins.
                imgViewInterested.setVisibility(View.VISIBLE);
                if (flingContainer != null) {
                    View view = flingContainer.getSelectedView();
                    // Clears the overlay on the card being dragged by setting its alpha to 0.
                    if (view != null)
                        view.findViewById(R.id.background).setAlpha(0);
                    // A negative progress means a left drag. The target is -(width × progress);
                    // for example, width 120 and progress -0.5 give 60. That target is stored so
                    // the next frame starts where this one ends.
                    if (scrollProgressPercent < 0) {
                        Log.e("below zero", "ok");
                        Animation animation = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -(imgViewNotInterested.getWidth() * scrollProgressPercent), 0, 0);
                        animation.setDuration(1000);
                        animation.setFillAfter(true);
                        imgViewNotInterested.startAnimation(animation);
                        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -(int) (imgViewNotInterested.getWidth() * scrollProgressPercent));

                    } else if (scrollProgressPercent > 0) {
                        Log.e("abov zero", "ok");
                        // A right drag moves the interested icon from its width toward 0 as
                        // progress grows. For example, width 120 and progress 0.25 give z = 90,
                        // and progress 1 gives 0.
                        int z = (int) (imgViewInterested.getWidth() - imgViewInterested.getWidth() * scrollProgressPercent);
                        Animation animation = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), z, 0, 0);
                        animation.setDuration(1000);
                        animation.setFillAfter(true);
                        imgViewInterested.startAnimation(animation);
                        SharedPreferenceUtil.putValue("prevscrollProgressPercentRight", z);
                    } else {
                        // At rest, both stored offsets are reset. The interested icon then
                        // animates from the root width, read back just after being stored, to its
                        // own width. The other icon goes to minus its width, and 1 ms makes both
                        // near-instant.
                        Log.e("zero", "ok");
                        SharedPreferenceUtil.putValue("prevscrollProgressPercentRight", rootView.getWidth());
                        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -imgViewNotInterested.getWidth());
                        Animation animation = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), imgViewInterested.getWidth(), 0, 0);
                        animation.setDuration(1);
                        animation.setFillAfter(true);
                        imgViewInterested.startAnimation(animation);

                        Animation animation1 = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -imgViewNotInterested.getWidth(), 0, 0);
                        animation1.setDuration(1);
                        animation1.setFillAfter(true);
                        imgViewNotInterested.startAnimation(animation1);
                    }
                    // switching views
                    if (listPendingCandidates.size() == 2) {
                        if (scrollProgressPercent == 0) {
                            viewHolder.background.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.background.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // getSelectedView is the top card. Its overlay is cleared before the detail screen
                // opens.
                View view = flingContainer.getSelectedView();
                view.findViewById(R.id.background).setAlpha(0);
                viewCompanyDetails(adapterPosition);
            }
        });
    }

    private void navigationToOtherFragment() {
        // Uses BaseFragment's fragmentTransaction to swap the container for the manage screen.
        ShortlistManageFragment fragment = new ShortlistManageFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in init, so events stop while the fragment is paused.
        bus.unregister(this);
    }

    /**
     * EventBus delivers events to methods named onEvent by their parameter type. The picker only
     * opens once a view has been created.
     */
    public void onEvent(PickEmployerImage imgEvent) {
        if (isViewExist) {
            pickProfilePicture();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets up the toolbar: title, back button, and a right-hand "manage" text that onClick
        // routes to navigateToRequestManagement.
        super.onActivityCreated(savedInstanceState);
        showActionBar(rootView);
        hideMenuButton();
        showHideToolbarRightButton(0, 0);
        setTitle(getString(R.string.shortlist_request));
        showBackButton(true);
        setToolbarRightTextView(getString(R.string.manage), 1);
        showHideLeftNotification(0);
    }

    //adapter class
    public class CandidateMatchesAdapter extends BaseAdapter {

        /**
         * The same list object as listPendingCandidates (passed in setDataToAdapter), so removals
         * in the fragment show after notifyDataSetChanged.
         */
        public ArrayList<CandidateShortlistedVO> candidateMatchedList;
        public Context context;
        public Typeface typeface;
        public Typeface typefaceItalic;
        public Typeface typefaceLight;
        public CandidateMatchesAdapter(ArrayList<CandidateShortlistedVO> candidateMatchedList, Context context) {
            this.candidateMatchedList = candidateMatchedList;
            this.context = context;
            // Fonts are loaded once per adapter from asset paths held in string resources, not
            // once per card.
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue));
            typefaceItalic = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue_italic));
            typefaceLight = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue_light));
        }

        /**
         * Set datalist of shortlisted positions
         *
         * @param candidateMatchedList
         */
        public void setDataList(ArrayList<CandidateShortlistedVO> candidateMatchedList) {
            // Replaces the backing list without calling notifyDataSetChanged; callers must
            // refresh.
            this.candidateMatchedList = candidateMatchedList;
        }


        @Override
        public int getCount() {
            return this.candidateMatchedList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, boxed, rather than the entry. Data is read from
            // candidateMatchedList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Throws IndexOutOfBoundsException if position is beyond the list; the count comes
            // from the same list, so positions stay in range.
            CandidateShortlistedVO companyVO = this.candidateMatchedList.get(position);

            if (convertView == null) {
                // A new holder is built only for a fresh view. Recycled views reuse the one stored
                // in their tag, and the static viewHolder is reassigned either way.
                viewHolder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.layout_candidate_match_adapter, parent, false);

                viewHolder.background = (FrameLayout) convertView.findViewById(R.id.background);
                viewHolder.linearLayoutContainer = (LinearLayout) convertView.findViewById(R.id.linearLayoutContainer);
                viewHolder.imgViewCompanyLogo = (ImageView) convertView.findViewById(R.id.imgViewCompanyLogo);
                viewHolder.imgViewDot1 = (ImageView) convertView.findViewById(R.id.imgViewDot1);
                viewHolder.imgViewDot2 = (ImageView) convertView.findViewById(R.id.imgViewDot2);
                viewHolder.imgViewDot3 = (ImageView) convertView.findViewById(R.id.imgViewDot3);
                viewHolder.txtViewCompanyName = (TextView) convertView.findViewById(R.id.txtViewCompanyName);
                viewHolder.txtViewJobTitle = (TextView) convertView.findViewById(R.id.txtViewJobTitle);
                viewHolder.txtViewCmpDescLabel = (TextView) convertView.findViewById(R.id.txtViewCmpDescLabel);
                viewHolder.txtViewCmpDesc = (TextView) convertView.findViewById(R.id.txtViewCmpDesc);
                viewHolder.txtViewPosDescLabel = (TextView) convertView.findViewById(R.id.txtViewPosDescLabel);
                viewHolder.txtViewPosDesc = (TextView) convertView.findViewById(R.id.txtViewPosDesc);
                viewHolder.txtViewKeyResLabel = (TextView) convertView.findViewById(R.id.txtViewKeyResLabel);
                viewHolder.txtViewSkillsLabel = (TextView) convertView.findViewById(R.id.txtViewSkillsLabel);
                viewHolder.txtViewSkill1 = (TextView) convertView.findViewById(R.id.txtViewSkill1);
                viewHolder.txtViewSkill2 = (TextView) convertView.findViewById(R.id.txtViewSkill2);
                viewHolder.txtViewSkill3 = (TextView) convertView.findViewById(R.id.txtViewSkill3);

                viewHolder.txtResponsibility1 = (TextView) convertView.findViewById(R.id.txtResponsibility1);
                viewHolder.txtResponsibility2 = (TextView) convertView.findViewById(R.id.txtResponsibility2);
                viewHolder.txtResponsibility3 = (TextView) convertView.findViewById(R.id.txtResponsibility3);

                viewHolder.txtViewLocation = (TextView) convertView.findViewById(R.id.txtViewLocation);
                viewHolder.txtViewAll = (TextView) convertView.findViewById(R.id.txtViewAll);
                viewHolder.txtViewJobType = (TextView) convertView.findViewById(R.id.txtViewJobType);
                viewHolder.txtViewSalary = (TextView) convertView.findViewById(R.id.txtViewSalary);

                viewHolder.layoutKeyResponsiblities = (LinearLayout) convertView.findViewById(R.id.layoutKeyResponsiblities);
                viewHolder.layoutTranspparent1 = (LinearLayout) convertView.findViewById(R.id.layoutTranspparent1);

                viewHolder.layoutParentFrame = (FrameLayout) convertView.findViewById(R.id.layoutParentFrame);

                viewHolder.txtViewCompanyName.setTypeface(typeface);
                viewHolder.txtViewJobTitle.setTypeface(typeface);
                viewHolder.txtViewPosDescLabel.setTypeface(typeface);
                viewHolder.txtViewKeyResLabel.setTypeface(typeface);

                viewHolder.txtViewSkillsLabel.setTypeface(typeface);

                viewHolder.txtViewLocation.setTypeface(typeface);
                viewHolder.txtViewAll.setTypeface(typeface);
                viewHolder.txtViewJobType.setTypeface(typeface);
                viewHolder.txtViewSalary.setTypeface(typeface);

                viewHolder.txtViewPosDesc.setTypeface(typefaceLight);
                viewHolder.txtViewSkill1.setTypeface(typefaceLight);
                viewHolder.txtViewSkill2.setTypeface(typefaceLight);
                viewHolder.txtViewSkill3.setTypeface(typefaceLight);

                viewHolder.txtResponsibility1.setTypeface(typefaceLight);
                viewHolder.txtResponsibility2.setTypeface(typefaceLight);
                viewHolder.txtResponsibility3.setTypeface(typefaceLight);

// Enable Hardware acceleration only on this view for more performance
                viewHolder.layoutParentFrame.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // One card hides the background, two cards hide the transparent layer, and three or
            // more show the background. Only one branch runs, so views set GONE earlier stay GONE
            // when recycled.
            if (getCount() == 1) {
                viewHolder.background.setVisibility(View.GONE);
            } else if (getCount() == 2) {
                viewHolder.layoutTranspparent1.setVisibility(View.GONE);
            } else {
                viewHolder.background.setVisibility(View.VISIBLE);
            }
            // bindData writes through the static viewHolder, which was just set to this card's
            // holder.
            bindData(companyVO, convertView);

            return convertView;
        }
    }

    public static void removeBackground() {
        try {
            // Acts on the last-bound card. Any exception, for example from a null adapter, is
            // printed and ignored.
            if (viewHolder != null) {
                viewHolder.background.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindData(final CandidateShortlistedVO companyVO, final View view) {
        // Any exception stops binding at that point and is only printed. For example, a null field
        // or a non-numeric salary leaves the rest of the card with whatever the recycled view
        // already showed.
        try {
            final String imgUrl = companyVO.getEmployer_photo();
            // The image loads only when the URL is neither empty nor the literal "null". It is
            // blurred, fitted and center-cropped, with a placeholder shown until it arrives.
            if (!imgUrl.equals("") && !imgUrl.equals("null")) {
                Picasso.with(mContext).
                        load(imgUrl).
                        transform(new BlurTransformation(mContext, 25, 1)).
                        fit().
                        centerCrop().
                        placeholder(ContextCompat.getDrawable(mContext, R.mipmap.default_shortlist_img)).
                        into(viewHolder.imgViewCompanyLogo);
            }

            viewHolder.txtViewCompanyName.setText(companyVO.getCompany_name());
            viewHolder.txtViewJobTitle.setText(companyVO.getShortlistname_candidate());
            viewHolder.txtViewPosDesc.setText(companyVO.getJob_description());

            String s = companyVO.getSkill_name();
            // Only the first three comma-separated skills are shown, untrimmed, and literal "null"
            // entries are skipped. For example, "Java,SQL" fills slots one and two and hides slot
            // three.
            String[] skillStringArray = s.split(",");
            boolean isSkillAvailable = false, isSkillTwoAvailable = false, isSkillThreeAvailable = false;
            for (int i = 0; i < skillStringArray.length; i++) {
                if (i == 0) {
                    if (!skillStringArray[i].equals("null")) {
                        isSkillAvailable = true;
                        viewHolder.txtViewSkill1.setVisibility(View.VISIBLE);
                        viewHolder.txtViewSkill1.setText(skillStringArray[i]);
                    }
                } else if (i == 1) {
                    if (!skillStringArray[i].equals("null")) {
                        isSkillAvailable = true;
                        isSkillTwoAvailable = true;
                        viewHolder.txtViewSkill2.setVisibility(View.VISIBLE);
                        viewHolder.txtViewSkill2.setText(skillStringArray[i]);
                    }
                } else if (i == 2) {
                    if (!skillStringArray[i].equals("null")) {
                        isSkillAvailable = true;
                        isSkillThreeAvailable = true;
                        viewHolder.txtViewSkill3.setVisibility(View.VISIBLE);
                        viewHolder.txtViewSkill3.setText(skillStringArray[i]);
                    }
                }
            }

            // INVISIBLE rather than GONE keeps the empty skill slots' space, so the row layout
            // stays fixed.
            if (isSkillAvailable) {
                viewHolder.txtViewSkillsLabel.setVisibility(View.VISIBLE);
                if (!isSkillTwoAvailable) {
                    viewHolder.txtViewSkill2.setVisibility(View.INVISIBLE);
                }
                if (!isSkillThreeAvailable) {
                    viewHolder.txtViewSkill3.setVisibility(View.INVISIBLE);
                }
            }

            setThreeLineResponsibility(viewHolder, companyVO);


            String location = companyVO.getLocation();
            if (!location.equals("") && !location.equals("null")) {
                String[] parts = location.split(",");
                // Keeps only the text before the first comma; for example, "Town, Region" shows
                // "Town".
                String f = parts[0];
                viewHolder.txtViewLocation.setText(f);
            }

            String availablity = companyVO.getAvailability();
            // Codes 1 to 4 map to availability strings. Any other value leaves the text the view
            // already had.
            if (!availablity.equals("") && !availablity.equals("null")) {
                if (availablity.equals("1")) {
                    viewHolder.txtViewAll.setText(mContext.getString(R.string.availablity_all));
                } else if (availablity.equals("2")) {
                    viewHolder.txtViewAll.setText(mContext.getString(R.string.availablity_two_week));
                } else if (availablity.equals("3")) {
                    viewHolder.txtViewAll.setText(mContext.getString(R.string.availablity_four_week));
                } else if (availablity.equals("4")) {
                    viewHolder.txtViewAll.setText(mContext.getString(R.string.eight_plus_weeks));
                }
            }
            String job_type = companyVO.getJob_type();
            // Job type codes 1 to 4 map to strings; empty and "0" skip the mapping.
            if (!job_type.equals("") && !job_type.equals("") && !job_type.equals("0")) {
                if (job_type.equals("1")) {
                    viewHolder.txtViewJobType.setText(mContext.getString(R.string.full_time));
                } else if (job_type.equals("2")) {
                    viewHolder.txtViewJobType.setText(mContext.getString(R.string.part_time));
                } else if (job_type.equals("3")) {
                    viewHolder.txtViewJobType.setText(mContext.getString(R.string.casual));
                } else if (job_type.equals("4")) {
                    viewHolder.txtViewJobType.setText(mContext.getString(R.string.contract));
                }

            }
            String max_salary = companyVO.getMax_salary();
            if (!max_salary.equals("") && !max_salary.equals("null") && !max_salary.equals("0")) {
                // The stored value is in thousands: "85" becomes 85000 and shows "$85,000".
                // Exactly 150 shows "$150,000+". A non-numeric value throws and is caught below.
                int m = Integer.parseInt(max_salary) * 1000;
                DecimalFormat myFormatter = new DecimalFormat("###,###");
                if (m == 150000) {
                    viewHolder.txtViewSalary.setText("$" + myFormatter.format(m) + "+");
                } else {
                    viewHolder.txtViewSalary.setText("$" + myFormatter.format(m));
                }
            }
            // Reset so the next card's responsibility check starts from false.
            isResponsibilityAvailable = false;
            lineCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setThreeLineResponsibility(ViewHolder holder, CandidateShortlistedVO candidateShortlistedVO) {
        // measure the height of a single line of text
        holder.txtResponsibility1.setVisibility(View.VISIBLE);
        holder.txtResponsibility1.setText("Sample Text");
        holder.txtResponsibility1.measure(0, 0);
        int lineHeight = holder.txtResponsibility1.getMeasuredHeight();
        holder.txtResponsibility1.getMeasuredWidth();
        holder.txtResponsibility1.setVisibility(View.GONE);

        boolean isResp2 = false;

        //setting responsibility
        String responsibility = candidateShortlistedVO.getResponsibility();
        // The pipe is escaped because split takes a regex. For example, "A|B|C" gives three
        // entries.
        responsibilityArray = responsibility.split("\\|");
        // split always returns at least one element, so this check only guards the index; the
        // literal "null" check does the filtering.
        if (responsibilityArray.length > 0) {
            if (!responsibilityArray[0].equals("null")) {
                isResponsibilityAvailable = true;
                holder.txtResponsibility1.setMaxLines(3);
                holder.imgViewDot1.setVisibility(View.VISIBLE);
                holder.txtResponsibility1.setVisibility(View.VISIBLE);
                holder.txtResponsibility1.setText(responsibilityArray[0]);
                holder.txtResponsibility1.invalidate();
            }
        }

        // number of lines used by the first responsibility
        int measuredHeight = getTextViewHeight(holder.txtResponsibility1);
        int number1 = (int) Math.ceil((double) measuredHeight / lineHeight);
        // The second entry gets the lines left out of three: 1 used leaves 2, 2 used leaves 1, and
        // 3 used skips it.
        if (responsibilityArray.length > 1 && !responsibilityArray[1].equals("null") && number1 < 3) {
            if (number1 == 1) {
                holder.txtResponsibility2.setMaxLines(2);
            } else if (number1 == 2) {
                holder.txtResponsibility2.setMaxLines(1);
            }
            isResponsibilityAvailable = true;
            isResp2 = true;
            holder.imgViewDot2.setVisibility(View.VISIBLE);
            holder.txtResponsibility2.setVisibility(View.VISIBLE);
            holder.txtResponsibility2.setText(responsibilityArray[1]);
        }
        // Made visible with sample text when absent, so that it still counts as one line in the
        // total; it is hidden again below.
        holder.txtResponsibility2.setVisibility(View.VISIBLE);
        if (!isResp2) {
            holder.txtResponsibility2.setText("Sample Text");
        }
        holder.txtResponsibility2.measure(0, 0);


        int lineHeight2 = holder.txtResponsibility2.getMeasuredHeight();
        holder.txtResponsibility2.getMeasuredWidth();
        int measuredHeight2 = getTextViewHeight(holder.txtResponsibility2);
        // measure(0, 0) is unconstrained, so lineHeight2 is the height without wrapping, and the
        // division gives the wrapped line count.
        int number2 = (int) Math.ceil((double) measuredHeight2 / lineHeight2);
        int totalLineCount = number1 + number2;
        if (!isResp2) {
            holder.txtResponsibility2.setVisibility(View.GONE);
        }
        // A third entry gets a single line only when the first two use fewer than three. For
        // example, 1 + 1 = 2 allows it. When the second entry is absent, its sample still counts
        // as 1.
        if (responsibilityArray.length > 2 && !responsibilityArray[2].equals("null") && totalLineCount < 3) {
            holder.txtResponsibility3.setMaxLines(1);
            isResponsibilityAvailable = true;
            holder.imgViewDot3.setVisibility(View.VISIBLE);
            holder.txtResponsibility3.setVisibility(View.VISIBLE);
            holder.txtResponsibility3.setText(responsibilityArray[2]);
        }
        // The whole key responsibilities block hides when no entry passed its check.
        if (isResponsibilityAvailable) {
            holder.layoutKeyResponsiblities.setVisibility(View.VISIBLE);
        } else {
            holder.layoutKeyResponsiblities.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a card's subviews in its tag. background and layoutParentFrame are static, so each
     * new inflation overwrites the single shared reference for all cards.
     */
    public static class ViewHolder {
        private LinearLayout linearLayoutContainer, layoutKeyResponsiblities, layoutTranspparent1;
        private ImageView imgViewCompanyLogo, imgViewDot1, imgViewDot2, imgViewDot3;
        private TextView txtViewCompanyName, txtViewJobTitle;
        private TextView txtViewCmpDescLabel, txtViewCmpDesc, txtViewPosDescLabel, txtViewKeyResLabel, txtViewSkillsLabel;
        private TextView txtViewPosDesc, txtViewSkill1, txtViewSkill2, txtViewSkill3;
        private TextView txtResponsibility1, txtResponsibility2, txtResponsibility3;
        private TextView txtViewLocation, txtViewAll, txtViewJobType, txtViewSalary;
        public static FrameLayout background, layoutParentFrame;
    }

    //builds the work history rows of the candidate at the given position
    private void setWorkHistoryData(final int position) {
        // Builds rows for at most the first three work-history entries of the matched candidate at
        // the given position, inside a new vertical layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textparams.setMargins(0, 20, 0, 0);
        LinearLayout.LayoutParams textparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textparams1.setMargins(0, 0, 30, 0);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(30, 10, 10, 10);
        LinearLayout linearParentLayout = new LinearLayout(mContext);
        linearParentLayout.setLayoutParams(params);
        linearParentLayout.setOrientation(LinearLayout.VERTICAL);
        linearParentLayout.setPadding(0, 0, 0, 0);
        CandidateMatchedVO candidateProfileVO = CandidateMatchedVO.candidateArrayList.get(position);
        Log.e("Size is:", "" + candidateProfileVO.getWorkHistoryVOArrayList().size());

        for (int i = 0; i < candidateProfileVO.getWorkHistoryVOArrayList().size(); i++) {
            // Breaks after index 2, so only entries 0, 1 and 2 produce rows.
            if (i > 2) {
                break;
            }
            WorkHistoryVO workHistoryVO = candidateProfileVO.getWorkHistoryVOArrayList().get(i);
            String jobTitle = workHistoryVO.getJobTitle();
            String companyName = workHistoryVO.getCompnayName();
            String currentJob = workHistoryVO.getDateTill();
            String dateFrom = workHistoryVO.getFromDate();
            RelativeLayout linearLayout = new RelativeLayout(mContext);
            linearLayout.setLayoutParams(relativeLayoutParams);
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(params);
            textView.setText(jobTitle);
            setTypeface(textView, getString(R.string.font_helvetica_neue_light));
            textView.setTextColor(mContext.getColor(R.color.color_dark_slate_gray));
            textView.setTextSize(10);
            TextView textView1 = new TextView(mContext);

            // With an empty end date the range reads "from - current". With an empty start date
            // the date text stays blank.
            if (!dateFrom.equalsIgnoreCase("")) {
                if (currentJob.equalsIgnoreCase("")) {
                    textView1.setText(dateFrom + " - " + getString(R.string.current));
                } else {
                    textView1.setText(dateFrom + " - " + currentJob);
                }
            }
            textView1.setTextSize(8);
            setTypeface(textView1, getString(R.string.font_helvetica_neue_light));
            textView1.setTextColor(mContext.getColor(R.color.color_emp_edittext_color));
            textView1.setLayoutParams(textLayoutParams);
            // The date is added first and aligned right within the row's RelativeLayout, with the
            // job title after it.
            linearLayout.addView(textView1);
            linearLayout.addView(textView);
            linearParentLayout.addView(linearLayout);

            TextView textView2 = new TextView(mContext);
            textView2.setLayoutParams(params);
            textView2.setText(companyName);
            setTypeface(textView2, getString(R.string.font_helvetica_neue_light));
            textView2.setTextColor(mContext.getColor(R.color.colorGray2));
            textView2.setTextSize(8);
            linearParentLayout.addView(textView2);

            // An empty vertical layout with margins acts as a spacer after each entry.
            LinearLayout linearLayout1 = new LinearLayout(mContext);
            linearLayout1.setLayoutParams(viewParams);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearParentLayout.addView(linearLayout1);
        }
    }

    private void viewCompanyDetails(int position) {
        Bundle bundle = new Bundle();
        // The detail screen reads the index under "selectedCompanyIndex".
        bundle.putInt("selectedCompanyIndex", position);
        ViewCompanyDetailFragment fragment = new ViewCompanyDetailFragment();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's onClick runs first; the ids below are the toolbar's left and right
        // controls.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtViewToolBarLeftForCandidate:
                goToBack();
                break;
            case R.id.txtViewToolBarRight:
                navigateToRequestManagement();
                break;
            default:
                break;
        }
    }

    private void navigateToRequestManagement() {
        ShortlistManageFragment candidateManagementFragment = new ShortlistManageFragment();
        fragmentTransaction.replace(R.id.container, candidateManagementFragment);
        fragmentTransaction.commit();
    }

    /**
     * Sends the response on a new thread, with the result arriving in onResponse under
     * SET_RESPONSE_STATUS for both statuses. When offline no request is sent, but callers still
     * remove the card.
     */
    private void sendRequestForChangeStatus(String user_response_status, String positionID) {
        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            // Any status other than "1" is sent as "2".
            if (user_response_status.equals("1")) {
                params.put("user_response_status", "1");
            } else {
                params.put("user_response_status", "2");
            }
            params.put("position_id", positionID);
            // The URL is the base_url resource plus the endpoint. HttpRequest runs as a Runnable
            // on its own thread and reports back through onResponse.
            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "set_response_for_position", params, SET_RESPONSE_STATUS, this);
            new Thread(request).start();
        } else {
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }

    @Override
    public void onResponse(String response, int code) {
        super.onResponse(response, code);
        // HttpRequest.statusCode is a static field, so it holds the status of the most recent
        // request. A 500 status or a null response shows the server-unreachable dialog.
        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                Log.e("candidate status", response);
                if (code == 7) {
                    Log.e("Change profile status", response);
                }
            } else {
                // The dialog is posted through handler because this callback can arrive on the
                // thread started in sendRequestForChangeStatus.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                    }
                });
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
    public void onActionDownPerform() {

    }

    protected void showDialogAlert(String title, String msg, final String pos_id, final int type, final String userId) {
        // The dialog cannot be dismissed without a choice, so every first swipe ends in either Yes
        // or No.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Yes removes the top entry from the handler and the local list, then sends "1"
                // for type 1 and "2" otherwise.
                CandidateShortlistHandler.remove(listPendingCandidates.get(0));
                listPendingCandidates.remove(0);
                if (type == 1) {
                    sendRequestForChangeStatus("1", pos_id);
                } else {
                    sendRequestForChangeStatus("2", pos_id);
                }
                if (listPendingCandidates.size() < 1) {
                    navigationToOtherFragment();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // No leaves the list unchanged, so the refresh rebinds the cards from it,
                // including the entry just swiped.
                adapter.notifyDataSetChanged();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public int getTextViewHeight(TextView textView) {
        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // Screen width comes from getSize on newer APIs, with the older getWidth as the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // deprecated
        }

        // AT_MOST at screen width lets the text wrap, and an unspecified height lets it grow. The
        // result is the wrapped height used for the line counts.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    private void goToBack() {
        // Used by both the back key and the toolbar's left control; replaces the container with
        // the profile screen.
        CandidateProfileFragment fragment = new CandidateProfileFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

}
