/*
 * Checks the pair-search training, whose card holds ten rows, each tagged with a Pair of two
 * words. One test taps one identical pair, which turns red, then every differing pair, which turns
 * green; the last one brings up the result dialog. The other test, in Russian, checks that each
 * pair has words of four to nine lowercase Cyrillic letters that differ in at most one position,
 * with five changed letters in all.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchPairsTest {

    private static List<View> pairs(ActivitySearchPairs activity) {
        return Trainings.buttons(activity.findViewById(R.id.llCard));
    }

    private static ActivitySearchPairs start() {
        return Trainings.startFromMenu(R.id.btnSearchPairs, ActivitySearchPairs.class);
    }

    @Test
    public void findsEveryDifferingPair() {
        ActivitySearchPairs activity = start();
        List<View> pairs = pairs(activity);
        assertEquals(10, pairs.size());
        // Only the first identical pair is tapped, since one wrong tap is enough to see the red
        // mark.
        boolean identicalTapped = false;
        for (View row : pairs) {
            Pair pair = (Pair) row.getTag();
            if (pair.word1.equals(pair.word2) && !identicalTapped) {
                row.performClick();
                assertEquals(Color.RED, ActivitySearchOddNumberTest.color(row));
                identicalTapped = true;
            }
        }
        for (View row : pairs) {
            Pair pair = (Pair) row.getTag();
            if (!pair.word1.equals(pair.word2)) {
                // No dialog may appear before the last differing pair is found.
                assertNull(Trainings.latestDialog());
                row.performClick();
                assertEquals(Color.GREEN, ActivitySearchOddNumberTest.color(row));
            }
        }
        AlertDialog win = Trainings.latestDialog();
        assertTrue(Trainings.message(win).endsWith(activity.getString(R.string.the_best_result)));
        // No time is idled during the run, so the stored best is 0.
        assertEquals(0, Settings.getSearchPairsResult(activity));
    }

    @Test
    @Config(qualifiers = "ru")
    public void aChangedPairDiffersInOneLetter() {
        int differing = 0;
        for (View row : pairs(start())) {
            Pair pair = (Pair) row.getTag();
            assertTrue(pair.word1.length() >= 4 && pair.word1.length() <= 9);
            assertTrue(pair.word1.matches("[а-яё]+"));
            assertEquals(pair.word1.length(), pair.word2.length());
            int changed = 0;
            for (int i = 0; i < pair.word1.length(); i++) {
                changed += pair.word1.charAt(i) == pair.word2.charAt(i) ? 0 : 1;
            }
            // With at most one change per row and five changes in total, exactly five rows differ.
            assertTrue(changed <= 1);
            differing += changed;
        }
        assertEquals(5, differing);
    }
}
