/*
 * Home screen showing the current Wi-Fi network name, a pulsing ring, a toolbar checkbox that
 * switches Wi-Fi, and a navigation drawer to the other screens. Actions that may show an
 * interstitial first store a code in admob (1 connect, 2 speed test, 3 network map, 4 Wi-Fi
 * toggle). They then either show the ad, whose onAdClosed listener runs the matching action, or
 * run that action at once. SelectedMenu keeps checkOpenWifi and the layoutDisable overlay in line
 * with the Wi-Fi state. WifiStateReceiver updates them and the network name label from system
 * broadcasts while the screen is resumed. onCreate also counts launches in private preferences
 * until the user opens the store rating page.
 */
package xavier.llcwifi.maneger;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import xavier.llcwifi.maneger.fragment.NavigationDrawerFragment;
import xavier.llcwifi.maneger.utility.DrawerCallbacks;
import xavier.llcwifi.maneger.utils.PersistentUser;

public class MainWifiActivity extends AppCompatActivity implements DrawerCallbacks {

    WifiManager wifiManager;
    WifiInfo wifiInfo;
    TextView nameWifi;
    Button btnOnWifi;
    TextView policyButton, vendorTextview;
    /**
     * 0 when Wi-Fi was last marked on and 1 when off; only SelectedMenu sets it, and the speed
     * test opens only while it is 0.
     */
    int checkOpenWifi = 0;
    RelativeLayout layoutDisable;
    private CheckBox checkBox_selected;
    Intent intent;

    /**
     * Both statics outlive this instance for the whole process, so once the count is committed,
     * later creations in the same process skip reading and incrementing it.
     */
    public static SharedPreferences preferences;
    public static boolean valueOfLaunchCountModified = false;
    int launchCount;
    /**
     * One receiver instance is registered for two actions in onResume (and again in
     * setSwitchWifi), and is removed by the single unregisterReceiver in onPause.
     */
    private BroadcastReceiver receiver = new WifiStateReceiver();
    int selectedmenu = -1;
    Context mContext;
    private NavigationDrawerFragment mNavigationNavDrawerFragment;
    private Toolbar mToolbar;
    private ImageView home_cicle_border, im_rudder;
    private RelativeLayout rl_scan, rl_bottom;
    private CircleProgressBar solid_progress;
    /**
     * Ids for SelectedMenu; they are compile-time constants so they can serve as switch case
     * labels.
     */
    final int wifiOff = 101, wifiOn = 100;


    private InterstitialAd mInterstitialAd;
    Handler handler;
    /**
     * Code of the action onAdClosed replays once the ad closes; stays 0 until a click or drawer
     * item sets it.
     */
    int admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_main);

        mToolbar = findViewById(R.id.toolbar_actionbar);
        mContext = this;
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        // When this flag is off, no ad unit is set and no ad is requested, so the isLoaded checks
        // below are expected to fail and actions run directly.
        if(FestivalApp_Const.isActive_adMob){
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {

                    // The ad was shown in place of the action, so closing it performs the action
                    // that admob recorded; only this branch asks for a fresh ad afterwards.
                    if (admob == 1) {
                        startActivity(new Intent(mContext, WifiConnectActivity.class));
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        requestNewInterstitial();
                    }
                    if (admob == 2) {
                        if (checkOpenWifi == 0) {
                            intent = new Intent(mContext, XavierScanSpeedTest.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "No Connect", Toast.LENGTH_SHORT).show();
                        }
                        mNavigationNavDrawerFragment.closeDrawer();
                    }
                    if (admob == 3) {
                        intent = new Intent(mContext, XavierNetworkMap.class);
                        startActivity(intent);
                        mNavigationNavDrawerFragment.closeDrawer();
                    }

                    if (admob == 4) {
                        // Reads the checkbox at close time, which already reflects the click that
                        // started the ad.
                        if (checkBox_selected.isChecked()) {
                            SelectedMenu(wifiOn);
                            wifiManager.setWifiEnabled(true);
                        } else {
                            SelectedMenu(wifiOff);
                            wifiManager.setWifiEnabled(false);
                        }
                    }
                }
            });

            requestNewInterstitial();
        }
        // The drawer fragment comes from the layout; setup needs the drawer view and the toolbar
        // found just above.
        mNavigationNavDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        mNavigationNavDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolbar);

        // The checkbox sits inside the toolbar, so it is looked up there rather than in the
        // activity layout.
        checkBox_selected = mToolbar.findViewById(R.id.checkBox_selected);
        checkBox_selected.setOnClickListener(new SwitchClickListener());
        btnOnWifi = findViewById(R.id.btnOnWifi);
        btnOnWifi.setOnClickListener(new EnableWifiClickListener());
        home_cicle_border = findViewById(R.id.home_cicle_border);
        layoutDisable = findViewById(R.id.layout_disable);
        // wifiManager must be set before setSwitchWifi, the listeners and the receiver use it.
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        nameWifi = findViewById(R.id.name_wifi);

            // Drops the quotes Android puts around a UTF-8 SSID: "Home" with quotes shows as Home.
            nameWifi.setText(wifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1"));

        // Creates the handler that onDestroy clears, so it has to run during every onCreate.
        animateCircle();
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_bottom.setOnClickListener(new ConnectClickListener());
        rl_scan = findViewById(R.id.rl_scan);
        rl_scan.setOnClickListener(new ScanClickListener());
        vendorTextview = findViewById(R.id.vendor_textview);
        vendorTextview.setText(getString(R.string.about_vendor) + " " + getString(R.string.app_name));

        policyButton = findViewById(R.id.license_button);
        policyButton.setOnClickListener(new PolicyClickListener());

        // Needs rl_bottom, rl_scan, checkBox_selected and nameWifi already found; it replaces the
        // name just shown with Waiting... or No Connected until scan results arrive.
        setSwitchWifi();

        /**************************Count launches until the app is rated*****************************************/
        if (!PersistentUser.isRating(this)) {

            // Example: on the first creation in a process, a stored count of 3 becomes 4 and is
            // written back; the flag is set only if the write succeeded, so a failed write lets
            // the next creation count again.
            if (!valueOfLaunchCountModified) {
                preferences = getPreferences(MODE_PRIVATE);
                launchCount = preferences.getInt("launchCount", 0);
                launchCount++;
                // commit writes synchronously and returns whether the write succeeded.
                if (preferences.edit().putInt("launchCount", launchCount).commit()) {
                    valueOfLaunchCountModified = true;
                }
                Log.e("launchCount", "" + launchCount + "-" + valueOfLaunchCountModified);
            }

            // Clears the flag on launches 4, 8, 12 and so on. A later creation that skips the read
            // leaves launchCount at 0 and keeps the flag.
            if (launchCount > 0 && launchCount % 4 == 0 && valueOfLaunchCountModified) {

                // With the flag cleared, the next onCreate in this process reads and increments
                // the stored count again.
                valueOfLaunchCountModified = false;
                Log.e("launchCountFinish", "" + launchCount + "-" + valueOfLaunchCountModified);
            }


        }

    }

    /**
     * Loads a new ad into mInterstitialAd; show() is only called after isLoaded reports the load
     * finished.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startScan leads to a scan-results broadcast, which refreshes the network name two
        // seconds later.
        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        wifiManager.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every registration of this receiver, including the ones made in onResume and
        // setSwitchWifi.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ring's pulse, which animateCircle started in onCreate.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Positions: 0 speed test and 3 network map may show an ad first; 1 results, 2 hotspot, 4
     * share and 5 rate act directly; any other position is ignored.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                admob = 2;
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    if (checkOpenWifi == 0) {
                        intent = new Intent(mContext, XavierScanSpeedTest.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "No Connect", Toast.LENGTH_SHORT).show();
                    }
                    mNavigationNavDrawerFragment.closeDrawer();
                }
                break;

            case 1:
                intent = new Intent(mContext, XavierResult.class);
                startActivity(intent);
                mNavigationNavDrawerFragment.closeDrawer();
                break;

            case 2:
                intent = new Intent(mContext, XavierHotSpot.class);
                startActivity(intent);
                mNavigationNavDrawerFragment.closeDrawer();
                break;
            case 3:
                admob = 3;
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    intent = new Intent(mContext, XavierNetworkMap.class);
                    startActivity(intent);
                    mNavigationNavDrawerFragment.closeDrawer();
                }
                break;

            case 4:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, FestivalApp_Const.SHARE_APP);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                break;

            case 5:
                // Marking the rating first stops the launch counting in onCreate from now on.
                PersistentUser.setRating(this);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    // Falls back to the web store page when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it leave the
        // activity.
        if (mNavigationNavDrawerFragment.isDrawerOpen())
            mNavigationNavDrawerFragment.closeDrawer();
        else {
            super.onBackPressed();
        }
    }


    class PolicyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(mContext, Privacy_Policy_activity.class));
        }
    }

    class ScanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(mContext, WifiSecurityActivity.class));
        }
    }

    class ConnectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // If no ad is ready, the connect screen opens at once and no new ad is requested.
            admob = 1;
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else {
                startActivity(new Intent(mContext, WifiConnectActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        }
    }

    class SwitchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The checkbox has already toggled when this runs, so isChecked gives the state the
            // user asked for.
            admob = 4;
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else {
                if (checkBox_selected.isChecked()) {
                    SelectedMenu(wifiOn);
                    wifiManager.setWifiEnabled(true);
                } else {
                    SelectedMenu(wifiOff);
                    wifiManager.setWifiEnabled(false);
                }
            }
        }
    }


    class EnableWifiClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Always turns Wi-Fi on and hides the overlay straight away, without waiting for the
            // state broadcast.
            SelectedMenu(wifiOn);
            wifiManager.setWifiEnabled(true);
        }
    }


    /**
     * Only wifiOn and wifiOff have an effect; any other id is ignored.
     */
    public void SelectedMenu(int id) {
        // wifiOn hides the layoutDisable overlay and marks checkOpenWifi 0; wifiOff shows it and
        // marks 1.
        switch (id) {
            case wifiOn:
                checkOpenWifi = 0;
                layoutDisable.setVisibility(View.GONE);
                break;
            case wifiOff:
                checkOpenWifi = 1;
                layoutDisable.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches disable the connect and scan panels; only WifiInfoUpdateRunnable enables them
     * again, after scan results arrive.
     */
    public void setSwitchWifi() {
        if (wifiManager.isWifiEnabled()) {

            rl_bottom.setEnabled(false);
            rl_scan.setEnabled(false);
            checkBox_selected.setChecked(true);
            // Listens for scan results so the Waiting... label is replaced by the network name.
            registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            nameWifi.setText("Waiting...");
            Log.e("Wifi ", "Enabled");
        } else {
            rl_bottom.setEnabled(false);
            rl_scan.setEnabled(false);
            checkBox_selected.setChecked(false);
            nameWifi.setText("No Connected");
            Log.e("Wifi ", "Disabled");
            // Shows the overlay but leaves checkOpenWifi as it is; that value changes only through
            // SelectedMenu.
            layoutDisable.setVisibility(View.VISIBLE);
        }
    }

    private void animateCircle() {
        handler = new Handler();
        // The first tick runs after 80 ms, and each tick posts the next one.
        handler.postDelayed(new CircleAnimationRunnable(), 80);
    }

    class CircleAnimationRunnable implements Runnable {
        /**
         * Starting at 0.5, alpha drops 0.05 per 80 ms tick until a value below 0.2 is set, then
         * rises until a value above 1.0 is set, so it swings between roughly 0.15 and 1.05.
         */
        float alpha = 0.5f;
        boolean flag = false;

        @Override
        public void run() {
            home_cicle_border.setAlpha(alpha);
            if (alpha < 0.2f) {
                flag = true;
            }
            if (alpha > 1.0f) {
                flag = false;
            }
            if (flag) {
                alpha += 0.05f;
            } else {
                alpha -= 0.05f;
            }
            // Reposts itself, so the pulse runs until onDestroy removes this handler's callbacks.
            handler.postDelayed(this, 80);
        }
    }

    /************************************
     * WifiStateReceiver
     ***********************************************/
    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Reads the connection two seconds after the scan results arrive, on a handler
                // created on the thread running onReceive.
                new Handler().postDelayed(new WifiInfoUpdateRunnable(), 2000);
            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives -1, which falls to the default case like the enabling and
                // disabling states, so only fully enabled or disabled states act.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        SelectedMenu(wifiOff);
                        setSwitchWifi();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        SelectedMenu(wifiOn);
                        setSwitchWifi();
                        // A scan after enabling leads to scan results, which fill in the network
                        // name.
                        wifiManager.startScan();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Enables the two panels and shows the current SSID without its surrounding quotes, both
         * on screen and in the log.
         */
        class WifiInfoUpdateRunnable implements Runnable {

            @Override
            public void run() {
                rl_bottom.setEnabled(true);
                rl_scan.setEnabled(true);
                wifiInfo = wifiManager.getConnectionInfo();
                nameWifi.setText(wifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1"));
                Log.e("Wifi ", wifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1"));

            }
        }

    }

}
