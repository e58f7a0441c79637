package com.garvibex.testapp.be.utils.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as reported by the store (INAPP_PURCHASE_DATA); only the sku is kept. */
public class Purchase {
    private final String mSku;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
