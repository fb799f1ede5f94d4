/*
 * Reads every saved speed test from SpeedTestSQLite, formats each as two lines of text and shows
 * them in a simple list, with a placeholder view when there are none. The back button closes the
 * screen with a slide animation.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import xavier.llcwifi.maneger.db.SpeedTestSQLite;
import xavier.llcwifi.maneger.db.SpeedTestSQLiteData;

/**
 * Lists the saved speed tests, newest first.
 */
public class XavierResult extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result);

        List<String> rows = new ArrayList<>();
        // getAllGroups already orders rows by id descending, so the list keeps that order; the
        // "\n" splits each row into a date-and-time line and a line with the three labelled
        // figures.
        for (SpeedTestSQLiteData data : new SpeedTestSQLite(this).getAllGroups()) {
            rows.add(data.date + " " + data.time + "\n" + getString(R.string.download) + " " + data.download
                    + "  " + getString(R.string.upload) + " " + data.upload
                    + "  " + getString(R.string.ping) + " " + data.ping + " " + getString(R.string.ms));
        }
        ListView listResult = findViewById(R.id.list_result);
        // The empty view is shown in place of the list whenever the adapter holds zero rows.
        listResult.setEmptyView(findViewById(R.id.text_empty));
        listResult.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this slide replaces the default closing animation.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }
}
