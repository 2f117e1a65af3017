/*
 * Shows a candidate's education entries as swipeable rows and turns the two swipe directions into
 * edit and delete actions. onBindViewHolder builds each row's text views in code and installs a
 * swipe listener. Opening from the left edge, or tapping the row, calls openEditEducationFragment.
 * Opening from the right edge asks for confirmation and then calls sendRequestForDeleteEducation,
 * whose reply comes back through onResponse. List and progress-bar changes are posted through
 * handler, and the adapter shrinks the caller's listEducationDetails in place after a confirmed
 * delete.
 */
package com.rallatro.hiya.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.resucard.EditEducationFragment;
import com.rallatro.hiya.candidate.resucard.EducationListFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateEducationVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationDetailAdapter extends RecyclerSwipeAdapter<EducationDetailAdapter.ViewHolder> implements HttpCallback {

    private Context mContext;
    private Typeface typeface;
    /**
     * Supplied by the caller and committed here at most once, because a FragmentTransaction cannot
     * be committed twice; isClicked enforces that.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Becomes true on the first edit open and is never cleared in this class.
     */
    private boolean isClicked = false;
    /**
     * The same list object the caller passed in, not a copy, so removals after a delete also
     * change the caller's list.
     */
    private ArrayList<CandidateEducationVO> listEducationDetails;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the adapter; replies use it to reach the views.
     */
    private Handler handler = new Handler();
    /**
     * Request id given to HttpRequest and checked again in onResponse to tell this reply from
     * others.
     */
    private static final int DELETE_EDUCTATION = 505;
    /**
     * Set only when Yes is pressed. Each delete request hands its own entry to onResponse, so a
     * second delete before the first reply does not change which row a reply removes.
     */
    private CandidateEducationVO objectToDelete;
    private AlertDialog alert;
    /**
     * Shared by every row, so while one confirmation dialog is showing, a right swipe on any row
     * opens no second dialog; both buttons reset it.
     */
    private boolean isDialogOpen = false;

    public EducationDetailAdapter(Context context, ArrayList<CandidateEducationVO> listEducationDetails, FragmentTransaction fragmentTransaction) {
        this.mContext = context;
        this.listEducationDetails = listEducationDetails;
        this.fragmentTransaction = fragmentTransaction;
    }

    @Override
    public EducationDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_adapter_education_detail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Captured at bind time; the Yes handler deletes this entry even if its position has moved
        // since.
        final CandidateEducationVO candidateEducation = listEducationDetails.get(position);

        RelativeLayout linearLayoutParent = new RelativeLayout(mContext);

        TextView textViewTitle = new TextView(mContext); //qualification text
        textViewTitle.setText(candidateEducation.getQualification_level());   //setting text
        textViewTitle.setIncludeFontPadding(false);
        textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlueDark4));  // setting textcolor
        textViewTitle.setTextSize(18);  // setting textzize
        setTypeface(textViewTitle, mContext.getString(R.string.font_helvetica_neue));

        TextView textViewInstitute = new TextView(mContext);
        textViewInstitute.setText(candidateEducation.getInstitution());
        textViewInstitute.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray3));
        textViewInstitute.setTextSize(16);
        textViewInstitute.setIncludeFontPadding(false);
        // Margins are raw pixels: 8 above and 4 below the institute line.
        textViewInstitute.setLayoutParams(getMarginParams(0, 8, 0, 4));
        setTypeface(textViewInstitute, mContext.getString(R.string.font_helvetica_neue_light));

        TextView textViewDate = new TextView(mContext);
        textViewDate.setText(candidateEducation.getFormattedDate());
        textViewDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray7));
        textViewDate.setTextSize(13);
        textViewDate.setIncludeFontPadding(false);
        setTypeface(textViewDate, mContext.getString(R.string.font_helvetica_neue_light));

        linearLayoutParent.addView(textViewTitle);
        // A recycled row still holds the views of the entry it showed before.
        viewHolder.layoutEducation.removeAllViews();
        viewHolder.layoutEducation.addView(linearLayoutParent);
        viewHolder.layoutEducation.addView(textViewInstitute);
        viewHolder.layoutEducation.addView(textViewDate);


        // LayDown keeps the action views fixed underneath while the surface slides over them.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // The left edge reveals the rightToLeft view and the right edge reveals the leftToRight
        // view; onOpen tells them apart with getDragEdge.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeLayout.findViewById(R.id.rightToLeft));
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.leftToRight));

        // A recycled holder keeps its old listeners, so clearing them first stops a reused row
        // from also running the previous entry's callbacks.
        viewHolder.swipeLayout.removeAllSwipeListener();
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

                Log.e("swipe", "open");


                if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {

                    // Reads the adapter position at swipe time rather than the bound position, so
                    // earlier inserts or removals still select the current entry.
                    openEditEducationFragment(viewHolder.getAdapterPosition());

                    Log.e("swipe left", "Ok");

                } else if (layout.getDragEdge() == SwipeLayout.DragEdge.Right) {

                    Log.e("swipe right", "Ok");

                    if (!isDialogOpen) {
                        // call service for delete
                        isDialogOpen = true;
                        // Closes the row before the dialog appears so it is not left swiped open
                        // behind it.
                        layout.close();

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                        // Not cancelable, so only Yes or No can dismiss the dialog, and both reset
                        // isDialogOpen.
                        builder.setMessage(mContext.getString(R.string.confirm_for_delete_record))
                                .setTitle(mContext.getString(R.string.alert_hiya))
                                .setCancelable(false)
                                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Kept for the one-argument onResponse; the request itself
                                        // carries candidateEducation.
                                        objectToDelete = candidateEducation;

                                        sendRequestForDeleteEducation(candidateEducation);

                                        dialog.dismiss();
                                        isDialogOpen = false;
                                    }
                                })
                                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        isDialogOpen = false;
                                    }
                                });

                        alert = builder.create();
                        alert.show();
                    }
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                Log.e("swipe", "onStatClose");
            }

            @Override
            public void onClose(SwipeLayout layout) {


            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                    // Each action image moves with the drag, offset by a fixed 170; with
                    // leftOffset 100 the left image sits at -70 and the right image at 270.
                    viewHolder.imgLeft.setTranslationX(leftOffset - 170);
                } else if (layout.getDragEdge() == SwipeLayout.DragEdge.Right) {
                    viewHolder.imgRight.setTranslationX(leftOffset + 170);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });


        // A plain tap on the row surface opens the same edit screen as a left-edge swipe.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openEditEducationFragment(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.linearLayoutleftToRight.invalidate();
        viewHolder.linearLayoutrightToLeft.invalidate();


        // The divider under the last row is white only when there is more than one row. With size
        // 3, position 2 gets white and positions 0 and 1 get gray; a single row at position 0
        // stays gray.
        if (position + 1 == listEducationDetails.size() && listEducationDetails.size() != 1) {
            viewHolder.viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white)); // setting color for line
        } else {
            viewHolder.viewLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorGray18)); // setting color for line
        }
    }

    @Override
    public int getItemCount() {
        return listEducationDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgLeft, imgRight;
        RelativeLayout linearLayoutleftToRight;
        RelativeLayout linearLayoutrightToLeft;
        LinearLayout layoutEducation;
        View viewLine;

        SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutEducation = (LinearLayout) itemView.findViewById(R.id.layoutEducation);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            imgLeft = (ImageView) itemView.findViewById(R.id.imgLeft);
            imgRight = (ImageView) itemView.findViewById(R.id.imgRight);
            linearLayoutrightToLeft = (RelativeLayout) (itemView.findViewById(R.id.rightToLeft));
            linearLayoutleftToRight = (RelativeLayout) (itemView.findViewById(R.id.leftToRight));

            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position returns the same id, which RecyclerSwipeAdapter uses to find the
        // SwipeLayout in a row.
        return R.id.swipeLayout;
    }

    private void setTypeface(View view, String typefaceString) {
        // Loads the font from assets on every call and stores it in the shared typeface field
        // before applying it.
        typeface = Typeface.createFromAsset(mContext.getAssets(), typefaceString);

        if (view instanceof EditText)
            ((EditText) view).setTypeface(typeface);
        else if (view instanceof TextView)
            ((TextView) view).setTypeface(typeface);
        else if (view instanceof Button)
            ((Button) view).setTypeface(typeface);
    }

    /**
     * Sets all four margins, in pixels, on a wrap-content LinearLayout param.
     */
    private LinearLayout.LayoutParams getMarginParams(int left, int top, int right, int bottom) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);

        return layoutParams;
    }

    /**
     * Passes the row's fields to the edit screen under these bundle keys. Adding to the back stack
     * lets Back return to the list. Only the first tap or swipe commits the single transaction.
     */
    private void openEditEducationFragment(int position) {

        // Returns early once any edit screen has been opened through this adapter.
        if (isClicked)
            return;
        isClicked = true;
        CandidateEducationVO object = listEducationDetails.get(position);

        String qualification = object.getQualification_level();
        String institute = object.getInstitution();
        String fromDate = object.getFrom_date();
        String tillDate = object.getTil_date();
        String educationId = object.getEducation_id();

        Bundle bundle = new Bundle();

        bundle.putString("education_id", educationId);
        bundle.putString("qualification", qualification);
        bundle.putString("institute", institute);
        bundle.putString("from_date", fromDate);
        bundle.putString("till_date", tillDate);

        EditEducationFragment editFragment = new EditEducationFragment();
        editFragment.setArguments(bundle);

        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        fragmentTransaction.replace(R.id.container, editFragment);
        fragmentTransaction.addToBackStack("EducationListFragment");
        fragmentTransaction.commit();
    }

    /**
     * Shows the list fragment's static progress bar before sending; the user and session ids come
     * from stored preferences and are sent as empty strings when absent.
     */
    private void sendRequestForDeleteEducation(final CandidateEducationVO education) {

        EducationListFragment.progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();
        postData.put("user_id", SharedPreferenceUtil.getString("userId", ""));
        postData.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
        postData.put("education_id", education.getEducation_id());

        // The endpoint is base_url with delete_education_history appended; the anonymous callback
        // forwards the reply together with the education argument.
        HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "delete_education_history", postData, DELETE_EDUCTATION, new HttpCallback() {
            @Override
            public void onResponse(String response, int responseId) {
                EducationDetailAdapter.this.onResponse(response, responseId, education);
            }
        });

        // Each delete starts a fresh thread, so the dialog click returns without waiting for the
        // network.
        new Thread(httpRequest).start();
    }

    @Override
    public void onResponse(String response, int responseId) {
        // Falls back to objectToDelete, the entry most recently confirmed with Yes.
        onResponse(response, responseId, objectToDelete);
    }

    private void onResponse(String response, int responseId, final CandidateEducationVO deleted) {

        // Hidden first on every reply, before any check can skip the rest, so a failed or
        // unparseable reply still clears the spinner.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EducationListFragment.progressBar.setVisibility(View.GONE);
            }
        });

        // HttpRequest.statusCode is a static value shared by all requests; a 500 or a null body
        // leaves the list unchanged.
        if (HttpRequest.statusCode != 500 && response != null) {

            Log.e("Delete job education response", response);

            if (responseId == DELETE_EDUCTATION) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 removes the entry; any other value leaves the list as it is
                    // and shows nothing.
                    if (jsonObject.getInt("status") == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Looks the entry up again when the post runs, because other
                                // removals can have shifted it. indexOf compares with equals, and
                                // -1 means the entry is already gone, so a repeated reply removes
                                // nothing. With [A, B, C] and B deleted, index 1 is removed and
                                // notified.
                                int index = listEducationDetails.indexOf(deleted);
                                if (index >= 0) {
                                    listEducationDetails.remove(index);
                                    notifyItemRemoved(index);
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or has no status field, is only logged and the
                    // list stays unchanged.
                    e.printStackTrace();
                }
            }
        }
    }
}
