/*
 * Plays the odd-number search on a 30-button card, seeded with an old best of 30 seconds. Every
 * even number is tapped and turns red. After two seconds, each odd number is tapped twice and
 * turns green, which must finish the game with a new best of 2.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchOddNumberTest {

    /**
     * Reads the background colour of a tapped view; it throws ClassCastException if the background
     * is not a plain colour. It is package-level so the pairs test reuses it.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void findsEveryOddNumber() {
        // The stored 30 seconds make the 2-second run a record and show up as the last-record
        // line, 00:30.
        Settings.setSearchOddNumberResult(org.robolectric.RuntimeEnvironment.getApplication(), 30);
        ActivitySearchOddNumber activity =
                Trainings.startFromMenu(R.id.btnOddNumbers, ActivitySearchOddNumber.class);
        List<View> numbers = Trainings.buttons(activity.findViewById(R.id.llCard));
        assertEquals(30, numbers.size());
        List<View> odd = new ArrayList<>();
        for (View number : numbers) {
            int value = Integer.parseInt(((Button) number).getText().toString());
            assertTrue(value >= 10 && value <= 99);
            if (value % 2 == 0) {
                number.performClick();
                assertEquals(Color.RED, color(number));
            } else {
                odd.add(number);
            }
        }
        // These two seconds are the whole run time the result reports as 00:02.
        Trainings.idle(2000);
        for (View number : odd) {
            assertNull(Trainings.latestDialog());
            number.performClick();
            // A second tap on a found number keeps it green, and the dialog stays absent until the
            // last odd number.
            number.performClick();
            assertEquals(Color.GREEN, color(number));
        }
        AlertDialog win = Trainings.latestDialog();
        assertEquals(activity.getString(R.string.your_time) + "00:02\n" + activity.getString(R.string.the_best_result)
                + "\n" + activity.getString(R.string.last_record) + "00:30", Trainings.message(win));
        assertEquals(2, Settings.getSearchOddNumberResult(activity));
        Trainings.checkFrame(activity, win);
    }
}
