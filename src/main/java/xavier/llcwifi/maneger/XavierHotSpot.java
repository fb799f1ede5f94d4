/*
 * Shows HomeFragment as the activity's whole content, adding it only on the first creation.
 */
package xavier.llcwifi.maneger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import xavier.llcwifi.maneger.fragment.HomeFragment;

/**
 * Hosts HomeFragment, whose tabs are the Wi-Fi scan and Wi-Fi connect pages.
 */
public class XavierHotSpot extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation or restore, the fragment manager brings back the old HomeFragment
        // itself, so adding another here would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
