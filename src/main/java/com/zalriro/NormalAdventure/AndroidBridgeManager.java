/*
 * Serves as the static bridge that native game code calls into. The methods take one of three
 * routes: they post work to a handler on the constructing thread, call the activity or the Umeng
 * agent directly, or hand a chosen file path back to native code on the GL thread. Two static
 * fields, mActivity and mHandler, are set together by the constructor. The guarded methods return
 * "" or do nothing before that point, while the unguarded ones dereference these fields and
 * require the constructor to have run.
 */
package com.zalriro.NormalAdventure;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AndroidBridgeManager {
	

	/**
	 * Shared by every static entry point and null until the constructor runs.
	 */
	protected static NormalAdventure mActivity = null;
	
	static final int MSG_OPEN_SOCIAL 	 	   				= 1;
	static final int MSG_OPEN_I18NLOADER_DIALOG	   			= 2;
	
	protected static Handler mHandler;
	
	public AndroidBridgeManager(NormalAdventure activity)
	{
		mActivity = activity;
		
		// Binds to the constructing thread's looper, so posted social, dialog, event and store
		// actions run on that thread.
		mHandler = new Handler() {  
			@Override  
			public void handleMessage(Message msg) {  
				switch(msg.what) {
				case MSG_OPEN_SOCIAL:
					openSocial();
					break;
				case MSG_OPEN_I18NLOADER_DIALOG:
					openI18NLoaderDialog();
					break;
				default:
						break;
				}
			}
		};
	}
	
    private void openSocial() 
	{
    }
	
	 private void openI18NLoaderDialog() 
	 {
		 mActivity.openI18NLoaderDialog();
	 }
	 
	public void fileChossed(final String filePath)
	{
		// Queues the call onto the GL surface's thread, so the native i18nFileChossedInMangager
		// runs there instead of on the caller's thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	i18nFileChossedInMangager(filePath);
            }
        });
	}

    
    public static native void i18nFileChossedInMangager(String filePath);
    
    public static void nativeOpenSocial()
    {
    	  if(mHandler != null) {
              mHandler.sendEmptyMessage(MSG_OPEN_SOCIAL);
          }
    }
    
    public static void nativeShowI18NDialog()
    {
    	if(mHandler != null) {
            mHandler.sendEmptyMessage(MSG_OPEN_I18NLOADER_DIALOG);
        }
    }
    
    /**
     * Always returns true.
     */
    public static boolean nativeNeedShowI18NLoader() 
    {
    	return true;
    }
    
	/**
	 * Returns the Umeng online parameter for key, or "" when no activity has been registered yet.
	 */
	public static String nativeGetOnlineParam(String key)
	{
		if(mActivity != null)
		{
			return MobclickAgent.getConfigParams(mActivity,key);
		}
		else
			return "";
	}
	
	public static void nativeReportEvent(final String key)
	{
		if(mActivity != null && mHandler != null)
		{
			mHandler.post(new Runnable() {
				
				public void run() {
					MobclickAgent.onEvent(mActivity, key);
				}
			});
		}
	}
	
	public static void nativeDoBeforeKillProcess()
	{
		// Called directly rather than posted, so the Umeng call finishes before this method
		// returns.
		if(mActivity != null)
			MobclickAgent.onKillProcess(mActivity);
	}
	
	public static void nativeInitKTPlay()
	{
		if(mActivity != null) 
		{
			// Checks only mActivity; mHandler is assigned in the same constructor, so both are
			// non-null together.
			mHandler.post(new Runnable() {
				public void run() {
					mActivity.initKTPlay();
				}
			});
		}
	}
	
	public static boolean isAmazonVersion()
	{
		// Always returns false.
		return false;
	}
	
	public static boolean nativeIsSimplifiedChinese()
	{
		// Compares the locale's country, not its language: zh_CN and en_CN both give true, and
		// zh_TW gives false.
		return mActivity.getResources().getConfiguration().locale.getCountry().equals("CN");
	}
	
	public static boolean nativeIsTraditionalChinese()
	{
		return mActivity.getResources().getConfiguration().locale.getCountry().equals("TW");
	}
	
	public static void nativeRateUs()
    {
		// Runs 100 ms later on the handler's thread; if no installed app handles the market URI,
		// startActivity throws ActivityNotFoundException and a toast is shown instead.
		mHandler.postDelayed(new Runnable() {
			
			public void run() {
					mActivity.getPackageName();
					String packName = "com.zalriro.NormalAdventure3";
					
					Uri uri = Uri.parse("market://details?id=" + packName);
			    	Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    	try{
			    		mActivity.startActivity(myAppLinkToMarket);
			    	}catch (ActivityNotFoundException e){
			    		Toast.makeText(mActivity, "Unable to find market app", Toast.LENGTH_LONG).show();
			    	}
			}
		}, 100);
    }
	
	public static void nativeGetStrangeAdventure()
	{
		// Follows the same flow as nativeRateUs but opens the store page of a different fixed
		// package.
		mHandler.postDelayed(new Runnable() {
			public void run() {
					mActivity.getPackageName();
					String packName = "com.zalriro.EasyAdventure3";
					
					Uri uri = Uri.parse("market://details?id=" + packName);
			    	Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    	try{
			    		mActivity.startActivity(myAppLinkToMarket);
			    	}catch (ActivityNotFoundException e){
			    		Toast.makeText(mActivity, "Unable to find market app", Toast.LENGTH_LONG).show();
			    	}
			}
		}, 100);
    }
	
	public static void nativeShowAppWall() 
    {
		mHandler.post(new Runnable() {
			public void run() {
			}
		});
    }
}
