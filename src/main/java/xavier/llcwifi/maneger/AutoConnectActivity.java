/*
 * Spins a rudder image for a fixed time, then opens SuccessActivity and closes itself. onCreate
 * binds the views in InitUi before starting the rotation, because the animation runs on the bound
 * image view. The back button can finish the screen earlier with a slide transition.
 */
package xavier.llcwifi.maneger;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

public class AutoConnectActivity extends Activity {

    /**
     * Init param
     */
    private Context mContext;
    private ImageButton  xl_back;

    private ImageView xl_rudder;


    ValueAnimator animatorx;

    /**
     * On Create Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auto_connect);
        mContext = this;
        /* Call init UI*/
        InitUi();

	    simulateProgress1();
    }


    /**
     * Init UI
     */
    private void InitUi() {
        xl_rudder = findViewById(R.id.im_rudder);
        xl_back = findViewById(R.id.ib_back);
        xl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right);
            }
        });
    }




    /**
     * Simulate Progress 1 - rudder image view
     */
    private void simulateProgress1() {
        // Rotates a full turn about the image centre. At 1500 ms per turn, a repeat count of 2
        // gives three turns, so onAnimationEnd fires after about 4500 ms.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);

        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(2);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Finishing after starting SuccessActivity keeps this screen out of the back
                // stack, so back from the success screen skips it.
                startActivity(new Intent(AutoConnectActivity.this, SuccessActivity.class));
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        xl_rudder.startAnimation(rotate);
    }



    /**
     * on Destroy activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the same slide transition when the activity is destroyed as the back button
        // does.
        overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);
    }
}
