/*
 * Holds app-wide settings as public static, non-final fields: ad unit identifiers, a developer
 * store link for sharing, the privacy policy as an HTML anchor and as a plain URL, and an AdMob
 * on/off flag.
 */
package xavier.llcwifi.maneger;

public class FestivalApp_Const {
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_AD_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_AD_ID"; // fb Native Ad unit
    public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_AD_ID";

    public static  String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";



    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Developer"; // for share app with other...
    /**
     * HTML form, parsed with Html.fromHtml in AdViewExitActivity.
     */
    public static String PRIVACY_POLICY = "<a href='http://policy.example/2018/02/privacy-policy.html'>" + " ( User Protocol )</a>";
    public static String PRIVACY_POLICY2 = "http://policy.example/2018/02/privacy-policy.html";
    public static boolean isActive_adMob=true;
}
