/*
 * Drives the green-point training under the Russian locale. The test starts it from the main menu
 * and switches the session length to one minute through the settings list. It then restarts from
 * the intent the activity fires and follows the countdown to the time-is-over dialog and the
 * answered-card counter.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import world.easysolution.speedreading.utils.Settings;

/**
 * The ru qualifier matters here: the main menu shows the green-point button only for Russian and
 * Ukrainian, as ActivityMainTest checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class ActivityGreenPointTest {

    @Test
    public void aOneMinuteSessionCountsDown() {
        ActivityGreenPoint activity = Trainings.startFromMenu(R.id.btnGreenPoint, ActivityGreenPoint.class);
        TextView tvTime = activity.findViewById(R.id.tvTime);
        assertEquals("02:00", tvTime.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvText)).length() > 400);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // Item 0 of the settings list is the one-minute choice, which the next assertion reads
        // back as 1.
        shadowOf(Trainings.latestDialog()).clickOnItem(0);
        assertEquals(1, Settings.getGreenPointTime(activity));
        // Picking a setting starts a fresh copy of the activity, and the test brings that copy up
        // from the intent so the new length applies.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        activity = Trainings.start(ActivityGreenPoint.class, restart);
        tvTime = activity.findViewById(R.id.tvTime);
        assertEquals("01:00", tvTime.getText().toString());
        // Thirty seconds of idled time take the clock from 01:00 to 00:30, and the dialog only
        // appears once it reaches zero.
        Trainings.idle(30000);
        assertEquals("00:30", tvTime.getText().toString());
        assertNull(Trainings.latestDialog());
        Trainings.idle(30000);
        assertEquals("00:00", tvTime.getText().toString());
        AlertDialog over = Trainings.latestDialog();
        assertEquals(activity.getString(R.string.time_is_over), Trainings.message(over));
        assertEquals(1, Settings.getCardAnsweredCount(activity));
        Trainings.checkFrame(activity, over);
    }
}
