/*
 * Forwards each received broadcast to GcmIntentService1 by retargeting the same intent, so the
 * service gets its action and extras unchanged.
 */
package com.rallatro.hiya.employer.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a GCM message (com.google.android.c2dm.intent.RECEIVE) and starts GcmIntentService1
 * with it.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService1.class)));
    }
}
