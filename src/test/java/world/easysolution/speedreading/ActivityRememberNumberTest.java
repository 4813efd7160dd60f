/*
 * Plays the remember-number training through its views. read collects digits while they are shown,
 * answer types into the answer field and clicks OK, and progress reads the round counter. One test
 * plays ten rounds with a single wrong digit and checks the result dialog and stored record. The
 * other checks how answers of the wrong length are scored by position, and that a settings choice
 * restarts the activity. read and answer are package-level so the serial-number test reuses them.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivityRememberNumberTest {

    /** Reads the number while it shows, one digit a second for the serial training. */
    static String read(ActivityRememberNumber activity, boolean serial) {
        TextView tvNumber = activity.findViewById(R.id.tvNumber);
        String seen = "";
        // Idling with no delay first lets already-posted work run before the first look at the
        // number view.
        Trainings.idle(0);
        // Display ends when the answer field turns visible. Each pass expects four digits, or one
        // in serial mode, and idles a second between reads.
        while (activity.findViewById(R.id.etAnswer).getVisibility() != View.VISIBLE) {
            assertEquals(serial ? 1 : 4, tvNumber.length());
            seen += tvNumber.getText();
            Trainings.idle(1000);
        }
        // Once the answer field shows, the number view is empty.
        assertEquals(0, tvNumber.length());
        return seen;
    }

    static void answer(ActivityRememberNumber activity, String answer) {
        ((EditText) activity.findViewById(R.id.etAnswer)).setText(answer);
        activity.findViewById(R.id.btnOk).performClick();
    }

    private static String progress(ActivityRememberNumber activity) {
        return ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString();
    }

    @Test
    public void aRoundWithOneWrongDigit() {
        ActivityRememberNumber activity =
                Trainings.startFromMenu(R.id.btnRememberNumber, ActivityRememberNumber.class);
        for (int i = 0; i < 10; i++) {
            assertEquals(i + "/10", progress(activity));
            String number = read(activity, false);
            // In round 4 the first digit is raised by one modulo 10 (7 becomes 8, 9 becomes 0),
            // giving exactly one wrong digit over the game.
            answer(activity, i == 4 ? (char) ('0' + (number.charAt(0) - '0' + 1) % 10) + number.substring(1) : number);
        }
        AlertDialog win = Trainings.latestDialog();
        assertEquals(activity.getString(R.string.wrong_digits) + "1\n" + activity.getString(R.string.the_best_result),
                Trainings.message(win));
        assertEquals(1, Settings.getRememberNumberResult(activity));
        Trainings.checkFrame(activity, win);
    }

    @Test
    public void digitsAreComparedByPosition() {
        ActivityRememberNumber activity =
                Trainings.startFromMenu(R.id.btnRememberNumber, ActivityRememberNumber.class);
        String number = read(activity, false);
        // An empty answer is not counted as a round, so progress stays at 0/10.
        answer(activity, "");
        assertEquals("0/10", progress(activity));
        // Three of four digits: three right, and the missing fourth counts as wrong.
        answer(activity, number.substring(0, 3));
        assertEquals(3, (int) ReflectionHelpers.getField(activity, "rightDigitCount"));
        assertEquals(1, (int) ReflectionHelpers.getField(activity, "wrongDigitCount"));
        // Six digits for a four-digit number: four more right (3 to 7), and the two extra digits
        // add two wrong (1 to 3).
        answer(activity, read(activity, false) + "55");
        assertEquals(7, (int) ReflectionHelpers.getField(activity, "rightDigitCount"));
        assertEquals(3, (int) ReflectionHelpers.getField(activity, "wrongDigitCount"));
        number = read(activity, false);
        // Only the third digit is changed: three right (7 to 10) and one wrong (3 to 4).
        answer(activity, number.substring(0, 2) + (char) ('0' + (number.charAt(2) - '0' + 1) % 10) + number.charAt(3));
        assertEquals(10, (int) ReflectionHelpers.getField(activity, "rightDigitCount"));
        assertEquals(4, (int) ReflectionHelpers.getField(activity, "wrongDigitCount"));
        // Three rounds counted, since the empty answer did not count.
        assertEquals("3/10", progress(activity));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // Item 3 of the settings list stores 6 digits and restarts the activity.
        shadowOf(Trainings.latestDialog()).clickOnItem(3);
        assertEquals(6, Settings.getRememberNumberDigits(activity));
        assertEquals(ActivityRememberNumber.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
