/*
 * Binds a list of shortlisted-candidate records into RecyclerView rows and turns the row icons
 * into server actions. Tapping the check/cross icon sends a profile_status change through
 * HttpRequest on a new thread, sometimes after a confirmation dialog. The tapped index is kept in
 * itemsPosition and the dialog choice in isYesBtnClicked, and onResponse reads both when the reply
 * arrives. A successful change removes the row, or, after a Yes in the dialog, chains a
 * set_shortlisted_user_for_position request whose success publishes a PubNub push to the candidate
 * and then removes the row. The mail icon opens an email chooser or the purchase dialog, depending
 * on a stored purchase flag.
 */
package com.rallatro.hiya.employer.shortlistedcandidate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.squareup.picasso.Picasso;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortListedCandidateAdapter extends RecyclerView.Adapter<ShortListedCandidateAdapter.DataObjectHolder> implements HttpCallback {
    private final String TAG = "ShortListedCandAdapter";
    /**
     * Holds the same object as mContext; this copy is the one cast to Activity to set and clear
     * window touch flags.
     */
    private Context context = null;
    /**
     * Static, so every adapter construction overwrites it and DataObjectHolder reads whatever the
     * latest adapter loaded.
     */
    public static Typeface typeface;
    public static Typeface typefaceLight;
    private Handler handler;
    private Context mContext;
    private ProgressDialog pd = null;
    private BaseActivity baseActivity;
    /**
     * Index of the row whose action is in flight, -1 until the first icon tap; only one pending
     * action is tracked, so a second tap before the reply overwrites it.
     */
    private int itemsPosition = -1;
    private ArrayList<ShortListedCandidateVO> items;
    /**
     * True only after Yes in the type-2 dialog; decides whether a successful code-7 reply removes
     * the row or chains the set-position request.
     */
    private boolean isYesBtnClicked = false;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * ctx must be a BaseActivity, since the cast throws ClassCastException otherwise; positionFlag
     * is not read.
     */
    public ShortListedCandidateAdapter(Context ctx, ArrayList<ShortListedCandidateVO> list, int positionFlag) {
        this.mContext = ctx;
        this.items = list;
        context = ctx;
        baseActivity = (BaseActivity) ctx;
        // Bound to the Looper of the constructing thread, normally the main thread, so onResponse
        // can post view and list changes back to it.
        handler = new Handler();
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue));
        typefaceLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue_light));
    }

    /**
     * Caches the row's views once per inflated row and routes whole-row taps back to the owning
     * adapter.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ShortListedCandidateAdapter mAdapter;

        TextView txtViewCandidateName, txtViewStatus, txtViewCandidateJobTiltle, txtViewStatusLabel;
        ImageView imgViewCandidate, imgViewCheckCross, imgViewEmail;

        public DataObjectHolder(View itemView, ShortListedCandidateAdapter adp) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAdapter = adp;


            txtViewCandidateName = (TextView) itemView.findViewById(R.id.txtViewCandidateName);
            txtViewCandidateJobTiltle = (TextView) itemView.findViewById(R.id.txtViewCandidateJobTiltle);
            txtViewStatusLabel = (TextView) itemView.findViewById(R.id.txtViewStatusLabel);
            txtViewStatus = (TextView) itemView.findViewById(R.id.txtViewStatus);
            imgViewCandidate = (ImageView) itemView.findViewById(R.id.imgViewCandidate);
            imgViewCheckCross = (ImageView) itemView.findViewById(R.id.imgViewCheckCross);
            imgViewEmail = (ImageView) itemView.findViewById(R.id.imgViewEmail);

            // The fonts come from the adapter's static fields, which the adapter constructor fills
            // before onCreateViewHolder can create any holder.
            txtViewCandidateName.setTypeface(typeface);
            txtViewStatus.setTypeface(typeface);
            txtViewCandidateJobTiltle.setTypeface(typefaceLight);
            txtViewStatusLabel.setTypeface(typeface);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(DataObjectHolder.this);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emp_shortlisted_candidates_items_layout, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view, this);
        return dataObjectHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Passes null as the AdapterView because a RecyclerView has none; getAdapterPosition can be
     * NO_POSITION (-1) while a layout change is pending.
     */
    private void onItemHolderClick(ShortListedCandidateAdapter.DataObjectHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Shows the first name plus the upper-cased last-name initial, e.g. "Anna" and "smith"
        // give "Anna S."; an empty last name makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        holder.txtViewCandidateName.setText(items.get(position).getCandidateFName() + " " + Character.toUpperCase(items.get(position).getCandidateLName().charAt(0))+ ".");
        holder.txtViewCandidateJobTiltle.setText(items.get(position).getJobTitle());
        // Profile status "1" marks a shortlisted row, which shows the status views and a cancel
        // icon; "2" shows the add icon, and any other value leaves the recycled row's previous
        // icon in place.
        if (items.get(position).getProfileStatus().equalsIgnoreCase("1")) {
            holder.txtViewStatusLabel.setVisibility(View.VISIBLE);
            holder.txtViewStatus.setVisibility(View.VISIBLE);
            holder.imgViewCheckCross.setImageResource(R.mipmap.shortlist_cancel_icon);
        } else if (items.get(position).getProfileStatus().equalsIgnoreCase("2")) {
            holder.imgViewCheckCross.setImageResource(R.mipmap.shortlist_add_icon);
        }

        // Response status "0" shows a dash, "1" interested, "2" not interested, "3" pending; only
        // "1" makes the mail icon visible.
        if (items.get(position).getResponseStatus().equalsIgnoreCase("0")) {
            holder.txtViewStatus.setText("-");
            holder.imgViewEmail.setVisibility(View.GONE);
            holder.txtViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
        } else if (items.get(position).getResponseStatus().equalsIgnoreCase("1")) {
            holder.txtViewStatus.setText(mContext.getString(R.string.interested1));
            holder.imgViewEmail.setVisibility(View.VISIBLE);
            holder.txtViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_limeGreen2));
            // Read on every bind, so a purchase turns the grey mail icon into the active one at
            // the next rebind.
            if (!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false)) {
                holder.imgViewEmail.setImageResource(R.mipmap.grey_mail_icon);
            } else {
                holder.imgViewEmail.setImageResource(R.mipmap.mail_icon);
            }
        } else if (items.get(position).getResponseStatus().equalsIgnoreCase("2")) {
            holder.txtViewStatus.setText(mContext.getString(R.string.not_interested1));
            holder.imgViewEmail.setVisibility(View.GONE);
            holder.txtViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed2));
        } else if (items.get(position).getResponseStatus().equalsIgnoreCase("3")) {
            holder.txtViewStatus.setText(mContext.getString(R.string.res_pendind));
            holder.imgViewEmail.setVisibility(View.GONE);
            holder.txtViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_salmon2));
        }
        // Loads the photo only when the show flag is "1" and the URL is non-empty; Picasso resizes
        // it to the default avatar's intrinsic size and rounds it, while the else branch also
        // clears any photo left from a recycled row.
        if (items.get(position).getShowProfilePic().equalsIgnoreCase("1") && !items.get(position).getCandidatePhotoUrl().equalsIgnoreCase("")) {
            Picasso
                    .with(mContext)
                    .load(items.get(position).getCandidatePhotoUrl())
                    .transform(new RoundImageWithoutBorder(0, ContextCompat.getDrawable(mContext, R.mipmap.menu_slidebar_dp), 0, false))
                    .placeholder(R.mipmap.menu_slidebar_dp)
                    .resize(ContextCompat.getDrawable(mContext, R.mipmap.menu_slidebar_dp).getIntrinsicWidth(), ContextCompat.getDrawable(mContext, R.mipmap.menu_slidebar_dp).getIntrinsicHeight())
                    .into(holder.imgViewCandidate);
        } else {
            holder.imgViewCandidate.setImageResource(R.mipmap.menu_slidebar_dp);
        }

        // Shortlisted with response "3" only shows a notice; shortlisted otherwise sends status
        // "2"; not shortlisted sends status "1", first asking through the type-2 dialog when the
        // "candidates" flag is set and the candidate has not answered yes or no.
        holder.imgViewCheckCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured at bind time; the full rebind in removeItem keeps
                // it in step with the list.
                if (items.size() > 0) {
                    if (items.get(position).getProfileStatus().equalsIgnoreCase("1")) {
                        if (items.get(position).getResponseStatus().equalsIgnoreCase("3")) {
                            showAlertDialog(mContext.getString(R.string.to_be_fair), 1);

                        } else {
                            // Stored before sending so onResponse knows which row the reply
                            // belongs to.
                            itemsPosition = position;
                            sendRequestForChangeProfileStatus("2", items.get(position).getPositionId(), items.get(position).getUserID());
                        }
                    } else {
                        itemsPosition = position;
                        // Reset so an earlier Yes cannot make this request chain the set-position
                        // call.
                        isYesBtnClicked = false;
                        if (SharedPreferenceUtil.getBoolean("candidates", false)) {
                            if (!(items.get(position).getResponseStatus().equalsIgnoreCase("1")) && !(items.get(position).getResponseStatus().equalsIgnoreCase("2"))) {
                                showAlertDialog(mContext.getString(R.string.request_sent2), 2);
                            } else {
                                sendRequestForChangeProfileStatus("1", items.get(position).getPositionId(), items.get(position).getUserID());
                            }
                        } else {
                            sendRequestForChangeProfileStatus("1", items.get(position).getPositionId(), items.get(position).getUserID());
                        }
                    }
                }

            }
        });

        holder.imgViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                {
                    baseActivity.showPurchaseDialog(0);
                }else {
                    sendEmailToCandidate(items.get(position).getCandidateEmailId());
                }
            }
        });
    }


    /**
     * ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email;
     * EXTRA_EMAIL takes a String array of recipients.
     */
    private void sendEmailToCandidate(String emailTo) {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        i.putExtra(Intent.EXTRA_TEXT, "");
        i.setType("message/rfc822");
        mContext.startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    /**
     * Type 1 is a one-button notice that only dismisses. Type 2 labels its positive button No and
     * its negative button Yes; both send status "1", but only Yes sets isYesBtnClicked, and Yes
     * without a purchase opens the purchase dialog and sends nothing. The dialog cannot be
     * cancelled, so the user must pick a button.
     */
    private void showAlertDialog(String message, final int type) {
        String okBtuText = "";
        if (type == 1) {
            okBtuText = mContext.getString(R.string.ok);
        } else {
            okBtuText = mContext.getString(R.string.no);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message).setTitle(mContext.getString(R.string.alert_hiya))
                .setCancelable(false)
                .setPositiveButton(okBtuText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (type == 2) {
                            isYesBtnClicked = false;
                            // Works on itemsPosition, which the icon tap set before this dialog
                            // was shown.
                            sendRequestForChangeProfileStatus("1", items.get(itemsPosition).getPositionId(), items.get(itemsPosition).getUserID());
                        }
                    }
                });
        if (type == 2) {
            builder.setNegativeButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Set before the request goes out so the code-7 reply chains
                    // set_shortlisted_user_for_position.
                    isYesBtnClicked = true;
                    if(!SharedPreferenceUtil.getBoolean(Constants.IS_PURCHESHED_ITEM, false))
                    {
                        baseActivity.showPurchaseDialog(0);
                    }else {
                        sendRequestForChangeProfileStatus("1", items.get(itemsPosition).getPositionId(), items.get(itemsPosition).getUserID());
                    }
                }
            });

        }
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sends request code 7. Status "1" shows the progress bar of UnShortListedFragment, any other
     * that of ShortListedFragment. When offline nothing is sent, shown or reported.
     */
    private void sendRequestForChangeProfileStatus(String profileStatus, String positionID, String userID) {

        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            if (profileStatus.equalsIgnoreCase("1")) {
                UnShortListedFragment.showProgressBar();
            } else {
                ShortListedFragment.showProgressBar();
            }
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Logs the employer id with a "g" prefix before it is sent.
            Log.e("emp_id", "g" + SharedPreferenceUtil.getString("empID", ""));
            map.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            map.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            map.put("position_id", positionID);
            map.put("user_id", userID);
            map.put("profile_status", profileStatus);
            // The code 7 passed here is how onResponse tells this reply from the set-position one.
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_user_position_matches", map, 7, ShortListedCandidateAdapter.this);
            new Thread(httpRequest).start();
        }

    }

    /**
     * Sends request code 19 without a progress bar or touch block; only the successful code-7 path
     * with isYesBtnClicked set calls it.
     */
    private void sendRequestForSetPosition(String positionID, String userID) {

        if (NetworkUtil.isOnline(mContext)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("employer_id", SharedPreferenceUtil.getString("empID", ""));
            map.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
            map.put("position_id", positionID);
            map.put("user_id", userID);
            HttpRequest httpRequest = new HttpRequest(mContext.getString(R.string.base_url) + "set_shortlisted_user_for_position", map, 19, ShortListedCandidateAdapter.this);
            new Thread(httpRequest).start();
        }

    }

    @Override
    public void onResponse(final String response, int requestCode) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ShortListedFragment.stopProgressBar();
                UnShortListedFragment.stopProgressBar();
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        if (HttpRequest.statusCode != 500) {
            if (response != null) {
                if (requestCode == 7) {
                    Log.e("Change profile status", response);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // status 1 means success; itemsPosition -1 means no icon tap ever
                                // set a row.
                                if (jsonObject.getInt("status") == 1) {
                                    if (itemsPosition != -1) {
                                        // The stored item still holds its old profile status, so
                                        // "1" means a shortlisted row was just unshortlisted and
                                        // leaves this list. Otherwise the row was just
                                        // shortlisted: it is removed, unless Yes was chosen, in
                                        // which case the code-19 reply removes it.
                                        if (items.get(itemsPosition).getProfileStatus().equalsIgnoreCase("1")) {
                                            removeItem(itemsPosition);
                                        } else {
                                            if (isYesBtnClicked) {
                                                sendRequestForSetPosition(items.get(itemsPosition).getPositionId(), items.get(itemsPosition).getUserID());
                                            } else {
                                                removeItem(itemsPosition);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (requestCode == 19) {
                    // Arrives only after a successful code-7 reply with isYesBtnClicked set.
                    Log.e("Set Position Matches:", response);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // Must run before removeItem, because it reads
                                    // items.get(itemsPosition) for the channel name and after
                                    // removal that index points at another row or past the end.
                                    sendNotification();
                                    if (itemsPosition != -1) {
                                        removeItem(itemsPosition);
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

                    }
                });
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Does nothing on a null or empty list; notifyDataSetChanged rebinds every row, which
     * refreshes the positions captured in the click listeners.
     */
    private void removeItem(int itemPosition) {
        if (items != null && items.size() > 0) {
            items.remove(itemPosition);
            notifyDataSetChanged();
        }
    }


    /**
     * Builds a new PubNub client for each call and publishes to channel "user_" plus the
     * candidate's user ID, e.g. "user_42" for ID 42; the message carries a pn_gcm section and a
     * pn_apns section.
     */
    public void sendNotification() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
        pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
        // setSecure(false) makes the client connect without TLS.
        pnConfiguration.setSecure(false);
        final PubNub mPubNub = new PubNub(pnConfiguration);

        String channelName = "user_" + items.get(itemsPosition).getUserID();
        JsonObject message = new JsonObject();

        JsonObject data = new JsonObject();
        JsonObject gcmMsg = new JsonObject();
        JsonObject apnsMsg = new JsonObject();
        data.addProperty("alert", "You have been shortlisted for a job position.");
        data.addProperty("badge", "1");
        data.addProperty("sound", "bingbong.aiff");

        // The same data object goes under both pn_gcm.data and pn_apns.aps, so both payloads carry
        // the same alert, badge and sound.
        gcmMsg.add("data", data);

        message.add("pn_gcm", gcmMsg);
        apnsMsg.add("aps", data);

        message.add("pn_apns", apnsMsg);

        mPubNub.publish().channel(channelName).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                // Publish runs asynchronously, so this callback fires later on a thread the client
                // supplies; the outcome is only logged.
                LogUtil.showError(TAG, "Status: " + status);
                LogUtil.showError(TAG, "Result: " + result);
                // The client's threads and connections end with this one publish.
                mPubNub.forceDestroy();
            }
        });
    }

}
