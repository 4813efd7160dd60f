/*
 * Plays ten perfect rounds of the serial-number training, reusing the remember-number helpers with
 * one digit shown each second. It checks that zero wrong digits is stored as the serial result.
 * The remember-number result is still Integer.MAX_VALUE, so the two records stay apart.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySerialNumberTest {

    @Test
    public void aRoundOfDigitsShownOneByOne() {
        ActivitySerialNumber activity = Trainings.startFromMenu(R.id.btnSerialNumber, ActivitySerialNumber.class);
        for (int i = 0; i < 10; i++) {
            ActivityRememberNumberTest.answer(activity, ActivityRememberNumberTest.read(activity, true));
        }
        assertTrue(Trainings.message(Trainings.latestDialog()).startsWith(activity.getString(R.string.wrong_digits) + "0\n"));
        assertEquals(0, Settings.getRememberSerialNumberResult(activity));
        assertEquals(Integer.MAX_VALUE, Settings.getRememberNumberResult(activity));
    }
}
