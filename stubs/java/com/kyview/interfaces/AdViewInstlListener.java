// Stand-in for AdView's interstitial listener: what the ad service tells the game about an ad.
package com.kyview.interfaces;

public interface AdViewInstlListener {
    void onAdRecieved(String key);

    void onAdFailed(String key);

    void onAdClick(String key);

    void onAdDismiss(String key);

    void onAdDisplay(String key);
}
