/*
 * Puts a full-screen layout over the activity and sets up two interstitial sources, an AdView
 * manager keyed by locale and Chartboost's "Default" location. The static showInterstitial and
 * refreshInterstitial send messages to a handler, so the matching instance methods run on the
 * thread that built the helper. The haveAd flag is shared between the AdView listener and those
 * methods: a refresh requests an ad only while none is held. A show uses the held AdView ad and
 * clears the flag, and otherwise falls back to Chartboost.
 */
package com.zalriro.NormalAdventure;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.kyview.InitConfiguration;
import com.kyview.adapters.AdViewAdapter;
import com.kyview.interfaces.AdViewInstlListener;
import com.kyview.manager.AdViewInstlManager;
import com.umeng.analytics.MobclickAgent;

public class AdViewHelper {
	
	protected NormalAdventure mActivity = null;
	protected RelativeLayout  adwoLayout;
	
	public static String ADS_MOGO_ID_CN		= "YOUR_ADVIEW_KEY_CN";
	public static String ADS_MOGO_ID_INTERN = "YOUR_ADVIEW_KEY_INTERN";
	
	static final int MSG_SHOW_INTERSTITIAL 	 	= 1;
	static final int MSG_REFRESH_INTERSTITIAL 	= 2;
	
	/**
	 * Static, so each new AdViewHelper replaces the handler used by the static methods; before any
	 * instance exists those methods do nothing.
	 */
	protected static Handler mHandler;
	
	boolean isReady = false;
	boolean isLoading = false;
	/**
	 * Set when an AdView interstitial arrives and cleared when one fails or is shown; it decides
	 * both whether a refresh requests and which source a show uses.
	 */
	boolean haveAd = false;
	public boolean isChartboostMode = false;
	InitConfiguration initConfiguration;
	String adKey;
	
	public AdViewHelper(NormalAdventure activity)
	{
		mActivity = activity;
		adwoLayout = new RelativeLayout(mActivity);
		activity.addContentView(adwoLayout, 
				new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
		
		// Created with no Looper argument, so it binds to the constructing thread's looper, and
		// queued show or refresh messages run on that thread.
		mHandler = new Handler() {  
			@Override  
			public void handleMessage(Message msg) {  
				switch(msg.what) {
				case MSG_SHOW_INTERSTITIAL:
					showInterstitialInner();
					break;
				case MSG_REFRESH_INTERSTITIAL:
					refreshInterstitialInnel();	
					break;
				default:
					break;
				}
			}
		};
		
		initChartboost();
		
		// Reads the locale through AndroidBridgeManager's static activity, so an
		// AndroidBridgeManager must be constructed first or this line throws NullPointerException.
		adKey = AndroidBridgeManager.nativeIsSimplifiedChinese() ?
				ADS_MOGO_ID_CN : ADS_MOGO_ID_INTERN;
		
		initConfiguration = new InitConfiguration.Builder(mActivity).
				setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME).
				setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED).
				setRunMode(InitConfiguration.RunMode.NORMAL).
				build();
		
		String[] keySet = {adKey};
		
		AdViewInstlManager.getInstance(mActivity).init(initConfiguration,keySet);
		
		// Schedules the first AdView request and the Chartboost cache call 5000 ms later on this
		// thread's looper instead of running them during construction.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	refreshInterstitialInnel();
		    	Chartboost.cacheInterstitial("Default");
		    }
		}, 5000);
	}
	
	public void refreshAdMobID()
	{
	}
	
	public void showInterstitialInner()
	{
		MobclickAgent.getConfigParams(mActivity,"AD_INTERSTITIAL_INTERVAL_COUNT");
    	
    	if(haveAd)
    	{
    		AdViewInstlManager.getInstance(mActivity).showAd(mActivity, adKey);
    		
    		// Cleared right after showing, so the next refresh requests a new ad and a show before
    		// it arrives goes to Chartboost.
    		haveAd = false;
    	}
    	else 
    	{
    		Chartboost.showInterstitial("Default");
    	}
	}
	
	public static void showInterstitial()  {
		if(mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL);
        }
	}
	
	public void refreshInterstitialInnel()
	{
		// Skips the request while an ad is held, so repeated refresh messages never replace a
		// ready ad.
		if(!haveAd) {
			AdViewInstlManager.getInstance(mActivity).requestAd(mActivity, adKey, mAdViewInstlListener);
		}
	}
	
	public static void refreshInterstitial() {
		if(mHandler != null) {
            mHandler.sendEmptyMessage(MSG_REFRESH_INTERSTITIAL);
        }
	}
	
	public void initChartboost() {
		Chartboost.startWithAppId(mActivity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.onCreate(mActivity);
	    Chartboost.setDelegate(chartboostDelegate);
	    Chartboost.setAutoCacheAds(true);
	}
	
	AdViewInstlListener mAdViewInstlListener = new AdViewInstlListener()
    {

        @Override
        public void onAdRecieved(String s) {
        	haveAd = true;
        }

		@Override
		public void onAdFailed(String s) {
			haveAd = false;
		}

		public void chartboost(AdViewAdapter adapter, String s) {
		}

		@Override
		public void onAdClick(String arg0) {
		}

		@Override
		public void onAdDismiss(String arg0) {
		}

		@Override
		public void onAdDisplay(String arg0) {
		}
    };
    
    
    
    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        /* 
         * Is called when an interstitial has been received and cached. 
         */
        @Override
        public void didCacheInterstitial(String location) 
        {
        }
        
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
        {
        }    
    };
}
