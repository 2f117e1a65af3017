/*
 * Shows an employer a swipeable stack of candidate cards for one position and reports each swipe
 * decision to the server. The cards come from the shared static list
 * CandidateMatchedVO.candidateArrayList, which the adapter reads directly. A left exit sends
 * profile status "2", a right exit sends "1", and the head of that list is then removed. The first
 * left swipe and the first right swipe of each fragment instance open a confirmation dialog
 * instead of sending at once. When the list runs out, control moves to an invite screen or a
 * second matches screen, chosen by the invited-candidate arguments; a toolbar popup can refine the
 * search, open the shortlist, or reload candidates, which rebuilds this fragment with new
 * arguments.
 */
package com.rallatro.hiya.employer.candidatematches;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseFragment;
import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.card.FlingCardListener;
import com.rallatro.hiya.employer.card.SwipeFlingAdapterView;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.envelope.EnvelopeFragment;
import com.rallatro.hiya.employer.invitedcandidate.InvitedCandidateFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionData;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedCandidateFragment;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;
import com.rallatro.hiya.videoview.EmployeePlayVideoFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CandidateMatchesFragment extends BaseFragment implements View.OnClickListener, HttpCallback, FlingCardListener.ActionDownInterface {
    /**
     * Static, so the static removeBackground and every callback share the adapter of the most
     * recently built instance; setDataToAdapter leaves it untouched when the list is empty.
     */
    private static CandidateMatchesAdapter adapter;
    /**
     * Static and overwritten by every getView call, so it holds the holder of whichever row was
     * bound last, not necessarily the top card; onScroll, setWorkHistoryData and removeBackground
     * all act on it.
     */
    private static ViewHolder viewHolder;
    /**
     * Together with isFirstTimeReject, makes only the first exit in each direction per instance go
     * through showDialogAlert; neither flag is set back to true, and a rebuilt fragment starts
     * with both true again.
     */
    private boolean isFirstTimeAccept = true;
    private boolean isFirstTimeReject = true;
    /**
     * 1 selects the invited list and 0 the plain matches list. It starts at 1, is overridden by
     * the "isInvitedOptionSelected" argument, by the popup choices, and is put back to 1 when a
     * matches reload finds nobody.
     */
    private int invitedCandidate = 1;
    private View rootView;
    private EventBus bus = EventBus.getDefault();
    private ProgressBar progressBar;
    private SwipeFlingAdapterView flingContainer;
    private ImageView imgViewNotInterested, imgViewInterested;
    /**
     * Set true in onCreateView and never cleared in this class; it gates the image-pick event
     * handler.
     */
    private boolean isViewExist = false;
    /**
     * Mirrors the "isInvitedCandidate" argument; it chooses between navigateForInviteScreen and
     * navigationToOtherFragment whenever the list empties.
     */
    private boolean isInvitedPosition = false;
    /**
     * Both come from the first PositionSearchVO entry in init; an empty inviteStatus routes an
     * empty invited list to the envelope screen.
     */
    private String inviteStatus, inviteCode;
    private PopupWindow popupWindow;
    private TextView txtViewRefineSearch, txtViewShowInvited, txtViewShowMatches, txtViewViewShortlist;
    /**
     * Used only by the status-change request, and replaced with a new map on each call.
     */
    private HashMap<String, String> params;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use as a Context and, in navigatetoItSelf, cast to Activity to reach the
        // UI thread.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isViewExist = true;
        // The inflated view is kept across view recreation, so returning from the back stack
        // reuses it without running init, the adapter setup or the fling listeners again; only the
        // interested icon is pushed off and hidden.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.emp_candidate_matches_layout, container, false);
            init();
            setDataToAdapter();
            setSwipeFling();

        } else {

            // Moves the icon from one width to two widths right over 10 ms and keeps that position
            // (fillAfter); with a width of 120 it ends 240 px right, then becomes GONE.
            Animation anim = new TranslateAnimation(imgViewInterested.getWidth(), (imgViewInterested.getWidth() * 2), 0, 0);
            anim.setDuration((long) 10);
            anim.setFillAfter(true);
            imgViewInterested.startAnimation(anim);
            imgViewInterested.setVisibility(View.GONE);

        }
        return rootView;
    }

    /**
     * Must run before setDataToAdapter and setSwipeFling, which use the views and values found
     * here.
     */
    private void init() {

        // Registration is matched by the unregister in onPause.
        bus.register(this);

        if (getArguments() != null && getArguments().getBoolean("isInvitedCandidate", false)) {

            isInvitedPosition = true;

            // When the key is absent, invitedCandidate keeps its default of 1.
            if (getArguments().containsKey("isInvitedOptionSelected")) {

                if (getArguments().getBoolean("isInvitedOptionSelected"))
                    invitedCandidate = 1;
                else
                    invitedCandidate = 0;
            }

        } else {
            isInvitedPosition = false;
        }

        // Reads index 0, so the position search list must hold at least one entry or get throws
        // IndexOutOfBoundsException.
        inviteCode = PositionSearchVO.positionSearchVOArrayList.get(0).getInviteCode();
        inviteStatus = PositionSearchVO.positionSearchVOArrayList.get(0).getInviteStatus();

        // Stores the head candidate's position ID as "posid"; navigationToOtherFragment, the
        // shortlist and the reload request read it back. An empty list leaves the earlier stored
        // value in place.
        if (CandidateMatchedVO.candidateArrayList.size() > 0) {
            SharedPreferenceUtil.putValue("posid", CandidateMatchedVO.candidateArrayList.get(0).getPositionID());
            SharedPreferenceUtil.save();
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        imgViewNotInterested = (ImageView) rootView.findViewById(R.id.imgViewNotInterested);
        imgViewInterested = (ImageView) rootView.findViewById(R.id.imgViewInterested);

        // Seeds the left icon's last translation offset; the left exit animation and onScroll
        // start their animations from this stored value.
        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -376);
        flingContainer = rootView.findViewById(R.id.frame);
        // Passes 3 as the visible-card limit to the fling container.
        flingContainer.setMaxVisible(3);
    }

    /**
     * DATA SETTING HERE
     */
    private void setDataToAdapter() {

        // Both branches bind the adapter when candidates exist; they differ only in where an empty
        // list sends the user.
        if (isInvitedPosition) {

            // With an empty list no adapter is created and the screen is replaced at once.
            if (CandidateMatchedVO.candidateArrayList.size() < 1)
                navigateForInviteScreen();
            else {
                adapter = new CandidateMatchesAdapter(CandidateMatchedVO.candidateArrayList, mContext);
                flingContainer.setAdapter(adapter);
            }

        } else {

            if (CandidateMatchedVO.candidateArrayList.size() < 1)
                navigationToOtherFragment();
            else {
                adapter = new CandidateMatchesAdapter(CandidateMatchedVO.candidateArrayList, mContext);
                flingContainer.setAdapter(adapter);
            }

        }

        // Called during onCreateView, before the first layout pass, when getWidth() returns 0, so
        // the translation runs from 0 to 0 and only the GONE visibility has an effect.
        Animation anim = new TranslateAnimation(imgViewInterested.getWidth(), (imgViewInterested.getWidth() * 2), 0, 0);
        anim.setDuration((long) 10);
        anim.setFillAfter(true);
        imgViewInterested.startAnimation(anim);
        imgViewInterested.setVisibility(View.GONE);
    }

    /**
     * Routing for an empty invited list: invitedCandidate 0 always leads to the second matches
     * screen; with 1, an empty inviteStatus opens EnvelopeFragment and a non-empty one opens
     * InvitedCandidateFragment.
     */
    private void navigateForInviteScreen() {

        // Built up front but committed only in the replace branches; navigationToOtherFragment
        // starts its own transaction.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // inviteStatus comes from init; a null value would throw here.
        if (inviteStatus.equalsIgnoreCase("")) {

            if (invitedCandidate == 1) {
                transaction.replace(R.id.container, new EnvelopeFragment()).commit();
            } else {
                navigationToOtherFragment();
            }

        } else {

            if (invitedCandidate == 0)
                navigationToOtherFragment();
            else
                transaction.replace(R.id.container, new InvitedCandidateFragment()).commit();

        }

    }

    private void setSwipeFling() {

        // The container reports exits and drag progress here; each handler works on the head of
        // the shared static list rather than on the dataObject it is given.
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
            }

            // A left exit is a rejection; the top card is taken to be element 0 of
            // CandidateMatchedVO.candidateArrayList.
            @Override
            public void onLeftCardExit(Object dataObject) {

                // Do something on the left!
                if (isFirstTimeReject) {

                    isFirstTimeReject = false;
                    // get(0) throws on an empty list; the null check only covers a null element.
                    CandidateMatchedVO candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(0);

                    if (candidateMatchedVO != null)
                        showDialogAlert(getString(R.string.not_interested), getString(R.string.add_to_reject_list), candidateMatchedVO.getPositionID(), 1, candidateMatchedVO.getCandidateID());


                } else {

                    // Later rejections send status "2" at once, then drop the head and either
                    // navigate away or redraw.
                    CandidateMatchedVO candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(0);
                    if (candidateMatchedVO != null)
                        sendRequestForChangeProfileStatus("2", candidateMatchedVO.getPositionID(), candidateMatchedVO.getCandidateID());

                    // The IDs were read before this removal, so the request still refers to the
                    // rejected candidate.
                    CandidateMatchedVO.candidateArrayList.remove(0);

                    // An empty list leaves this screen through the same routing that
                    // setDataToAdapter uses.
                    if (CandidateMatchedVO.candidateArrayList.size() < 1) {

                        if (isInvitedPosition)
                            navigateForInviteScreen();
                        else
                            navigationToOtherFragment();
                    } else
                        adapter.notifyDataSetChanged();
                }

                // Slides the not-interested icon back out of view, from its last stored offset to
                // minus its width over one second. With width 100 and a stored offset of 40, it
                // moves from 40 to -100.
                Animation anim = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -imgViewNotInterested.getWidth(), 0, 0);
                anim.setDuration((long) 1000);
                anim.setFillAfter(true);
                imgViewNotInterested.startAnimation(anim);
            }

            // A right exit is an acceptance and mirrors the left handler with status "1" and the
            // other first-time flag.
            @Override
            public void onRightCardExit(Object dataObject) {

                // Do something on the right!
                if (isFirstTimeAccept) {

                    // Cleared before the dialog opens, so later right exits skip the dialog
                    // whether or not Yes is pressed.
                    isFirstTimeAccept = false;
                    CandidateMatchedVO candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(0);

                    if (candidateMatchedVO != null)
                        showDialogAlert(getString(R.string.interested), getString(R.string.add_to_accept_list), candidateMatchedVO.getPositionID(), 2, candidateMatchedVO.getCandidateID());

                } else {

                    CandidateMatchedVO candidateMatchedVO = CandidateMatchedVO.candidateArrayList.get(0);
                    // The accept request is sent with the head candidate's position and candidate
                    // IDs before the head is removed.
                    sendRequestForChangeProfileStatus("1", candidateMatchedVO.getPositionID(), candidateMatchedVO.getCandidateID());

                    adapter.notifyDataSetChanged();

                    CandidateMatchedVO.candidateArrayList.remove(0);

                    // Same routing as the left handler once the last card has gone.
                    if (CandidateMatchedVO.candidateArrayList.size() < 1) {

                        if (isInvitedPosition)
                            navigateForInviteScreen();
                        else
                            navigationToOtherFragment();
                    } else
                        adapter.notifyDataSetChanged();

                }

                // Returns the interested icon from its last stored offset to one width right over
                // one second; with width 100 and a stored 70, it slides from 70 to 100.
                Animation anim = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), imgViewInterested.getWidth(), 0, 0);
                anim.setDuration((long) 1000);
                anim.setFillAfter(true);
                imgViewInterested.startAnimation(anim);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            // The sign of scrollProgressPercent picks the branch: negative while dragging left,
            // positive while dragging right, and exactly zero at rest.
            @Override
            public void onScroll(float scrollProgressPercent) {

                // Shown first and hidden again in the left branch, so only one indicator is
                // visible at a time.
                imgViewInterested.setVisibility(View.VISIBLE);

                if (flingContainer != null) {

                    View view = flingContainer.getSelectedView();

                    // Clears the overlay on the card the container reports as selected while it is
                    // dragged.
                    if (view != null)
                        view.findViewById(R.id.background).setAlpha(0);

                    // Each event animates from the previously stored offset to the new one and
                    // then stores the new target, so the icon eases after the drag instead of
                    // jumping.
                    if (scrollProgressPercent < 0) {

                        imgViewInterested.setVisibility(View.GONE);
                        imgViewNotInterested.setVisibility(View.VISIBLE);

                        // Target is -(width * progress), which is positive for a left drag; with
                        // width 100 and progress -0.4 the icon heads to 40.
                        Animation anim = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -(imgViewNotInterested.getWidth() * scrollProgressPercent), 0, 0);
                        anim.setDuration((long) 1000);
                        anim.setFillAfter(true);
                        imgViewNotInterested.startAnimation(anim);

                        // The cast to int drops any fraction; the next left event starts from this
                        // value.
                        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -(int) (imgViewNotInterested.getWidth() * scrollProgressPercent));

                    } else if (scrollProgressPercent > 0) {

                        imgViewInterested.setVisibility(View.VISIBLE);
                        imgViewNotInterested.setVisibility(View.GONE);

                        // With width 100 and progress 0.3, x = 100 - 30 = 70; at progress 1 it
                        // reaches 0, so the icon slides fully in from its hidden offset of one
                        // width.
                        int x = (int) (imgViewInterested.getWidth() - (imgViewInterested.getWidth() * scrollProgressPercent));

                        Animation anim = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), x, 0, 0);
                        anim.setDuration((long) 1000);
                        anim.setFillAfter(true);
                        imgViewInterested.startAnimation(anim);

                        // The next right event and onRightCardExit start from this stored x.
                        SharedPreferenceUtil.putValue("prevscrollProgressPercentRight", (x));

                    } else {

                        // At rest both stored offsets are reset: the right one to the root view's
                        // width and the left one to minus the icon width.
                        SharedPreferenceUtil.putValue("prevscrollProgressPercentRight", rootView.getWidth());
                        SharedPreferenceUtil.putValue("prevscrollProgressPercent", -imgViewNotInterested.getWidth());

                        // Reads the value just stored, so with a 1080 px root and a 100 px icon it
                        // moves from 1080 to 100 in 1 ms, putting both icons back at their hidden
                        // positions at once.
                        Animation anim = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercentRight", imgViewInterested.getWidth()), imgViewInterested.getWidth(), 0, 0);
                        anim.setDuration((long) 1);
                        anim.setFillAfter(true);
                        imgViewInterested.startAnimation(anim);

                        Animation anim1 = new TranslateAnimation(SharedPreferenceUtil.getInt("prevscrollProgressPercent", -imgViewNotInterested.getWidth()), -imgViewNotInterested.getWidth(), 0, 0);
                        anim1.setDuration((long) 1);
                        anim1.setFillAfter(true);
                        imgViewNotInterested.startAnimation(anim1);

                    }

                    // With exactly two candidates left, the shared holder's background shows only
                    // while the card is at rest and is hidden during any drag.
                    if (CandidateMatchedVO.candidateArrayList.size() == 2) {

                        if (scrollProgressPercent == 0.0)
                            viewHolder.background.setVisibility(View.VISIBLE);
                        else
                            viewHolder.background.setVisibility(View.GONE);
                    }
                }
            }

        });

        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {

            // Opens the résumé card for the tapped position after clearing the selected card's
            // overlay.
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {

                View view = flingContainer.getSelectedView();
                view.findViewById(R.id.background).setAlpha(0);

                nevigationToResuCardScreen(itemPosition);

            }
        });

    }

    /**
     * Replaces this screen without a back stack entry and hands over the stored "posid" as
     * "positionId".
     */
    private void navigationToOtherFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("positionId", SharedPreferenceUtil.getString("posid", ""));
        CandidatMatchedSecondFragment fragment = new CandidatMatchedSecondFragment();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with bus.register in init, so events are received only between setup and pause.
        bus.unregister(this);
    }

    //Getting image from another fragment
    public void onEvent(PickEmployerImage pickEmployerImage) {

        if (isViewExist)
            pickProfilePicture();

    }

    @Override
    public void onActionDownPerform() {

    }

    /**
     * Sets up the toolbar; the title shows invited candidates unless the "isInvitedOptionSelected"
     * argument is present and false, or the screen is not in invited mode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        showActionBar(rootView);
        showMenuButton();
        showHideToolbarRightButton(1, 0);

        if (isInvitedPosition) {

            // getArguments() is non-null here, because isInvitedPosition is only true when init
            // found arguments.
            if (getArguments().containsKey("isInvitedOptionSelected")) {

                if (getArguments().getBoolean("isInvitedOptionSelected")) {
                    setTitle(getString(R.string.invited_candidates));
                } else {
                    setTitle(getString(R.string.title_emp_cand_matches));
                }
            } else {
                setTitle(getString(R.string.invited_candidates));
            }

        } else {
            setTitle(getString(R.string.title_emp_cand_matches));
        }

        showHidePopupIcon(true);
        setToolbarRightTextView(getString(R.string.refine), 0);

        showHideLeftNotification(0);

    }

    /**
     * Needs both static fields set, which means getView must have run at least once; it hides the
     * last-bound background and redraws the stack.
     */
    public static void removeBackground() {

        viewHolder.background.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

    }

    /**
     * Backs the fling container with the list it is given, which here is the shared static
     * candidate list, so removals made elsewhere appear after notifyDataSetChanged.
     */
    public class CandidateMatchesAdapter extends BaseAdapter {

        public Context context;
        public List<CandidateMatchedVO> candidateMatchedList;
        public Typeface typeface, typefaceItalic;
        /**
         * Counts getView calls only for the log line.
         */
        private int count = 0;

        public CandidateMatchesAdapter(List<CandidateMatchedVO> candidateMatchedList, Context context) {

            this.candidateMatchedList = candidateMatchedList;
            this.context = context;
            // Both fonts are loaded from asset paths held in string resources once per adapter and
            // reused for every row.
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue));
            typefaceItalic = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue_italic));

        }

        public List<CandidateMatchedVO> getData() {
            return candidateMatchedList;
        }

        /**
         * Reads the live list size, so it drops as soon as the fragment removes the head.
         */
        @Override
        public int getCount() {

            Log.e("Count size:", "" + candidateMatchedList.size());
            return candidateMatchedList.size();

        }

        /**
         * Returns the position boxed, not the candidate; code that needs the data uses getData()
         * or the static list.
         */
        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Inflates a row only when none is recycled, then rebinds every text, colour and image
         * from the candidate at position on each call.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            Log.e("Count is:", "" + count++);
            final CandidateMatchedVO candidate = candidateMatchedList.get(position);

            if (convertView == null) {

                // Each new row overwrites the static holder, which the rest of this call and
                // setWorkHistoryData then use.
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.emp_candidate_matches_items_layout, parent, false);

                viewHolder.imgViewCandidateProfile = (ImageView) convertView.findViewById(R.id.imgViewCandidateProfile);
                viewHolder.txtViewCandidateName = (TextView) convertView.findViewById(R.id.txtViewCandidateName);
                viewHolder.txtViewCandiIdleRole = (TextView) convertView.findViewById(R.id.txtViewCandiIdleRole);
                viewHolder.txtViewCandidateLocation = (TextView) convertView.findViewById(R.id.txtViewCandidateLocation);
                viewHolder.txtViewSkillOne = (TextView) convertView.findViewById(R.id.txtViewSkillOne);
                viewHolder.txtViewSkillTwo = (TextView) convertView.findViewById(R.id.txtViewSkillTwo);
                viewHolder.txtViewSkillThree = (TextView) convertView.findViewById(R.id.txtViewSkillThree);
                viewHolder.btnWatchIntro = (Button) convertView.findViewById(R.id.btnWatchIntro);

                viewHolder.background = (FrameLayout) convertView.findViewById(R.id.background);
                viewHolder.layoutParentFrame = (FrameLayout) convertView.findViewById(R.id.layoutParentFrame);

                viewHolder.layoutCandidateInfo = (LinearLayout) convertView.findViewById(R.id.layoutCandidateInfo);
                viewHolder.layoutTranspparent1 = (LinearLayout) convertView.findViewById(R.id.layoutTranspparent1);

                viewHolder.layoutWorkHistory = (RelativeLayout) convertView.findViewById(R.id.layoutWorkHistory);

                viewHolder.txtViewCandidateHeaderOne = (TextView) convertView.findViewById(R.id.txtViewCandidateHeaderOne);
                viewHolder.imgViewJobSeekingStatus = (ImageView) convertView.findViewById(R.id.imgViewJobSeekingStatus);
                viewHolder.txtViewReadMore = (TextView) convertView.findViewById(R.id.txtViewReadMore);

                // Attached only when the row is first inflated, so it captures the candidate
                // passed to that call.
                viewHolder.btnWatchIntro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty video path shows an alert; otherwise the player screen opens
                        // with the path as "videoUrl" and goes on the back stack.
                        if (!candidate.getIntroVideoPath().equalsIgnoreCase("")) {

                            EmployeePlayVideoFragment fragment = new EmployeePlayVideoFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("videoUrl", candidate.getIntroVideoPath());
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.container, fragment);
                            fragmentTransaction.addToBackStack(null).commit();

                        } else {
                            showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.video_not_created));
                        }

                    }
                });

                viewHolder.txtViewCandidateName.setTypeface(typeface);
                viewHolder.txtViewCandidateLocation.setTypeface(typeface);
                viewHolder.txtViewCandidateHeaderOne.setTypeface(typefaceItalic);
                viewHolder.txtViewCandiIdleRole.setTypeface(typeface);
                viewHolder.txtViewSkillOne.setTypeface(typeface);
                viewHolder.txtViewSkillTwo.setTypeface(typeface);
                viewHolder.txtViewSkillThree.setTypeface(typeface);
                viewHolder.btnWatchIntro.setTypeface(typeface);
                viewHolder.txtViewReadMore.setTypeface(typefaceItalic);

                // Renders the card's parent frame into a hardware layer.
                viewHolder.layoutParentFrame.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            // Overlay rules by size: one card hides the background, two hide the first transparent
            // layer, three or more show the background.
            if (getCount() == 1) {
                viewHolder.background.setVisibility(View.GONE);
            } else if (getCount() == 2) {
                viewHolder.layoutTranspparent1.setVisibility(View.GONE);
            } else {
                viewHolder.background.setVisibility(View.VISIBLE);
            }

            //Job Seeking Status
            if (candidate.getJobSeekingStatus().equalsIgnoreCase("1"))
                viewHolder.imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_greendot);
            else if (candidate.getJobSeekingStatus().equalsIgnoreCase("2"))
                viewHolder.imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_orangedot);
            else if (candidate.getJobSeekingStatus().equalsIgnoreCase("3"))
                viewHolder.imgViewJobSeekingStatus.setImageResource(R.mipmap.profile_avtar_redndot);


            // Shows first name plus the upper-cased last-name initial and a dot: "Ana" and "smith"
            // give "Ana S."; an empty last name makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            viewHolder.txtViewCandidateName.setText(candidate.getCandidateFName() + " " + Character.toUpperCase(candidate.getCandidateLName().charAt(0)) + ".");
            viewHolder.txtViewCandiIdleRole.setText(candidate.getCandidateIdleRole());
            viewHolder.txtViewCandidateLocation.setText(candidate.getCandidateLocation());
            viewHolder.txtViewSkillOne.setText(candidate.getCandidateSkill1());
            viewHolder.txtViewSkillTwo.setText(candidate.getCandidateSkill2());
            viewHolder.txtViewSkillThree.setText(candidate.getCandidateSkill3());

            // A grey button marks a candidate with no intro video; the click handler checks the
            // same empty path.
            if (candidate.getIntroVideoPath().equalsIgnoreCase(""))
                viewHolder.btnWatchIntro.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGrayLight));
            else
                viewHolder.btnWatchIntro.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_emp_login_here));

            // A non-empty summary is shown inside quotes; otherwise the ideal role is followed by
            // a string resource, with only the opening quote added here.
            if (!candidate.getJobSeekingSummary().equalsIgnoreCase(""))
                viewHolder.txtViewCandidateHeaderOne.setText("\"" + candidate.getJobSeekingSummary() + "\"");
            else
                viewHolder.txtViewCandidateHeaderOne.setText("\"" + candidate.getCandidateIdleRole() + " " + getString(R.string.candidate_matched_header_one));

            // The picture is fetched only when the "1" flag is set and a URL exists, using the
            // avatar as placeholder and a rounded transform; otherwise this call leaves the image
            // view unchanged.
            if (candidate.getShowProfilePic().equalsIgnoreCase("1")) {
                if (!candidate.getCandidateImage().equalsIgnoreCase("")) {
                    Picasso.with(context).load(candidate.getCandidateImage())
                            .transform(new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0, false))
                            .placeholder(R.mipmap.signup_avatar)
                            .into(viewHolder.imgViewCandidateProfile);

                }

            }
            // setWorkHistoryData writes through the static holder, which now points at this row's
            // holder because it was assigned a few lines above.
            setWorkHistoryData(position);
            return convertView;
        }

    }

    /**
     * Builds up to three work-history rows for the candidate at index and appends them, in one
     * vertical container, to the bound holder's history layout; each call adds a new container.
     */
    private void setWorkHistoryData(int index) {

        String jobTitle, compnayName, dateTill, fromDate;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams params64 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params64.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams6.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams lytShowJobTitleLytParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lytShowJobTitleLytParam.setMargins(30, 8, 10, 10);

        LinearLayout lytShowJobTitle = new LinearLayout(mContext);
        lytShowJobTitle.setLayoutParams(layoutParams);
        lytShowJobTitle.setOrientation(LinearLayout.VERTICAL);
        lytShowJobTitle.setPadding(0, 0, 0, 0);

        // Reads from the static list by the same index the adapter used, so both must refer to the
        // same list.
        CandidateMatchedVO matchedVO = CandidateMatchedVO.candidateArrayList.get(index);
        Log.e("Size is:", "" + matchedVO.getWorkHistoryVOArrayList().size());

        // The break below makes i > 2 stop the loop, so only entries 0, 1 and 2 are shown; the
        // layout params above it are built once more before that break.
        for (int i = 0; i < matchedVO.getWorkHistoryVOArrayList().size(); i++) {

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params5.setMargins(0, 0, 20, 0);

            if (i > 2)
                break;

            WorkHistoryVO workVO = matchedVO.getWorkHistoryVOArrayList().get(i);

            jobTitle = workVO.getJobTitle();
            compnayName = workVO.getCompnayName();
            dateTill = workVO.getDateTill();
            fromDate = workVO.getFromDate();

            final RelativeLayout relativeLayout = new RelativeLayout(mContext);
            relativeLayout.setLayoutParams(layoutParams6);

            //SET JOB TITLE
            final TextView txtViewJobTitle = new TextView(mContext);
            txtViewJobTitle.setText(jobTitle);
            txtViewJobTitle.setIncludeFontPadding(false);
            setTypeface(txtViewJobTitle, mContext.getString(R.string.font_helvetica_neue_light));
            txtViewJobTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_dark_slate_gray));
            txtViewJobTitle.setTextSize(13);
            txtViewJobTitle.setSingleLine(true);
            txtViewJobTitle.setEllipsize(TextUtils.TruncateAt.END);

            //SET DATE TILL
            final TextView txtViewDate = new TextView(mContext);

            // An empty fromDate leaves the date blank; an empty dateTill shows "from - current";
            // otherwise "from - till".
            if (!fromDate.equalsIgnoreCase("")) {

                if (dateTill.equalsIgnoreCase(""))
                    txtViewDate.setText(fromDate + " - " + getString(R.string.current));
                else
                    txtViewDate.setText(fromDate + " - " + dateTill);

            }

            txtViewDate.setTextSize(10);
            // Ids 1 to 3 are unique within each row, which lets the LEFT_OF rule on the job title
            // find this date view.
            txtViewDate.setId(i + 1);
            setTypeface(txtViewDate, getString(R.string.font_helvetica_neue_light));
            txtViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.color_emp_edittext_color));
            txtViewDate.setLayoutParams(params4);

            // The title sits left of the date and, being single-line with end ellipsis, a long
            // title is cut before it reaches the date.
            params5.addRule(RelativeLayout.LEFT_OF, txtViewDate.getId());
            txtViewJobTitle.setLayoutParams(params5);

            relativeLayout.addView(txtViewDate);
            relativeLayout.addView(txtViewJobTitle);

            lytShowJobTitle.addView(relativeLayout);

            //SET COMPANY NAME
            final TextView txtViewCompanyName = new TextView(mContext);
            txtViewCompanyName.setLayoutParams(layoutParams);
            txtViewCompanyName.setText(compnayName);
            txtViewCompanyName.setIncludeFontPadding(false);
            setTypeface(txtViewCompanyName, getString(R.string.font_helvetica_neue_light));
            txtViewCompanyName.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray2));
            txtViewCompanyName.setTextSize(12);

            lytShowJobTitle.addView(txtViewCompanyName);

            // An empty vertical layout with margins 30, 8, 10 and 10 is added after each entry as
            // a spacer.
            final LinearLayout lytWorkFrame = new LinearLayout(mContext);

            lytWorkFrame.setLayoutParams(lytShowJobTitleLytParam);
            lytWorkFrame.setOrientation(LinearLayout.VERTICAL);
            lytShowJobTitle.addView(lytWorkFrame);

        }

        viewHolder.layoutWorkHistory.addView(lytShowJobTitle);

    }

    /**
     * Passes the current mode to the résumé card screen so it can rebuild the same list: invited
     * mode carries both flags, other modes only "isInvitedCandidate" false.
     */
    private void nevigationToResuCardScreen(int position) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ResuCardlFragment resuCardlFragment = new ResuCardlFragment();

        Bundle bundle = new Bundle();

        if (isInvitedPosition) {

            if (invitedCandidate == 1)
                bundle.putBoolean("isInvitedOptionSelected", true);
            else
                bundle.putBoolean("isInvitedOptionSelected", false);

            bundle.putBoolean("isInvitedCandidate", true);

        } else
            bundle.putBoolean("isInvitedCandidate", false);

        // The position travels as a string under "position".
        bundle.putString("position", String.valueOf(position));
        resuCardlFragment.setArguments(bundle);
        // Added to the back stack as "resuCardlFragment", so Back returns to this screen.
        transaction.replace(R.id.container, resuCardlFragment).addToBackStack("resuCardlFragment").commit();
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        // The popup entries and the toolbar icon all route here, because showPopupDialod registers
        // this fragment as their click listener.
        switch (view.getId()) {

            case R.id.imgViewToolbarPopup:
                showPopupDialod();
                break;

            case R.id.txtViewRefineSearch:
                closePopupWindow();
                navigateToOtherFragment(1);
                break;

            case R.id.txtViewShowInvited:
                // Set before the request because onResponse reads invitedCandidate to decide how
                // to rebuild the screen.
                invitedCandidate = 1;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewShowMatches:
                invitedCandidate = 0;
                closePopupWindow();
                sendRequestForGetNewCandidates();
                break;

            case R.id.txtViewViewShortlist:
                closePopupWindow();
                navigateToOtherFragment(4);
                break;
        }

    }

    /*
        PRIVATE FUNCTIONALITY
     */
    private void showPopupDialod() {

        // Builds a fresh popup each time, anchored under the toolbar's popup icon, and dims the
        // window behind it.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        View popUpView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.emp_popupdialog_candidate_matches, null);

        popupWindow = new PopupWindow(mContext);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touch enabled, so touching outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popUpView);
        popupWindow.showAsDropDown(toolbar.findViewById(R.id.imgViewToolbarPopup));

        txtViewRefineSearch = (TextView) popUpView.findViewById(R.id.txtViewRefineSearch);
        txtViewShowInvited = (TextView) popUpView.findViewById(R.id.txtViewShowInvited);
        txtViewShowMatches = (TextView) popUpView.findViewById(R.id.txtViewShowMatches);
        txtViewViewShortlist = (TextView) popUpView.findViewById(R.id.txtViewViewShortlist);

        setTypeface(txtViewRefineSearch, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowInvited, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewShowMatches, getString(R.string.font_helvetica_neue));
        setTypeface(txtViewViewShortlist, getString(R.string.font_helvetica_neue));

        txtViewRefineSearch.setOnClickListener(this);
        txtViewShowInvited.setOnClickListener(this);
        txtViewShowMatches.setOnClickListener(this);
        txtViewViewShortlist.setOnClickListener(this);

        // In invited mode only the option to switch to the other list stays visible; outside
        // invited mode both toggles are hidden.
        if (isInvitedPosition) {

            if (invitedCandidate == 1)
                txtViewShowInvited.setVisibility(View.GONE);
            else
                txtViewShowMatches.setVisibility(View.GONE);

        } else {
            txtViewShowInvited.setVisibility(View.GONE);
            txtViewShowMatches.setVisibility(View.GONE);
        }

        View container;

        // From API 23 PopupWindow wraps its content in an extra decor view, so the window's root
        // is two parents up; earlier versions need only one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            container = (View) popupWindow.getContentView().getParent().getParent();
        else
            container = (View) popupWindow.getContentView().getParent();


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Adds FLAG_DIM_BEHIND with a 0.3 dim amount to the popup window's own layout params and
        // reapplies them.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    private void closePopupWindow() {

        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * 1 opens position editing and 4 opens the shortlist, both on the back stack; any other value
     * commits the transaction with nothing added.
     */
    private void navigateToOtherFragment(int selectedItem) {

        if (selectedItem == 1) {

            CreatePositionFragment createPositionFragment = new CreatePositionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Candidate_match", "Candidate_match");
            bundle.putBoolean("isFromCandidateMatched", true);
            createPositionFragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, createPositionFragment);
            fragmentTransaction.addToBackStack(null);

        } else if (selectedItem == 4) {

            Bundle bundle = new Bundle();
            // The shortlist receives the stored "posid" and whether the screen is in invited mode.
            bundle.putString("positionId", SharedPreferenceUtil.getString("posid", ""));
            bundle.putBoolean("isInvitedCandidate", isInvitedPosition);
            Log.e("Position ID:", SharedPreferenceUtil.getString("posid", ""));

            ShortListedCandidateFragment shortListedCandidateFragment = new ShortListedCandidateFragment();
            shortListedCandidateFragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, shortListedCandidateFragment).addToBackStack(null);

        }

        fragmentTransaction.commit();
    }

    /**
     * Status "1" is sent for accept and "2" for reject, under request code 7; the request runs on
     * a new thread, and onResponse only logs the result.
     */
    private void sendRequestForChangeProfileStatus(String profile_status, String position_id, String userId) {

        // When offline, nothing is sent and an alert is shown, but callers have already removed or
        // will remove the candidate locally.
        if (NetworkUtil.isOnline(mContext)) {

            params = new HashMap<>();

            Log.e("emp_id", "g" + SharedPreferenceUtil.getString("empID", ""));

            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", position_id);
            params.put("user_id", userId);
            params.put("profile_status", profile_status);

            HttpRequest request = new HttpRequest(getString(R.string.base_url) + "set_user_position_matches", params, 7, this);
            new Thread(request).start();

        } else
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));

    }

    /**
     * Reloads the candidates for the stored "posid" under request code 10; the progress bar is
     * shown first and hidden either here when offline or in onResponse.
     */
    private void sendRequestForGetNewCandidates() {

        progressBar.setVisibility(View.VISIBLE);

        if (NetworkUtil.isOnline(mContext)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            params.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            params.put("position_id", SharedPreferenceUtil.getString("posid", ""));

            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "get_users_by_positionId", params, 10, this);
            new Thread(request).start();

        } else {
            progressBar.setVisibility(View.GONE);
            showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
        }
    }


    /**
     * Called from the thread that ran the request, so every view update and the rebuild are posted
     * through handler.
     */
    @Override
    public void onResponse(final String response, final int requestCode) {

        super.onResponse(response, requestCode);

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // HttpRequest.statusCode is a static field, so it holds the status of the most recently
        // finished request.
        if (HttpRequest.statusCode != 500) {

            if (response != null) {

                // Status-change replies (7) are only logged; only reloads (10) change the screen.
                if (requestCode == 7)
                    Log.e("Change profile status", response);
                else if (requestCode == 10) {

                    Log.e("New Candidates ", response);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // Anything other than status 1 leaves the screen unchanged.
                                if (jsonObject.getInt("status") == 1) {

                                    PositionData.setPositionData(jsonObject.getJSONObject("response_dict").getJSONObject("position_data"));

                                    // An invited reload always rebuilds the screen; a matches
                                    // reload rebuilds only when candidates are present, and
                                    // otherwise shows an alert and falls back to invited mode.
                                    if (invitedCandidate == 1) {

                                        CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 1);

                                        navigatetoItSelf();
                                    } else {

                                        if (CandidateDataUsingOption.isCandidatesAvailable(jsonObject, 0)) {

                                            // Clears the adapter's list, which is the shared
                                            // static list, before the new data is written into it.
                                            adapter.getData().clear();

                                            CandidateDataUsingOption.setInvitedCandidateMatchedData(jsonObject, 0);
                                            navigatetoItSelf();

                                        } else {
                                            showDialogAlertPositiveButton(mContext.getString(R.string.oops), mContext.getString(R.string.no_invited_candidate));
                                            invitedCandidate = 1;
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

        } else {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    showDialogAlertPositiveButton(mContext.getString(R.string.server_not_reachable));
                }
            });

        }

    }

    /**
     * Replaces this fragment with a new instance whose arguments carry the current mode, so init
     * and onActivityCreated rebuild the list and title; the old one stays on the back stack.
     */
    private void navigatetoItSelf() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The invited title is set right away only when the reloaded list is non-empty.
                if (invitedCandidate == 1) {
                    if (CandidateMatchedVO.candidateArrayList.size() > 0)
                        setTitle(mContext.getString(R.string.invited_candidates));
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("isInvitedCandidate", isInvitedPosition);

                if (invitedCandidate == 1)
                    bundle.putBoolean("isInvitedOptionSelected", true);
                else
                    bundle.putBoolean("isInvitedOptionSelected", false);

                CandidateMatchesFragment candidateMatchesFragment = new CandidateMatchesFragment();
                candidateMatchesFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.container, candidateMatchesFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });


    }

    /**
     * type 1 sends status "2" (reject) and type 2 sends "1" (accept); the IDs are captured up
     * front, so removing the head on Yes before sending still reports the right candidate.
     */
    private void showDialogAlert(String title, String message, final String positionID, final int type, final String userId) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // Yes removes the head of the list before sending the captured
                                // IDs.
                                CandidateMatchedVO.candidateArrayList.remove(0);

                                if (type == 1)
                                    sendRequestForChangeProfileStatus("2", positionID, userId);
                                else
                                    sendRequestForChangeProfileStatus("1", positionID, userId);

                                // After Yes, an empty list leaves the screen by the same routing
                                // as the swipe handlers; otherwise the stack is redrawn.
                                if (CandidateMatchedVO.candidateArrayList.size() < 1) {

                                    if (isInvitedPosition)
                                        navigateForInviteScreen();
                                    else
                                        navigationToOtherFragment();

                                } else
                                    adapter.notifyDataSetChanged();
                            }
                        });

        alert.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // No keeps the candidate at the head, and the redraw puts its card back on
                        // the stack.
                        adapter.notifyDataSetChanged();

                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Replaces Back handling on this screen: the whole back stack is cleared and the company
     * profile is shown in place of this fragment.
     */
    @Override
    public void onResume() {

        super.onResume();

        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles each Back press once and ignores its matching
                // ACTION_DOWN.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.replace(R.id.container, new CompanyProfileFragment());
                    fragmentTransaction.commit();
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Caches the views of one card row; layoutParentFrame and background are static, so every
     * holder shares them and the last inflated row's frames win.
     */
    public static class ViewHolder {

        private TextView txtViewCandidateName, txtViewCandiIdleRole, txtViewSkillOne, txtViewSkillTwo, txtViewSkillThree, txtViewCandidateLocation,
                txtViewCandidateHeaderOne, txtViewReadMore;

        private Button btnWatchIntro;

        private LinearLayout layoutCandidateInfo;

        private LinearLayout layoutTranspparent1;

        private RelativeLayout layoutWorkHistory;

        public static FrameLayout layoutParentFrame;
        public static FrameLayout background;
        public ImageView imgViewCandidateProfile, imgViewJobSeekingStatus;

    }
}
