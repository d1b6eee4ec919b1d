package com.bradaren.belle.aligames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The hosts' part, for README's start command: Android starts the activity, the device's state comes
 * from the system properties battery, rssi, installed and androidId, and the calls in the property
 * calls are made by name as the game's C# side makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Sends every Robolectric log line to stdout, so the SDK stub's and Unity's messages
        // appear alongside the printed results.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // The value must be an integer. Otherwise parseInt throws and the run stops before the
        // activity is built.
        if (System.getProperty("battery") != null) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(System.getProperty("battery"))));
        }
        if (System.getProperty("rssi") != null) {
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setRssi(Integer.parseInt(System.getProperty("rssi")));
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        }
        // With no property, split gives [""], which the isEmpty check skips. The check also skips
        // empty entries such as the middle one in "a,,b".
        for (String name : System.getProperty("installed", "").split(",")) {
            if (!name.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        if (System.getProperty("androidId") != null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("androidId"));
        }

        // Built only after all device state is in place, so anything the activity reads during
        // setup sees it.
        BelleMainActivity activity = Robolectric.buildActivity(BelleMainActivity.class).setup().get();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            // The limit of 2 splits at the first ':' only, so an argument keeps its own colons,
            // such as the one in a notify URL.
            String[] nameAndArgument = call.split(":", 2);
            Object result;
            try {
                result = invoke(activity, nameAndArgument[0], nameAndArgument.length > 1 ? nameAndArgument[1] : null);
            } catch (Exception e) {
                // Method.invoke wraps the called method's exception in an
                // InvocationTargetException, so its cause is printed. A NoSuchMethodException has
                // no cause and is printed itself. Either way the remaining calls still run.
                result = e.getCause() != null ? e.getCause() : e;
            }
            // Runs work posted to the main looper, such as toasts and SDK answers handled there,
            // so their log lines come before this call's result line.
            shadowOf(Looper.getMainLooper()).idle();
            // A void method's result prints as "null".
            System.out.println(nameAndArgument[0] + " -> " + result);
        }
        System.out.println("finishing: " + activity.isFinishing());
        // Prints null if the activity started nothing, for example when exitGame was never called.
        System.out.println("last started: " + shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Picks the first public method, inherited ones included, whose name matches and which takes
     * no parameters when there is no argument or one parameter when there is. A boolean parameter
     * gets Boolean.parseBoolean of the text, so only "true" in any case gives true. Any other
     * parameter type is passed the string as it stands.
     */
    private static Object invoke(BelleMainActivity activity, String name, String argument) throws Exception {
        for (Method method : BelleMainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == (argument == null ? 0 : 1)) {
                if (argument == null) {
                    return method.invoke(activity);
                }
                boolean flag = method.getParameterTypes()[0] == boolean.class;
                return method.invoke(activity, flag ? Boolean.parseBoolean(argument) : argument);
            }
        }
        // Also reached when the arity does not match, for example "pay" with no argument.
        throw new NoSuchMethodException(name);
    }
}
