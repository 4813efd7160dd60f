package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import world.easysolution.speedreading.utils.FlurryUtils;
import world.easysolution.speedreading.utils.Settings;

/** Drives a training as a user would: started from the main menu, counted down, then played. */
final class Trainings {

    private Trainings() {
    }

    /** Taps the menu button, starts the training it asks for and runs the countdown. */
    static <T extends Activity> T startFromMenu(int buttonId, Class<T> trainingClass) {
        // Test devices skip the analytics posts, so no test reaches for the network.
        FlurryUtils.LogAndroidId(RuntimeEnvironment.getApplication(), true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(trainingClass.getName(), intent.getComponent().getClassName());
        return start(trainingClass, intent);
    }

    /**
     * Starts the training from the intent (the main menu's, or a restart's), gives it the window
     * focus and runs the looper's clock until the countdown ring, about three seconds long, is full.
     */
    static <T extends Activity> T start(Class<T> trainingClass, Intent intent) {
        ShadowAlertDialog.reset();
        ActivityController<T> controller = Robolectric.buildActivity(trainingClass, intent).setup();
        controller.windowFocusChanged(true);
        T training = controller.get();
        assertEquals(View.VISIBLE, training.findViewById(R.id.containerForPrepare).getVisibility());
        for (int i = 0; i < 40 && training.findViewById(R.id.containerForWork).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, training.findViewById(R.id.containerForWork).getVisibility());
        return training;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every button below the group, in layout order. */
    static List<View> buttons(View group) {
        List<View> out = new ArrayList<>();
        if (group instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                out.addAll(buttons(((ViewGroup) group).getChildAt(i)));
            }
        } else if (group instanceof android.widget.Button) {
            out.add(group);
        }
        return out;
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Checks the frame every training shares: help shown only in Russian, a win dialog that can't
     * be cancelled, Another training closing the screen, Try again and refresh restarting it.
     */
    static void checkFrame(Activity activity, AlertDialog win) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Settings.isRusLang(activity), toolbar.getMenu().findItem(R.id.action_help).isVisible());
        assertFalse(shadowOf(win).isCancelable());
        win.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        win.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(activity.getClass().getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        assertEquals(activity.getClass().getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
