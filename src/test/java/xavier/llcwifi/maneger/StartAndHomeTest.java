/*
 * Robolectric tests of the start screen, the home screen MainWifiActivity, the exit screen and the
 * privacy page. Most checks look at which activity a tap starts, reading it from the shadow's
 * queue of started intents. Each getNextStartedActivity call takes the next intent from that
 * queue, so the order of clicks and reads must match. Drawer rows are addressed by position 0 to
 * 5, and some tests read a private field or reset a static flag of MainWifiActivity.
 */
package xavier.llcwifi.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * The drawer fragment's view is the ListView of its rows, and performItemClick on it selects a
     * row by position.
     */
    private static ListView drawerRows(MainWifiActivity home) {
        return (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
    }

    @Test
    public void startScreenOpensHome() {
        TapToStartActivity start = Robolectric.setupActivity(TapToStartActivity.class);
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainWifiActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsSsid() {
        TestSupport.connectedTo("Home 5%", "00:11:22:33:44:55");
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        // The broadcast makes the home screen refresh, and the idle advances the looper clock by
        // 2100 ms so that delayed updates run before the name is read.
        home.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestSupport.idle(2100);
        assertEquals("Home 5%", ((TextView) home.findViewById(R.id.name_wifi)).getText().toString());
    }

    @Test
    public void theRingStopsPulsingWhenHomeOrTheHotspotScanTabCloses() {
        // Both screens show the same pulsing ring, so one loop checks each of them.
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(MainWifiActivity.class, XavierHotSpot.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            TestSupport.idle(100);
            View ring = controller.get().findViewById(R.id.home_cicle_border);
            // The alpha is read after the screen is destroyed. If it stays the same after another
            // 800 ms of looper time, the pulse animation has stopped.
            controller.pause().stop().destroy();
            float alpha = ring.getAlpha();
            TestSupport.idle(800);
            assertEquals(alpha, ring.getAlpha(), 0);
        }
    }

    @Test
    public void switchTurnsWifiOffWithOverlayAndOverlayButtonTurnsItOn() {
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        CheckBox wifiSwitch = home.findViewById(R.id.checkBox_selected);
        View overlay = home.findViewById(R.id.layout_disable);
        assertTrue(wifiSwitch.isChecked());

        // Unchecking the switch turns Wi-Fi off and shows the overlay; the overlay's button
        // reverses both.
        wifiSwitch.performClick();
        assertFalse(TestSupport.wifiManager().isWifiEnabled());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        home.findViewById(R.id.btnOnWifi).performClick();
        assertTrue(TestSupport.wifiManager().isWifiEnabled());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void backOnStartOpensExitWhoseYesClosesTheAppAndNoReturns() {
        TapToStartActivity start = Robolectric.setupActivity(TapToStartActivity.class);
        // Back on the start screen opens the exit screen instead of closing.
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class, exitIntent).setup().get();
        // No closes only the exit screen, while Yes also finishes the start screen. The idle lets
        // the posted work run before isFinishing is checked.
        exit.findViewById(R.id.btn_no).performClick();
        TestSupport.idle(100);
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());

        // A fresh exit screen is built from the same intent, because the first one has already
        // finished.
        exit = Robolectric.buildActivity(AdViewExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        TestSupport.idle(100);
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitGridShowsTheServiceAdsAndATapAsksTheStore() throws Exception {
        LocalServers.startHttp();
        // The exit ad list is set to empty before the screen opens, so the two grid rows come from
        // the local HTTP service.
        TapToStartActivity.AdData.setArrAdDataExit(new ArrayList<TapToStartActivity.AdData>());
        AdViewExitActivity exit = Robolectric.setupActivity(AdViewExitActivity.class);
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        // The grid fills asynchronously, so the test waits for an adapter and two laid-out rows.
        TestSupport.await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        // The service leaves out the asking app itself.
        assertEquals("Flashlight", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertEquals("Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        // Tapping a row opens the store page for that app's package.
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.notes",
                shadowOf(exit).getNextStartedActivity().getData().toString());
    }

    @Test
    public void drawerRowsOpenTheirScreensTheShareChooserAndTheStore() {
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        ListView rows = drawerRows(home);
        // Positions 0 to 3 open these screens, 4 opens the share chooser and 5 opens the store.
        Class<?>[] screens = {XavierScanSpeedTest.class, XavierResult.class, XavierHotSpot.class, XavierNetworkMap.class};
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        rows.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(FestivalApp_Const.SHARE_APP, share.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 5, 5);
        assertEquals("market://details?id=xavier.llcwifi.maneger",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rateOpensTheStoreWebPageWhenNoStoreAppIsInstalled() throws Exception {
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        // A browser that handles http is registered, and checkActivities(true) makes Robolectric
        // reject intents that no activity can handle. The market link therefore fails, and the
        // Rate action falls back to the web page.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(home.getApplication()).checkActivities(true);

        // Position 5 is the Rate row, the same one the drawer tests click.
        home.onNavigationDrawerItemSelected(5);
        assertEquals("http://play.google.com/store/apps/details?id=xavier.llcwifi.maneger",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void actionsTakenWhileAnAdIsLoadedRunThroughOnAdClosed() {
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        // The private interstitial is read by reflection and is expected to be loaded once the
        // screen is set up.
        InterstitialAd ad = ReflectionHelpers.getField(home, "mInterstitialAd");
        assertTrue(ad.isLoaded());

        // Branch 1 opens the list and loads the next ad.
        home.findViewById(R.id.rl_bottom).performClick();
        assertEquals(WifiConnectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The next ad is loaded straight away, so the ad shows as loaded again.
        assertTrue(ad.isLoaded());

        // Branch 3 opens the map and loads none.
        ListView rows = drawerRows(home);
        rows.performItemClick(null, 3, 3);
        assertEquals(XavierNetworkMap.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void launchesAreCountedOncePerProcessAndNotOnceRated() {
        // The static flag is reset so that this setup counts a launch. It stays set afterwards,
        // which is why a second screen in the same process adds nothing.
        MainWifiActivity.valueOfLaunchCountModified = false;
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        // getPreferences is keyed by the activity class, so every MainWifiActivity instance reads
        // the same count.
        SharedPreferences launches = home.getPreferences(Activity.MODE_PRIVATE);
        assertEquals(1, launches.getInt("launchCount", 0));
        Robolectric.setupActivity(MainWifiActivity.class);
        assertEquals(1, launches.getInt("launchCount", 0));

        // Rating through the drawer's Rate row stops the count.
        ListView rows = drawerRows(home);
        rows.performItemClick(null, 5, 5);
        // The flag is reset again, so the count now stays at 1 only because of the rating.
        MainWifiActivity.valueOfLaunchCountModified = false;
        Robolectric.setupActivity(MainWifiActivity.class);
        assertEquals(1, launches.getInt("launchCount", 0));
    }

    @Test
    public void licenseButtonAndExitPrivacyLinkOpenThePolicyPage() {
        MainWifiActivity home = Robolectric.setupActivity(MainWifiActivity.class);
        // Both the license button and the exit screen's privacy link open the policy page.
        home.findViewById(R.id.license_button).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), policy.getComponent().getClassName());

        AdViewExitActivity exit = Robolectric.setupActivity(AdViewExitActivity.class);
        exit.findViewById(R.id.ll_inter_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        // The page is built from the intent the license button started, and it loads
        // PRIVACY_POLICY2 into the WebView that is the first child of its content view.
        Privacy_Policy_activity page = Robolectric.buildActivity(Privacy_Policy_activity.class, policy).setup().get();
        assertEquals(FestivalApp_Const.PRIVACY_POLICY2,
                shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
