/*
 * Measures a device's latency, download and upload speed on one screen and records the result. An
 * asynchronous geolocation lookup fills countryCode and then host, and host is the only hand-off
 * between that lookup and the tests. The three AsyncTask stages start one another from their
 * onPostExecute methods. The download and upload stages share sout and suffix: each progress
 * report rewrites them with the latest speed in bits, Kbps or Mbps, and onPostExecute turns their
 * final values into the stored and displayed strings. A speedometer needle rotates between angles
 * from two piecewise mappings, one per dial, and last_degree carries the angle from one animation
 * to the next.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import xavier.llcwifi.maneger.db.SpeedTestSQLite;
import xavier.llcwifi.maneger.db.SpeedTestSQLiteData;
import xavier.llcwifi.maneger.speedtestlib.ProgressReportListener;
import xavier.llcwifi.maneger.speedtestlib.SpeedTestMini;

/**
 * Runs three tests in a fixed chain: latency, then download, then upload. Each one starts two
 * seconds after the previous one ends, all against the host chosen from the device's country. A
 * nonzero result is saved and shown on ClearxavierSpeedTest. A zero upload goes to
 * WifiConnectActivity.
 */
public class XavierScanSpeedTest extends Activity {

    private ImageView needle;
    private ImageView im_rudder;
    private ImageView bgTester;
    private TextView txtDownload;
    private TextView txtUpload;
    private TextView txtPing;
    private TextView txtShowDownload;
    private Context mContext;
    /**
     * Target angle, in degrees, of the latest needle animation. Each scale function writes it just
     * before it builds the rotation.
     */
    private int cur_degree = 0;
    RelativeLayout lytSpeedometer;
    private AlphaAnimation anim;

    // add for ads admob
    private AdView mAdView;

    // geolocation lookup used to pick a nearby server
    Request mRequest = new Request.Builder()
            .url("https://freegeoip.net/json/")
            .build();

    /**
     * Every case in setServerByCountry picks a host by its position in this array, so entries
     * must stay in this order. Inserting or removing a host shifts every later index and silently
     * points those country codes at other servers. The fallback index 100 also depends on this
     * order.
     */
    String[] svList = {
            // 1 Andorra
            "ooklaspeedtest1.andorratelecom.ad",
            // 2 UAE,
            "speedtest.etisalat.ae",
            // 3 Antigua-barbuda
            "speedtest.ant.lime.com",
            // 4 Anguilla
            "speedtest.ang.lime.com",
            // 5 Albania
            "speedtest.abissnet.al",
            // 6 Armenia
            "speedtesthost.mts.am",
            // 7 Angola
            "speedtest.zap.co.ao",
            // 8 Argentina
            "speedtest.claro.com.ar",
            // 9 Austria
            "speedtest.easyname.com",
            // 10 Australia
            "speedtest-bne.cdn.on.net",
            // 11 Aruba
            "speedcheck.setarnet.aw",
            // 12 Azerbaijan
            "speedtest.bakcell.com",
            // 13 Bosnia-herzegovina
            "speed1.lol.ba",
            // 14 Bangladesh
            "speedtest.novocom-bd.com",
            // 15 Burkina Faso
            "soumani.fasonet.bf",
            // 16 Bulgaria
            "speedtest.thezone.bg",
            // 17 Bahrain
            "speedtest1.menatelecom.com.bh",
            // 18 Bolivia
            "speedtestlp.tigo.bo",
            // 19 Brazil
            "speedtest.viacast.com.br",
            // 20 Belarus
            "speedtest-vitebsk.tech.mts.by",
            // 21 Canada
            "speedtest.tera-byte.com",
            // 22 Congo (DR)
            "speedtest.cd.airtel.com",
            // 23 Congo
            "speedtest1.cd.airtel.com",
            // 24 Switzerland
            "speedtest.netstream.ch",
            // 25 Chile
            "speedtest.netline.cl",
            // 26 China
            "speedtest1.online.tj.cn",
            // 27 Colombia
            "speedtest.claro.net.co",
            // 28 Costa-rica
            "speedtest.crservers.com",
            // 29 Cyprus
            "speedtest.cablenetcy.net",
            // 30 Czech-republic
            "speedtest.roznovan.cz",
            // 31 Germany
            "speedtest.wtnet.de",
            // 32 Denmark
            "speedtest.nygreenit.net",
            // 33 Dominican-republic
            "speedtest.silvercable.net",
            // 34 Algeria
            "speedtest.djaweb.dz",
            // 35 Ecuador
            "speedtest1.telconet.net",
            // 36 Spain
            "speedtest.aerisnavigo.com",
            // 37 Finland
            "speedtest.tamico.com",
            // 38 Fiji
            "speedtestnet.connect.com.fj",
            // 39 France
            "speedtest.alabar.fr",
            // 40 United-kingdom
            "speedtest.solwaycomms.com",
            // 41 Georgia
            "speed.silknet.com",
            // 42 Ghana
            "speedtest1.mtn.com.gh",
            // 43 Greece
            "speedtest.vodafone.gr",
            // 44 Guatemala
            "speedtest.movistar.com.gt",
            // 45 Guam
            "speedtest1.teleguam.net",
            // 46 Honduras
            "speedtest.tigo.com.hn",
            // 47 Haiti
            "speedtest1.hainet.net",
            // 48 Hungary
            "speedtest.telekom.hu",
            // 49 Indonesia
            "speedtest.link.net.id",
            // 50 Ireland
            "speedtest.fastcom.ie",
            // 51 Israel
            "speedtest.spd.co.il",
            // 52 India
            "st1.noida.excitel.in",
            // 53 Iraq
            "speedtest.alsardfiber.com",
            // 54 Iran
            "speed.irishtelecom.com",
            // 55 Iceland
            "speedtest1.nova.is",
            // 56 Italy
            "speedhost1.welanbandalarga.it",
            // 57 Kyrgyzstan
            "speedtest.su.kg",
            // 58 Kuwait
            "speedtest1.zain.net",
            // 59 Cayman-island
            "st1.weststar.net.ky",
            // 60 Kazakhstan
            "st1.alm.2day.kz",
            // 61 Lithuania
            "speedtest1.balt.net",
            // 62 Latvia
            "speedtest1.srnet.lv",
            // 63 Moldova
            "speedtest.idknet.com",
            // 64 Macedonia
            "speedtest0.vip.mk",
            // 65 Myanmar
            "speedtest1.telenor.com.mm",
            // 66 Malta
            "speedtest.ozone.com.mt",
            // 67 Mexico
            "spd1cuu.cablemas.net.mx",
            // 68 Malaysia
            "speedtest.ytlcomms.my",
            // 69 Mozambique
            "speedtest.teledata.mz",
            // 70 Namibia
            "speedtest.mtcmobile.com.na",
            // 71 Nigeria
            "mtnspeedtest1.mtnonline.com",
            // 72 Netherlands
            "speedtest.ams1.nl.leaseweb.com",
            // 73 Norway
            "speedtest.signal.no",
            // 74 Nepal
            "speedtest.vianet.com.np",
            // 75 New-zealand
            "speedtest.amuri.net",
            // 76 Oman
            "speedtest2.omantel.om",
            // 77 Panama
            "speed2.digicelpanama.net",
            // 78 Peru
            "medidor1.optical.com.pe",
            // 79 Philippines
            "speedtest-ilo.skybroadband.com.ph",
            // 80 Pakistan
            "speedtest1.telenor.com.pk",
            // 81 Poland
            "speedtest.domtel.com.pl",
            // 82 Puerto-rico
            "speedtest2.claropr.com",
            // 83 Palestine
            "speedtest.callu.ps",
            // 84 Portugal
            "speedtest.nosmadeira.com",
            // 85 Romania
            "speedtest.netveillance.net",
            // 86 Serbia
            "speedtest1.telekomi.net",
            // 87 Russia
            "speedtest.east.ru",
            // 88 Saudi-arabia
            "speedtest5.zooom.net.sa",
            // 89 Sweden
            "speedtest.excellent-hosting.net",
            // 90 Singapore
            "co2speedtest1.starhub.com",
            // 91 Slovenia
            "speedtest.amis.net",
            // 92 Slovakia
            "speedtest.antik.sk",
            // 93 Turks and Caicos
            "speedtest.tc.lime.com",
            // 94 Thailand
            "speedtest1.dtacnetwork.com",
            // 95 Tajikistan
            "speedtest.babilon-m.tj",
            // 96 Turkey
            "speedtest.dgn.net.tr",
            // 97 Taiwan
            "tstarkh1.vibo.net.tw",
            // 98 Tanzania
            "speedtest.bellafrica.net",
            // 99 Ukraine
            "speedtest.status.ks.ua",
            // 100 United Kingdom
            "speed.ligatv.dp.ua",
            // 101 United States
            "speedtest.tuk.metapeer.com",
            // 102 Uruguay
            "speedtest.claro.com.uy",
            // 103 Uzbekistan
            "speedtest.ucell.uz",
            // 104 Venezuela
            "speed.ifxnw.com.ve",
            // 105 Us virgin islands
            "speedteststx.broadband.vi",
            // 106 Vietnam
            "speedtest.netnam.vn",
            // 107 South-africa
            "sp1.novicus.com",
            // 108 Zambia
            "speedtest.iconnect.zm",
            // 109 Zimbabwe
            "bulawayo.speedtest.co.zw"
    };
    /**
     * The final download value in whatever unit it ended in: bits, Kbps or Mbps. The upload stage
     * only compares it with 0 and passes it on as an extra.
     */
    private double speedDownload;
    /**
     * The *Result strings join a value, a slash and the unit text for the result screen. The *Db
     * strings join a value, a space and the trimmed unit for the database row.
     */
    private String uploadResult, uploadDb;
    private String downloadResult, downloadDb;
    private String pingResult, pingDb;
    /**
     * Holds the download unit on its own, because suffix is overwritten as soon as upload progress
     * arrives.
     */
    private String suffixDownload;
    private String dateDb = "";
    /**
     * Created in onCreate and written to only once, by the upload stage, after a run with two
     * nonzero speeds.
     */
    SpeedTestSQLite db;
    private String timeDb = "";
    /**
     * Empty until the geolocation answer arrives and setServerByCountry picks a server.
     */
    private String host = "";
    /**
     * Start angle for the next needle rotation. Both scale functions read and write it, so
     * switching between the Kbps and Mbps dials still rotates from wherever the needle last
     * stopped.
     */
    private int last_degree = 0;
    /**
     * Unit text of the latest progress update. Every update sets it, so when a stage ends it holds
     * the unit of that stage's last report.
     */
    private String suffix;
    /**
     * Runner for the download stage; the upload stage builds a local one of its own.
     */
    SpeedTestMini mini;
    /**
     * Two-letter code from the geolocation reply. It stays empty when the lookup or parse fails,
     * and setServerByCountry turns an empty code into the default server.
     */
    String countryCode = "";
    /**
     * Latest speed report, already divided into the unit held in suffix. Each stage resets it to 0
     * at its start, and the value left here at the end is what gets recorded, not an average.
     */
    private double sout = 0;
    String url = "https://freegeoip.net/json/";
    String dateAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_speed_test);

        mContext = XavierScanSpeedTest.this;

        // get current server from ip device
        getNetworkInfo();

        // Ads load only when this flag is on; otherwise mAdView is never assigned and stays null.
        if (FestivalApp_Const.isActive_adMob) {
            // Ad Mob
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // init view
        txtDownload = findViewById(R.id.textViewDownload);
        txtUpload = findViewById(R.id.textViewUpload);
        txtPing = findViewById(R.id.textViewLatency);
        // Each result label shows its title and a waiting text on two lines until its own stage
        // reports.
        txtPing.setText(getResources().getString(R.string.ping) + "\n" + getResources().getString(R.string.waiting));
        txtDownload.setText(getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.waiting));
        txtUpload.setText(getResources().getString(R.string.upload) + "\n" + getResources().getString(R.string.waiting));
        lytSpeedometer = findViewById(R.id.lyt_speedometer);

        txtShowDownload = findViewById(R.id.textView);
        needle = findViewById(R.id.needle);
        im_rudder = findViewById(R.id.im_rudder);
        bgTester = findViewById(R.id.tester);
        bgTester.setImageResource(R.drawable.meter_mbps);
        db = new SpeedTestSQLite(XavierScanSpeedTest.this);

        // Puts the needle at rest. getDegreeKB(0) is -30, so the first call rotates from 0 to -30,
        // and the second call, with getDegree(0) also -30, holds it there.
        sout = 0;
        last_degree = 0;
        startAnimationKB(0);
        startAnimationMB(0);

        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);

        // The two-second wait gives the geolocation request time to set host. If that request has
        // not answered or failed yet, the latency test waits on in steps of 500 ms until it has.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Runnable re-posts itself with no limit on tries. Both the success and
                // failure paths of the lookup set host, so polling ends once the lookup callback
                // has run.
                if (host.isEmpty()) {
                    new Handler().postDelayed(this, 500);
                } else {
                    // execute runs doInBackground on AsyncTask's worker thread, while onPreExecute
                    // and onPostExecute run on the main thread.
                    new SpeedTestLatency().execute();
                }
            }
        }, 2000);
    }

    /**
     * Sends the geolocation request asynchronously. Success is handled on the main thread, where
     * the country code updates countryCode and host. On a network failure, or a JSONException while
     * parsing, countryCode stays empty and host is the fallback server.
     */
    public void getNetworkInfo() {

        // enqueue returns at once and the callback fires later, so host is still empty when
        // onCreate goes on to the polling Runnable.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {

            // OkHttp calls back on its own worker thread. Posting through a main-looper Handler
            // keeps the countryCode and host writes, and the logging, on the UI thread.
            final Handler mainHandler = new Handler(getApplicationContext().getMainLooper());

            @Override
            public void onResponse(Response response) throws IOException {

                final String responseBody;
                try {
                    // Reading the body can fail on its own. That path falls back to the default
                    // server, just as a network failure does.
                    responseBody = response.body().string();
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setServerByCountry();
                        }
                    });
                    // Returning here keeps the parse block below from running without a body.
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // An HTTP error reply still reaches onResponse. If its body is not
                            // JSON, or has no country_code key, the JSONException branch picks the
                            // default server.
                            JSONObject jsnobject = new JSONObject(responseBody);
                            countryCode = jsnobject.getString("country_code");
                            Log.e("RadioCheck", countryCode);

                            // Runs on the main thread, the same thread as the polling Runnable in
                            // onCreate, so that Runnable reads the new host value directly.
                            setServerByCountry();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            setServerByCountry();
                        }
                    }
                });
            }


            @Override
            public void onFailure(Request arg0, IOException arg1) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setServerByCountry();
                    }
                });

            }
        });

    }

    /**
     * Maps countryCode to one fixed host through the switch. toUpperCase makes the match
     * case-insensitive. For example, "de" becomes "DE" and selects svList[30], the entry commented
     * 31 Germany; the array comments count from 1, one above each index. An empty or unlisted code
     * falls to default, which picks the same entry as "US".
     */
    public void setServerByCountry() {
        // We go to the proximity server of our country.
        switch (countryCode.toUpperCase()) {
            case "AD":
                host = svList[0];
                break;
            case "AE":
                host = svList[1];
                break;
            case "AG":
                host = svList[2];
                break;
            case "AI":
                host = svList[3];
                break;
            case "AL":
                host = svList[4];
                break;
            case "AM":
                host = svList[5];
                break;
            case "AO":
                host = svList[6];
                break;
            case "AR":
                host = svList[7];
                break;
            case "AT":
                host = svList[8];
                break;
            case "AU":
                host = svList[9];
                break;
            case "AW":
                host = svList[10];
                break;
            case "AZ":
                host = svList[11];
                break;
            case "BA":
                host = svList[12];
                break;
            case "BD":
                host = svList[13];
                break;
            case "BF":
                host = svList[14];
                break;
            case "BG":
                host = svList[15];
                break;
            case "BH":
                host = svList[16];
                break;
            case "BO":
                host = svList[17];
                break;
            case "BR":
                host = svList[18];
                break;
            case "BY":
                host = svList[19];
                break;
            case "CA":
                host = svList[20];
                break;
            case "CD":
                host = svList[21];
                break;
            case "CG":
                host = svList[22];
                break;
            case "CH":
                host = svList[23];
                break;
            case "CL":
                host = svList[24];
                break;
            case "CN":
                host = svList[25];
                break;
            case "CO":
                host = svList[26];
                break;
            case "CR":
                host = svList[27];
                break;
            case "CY":
                host = svList[28];
                break;
            case "CZ":
                host = svList[29];
                break;
            case "DE":
                host = svList[30];
                break;
            case "DK":
                host = svList[31];
                break;
            case "DO":
                host = svList[32];
                break;
            case "DZ":
                host = svList[33];
                break;
            case "EC":
                host = svList[34];
                break;
            case "ES":
                host = svList[35];
                break;
            case "FI":
                host = svList[36];
                break;
            case "FJ":
                host = svList[37];
                break;
            case "FR":
                host = svList[38];
                break;
            case "GB":
                host = svList[39];
                break;
            case "GE":
                host = svList[40];
                break;
            case "GH":
                host = svList[41];
                break;
            case "GR":
                host = svList[42];
                break;
            case "GT":
                host = svList[43];
                break;
            case "GU":
                host = svList[44];
                break;
            case "HN":
                host = svList[45];
                break;
            case "HT":
                host = svList[46];
                break;
            case "HU":
                host = svList[47];
                break;
            case "ID":
                host = svList[48];
                break;
            case "IE":
                host = svList[49];
                break;
            case "IL":
                host = svList[50];
                break;
            case "IN":
                host = svList[51];
                break;
            case "IQ":
                host = svList[52];
                break;
            case "IR":
                host = svList[53];
                break;
            case "IS":
                host = svList[54];
                break;
            case "IT":
                host = svList[55];
                break;
            case "KG":
                host = svList[56];
                break;
            case "KW":
                host = svList[57];
                break;
            case "KY":
                host = svList[58];
                break;
            case "KZ":
                host = svList[59];
                break;
            case "LT":
                host = svList[60];
                break;
            case "LV":
                host = svList[61];
                break;
            case "MD":
                host = svList[62];
                break;
            case "MK":
                host = svList[63];
                break;
            case "MM":
                host = svList[64];
                break;
            case "MT":
                host = svList[65];
                break;
            case "MX":
                host = svList[66];
                break;
            case "MY":
                host = svList[67];
                break;
            case "MZ":
                host = svList[68];
                break;
            case "NA":
                host = svList[69];
                break;
            case "NG":
                host = svList[70];
                break;
            case "NL":
                host = svList[71];
                break;
            case "NO":
                host = svList[72];
                break;
            case "NP":
                host = svList[73];
                break;
            case "NZ":
                host = svList[74];
                break;
            case "OM":
                host = svList[75];
                break;
            case "PA":
                host = svList[76];
                break;
            case "PE":
                host = svList[77];
                break;
            case "PH":
                host = svList[78];
                break;
            case "PK":
                host = svList[79];
                break;
            case "PL":
                host = svList[80];
                break;
            case "PR":
                host = svList[81];
                break;
            case "PS":
                host = svList[82];
                break;
            case "PT":
                host = svList[83];
                break;
            case "RO":
                host = svList[84];
                break;
            case "RS":
                host = svList[85];
                break;
            case "RU":
                host = svList[86];
                break;
            case "SA":
                host = svList[87];
                break;
            case "SE":
                host = svList[88];
                break;
            case "SG":
                host = svList[89];
                break;
            case "SI":
                host = svList[90];
                break;
            case "SK":
                host = svList[91];
                break;
            case "TC":
                host = svList[92];
                break;
            case "TH":
                host = svList[93];
                break;
            case "TJ":
                host = svList[94];
                break;
            case "TR":
                host = svList[95];
                break;
            case "TW":
                host = svList[96];
                break;
            case "TZ":
                host = svList[97];
                break;
            case "UA":
                host = svList[98];
                break;
            case "UK":
                host = svList[99];
                break;
            case "US":
                host = svList[100];
                break;
            case "UY":
                host = svList[101];
                break;
            case "UZ":
                host = svList[102];
                break;
            case "VE":
                host = svList[103];
                break;
            case "VI":
                host = svList[104];
                break;
            case "VN":
                host = svList[105];
                break;
            case "ZA":
                host = svList[106];
                break;
            case "ZM":
                host = svList[107];
                break;
            case "ZW":
                host = svList[108];
                break;
            // Reached by the empty countryCode that every failed lookup leaves behind.
            default:
                host = svList[100];
                break;
        }
        // Logs the chosen host on every call, the fallback included.
        Log.e("RadioCheck", host);
    }


    /**
     * Rotates the needle on the Mbps dial. The pivot is the view's right edge at half its height.
     * fillAfter keeps the final angle after the one-second run, and last_degree moves to the
     * target so the next call starts there. Example: from rest at -30, startAnimationMB(12) turns
     * to getDegree(12) = (int)(90 + 36) = 126.
     */
    private void startAnimationMB(int cur_speed) {
        cur_degree = getDegree(cur_speed);
        RotateAnimation rotateAnim = new RotateAnimation(
                last_degree, cur_degree, RotateAnimation.RELATIVE_TO_SELF,
                1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnim);
    }

    /**
     * Same rotation on the Kbps dial, with getDegreeKB mapping the speed. Example:
     * startAnimationKB(450) aims at (int)(15 * 450 / 100) + 15, which is 67 + 15 = 82 degrees.
     */
    private void startAnimationKB(int cur_speed) {
        cur_degree = getDegreeKB(cur_speed);
        RotateAnimation rotateAnim = new RotateAnimation(
                last_degree, cur_degree, RotateAnimation.RELATIVE_TO_SELF,
                1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(rotateAnim);
    }

    private int getDegree(double cur_speed) {
        // Maps a speed in Mbps to a needle angle, from -30 at rest up to a 210 maximum, as
        // getDegreeKB does for a hundredth of the speed. The first matching branch wins where
        // ranges touch. Worked values: 0 gives -30, 2 gives 30, 3 gives 60, 4 gives 75, 5 gives 90,
        // 8 gives (int)(60 + 48) = 108, 20 gives 150, 40 gives (int)(120 + 60) + 15 = 195. Anything
        // above 50, and any negative value, gives 210. Callers pass an int, so the first branch
        // only ever sees 0.
        return cur_speed >= 0 && cur_speed < 1 ? -(30 - (int) (15 * cur_speed / 512)) :
                cur_speed >= 1 && cur_speed <= 3 ? (int) (30 * cur_speed) - 30 :
                        cur_speed >= 3 && cur_speed <= 5 ? (int) (15 * cur_speed) + 15 :
                                cur_speed >= 5 && cur_speed <= 10 ? (int) (60 + 15 * cur_speed / 2.5) :
                                        cur_speed >= 10 && cur_speed <= 30 ? (int) (90 + 15 * cur_speed / 5) :
                                                cur_speed >= 30 && cur_speed <= 50 ? (int) (120 + 15 * cur_speed / 10) + 15 : 210;
    }

    /**
     * Kbps mapping. From 100 upward it gives the same angle as getDegree at one hundredth of the
     * input: 100 gives 0, 200 gives 30, 400 gives 75, 750 gives 105, 2000 gives 150, 4000 gives
     * 195, and anything above 5000 or below 0 gives 210. Below 100 it is linear, so 50 gives -15.
     * Callers pass 0 or whole Kbps from 1 to 1000, so only the first four bands are reached,
     * topping out at 120 for 1000.
     */
    private int getDegreeKB(double cur_speed) {
        return cur_speed >= 0 && cur_speed <= 100 ? -(30 - (int) (30 * cur_speed / 100)) :
                cur_speed >= 100 && cur_speed <= 300 ? (int) (15 * cur_speed / 50) - 30 :
                        cur_speed >= 300 && cur_speed <= 500 ? (int) (15 * cur_speed / 100) + 15 :
                                cur_speed >= 500 && cur_speed <= 1000 ? (int) (60 + 15 * cur_speed / 250) :
                                        cur_speed >= 1000 && cur_speed <= 3000 ? (int) (90 + 15 * cur_speed / 500) :
                                                cur_speed >= 3000 && cur_speed <= 5000 ? (int) (120 + 15 * cur_speed / 1000) + 15 : 210;
    }

    /**
     * Spins im_rudder one full turn in 1.5 s at constant speed. A repeatCount of 2 makes three
     * turns, about 4.5 s in all. The speedometer layout is hidden while it spins, and the two swap
     * back when it ends.
     */
    private void simulateProgress() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(2);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                im_rudder.setVisibility(View.VISIBLE);
                lytSpeedometer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                im_rudder.setVisibility(View.GONE);
                lytSpeedometer.setVisibility(View.VISIBLE);
            }
        });
        im_rudder.startAnimation(rotate);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System.exit ends the whole process right after the activity finishes, so any running
        // stage and any pending Handler post stop with it.
        System.exit(0);
    }

    /**
     * First stage. Its result is the mean connect time in ms, which onPostExecute receives on the
     * main thread.
     */
    private class SpeedTestLatency extends AsyncTask<String, Void, Long> {

        @Override
        protected void onPreExecute() {
            // Clears any earlier speed and resets all three labels to waiting, so a run that
            // starts here shows no stale values.
            sout = 0;
            txtPing.setText(getResources().getString(R.string.ping) + "\n" + getResources().getString(R.string.waiting));
            txtPing.setTextColor(getResources().getColor(R.color.orange));
            txtDownload.setText(getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.waiting));
            txtUpload.setText(getResources().getString(R.string.upload) + "\n" + getResources().getString(R.string.waiting));
            // clearAnimation drops the fill-after rotation, so the needle is drawn unrotated until
            // the next animation starts.
            needle.clearAnimation();

            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... arg0) {
            long ping = 0;
            int samples = 0;
            // Takes ten samples. Each one times a DNS lookup plus a TCP connect and close on port
            // 80, in whole milliseconds, truncated per sample. A failed attempt is left out of the
            // average: five successes of 40 ms each report 40. With no success the result is 0.
            for (int i = 0; i < 10; i++) {

                long startTime = System.nanoTime();
                try {
                    Socket clientSocket = new Socket(InetAddress.getByName(host), 80);
                    clientSocket.close();
                    ping += (System.nanoTime() - startTime) / 1000000;
                    samples++;
                } catch (IOException e) {
                }
            }
            return samples == 0 ? 0 : ping / samples;
        }

        @Override
        protected void onPostExecute(Long pingRespond) {
            // The large centre label now names the next stage.
            txtShowDownload.setText(getResources().getString(R.string.download));
            // Returns the needle to rest at -30 before the download starts.
            startAnimationKB(0);
            startAnimationMB(0);

            // The database gets only the number, for example "40". The result screen gets the
            // number, a slash and the ms unit text.
            pingDb = "" + pingRespond;
            pingResult = pingRespond + "/" + getResources().getString(R.string.ms);
            txtPing.setText(getResources().getString(R.string.ping) + "\n" + pingRespond + " " + getResources().getString(R.string.ms));
            txtPing.setTextColor(getResources().getColor(R.color.white));
            super.onPostExecute(pingRespond);

            // Hands off to the download after two seconds, passing host and port 80 as strings.
            // The task reads them as arg0[0] and arg0[1] and parses the port with
            // Integer.parseInt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SpeedTestDownloadTask().execute(host, "80");
                }
            }, 2000);

        }
    }

    /**
     * Second stage. Progress reaches the main thread as pairs of (speed, percentage). The speed is
     * treated as bits per second, and it is the only value onProgressUpdate reads.
     */
    private class SpeedTestDownloadTask extends AsyncTask<String, Long, Long> {
        double dl_avg = 0;
        int cycle = 0;

        @Override
        protected void onPreExecute() {
            // Starts this stage's reading at 0. The upload stage's end treats a final 0 as a
            // failed test.
            sout = 0;
            needle.clearAnimation();
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... arg0) {
            // Posts (0, 0) before the test starts. The label then shows 0.0 with the bits suffix,
            // and suffix is set before onPostExecute reads it, even if no report follows.
            publishProgress(0L, 0L);
            // Stored in the activity field, unlike the upload stage, which uses a local runner.
            mini = new SpeedTestMini(arg0[0], Integer.parseInt(arg0[1]));
            // The listener's two active callbacks feed each other. A speed report is published
            // with the last percentage seen, and a progress report with the last speed, so every
            // update carries both numbers.
            mini.setProgressReportListener(new ProgressReportListener() {
                long dl_Percentage = 0;
                long dlbits_last = 0;

                @Override
                public void reportCurrentUploadSpeed(long currentSpeed) {
                    //  do nothing
                }

                @Override
                public void reportCurrentDownloadSpeed(long currentSpeed) {
                    publishProgress(currentSpeed, dl_Percentage);
                    dlbits_last = currentSpeed;
                    dl_avg += currentSpeed;
                    cycle++;
                }

                @Override
                public void reportCurrentUploadPercentage(long currentPercentage) {
                   // do nothing
                }

                @Override
                public void reportCurrentDownloadProgress(long currentPercentage) {
                    publishProgress(dlbits_last, currentPercentage);
                    dl_Percentage = currentPercentage;
                }

            });
            try {
                // An IOException during the test reports a speed of 0, which onPostExecute records
                // and the upload task's end takes as a failed test.
                mini.doDownloadtest();
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(0L, 0L);
            }
            // The outcome lives in sout, not in this return value, which is always 0.
            return 0L;
        }

        /**
         * Picks the unit from the raw value. Above 1,000,000 it shows Mbps on the Mbps dial; above
         * 1000 it shows Kbps on the Kbps dial; otherwise it shows raw bits and leaves the needle
         * where it is. Examples: 12,500,000 shows 12.5 Mbps with the needle at 126, and 450,000
         * shows 450.0 Kbps with the needle at 82. Exactly 1,000,000 is not above the limit, so it
         * shows 1000.0 Kbps.
         */
        @Override
        protected void onProgressUpdate(Long... values) {
            suffix = " " + getResources().getString(R.string.bits_sec);
            sout = values[0];
            if (sout > 1000000) {
                suffix = getResources().getString(R.string.mbps);
                sout = sout / 1000000;
                bgTester.setImageResource(R.drawable.meter_mbps);
                // The cast drops the fraction before the angle is worked out, so 12.9 Mbps aims
                // the needle at 12.
                startAnimationMB((int) sout);
            } else if (sout > 1000) {
                suffix = getResources().getString(R.string.kbps);
                sout = sout / 1000;
                bgTester.setImageResource(R.drawable.meter_kbps);
                startAnimationKB((int) sout);
            }
            // String.format without a locale uses the default one, so the decimal mark may be a
            // comma.
            txtShowDownload.setText(String.format("%.1f", sout) + "\n" + suffix);
            txtDownload.setText(getResources().getString(R.string.download) + "\n" + String.format("%.1f", sout) + suffix + "\n");
        }

        @Override
        protected void onPostExecute(Long bytes) {

            // The centre label now names the upload stage.
            txtShowDownload.setText(getResources().getString(R.string.upload));
            // Freezes the last report, not an average. A last update of 12,500,000 gives "12.5"
            // followed by the trimmed Mbps text.
            downloadDb = String.format("%.1f", sout) + " " + suffix.trim();
            suffixDownload = suffix;
            downloadResult = String.format("%.1f", sout) + "/" + suffix;
            speedDownload = sout;
            // Zeroing last_degree first makes the next rotation start from 0 and swing to the rest
            // angle of -30.
            last_degree = 0;
            startAnimationKB(0);
            startAnimationMB(0);
            super.onPostExecute(bytes);
            // The same two-second hand-off, now to the upload stage, with the same host and port.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SpeedTestUploadTask().execute(host, "80");
                }
            }, 2000);
        }
    }

    /**
     * Final stage. It mirrors the download stage but listens to the upload callbacks, and its
     * onPostExecute decides which screen comes next.
     */
    private class SpeedTestUploadTask extends AsyncTask<String, Long, Long> {
        double ul_avg = 0;
        int cycle = 0;

        @Override
        protected void onPreExecute() {
            // Zeroed again so the upload is judged on its own reports and not on the download's
            // last value.
            sout = 0;
            needle.clearAnimation();
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... arg0) {
            publishProgress(0L, 0L);
            // A local runner; the activity field mini still refers to the download runner.
            SpeedTestMini mini = new SpeedTestMini(arg0[0], Integer.parseInt(arg0[1]));
            // As in the download stage, each update pairs the latest upload speed with the latest
            // percentage.
            mini.setProgressReportListener(new ProgressReportListener() {
                long ul_Percentage = 0;
                long ulbits_last = 0;

                @Override
                public void reportCurrentUploadSpeed(long currentSpeed) {
                    publishProgress(currentSpeed, ul_Percentage);
                    ulbits_last = currentSpeed;
                    ul_avg += currentSpeed;
                    cycle++;
                }

                @Override
                public void reportCurrentDownloadSpeed(long currentSpeed) {
                   // do nothing
                }

                @Override
                public void reportCurrentUploadPercentage(long currentPercentage) {
                    publishProgress(ulbits_last, currentPercentage);
                    ul_Percentage = currentPercentage;
                }

                @Override
                public void reportCurrentDownloadProgress(long currentPercentage) {
                   // do nothing
                }


            });
            try {
                // As with download, a failed upload test reports a speed of 0. The outcome is
                // judged from sout in onPostExecute.
                mini.doUploadtest();
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(0L, 0L);
            }
            return 0L;
        }

        /**
         * Same unit choice and needle movement as in the download stage, but written to the upload
         * label. It overwrites suffix, which is why the download unit was copied into
         * suffixDownload earlier.
         */
        @Override
        protected void onProgressUpdate(Long... values) {
            suffix = " " + getResources().getString(R.string.bits_sec);
            sout = values[0];
            if (sout > 1000000) {
                suffix = getResources().getString(R.string.mbps);
                sout = sout / 1000000;
                bgTester.setImageResource(R.drawable.meter_mbps);
                startAnimationMB((int) sout);
            } else if (sout > 1000) {
                suffix = getResources().getString(R.string.kbps);
                sout = sout / 1000;
                bgTester.setImageResource(R.drawable.meter_kbps);
                startAnimationKB((int) sout);
            }
            txtShowDownload.setText(String.format("%.1f", sout) + "\n" + suffix);
            txtUpload.setText(getResources().getString(R.string.upload) + "\n" + String.format("%.1f", sout) + suffix + "\n");
        }

        @Override
        protected void onPostExecute(Long bytes) {
            // The same freezing of the last report as at the download's end.
            uploadDb = String.format("%.1f", sout) + " " + suffix.trim();
            uploadResult = String.format("%.1f", sout) + "/" + suffix;
            super.onPostExecute(bytes);
            // onPreExecute, the first publishProgress and a failed test leave sout at 0. So 0 here,
            // or for the download, means a test failed or reported no speed. In that case nothing
            // is saved, and the user is sent to WifiConnectActivity instead of the result screen.
            if (sout == 0 || speedDownload == 0) {
                Intent i = new Intent(getApplicationContext(), WifiConnectActivity.class);
                startActivity(i);
                finish();
            } else {
                // The database receives strings already rounded to one decimal, with their unit:
                // "12.5 Mbps" and "450.0 Kbps". The month name in the date follows the default
                // locale.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM");
                dateDb = df.format(new Date());
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                timeDb = dateFormat.format(new Date());
                // Adds one row per successful run, with date, time, download, upload and ping
                // strings in that argument order.
                db.addGroup(new SpeedTestSQLiteData(dateDb, timeDb, downloadDb, uploadDb, pingDb));
                Intent i = new Intent(getApplicationContext(), ClearxavierSpeedTest.class);
                // The extras carry the slash-joined display strings, the download unit on its own,
                // and the download number as a double.
                i.putExtra("pingResult", pingResult);
                i.putExtra("downloadResult", downloadResult);
                i.putExtra("uploadResult", uploadResult);
                i.putExtra("suffixDownload", suffixDownload);
                i.putExtra("speedDownload", speedDownload);
                // Activity.RESULT_OK is -1, and a negative request code asks for no result, so
                // this call acts like startActivity.
                startActivityForResult(i, Activity.RESULT_OK);
                // Closing this screen means that going back from the results does not return here.
                finish();

            }
        }
    }
}
