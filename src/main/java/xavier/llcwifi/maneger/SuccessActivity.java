/*
 * Shows the success screen with no title bar and slides in when created. InitUi runs last in
 * onCreate because it looks up the progress view and back button in the layout that setContentView
 * just set. The back button finishes the activity with a right-slide transition, which onDestroy
 * asks for again.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SuccessActivity extends Activity {

	private CircleProgressBar solid_progress;
	private ImageButton ib_back;
	private Context mContext;
	String date;
	LinearLayout layoutAds;
	NativeExpressAdView adView;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_success);
		// Called right after setContentView, so it sets the slide-in used when this screen opens.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		mContext = this;
		InitUi();
	}

	private void InitUi() {

		solid_progress = findViewById(R.id.solid_progress);
		ib_back = findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessActivity.this.finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

}
