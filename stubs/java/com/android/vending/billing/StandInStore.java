// Stand-in for the Play store's billing service, for in-app products only. It answers unpaid: no
// products, nothing owned, and its purchase screen's result is canceled. Only a test's own call
// adds a product (addProduct) or pays for one (pay); a paid product is owned until consumed, and
// its purchase is signed with this store's own key, which the app's key cannot verify.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInStore extends IInAppBillingService.Stub {
    private static final int BILLING_OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final KeyPair keyPair;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** The purchase of each owned SKU. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

    public StandInStore(Context context) throws GeneralSecurityException {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public synchronized void pay(String sku) throws JSONException {
        owned.put(sku, new JSONObject().put("orderId", UUID.randomUUID().toString())
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString()));
    }

    /** What the purchase screen returns for the SKU: its purchase once paid, else canceled. */
    public synchronized Instrumentation.ActivityResult purchaseScreenResult(String sku)
            throws GeneralSecurityException {
        if (!owned.containsKey(sku))
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        String json = owned.get(sku).toString();
        Intent data = new Intent().putExtra("RESPONSE_CODE", BILLING_OK)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sign(json));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private String sign(String json) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(json.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku))
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", prices.get(sku)).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * developerPayload is ignored here and never appears in the purchase JSON that pay builds,
     * whereas the store echoes it in the purchase data.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
            String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!prices.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
        } else {
            Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending").putExtra("productId", sku);
            bundle.putInt("RESPONSE_CODE", BILLING_OK);
            bundle.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    /**
     * continuationToken is ignored, and every owned purchase comes back at once with no
     * INAPP_CONTINUATION_TOKEN, whereas the store pages long lists. INAPP_PURCHASE_ITEM_LIST is
     * also left out.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> purchases = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        try {
            for (JSONObject purchase : owned.values()) {
                purchases.add(purchase.toString());
                signatures.add(sign(purchase.toString()));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
            if (entry.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(entry.getKey());
                return BILLING_OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
