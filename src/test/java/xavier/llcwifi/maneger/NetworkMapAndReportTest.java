/*
 * Robolectric tests for XavierNetworkMap and InfoPage.sendReportInEmail. Before each test the
 * shadow Wi-Fi gets a fixed local address and DHCP info. After each test the local geo-IP server
 * is stopped, so a test starts it only when it wants the lookup to answer. The map tests check the
 * local fields, then either the geo-IP fields and the map marker or blank geo-IP fields when the
 * service is down or cut off. The report test checks the email chooser and the sections of the
 * report text.
 */
package xavier.llcwifi.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.net.InetAddress;

import localserver.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import xavier.llcwifi.maneger.utility.InfoPage;

@RunWith(RobolectricTestRunner.class)
public class NetworkMapAndReportTest {

    @Before
    public void wifiAddressing() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.23"));
        TestSupport.shadowWifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        TestSupport.shadowWifi().setDhcpInfo(dhcp);
    }

    @After
    public void stopServer() {
        LocalServers.stopGeoIp();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertLocalFields(XavierNetworkMap map) {
        assertEquals("192.168.0.23", text(map, R.id.local_ip));
        assertEquals("192.168.0.1", text(map, R.id.gateway));
        assertEquals("255.255.255.0", text(map, R.id.netmask));
        assertEquals("8.8.8.8", text(map, R.id.dns_1));
        assertEquals("8.8.4.4", text(map, R.id.dns_2));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void networkMapShowsLocalAddressingThenTheGeoIpAnswerAndItsMarker() throws Exception {
        LocalServers.startGeoIp();
        XavierNetworkMap map = Robolectric.setupActivity(XavierNetworkMap.class);
        assertLocalFields(map);
        assertTrue(TestSupport.onScreen(map.findViewById(R.id.ip)));

        // The geo-IP answer arrives asynchronously, so the test polls until the ip field is filled
        // before it checks any answer field.
        TestSupport.await(() -> text(map, R.id.ip).length() > 0);
        assertEquals("127.0.0.1", text(map, R.id.ip));
        assertEquals("US", text(map, R.id.country_code));
        assertEquals("Mountain View", text(map, R.id.city));
        assertEquals("37.4192", text(map, R.id.latitude));
        TextView mapView = (TextView) ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getView();
        // In this test setup the map fragment's view is a TextView listing the markers, and its
        // marker text carries the answered latitude and longitude.
        assertTrue(mapView.getText().toString().contains("Marker You at 37.4192, -122.0574"));
    }

    @Test
    public void whenTheGeoIpServiceFailsOrIsCutOffTheLocalFieldsStillShow() throws Exception {
        // No server is running, so the lookup fails. The sleep and the idle give the failed
        // request time to finish and post back before the fields are checked.
        XavierNetworkMap map = Robolectric.setupActivity(XavierNetworkMap.class);
        Thread.sleep(500);
        TestSupport.idle(100);
        assertLocalFields(map);
        assertEquals("", text(map, R.id.ip));

        LocalServers.startGeoIp();
        // The second screen is opened after the server has been set to drop the connection partway
        // through its reply.
        TestSupport.geoIpDropsMidAnswer();
        XavierNetworkMap cutOff = Robolectric.setupActivity(XavierNetworkMap.class);
        Thread.sleep(500);
        TestSupport.idle(100);
        assertLocalFields(cutOff);
        assertEquals("", text(cutOff, R.id.ip));
    }

    @Test
    public void deviceReportGoesToAnEmailChooserAndIsEmptyWithoutARecipient() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The report is built and sent through an email chooser; the next steps wait for that
        // chooser.
        InfoPage.sendReportInEmail("dev@example.com", "Report", activity, false);
        // The report is built off the main thread, under the progress dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The mail intent is carried inside the chooser's EXTRA_INTENT, and the progress dialog is
        // dismissed once the chooser has started.
        Intent mail = TestSupport.awaitNextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("message/rfc822", mail.getType());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String section : new String[]{"<<< Sysinfo Summary (English) >>>", "CPU Cores: ", "Android Version: 15 (Vanilla Ice Cream)",
                "<<< External Dirs >>>", "<<< /proc/cpuinfo >>>", "<<< GpuSysFs Files >>>", "<<< Comment >>>"}) {
            assertTrue(section, report.contains(section));
        }

        // With an empty recipient the chooser still opens, but the body is empty.
        InfoPage.sendReportInEmail("", "Report", activity, false);
        mail = TestSupport.awaitNextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
