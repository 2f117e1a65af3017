/*
 * Shows shortlisted positions as rows with company logo, company name and job title, and handles
 * two taps per row. Tapping the check/cross image posts user_response_status 1 for that row's
 * position to set_response_for_position on a new thread. A qualifying response is parsed on that
 * side, and then the row removal and a confirmation dialog are posted through the handler. Tapping
 * anywhere else on the row replaces the container fragment with ViewCompanyDetailFragment for that
 * match, flagged as coming from the "not interested" list. The list belongs to the caller and is
 * not copied, so removals here change it too.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.shortlist.ViewCompanyDetailFragment;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.models.CandidateShortlistedVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistNotInterestedAdapter extends RecyclerView.Adapter<ShortlistNotInterestedAdapter.ViewHolder>implements HttpCallback{

    private Context mContext;
    /**
     * Request-type tag passed to HttpRequest and checked again in onResponse, so responses
     * carrying any other type are ignored.
     */
    private final static int SET_INTERESTED = 2006;
    private ArrayList<CandidateShortlistedVO> listShortlistedCandidates;
    /**
     * Static, so every ViewHolder reads the faces loaded by the most recently constructed adapter;
     * an adapter must have been constructed before any holder is created.
     */
    public static Typeface typeface,typefaceLight;
    /**
     * Bound to the Looper of the thread that constructs the adapter; response handling posts list
     * and view changes through it.
     */
    private Handler handler = new Handler();

    public ShortlistNotInterestedAdapter(ArrayList<CandidateShortlistedVO> list, Context context) {
        // The caller's list object is kept as is, so removals in onResponse show up in the
        // caller's list as well.
        this.listShortlistedCandidates = list;
        mContext = context;
        typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_helvetica_neue));
        typefaceLight = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.font_helvetica_neue_light));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .layout_not_interested_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CandidateShortlistedVO candidateShortlistedVO = listShortlistedCandidates.get(position);

        try {
            String companyImageUrl = candidateShortlistedVO .getEmployer_photo();

            // Both an empty string and the literal text "null" mean no logo and fall back to the
            // default drawable below; a Java null here throws and lands in the catch.
            if (!companyImageUrl.equals("") && !companyImageUrl.equals("null")) {

                // Picasso loads asynchronously. The width is taken from one mipmap and the height
                // from another before the image reaches the holder. into() on a recycled ImageView
                // replaces any earlier load aimed at it.
                Picasso.with(mContext)
                        .load(companyImageUrl)
                        .transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.menu_slidebar_dp), 0, false))
                        .placeholder(R.mipmap.sidebar_upload_logo)
                        .resize(mContext.getResources().getDrawable(R.mipmap.sidebar_upload_logo).getIntrinsicWidth(), mContext.getResources().getDrawable(R.mipmap.menu_slidebar_dp).getIntrinsicHeight())
                        .into(holder.imgViewCompanyLogo);

            }else {
                // Set explicitly so a recycled holder does not keep the previous row's logo.
                holder.imgViewCompanyLogo.setImageResource(R.mipmap.menu_slidebar_dp);
            }
            holder.txtViewCompanyName.setText(candidateShortlistedVO.getCompany_name());
            holder.txtViewJobTitle.setText(candidateShortlistedVO.getPosition_name());

            holder.imgViewCheckCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each request keeps its own item, so a second tap before the first response
                    // does not change which row that response removes.
                    sendRequestForChangeStatusInterested(candidateShortlistedVO);
                }
            });

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast requires the adapter to have been built with a FragmentActivity
                    // context; any other context throws ClassCastException on tap.
                    FragmentManager fragmentManager = ((FragmentActivity) (mContext))
                            .getSupportFragmentManager();

                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromShortlistManagement",true);
                    bundle.putString("which","not interested");
                    // The position captured at bind time. It stays current because every removal
                    // calls notifyDataSetChanged, which rebinds the visible rows.
                    bundle.putInt("index",position);
                    bundle.putString("matchId",candidateShortlistedVO .getUser_matches_id());
                    ViewCompanyDetailFragment fragment = new ViewCompanyDetailFragment();
                    fragment.setArguments(bundle);
                    // No addToBackStack call, so this replace is not reversed by the back stack.
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
            });

        }catch (Exception e){

            // Any exception, such as a null photo URL, skips the rest of the binding for this row,
            // including the click listeners, and only prints the stack trace.
            e.printStackTrace();
        }



    }

    /**
     * Does nothing when offline, so the tap gives no feedback and the row stays. Otherwise it
     * builds form parameters from the stored session and the item's position id and runs the
     * request on a new thread. The anonymous callback forwards the response together with this
     * item, so onResponse knows which row to drop.
     */
    private void sendRequestForChangeStatusInterested(final CandidateShortlistedVO item) {

        if(NetworkUtil.isOnline(mContext)) {

            HashMap<String, String> params = new HashMap<>();
            // Missing preferences fall back to empty strings, which are sent unchanged.
            String userId = SharedPreferenceUtil.getString("userId", "");
            String sessionId = SharedPreferenceUtil.getString("sessionId", "");
            params.put("user_id",userId);
            params.put("sessionId",sessionId);
            params.put("user_response_status", "1");
            params.put("position_id", item.getPosition_id());

            HttpRequest request = new HttpRequest(mContext.getString(R.string.base_url) + "set_response_for_position", params, SET_INTERESTED, new HttpCallback() {
                @Override
                public void onResponse(String response, int requestType) {
                    ShortlistNotInterestedAdapter.this.onResponse(response, requestType, item);
                }
            });
            new Thread(request).start();

        }

    }

    @Override
    public int getItemCount() {
        return listShortlistedCandidates.size();
    }

    /**
     * Interface entry point without an item. It forwards null, so a successful response through
     * here shows the dialog, but ArrayList.remove(null) drops nothing unless the list holds a null
     * entry.
     */
    @Override
    public void onResponse(String response, int requestType) {
        onResponse(response, requestType, null);
    }

    /**
     * Requires the shared static HttpRequest.statusCode not to be 500, a non-null body and the
     * SET_INTERESTED type. The JSON is parsed before posting, so malformed JSON is caught below
     * and neither removes the row nor shows a dialog.
     */
    private void onResponse(String response, int requestType, final CandidateShortlistedVO removedItem) {

        if(HttpRequest.statusCode!=500 && response!=null && (requestType == SET_INTERESTED)) {

            Log.e("Set not interested response", response);

            try {
                final JSONObject jsonObject = new JSONObject(response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // remove(Object) drops the first element equal to the item by equals(). If
                        // that element is already gone, for example after a second response for
                        // the same row, the list is left unchanged.
                        listShortlistedCandidates.remove(removedItem);
                        // A full refresh rather than notifyItemRemoved, so the remaining rows are
                        // rebound and their captured positions match their new indexes.
                        notifyDataSetChanged();
                        try {
                            // A missing "message" key throws JSONException here, after the row is
                            // already removed, so only the dialog is skipped.
                            showDialogAlertPositiveButton(mContext.getString(R.string.nicely_done),jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    /**
     * Looks up the row's views once and applies the adapter's static typefaces. Binding then only
     * sets text, images and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView imgViewCompanyLogo;
        private TextView txtViewCompanyName,txtViewJobTitle;
        private ImageView imgViewCheckCross;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
            imgViewCompanyLogo = (ImageView) itemView.findViewById(R.id.imgViewCompanyLogo);
            txtViewCompanyName = (TextView) itemView.findViewById(R.id.txtViewCompanyName);
            txtViewJobTitle = (TextView) itemView.findViewById(R.id.txtViewJobTitle);
            imgViewCheckCross = (ImageView) itemView.findViewById(R.id.imgViewCheckCross);

            txtViewCompanyName.setTypeface(typeface);
            txtViewJobTitle.setTypeface(typefaceLight);

        }
    }

    /**
     * The dialog cannot be closed with back or by an outside touch; only the OK button dismisses
     * it.
     */
    private void showDialogAlertPositiveButton(String title,String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
