/*
 * Bridges in-app billing to the game's native code. init builds the SKU lists, creates one shared
 * helper and starts billing setup; a successful setup triggers restore, which queries the
 * inventory along with SKU details. The inventory listener reports owned non-consumables, consumes
 * owned consumables and passes prices to native code. Purchases start from nativeBuyItem, which
 * goes through the Handler before launching the purchase flow, and the activity must forward
 * onActivityResult to handleActivityResult for the purchase listener to fire. Every call into
 * native code is queued on the Cocos2d-x GL thread with queueEvent rather than made directly.
 */
package com.zalriro.NormalAdventure;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zalriro.NormalAdventure.iap.util.IabHelper;
import com.zalriro.NormalAdventure.iap.util.IabResult;
import com.zalriro.NormalAdventure.iap.util.Inventory;
import com.zalriro.NormalAdventure.iap.util.Purchase;
import com.zalriro.NormalAdventure.iap.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MyIAPHelper {

    /**
     * Single shared instance set by init; the static entry points return early, or report false,
     * while it is null.
     */
    private static MyIAPHelper instance = null;
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * that calls init, the activity's main thread when called from onCreate.
     */
    static protected Handler mHandler = null;




    protected Activity mMainActivity;
    protected IabHelper mHelper;
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Request code given to launchPurchaseFlow; the activity result carrying it comes back through
     * handleActivityResult.
     */
    public static final int RC_REQUEST = 10001;


    public static final String SKU_COIN_1 = "normal.coin1";
    public static final String SKU_COIN_2 = "normal.coin2";


    public static final String SKU_REMOVE_ADS = "normal.removead";


    public static List<String> SKU_CONSUMABLE_ARRAY = new ArrayList<String>();
    public static List<String> SKU_NON_CONSUMABLE_ARRAY = new ArrayList<String>();
    /**
     * Consumables followed by non-consumables, e.g. coin1, coin2, removead; used as the inventory
     * query list and for price lookups.
     */
    public static List<String> SKU_ALL_ARRAY = new ArrayList<String>();

    /**
     * Implemented in native game code; the listeners below call these only from Runnables queued
     * on the GL thread.
     */
    public static native void purchaseFinishedInMangager(String sku, boolean success);
    public static native void restoreInMangager(String sku);
    public static native void setPriceInMangager(String sku, String price);


    /**
     * SKU_ALL_ARRAY is built from the other two lists, so they are filled first; must run before
     * any inventory query.
     */
    public static void initSKU()
    {
        SKU_CONSUMABLE_ARRAY.add(SKU_COIN_1);
        SKU_CONSUMABLE_ARRAY.add(SKU_COIN_2);

        SKU_NON_CONSUMABLE_ARRAY.add(SKU_REMOVE_ADS);

        for(String iter : SKU_CONSUMABLE_ARRAY)
        {
            SKU_ALL_ARRAY.add(iter);
        }

        for(String iter : SKU_NON_CONSUMABLE_ARRAY)
        {
            SKU_ALL_ARRAY.add(iter);
        }
    }

    /**
     * Called from the activity's onCreate; replaces any earlier instance and Handler.
     */
    public static void init(Activity ctx)
    {
        initSKU();
        mHandler= new Handler();
        instance = new MyIAPHelper();

        instance.mMainActivity = ctx;
        instance.mHelper = new IabHelper(ctx, base64EncodedPublicKey);
        // Setup is asynchronous; buyItem and handleActivityResult check mSetupDone and do nothing
        // while it is false.
        instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("WT", "Problem setting up In-app Billing: " + result);
                }
                else
                {
                    // Restoring right after setup sends owned items and prices to native code at
                    // startup.
                    instance.restore();
                }

            }
        });
    }

    public void restore()
    {
        if(mHelper != null)
        {
            try
            {
                // The true argument also requests SKU details, which the listener uses for prices;
                // an exception thrown here is discarded, so no listener call follows.
                mHelper.queryInventoryAsync(true, SKU_ALL_ARRAY, mGotInventoryListener);
            }
            catch (Exception e)
            {
            }


        }
    }

    /**
     * Entry point for native code; the purchase starts about 200 ms later on the Handler's thread,
     * and nothing happens if init has not run.
     */
    public static void nativeBuyItem(final String productID)
    {
        if(instance == null)
        {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                instance.buyItem(productID);
            }
        }, 200);

    }


    private void buyItem(final String productID)
    {
        // A purchase requested before billing setup finishes is dropped without any callback to
        // native code.
        if(mHelper.mSetupDone)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // The empty string is the developer payload; the result reaches
                        // mPurchaseFinishedListener once the activity forwards it.
                        mHelper.launchPurchaseFlow(mMainActivity, productID, RC_REQUEST, mPurchaseFinishedListener, "");
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }).start();

        }
    }

    /**
     * Returns false when billing is not ready, so the activity falls back to its default handling.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((instance == null) || instance.mHelper == null || (! instance.mHelper.mSetupDone))
        {
            return false;
        }
        return instance.mHelper.handleActivityResult(requestCode, resultCode, data);
    }



    /**
     * Reports every purchase that has a SKU to native code, success or not, and consumes
     * successful consumable purchases. Example: removead with response 7 counts as success, while
     * coin1 with response 7 is reported as failed and is not consumed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            int res = result.getResponse();
            boolean isSucess = false;

            // 0: billing response OK
            if(res == 0)
                isSucess = true;

            // 7: item already owned, which counts as success for non-consumables
            if (res == 7
                    && purchase != null
                    && purchase.getSku() != null
                    && SKU_NON_CONSUMABLE_ARRAY.contains(purchase.getSku()))
            {
                isSucess = true;
            }

            // Copied to a final local so the queued Runnable can capture it.
            final boolean finalIsSucess = isSucess;


            // When purchase or its SKU is null, no result reaches native code.
            if(purchase != null && purchase.getSku() != null)
            {
                final String sku = purchase.getSku();
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                MyIAPHelper.purchaseFinishedInMangager(sku, finalIsSucess);
                            }
                        });


            }

            if(res == 0
                    && purchase != null
                    && purchase.getSku() != null
                    && SKU_CONSUMABLE_ARRAY.contains(purchase.getSku()))
            {
                // Consumption starts after the report to native code is queued; its result is only
                // logged.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

        }
    };



    /**
     * Handles the restore query: re-reports each owned non-consumable, consumes every owned
     * consumable found, and sends each non-empty price string to native code.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // With no inventory nothing is restored, consumed or priced.
            if(inventory == null)
                return;

            for(final String nonConsumableProduct : SKU_NON_CONSUMABLE_ARRAY)
            {
                Purchase purchase = inventory.getPurchase(nonConsumableProduct);
                if(purchase != null)
                {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            MyIAPHelper.restoreInMangager(nonConsumableProduct);
                        }
                    });

                }
            }

            List<Purchase> needConsumeList = new ArrayList<Purchase>();
            for(String consumableProduct : SKU_CONSUMABLE_ARRAY)
            {
                Purchase purchase = inventory.getPurchase(consumableProduct);
                if(purchase != null)
                {
                    needConsumeList.add(purchase);
                }
            }
            // Called even when the list is empty; results go only to the multi-consume listener,
            // which just logs.
            mHelper.consumeAsync(needConsumeList, mConsumeMultiFinishedListener);


            // Prices are sent for every SKU that has details, consumable or not.
            for (final String prod : SKU_ALL_ARRAY)
            {
                SkuDetails skuDetails = inventory.getSkuDetails(prod);
                if(skuDetails != null)
                {
                    if(skuDetails.getPrice() != null && ! skuDetails.getPrice().isEmpty())
                    {
                        final String finalPrice = skuDetails.getPrice();
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                MyIAPHelper.setPriceInMangager(prod, finalPrice);
                            }
                        });
                    }
                }
            }

        }
    };

    /**
     * The result is only logged; native code was already told of the purchase.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("WT", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };

    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d("WT", "Hei hei");
        }
    };




}
