/*
 * Supplies the rows of a scanned Wi-Fi list. Each ScanResult becomes a row with signal bars, a
 * percent figure, a lock icon and the SSID, and the network the device is connected to also shows
 * its connection state. add sets both the full and shown lists, and getFilter narrows the shown
 * rows to SSIDs that begin with the typed text. The connected row reads WifiConnectActivity's
 * static connect flags and, when a pending check is set, opens SuccessActivity.
 */
package xavier.llcwifi.maneger;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xavier.llcwifi.maneger.wificonnector.ConfigurationSecurities;

public class ListWifiAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Rows currently shown; null until add is called, which getCount reports as 0.
     */
    private List<ScanResult> listData;
    /** The whole list that add() gave; the filter picks the shown rows from it. */
    private List<ScanResult> listAll;
    /**
     * Reassigned in every getView call, so these point at the views of the most recently built
     * row.
     */
    RelativeLayout rlTop, rlBottom;
    ImageView iconWifiConnect;
    List<String> arrayListNames;
    /**
     * Positions 1 to 14 hold the 2.4 GHz channel centre frequencies in MHz, so indexOf turns a
     * frequency into its channel number. 2412 gives 1, 2484 gives 14, and any other frequency
     * gives -1.
     */
    private final ArrayList<Integer> channelsFrequency = new ArrayList<>(
            Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
    private WifiManager wifiManager;

    ListWifiAdapter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context. getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Both lists take the same reference until a filter publishes a new shown list; add does not
     * call notifyDataSetChanged itself.
     */
    public void add(List<ScanResult> listWifiData) {
        this.listData = listWifiData;
        this.listAll = listWifiData;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View v = inflater.inflate(R.layout.list_wifi_row, parent, false);

        rlTop = v.findViewById(R.id.rl_top);
        rlBottom = v.findViewById(R.id.rl_bottom);
        iconWifiConnect = v.findViewById(R.id.icon_wifi_connect);
        iconWifiConnect.setVisibility(View.GONE);

        /*Set image Wifi strength*/
        ImageView imageSignalLevel = v.findViewById(R.id.image_signal);
        // calculateSignalLevel with 4 levels returns 0 to 3, so adding 1 maps onto the four
        // drawables; an RSSI of -50 dBm gives 3, shown as four bars.
        int signalLevel = WifiManager.calculateSignalLevel(listData.get(position).level, 4) + 1;
        switch (signalLevel) {
            case 1:
                imageSignalLevel.setImageResource(R.drawable.signal_wifi1);
                break;
            case 2:
                imageSignalLevel.setImageResource(R.drawable.signal_wifi2);
                break;
            case 3:
                imageSignalLevel.setImageResource(R.drawable.signal_wifi3);
                break;
            case 4:
                imageSignalLevel.setImageResource(R.drawable.signal_wifi4);
                break;
        }

        /*Set text secure wifi*/
        TextView textSecure = v.findViewById(R.id.text_secure);
        // level is a negative dBm value, and the int addition happens before the string join: -40
        // gives "60 %".
        textSecure.setText(100 + listData.get(position).level + " %");

        /*Set image lock secure*/
        ImageView imageLock = v.findViewById(R.id.image_lock);
        String strSecurity = new ConfigurationSecurities().getDisplaySecirityString(listData.get(position));
        // Only the exact string "OPEN" shows the unlocked icon; every other security string shows
        // the lock.
        if (strSecurity.equals("OPEN")) {
            imageLock.setImageResource(R.drawable.lock_unlock);
        } else {
            imageLock.setImageResource(R.drawable.lock);
        }

        /*Set text name Wifi*/
        TextView textName = v.findViewById(R.id.text_name);
        textName.setText(listData.get(position).SSID);

        /**
         *  Check active netWifi connect and set text connect state
         */
        int channel = channelsFrequency.indexOf(listData.get(position).frequency);
        WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
        // The connected network is matched by BSSID; getBSSID is null-checked first because it can
        // be null when no network is connected.
        if (mWifiInfo.getBSSID() != null && mWifiInfo.getBSSID().equals(listData.get(position).BSSID)) {
            TextView textConnect = v.findViewById(R.id.text_connect);
            // A state of 2 counts as connected; any other value shows the connecting text and
            // hides the row's top and bottom panels and the connect icon.
            if (WifiConnectActivity.WIFI_STATE_CONNECT==2) {
                textConnect.setText(context.getString(R.string.text_connected));
            } else {
                textConnect.setText(context.getString(R.string.text_connecting));
            }
            if (WifiConnectActivity.WIFI_STATE_CONNECT==2) {
                rlTop.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                iconWifiConnect.setVisibility(View.VISIBLE);
                if(WifiConnectActivity.WIFI_CHECK_CONNECT ==1){
                    // Cleared before launching, so later redraws of this row open SuccessActivity
                    // only once per pending check.
                    WifiConnectActivity.WIFI_CHECK_CONNECT =0;

                    context.startActivity(new Intent(context, SuccessActivity.class));
                }

            } else {
                rlTop.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                iconWifiConnect.setVisibility(View.GONE);

            }
        }
        return v;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The filter yields SSID strings only; the rows shown are those with these names.
                arrayListNames = (List<String>) results.values;
                listData = new ArrayList<ScanResult>();
                // Matching by name keeps every scan result whose SSID was accepted, including
                // several access points that share one SSID, in listAll's order.
                for (ScanResult result : listAll) {
                    if (arrayListNames.contains(result.SSID)) {
                        listData.add(result);
                    }
                }
                notifyDataSetChanged();
            }
            // Runs on a worker thread. It lowercases the constraint and keeps each SSID in listAll
            // that starts with it, so "ho" matches "Home" and "HOTEL"; an empty constraint keeps
            // every name.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> FilteredArrayNames = new ArrayList<String>();
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < listAll.size(); i++) {
                    String dataNames = listAll.get(i).SSID;
                    if (dataNames.toLowerCase().startsWith(constraint.toString()))  {
                        FilteredArrayNames.add(dataNames);
                    }
                }
                results.count = FilteredArrayNames.size();
                results.values = FilteredArrayNames;
                return results;
            }
        };
    }

}
