package com.rallatro.hiya.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/** One owned item, read from the purchase data JSON the billing service returns. */
public class Purchase {

    private final String sku;
    private final int purchaseState;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.optString("productId");
        purchaseState = json.optInt("purchaseState");
    }

    String getSku() {
        return sku;
    }

    /** 0 purchased, 1 canceled, 2 refunded. */
    public int getPurchaseState() {
        return purchaseState;
    }
}
