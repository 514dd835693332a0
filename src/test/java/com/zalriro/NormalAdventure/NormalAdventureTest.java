/*
 * Drives the NormalAdventure activity under Robolectric. It checks the activity's effects mostly
 * through log lines under tags such as "game", "Umeng", "Chartboost", "AdView" and "cocos2dx", and
 * through Robolectric shadows for intents, dialogs and toasts. Before each test a fresh
 * StandInStore is registered as the service to bind, so the activity's billing talks to it.
 * Billing answers from worker threads, so tests that wait on billing poll the log while idling the
 * main looper. The tests cover startup wiring, analytics key choice, lifecycle forwarding,
 * interstitial choice, purchases, the i18n dialog, online parameters, locale checks and store
 * links.
 */
package com.zalriro.NormalAdventure;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import com.android.vending.billing.StandInStore;
import com.umeng.analytics.MobclickAgent;
import com.zalriro.NormalAdventure.iap.util.IabHelper;
import com.zalriro.NormalAdventure.iap.util.IabResult;
import com.zalriro.NormalAdventure.iap.util.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NormalAdventureTest {
    private StandInStore store;

    /** The host's part: the Play store app is not installed, so the stand-in store is bound. */
    @Before
    public void bindStandInStore() throws Exception {
        // A new store for each test, so products and purchases from one test never reach another.
        store = new StandInStore(RuntimeEnvironment.getApplication());
        // Robolectric hands this store, under the given component name, to the activity's
        // bindService call, and the connection callback then reaches IabHelper.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "StandInStore"), store);
    }

    /**
     * The resource qualifiers, such as language and region, are set before the activity is built,
     * so it reads them. setup() runs the activity through create, start and resume.
     */
    private static NormalAdventure start(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(NormalAdventure.class).setup().get();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** Billing answers from worker threads through the main looper. */
    private static void awaitLog(String tag, String message) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, and idles the main looper each round so
        // posted listener calls run. If the message never arrives, the assertion below prints the
        // whole log for the tag.
        for (int i = 0; i < 500 && !logs(tag).contains(message); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(tag + " should log " + message + ", has " + logs(tag), logs(tag).contains(message));
    }

    @Test
    public void startSetsUpBridgeFullScreenAnalyticsAdsAndBilling() throws Exception {
        // The product is added before start, so the inventory query made during setup finds its
        // price.
        store.addProduct("normal.coin1", "$0.99");
        NormalAdventure activity = start("en-rUS");

        assertEquals(activity, AndroidBridgeManager.mActivity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(logs("Umeng").containsAll(Arrays.asList("setAppkey YOUR_UMENG_INTERNATIONAL_APP_KEY", "updateOnlineConfig")));
        assertTrue(logs("Chartboost").contains("startWithAppId YOUR_CHARTBOOST_APP_ID"));
        assertTrue(logs("AdView").contains("init [YOUR_ADVIEW_KEY_INTERN] NORMAL"));
        // The AdView request must not appear within the first 4 seconds of main-looper time, but
        // must appear by 5.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(logs("AdView").contains("requestAd YOUR_ADVIEW_KEY_INTERN"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logs("AdView").contains("requestAd YOUR_ADVIEW_KEY_INTERN"));
        assertTrue(logs("Chartboost").contains("cacheInterstitial Default"));
        // Restore at setup: store prices reach the game, and nothing owned is reported.
        awaitLog("game", "setPrice normal.coin1 $0.99");
        assertFalse(logs("game").toString().contains("restore"));
    }

    @Test
    public void umengKeyFollowsChannelThenCountry() throws Exception {
        start("zh-rCN");
        assertTrue(logs("Umeng").contains("setAppkey YOUR_UMENG_APP_KEY"));

        // Sets UMENG_CHANNEL in the meta-data the activity reads, so the next zh-rCN start picks
        // the channel's key. The en-rGB start after it still expects the international key with
        // the channel set. ShadowLog.clear() between starts limits each assertion to the latest
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                BuildConfig.APPLICATION_ID).applicationInfo.metaData.putString("UMENG_CHANNEL", "Xiaomi");
        ShadowLog.clear();
        start("zh-rCN");
        assertTrue(logs("Umeng").contains("setAppkey YOUR_UMENG_XIAOMI_APP_KEY"));
        ShadowLog.clear();
        start("en-rGB");
        assertTrue(logs("Umeng").contains("setAppkey YOUR_UMENG_INTERNATIONAL_APP_KEY"));
    }

    @Test
    public void lifecycleReachesAnalyticsAndChartboostAndBackFinishesWhenChartboostDeclines() {
        NormalAdventure activity = Robolectric.buildActivity(NormalAdventure.class).setup().pause().stop().destroy().get();
        // Indices 2 and 3 must be the resume and pause calls, so exactly two Umeng lines come
        // before them.
        assertEquals(Arrays.asList("onResume", "onPause"), logs("Umeng").subList(2, 4));
        assertTrue(logs("Chartboost").containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy")));

        activity = start("en-rUS");
        // Back is offered to Chartboost first. Because Chartboost does not take it, the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(logs("Chartboost").contains("onBackPressed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialsComeFromAdViewWhenHeldElseFromChartboost() {
        start("en-rUS");
        AdViewHelper.refreshInterstitial();
        AdViewHelper.refreshInterstitial();
        AdViewHelper.showInterstitial();
        AdViewHelper.showInterstitial();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, Collections.frequency(logs("AdView"), "requestAd YOUR_ADVIEW_KEY_INTERN"));
        assertEquals(1, Collections.frequency(logs("AdView"), "showAd YOUR_ADVIEW_KEY_INTERN"));
        assertTrue(logs("Chartboost").contains("showInterstitial Default"));

        AdViewHelper.refreshInterstitial();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, Collections.frequency(logs("AdView"), "requestAd YOUR_ADVIEW_KEY_INTERN"));
    }

    /**
     * Adds the SKU, waits until its price reaches the game so that setup and the inventory query
     * have run, then asks MyIAPHelper to buy. The purchase flow starts from a worker thread, so
     * the loop waits until the activity has started the purchase screen's intent sender with
     * MyIAPHelper.RC_REQUEST.
     */
    private NormalAdventure openPurchaseScreen(String sku) throws Exception {
        store.addProduct(sku, "$1.99");
        NormalAdventure activity = start("en-rUS");
        awaitLog("game", "setPrice " + sku + " $1.99");
        MyIAPHelper.nativeBuyItem(sku);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 500 && shadowOf(activity).getLastIntentSenderRequest() == null; i++)
            Thread.sleep(10);
        assertEquals(MyIAPHelper.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        return activity;
    }

    @Test
    public void purchaseIsReportedUnverifiedWhilePlaceholderKeyHolds() throws Exception {
        NormalAdventure activity = openPurchaseScreen("normal.coin1");

        // The SKU is not yet paid, so the screen returns a cancel, and the game must hear no
        // finished purchase.
        Instrumentation.ActivityResult canceled = store.purchaseScreenResult("normal.coin1");
        shadowOf(activity).callOnActivityResult(MyIAPHelper.RC_REQUEST, canceled.getResultCode(), canceled.getResultData());
        assertFalse(logs("game").toString().contains("purchaseFinished"));

        store.pay("normal.coin1");
        // After pay, the screen returns a purchase signed with StandInStore's own key. The
        // activity's key cannot verify that signature, so the game hears false.
        Instrumentation.ActivityResult paid = store.purchaseScreenResult("normal.coin1");
        shadowOf(activity).callOnActivityResult(MyIAPHelper.RC_REQUEST, paid.getResultCode(), paid.getResultData());
        assertTrue(logs("game").contains("purchaseFinished normal.coin1 false"));
    }

    @Test
    public void billingClaimsItsRequestCodeAndOthersReachTheSuperclass() throws Exception {
        NormalAdventure activity = openPurchaseScreen("normal.removead");
        // IabHelper claims this billing result, so the superclass never logs it. Request code 7 is
        // not claimed and is the only one that cocos2dx logs.
        shadowOf(activity).callOnActivityResult(MyIAPHelper.RC_REQUEST, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("onActivityResult 7"), logs("cocos2dx"));
    }

    @Test
    public void purchaseCountsOnlyWhenSignatureVerifiesAgainstTheKey() throws Exception {
        // A key pair made here lets the test sign purchase data that a helper built with its
        // public key will accept.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        NormalAdventure activity = openPurchaseScreen("normal.coin2");
        // A second helper with the test's public key. Its setup binds to the same StandInStore.
        IabHelper helper = new IabHelper(activity, android.util.Base64.encodeToString(keys.getPublic().getEncoded(), 0));
        helper.startSetup(result -> { });
        shadowOf(getMainLooper()).idle();
        final List<IabResult> results = new ArrayList<IabResult>();
        final List<Purchase> purchases = new ArrayList<Purchase>();
        // The store opens its screen for normal.coin2, and the helper records request code 5 and
        // this listener.
        helper.launchPurchaseFlow(activity, "normal.coin2", 5, (result, purchase) -> {
            results.add(result);
            purchases.add(purchase);
        }, "");

        String json = new JSONObject().put("productId", "normal.coin2").put("purchaseToken", "t").toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", android.util.Base64.encodeToString(signature.sign(), 0));
        // Signed with the matching private key, so verification passes and the result is claimed.
        assertTrue(helper.handleActivityResult(5, Activity.RESULT_OK, data));
        // Changing the JSON after signing leaves the old signature in place, so the same code now
        // yields -1003. The listener is still set from the first result and receives it.
        data.putExtra("INAPP_PURCHASE_DATA", json.replace("coin2", "coin1"));
        helper.handleActivityResult(5, Activity.RESULT_OK, data);

        assertTrue(results.get(0).isSuccess());
        assertEquals("normal.coin2", purchases.get(0).getSku());
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(1).getResponse());
    }

    @Test
    public void i18nDialogListsFilesAndSendsThePickedPathToTheGame() throws Exception {
        // Two .json files and a folder go into external storage, and the folder must not appear
        // among the dialog's items.
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "en.json").createNewFile());
        assertTrue(new File(storage, "fr.json").createNewFile());
        assertTrue(new File(storage, "folder").mkdir());
        start("en-rUS");

        AndroidBridgeManager.nativeShowI18NDialog();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        assertEquals(2, items.size());
        assertTrue(items.containsAll(Arrays.asList("en.json", "fr.json")));

        shadowOf(dialog).clickOnItem(items.indexOf("fr.json"));
        // Picking an item sends that file's absolute path to the game as the game's only log line.
        assertEquals(Arrays.asList("i18nFileChossed " + new File(storage, "fr.json").getAbsolutePath()), logs("game"));
    }

    @Test
    public void onlineParamsEventsAndKillReachUmeng() {
        start("en-rUS");
        // An unknown key gives the empty string. Once MobclickAgent.SERVER_PARAMS holds the key,
        // its value is returned. The static map is cleared afterwards so later tests start without
        // it.
        assertEquals("", AndroidBridgeManager.nativeGetOnlineParam("LEVEL_BONUS"));
        MobclickAgent.SERVER_PARAMS.put("LEVEL_BONUS", "3");
        assertEquals("3", AndroidBridgeManager.nativeGetOnlineParam("LEVEL_BONUS"));
        MobclickAgent.SERVER_PARAMS.clear();

        AndroidBridgeManager.nativeReportEvent("level_won");
        AndroidBridgeManager.nativeDoBeforeKillProcess();
        shadowOf(getMainLooper()).idle();
        assertTrue(logs("Umeng").containsAll(Arrays.asList("onEvent level_won", "onKillProcess")));
    }

    @Test
    public void localeQueriesReadTheCountry() {
        // zh-rCN counts as simplified and not traditional, and zh-rTW as the reverse.
        start("zh-rCN");
        assertTrue(AndroidBridgeManager.nativeIsSimplifiedChinese());
        assertFalse(AndroidBridgeManager.nativeIsTraditionalChinese());
        start("zh-rTW");
        assertFalse(AndroidBridgeManager.nativeIsSimplifiedChinese());
        assertTrue(AndroidBridgeManager.nativeIsTraditionalChinese());
    }

    @Test
    public void storeLinksOpenTheMarketOrToastWhenNoneTakesThem() {
        NormalAdventure activity = start("en-rUS");
        AndroidBridgeManager.nativeRateUs();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The two links open market pages for different package IDs. No toast appears while an
        // activity accepts the intent.
        assertEquals("market://details?id=com.zalriro.NormalAdventure3", shadowOf(activity).getNextStartedActivity().getDataString());
        AndroidBridgeManager.nativeGetStrangeAdventure();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("market://details?id=com.zalriro.EasyAdventure3", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(ShadowToast.getLatestToast());

        // checkActivities(true) makes Robolectric fail intents that no activity resolves. The
        // market intent then finds no taker, and the activity shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AndroidBridgeManager.nativeRateUs();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
