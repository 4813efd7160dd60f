/*
 * Checks that Settings formats a number of seconds as minutes:seconds, and that the banner check
 * answers yes on the first call and on every third call after it.
 */
package world.easysolution.speedreading.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void formattedTimePadsMinutesAndSeconds() {
        assertEquals("00:05", Settings.getFormattedTime(5));
        assertEquals("00:42", Settings.getFormattedTime(42));
        assertEquals("01:15", Settings.getFormattedTime(75));
        assertEquals("10:00", Settings.getFormattedTime(600));
        // The minutes field is not capped at two digits: 6000 s is 100 minutes and 0 seconds.
        assertEquals("100:00", Settings.getFormattedTime(6000));
    }

    @Test
    public void bannerIsNeededEveryThirdTimeFromTheFirst() {
        // The answers depend on call order, because each call advances state kept across calls.
        // The true, false, false, true sequence holds only from the fresh application that each
        // Robolectric test gets.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Settings.isNeedShowBanner(context));
        assertFalse(Settings.isNeedShowBanner(context));
        assertFalse(Settings.isNeedShowBanner(context));
        assertTrue(Settings.isNeedShowBanner(context));
    }
}
