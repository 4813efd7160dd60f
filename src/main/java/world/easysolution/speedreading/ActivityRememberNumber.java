/*
 * Runs the number memory drill inside the training frame: initCard wires the views before the
 * countdown, startWork draws the first number, and each accepted answer scores its digits and then
 * either draws the next number or, after the tenth, hands the wrong-digit total to showWinDialog.
 * The counters live in fields and are never reset here; a new round comes from refresh restarting
 * the activity. Subclasses reuse number, tvNumber and hideNumberRunnable, and override showNumber
 * and getDigits.
 */
package world.easysolution.speedreading;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

import world.easysolution.speedreading.utils.Settings;

/**
 * Remember number: ten numbers a round, each shown for a second and then typed from memory. The
 * result is the count of wrong digits, lower being better, kept for each digit count.
 */
public class ActivityRememberNumber extends ActivityTraining {
    private static final int QUESTION_COUNT = 10;

    protected TextView tvNumber;
    private TextView tvProgress;
    private EditText etAnswer;
    private View btnOk;
    protected String number = "";
    private int questionCount = 0;
    private int rightDigitCount = 0;
    private int wrongDigitCount = 0;
    private Random random = new Random();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remember_number;
    }

    @Override
    protected int getNameId() {
        return R.string.training_remember_number;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_remember_number_description;
    }

    @Override
    protected String getFlurryName() {
        return "RememberNumber";
    }

    protected int getDigits() {
        return Settings.getRememberNumberDigits(this);
    }

    @Override
    protected long getBestResult() {
        return Settings.getRememberNumberResult(this);
    }

    @Override
    protected void setBestResult(long result) {
        Settings.setRememberNumberResult(this, (int) result);
    }

    /**
     * Zero wrong digits is a real result, so the no-result marker is the largest int rather than
     * the base class's -1; showWinDialog stores the first result whenever the stored best equals
     * this marker.
     */
    @Override
    protected long getNoResult() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected String getResultLabel() {
        return getString(R.string.wrong_digits);
    }

    @Override
    protected String formatResult(long result) {
        return "" + result;
    }

    @Override
    protected void showSettingsDialog() {
        // Offers 3 to 9 digits; with 5 stored, the dialog checks item 5 - 3 = 2.
        showNumberDialog(R.string.digits, 3, 9, getDigits());
    }

    @Override
    protected void saveSetting(int value) {
        Settings.setRememberNumberDigits(this, value);
    }

    @Override
    protected void initCard() {
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        btnOk = findViewById(R.id.btnOk);
        tvProgress.setText(questionCount + "/" + QUESTION_COUNT);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(etAnswer.getText().toString());
            }
        });
    }

    @Override
    protected void startWork() {
        nextNumber();
    }

    private void nextNumber() {
        number = "";
        // The number is built as a string of digits, so a leading zero, as in 0472, is kept and
        // compared like any other digit; getDigits is asked on each pass, which lets a subclass
        // supply its own count.
        for (int i = 0; i < getDigits(); i++) {
            number += random.nextInt(10);
        }
        etAnswer.setText("");
        etAnswer.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.INVISIBLE);
        showNumber();
    }

    /**
     * Shows the whole number for a second, then opens the answer field.
     */
    protected void showNumber() {
        tvNumber.setText(number);
        // Posted on the shared handler so onPause drops it along with the other timers.
        handler.postDelayed(hideNumberRunnable, 1000);
    }

    protected Runnable hideNumberRunnable = new Runnable() {
        @Override
        public void run() {
            tvNumber.setText("");
            etAnswer.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            etAnswer.requestFocus();
        }
    };

    /**
     * Compares the digits by position: a right one adds to rightDigitCount, a wrong, missing or
     * extra one to wrongDigitCount. An empty answer is not taken.
     */
    private void checkAnswer(String answer) {
        if (answer.isEmpty()) {
            return;
        }
        // With number 4721, the answer 472 gives three right and one wrong for the missing digit,
        // and 47215 gives four right and one wrong for the extra one.
        for (int i = 0; i < Math.max(number.length(), answer.length()); i++) {
            if (i < number.length() && i < answer.length() && number.charAt(i) == answer.charAt(i)) {
                rightDigitCount++;
            } else {
                wrongDigitCount++;
            }
        }
        questionCount++;
        tvProgress.setText(questionCount + "/" + QUESTION_COUNT);
        if (questionCount < QUESTION_COUNT) {
            nextNumber();
        } else {
            etAnswer.setVisibility(View.INVISIBLE);
            btnOk.setVisibility(View.INVISIBLE);
            showWinDialog(wrongDigitCount);
        }
    }
}
