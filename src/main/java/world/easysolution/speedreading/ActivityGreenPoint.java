package world.easysolution.speedreading;

import android.widget.TextView;

import java.util.Random;

import world.easysolution.speedreading.utils.Settings;
import world.easysolution.speedreading.utils.Utils;

/**
 * Green point: a passage of text around a green point that the eyes stay on, while the clock
 * counts down the set minutes.
 */
public class ActivityGreenPoint extends ActivityTraining {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_green_point;
    }

    @Override
    protected int getNameId() {
        return R.string.training_green_point;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_green_point_description;
    }

    @Override
    protected String getFlurryName() {
        return "GreenPoint";
    }

    @Override
    protected void showSettingsDialog() {
        showNumberDialog(R.string.minutes, 1, 5, Settings.getGreenPointTime(this));
    }

    @Override
    protected void saveSetting(int value) {
        Settings.setGreenPointTime(this, value);
    }

    /**
     * The passage starts after a random sentence end in the first half of the text and runs to
     * its end.
     */
    @Override
    protected void initCard() {
        String text = Utils.readTextFromAssetsFile(this, "searchtext.txt");
        int begin = text.indexOf('.', new Random().nextInt(text.length() / 2)) + 1;
        ((TextView) findViewById(R.id.tvText)).setText(text.substring(begin).trim());
        showTime(0);
    }

    /**
     * Shows the time left; at zero the clock stops and the training ends.
     */
    @Override
    protected void showTime(long seconds) {
        long left = Settings.getGreenPointTime(this) * 60L - seconds;
        super.showTime(Math.max(left, 0));
        if (left <= 0 && !gameStop) {
            finishTraining();
            showDialog(getString(R.string.time_is_over));
        }
    }
}
