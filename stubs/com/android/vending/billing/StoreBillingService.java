/*
 * Stand-in for the store's in-app billing service. It answers as a store where nothing has been
 * paid: no sku is owned unless a test calls markOwned, and the buy intent it hands out only stands
 * for the store's purchase screen. This stand-in never completes a purchase; whatever comes back
 * to the app is whatever the activity result says.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;

public class StoreBillingService extends Service {

    /** Skus owned in this service instance only; empty by default. */
    private final ArrayList<String> ownedSkus = new ArrayList<String>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3; // 3: billing unavailable
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            if (ownedSkus.contains(sku)) {
                bundle.putInt("RESPONSE_CODE", 7); // item already owned
                return bundle;
            }
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending")
                    .putExtra("sku", sku);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this,
                    0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>(ownedSkus);
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String sku : skus) {
                data.add("{\"productId\":" + JSONObject.quote(sku) + ",\"packageName\":"
                        + JSONObject.quote(packageName) + ",\"purchaseState\":0}");
                signatures.add(""); // the stand-in has no signing key
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Marks a sku as owned by this service instance. Only a test's own call uses it. */
    public void markOwned(String sku) {
        if (!ownedSkus.contains(sku)) {
            ownedSkus.add(sku);
        }
    }
}
