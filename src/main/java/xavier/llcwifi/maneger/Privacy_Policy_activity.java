/*
 * Builds a WebView in code rather than from a layout, makes it the whole content and loads the
 * policy address held in FestivalApp_Const.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page in a WebView.
 */
public class Privacy_Policy_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(FestivalApp_Const.PRIVACY_POLICY2);
    }
}
