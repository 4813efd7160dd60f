/*
 * Builds a card of 30 buttons in rows of five, each showing a random number from 10 to 99; the odd
 * ones go to addButton as buttons to find, so the base class wins the training once all are tapped
 * and keeps the best time through Settings.
 */
package world.easysolution.speedreading;

import android.widget.LinearLayout;

import java.util.Random;

import world.easysolution.speedreading.utils.Settings;

/**
 * Odd numbers: a grid of random two-digit numbers in which every odd one is to be tapped, against
 * the clock.
 */
public class ActivitySearchOddNumber extends ActivityTraining {
    private static final int NUMBER_COUNT = 30;
    private static final int ROW_SIZE = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_odd_number;
    }

    @Override
    protected int getNameId() {
        return R.string.training_odd_numbers;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_odd_numbers_description;
    }

    @Override
    protected String getFlurryName() {
        return "OddNumber";
    }

    @Override
    protected long getBestResult() {
        return Settings.getSearchOddNumberResult(this);
    }

    @Override
    protected void setBestResult(long result) {
        Settings.setSearchOddNumberResult(this, result);
    }

    @Override
    protected void initCard() {
        LinearLayout llCard = (LinearLayout) findViewById(R.id.llCard);
        Random random = new Random();
        LinearLayout row = null;
        for (int i = 0; i < NUMBER_COUNT; i++) {
            // A new row opens at i = 0, 5, 10, 15, 20 and 25, giving six rows, so row is set
            // before the first button is added.
            if (i % ROW_SIZE == 0) {
                row = addRow(llCard);
            }
            int number = 10 + random.nextInt(90);
            addButton(row, "" + number, number % 2 == 1);
        }
    }
}
