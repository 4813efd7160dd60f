/*
 * Opens the main activity, taps its About button and builds AboutActivity from the intent that tap
 * started, then checks that the version line joins the version label with the package's
 * versionName and that the up arrow leads to ActivityMain.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import world.easysolution.speedreading.utils.FlurryUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheManifestVersionAndGoesBackUp() throws Exception {
        FlurryUtils.LogAndroidId(RuntimeEnvironment.getApplication(), true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btnAbout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The expected version is fixed here, so changing the app's versionName means changing
        // this test.
        assertEquals("1.0", versionName);
        assertEquals(about.getString(R.string.version) + versionName,
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        // getParentActivityIntent comes from the parent activity declared for AboutActivity in the
        // manifest.
        assertEquals(ActivityMain.class.getName(), about.getParentActivityIntent().getComponent().getClassName());
    }
}
