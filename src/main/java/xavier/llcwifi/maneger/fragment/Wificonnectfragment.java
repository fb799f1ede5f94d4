/*
 * Shows nearby Wi-Fi networks in a list that refreshes itself from repeated scans and that a
 * search box can filter. While the fragment is resumed, the receiver takes each batch of scan
 * results, orders it, and moves the network matching the current connection's BSSID to the top. It
 * then posts updateTask to guiThread and asks for a new scan five seconds later, so scans keep
 * chaining until onPause unregisters the receiver. updateTask fills the adapter with either the
 * full list or the keyword matches, and typing reschedules it through queueUpdate. Tapping a row
 * hands its ScanResult to a connect-or-edit activity by intent action.
 */
package xavier.llcwifi.maneger.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xavier.llcwifi.maneger.R;
import xavier.llcwifi.maneger.WifiConnectActivity;
import xavier.llcwifi.maneger.XavierWifiAdapter;

public class Wificonnectfragment extends Fragment {
    ListView listWifi;
    public static final String TAG = "debugging";
    List<ScanResult> listWifiData;
    List<ScanResult> listSearch;
    XavierWifiAdapter listWifiAdapter;
    Runnable updateTask;
    WifiManager wifiManager;
    Handler guiThread;
    WifiInfo wifiInfo;
    AutoCompleteTextView txt_search;

    public  BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Replaces listWifiData with the fresh batch, so the sorting and pinning below act
                // on this batch only.
                listWifiData = wifiManager.getScanResults();
                if(sort == 1) {
                    // sort by signal strength
                    Collections.sort(listWifiData, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult lhs, ScanResult rhs) {
                            // Descending by level. A -40 dBm network sorts before a -70 dBm one,
                            // because -40 > -70 returns -1 for it.
                            return (lhs.level > rhs.level ? -1 : (lhs.level == rhs.level ? 0 : 1));
                        }
                    });

                }else if(sort == 2){
                    // sort by ssid
                    Collections.sort(listWifiData, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult lhs, ScanResult rhs) {
                            int res = String.CASE_INSENSITIVE_ORDER.compare(lhs.SSID, rhs.SSID);
                            if (res == 0) {
                                // Names equal apart from case, such as "home" and "Home", fall
                                // back to case-sensitive order so they still get a fixed order.
                                res = lhs.SSID.compareTo(rhs.SSID);
                            }
                            return res;
                        }
                    });

                }
                // pinned connected wifi
                wifiInfo = wifiManager.getConnectionInfo();
                // Each entry whose BSSID equals the connected one is moved to index 0. Removing at
                // i and inserting at 0 only shifts entries 0..i-1, so [a,b,c] with b matching
                // becomes [b,a,c] and the loop goes on with c.
                if ( wifiInfo.getBSSID() != null ){
                    for (int i = 0; i < listWifiData.size(); i++) {
                        if (wifiInfo.getBSSID().equals(listWifiData.get(i).BSSID)) {
                            ScanResult itemToMove = listWifiData.get(i);
                            listWifiData.remove(i);
                            listWifiData.add(0, itemToMove);
                        }
                    }
                }
                // The sorted batch is drawn at once. The next scan is requested after 5000 ms, and
                // its results return to this branch, repeating the cycle.
                guiThread.post(updateTask);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                    }
                }, 5000);

            }
            // CONNECTING sets the shared WifiConnectActivity.WIFI_STATE_CONNECT to 1 and CONNECTED
            // sets it to 2. Other states leave it unchanged, and the list is redrawn in every
            // case.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTING.equals(nwInfo.getState())) {
                    Log.d(TAG, "Wifi Connecting");
                    WifiConnectActivity.WIFI_STATE_CONNECT = 1;
                } else if (NetworkInfo.State.CONNECTED.equals(nwInfo.getState())) {
                    Log.d(TAG, "Wifi Connected");
                    WifiConnectActivity.WIFI_STATE_CONNECT = 2;
                }
                listWifiAdapter.notifyDataSetChanged();

            }

        }
    };
    /**
     * Picks the order in onReceive: 1 sorts by signal strength, 2 by SSID, and any other value
     * keeps scan order.
     */
    int sort = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_connectivity_fragment, null);
        listWifi = view.findViewById(R.id.list_wifi);

        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        listWifiAdapter = new XavierWifiAdapter(getActivity());
        listWifi.setAdapter(listWifiAdapter);
        listWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
                                    long arg3) {
                // while a keyword is entered the list shows the search results
                List<ScanResult> shownList = txt_search.getText().toString().trim().isEmpty() || listSearch == null
                        ? listWifiData : listSearch;
                // The row position is looked up in the list updateTask last gave the adapter: the
                // full list when the box is blank, otherwise the search results.
                launchWifiConnecter(getActivity(), shownList.get(position));
            }
        });
        // guiThread and updateTask must exist before the text listener is added, since
        // onTextChanged calls queueUpdate, which uses both.
        innitThread();
        txt_search = view.findViewById(R.id.search_box);
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts a 500 ms wait. Typing "home" quickly runs the filter
                // once, 500 ms after the last letter.
                queueUpdate(500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    public void queueUpdate(long delayMillisecond) {
        // Dropping a pending run first means a burst of calls ends with a single delayed run.
        guiThread.removeCallbacks(updateTask);
        guiThread.postDelayed(updateTask, delayMillisecond);
    }

    public void innitThread(){
        guiThread = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                // Reads the box when the task runs, not when it was queued, so it filters with the
                // latest text.
                String word = txt_search.getText().toString().trim();
                if(word.isEmpty()){
                    listWifiAdapter.add(listWifiData);
                    listWifiAdapter.notifyDataSetChanged();
                }else {
                    // listSearch is kept so onItemClick can map a row back to its result.
                    listSearch = getDataByKeywords(word);
                    listWifiAdapter.add(listSearch);
                    listWifiAdapter.notifyDataSetChanged();
                }

            }
        };
    }

    /**
     * Case-insensitive substring match on SSID that keeps scan order. Returns a new list, and an
     * empty keyword matches every entry, and before the first scan result the list is empty.
     */
    public List<ScanResult> getDataByKeywords(String keyword){
        // Both sides are upper-cased, so the keyword "ho" finds "HomeNet" and "PHONE".
        String s =  keyword.toUpperCase();
        ArrayList<ScanResult> listFilter = new ArrayList<ScanResult>();
        // no scan results yet
        if (listWifiData == null) {
            return listFilter;
        }
        for(int i = 0; i < listWifiData.size(); i++){
            if(listWifiData.get(i).SSID.toUpperCase().contains(s)){
                if(listFilter != null){
                    listFilter.add(listWifiData.get(i));
                }

            }
        }
        return listFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both actions go to the same receiver. startScan requests the first batch, and onReceive
        // requests the later ones.
        getActivity().registerReceiver(receiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        getActivity().registerReceiver(receiver,new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        wifiManager.startScan();

    }

    @Override
    public void onPause() {

        super.onPause();

        // After this, results stop reaching onReceive, so no more scans are requested apart from
        // one that may already be queued.
        getActivity().unregisterReceiver(receiver);
    }

    public void launchWifiConnecter(Context activity, ScanResult hotspot) {
        // The ScanResult goes as an extra to any activity that handles this action. If none is
        // installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent intent = new Intent("xavier.llcwifi.maneger.action.CONNECT_OR_EDIT");
        intent.putExtra("xavier.llcwifi.maneger.extra.HOTSPOT", hotspot);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Wifi Connecter is not installed.", Toast.LENGTH_LONG).show();
        }
    }

}
