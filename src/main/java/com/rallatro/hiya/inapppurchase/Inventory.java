package com.rallatro.hiya.inapppurchase;

import java.util.HashMap;
import java.util.Map;

/** The verified purchases found by IabHelper.queryInventoryAsync, by SKU. */
public class Inventory {

    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /** The purchase of sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
