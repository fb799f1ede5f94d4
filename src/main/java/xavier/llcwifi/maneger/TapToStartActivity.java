/*
 * Entry screen: the start button opens MainWifiActivity, and back opens AdViewExitActivity instead
 * of leaving. A receiver is registered in onCreate and removed in onDestroy, so its life matches
 * the activity's, and it finishes this screen when the close broadcast arrives. The nested AdData
 * class holds the exit grid's shared list.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Launcher screen. Its button opens MainWifiActivity; back opens the exit screen, whose "Yes"
 * broadcasts "ACTION_CLOSE", which closes this screen too.
 */
public class TapToStartActivity extends Activity {

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any intent this receiver gets; the filter registered in onCreate limits
            // that to the "ACTION_CLOSE" action.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        // Must stay paired with the unregister in onDestroy; a receiver still registered when the
        // activity is destroyed is reported as leaked.
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, MainWifiActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this screen directly; it stays below the
        // exit screen until the close broadcast arrives.
        startActivity(new Intent(this, AdViewExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * One app of the exit screen's ad grid; the static list caches what the ad service sent.
     */
    public static class AdData {
        /**
         * Static, so the list outlives any one activity and is shared across the process; it
         * starts empty rather than null.
         */
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<>();
        private String app_name, package_name, app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            // Returns the live list rather than a copy, so a caller's changes are seen by every
            // other reader.
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdData) {
            // Keeps the reference passed in, so later changes to that list show through here.
            arrAdDataExit = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
