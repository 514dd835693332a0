/*
 * Main game activity: onCreate builds the native bridge, sets full screen, configures analytics,
 * then creates the sharing, ad and billing helpers. Lifecycle callbacks are forwarded to the
 * analytics and ad libraries, and activity results go to billing first. It also offers a dialog
 * listing files in external storage, and the chosen file's path goes to the bridge.
 */
package com.zalriro.NormalAdventure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.io.FileFilter;

public class NormalAdventure extends Cocos2dxActivity{
    /**
     * Id passed to showDialog; onCreateDialog builds the file picker only for this id.
     */
    private static int openfileDialogId = 1;

    AdViewHelper adViewHelper;
    ShareManager shareManager;
    AndroidBridgeManager androidBridgeManager;
    MyIAPHelper myIAPHelper;

    boolean ktPlayInited = false;
    

	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        androidBridgeManager = new AndroidBridgeManager(this);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initUmeng();

        shareManager = new ShareManager(this);

        adViewHelper = new AdViewHelper(this);

        // Starts asynchronous billing setup, which on success restores purchases and prices.
        MyIAPHelper.init(this);
    }
    
    /**
     * Reads the UMENG_CHANNEL meta-data entry from the application info; falls back to Default
     * when the package cannot be found.
     */
    public String getUmengChannel() {
        String msg = "Default";  
        try {  
            ApplicationInfo appInfo = this.getPackageManager()  
                    .getApplicationInfo(getPackageName(),  
                            PackageManager.GET_META_DATA);  
            msg = appInfo.metaData.getString("UMENG_CHANNEL");  
  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return msg;  
    } 

    /**
     * Picks the app key in order: the default, then a channel-specific key when the channel
     * matches, then the international key whenever the language is not simplified Chinese, which
     * overrides the channel key. Example: a matching channel with a non-Chinese language ends with
     * the international key.
     */
    public void initUmeng()
    {
        String appKey = "YOUR_UMENG_APP_KEY";
        if(getUmengChannel().equals("Xiaomi"))
        {
            appKey = "YOUR_UMENG_XIAOMI_APP_KEY";
        }

        if(!AndroidBridgeManager.nativeIsSimplifiedChinese())
        {
            appKey = "YOUR_UMENG_INTERNATIONAL_APP_KEY";
        }

        AnalyticsConfig.setAppkey(appKey);

        MobclickAgent.updateOnlineConfig(this);

        UmengRegistrar.getRegistrationId(this);
    }

    public void initKTPlay()
    {
    }






    /**
     * showDialog reuses the dialog once created, so the file list is built only on the first call.
     */
    public void openI18NLoaderDialog()
    {
    	showDialog(openfileDialogId);
    }

    /**
     * The I18N loader lists the files of the external storage directory; the picked file's path
     * goes to the game.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != openfileDialogId)
            return super.onCreateDialog(id);

        // Only regular files at the top level are listed; folders are skipped.
        File[] listed = Environment.getExternalStorageDirectory().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        // listFiles returns null when the directory cannot be read, such as when storage is not
        // mounted; the empty array then yields an empty list.
        final File[] files = listed == null ? new File[0] : listed;
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName();

        return new AlertDialog.Builder(this)
                .setTitle("Choose an I18N file")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, which lines up with files, so the chosen entry maps
                        // to that file's absolute path.
                        androidBridgeManager.fileChossed(files[which].getAbsolutePath());
                    }
                })
                .create();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking pairs this with the onPause call.
        MobclickAgent.onResume(this);
        Chartboost.onResume(this);
        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
        Chartboost.onPause(this);

    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing sees the result first; only results it does not handle go to the superclass.
		boolean didHandleResult = MyIAPHelper.handleActivityResult(requestCode, resultCode, data);
        if (!didHandleResult)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when Chartboost reports it did not handle the
        // press.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

}
