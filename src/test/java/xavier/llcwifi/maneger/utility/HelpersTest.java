/*
 * Checks the app's utility classes without any screen: InfoPage's text report, SysInfo's address,
 * folder and release helpers, the two SharedPreferences wrappers, NumberUtil and NetInfo.
 * Everything runs under Robolectric, so the preferences and the ConnectivityManager come from the
 * faked application held in context. The preference test depends on the order of its calls,
 * because each step reads what earlier steps stored.
 */
package xavier.llcwifi.maneger.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xavier.llcwifi.maneger.utils.PersistentUser;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric gives each test a fresh application, so the preferences start empty in every
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportPageListsEachFieldOnceHidesPrivateValuesAndFormatsAppVersions() {
        // The page starts from an empty list, so the report holds only the six items added below.
        InfoPage page = new InfoPage(new ArrayList<InfoPage.ListItem>());
        // A divider prints as << label >> on its own line, with no value.
        page.addListItem("Device", "", InfoPage.IID_DIV_DEVICE_1ST, 0);
        page.addListItem("SSID", "Home", InfoPage.IID_WIFI_SSID, 1);
        // An app value splits at |||, so Maps|||1.2 prints as Maps(v1.2) after the label.
        page.addListItem("Maps", "Maps|||1.2", InfoPage.IID_APP, 2);
        // With nothing before |||, only the label is printed: Broken: with no value or version.
        page.addListItem("Broken:", "|||1.0", InfoPage.IID_APP, 3);
        page.addListItem("Wifi", "", InfoPage.IID_DIV_DEVICE, 4);
        page.addListItem("No sensor found", "", InfoPage.IID_NO_SENSOR, 5);

        String tail = "Maps: Maps(v1.2)\nBroken:\n<< Wifi >>\nNo sensor found\n";
        assertEquals("<< Device >>\nSSID: Home\n" + tail, page.reportPage(false));
        // With true, only the SSID value becomes < private >; every other line is the same.
        assertEquals("<< Device >>\nSSID: < private >\n" + tail, page.reportPage(true));
    }

    @Test
    public void ipv4AddressesReadLowByteFirstAndMapToTheirInterfacesIpv6() throws Exception {
        // The int holds the address low byte first. From the low end, 0x0100A8C0 has bytes C0, A8,
        // 00 and 01, which read as 192.168.0.1.
        assertEquals("192.168.0.1", SysInfo.ipv4AddressToStr(0x0100A8C0));
        assertEquals("255.255.255.0", SysInfo.ipv4AddressToStr(0x00FFFFFF));
        // 203.0.113.7 is a documentation address that no interface holds.
        assertNull(SysInfo.getIPv6AddressForIPv4Addr(0x0771CBCB));
        String loopback6 = SysInfo.getIPv6AddressForIPv4Addr(0x0100007F);
        // The loopback may have no IPv6 address on the test machine, so the check runs only when
        // one is returned. Any address returned must belong to the same interface as 127.0.0.1.
        if (loopback6 != null) {
            InetAddress address = InetAddress.getByName(loopback6);
            assertTrue(address instanceof Inet6Address);
            assertEquals(NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")),
                    NetworkInterface.getByInetAddress(address));
        }
    }

    @Test
    public void dirContentKeepsOnlyFilteredNamesAndFailsOnAMissingFolder() throws Exception {
        File dir = Files.createTempDirectory("libs").toFile();
        for (String name : new String[]{"libOpenCL.so", "libc.so", "libvulkan.so"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        // Filters ignore case: OPENCL keeps libOpenCL.so and VULKAN keeps libvulkan.so. A null
        // among other filters adds nothing, while all-null filters list every name, as the next
        // line shows.
        assertEquals("libOpenCL.so\nlibvulkan.so\n", SysInfo.enumDirContent(dir.getPath(), "OPENCL", null, "VULKAN"));
        assertEquals("libOpenCL.so\nlibc.so\nlibvulkan.so\n", SysInfo.enumDirContent(dir.getPath(), null, null));
        // A folder that does not exist gives null rather than an empty string.
        assertNull(SysInfo.enumDirContent(new File(dir, "none").getPath(), "VK"));
        assertNull(SysInfo.readSystemFile_Str_New(new File(dir, "none").getPath()));
        // 4.4.2 maps to its release name; a version with no known name, such as 1, gives an empty
        // string.
        assertEquals("KitKat", SysInfo.decodeAndroidRelease_New("4.4.2"));
        assertEquals("", SysInfo.decodeAndroidRelease_New("1"));
    }

    @Test
    public void resetAndLogOutKeepWhatTheyShould() {
        SharedPreferencesHelper.setUsername(context, "ann");
        SharedPreferencesHelper.setGrandTotal(context, "12.50");
        SharedPreferencesHelper.setKotNo(context, "7");
        SharedPreferencesHelper.setLogin(context);
        // ResetOrderData clears only the order fields, the grand total and the KOT number, and
        // keeps the username.
        SharedPreferencesHelper.ResetOrderData(context);
        assertEquals("", SharedPreferencesHelper.getGrandTotal(context));
        assertEquals("", SharedPreferencesHelper.getKotNo(context));
        assertEquals("ann", SharedPreferencesHelper.getUsername(context));

        SharedPreferencesHelper.setGrandTotal(context, "3.00");
        // logOut clears the login flag and the username but keeps the grand total set just before
        // it.
        SharedPreferencesHelper.logOut(context);
        assertFalse(SharedPreferencesHelper.isLogged(context));
        assertEquals("", SharedPreferencesHelper.getUsername(context));
        assertEquals("3.00", SharedPreferencesHelper.getGrandTotal(context));

        // A fresh PersistentUser returns this default for the password.
        assertEquals("DEFAULT_PASSWORD_PLACEHOLDER", PersistentUser.getPassword(context));
        PersistentUser.setUserName(context, "bob");
        PersistentUser.setAccesstoken(context, "token");
        PersistentUser.setLogin(context);
        PersistentUser.setRating(context);
        // This logOut, unlike SharedPreferencesHelper's, keeps the username.
        PersistentUser.logOut(context);
        assertFalse(PersistentUser.isLogged(context));
        assertEquals("bob", PersistentUser.getUserName(context));
        // resetAllData clears the username but keeps the access token and the rating flag.
        PersistentUser.resetAllData(context);
        assertEquals("", PersistentUser.getUserName(context));
        assertEquals("token", PersistentUser.getAccesstoken(context));
        assertTrue(PersistentUser.isRating(context));
        // The two helpers keep separate files.
        assertFalse(SharedPreferencesHelper.isLogged(context));
    }

    @Test
    public void numbersRoundToTwoDecimalsAndOnlineFollowsTheActiveNetwork() {
        assertEquals("3.14", NumberUtil.getFormattedValue("3.14159"));
        // Empty text reads as 0.00, and text that is not a number comes back unchanged.
        assertEquals("0.00", NumberUtil.getFormattedValue(""));
        assertEquals("n/a", NumberUtil.getFormattedValue("n/a"));

        // Robolectric's ConnectivityManager starts with an active network, so isOnline is true
        // until the shadow's active network is set to null.
        assertTrue(NetInfo.isOnline(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetInfo.isOnline(context));
    }
}
