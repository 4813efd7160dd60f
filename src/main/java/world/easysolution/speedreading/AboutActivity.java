/*
 * Fills the about screen: a toolbar with an up arrow, and a version line made of the version label
 * followed by the versionName the package manager holds for this package.
 */
package world.easysolution.speedreading;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows the app's name, its version as the package manager reports it, and a short about text.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        try {
            tvVersion.setText(getString(R.string.version)
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the package manager cannot find this app's own package; the version
            // view then keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }
}
