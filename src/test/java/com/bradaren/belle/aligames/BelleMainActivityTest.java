/*
 * Robolectric tests that build a fresh BelleMainActivity before each test and check what its
 * public methods do through Robolectric's shadows. They read the log lines that the SDK stub
 * writes under "UCGameSdk" and the UnityPlayer stub writes under "Unity", along with toasts,
 * started intents and values from system services that each test sets up. Each test that changes
 * device state does so before calling the method under test, because the expected value depends on
 * that state.
 */
package com.bradaren.belle.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BelleMainActivityTest {
    /**
     * The test application. Its meta-data, package manager, secure settings, Wi-Fi service and
     * sticky broadcasts are what the activity under test reads, so changing them here changes what
     * the activity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BelleMainActivity> controller;
    private BelleMainActivity activity;

    @Before
    public void start() {
        // setup() drives the activity through create, start and resume, so the SDK's initSdk call
        // has already been logged when a test body begins.
        controller = Robolectric.buildActivity(BelleMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    /**
     * Returns the message text of every log item under the tag, in the order it was logged, and an
     * empty list if the tag was never used.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Checks that the latest "UCGameSdk" line starts with the call name and a space, the "call
     * params" format the SDK stub logs. It returns the whole line so that callers can look for
     * "key=value" entries from the SDKParams map. If nothing has been logged, lines.get(-1)
     * throws.
     */
    private static String sdkLog(String call) {
        List<String> lines = logs("UCGameSdk");
        String last = lines.get(lines.size() - 1);
        assertTrue(last, last.startsWith(call + " "));
        return last;
    }

    @Test
    public void startInitialisesTheSdkAndDebugModeLogsAndToastsEvents() {
        assertEquals("com.bradaren.belle.aligames", activity.getPackageName());
        // The gameId and orientation come from the ParamInfo's toString, nested inside the logged
        // params.
        assertTrue(sdkLog("initSdk").contains("gameId=985901, orientation=LANDSCAPE"));
        // Idling runs the main-looper tasks posted during setup. With debug mode off, the test
        // expects neither a plugin log nor a toast from them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("-----------ALIGAMEPlugin--------------").isEmpty());
        assertNull(ShadowToast.getLatestToast());

        // Initialising again with debug on makes the stub send init event 1 again. This time the
        // test expects the success text both logged and toasted once the looper has run.
        activity.init(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("-----------ALIGAMEPlugin--------------").contains("初始化成功"));
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSendsTheSessionIdToUnity() {
        activity.login();
        String message = logs("Unity").get(0);
        // The stub's session id is a random UUID, so only a non-blank token after the prefix is
        // checked.
        assertTrue(message, message.matches("ALIGAMEPlugin\\.CheckLoginSign: \\S+"));
    }

    @Test
    public void payHandsTheFieldsToTheSdkLeavesAnEmptySignOutAndReachesUnityUnpaid() {
        // The '|'-separated fields map in order to amount, cpOrderId, accountId, callbackInfo,
        // notifyUrl and sign, with signType MD5 expected as well.
        activity.pay("6|order-1|acc-9|cb|http://localhost/notify|sig|extra");
        String params = sdkLog("pay");
        for (String field : new String[] {"amount=6", "cpOrderId=order-1", "accountId=acc-9", "callbackInfo=cb",
                "notifyUrl=http://localhost/notify", "signType=MD5", "sign=sig"}) {
            assertTrue(params, params.contains(field));
        }
        // With the sign field empty, the test expects no "sign=" key in the params at all.
        activity.pay("5|o1|a|c|u|");
        params = sdkLog("pay");
        assertTrue(params, params.contains("notifyUrl=u") && !params.contains("sign="));
        // The stub answers each pay call with event 8, so the two pay calls give two PayFail
        // messages.
        assertEquals(List.of("ALIGAMEPlugin.PayFail: 支付界面关闭", "ALIGAMEPlugin.PayFail: 支付界面关闭"), logs("Unity"));
    }

    @Test
    public void exitFinishesAndGoesHome() {
        activity.exitGame();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void channelCodeIsTheMetaDataOrTw() {
        // Nothing sets CHANNEL meta-data by default, so "tw" is the fallback. Putting CHANNEL into
        // the application's meta-data then changes the result.
        assertEquals("tw", activity.getChannelCode());
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("CHANNEL", "uc");
        assertEquals("uc", activity.getChannelCode());
    }

    @Test
    public void paymentAppsAreSeenOnlyWhenInstalled() {
        install("com.tencent.mm");
        assertTrue(activity.isWebchatAvaliable());
        // Checked before Alipay is installed, so that only installing a given package can make its
        // check true.
        assertFalse(activity.isAlipaygphoneAvaliable());
        install("com.eg.android.AlipayGphone");
        assertTrue(activity.isAlipaygphoneAvaliable());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void macAddressSendsTheAndroidIdToUnity() {
        // The "MAC address" expected by Unity is the ANDROID_ID secure setting.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        activity.getMacAddress();
        assertEquals(List.of("GameManager.CallBackMacAddress: abc123"), logs("Unity"));
    }

    @Test
    public void wifiSignalStrengthIsTheRssi() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The RSSI is expected unchanged, for example -55 gives -55.
        assertEquals(-55, activity.GetWifiSignalStrength());
    }

    @Test
    public void batteryIsTheRawLevelOrZero() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // A battery broadcast without EXTRA_LEVEL is expected to give 0.
        assertEquals(0, activity.MonitorBatteryState());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        // The raw level is returned unscaled: no EXTRA_SCALE is set and 57 comes back.
        assertEquals(57, activity.MonitorBatteryState());
    }
}
