/*
 * Adds or removes this device's push registration on a set of PubNub channels. One pair of methods
 * works on the id stored under userId, and the other on the id stored under empID. Each call
 * builds a new PubNub client with the same keys and TLS on, uses the FCM token saved by
 * MyFirebaseMessagingService as the device id, and sends the request asynchronously with push type
 * GCM. The callbacks only log success or the error data. An unregister call rebuilds the channel
 * names from the stored id, so it removes the same channels only if that id is unchanged since the
 * matching register call.
 */
package com.rallatro.hiya.firebase;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.LogUtil;

import java.util.Arrays;

/**
 * Handles pubNub channel (Push notification channel)
 */


public class PubNubUtil {

    /**
     * Every method uses these same keys, so registrations and removals act on the same keyset.
     */
    private static final String SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    private static final String PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";

    private final String TAG= "PubNubUtil";

    public void registerEmployeeChannels() {

        // This is the token that MyFirebaseMessagingService.onNewToken stored.
        String device_Id = SharedPreferenceUtil.getString("PREF_FCM_TOKEN","");
        String userID=SharedPreferenceUtil.getString("userId","");
        // For example, userId 42 gives the channel user_42.
        String userChannel = "user_"+userID;
        // hiya_ios is also in the company list, so it stays in both lists.
        String[] channels={"hiya_ios","hiya_candidate",userChannel};
        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(PUBLISH_KEY);
        // BODY verbosity logs request and response bodies; the unregister methods keep the default
        // level.
        pnConfiguration.setLogVerbosity(PNLogVerbosity.BODY);

        // Secure mode makes the client talk to PubNub over TLS.
        pnConfiguration.setSecure(true);
        // A new client is built on each call and is not stored in a field.
        PubNub pubNub = new PubNub(pnConfiguration);

        // async returns at once and the outcome reaches only the callback, which just logs it, so
        // the caller gets no result or error back.
        pubNub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(Arrays.asList(channels))
                .deviceId(device_Id)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        LogUtil.showError(TAG, "Result: " + result + " Status" + status);
                        // On error, only status.getErrorData() is logged and nothing is retried.
                        if (status.isError()) {
                            LogUtil.showError(TAG, "Employee error on push notification" + status.getErrorData());
                        } else {

                            LogUtil.showError(TAG, "Employee push notification added ");
                        }
                    }
                });

    }

    public void unregisterEmployeeChannels() {

        String device_Id = SharedPreferenceUtil.getString("PREF_FCM_TOKEN","");
        String userID=SharedPreferenceUtil.getString("userId","");
        // The name is rebuilt from the current userId; if that value changed since registering,
        // user_<old id> is not removed.
        String userChannel = "user_"+userID;

        String[] channels={"hiya_ios","hiya_candidate",userChannel};
        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(PUBLISH_KEY);
        pnConfiguration.setSecure(true);
        PubNub pubNub = new PubNub(pnConfiguration);

        // The order of the builder calls does not matter, because the request is sent only by
        // async.
        pubNub.removePushNotificationsFromChannels()
                .deviceId(device_Id) // using previously obtained device id
                .channels(Arrays.asList(channels))
                .pushType(PNPushType.GCM)
                .async(new PNCallback<PNPushRemoveChannelResult>() {
                    @Override
                    public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                        if (status.isError()) {
                            // This logs under the tag "BaseActivity" rather than TAG.
                            LogUtil.showError("BaseActivity", "Error on push notification" + status.getErrorData());
                        } else {
                            LogUtil.showError("BaseActivity", "Push notification removed ");
                        }

                    }
                });

    }
    public void registerCompanyChannels() {

        String device_Id = SharedPreferenceUtil.getString("PREF_FCM_TOKEN","");
        String empID=SharedPreferenceUtil.getString("empID","");
        // For example, empID 7 gives the channel emp_7.
        String companyChannel = "emp_"+empID;

        // hiya_emp takes the place of hiya_candidate from the user list.
        String[] channels={"hiya_ios","hiya_emp",companyChannel};
        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(PUBLISH_KEY);
        pnConfiguration.setLogVerbosity(PNLogVerbosity.BODY);

        pnConfiguration.setSecure(true);
        PubNub pubNub = new PubNub(pnConfiguration);

        pubNub.addPushNotificationsOnChannels()
                .pushType(PNPushType.GCM)
                .channels(Arrays.asList(channels))
                .deviceId(device_Id)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        LogUtil.showError(TAG, "Result: " + result + " Status" + status);
                        if (status.isError()) {
                            LogUtil.showError(TAG, "Company error on push notification" + status.getErrorData());
                        } else {

                            LogUtil.showError(TAG, "Company push notification added ");
                        }
                    }
                });

    }
    public void unregisterCompanyChannels() {

        String device_Id = SharedPreferenceUtil.getString("PREF_FCM_TOKEN","");
        String empID=SharedPreferenceUtil.getString("empID","");
        // As with the user pair, a changed empID leaves emp_<old id> registered.
        String companyChannel = "emp_"+empID;

        String[] channels={"hiya_ios","hiya_emp",companyChannel};
        PNConfiguration pnConfiguration = new PNConfiguration();

        pnConfiguration.setSubscribeKey(SUBSCRIBE_KEY);
        pnConfiguration.setPublishKey(PUBLISH_KEY);
        pnConfiguration.setSecure(true);
        PubNub pubNub = new PubNub(pnConfiguration);

        // Removes the same three channels that registerCompanyChannels added, for the token stored
        // now.
        pubNub.removePushNotificationsFromChannels()
                .deviceId(device_Id) // using previously obtained device id
                .channels(Arrays.asList(channels))
                .pushType(PNPushType.GCM)
                .async(new PNCallback<PNPushRemoveChannelResult>() {
                    @Override
                    public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                        if (status.isError()) {
                            // The failure is only logged, and the callers are not told about it.
                            LogUtil.showError("BaseActivity", "Error on push notification" + status.getErrorData());
                        } else {
                            LogUtil.showError("BaseActivity", "Push notification removed ");
                        }

                    }
                });

    }
}
