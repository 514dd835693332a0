// Stand-in for Umeng analytics' configuration: logs the app key it is given (tag "Umeng").
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
    public static void setAppkey(String appKey) {
        Log.i("Umeng", "setAppkey " + appKey);
    }
}
