/*
 * Plays the speed meter training under Robolectric from the main menu. watchRound advances the
 * main looper in 10 ms steps, recording each word as it flashes on the question buttons, until the
 * answers container becomes visible. answer then reads the activity's private rightAnswerIndex by
 * reflection to pick the right button or a wrong one. One test answers all twenty rounds correctly
 * and checks the speeds in the final dialog. The other test checks how each answer moves the
 * private delay field, and sets that field by reflection to test its upper and lower bounds.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySpeedMeterTest {
    private static final int[] ANSWERS = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3,
            R.id.btnAnswer4, R.id.btnAnswer5, R.id.btnAnswer6};

    /** Lets the words flash until the answers show; returns the words seen, one at a time. */
    private static List<String> watchRound(ActivitySpeedMeter activity) {
        List<String> seen = new ArrayList<>();
        // Holds the slot of the last recorded word, so a word that stays visible across several 10
        // ms polls is added only once.
        View lastSlot = null;
        while (activity.findViewById(R.id.answersContainer).getVisibility() != View.VISIBLE) {
            int shown = 0;
            for (View slot : Trainings.buttons(activity.findViewById(R.id.questionContainer))) {
                if (((Button) slot).length() > 0) {
                    shown++;
                    // Each word takes the next slot, so a new slot is a new word.
                    if (slot != lastSlot) {
                        seen.add(((Button) slot).getText().toString());
                        lastSlot = slot;
                    }
                }
            }
            // At most one question button may hold text at any moment; two words showing together
            // fail the test.
            assertTrue(shown <= 1);
            Trainings.idle(10);
        }
        return seen;
    }

    private static Button answer(ActivitySpeedMeter activity, boolean right) {
        int index = ReflectionHelpers.getField(activity, "rightAnswerIndex");
        // The wrong button is the one after the right one, wrapping around: a right index of 5
        // gives (5 + 1) % 6 = 0, which is btnAnswer1.
        return activity.findViewById(ANSWERS[right ? index : (index + 1) % ANSWERS.length]);
    }

    private static int color(View view) {
        // Assumes the background is a plain ColorDrawable; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aRightGameEndsWithTheSpeeds() {
        ActivitySpeedMeter activity = Trainings.startFromMenu(R.id.btnSpeedMeter, ActivitySpeedMeter.class);
        TextView progress = activity.findViewById(R.id.tvProgress);
        assertEquals("0/20", progress.getText().toString());
        for (int i = 1; i <= 20; i++) {
            watchRound(activity);
            Button right = answer(activity, true);
            String last = right.getText().toString();
            // Counts how many of the six answer buttons show the right word, so the right answer
            // can't be mistaken for another button's text.
            int copies = 0;
            for (int id : ANSWERS) {
                copies += last.equals(((Button) activity.findViewById(id)).getText().toString()) ? 1 : 0;
            }
            assertEquals(1, copies);
            right.performClick();
            // After the twentieth answer the win dialog appears instead of a new round, so only
            // earlier rounds check the progress text and wait 2000 ms for the next words.
            if (i < 20) {
                assertEquals(i + "/20", progress.getText().toString());
                Trainings.idle(2000);
            }
        }
        // Delays 400, 350, ... 50, then 50 for the rest: a mean of 120 ms rounds down to 100.
        AlertDialog win = Trainings.latestDialog();
        assertEquals(activity.getString(R.string.mean_speed) + 600 + "\n"
                + activity.getString(R.string.max_speed) + 1200 + "\n", Trainings.message(win));
        Trainings.checkFrame(activity, win);
    }

    @Test
    public void answersMoveTheDelayWithinItsBounds() {
        ActivitySpeedMeter activity = Trainings.startFromMenu(R.id.btnSpeedMeter, ActivitySpeedMeter.class);
        TextView speed = activity.findViewById(R.id.tvSpeed);
        List<String> seen = watchRound(activity);
        // A round shows between 7 and 20 words, and the last word seen must be the right answer.
        assertTrue(seen.size() >= 7 && seen.size() <= 20);
        assertEquals(activity.getString(R.string.speed) + 150, speed.getText().toString());
        assertEquals(seen.get(seen.size() - 1), answer(activity, true).getText().toString());

        Button wrong = answer(activity, false);
        wrong.performClick();
        assertEquals(Color.RED, color(wrong));
        assertEquals(Color.GREEN, color(answer(activity, true)));
        // A second tap on the same question counts nothing.
        answer(activity, true).performClick();
        assertEquals("1/20", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(450, (int) ReflectionHelpers.getField(activity, "delay"));

        // Raises the delay to 2000 ms, then waits out the 2000 ms pause so the next round starts;
        // a wrong answer there leaves it at 2000, which makes 2000 the ceiling.
        ReflectionHelpers.setField(activity, "delay", 2000);
        Trainings.idle(2000);
        watchRound(activity);
        answer(activity, false).performClick();
        assertEquals(2000, (int) ReflectionHelpers.getField(activity, "delay"));

        // At 50 ms a right answer leaves the delay at 50, which makes 50 the floor.
        ReflectionHelpers.setField(activity, "delay", 50);
        Trainings.idle(2000);
        watchRound(activity);
        answer(activity, true).performClick();
        assertEquals(50, (int) ReflectionHelpers.getField(activity, "delay"));
    }
}
