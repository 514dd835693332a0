// Stand-in for the Chartboost ad service: logs what it is asked (tag "Chartboost") and has no
// network, so it finds no ad: its delegate hears the failure, and it declines the back key.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

/**
 * With a delegate set, each cache or show call reports NO_AD_FOUND at once, on the caller's
 * thread; didCacheInterstitial is never called, and without a delegate nothing is.
 */
public class Chartboost {
    private static ChartboostDelegate delegate;

    private static void log(String what) {
        Log.i("Chartboost", what);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        log("startWithAppId " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
        log("setAutoCacheAds " + autoCacheAds);
    }

    public static void cacheInterstitial(String location) {
        log("cacheInterstitial " + location);
        if (delegate != null)
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void showInterstitial(String location) {
        log("showInterstitial " + location);
        if (delegate != null)
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static boolean onBackPressed() {
        log("onBackPressed");
        return false;
    }

    public static void onCreate(Activity activity) { log("onCreate"); }

    public static void onStart(Activity activity) { log("onStart"); }

    public static void onResume(Activity activity) { log("onResume"); }

    public static void onPause(Activity activity) { log("onPause"); }

    public static void onStop(Activity activity) { log("onStop"); }

    public static void onDestroy(Activity activity) { log("onDestroy"); }
}
