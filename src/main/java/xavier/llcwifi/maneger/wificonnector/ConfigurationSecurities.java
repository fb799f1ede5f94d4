/*
 * Turns a scan result's capabilities text into one of four fixed labels, which ConnectActivity
 * compares by string equality.
 */
package xavier.llcwifi.maneger.wificonnector;

import android.net.wifi.ScanResult;

/**
 * Names a scan result's security from its capabilities string.
 */
public class ConfigurationSecurities {
    public static final String OPEN = "OPEN";
    public static final String WEP = "WEP";
    public static final String PSK = "PSK";
    public static final String EAP = "EAP";

    /**
     * "[WPA2-PSK-CCMP][ESS]" gives "PSK"; capabilities with no WEP, PSK or EAP give "OPEN".
     */
    public String getDisplaySecirityString(ScanResult scanResult) {
        // The test is a plain substring match tried in this order, so capabilities that hold both
        // WEP and PSK give WEP.
        for (String security : new String[]{WEP, PSK, EAP}) {
            if (scanResult.capabilities.contains(security)) {
                return security;
            }
        }
        return OPEN;
    }
}
