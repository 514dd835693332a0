package com.zalriro.NormalAdventure.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store, read from its JSON.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getPrice() {
        return mPrice;
    }
}
