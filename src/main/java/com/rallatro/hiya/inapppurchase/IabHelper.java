/*
 * Connects to the Play Store billing service and answers two questions about subscriptions:
 * whether they are supported, and which ones the user owns. startSetup must bind first, because
 * queryInventoryAsync reads the service field that onServiceConnected fills; without it, the query
 * reports billing as unavailable. Setup answers arrive on the main thread through the
 * ServiceConnection, and inventory answers are posted there through mainHandler. dispose sets a
 * flag that stops results arriving afterwards from reaching listeners.
 */
package com.rallatro.hiya.inapppurchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Helper over the Play Store's in-app billing service (API 3) for the app's subscriptions: it binds
 * the service, checks that subscriptions are supported, and lists the owned subscriptions whose
 * signature verifies against the app's public key.
 */
public class IabHelper {

    /**
     * Zero and three come from the billing service; the negative codes are produced by this
     * helper, and getResponseDesc names them separately.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The application context, so binding does not tie the helper to an activity that may be
     * destroyed.
     */
    private Context context;
    private final String base64PublicKey;
    private boolean debugLog = false;
    /**
     * Set once by dispose and never cleared; afterwards onServiceConnected and posted inventory
     * results do nothing.
     */
    private boolean disposed = false;
    private boolean bound = false;
    /**
     * Null until onServiceConnected, and null again after a disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Posts inventory results to the main thread, whichever thread ran the query.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** base64PublicKey is the app's RSA public key from the Play Console; purchases are checked against it. */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the billing service and reports, on the main thread, whether subscriptions can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Android calls these on the main thread, so setup results reach the listener there.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that completes after dispose reports nothing.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Only the subscription item type is checked; any non-zero answer is passed on
                    // as the setup result with its own code.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    logDebug("Subscriptions are supported.");
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on newer
        // Android versions.
        serviceIntent.setPackage("com.android.vending");
        bound = context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        // On a failed bind the listener is called at once, on the thread that called startSetup,
        // not later on the main thread.
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned subscriptions off the main thread and reports them on the main thread. Only
     * purchases whose signature verifies are put in the inventory.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                final IabResult result = queryPurchases(inventory);
                // On any failure the listener gets null instead of a partly filled inventory.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // disposed is checked on the main thread at delivery time, so a dispose
                        // between query and delivery drops the result.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(result, finalInventory);
                        }
                    }
                });
            }
        }).start();
    }

    /** Unbinds the billing service; no listener is called after this. */
    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        // unbindService is called only after a successful bind, because unbinding a connection
        // that was never bound throws.
        if (bound && serviceConn != null) {
            context.unbindService(serviceConn);
        }
        bound = false;
        serviceConn = null;
        service = null;
    }

    /** A readable text for a billing response code, e.g. "7:Item Already Owned". */
    public static String getResponseDesc(int code) {
        // The index equals the code for 0 to 8, so code 7 gives "7:Item Already Owned", while 9 or
        // -5 fall through to the Unknown branch.
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code == IABHELPER_REMOTE_EXCEPTION) {
            return "-1001:Remote exception during initialization";
        } else if (code == IABHELPER_BAD_RESPONSE) {
            return "-1002:Bad response received";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    /** Fills inventory with the verified owned subscriptions and returns the query's result. */
    private IabResult queryPurchases(Inventory inventory) {
        // Read once into a local so that a disconnect or dispose that nulls the field mid-query
        // cannot cause a null dereference in the calls below.
        IInAppBillingService billingService = service;
        if (billingService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not connected.");
        }
        try {
            Bundle ownedItems = billingService.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            // The two lists are parallel: entry i of the signatures belongs to entry i of the
            // purchase data.
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE,
                        "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                // A missing signature becomes null, which verifyPurchase rejects, so that one
                // purchase is skipped instead of the whole query failing.
                String signature = i < signatureList.size() ? signatureList.get(i) : null;
                if (verifyPurchase(purchaseData, signature)) {
                    // A purchase that verifies but does not parse as JSON ends the query with
                    // IABHELPER_BAD_RESPONSE and no inventory.
                    inventory.addPurchase(new Purchase(purchaseData));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED; the purchase is ignored.");
                }
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** True only when signature is a valid SHA1withRSA signature of signedData by the app's key. */
    private boolean verifyPurchase(String signedData, String signature) {
        if (signedData == null || signature == null) {
            return false;
        }
        try {
            // The key is decoded and rebuilt for each purchase checked.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
