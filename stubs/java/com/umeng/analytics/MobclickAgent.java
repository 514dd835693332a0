// Stand-in for Umeng analytics: logs what it is asked (tag "Umeng") and has no network. Online
// params come from SERVER_PARAMS, the stand-in server's map, which is empty unless a test fills it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    public static final Map<String, String> SERVER_PARAMS = new HashMap<String, String>();

    public static void updateOnlineConfig(Context context) {
        Log.i("Umeng", "updateOnlineConfig");
    }

    public static String getConfigParams(Context context, String key) {
        String value = SERVER_PARAMS.get(key);
        return value == null ? "" : value;
    }

    public static void onResume(Context context) { Log.i("Umeng", "onResume"); }

    public static void onPause(Context context) { Log.i("Umeng", "onPause"); }

    public static void onEvent(Context context, String eventId) { Log.i("Umeng", "onEvent " + eventId); }

    public static void onKillProcess(Context context) { Log.i("Umeng", "onKillProcess"); }
}
