/*
 * Plays the text-search training: a passage of word buttons plus three target buttons. play first
 * taps one passage word that is neither a target nor empty, which must stay uncoloured. Then, for
 * each target, it taps the first passage word that matches once punctuation is stripped, checks
 * that both turn green, and returns the latest dialog. One test checks a first game; the other
 * seeds the stored best to show that a worse time keeps the record and a better one replaces it.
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
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTextTest {

    private static String stripped(CharSequence word) {
        // Strips spaces, commas, full stops, semicolons, question and exclamation marks and double
        // quotes, so a passage button reading "word," matches the target "word".
        return word.toString().replaceAll("[ ,.;?!\"]", "");
    }

    private static boolean isGreen(View view) {
        // The type is checked first, so a background that is not a plain colour counts as not
        // green.
        return view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == Color.GREEN;
    }

    /** Plays one passage: a word that is no target first, then each target. */
    private static AlertDialog play(ActivitySearchText activity) {
        List<View> targets = Trainings.buttons(activity.findViewById(R.id.flAnswersCloudTag));
        List<View> passage = Trainings.buttons(activity.findViewById(R.id.flCloudTag));
        assertEquals(3, targets.size());
        List<String> targetWords = new ArrayList<>();
        for (View target : targets) {
            targetWords.add(((Button) target).getText().toString());
        }
        for (View word : passage) {
            // Empty buttons are skipped, and break limits the wrong tap to one word.
            if (!targetWords.contains(stripped(((Button) word).getText())) && ((Button) word).length() > 0) {
                word.performClick();
                assertFalse(isGreen(word));
                break;
            }
        }
        for (View target : targets) {
            assertNull(Trainings.latestDialog());
            for (View word : passage) {
                // Only the first matching passage word is tapped, even if the target word occurs
                // more than once.
                if (stripped(((Button) word).getText()).equals(((Button) target).getText().toString())) {
                    word.performClick();
                    assertTrue(isGreen(word));
                    break;
                }
            }
            // The target button turns green as well as its passage word.
            assertTrue(isGreen(target));
        }
        return Trainings.latestDialog();
    }

    @Test
    public void findsTheThreeWordsOfAPassage() {
        ActivitySearchText activity = Trainings.startFromMenu(R.id.btnSearchText, ActivitySearchText.class);
        // The training title spans two lines.
        assertTrue(((TextView) activity.findViewById(R.id.tvTrainingName)).getText().toString().contains("\n"));
        AlertDialog win = play(activity);
        assertTrue(win.isShowing());
        String message = Trainings.message(win);
        assertTrue(message.startsWith(activity.getString(R.string.your_time)));
        assertTrue(message.contains(activity.getString(R.string.the_best_result)));
        // The run time is not fixed here, so only a non-negative stored best is required.
        assertTrue(Settings.getSearchTextResult(activity) >= 0);
        assertEquals(1, Settings.getCardAnsweredCount(activity));
        Trainings.checkFrame(activity, win);
    }

    @Test
    public void keepsOnlyABetterTime() {
        // A stored best of 0 cannot be beaten, so the message asks to try again and shows last
        // record 00:00.
        Settings.setSearchTextResult(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        ActivitySearchText activity = Trainings.startFromMenu(R.id.btnSearchText, ActivitySearchText.class);
        String message = Trainings.message(play(activity));
        assertTrue(message.contains(activity.getString(R.string.try_again_for_best_result)));
        assertTrue(message.contains(activity.getString(R.string.last_record) + "00:00"));

        // 90 seconds shows as 01:30 and is beaten by the quick run, which stores a smaller time.
        Settings.setSearchTextResult(activity, 90);
        activity = Trainings.startFromMenu(R.id.btnSearchText, ActivitySearchText.class);
        message = Trainings.message(play(activity));
        assertTrue(message.contains(activity.getString(R.string.the_best_result)));
        assertTrue(message.contains(activity.getString(R.string.last_record) + "01:30"));
        assertTrue(Settings.getSearchTextResult(activity) < 90);
    }
}
