/*
 * Robolectric tests for XavierScanSpeedTest, ClearxavierSpeedTest and XavierResult. They run
 * against local geo-IP and HTTP servers that each test starts as it needs and the @After method
 * stops. The speed test screen asks the geo-IP service for a country to pick a host, then
 * measures, saves one SpeedTestSQLite row and opens the result screen. With no speed server it
 * saves nothing and opens the Wi-Fi list. The tests read the private fields host and countryCode
 * by reflection, so renaming either field breaks them.
 */
package xavier.llcwifi.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import localserver.LocalServers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import xavier.llcwifi.maneger.db.SpeedTestSQLite;
import xavier.llcwifi.maneger.db.SpeedTestSQLiteData;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @After
    public void stopServers() {
        LocalServers.stopGeoIp();
        LocalServers.stopHttp();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void speedTestRunsAgainstTheCountryServerSavesOneRowAndShowsTheResult() throws Exception {
        LocalServers.startGeoIp();
        LocalServers.startHttp();
        XavierScanSpeedTest test = Robolectric.setupActivity(XavierScanSpeedTest.class);
        assertTrue(TestSupport.onScreen(test.findViewById(R.id.textViewLatency)));
        // The screen starts the next activity only when the run has ended, so this wait covers the
        // whole test run.
        Intent result = TestSupport.awaitNextStarted(test);

        // The local geo-IP service answers US for 127.0.0.1, which picks svList[100].
        assertEquals("speedtest.tuk.metapeer.com", ReflectionHelpers.getField(test, "host"));
        assertEquals(ClearxavierSpeedTest.class.getName(), result.getComponent().getClassName());
        List<SpeedTestSQLiteData> rows = new SpeedTestSQLite(RuntimeEnvironment.getApplication()).getAllGroups();
        // Exactly one row is expected, which depends on each Robolectric test starting with an
        // empty database.
        assertEquals(1, rows.size());
        // Loopback is faster than 1 Mbps, and each figure is saved with its unit.
        assertTrue(rows.get(0).download, rows.get(0).download.matches("[1-9]\\d*\\.\\d Mbps"));
        assertTrue(rows.get(0).upload, rows.get(0).upload.matches("[1-9]\\d*\\.\\d Mbps"));

        // The result screen is built from the intent that was actually started, so it shows what
        // the speed test passed on.
        ClearxavierSpeedTest screen = Robolectric.buildActivity(ClearxavierSpeedTest.class, result).setup().get();
        // A saved ping of 20 shows as 20/ms, and a download of 12.5 Mbps shows as 12.5/Mbps.
        assertEquals(rows.get(0).ping + "/ms", ((TextView) screen.findViewById(R.id.txt_ping)).getText().toString());
        assertEquals(rows.get(0).download.replace(' ', '/'),
                ((TextView) screen.findViewById(R.id.txt_download)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.needle).getVisibility());
    }

    @Test
    public void withTheSpeedTestServerDownNothingIsSavedAndTheWifiListOpens() throws Exception {
        LocalServers.startGeoIp();
        XavierScanSpeedTest test = Robolectric.setupActivity(XavierScanSpeedTest.class);
        // Only the geo-IP server is up, so the measurement fails and the Wi-Fi list opens instead
        // of the result screen.
        Intent next = TestSupport.awaitNextStarted(test);

        assertEquals(WifiConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, new SpeedTestSQLite(test).getAllGroups().size());
    }

    @Test
    public void withTheGeoIpServiceDownOrCutOffTheFallbackServerIsPicked() throws Exception {
        // Neither server is up; the wait ends once a host has been chosen without a country
        // answer.
        XavierScanSpeedTest test = Robolectric.setupActivity(XavierScanSpeedTest.class);
        TestSupport.await(() -> !ReflectionHelpers.<String>getField(test, "host").isEmpty());
        assertEquals("speedtest.tuk.metapeer.com", ReflectionHelpers.getField(test, "host"));

        LocalServers.startGeoIp();
        TestSupport.geoIpDropsMidAnswer();
        XavierScanSpeedTest cutOff = Robolectric.setupActivity(XavierScanSpeedTest.class);
        TestSupport.await(() -> !ReflectionHelpers.<String>getField(cutOff, "host").isEmpty());
        // The cut-off answer leaves the country code empty, yet a host is still picked.
        assertEquals("", ReflectionHelpers.getField(cutOff, "countryCode"));
    }

    @Test
    public void resultsScreenListsTheSavedTestsNewestFirst() {
        XavierResult empty = Robolectric.setupActivity(XavierResult.class);
        // With no saved rows, the empty-list text is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_empty).getVisibility());

        SpeedTestSQLite db = new SpeedTestSQLite(RuntimeEnvironment.getApplication());
        db.addGroup(new SpeedTestSQLiteData("15-Dec", "10:00:00", "12.5 Mbps", "3.0 Mbps", "20"));
        db.addGroup(new SpeedTestSQLiteData("16-Dec", "11:30:00", "450.0 Kbps", "80.0 Kbps", "35"));
        XavierResult results = Robolectric.setupActivity(XavierResult.class);
        ListView list = results.findViewById(R.id.list_result);
        assertEquals(2, list.getAdapter().getCount());
        // The row added last, which also has the later date, is item 0. Each item is the date and
        // time, a newline, then the download, upload and ping separated by two spaces.
        assertEquals("16-Dec 11:30:00\nDownload 450.0 Kbps  Upload 80.0 Kbps  Ping 35 ms", list.getAdapter().getItem(0));
        assertEquals(View.GONE, results.findViewById(R.id.text_empty).getVisibility());
    }
}
