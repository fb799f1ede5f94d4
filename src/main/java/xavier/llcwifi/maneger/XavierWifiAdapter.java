/*
 * Lists Wi-Fi scan results as rows that show a signal icon, a percentage, a lock icon and the
 * SSID, and highlights the row whose BSSID is the current connection. add stores the same list as
 * both listData (the shown rows) and listAll. The filter matches SSID prefixes in listAll and
 * rebuilds listData from them, so add must have been called before filtering. getView reads
 * WifiConnectActivity's static state fields to choose the connected or connecting look. When the
 * check flag is 1, it opens SuccessActivity a single time and clears the flag.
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

public class XavierWifiAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private List<ScanResult> listData;
	/** The whole list that add() gave; the filter picks the shown rows from it. */
	private List<ScanResult> listAll;
	/**
	 * SSIDs accepted by the last filter run, which publishResults uses to rebuild listData.
	 */
	List<String> arrayListNames;
	private WifiManager wifi_Manager;
	/**
	 * Overwritten on every getView call, so these hold the views of the most recently built row.
	 */
	RelativeLayout rlTop, rlBottom;
	ImageView iconWifi_Connect;
	
	/** Channels and related frequencies. */
	private final ArrayList<Integer> channels_Frequency = new ArrayList<Integer>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472,
			2484));
	
	public XavierWifiAdapter(Context context) {
		this.context = context;
		this.wifi_Manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Both fields get the same list reference; a filter later replaces listData with a new list
	 * and leaves listAll unchanged.
	 */
	public void add(List<ScanResult> listWifiData) {
		this.listData = listWifiData;
		this.listAll = listWifiData;
	}

	@Override
	public int getCount() {
		// Before add is called, the list is null and no rows are shown.
		return (this.listData == null) ? 0 : this.listData.size();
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
		LayoutInflater layoutInflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates a fresh row on every call, so each row starts from the layout's defaults.
		View v = layoutInflater.inflate(R.layout.list_wifi_row, parent, false);
		
		rlTop = v.findViewById(R.id.rl_top);
		rlBottom = v.findViewById(R.id.rl_bottom);
		iconWifi_Connect = v.findViewById(R.id.icon_wifi_connect);
		iconWifi_Connect.setVisibility(View.GONE);
		
		ImageView signal_level = v.findViewById(R.id.image_signal);
		// With 4 levels the result is 0 to 3, and adding 1 picks drawables 1 to 4. For example, a
		// top result of 3 shows signal_wifi4.
		int level_num = WifiManager.calculateSignalLevel(this.listData.get(position).level, 4);
		
		switch (level_num + 1) {
			case 1:
				signal_level.setImageResource(R.drawable.signal_wifi1);
				break;
			case 2:
				signal_level.setImageResource(R.drawable.signal_wifi2);
				break;
			case 3:
				signal_level.setImageResource(R.drawable.signal_wifi3);
				break;
			case 4:
				signal_level.setImageResource(R.drawable.signal_wifi4);
				break;
			
			default:
				break;
		}
		
		TextView secure_level = v.findViewById(R.id.text_secure);
		// Shows 100 plus the level in dBm, so -65 dBm is displayed as "35 %".
		secure_level.setText((100 + this.listData.get(position).level) + " %");
		
		ImageView image_lock = v.findViewById(R.id.image_lock);
		
		ConfigurationSecurities cs = new ConfigurationSecurities();
		String security_names = cs.getDisplaySecirityString(listData.get(position));
		// Only the exact string "OPEN" gets the unlocked icon; any other security string shows the
		// lock.
		if(security_names.equals("OPEN")) {
			image_lock.setImageResource(R.drawable.lock_unlock);
		} else {
			image_lock.setImageResource(R.drawable.lock);
		}
		
		TextView name = v.findViewById(R.id.text_name);
		name.setText(this.listData.get(position).SSID);
		
		int channel = channels_Frequency.indexOf(this.listData.get(position).frequency);
		
		// information about wifi connect
		WifiInfo info = this.wifi_Manager.getConnectionInfo();
		// getBSSID is checked for null first, because there is no BSSID to compare while no
		// network is connected.
		if(info.getBSSID() != null && info.getBSSID().equals(this.listData.get(position).BSSID)) {
			TextView connect_names = v.findViewById(R.id.text_connect);
			// A state value of 2 shows the connected text; any other value shows connecting.
			connect_names.setText(((WifiConnectActivity.WIFI_STATE_CONNECT == 2) ? context.getString(R.string.text_connected) : context.getString(R.string.text_connecting)));
			
			if(WifiConnectActivity.WIFI_STATE_CONNECT == 2) {
				rlTop.setVisibility(View.VISIBLE);
				rlBottom.setVisibility(View.VISIBLE);
				iconWifi_Connect.setVisibility(View.VISIBLE);
				
				// The flag is cleared before SuccessActivity starts, so later redraws of this row
				// do not open it again.
				if(WifiConnectActivity.WIFI_CHECK_CONNECT == 1) {
					WifiConnectActivity.WIFI_CHECK_CONNECT = 0;
					Intent mIntent = new Intent(context, SuccessActivity.class);
					context.startActivity(mIntent);
				}
				
			} else {
				rlTop.setVisibility(View.GONE);
				rlBottom.setVisibility(View.GONE);
				iconWifi_Connect.setVisibility(View.GONE);
			}
			
		}

		return v;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Matching SSIDs go to arrayListNames, and the rows with these names are shown.
				arrayListNames = (List<String>)results.values;
				// Rebuilt from listAll in its original order. Every scan result whose SSID was
				// matched is kept, including several with the same SSID.
				listData = new ArrayList<ScanResult>();
				for(ScanResult result : listAll) {
					if(arrayListNames.contains(result.SSID)) {
						listData.add(result);
					}
				}
				notifyDataSetChanged();
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<String> FilteredArrayNames = new ArrayList<String>();
				
				// Both sides are lower-cased, so "ho" matches "Home" and "HOTEL". An empty
				// constraint matches every SSID.
				constraint = constraint.toString().toLowerCase();
				
				for(int i = 0; i < listAll.size(); i++) {
					String dataNames = listAll.get(i).SSID;
					if(dataNames.toLowerCase().startsWith(constraint.toString())) {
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
