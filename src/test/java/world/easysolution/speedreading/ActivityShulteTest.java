/*
 * Tests the Schulte table view and its activity. show lays the view out on a 600 px square and
 * draws it once before reading its cells. tap turns a symbol into a down and up touch at the
 * centre of its cell. solve taps whatever symbol the activity asks for, one second apart, until a
 * dialog appears. The tests solve a 3×3 numbers table, check star padding, wrong taps and the win
 * rule of the letter modes on a bare view, and check that the settings dialog restarts the
 * activity and that each combination of size, mode and colours keeps its own best time.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivityShulteTest {

    /** Lays the table out 600 px wide and draws it once, as the screen would. */
    private static List<Cell> show(ShulteTable table) {
        // Exact 600 px specs make each cell 600 / size px wide, which tap relies on.
        table.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 600, 600);
        table.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        return ReflectionHelpers.getField(table, "cells");
    }

    private static void tap(ShulteTable table, List<Cell> cells, String symbol) {
        // The table is square, so the side is the square root of the cell count: 25 cells give 5,
        // and cells of 120 px.
        int size = (int) Math.sqrt(cells.size());
        int cellSize = 600 / size;
        for (Cell cell : cells) {
            if (cell.inside.equals(symbol)) {
                // coordX and coordY are treated as counting from 1, so (c - 0.5) * cellSize is the
                // centre of column c: for c = 2 and 200 px cells, x = 300.
                float x = (cell.coordX - 0.5f) * cellSize, y = (cell.coordY - 0.5f) * cellSize;
                table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // A symbol with no cell fails the test.
        throw new AssertionError("no cell " + symbol);
    }

    /** Taps the symbol asked for until the table is solved; returns the symbols asked for. */
    private static List<String> solve(ActivityShulte activity) {
        ShulteTable table = activity.findViewById(R.id.shulteTable);
        TextView tvNumber = activity.findViewById(R.id.tvNumber);
        List<Cell> cells = show(table);
        List<String> asked = new ArrayList<>();
        // Loops until the win dialog shows; asking for a symbol that no cell holds makes tap throw
        // rather than loop forever.
        while (Trainings.latestDialog() == null) {
            asked.add(tvNumber.getText().toString());
            // One second is idled before each tap, so nine taps on a 3×3 table give the 00:09
            // checked below.
            Trainings.idle(1000);
            tap(table, cells, tvNumber.getText().toString());
        }
        return asked;
    }

    @Test
    public void solvesA3x3Table() {
        // Size 3 is stored before the start, so the activity builds a 9-cell table.
        Settings.setShulteSize(RuntimeEnvironment.getApplication(), 3);
        ActivityShulte activity = Trainings.startFromMenu(R.id.btnShulte, ActivityShulte.class);
        List<String> asked = solve(activity);
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9"), asked);
        AlertDialog win = Trainings.latestDialog();
        assertEquals(activity.getString(R.string.your_time) + "00:09\n" + activity.getString(R.string.the_best_result),
                Trainings.message(win));
        // The 9 seconds become the stored best.
        assertEquals(9, Settings.getShulteResult(activity));
        Trainings.checkFrame(activity, win);
    }

    @Test
    public void tableRules() {
        Context context = RuntimeEnvironment.getApplication();
        // A bare view with no activity; the listener records every symbol it asks for and counts
        // wins.
        ShulteTable table = new ShulteTable(context);
        final List<String> numbers = new ArrayList<>();
        final int[] wins = {0};
        table.setOnShulteStatusChange(new ShulteTable.OnShulteStatusChange() {
            @Override
            public void onNumberChange(String number) {
                numbers.add(number);
            }

            @Override
            public void onWin() {
                wins[0]++;
            }
        });
        table.setMode(ShulteTable.SHULTE_MODE_ABC);
        // A size of 6 gives 36 cells: 26 letters, with the other 10 cells holding stars.
        table.setMaxVisibleCellSize(6);
        List<Cell> cells = show(table);
        int stars = 0;
        for (Cell cell : cells) {
            stars += cell.inside.equals("*") ? 1 : 0;
        }
        assertEquals(10, stars);
        // Tapping a star or a letter out of turn does not advance: after * and B the symbol asked
        // for is still A.
        tap(table, cells, "*");
        tap(table, cells, "B");
        assertEquals("A", numbers.get(numbers.size() - 1));
        tap(table, cells, "A");
        assertEquals("B", numbers.get(numbers.size() - 1));
        // Tapping B through Z in order completes the table, and the win fires exactly once.
        for (char letter = 'B'; letter <= 'Z'; letter++) {
            tap(table, cells, "" + letter);
        }
        assertEquals(1, wins[0]);

        table.setMode(ShulteTable.SHULTE_MODE_RUS_ABC);
        // Size 7 gives 49 cells; 17 stars leave 32 Cyrillic symbols.
        table.setMaxVisibleCellSize(7);
        stars = 0;
        for (Cell cell : show(table)) {
            stars += cell.inside.equals("*") ? 1 : 0;
        }
        assertEquals(17, stars);
        // The mode change restarts the sequence at the first Cyrillic capital, U+0410.
        assertEquals("\u0410", numbers.get(numbers.size() - 1));
    }

    @Test
    public void settingsChangeTheTableAndKeepResultsApart() {
        Context context = RuntimeEnvironment.getApplication();
        // 42 is stored under the default combination (5×5, numbers, no colours), which the end of
        // the test switches back to.
        Settings.setShulteResult(context, 42);
        ActivityShulte activity = Trainings.startFromMenu(R.id.btnShulte, ActivityShulte.class);
        assertEquals(25, show(activity.findViewById(R.id.shulteTable)).size());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        AlertDialog dialog = Trainings.latestDialog();
        ((NumberPicker) dialog.findViewById(R.id.npSize)).setValue(3);
        ((Spinner) dialog.findViewById(R.id.spMode)).setSelection(ShulteTable.SHULTE_MODE_ABC);
        ((CheckBox) dialog.findViewById(R.id.cbColors)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the OK button run before the restart intent is read.
        Trainings.idle(0);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        ActivityShulte again = Trainings.start(ActivityShulte.class, restart);
        assertEquals(List.of("A", "B", "C", "D", "E", "F", "G", "H", "I"), solve(again));
        // The new combination has no record yet, so the message has no last-record line.
        assertFalse(Trainings.message(Trainings.latestDialog()).contains(again.getString(R.string.last_record)));
        assertEquals(9, Settings.getShulteResult(context));

        // Switching back to 5, numbers and no colours finds the 42 untouched.
        Settings.setShulteSize(context, 5);
        Settings.setShulteMode(context, ShulteTable.SHULTE_MODE_NUMBERS);
        Settings.setShulteUseColors(context, false);
        assertEquals(42, Settings.getShulteResult(context));
    }
}
