/*
 * Stand-in for the Play Store's purchase screen, started through the BUY_INTENT of
 * InAppBillingStandInService. It buys nothing: it finishes at once as a user who cancels, with
 * RESULT_CANCELED and RESPONSE_CODE 1 (BILLING_RESPONSE_RESULT_USER_CANCELED).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InAppBillingStandInBuyActivity extends Activity {

    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
        finish();
    }
}
