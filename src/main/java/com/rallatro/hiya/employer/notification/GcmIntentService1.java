/*
 * Turns an incoming cloud message into a local notification for the employer or candidate side of
 * the app. onHandleIntent keeps only non-empty intents of the plain message type and passes their
 * extras to sendNotification. That method pulls an alert string from the extras, builds a
 * notification that opens BaseActivity, and reads the "empnotify" and "cannotify" preference flags
 * twice: once to pick the intent's "code" extra and once to decide whether to show anything. If
 * the matching profile screen is on view, the notification is removed again and the activity is
 * started directly.
 */
package com.rallatro.hiya.employer.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GcmIntentService1 extends IntentService {

    public GcmIntentService1() {
        // The string passed to IntentService names its worker thread; onHandleIntent runs there,
        // one intent at a time.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Only the message type reaches sendNotification; other types reported by getMessageType
        // are dropped.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
            }
        }
    }

    private void sendNotification(Bundle msg) {
        Log.e("Recieved Notification", msg.toString());

            String strAlert="";
            // With no "pn_gcm" key, the alert is a top-level "alert" extra; the loop stops at it
            // and leaves strAlert empty if it is absent.
            if(!msg.containsKey("pn_gcm")) {
                Iterator<String> iter = msg.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        if(key.equals("alert")){
                            strAlert=msg.getString(key);
                            Log.e("message in loop", strAlert);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With "pn_gcm", the value is a JSON string and the alert sits at data.alert; on a
                // parse error strAlert stays empty.
                try {
                    JSONObject jsonObject=new JSONObject(msg.getString("pn_gcm"));
                    Log.e("Json String", jsonObject.toString());
                    JSONObject jsonData=jsonObject.getJSONObject("data");
                    strAlert=jsonData.getString("alert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra("message",strAlert);

        // "empnotify" is tested first, so with both flags set the code is 6; with neither, no
        // "code" extra is added.
        if(SharedPreferenceUtil.getBoolean("empnotify", false)) {
            intent.putExtra("code", 6);
        } else if(SharedPreferenceUtil.getBoolean("cannotify", false)) {
            intent.putExtra("code", 5);
        }
        // The activity is started from a service context, not an activity, which needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so the
        // tap carries this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(getString(R.string.alert_hiya))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.notification_icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(strAlert)).setAutoCancel(true)
                .setContentText(strAlert);

        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();

        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
        // A notification is shown only when the role flag is set and the alert equals one fixed
        // sentence, ignoring case; any other alert is built and then discarded. Id 1 makes each
        // new one replace the last.
        if(SharedPreferenceUtil.getBoolean("empnotify", false)
                && strAlert.equalsIgnoreCase("A new candidate has been matched to your position search")) {
                mNotificationManager.notify(1, notification);
               // While the profile screen is visible, the posted notification is withdrawn at once
               // and the same intent is launched straight away.
               if(CompanyProfileFragment.isFragmentVisible) {
                   mNotificationManager.cancel(1);
                   startActivity(intent);
               }
        }
        else if(SharedPreferenceUtil.getBoolean("cannotify", false)
                && strAlert.equalsIgnoreCase("You have been shortlisted for a job position.")) {
                mNotificationManager.notify(1, notification);
               if(CandidateProfileFragment.isFragmentVisible){
                   mNotificationManager.cancel(1);
                   startActivity(intent);
               }
        }
    }
}
