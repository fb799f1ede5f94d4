/*
 * Gives the tests a controllable clock and a faked Wi-Fi state. idle advances the main looper's
 * clock by a given span, and await repeats that in 100 ms steps while polling a condition, so
 * results posted from other threads also get their turn. The Wi-Fi helpers all reach the
 * application's WifiManager through its Robolectric shadow, so the scan results and connection set
 * here are what the app code under test reads. geoIpDropsMidAnswer swaps a handler inside the
 * running LocalServers, so startGeoIp must have run first.
 */
package xavier.llcwifi.maneger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpsServer;
import localserver.LocalServers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

/** Helpers shared by the tests: the main looper's clock and the Wi-Fi that Robolectric fakes. */
final class TestSupport {

    /** Runs the main looper's tasks due within the next ms milliseconds. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work and the main looper run until the condition holds, 30 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is real wall-clock time, not looper time. Each pass advances the looper by
        // 100 ms and then sleeps 10 ms, so work on other threads, such as a Filter's worker, can
        // post its result before the next check.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only when 30 s of real time pass without the condition holding; fail throws an
        // AssertionError, which ends the test here.
        fail("condition not met in time");
    }

    /** Waits for the next activity that the given one starts. */
    static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable. getNextStartedActivity also removes the intent it returns, so
        // it must be kept from the very call that found it.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Makes the running local geo-IP service drop the connection halfway through its answer. */
    static void geoIpDropsMidAnswer() {
        // The private static field is set only by startGeoIp; before that it is null and
        // removeContext throws a NullPointerException.
        HttpsServer server = ReflectionHelpers.getStaticField(LocalServers.class, "geoIp");
        server.removeContext("/json/");
        server.createContext("/json/", exchange -> {
            // Announces a 100-byte body but writes only the 6 bytes of {"ip": before closing, so a
            // client sees the answer end early.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"ip\":".getBytes());
            exchange.close();
        });
    }

    /** Whether the view, laid out on a screen 800 px high, shows inside it. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // All three must hold: the view is shown, has a laid-out height, and its bottom edge is at
        // or above y = 800. For example, a 100 px view at y 720 ends at 820 and counts as off
        // screen.
        return view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= 800;
    }

    static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    static ShadowWifiManager shadowWifi() {
        return shadowOf(wifiManager());
    }

    static ScanResult scanResult(String ssid, String bssid, String capabilities, int level) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2437);
    }

    /** The device's connection; WifiInfo gives the SSID back in quotes. */
    static void connectedTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setSSID(ssid);
        shadowInfo.setBSSID(bssid);
        // The shadow keeps one connection, so each call replaces the last and the latest call
        // decides which network the app sees as connected.
        shadowWifi().setConnectionInfo(info);
    }
}
