/*
 * Renders the launcher screen and the screen its start button leads to as PNG images, using
 * Robolectric's native graphics. The click only records the outgoing intent, so the test builds
 * the second activity from that intent itself before saving it.
 */
package xavier.llcwifi.maneger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: launches the launcher activity under Robolectric, saves its
 * screen as target/start.png, taps start and saves the home screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // setupActivity runs create, start and resume, so the button and its click listener exist
        // before the click below.
        TapToStartActivity start = Robolectric.setupActivity(TapToStartActivity.class);
        save(start, "target/start.png");
        start.findViewById(R.id.btn_start).performClick();
        // Robolectric records a started activity rather than launching it; this is the intent the
        // click passed to startActivity.
        Intent home = shadowOf(start).getNextStartedActivity();
        save(Robolectric.buildActivity(MainWifiActivity.class, home).setup().get(), "target/home.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The views have no size until measured and laid out, so exact 480 by 800 specs give the
        // tree the same size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
