/*
 * Checks the word-search grid in Russian and in the default locale. Each grid button carries an
 * int tag: 0 for a filler letter, or k for a letter of the k-th hidden word. The Russian test
 * rebuilds each hidden word from its tagged letters in grid order and matches it with its answer
 * button. It then taps one letter of each word and checks that exactly the letters of the words
 * found so far are green. The other test taps a filler letter and every answer button, and checks
 * that nothing turns green and no dialog appears.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.annotation.Config;

import java.util.List;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchWordTest {

    private static boolean isGreen(View view) {
        return view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == Color.GREEN;
    }

    @Test
    @Config(qualifiers = "ru")
    public void findsTheFourHiddenWords() {
        ActivitySearchWord activity = Trainings.startFromMenu(R.id.btnSearchWord, ActivitySearchWord.class);
        List<View> answers = Trainings.buttons(activity.findViewById(R.id.flAnswersCloudTag));
        List<View> grid = Trainings.buttons(activity.findViewById(R.id.flCloudTag));
        assertEquals(4, answers.size());
        // 8 rows of 16 letters, then the empty end-of-line token.
        assertEquals(129, grid.size());
        StringBuilder[] hidden = {new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()};
        // Only the 128 letters are checked; index 128 is the end token.
        for (int i = 0; i < 128; i++) {
            String letter = ((Button) grid.get(i)).getText().toString().trim();
            assertTrue(letter, letter.matches("[а-яё]"));
            int tag = (int) grid.get(i).getTag();
            if (tag > 0) {
                hidden[tag - 1].append(letter);
                // The row is i / 16 (index 37 is row 2), and every tagged letter must share the
                // row of its word's first letter, so no word wraps.
                assertEquals(i / 16, grid.indexOf(firstWithTag(grid, tag)) / 16);
            }
        }
        for (int word = 1; word <= 4; word++) {
            assertEquals(((Button) answers.get(word - 1)).getText().toString(), hidden[word - 1].toString());
            assertNull(Trainings.latestDialog());
            // One tap on the first letter of a word marks the whole word and its answer.
            firstWithTag(grid, word).performClick();
            assertTrue(isGreen(answers.get(word - 1)));
            for (View letter : grid) {
                // Green exactly for letters tagged 1 through word, so earlier words stay marked
                // and later ones stay plain.
                assertEquals((int) letter.getTag() > 0 && (int) letter.getTag() <= word, isGreen(letter));
            }
        }
        AlertDialog win = Trainings.latestDialog();
        assertTrue(Trainings.message(win).contains(activity.getString(R.string.the_best_result)));
        assertTrue(Settings.getSearchWordResult(activity) >= 0);
        Trainings.checkFrame(activity, win);
    }

    /**
     * Returns the first grid view with the given tag, failing the test if none has it; every grid
     * view, the end token included, must carry an int tag for the cast.
     */
    private static View firstWithTag(List<View> grid, int tag) {
        for (View letter : grid) {
            if ((int) letter.getTag() == tag) {
                return letter;
            }
        }
        throw new AssertionError("no letter tagged " + tag);
    }

    @Test
    public void aFillerLetterCountsNothing() {
        ActivitySearchWord activity = Trainings.startFromMenu(R.id.btnSearchWord, ActivitySearchWord.class);
        List<View> grid = Trainings.buttons(activity.findViewById(R.id.flCloudTag));
        // In the default locale the letters are lowercase Latin.
        assertTrue(((Button) grid.get(0)).getText().toString().trim().matches("[a-z]"));
        // Tag 0 picks a filler letter.
        firstWithTag(grid, 0).performClick();
        for (View view : grid) {
            assertFalse(isGreen(view));
        }
        for (View answer : Trainings.buttons(activity.findViewById(R.id.flAnswersCloudTag))) {
            answer.performClick();
            assertFalse(isGreen(answer));
        }
        assertNull(Trainings.latestDialog());
    }
}
