/*
 * Lists positions the candidate marked as interested, each with a company logo, company name and
 * position name. The candidate can withdraw interest or open the company detail. Tapping the cross
 * calls sendRequestForChangeStatusNotInterested, which posts to the server on a new thread. The
 * reply returns through onResponse, which posts removal of the matching row and a message dialog
 * through handler. Tapping the row replaces the container with ViewCompanyDetailFragment, and the
 * constructor loads the two static fonts that each ViewHolder's constructor applies.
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

public class ShortlistInterestedAdapter extends RecyclerView.Adapter<ShortlistInterestedAdapter.ViewHolder> implements HttpCallback{

    /**
     * Posts to the looper of the constructing thread, so list changes and dialogs from replies run
     * there.
     */
    private Handler handler = new Handler();
    private ArrayList<CandidateShortlistedVO> listShortlistedCandidates;
    private Context mContext;
    private static final int SET_NOT_INTERESTED = 2005;

    /**
     * Static, so constructing any adapter replaces the fonts used by holders of every instance.
     */
    public static Typeface typeface, typefaceLight;

    public ShortlistInterestedAdapter(ArrayList<CandidateShortlistedVO> listShortlistedCandidates, Context mContext)  {
        this.listShortlistedCandidates = listShortlistedCandidates;
        this.mContext = mContext;
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue));
        typefaceLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue_light));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_interested_adapter,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CandidateShortlistedVO candidateShortlistedVO = listShortlistedCandidates.get(position);

        try {
            String imagePath = candidateShortlistedVO.getEmployer_photo();
            // An empty string or the literal text null counts as no photo and shows the default
            // picture. A null path throws here, and the catch below only logs it, so the rest of
            // this row is not bound.
            if (!imagePath.equals("") && !imagePath.equals("null")) {
                // Resized to the placeholder's intrinsic width and the default picture's intrinsic
                // height, then rounded by RoundImageWithoutBorder.
                Picasso.with(mContext)
                        .load(imagePath).transform(new RoundImageWithoutBorder(0, mContext.getResources().getDrawable(R.mipmap.menu_slidebar_dp), 0, false))
                        .placeholder(R.mipmap.sidebar_upload_logo)
                        .resize(mContext.getResources().getDrawable(R.mipmap.sidebar_upload_logo).getIntrinsicWidth(),
                                mContext.getResources().getDrawable(R.mipmap.menu_slidebar_dp).getIntrinsicHeight())
                        .into(holder.imgViewCompanyLogo);
            } else {
                holder.imgViewCompanyLogo.setImageResource(R.mipmap.menu_slidebar_dp);
            }

            holder.txtViewCompanyName.setText(candidateShortlistedVO.getCompany_name());
            holder.txtViewJobTitle.setText(candidateShortlistedVO.getPosition_name());

            holder.imgViewCheckCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only the position id; the reply finds the row by this id, not by
                    // adapter position.
                    sendRequestForChangeStatusNotInterested(candidateShortlistedVO.getPosition_id());
                }
            });

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires mContext to be a FragmentActivity. The cast runs at click time,
                    // outside the try above, so any other context type throws here.
                    FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    // index is the position at bind time, and which names the interested list, for
                    // the detail screen to read.
                    bundle.putBoolean("isFromShortlistManagement", true);
                    bundle.putString("which", "interested");
                    bundle.putInt("index", position);
                    bundle.putString("matchId",candidateShortlistedVO.getUser_matches_id() );
                    ViewCompanyDetailFragment detailFragment = new ViewCompanyDetailFragment();
                    detailFragment.setArguments(bundle);
                    // Not added to the back stack in this transaction.
                    transaction.replace(R.id.container, detailFragment);
                    transaction.commit();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listShortlistedCandidates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView imgViewCompanyLogo, imgViewCheckCross;
        private TextView txtViewCompanyName, txtViewJobTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
            imgViewCompanyLogo = (ImageView) itemView.findViewById(R.id.imgViewCompanyLogo);
            txtViewCompanyName = (TextView) itemView.findViewById(R.id.txtViewCompanyName);
            txtViewJobTitle = (TextView) itemView.findViewById(R.id.txtViewJobTitle);
            imgViewCheckCross = (ImageView) itemView.findViewById(R.id.imgViewCheckCross);

            // Reads the static fonts, so an adapter must have been constructed first.
            txtViewCompanyName.setTypeface(typeface);
            txtViewJobTitle.setTypeface(typefaceLight);
        }
    }

    private void sendRequestForChangeStatusNotInterested(final String positionId) {

        // When offline, a tap sends nothing and gives no feedback.
        if (NetworkUtil.isOnline(mContext)) {

            HashMap<String, String> postData = new HashMap<>();
            postData.put("user_id", SharedPreferenceUtil.getString("userId", ""));
            postData.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
            // Sends response status 2 for this position, along with the stored user and session
            // ids, which are empty strings when absent.
            postData.put("user_response_status", "2");
            postData.put("position_id", positionId);

            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_response_for_position", postData, SET_NOT_INTERESTED, new HttpCallback() {
                @Override
                public void onResponse(String response, int responseId) {
                    // Carries positionId into the reply so the matching row can be removed.
                    ShortlistInterestedAdapter.this.onResponse(response, responseId, positionId);
                }
            });
            new Thread(httpRequest).start();
        }
    }

    @Override
    public void onResponse(String response, int responseId) {
        // Passes null, so the loop below removes nothing, but the list still refreshes and the
        // message still shows.
        onResponse(response, responseId, null);
    }

    private void onResponse(String response, int responseId, final String positionId) {
        // A 500 in the shared static statusCode, or a null body, ends handling here with no
        // dialog.
        if (HttpRequest.statusCode != 500 && response != null) {
            if (responseId == SET_NOT_INTERESTED) {

                Log.e("Set not interested response", response);

                try {
                    // If the body is not JSON, the catch below logs it and nothing is posted.
                    final JSONObject jsonObject = new JSONObject(response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes only the first entry whose position id matches: with ids [A,
                            // B, C] and positionId B, index 1 is removed and [A, C] remains. The
                            // status field is not read, so any parseable reply removes the row.
                            for (int i = 0; positionId != null && i < listShortlistedCandidates.size(); i++) {
                                if (positionId.equals(listShortlistedCandidates.get(i).getPosition_id())) {
                                    listShortlistedCandidates.remove(i);
                                    break;
                                }
                            }
                            // A full refresh, because the removed index is not passed on.
                            notifyDataSetChanged();
                            try {
                                // If the reply has no message field, this throws after the row is
                                // already removed, and no dialog appears.
                                showDialogAlertPositiveButton(mContext.getString(R.string.app_name), jsonObject.getString("message"));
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
    }

    /**
     * Not cancelable, so only OK closes it.
     */
    private void showDialogAlertPositiveButton(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
