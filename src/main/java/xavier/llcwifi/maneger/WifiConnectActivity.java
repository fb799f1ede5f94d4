/*
 * Lists nearby Wi-Fi networks from scan results, lets a search box narrow the list, and passes a
 * tapped network to another activity through an action intent. onResume registers one receiver for
 * three broadcasts and starts a scan. Each scan-results broadcast sorts the list, moves the
 * connected access point to the top and posts updateTask, which fills the adapter with the full or
 * filtered list. It also schedules another scan 5 s later, so scanning repeats while results keep
 * arriving. Typing in the search box posts the same updateTask after a 500 ms debounce, and
 * onPause unregisters the receiver.
 */
package xavier.llcwifi.maneger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiConnectActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Shared static state set by the receiver: 1 on CONNECTING, 2 on CONNECTED; other network
     * states leave the last value in place.
     */
    public static int WIFI_STATE_CONNECT = 0;
    public static int WIFI_SUCCESS_CONNECT = 0;
    public static int WIFI_CHECK_CONNECT = 0;
    ListWifiAdapter listWifiAdapter;
    String date;
    boolean animationFlag = true;
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1001;
    /**
     * Stays null until the first scan-results broadcast arrives; getDataByKeywords checks for that
     * case.
     */
    private List<ScanResult> listWifiData;
    private WifiManager wifiManager;
    private ListView listWifi;
    private ImageButton ib_back;
    private AutoCompleteTextView txt_search;
    private NativeExpressAdView adView;
    private AdRequest adRequest;
    private Context mContext;
    /**
     * Last filtered list, kept so onItemClick can index the same list the adapter was given.
     */
    private List<ScanResult> listSearch;

    public static final String TAG = "debugging";
    private WifiInfo wifiInfo;

    /**
     * Created in innitThread on the UI thread, so updateTask always runs on the main thread; it
     * must exist before any text change or broadcast calls queueUpdate or post.
     */
    private Handler guiThread;
    private Runnable updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xavier_wifi_connectivity);
        mContext = this;
        InitUi();


    }

    private void CheckGPS() {
        // LOCATION_PROVIDERS_ALLOWED holds the enabled provider names, so a missing "gps"
        // substring means GPS is off.
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (!provider.contains("gps")) { //if gps is disabled
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Show location settings when the user acknowledges the alert dialog
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
            Dialog alertDialog = builder.create();
            // The dialog stays open on outside taps; OK opens the system location settings.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }


    private void InitUi() {
        // Before M the permission is granted at install. On M and later the permission is
        // requested if missing, and the GPS check runs only when it is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CheckGPS();
                }
            }
        }


        listWifi = findViewById(R.id.list_wifi);
        listWifiAdapter = new ListWifiAdapter(this);
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        listWifi.setAdapter(listWifiAdapter);
        listWifi.setOnItemClickListener(this);
        // Must run before the TextWatcher is attached, because onTextChanged uses guiThread and
        // updateTask.
        innitThread();
        txt_search = findViewById(R.id.search_box);
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke cancels the pending refresh. For example, typing 'a' at
                // 0 ms and 'b' at 200 ms refreshes once, at 700 ms.
                queueUpdate(500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animationFlag = false;
                finish();

                // Called after finish so the slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);


            }
        });
    }


    /**
     * restart the delayed list refresh
     */
    public void queueUpdate(long delayMillisecond) {
        // Removing first leaves at most one queued updateTask, including one the receiver posted
        // through the same handler.
        guiThread.removeCallbacks(updateTask);
        guiThread.postDelayed(updateTask, delayMillisecond);
    }

    /**
     * Chooses the scan-result order: 1 sorts by signal strength, 2 sorts by SSID, and any other
     * value keeps the order getScanResults returned.
     */
    private int sort = 1;

    /**
     * create the handler and the task that refreshes the list
     */
    public void innitThread() {
        guiThread = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                // The text is read when the task runs, not when it was queued, so a late run still
                // shows the current filter.
                String word = txt_search.getText().toString().trim();
                if (word.isEmpty()) {
                    listWifiAdapter.add(listWifiData);
                    listWifiAdapter.notifyDataSetChanged();
                } else {
                    listSearch = getDataByKeywords(word);
                    listWifiAdapter.add(listSearch);
                    listWifiAdapter.notifyDataSetChanged();
                }
            }
        };
    }


    /**
     * Case-insensitive substring match done by upper-casing both sides, e.g. "home" becomes "HOME"
     * and matches "MyHome_5G". The result keeps listWifiData's order and is a new list, empty
     * rather than null when nothing has been scanned yet.
     */
    public List<ScanResult> getDataByKeywords(String keyword) {
        List<ScanResult> listFilter = new ArrayList<ScanResult>();
        // no scan results yet
        if (listWifiData == null) {
            return listFilter;
        }
        String s = keyword.toUpperCase();
        for (int i = 0; i < listWifiData.size(); i++) {
            if (listWifiData.get(i).SSID.toUpperCase().contains(s) && listFilter != null) {
                listFilter.add(listWifiData.get(i));
            }
        }
        return listFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered under three filters; the single unregisterReceiver in
        // onPause removes all of them.
        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Triggers the first SCAN_RESULTS_AVAILABLE broadcast that fills listWifiData.
        wifiManager.startScan();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                listWifiData = wifiManager.getScanResults();
                if (sort == 1) {
                    Collections.sort(listWifiData, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult lhs, ScanResult rhs) {
                            // Descending by level (dBm), so -40 comes before -70.
                            return lhs.level > rhs.level ? -1 : (lhs.level == rhs.level ? 0 : 1);
                        }
                    });
                } else if (sort == 2) {
                    Collections.sort(listWifiData, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult lhs, ScanResult rhs) {
                            // A case-insensitive compare puts "wifi" and "WiFi" side by side, and
                            // the case-sensitive tiebreak gives them a fixed order.
                            int res = String.CASE_INSENSITIVE_ORDER.compare(lhs.SSID, rhs.SSID);
                            if (res == 0) {
                                res = lhs.SSID.compareTo(rhs.SSID);
                            }
                            return res;
                        }
                    });
                }
                wifiInfo = wifiManager.getConnectionInfo();
                // move the connected network to the top of the list
                if (wifiInfo.getBSSID() != null) {
                    for (int i = 0; i < listWifiData.size(); i++) {
                        if (wifiInfo.getBSSID().equals(listWifiData.get(i).BSSID)) {
                            ScanResult itemToMove = listWifiData.get(i);
                            // Remove and re-insert at 0 shifts the earlier items up by one. In
                            // [a,b,X,c] with X at i=2 this gives [X,a,b,c]; index 2 then holds b,
                            // which was already checked, so no entry is skipped.
                            listWifiData.remove(i);
                            listWifiData.add(0, itemToMove);
                        }
                    }
                }
                // Refreshes through updateTask rather than setting the adapter directly, so an
                // active search filter is reapplied to the new data.
                guiThread.post(updateTask);

                // A new Handler bound to the main looper; this delayed scan produces the next
                // results broadcast and keeps the refresh loop going.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiManager.startScan();
                    }
                }, 5000);
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Defaults to -1 if the extra is absent, which falls into the no-op default
                // branch.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        wifiManager.startScan();
                        break;
                    default:
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkStateChanged = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTING.equals(networkStateChanged.getState())) {
                    Log.d(TAG, "Wifi Connecting");
                    WifiConnectActivity.WIFI_STATE_CONNECT = 1;
                } else if (NetworkInfo.State.CONNECTED.equals(networkStateChanged.getState())) {
                    Log.d(TAG, "Wifi Connected");
                    WifiConnectActivity.WIFI_STATE_CONNECT = 2;
                }
                // Redraws the rows after a network state change, even when the state was neither
                // CONNECTING nor CONNECTED.
                listWifiAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // while a keyword is entered the list shows the search results
        List<ScanResult> shownList = txt_search.getText().toString().trim().isEmpty() || listSearch == null
                ? listWifiData : listSearch;
        launchWifiConnecter(WifiConnectActivity.this, shownList.get(position));
    }

    public void launchWifiConnecter(Context activity, ScanResult hotspot) {
        // Implicit intent with a custom action; the ScanResult goes in as a Parcelable extra, and
        // if no activity handles the action a toast is shown instead.
        final Intent intent = new Intent("xavier.llcwifi.maneger.action.CONNECT_OR_EDIT");
        intent.putExtra("xavier.llcwifi.maneger.extra.HOTSPOT", hotspot);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Wifi Connecter is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.animationFlag = false;
        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }
}
