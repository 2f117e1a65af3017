/*
 * Shows the candidate's work history as swipeable rows, each with role, company, formatted date
 * and at most three bulleted responsibilities. A tap, or a swipe opened from the left edge, opens
 * EditRoleFragment with that entry's fields through the FragmentTransaction the caller supplies. A
 * swipe from the right edge closes the row and asks for confirmation. On yes, a delete_job_history
 * request runs on a new thread while EditWorkHistoryFragment's static progressBar is shown. The
 * response hides the bar, and when its JSON status is 1 the entry is removed from the caller's
 * list on the handler's thread.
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
import com.rallatro.hiya.candidate.resucard.EditRoleFragment;
import com.rallatro.hiya.candidate.resucard.EditWorkHistoryFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.models.CandidateJobHistoryVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkHistoryAdapter extends RecyclerSwipeAdapter<WorkHistoryAdapter.ViewHolder> implements HttpCallback {

    private Context mContext;
    private ArrayList<CandidateJobHistoryVO> listJobHistory;
    /**
     * Request-type tag; onResponse only parses responses carrying it.
     */
    private final static int DELETE_WORK_HISTORY = 401;
    /**
     * Holds the most recently shown delete confirmation dialog.
     */
    private AlertDialog alert;
    /**
     * Bound to the constructing thread's Looper; response handling posts progress-bar and list
     * changes through it.
     */
    private Handler handler = new Handler();
    /**
     * Shared by all rows. While one confirmation dialog is up, a right-edge swipe on any row opens
     * and stays open without a second dialog.
     */
    private boolean isDialogOpen = false;
    /**
     * Set by the first call to openEditRoleFragment and never cleared in this adapter, so each
     * adapter instance opens the edit screen at most once.
     */
    private boolean isClicked = false;
    /**
     * Overwritten by each setTypeface call, so it holds whichever face was loaded last.
     */
    private Typeface typeface;
    private boolean flag = false;
    /**
     * A single transaction from the caller. A FragmentTransaction can be committed only once,
     * which is why openEditRoleFragment is guarded by isClicked.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The item itself is kept rather than its position, so the response removes the right entry
     * even if positions have shifted. Each delete request hands its own entry to onResponse.
     */
    private CandidateJobHistoryVO objectToDelete;

    public WorkHistoryAdapter(Context context, ArrayList<CandidateJobHistoryVO> listJobHistory, FragmentTransaction fragmentTransaction) {

        mContext = context;
        // The caller's list object is kept, so removals after a delete also change the caller's
        // list.
        this.listJobHistory = listJobHistory;
        this.fragmentTransaction = fragmentTransaction;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layotu_adapter_edit_work_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CandidateJobHistoryVO candidateJobHistoryVO = listJobHistory.get(position);

        holder.txtRoleTitle.setText(candidateJobHistoryVO.getRole_title());
        holder.txtViewCompanyName.setText(candidateJobHistoryVO.getCompany());
        holder.txtViewDate.setText(candidateJobHistoryVO.getFormattedDate());

        ArrayList<String> responsibilites = candidateJobHistoryVO.getResponsibility();
        // Cleared first because a recycled holder still contains the bullet views of the row it
        // showed before.
        holder.layoutResponsibilites.removeAllViews();

        // Only the first three responsibilities become views. Five entries give three bullets, and
        // an empty list leaves the container empty.
        for (int i = 0; i < responsibilites.size(); i++) {

            if (i < 3) {

                TextView txtViewResponsibilty = new TextView(mContext);
                // setMargins takes pixels, so the 20 left and 6 top insets are not scaled for
                // screen density.
                txtViewResponsibilty.setLayoutParams(getMarginParams(20, 6, 0, 0));
                txtViewResponsibilty.setText(responsibilites.get(i));
                txtViewResponsibilty.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grey_bullet, 0, 0, 0);
                txtViewResponsibilty.setCompoundDrawablePadding(10);
                // Loads the light face from assets again for every bullet on every bind.
                setTypeface(txtViewResponsibilty, mContext.getString(R.string.font_helvetica_neue_light));
                txtViewResponsibilty.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayDark));
                txtViewResponsibilty.setTextSize(14f);
                txtViewResponsibilty.setIncludeFontPadding(false);
                holder.layoutResponsibilites.addView(txtViewResponsibilty);
            }

        }

        // LayDown keeps the back panels fixed while the surface slides over them.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // A left-edge drag reveals the rightToLeft panel and a right-edge drag reveals
        // leftToRight; onOpen and onUpdate branch on these same two edges.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.rightToLeft));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.leftToRight));

        // A recycled holder still carries the listener of its previous row, so it is dropped first.
        holder.swipeLayout.removeAllSwipeListener();
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                Log.e("onstart open", "ok");

            }

            @Override
            public void onOpen(final SwipeLayout layout) {
                Log.e("swipe", "open");
                // Uses the holder's current adapter position rather than the bind-time one, so it
                // follows rows shifted by earlier removals.
                if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {

                    openEditRoleFragment(holder.getAdapterPosition());
                    Log.e("swipe left", "Ok");

                } else if (layout.getDragEdge() == SwipeLayout.DragEdge.Right) {
                    Log.e("swipe right", "Ok");

                    // Only one confirmation at a time. The row is closed right away so it snaps
                    // back while the dialog shows.
                    if (!isDialogOpen) {

                        isDialogOpen = true;
                        layout.close();

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // The dialog cannot be cancelled, so yes and no are its only exits, and
                        // both clear isDialogOpen.
                        builder.setMessage(mContext.getString(R.string.confirm_for_delete_record)).setTitle(mContext.getString(R.string.alert_hiya)).setCancelable(false).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Stored for the interface onResponse, which has no item
                                // parameter; the request below carries the same entry directly.
                                objectToDelete = candidateJobHistoryVO;
                                sendRequestForDeleteWorkHistory(candidateJobHistoryVO);
                                dialogInterface.dismiss();
                                isDialogOpen = false;
                            }
                        }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                                isDialogOpen = false;
                            }
                        });
                        alert = builder.create();
                        alert.show();
                    }
                }
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                Log.e("swipe", "onStatClose");
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                // Slides the edge icon along with the surface. A left drag at leftOffset 100 sets
                // imgLeft to -70, and a right drag at leftOffset -100 sets imgRight to 70. Each
                // icon therefore starts 170 pixels out and moves in as the row opens.
                if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                    holder.imgLeft.setTranslationX(leftOffset - 170);
                } else if (swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Right) {
                    holder.imgRight.setTranslationX(leftOffset + 170);
                }

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {


            }
        });

        // A tap on the row's surface opens the same editor as a left-edge swipe, under the same
        // once-only guard.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openEditRoleFragment(holder.getAdapterPosition());
            }
        });

        // Requests a redraw of both back panels after the drag edges and listener have been set.
        holder.linearLayoutleftToRight.invalidate();
        holder.linearLayoutrightToLeft.invalidate();

    }

    /**
     * Called from the dialog's yes button, so the progress bar is shown directly;
     * EditWorkHistoryFragment must already have set its static progressBar, or this throws
     * NullPointerException. The anonymous callback passes jobHistory along, so the response
     * removes this entry even if another delete starts meanwhile.
     */
    private void sendRequestForDeleteWorkHistory(final CandidateJobHistoryVO jobHistory) {

        EditWorkHistoryFragment.progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        String userId = SharedPreferenceUtil.getString("userId", "");
        String sessionId = SharedPreferenceUtil.getString("sessionId", "");
        params.put("user_id", userId);
        params.put("sessionId", sessionId);
        params.put("user_job_id", jobHistory.getUser_job_id());

        HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "delete_job_history", params, DELETE_WORK_HISTORY, new HttpCallback() {
            @Override
            public void onResponse(String response, int requestType) {
                WorkHistoryAdapter.this.onResponse(response, requestType, jobHistory);
            }
        });
        new Thread(request).start();
    }

    @Override
    public int getItemCount() {
        return listJobHistory.size();
    }

    private LinearLayout.LayoutParams getMarginParams(int left, int top, int right, int bottom) {

        // Wrap-content params with the given margins, which are applied as pixels.
        LinearLayout.LayoutParams paramTxt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTxt.setMargins(left, top, right, bottom);
        return paramTxt;

    }

    /**
     * Entry point without an item. It falls back to objectToDelete, the entry from the most
     * recently confirmed delete.
     */
    @Override
    public void onResponse(String response, int requestType) {
        onResponse(response, requestType, objectToDelete);
    }

    /**
     * The progress bar is hidden for every response, including failed or malformed ones, before
     * any checks run. A statusCode of 500, a null body, another request type, a status other than
     * 1 or JSON without "status" all leave the list unchanged.
     */
    private void onResponse(String response, int requestType, final CandidateJobHistoryVO deleted) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                EditWorkHistoryFragment.progressBar.setVisibility(View.GONE);
            }
        });

        if (HttpRequest.statusCode != 500 && response != null) {

            Log.e("Delete job history response", response);

            if (requestType == DELETE_WORK_HISTORY) {

                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // The index is read before removal because the entry is gone
                                // afterwards; notifyItemRemoved then animates only that row. If
                                // the entry was already removed, indexOf gives -1 and remove
                                // changes nothing.
                                int index = listJobHistory.indexOf(deleted);
                                listJobHistory.remove(deleted);
                                notifyItemRemoved(index);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads the font from assets on every call and stores it in the shared typeface field.
     * EditText and Button both extend TextView, so any TextView-based view takes the face, and
     * other views are left unchanged.
     */
    private void setTypeface(View view, String path) {

        typeface = Typeface.createFromAsset(mContext.getAssets(), path);

        if (view instanceof EditText) {

            ((EditText) view).setTypeface(typeface);

        } else if (view instanceof TextView) {

            ((TextView) view).setTypeface(typeface);

        } else if (view instanceof Button) {

            ((Button) view).setTypeface(typeface);
        }

    }

    /**
     * Inner, not static, because the constructor uses the enclosing adapter's mContext and
     * setTypeface to style the three text views once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtRoleTitle, txtViewCompanyName, txtViewDate;
        SwipeLayout swipeLayout;
        RelativeLayout linearLayoutrightToLeft, linearLayoutleftToRight;
        LinearLayout layoutResponsibilites;
        ImageView imgLeft, imgRight, imgTest;

        public ViewHolder(View itemView) {
            super(itemView);

            txtRoleTitle = (TextView) itemView.findViewById(R.id.txtRoleTitle);
            txtViewCompanyName = (TextView) itemView.findViewById(R.id.txtViewCompanyName);
            txtViewDate = (TextView) itemView.findViewById(R.id.txtViewDate);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            linearLayoutrightToLeft = (RelativeLayout) itemView.findViewById(R.id.rightToLeft);
            linearLayoutleftToRight = (RelativeLayout) itemView.findViewById(R.id.leftToRight);
            layoutResponsibilites = (LinearLayout) itemView.findViewById(R.id.layoutResponsibilites);
            imgLeft = (ImageView) itemView.findViewById(R.id.imgLeft);
            imgRight = (ImageView) itemView.findViewById(R.id.imgRight);
            imgTest = (ImageView) itemView.findViewById(R.id.imgTest);

            setTypeface(txtRoleTitle, mContext.getString(R.string.font_helvetica_neue));
            setTypeface(txtViewCompanyName, mContext.getString(R.string.font_helvetica_neue_light));
            setTypeface(txtViewDate, mContext.getString(R.string.font_helvetica_neue_light));

        }
    }

    /**
     * Copies the entry's fields into the fragment arguments, storing til_date under the key
     * "till_date". The replace is added to the back stack under the name
     * "EditWorkHistoryFragment", so back returns to this list.
     */
    private void openEditRoleFragment(int position) {

        if (!isClicked) {
            isClicked = true;
            CandidateJobHistoryVO vo = listJobHistory.get(position);
            String user_job_id = vo.getUser_job_id();
            String role_title = vo.getRole_title();
            String company = vo.getCompany();
            String from_date = vo.getFrom_date();
            String til_date = vo.getTil_date();
            ArrayList<String> responsibilites = vo.getResponsibility();

            Bundle bundle = new Bundle();
            bundle.putString("user_job_id", user_job_id);
            bundle.putString("role_title", role_title);
            bundle.putString("company", company);
            bundle.putString("from_date", from_date);
            bundle.putString("till_date", til_date);
            bundle.putStringArrayList("responsibilites", responsibilites);

            EditRoleFragment fragment = new EditRoleFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.addToBackStack("EditWorkHistoryFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Tells the swipe base adapter which view id in a row is the SwipeLayout; every position uses
     * the same one.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }


}
