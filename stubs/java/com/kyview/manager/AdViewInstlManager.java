// Stand-in for the AdView ad service's interstitials: logs what it is asked (tag "AdView") and has
// no network. It serves an ad for a key given to init, in either run mode; other keys fail.
package com.kyview.manager;

import android.content.Context;
import android.util.Log;

import com.kyview.InitConfiguration;
import com.kyview.interfaces.AdViewInstlListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewInstlManager {
    private static AdViewInstlManager instance;
    private List<String> keys;
    private final Map<String, AdViewInstlListener> loaded = new HashMap<String, AdViewInstlListener>();

    public static AdViewInstlManager getInstance(Context context) {
        if (instance == null)
            instance = new AdViewInstlManager();
        return instance;
    }

    public void init(InitConfiguration initConfiguration, String[] keySet) {
        Log.i("AdView", "init " + Arrays.toString(keySet) + " " + initConfiguration.runMode);
        keys = Arrays.asList(keySet);
        loaded.clear();
    }

    public void requestAd(Context context, String key, AdViewInstlListener listener) {
        Log.i("AdView", "requestAd " + key);
        if (keys != null && keys.contains(key)) {
            loaded.put(key, listener);
            listener.onAdRecieved(key);
        } else {
            listener.onAdFailed(key);
        }
    }

    public void showAd(Context context, String key) {
        Log.i("AdView", "showAd " + key);
        AdViewInstlListener listener = loaded.remove(key);
        if (listener != null)
            listener.onAdDisplay(key);
    }
}
