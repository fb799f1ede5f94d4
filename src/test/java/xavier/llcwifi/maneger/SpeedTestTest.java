package xavier.llcwifi.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private static Intent runSpeedTest(XavierScanSpeedTest test) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(test).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void speedTestRunsAgainstTheCountryServerSavesOneRowAndShowsTheResult() throws Exception {
        LocalServers.startGeoIp();
        LocalServers.startHttp();
        XavierScanSpeedTest test = Robolectric.setupActivity(XavierScanSpeedTest.class);
        assertTrue(TestSupport.onScreen(test.findViewById(R.id.textViewLatency)));
        Intent result = runSpeedTest(test);

        // The local geo-IP service answers US for 127.0.0.1, which picks svList[100].
        assertEquals("speedtest.tuk.metapeer.com", ReflectionHelpers.getField(test, "host"));
        assertEquals(ClearxavierSpeedTest.class.getName(), result.getComponent().getClassName());
        List<SpeedTestSQLiteData> rows = new SpeedTestSQLite(RuntimeEnvironment.getApplication()).getAllGroups();
        assertEquals(1, rows.size());
        assertTrue(Double.parseDouble(rows.get(0).download) > 0);
        assertTrue(Double.parseDouble(rows.get(0).upload) > 0);

        ClearxavierSpeedTest screen = Robolectric.buildActivity(ClearxavierSpeedTest.class, result).setup().get();
        assertEquals(rows.get(0).ping + "/ms", ((TextView) screen.findViewById(R.id.txt_ping)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txt_download)).getText().toString()
                .startsWith(rows.get(0).download + "/"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.needle).getVisibility());
    }

    @Test
    public void withTheSpeedTestServerDownNothingIsSavedAndTheWifiListOpens() throws Exception {
        LocalServers.startGeoIp();
        XavierScanSpeedTest test = Robolectric.setupActivity(XavierScanSpeedTest.class);
        Intent next = runSpeedTest(test);

        assertEquals(WifiConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, new SpeedTestSQLite(test).getAllGroups().size());
    }

    @Test
    public void resultsScreenListsTheSavedTestsNewestFirst() {
        XavierResult empty = Robolectric.setupActivity(XavierResult.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_empty).getVisibility());

        SpeedTestSQLite db = new SpeedTestSQLite(RuntimeEnvironment.getApplication());
        db.addGroup(new SpeedTestSQLiteData("15-Dec", "10:00:00", "12.5", "3.0", "20"));
        db.addGroup(new SpeedTestSQLiteData("16-Dec", "11:30:00", "450.0", "80.0", "35"));
        XavierResult results = Robolectric.setupActivity(XavierResult.class);
        ListView list = results.findViewById(R.id.list_result);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("16-Dec 11:30:00\nDownload 450.0  Upload 80.0  Ping 35 ms", list.getAdapter().getItem(0));
        assertEquals(View.GONE, results.findViewById(R.id.text_empty).getVisibility());
    }
}
