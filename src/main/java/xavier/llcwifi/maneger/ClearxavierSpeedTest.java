/*
 * Displays speed-test results passed in the launching Intent: ping, download and upload texts, and
 * a needle on a meter. The download speed's unit picks the meter image and the angle map,
 * getDegree for Mbps or getDegreeKB for Kbps. The needle then rotates to that angle over one
 * second. Back opens WifiConnectActivity instead of returning to the previous screen.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class ClearxavierSpeedTest extends Activity {
    /**
     * Defaults to 0 when the Intent carries no speedDownload extra, which puts the needle at -30
     * degrees under either map.
     */
    private double speed_Download;
    private String suffix_Download;
    private String ping_Result;
    private String download_Result;
    private String uploadResult;
    String date;

    private ImageView bg_Tester;
    private TextView txtShowDownload;
    private ImageView needle;
    private ImageView xl_back;

    /**
     * Download details result
     */
    private TextView txt_Download;
    private TextView txtPing;
    private TextView txtUpload;

    /**
     * cur_degree is the target angle of the latest animation and last_degree its start. Each
     * animation begins where the previous one ended, and with one call per onCreate the first
     * sweep starts from 0.
     */
    private int cur_degree = 0;
    private int last_degree = 0;

    AdRequest adRequest;
    NativeExpressAdView adNativeView;
    RelativeLayout lytSpeedometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_speedtest);

        Intent intent = getIntent();
        ping_Result = intent.getStringExtra("pingResult");
        download_Result = intent.getStringExtra("downloadResult");
        uploadResult = intent.getStringExtra("uploadResult");
        suffix_Download = intent.getStringExtra("suffixDownload");
        speed_Download = intent.getDoubleExtra("speedDownload", 0);


        txtPing = findViewById(R.id.txt_ping);
        txt_Download = findViewById(R.id.txt_download);
        txtUpload = findViewById(R.id.txt_upload);
        lytSpeedometer = findViewById(R.id.lyt_speedometer);
        txtShowDownload = findViewById(R.id.textViewDownload);
        needle = findViewById(R.id.needle);
        bg_Tester = findViewById(R.id.tester);
        xl_back = findViewById(R.id.ib_back);
        xl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right);
            }
        });
        // XavierScanSpeedTest always sends suffixDownload. Any suffix other than "Mbps" or "Kbps" leaves the
        // needle and meter as the layout has them.
        if (suffix_Download.equals("Mbps")) {
            needle.setVisibility(View.VISIBLE);
            bg_Tester.setImageResource(R.drawable.meter_mbps);
            // The cast drops the fraction before mapping: 7.9 Mbps becomes 7, which getDegree
            // turns into 60 + 15*7/2.5 = 102 degrees.
            startAnimationMB((int) speed_Download);

        } else if (suffix_Download.equals("Kbps")) {
            needle.setVisibility(View.VISIBLE);
            bg_Tester.setImageResource(R.drawable.meter_kbps);
            // Same truncation for Kbps: 749.6 becomes 749, and getDegreeKB gives (int)(60 + 44.94)
            // = 104.
            startAnimationKB((int) speed_Download);
        }

        // This label is fixed text; the measured values go in the three result fields below.
        txtShowDownload.setText("Wifi Enhanced by");
        txtPing.setText(ping_Result);
        txt_Download.setText(download_Result);
        txtUpload.setText(uploadResult);

    }

    /**
     * Animation Image view from Right To Left semicircle MB..
     */
    private void startAnimationMB(int cur_speed) {
        cur_degree = getDegree(cur_speed);
        // Pivots at the needle image's right edge and vertical middle, so it swings around that
        // point; fill-after holds it at the final angle instead of snapping back.
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree, RotateAnimation.RELATIVE_TO_SELF, 1.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        // Recorded before starting so that a further call would begin from this angle.
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }

    /**
     * Animation Image view from Right To Left semicircle KB..
     */
    private void startAnimationKB(int cur_speed) {
        cur_degree = getDegreeKB(cur_speed);
        RotateAnimation rotateAnimation = new RotateAnimation(last_degree, cur_degree, RotateAnimation.RELATIVE_TO_SELF, 1.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnimation);
    }

    /**
     * Rotate Angle MB...
     */
    private int getDegree(double cur_speed) {
        // Piecewise Mbps-to-degree map, getDegreeKB's curve for a hundredth of the speed; where
        // ranges share a bound, the earlier branch wins.
        // Examples: 0→-30, 2→30, 4→75, 8→108, 20→150, 40→195. Above 50 or below 0 gives 210.
        if (cur_speed >= 0.0 && cur_speed < 1.0) {
            return -(30 - (int) (15 * cur_speed / 512));
        } else if (cur_speed >= 1.0 && cur_speed <= 3.0) {
            return (int) (30 * cur_speed) - 30;
        } else if (cur_speed >= 3.0 && cur_speed <= 5.0) {
            return (int) (15 * cur_speed) + 15;
        } else if (cur_speed >= 5.0 && cur_speed <= 10.0) {
            return (int) (60 + (15 * cur_speed / 2.5));
        } else if (cur_speed >= 10.0 && cur_speed <= 30.0) {
            return (int) (90 + (15 * cur_speed / 5));
        } else if (cur_speed >= 30.0 && cur_speed <= 50.0) {
            return (int) (120 + (15 * cur_speed / 10)) + 15;
        }
        return 210;
    }

    /**
     * Rotate angle KB...
     */
    private int getDegreeKB(double cur_speed) {
        // Piecewise Kbps-to-degree map. A shared bound goes to the earlier branch, and both
        // branches give the same value there. Examples: 50→-15, 100→0, 200→30, 400→75, 750→105,
        // 2000→150, 4000→195; above 5000 or below 0 gives 210.
        if (cur_speed >= 0.0 && cur_speed <= 100.0) {
            return -(30 - (int) (30 * cur_speed / 100));
        } else if (cur_speed >= 100.0 && cur_speed <= 300.0) {
            return (int) (15 * cur_speed / 50) - 30;
        } else if (cur_speed >= 300.0 && cur_speed <= 500.0) {
            return (int) (15 * cur_speed / 100) + 15;
        } else if (cur_speed >= 500.0 && cur_speed <= 1000.0) {
            return (int) (60 + (15 * cur_speed / 250));
        } else if (cur_speed >= 1000.0 && cur_speed <= 3000.0) {
            return (int) (90 + (15 * cur_speed / 500));
        } else if (cur_speed >= 3000.0 && cur_speed <= 5000.0) {
            return (int) (120 + (15 * cur_speed / 1000)) + 15;
        }
        return 210;
    }
    /**
     * Back goes to WifiConnectActivity rather than to the previous screen.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; WifiConnectActivity is then started
        // in its place.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), WifiConnectActivity.class));
        finish();
    }
}
