/*
 * Shows the current connection's SSID inside a pulsing circle and offers two taps. One tap
 * switches the home pager to its second page, and the other opens WifiSecurityActivity. The pulse
 * is a Handler task that reposts itself every 80 ms until onDestroyView clears the handler. The
 * page switch goes through HomeFragment's static reference, so it needs a HomeFragment that has
 * already built its view.
 */
package xavier.llcwifi.maneger.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;

import xavier.llcwifi.maneger.R;
import xavier.llcwifi.maneger.WifiSecurityActivity;

public class Wifisecurityfragment extends Fragment{
    TextView nameWifi;
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    private ImageView home_cicle_border, im_rudder;
    Handler handler;
    private CircleProgressBar solid_progress;
    private RelativeLayout rl_scan, rl_bottom;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        View view = inflater.inflate(R.layout.wifi_security_fragment, null);
        home_cicle_border = view.findViewById(R.id.home_cicle_border);
        wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        nameWifi = view.findViewById(R.id.name_wifi);
        // getSSID wraps UTF-8 names in double quotes. Dropping them turns "\"Home\"" into Home.
        nameWifi.setText(wifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1"));
        animateCircle();
        rl_bottom = view.findViewById(R.id.rl_bottom);
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the pager's second page, and true animates the scroll.
                HomeFragment.getHomeFragment().viewPager.setCurrentItem(1, true);
            }
        });
        rl_scan = view.findViewById(R.id.rl_scan);
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WifiSecurityActivity.class));
            }
        });
        return view;
    }

    private void animateCircle() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            // alpha and flag belong to this one Runnable, so they carry over from each repost to
            // the next.
            float alpha = .5f;
            boolean flag = false;
            @Override
            public void run() {
                // pulse the border alpha back and forth between about 0.2 and 1
                home_cicle_border.setAlpha(alpha);
                // Starting at 0.5 with flag false, alpha falls 0.05 per tick. Once it dips below
                // about 0.2 it climbs again, and once it passes 1 it falls again.
                if(alpha<0.2f){
                    flag=true;
                }
                if(alpha>1){
                    flag=false;
                }
                if(flag)
                    alpha+=0.05f;
                else
                    alpha-=0.05f;
                // The task reposts itself, so the pulse runs until onDestroyView removes its
                // callbacks from handler.
                handler.postDelayed(this, 80);
            }
        }, 80);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message, so the self-reposting pulse
        // stops and no longer touches the destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

}
