/*
 * Talks to the Play store's in-app billing service for items of type "inapp" only, and reports
 * every outcome as an IabResult. startSetup must connect first, because the other calls go through
 * the mService it stores. launchPurchaseFlow records a request code and listener, and
 * handleActivityResult later matches the activity's result against them. Inventory queries and
 * consumption each run on a new thread and post their answer through mHandler. Purchase,
 * SkuDetails and Inventory objects are built from the store's JSON, and every purchase the store
 * returns, from a purchase screen or an inventory query, passes through verifyPurchase.
 */
package com.zalriro.NormalAdventure.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * In-app billing (API 3) through the Play store's billing service. Inventory queries and
 * consumption run off the main thread and answer on the thread that built the helper. A purchase
 * counts only when its signature verifies against the public key given to the constructor.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 come from the billing service itself. The negative codes are this helper's
     * own, so they cannot collide with the store's non-negative responses.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Becomes true only when the service connected and answered 0 to isBillingSupported. Only
     * startSetup's connection callback sets it, so callers read it themselves.
     */
    public boolean mSetupDone = false;

    Context mContext;
    /**
     * Base64 of the X.509-encoded RSA public key. verifyPurchase decodes it again on every call.
     */
    String mSignatureBase64;
    /**
     * Built on the thread that constructs the helper, so that thread needs a Looper. Worker
     * threads post their results through it, so listeners run back on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Null until the service connects and again after it disconnects. The other calls use it
     * directly, so they belong after a successful startSetup.
     */
    IInAppBillingService mService;

    // Set by launchPurchaseFlow on a worker thread, read by handleActivityResult on the main one.
    volatile int mRequestCode;
    volatile OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds to the billing service; setup succeeds only when it supports API 3 in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as 3, so a null service interface is reported as billing unavailable.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null)
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // A failed call across the binder is reported as -1001 and leaves mSetupDone
                    // false.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                // The listener runs on the thread that delivers the connection callback, which on
                // Android is the main thread.
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "In-app billing v3 unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // The intent names the store app's package explicitly, because Android rejects implicit
        // intents for bindService from API 21 on.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When nothing can be bound, bindService returns false and the listener hears at once, on
        // the calling thread, with code 3. No connection callback follows in that case.
        if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Opens the store's purchase screen for the SKU; its result comes back through the activity's
     * onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // The store answers with a bundle holding a response code and, on success, the pending
            // intent of its purchase screen. extraData is passed along as the developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // When the store refuses, the listener hears at once with the store's code. The stored
            // request code and listener stay as the previous flow left them.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the screen starts, so handleActivityResult can match the
            // result when the activity hands it over.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // Starts the store screen with an empty fill-in intent and no flags. The result
            // arrives later under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // A binder failure and a refused intent sender are both reported as -1001, with no
            // purchase.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * Claims only the request code of the last purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false so the activity can handle results that belong to something other than the
        // last purchase flow. The listener is not cleared, so a second result under the same code
        // is also claimed and reported.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        // A non-OK result code counts as a user cancel (-1005), and OK with no data as a bad
        // response (-1002). Otherwise the store's RESPONSE_CODE extra counts, or 0 when it is
        // missing. For example, RESULT_OK with RESPONSE_CODE 7 gives 7, and no purchase data is
        // read.
        int response = resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED
                : data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = response == BILLING_RESPONSE_RESULT_OK ? data.getStringExtra(INAPP_PURCHASE_DATA) : null;
        // A 0 response without purchase data becomes -1002, so success is never reported without a
        // purchase. Any other response passes through unchanged, with no purchase.
        if (purchaseData == null) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(
                    response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "No purchase made."), null);
            return true;
        }
        try {
            // Parsing comes first, so a bad JSON string is reported as -1002. The signature
            // checked is the INAPP_DATA_SIGNATURE extra, which may be null, and verifyPurchase
            // then rejects it.
            Purchase purchase = new Purchase(purchaseData, data.getStringExtra(INAPP_DATA_SIGNATURE));
            // The purchase reaches the listener even when verification fails, with code -1003. The
            // caller must check the result before granting anything.
            mPurchaseListener.onIabPurchaseFinished(verifyPurchase(purchaseData, purchase.mSignature)
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                    : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.mSku),
                    purchase);
        } catch (JSONException e) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Finds the owned in-app purchases whose signatures verify and, when asked, the details of the
     * given SKUs. A failure hands the listener a null inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Each call starts its own thread, so overlapping queries run in parallel and may answer
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    // Product details are requested only when the caller asks for them and the
                    // purchase query returned 0.
                    response = queryPurchases(inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails(inventory, moreSkus);
                } catch (RemoteException e) {
                    // A binder failure gives -1001 and unparseable JSON gives -1002. A partly
                    // filled inventory is then dropped, because on failure the listener gets null.
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through the owned purchases, passing each page's continuation token to the next
     * getPurchases call, starting from null. The first non-zero code is returned as it is, and
     * purchases added from earlier pages stay in the inventory. The data and signature lists are
     * read in parallel, entry i with entry i. Purchases whose signature fails are skipped without
     * notice, and a later purchase of the same SKU replaces an earlier one in the map.
     */
    int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK)
                return response;
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < purchases.size(); i++) {
                if (verifyPurchase(purchases.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(purchases.get(i), signatures.get(i));
                    inventory.mPurchaseMap.put(purchase.mSku, purchase);
                }
            }
            // A null token ends the loop.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Duplicate SKUs are dropped before the request while their first-seen order is kept, so ["a",
     * "b", "a"] is sent as ["a", "b"]. A SKU the store does not list gets no entry, so
     * getSkuDetails later returns null for it.
     */
    int querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(new LinkedHashSet<String>(skus)));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK)
            return response;
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(json);
            inventory.mSkuMap.put(skuDetails.mSku, skuDetails);
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * SHA1withRSA over the purchase JSON, against the X.509 RSA public key given in base64. A key
     * or signature that does not decode fails.
     */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The JSON is hashed as getBytes with the platform's default charset, so these bytes
            // must match the ones the store signed.
            sig.update(signedData.getBytes());
            // A null signature returns false before Base64.decode is reached.
            return signature != null && sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Wraps the one purchase in a list, so the single listener later receives element 0 of
        // both lists.
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Consumes the purchases in list order on one new thread, producing one result per purchase in
     * the same order. A failure on one purchase does not stop the rest. Each listener that is set
     * is called once, on the handler's thread, after all purchases are done; through consumeAsync
     * exactly one of them is set.
     */
    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
            final OnConsumeMultiFinishedListener multiListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    int response;
                    try {
                        // The purchase token identifies the purchase to the store. Consuming it
                        // lets the same SKU be bought again.
                        response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
                    } catch (RemoteException e) {
                        response = IABHELPER_REMOTE_EXCEPTION;
                    }
                    results.add(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " : "Error consuming sku ") + purchase.mSku));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (singleListener != null)
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        if (multiListener != null)
                            multiListener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
