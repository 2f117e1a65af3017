/*
 * Sets up process-wide services when the application starts: the preference store, the Facebook
 * SDK and the Places client.
 */
package com.rallatro.hiya.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.google.android.libraries.places.api.Places;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

public class HiyaApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Done before the SDK setup so that anything else in the app that reads or writes
        // preferences through SharedPreferenceUtil finds the store ready.
        SharedPreferenceUtil.init(this);


        FacebookSdk.sdkInitialize(getApplicationContext());

        // The guard keeps Places from being set up a second time in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
    }


}
