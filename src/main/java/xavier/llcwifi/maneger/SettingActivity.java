/*
 * Shows the settings layout with no title bar and slides in when created. InitUi runs after
 * setContentView because it looks up the back button in that layout. The back button finishes the
 * activity with a right-slide transition, and onDestroy asks for the same transition again.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class SettingActivity extends Activity {
	private ImageButton ib_back;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		mContext = this;
		InitUi();
	}

	private void InitUi() {

		ib_back = findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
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
