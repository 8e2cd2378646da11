/*
 * Parses the store's purchase JSON once, in the constructor, keeping the raw string and its
 * signature alongside the order id, the product id and the developer payload.
 */
package com.calletro.billing.v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the store reports it: the signed purchase JSON and its signature.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Kept exactly as passed in, not rebuilt from the parsed object.
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Text that is not valid JSON throws JSONException, so no Purchase is created.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString gives "" for a missing key, so these getters do not return null.
        orderId = json.optString("orderId");
        // The sku comes from the productId field.
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
