/*
 * Stand-in for the Play Store's in-app billing service (billing API 3), which this build has no
 * access to. It answers as the store does for a user who has bought nothing and does not buy:
 * billing is supported, there are no purchases, and the buy screen (InAppBillingStandInBuyActivity)
 * is cancelled. Nothing in it can answer paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingStandInService extends Service {

    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final IBinder binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            Intent intent = new Intent(InAppBillingStandInService.this, InAppBillingStandInBuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandInService.this, 0, intent, flags));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
