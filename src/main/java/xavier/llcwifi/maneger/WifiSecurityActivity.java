/*
 * Plays a staged scan animation over four rows and then closes itself. A rudder icon spins three
 * times, 1500 ms each, so about 4.5 s. It then starts a Wi-Fi scan, reveals the progress bar and
 * row area, and starts a Timer. The timer ticks every 100 ms after a 1 s delay, and each tick
 * moves the shared progress counter and bar on the UI thread. At ticks 1, 25, 50 and 75 the next
 * row's spinner starts and the previous row is marked done; at 100 the last row is marked and the
 * activity finishes. cancelTimer is called from the back button, from onDestroy and at tick 100.
 */
package xavier.llcwifi.maneger;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class WifiSecurityActivity extends Activity {

    ValueAnimator animator;
    /**
     * Tick counter driving the stage thresholds; it rises in step with the bar's own progress
     * value.
     */
    int progress = 0;
    String date;
    Animation slideUp;
    WifiManager wifiManager;
    boolean animationFlag = true;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private CircleProgressBar solid_progress;
    private LinearLayout bar_scan, bar_scan1, bar_scan2, bar_scan3, main_bar_scan;
    private ImageView im_rudder, image_process, image_process1, image_process2, image_process3, image_ok, image_ok1, image_ok2, image_ok3;
    private Context mContext;
    private ImageButton ib_back;
    private Timer timer;
    private AdRequest adRequest;
    private AdView adView;

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_security);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mContext = this;
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_ads);
        if (FestivalApp_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // InitUi must come first, since simulateProgress1 uses im_rudder, main_bar_scan and
        // solid_progress.
        InitUi();
        simulateProgress1();
    }

    private void InitUi() {
        solid_progress = findViewById(R.id.solid_progress);
        bar_scan = findViewById(R.id.bar_scan);

        bar_scan1 = findViewById(R.id.bar_scan1);
        // Rows after the first start hidden and are revealed one by one by the timer.
        bar_scan1.setVisibility(View.GONE);
        bar_scan2 = findViewById(R.id.bar_scan2);
        bar_scan2.setVisibility(View.GONE);
        bar_scan3 = findViewById(R.id.bar_scan3);
        bar_scan3.setVisibility(View.GONE);
        main_bar_scan = findViewById(R.id.main_bar_scan);
        main_bar_scan.setVisibility(View.GONE);

        im_rudder = findViewById(R.id.im_rudder);

        image_process = findViewById(R.id.image_process);

        image_ok = findViewById(R.id.image_ok);
        image_ok.setVisibility(View.GONE);

        image_process1 = findViewById(R.id.image_process1);

        image_ok1 = findViewById(R.id.image_ok1);
        image_ok1.setVisibility(View.GONE);

        image_process2 = findViewById(R.id.image_process2);

        image_ok2 = findViewById(R.id.image_ok2);
        image_ok2.setVisibility(View.GONE);

        image_process3 = findViewById(R.id.image_process3);

        image_ok3 = findViewById(R.id.image_ok3);
        image_ok3.setVisibility(View.GONE);

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animationFlag = false;
                cancelTimer();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);


            }
        });

    }

    private void simulateProgress1() {
        // Pivot at 0.5 of the view's own size, so the icon spins about its centre.
        final RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        // A repeat count of 2 means three runs in total, so onAnimationEnd fires after about 4500
        // ms.
        rotate.setRepeatCount(2);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scan result is not read here; the progress that follows is driven only by
                // the timer.
                wifiManager.startScan();
                solid_progress.setVisibility(View.VISIBLE);
                im_rudder.setVisibility(View.GONE);
                main_bar_scan.setVisibility(View.VISIBLE);
                main_bar_scan.startAnimation(slideUp);
                animationFlag = true;
                startTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        im_rudder.startAnimation(rotate);

    }

    /**
     * num 1–4 selects which row icon spins; any other value builds the animation but starts
     * nothing. Eleven runs of 1000 ms outlast the 2.5 s between thresholds, so startTimer stops
     * each spinner with clearAnimation.
     */
    private void scanProgress(int num) {

        final RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(10);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        if (num == 1) {
            image_process.startAnimation(rotate);
        } else if (num == 2) {
            image_process1.startAnimation(rotate);
        } else if (num == 3) {
            image_process2.startAnimation(rotate);
        } else if (num == 4) {
            image_process3.startAnimation(rotate);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.animationFlag = false;
        cancelTimer();
        this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }

    /**
     * cancel timer
     */
    public void cancelTimer() {
        // timer is still null if back is pressed during the rudder spin, before startTimer runs.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * advance the scan progress every 100 ms and mark each step as done
     */
    public void startTimer() {
        // Called once, from the rudder animation's end, so only one Timer feeds progress.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, but the views may only be
                // changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick lands at 1000 ms and tick n lands at 1000 + (n-1)·100 ms,
                        // so step 100 comes about 10.9 s after the timer starts.
                        solid_progress.setProgress(solid_progress.getProgress() + 1);
                        progress++;
                        if (progress == 1) {
                            scanProgress(1);
                        } else if (progress == 25) {
                            // Tick 25 (about 3.4 s in): stop row 1's spinner, mark it done, and
                            // slide in row 2.
                            image_process.clearAnimation();
                            bar_scan.setBackgroundColor(Color.parseColor("#009688"));
                            image_process.setVisibility(View.GONE);
                            image_ok.setVisibility(View.VISIBLE);
                            bar_scan1.setVisibility(View.VISIBLE);
                            bar_scan1.startAnimation(slideUp);
                            scanProgress(2);
                        } else if (progress == 50) {
                            image_process1.clearAnimation();
                            bar_scan1.setBackgroundColor(Color.parseColor("#009688"));
                            image_process1.setVisibility(View.GONE);
                            image_ok1.setVisibility(View.VISIBLE);
                            bar_scan2.setVisibility(View.VISIBLE);
                            bar_scan2.startAnimation(slideUp);
                            scanProgress(3);
                        } else if (progress == 75) {
                            image_process2.clearAnimation();
                            bar_scan2.setBackgroundColor(Color.parseColor("#009688"));
                            image_process2.setVisibility(View.GONE);
                            image_ok2.setVisibility(View.VISIBLE);
                            bar_scan3.setVisibility(View.VISIBLE);
                            bar_scan3.startAnimation(slideUp);

                            scanProgress(4);
                        } else if (progress == 100) {

                            image_process3.clearAnimation();
                            bar_scan3.setBackgroundColor(Color.parseColor("#009688"));
                            image_process3.setVisibility(View.GONE);
                            image_ok3.setVisibility(View.VISIBLE);
                            // Cancelling stops further ticks. Runnables already queued would push
                            // progress past 100, which matches no branch.
                            cancelTimer();
                            finish();
                        }
                    }
                });
            }
        }, 1000, 100);
    }


}
