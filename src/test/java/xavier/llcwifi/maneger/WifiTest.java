/*
 * Drives the app's Wi-Fi screens end to end under Robolectric. Each test builds an activity, fires
 * the broadcasts the system would send, advances the main looper through TestSupport, and checks
 * the views, toasts and WifiManager state the app leaves behind. Before every test the device is
 * connected to Home and the scan holds three networks of different security and signal, so list
 * order, filtering and security labels all come from that fixed set. After a row tap the test
 * reads the recorded intent and builds ConnectActivity from it, because Robolectric does not start
 * the next activity by itself.
 */
package xavier.llcwifi.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import xavier.llcwifi.maneger.customview.SlidingTabLayout;
import xavier.llcwifi.maneger.wificonnector.ConfigurationSecurities;
import xavier.llcwifi.maneger.wificonnector.ConnectActivity;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    /**
     * The extra under which a row tap passes the tapped ScanResult to ConnectActivity; the WEP
     * case builds its own intent with it.
     */
    private static final String HOTSPOT = "xavier.llcwifi.maneger.extra.HOTSPOT";

    @Before
    public void nearbyNetworks() {
        // These static fields outlive each activity, so a count left by one test, such as
        // WIFI_CHECK_CONNECT = 1 after a connect, would change the next test's checks; they are
        // zeroed first.
        WifiConnectActivity.WIFI_STATE_CONNECT = 0;
        WifiConnectActivity.WIFI_CHECK_CONNECT = 0;
        TestSupport.connectedTo("Home", "aa:aa:aa:aa:aa:01");
        // The levels are Office -40, Cafe -55 and Home -70, which ranks Home last by strength. The
        // tests expect Home first anyway, because it is the connected network.
        TestSupport.shadowWifi().setScanResults(new ArrayList<>(Arrays.asList(
                TestSupport.scanResult("Cafe", "aa:aa:aa:aa:aa:02", "[ESS]", -55),
                TestSupport.scanResult("Home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]", -70),
                TestSupport.scanResult("Office", "aa:aa:aa:aa:aa:03", "[WPA2-EAP-CCMP][ESS]", -40))));
    }

    private static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads only the rows the ListView has laid out as children, so it shows what is on screen
        // after the last idle rather than the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    private static void scanDone(Activity activity) {
        // The app refreshes its list from this broadcast; the 100 ms idle lets the receiver run on
        // the main looper.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestSupport.idle(100);
    }

    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_box)).setText(text);
        // 600 ms of looper time lets the filtering publish its result before the rows are read.
        TestSupport.idle(600);
    }

    /** Taps the row at position and opens the connect screen with the intent that the tap sent. */
    private static ConnectActivity tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_wifi);
        // performItemClick takes the row view, its position and its id; the position is passed as
        // the id too.
        list.performItemClick(list.getChildAt(position), position, position);
        // Robolectric only records this intent, so the next line builds the connect screen from it
        // by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("xavier.llcwifi.maneger.action.CONNECT_OR_EDIT", intent.getAction());
        return Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
    }

    @Test
    public void listSortsBySignalWithTheConnectedNetworkFirstAndFiltersBySearch() {
        WifiConnectActivity screen = Robolectric.setupActivity(WifiConnectActivity.class);
        scanDone(screen);
        ListView list = screen.findViewById(R.id.list_wifi);
        assertEquals(Arrays.asList("Home", "Office", "Cafe"), shownNames(list));
        TextView percent = list.getChildAt(1).findViewById(R.id.text_secure);
        assertEquals("60 %", percent.getText().toString());

        // fe occurs inside Cafe but begins no name, so the screen's search box matches anywhere in
        // the name. The adapters' own filters, checked further down, match only from the start.
        search(screen, "fe");
        assertEquals(Arrays.asList("Cafe"), shownNames(list));
        search(screen, "");
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void tapOnAnOpenNetworkConnectsIt() {
        WifiConnectActivity screen = Robolectric.setupActivity(WifiConnectActivity.class);
        scanDone(screen);
        // The lower-case text still finds Cafe, and the single match becomes row 0.
        search(screen, "cafe");
        ConnectActivity connect = tapRow(screen, 0);
        assertEquals("OPEN", ((TextView) connect.findViewById(R.id.text_secure)).getText().toString());
        // An open network needs no password, so the field is hidden.
        assertEquals(View.GONE, connect.findViewById(R.id.edit_password).getVisibility());

        connect.findViewById(R.id.btn_connect).performClick();
        // getLastEnabledNetwork returns a pair; its first element is the network id the app
        // enabled, which is used to look up the configuration the app added.
        int networkId = TestSupport.shadowWifi().getLastEnabledNetwork().first;
        // WifiConfiguration keeps the SSID inside double quotes, hence the escaped quotes.
        assertEquals("\"Cafe\"", TestSupport.shadowWifi().getWifiConfiguration(networkId).SSID);
        // The static counter zeroed in nearbyNetworks reads 1 after a single connect.
        assertEquals(1, WifiConnectActivity.WIFI_CHECK_CONNECT);
        assertTrue(connect.isFinishing());
    }

    @Test
    public void securedNetworkRefusesAnEmptyPasswordAndConnectsWithTheOneGiven() {
        WifiConnectActivity screen = Robolectric.setupActivity(WifiConnectActivity.class);
        scanDone(screen);
        // Row 0 is Home, listed first as the connected network, with a WPA2-PSK capability.
        ConnectActivity connect = tapRow(screen, 0);
        assertEquals("PSK", ((TextView) connect.findViewById(R.id.text_secure)).getText().toString());

        connect.findViewById(R.id.btn_connect).performClick();
        // An empty password stops the flow: a toast appears, the screen stays open and no network
        // is enabled.
        assertEquals("The password is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(connect.isFinishing());
        assertNull(TestSupport.shadowWifi().getLastEnabledNetwork());

        ((EditText) connect.findViewById(R.id.edit_password)).setText("secret");
        connect.findViewById(R.id.btn_connect).performClick();
        WifiConfiguration config = TestSupport.shadowWifi().getWifiConfiguration(
                TestSupport.shadowWifi().getLastEnabledNetwork().first);
        assertEquals("\"Home\"", config.SSID);
        // The key is stored quoted, which WifiConfiguration reads as a passphrase rather than raw
        // hex.
        assertEquals("\"secret\"", config.preSharedKey);
        assertTrue(connect.isFinishing());

        // A WEP key of 10 hex digits is stored as it is.
        Intent wep = new Intent("xavier.llcwifi.maneger.action.CONNECT_OR_EDIT")
                .putExtra(HOTSPOT, TestSupport.scanResult("Lab", "aa:aa:aa:aa:aa:04", "[WEP][ESS]", -60));
        connect = Robolectric.buildActivity(ConnectActivity.class, wep).setup().get();
        ((EditText) connect.findViewById(R.id.edit_password)).setText("0123456789");
        connect.findViewById(R.id.btn_connect).performClick();
        config = TestSupport.shadowWifi().getWifiConfiguration(TestSupport.shadowWifi().getLastEnabledNetwork().first);
        assertEquals("\"Lab\"", config.SSID);
        assertEquals("0123456789", config.wepKeys[0]);
    }

    @Test
    public void savedNetworkConnectsWithItsConfigurationAndATypedPasswordReplacesIt() {
        // Saved before the screen starts, so the app can find Home among the configured networks
        // by its quoted SSID.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        saved.preSharedKey = "\"old\"";
        int savedId = TestSupport.wifiManager().addNetwork(saved);
        WifiConnectActivity screen = Robolectric.setupActivity(WifiConnectActivity.class);
        scanDone(screen);

        // Unlike the unsaved case, the empty password box does not stop the connect here: the
        // saved configuration is enabled, and its id is the one addNetwork returned.
        tapRow(screen, 0).findViewById(R.id.btn_connect).performClick();
        assertEquals(savedId, (int) TestSupport.shadowWifi().getLastEnabledNetwork().first);

        ConnectActivity connect = tapRow(screen, 0);
        ((EditText) connect.findViewById(R.id.edit_password)).setText("new");
        connect.findViewById(R.id.btn_connect).performClick();
        assertEquals(savedId, (int) TestSupport.shadowWifi().getLastEnabledNetwork().first);
        // The typed password is written into the saved entry, quoted, instead of a second network
        // being added; the enabled id stays savedId.
        assertEquals("\"new\"", TestSupport.shadowWifi().getWifiConfiguration(savedId).preSharedKey);
    }

    @Test
    public void connectedRowShowsConnectedAndOpensTheSuccessScreenOnce() {
        WifiConnectActivity screen = Robolectric.setupActivity(WifiConnectActivity.class);
        scanDone(screen);
        ConnectActivity connect = tapRow(screen, 0);
        ((EditText) connect.findViewById(R.id.edit_password)).setText("secret");
        connect.findViewById(R.id.btn_connect).performClick();
        // Drops the intents the connect flow left, so the checks below see only what the
        // connection broadcasts start.
        shadowOf(screen).clearNextStartedActivities();
        // The device joins the network and reports it connected, twice.
        TestSupport.connectedTo("Home", "aa:aa:aa:aa:aa:01");

        for (int i = 0; i < 2; i++) {
            // ShadowNetworkInfo builds the NetworkInfo extra the system would attach: type Wi-Fi,
            // available and connected.
            Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            // The broadcast is sent twice so the test can check that one connection opens the
            // success screen only once.
            screen.sendBroadcast(connected);
            TestSupport.idle(100);
        }
        ListView list = screen.findViewById(R.id.list_wifi);
        assertEquals("Connected", ((TextView) list.getChildAt(0).findViewById(R.id.text_connect)).getText().toString());
        assertEquals(SuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would appear here if the repeated broadcast had opened the
        // success screen again.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hotspotTabsSwitchAndTheConnectTabListsFiltersAndConnects() {
        // No scan result arrives until scanDone.
        List<ScanResult> nearby = TestSupport.wifiManager().getScanResults();
        TestSupport.shadowWifi().setScanResults(new ArrayList<>());
        // The SSID contains a % sign, and the page is expected to show it unchanged.
        TestSupport.connectedTo("Home 5%", "aa:aa:aa:aa:aa:01");
        XavierHotSpot hotspot = Robolectric.setupActivity(XavierHotSpot.class);
        TestSupport.idle(100);
        SlidingTabLayout tabs = hotspot.findViewById(R.id.tabs);
        assertEquals("Wifi Scan", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Wifi Connect", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = hotspot.findViewById(R.id.pager);
        assertEquals("Home 5%", ((TextView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.name_wifi)).getText().toString());

        // rl_bottom moves the pager to the connect tab. Each 1000 ms idle lets the page change
        // settle before the current item is read.
        hotspot.findViewById(R.id.rl_bottom).performClick();
        TestSupport.idle(1000);
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        TestSupport.idle(1000);
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        TestSupport.idle(1000);

        // A search typed before the first scan result shows nothing, then filters the results.
        ListView list = (ListView) ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.list_wifi);
        EditText search = ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.search_box);
        search.setText("off");
        TestSupport.idle(600);
        // With no scan result yet, the filter has nothing to show.
        assertEquals(0, list.getChildCount());
        TestSupport.shadowWifi().setScanResults(nearby);
        scanDone(hotspot);
        // When results arrive, the search typed earlier is applied to them: off keeps only Office.
        assertEquals(Arrays.asList("Office"), shownNames(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(hotspot).getNextStartedActivity();
        // The tapped row's ScanResult travels as a Parcelable under HOTSPOT.
        assertEquals("Office", ((ScanResult) intent.getParcelableExtra(HOTSPOT)).SSID);
        search.setText("");
        TestSupport.idle(600);
        // Clearing the search gives the same order as the main list: the connected Home first,
        // then the others by strength.
        assertEquals(Arrays.asList("Home", "Office", "Cafe"), shownNames(list));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void securityCheckGoesThroughItsFourStepsAndCloses() throws Exception {
        WifiSecurityActivity check = Robolectric.setupActivity(WifiSecurityActivity.class);
        TestSupport.idle(4600);
        // After 4.6 s of looper time the scan bar must already lie within the screen.
        assertTrue(TestSupport.onScreen(check.findViewById(R.id.bar_scan)));
        // The remaining steps are waited for with await, which keeps advancing the looper for up
        // to 30 s of real time until the activity finishes itself.
        TestSupport.await(check::isFinishing);
        assertEquals(100, ((com.dinuscxj.progressbar.CircleProgressBar) check.findViewById(R.id.solid_progress)).getProgress());
        for (int id : new int[]{R.id.image_ok, R.id.image_ok1, R.id.image_ok2, R.id.image_ok3}) {
            assertEquals(View.VISIBLE, check.findViewById(id).getVisibility());
        }
    }

    @Test
    public void autoConnectSpinsThenOpensTheSuccessScreen() {
        AutoConnectActivity auto = Robolectric.setupActivity(AutoConnectActivity.class);
        // 4.6 s of looper time is enough for the spin to end and for the success screen to start.
        TestSupport.idle(4600);
        assertEquals(SuccessActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void successAndSettingsScreensCloseWithBack() {
        // Both screens use the same back-button id, ib_back, so one loop checks both.
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(SuccessActivity.class, SettingActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.findViewById(R.id.ib_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void securityNamesFromCapabilities() {
        ConfigurationSecurities securities = new ConfigurationSecurities();
        assertEquals("OPEN", securities.getDisplaySecirityString(TestSupport.scanResult("a", "b", "[ESS]", -50)));
        assertEquals("WEP", securities.getDisplaySecirityString(TestSupport.scanResult("a", "b", "[WEP][ESS]", -50)));
        // A WPA-PSK tag gives PSK as WPA2-PSK does for Home earlier, so PSK covers both.
        assertEquals("PSK", securities.getDisplaySecirityString(TestSupport.scanResult("a", "b", "[WPA-PSK-TKIP][ESS]", -50)));
        assertEquals("EAP", securities.getDisplaySecirityString(TestSupport.scanResult("a", "b", "[WPA2-EAP-CCMP][ESS]", -50)));
    }

    @Test
    public void adapterFiltersShowTheRowsWhoseNamesStartWithTheTextCaseAside() throws Exception {
        // A plain Activity serves as the adapters' context, so no app screen runs.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListWifiAdapter adapter = new ListWifiAdapter(activity);
        // Both adapters get the three networks set in nearbyNetworks, in scan order.
        adapter.add(TestSupport.wifiManager().getScanResults());
        XavierWifiAdapter hotspotAdapter = new XavierWifiAdapter(activity);
        hotspotAdapter.add(TestSupport.wifiManager().getScanResults());
        for (BaseAdapter each : new BaseAdapter[]{adapter, hotspotAdapter}) {
            ((Filterable) each).getFilter().filter("ho");
            TestSupport.await(() -> each.getCount() == 1);
            // getView with no convertView and no parent inflates a fresh row for the single match.
            assertEquals("Home", ((TextView) each.getView(0, null, null).findViewById(R.id.text_name)).getText().toString());
        }
        // ListWifiAdapter also keeps the names of the filtered rows in arrayListNames.
        assertEquals(Arrays.asList("Home"), adapter.arrayListNames);
        adapter.getFilter().filter("");
        TestSupport.await(() -> adapter.getCount() == 3);
    }
}
