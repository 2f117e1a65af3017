/*
 * Stand-in for the retired GCM client (com.google.android.gms.gcm.GoogleCloudMessaging), which no
 * reachable registry serves. Only reading a received message's type: GCM put it in the
 * "message_type" extra and left it out for plain messages. deliver() is the host's part (Google
 * Play services on a device): it hands a message's data to the app as GCM did.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** The host's part: broadcasts a received message's data to the app, as the RECEIVE intent. */
    public static void deliver(Context context, Bundle data) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).setPackage(context.getPackageName()).putExtras(data));
    }
}
