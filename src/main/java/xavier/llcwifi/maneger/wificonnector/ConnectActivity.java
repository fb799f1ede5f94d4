/*
 * Reads the tapped ScanResult from the intent extra, labels its security and looks for a saved
 * configuration with the same SSID. The Connect button then calls connect, which either reuses
 * that saved network or writes the credentials into a configuration. That configuration is the
 * saved one or a new one, and it is added or updated, enabled and reconnected. connect depends on
 * the hotspot, security and savedConfig that onCreate sets, so it only works after onCreate. When
 * it is done it raises WifiConnectActivity.WIFI_CHECK_CONNECT and closes the screen.
 */
package xavier.llcwifi.maneger.wificonnector;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import xavier.llcwifi.maneger.R;
import xavier.llcwifi.maneger.WifiConnectActivity;

/**
 * Handles the CONNECT_OR_EDIT action: shows the tapped network, asks for its password when it is
 * secured and not saved, then connects through WifiManager and closes.
 */
public class ConnectActivity extends Activity {
    private WifiManager wifiManager;
    private ScanResult hotspot;
    private String security;
    /**
     * Null when no saved network matches; when several match, the last one in the configured list
     * wins, because the loop never breaks.
     */
    private WifiConfiguration savedConfig;
    private EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connecter);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        hotspot = getIntent().getParcelableExtra("xavier.llcwifi.maneger.extra.HOTSPOT");
        security = new ConfigurationSecurities().getDisplaySecirityString(hotspot);
        // A saved configuration names its SSID in quotes.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // A null list leaves savedConfig null, so the network is handled as unsaved.
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (('"' + hotspot.SSID + '"').equals(config.SSID)) {
                    savedConfig = config;
                }
            }
        }

        ((TextView) findViewById(R.id.text_name)).setText(hotspot.SSID);
        ((TextView) findViewById(R.id.text_secure)).setText(security);
        editPassword = findViewById(R.id.edit_password);
        // For an open network the field is hidden, so connect always receives an empty string.
        editPassword.setVisibility(security.equals(ConfigurationSecurities.OPEN) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect(editPassword.getText().toString());
            }
        });
    }

    /**
     * A typed password makes a new configuration, or replaces the saved one's; with none typed the
     * saved configuration is used as it is.
     */
    private void connect(String password) {
        boolean open = security.equals(ConfigurationSecurities.OPEN);
        // A secured, unsaved network with nothing typed shows a toast and keeps the screen open,
        // because there is no key to use.
        if (!open && savedConfig == null && password.isEmpty()) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        int networkId;
        // A saved network is reused as it is when it is open or when no new password was typed. An
        // open network that is not saved falls through and is added with key management NONE.
        if (savedConfig != null && (open || password.isEmpty())) {
            networkId = savedConfig.networkId;
        } else {
            // Editing the saved object in place keeps its networkId, which updateNetwork uses to
            // find the entry to replace.
            WifiConfiguration config = savedConfig != null ? savedConfig : new WifiConfiguration();
            config.SSID = '"' + hotspot.SSID + '"';
            // WifiConfiguration takes text keys inside quotes, so secret1 becomes "secret1".
            String quoted = '"' + password + '"';
            if (security.equals(ConfigurationSecurities.WEP)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // A key of 10, 26 or 58 hex digits goes in as it is; any other key is text.
                config.wepKeys[0] = password.matches("([0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58})") ? password : quoted;
                config.wepTxKeyIndex = 0;
            } else if (security.equals(ConfigurationSecurities.PSK)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = quoted;
            } else if (security.equals(ConfigurationSecurities.EAP)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                // The EAP password goes in unquoted, unlike the WEP and PSK forms.
                config.enterpriseConfig.setPassword(password);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            networkId = savedConfig != null ? wifiManager.updateNetwork(config) : wifiManager.addNetwork(config);
        }
        // Passing true disables the other configured networks, so the device joins this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        // Both list adapters open SuccessActivity once this network reports connected.
        WifiConnectActivity.WIFI_CHECK_CONNECT = 1;
        finish();
    }
}
