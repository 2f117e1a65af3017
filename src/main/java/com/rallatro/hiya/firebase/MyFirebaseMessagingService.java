/*
 * Saves refreshed messaging tokens and turns some incoming messages into notifications. onNewToken
 * stores the token under PREF_FCM_TOKEN, where PubNubUtil reads it as the device id. For each
 * message, onMessageReceived calls sendNotification first and only then logs the payload. A
 * notification is posted only when the alert text matches one of two fixed texts, ignoring case,
 * and the matching empnotify or cannotify flag is set.
 */
package com.rallatro.hiya.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallatro.hiya.BaseActivity;
import com.rallatro.hiya.R;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferenceUtil.putValue("PREF_FCM_TOKEN", token);
        LogUtil.showError(TAG, "New FCM token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            LogUtil.showError(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            LogUtil.showError(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // alert is null when the data payload has no alert key; equalsIgnoreCase(null) is false,
        // so nothing is posted in that case.
        String alert = remoteMessage.getData().get("alert");
        Intent intent = new Intent(getApplicationContext(), BaseActivity.class);

        // empnotify is checked first, so with both flags set the code is 6, not 5; with neither
        // flag set, no code extra is added.
        if (SharedPreferenceUtil.getBoolean("empnotify", false)) {
            intent.putExtra("code", 6);
        } else if (SharedPreferenceUtil.getBoolean("cannotify", false)) {
            intent.putExtra("code", 5);
        }


        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, and
        // startActivity below does this directly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 101 is fixed, so the matching PendingIntent is reused; FLAG_UPDATE_CURRENT
        // gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; below that, the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.channel_id))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(getString(R.string.alert_hiya))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.notification_icon))
                .setContentText(alert)
                .setContentIntent(pendingIntent);
        // The sound comes from the app's raw resource through an android.resource URI; from
        // Android O the channel's settings decide the sound instead.
        notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // While the matching profile screen is visible, open it directly instead of leaving the notification
        if (SharedPreferenceUtil.getBoolean("empnotify", false) && "A new candidate has been matched to your position search".equalsIgnoreCase(alert)) {
            // The fixed id 1 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(1, notificationBuilder.build());
            if (CompanyProfileFragment.isFragmentVisible) {
                notificationManager.cancel(1);
                startActivity(intent);
            }
        } else if (SharedPreferenceUtil.getBoolean("cannotify", false) && "You have been shortlisted for a job position.".equalsIgnoreCase(alert)) {
            notificationManager.notify(1, notificationBuilder.build());
            if (CandidateProfileFragment.isFragmentVisible) {
                notificationManager.cancel(1);
                startActivity(intent);
            }
        }

    }

}
