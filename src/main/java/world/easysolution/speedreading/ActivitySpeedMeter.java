/*
 * Runs a speed-reading drill: once a ring progress bar fills, random short words flash one at a
 * time across nine slots at a per-word delay, and then six answer buttons appear, one of which
 * holds the last word shown. A correct pick shortens the delay by 50 ms (never below 50) and a
 * wrong pick lengthens it by 50 ms (never above 2000). After 20 attempts a dialog reports the mean
 * and top speed in words per minute. Three main-thread Handler/Runnable pairs drive the fill
 * animation, the elapsed-time clock and the word sequence, and they share fields such as state,
 * stateCount, delay and blocked.
 */
package world.easysolution.speedreading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import world.easysolution.speedreading.utils.Banner;
import world.easysolution.speedreading.utils.FlurryUtils;
import world.easysolution.speedreading.utils.KeyStore;
import world.easysolution.speedreading.utils.Settings;
import world.easysolution.speedreading.utils.Utils;

/*
 * Выбирается скорость. Появляется ряд слов последовательно.
 * Если надо нажать одно слово, которое было на ряду, если другое - красная кнопка
 * */

public class ActivitySpeedMeter extends AppCompatActivity {

    private View containerForPrepare, containerForWork;
    private TextView tvSpeed, tvTime, tvProgress, tvPrepare, tvTrainingName;

    private RingProgressBar progressBar;
    private View questionContainer, answersContainer;

    /**
     * Set when the progress bar completes; the clock runnable measures elapsed time from it.
     */
    private long startTime = 0;
    private long interval = 0;
    private boolean gameStop = false;
    /**
     * state is the slot that receives the next word and stateCount counts the words shown in the
     * current round; a click resets both to 0 to start a new round.
     */
    private int state = 0, questionCount = 0, rightDigitCount = 0, wrongDigitCount = 0;
    private List<Button> tvQuestion = new ArrayList<>();
    /**
     * gameCount is redrawn at the start of each round as 7 + nextInt(14), so a round shows 7 to 20
     * words.
     */
    private int gameCount = 18, stateCount = 0;
    /**
     * Every shown word is appended here and the list is not cleared between rounds; only its last
     * element is read, as the right answer.
     */
    private List<String> questions = new ArrayList<>();
    private List<String> answers = new ArrayList<>();
    private List<Button> btnAnswers = new ArrayList<>();
    private int rightAnswerIndex = 0;
    /**
     * Pool of words shorter than 10 characters; both the flashed words and the decoys are drawn
     * from it.
     */
    private List<String> answerList;
    private int attemptCount = 0, attemptCountMax = 20;
    /**
     * Milliseconds between words; the starting 400 ms converts to 150 words per minute.
     */
    private int delay = 400;
    /**
     * One entry is added each time the answer screen appears; showWinDialog averages these entries
     * and takes their minimum.
     */
    private List<Integer> lastDelayValues = new ArrayList<>();
    /**
     * Set by prepareGame so that window focus changes after the first do not restart the
     * preparation.
     */
    private boolean alreadyPrepare = false;
    /**
     * True from the first answer click until the next answer screen, so extra taps in the same
     * round are ignored.
     */
    private boolean blocked = false;
    /**
     * Background of the button clicked most recently, captured before it is recoloured and put
     * back on all six buttons when the next round begins.
     */
    private Drawable drawableBtnBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_meter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        tvTrainingName = (TextView) findViewById(R.id.tvTrainingName);
        tvTrainingName.setText(getResources().getString(R.string.training_speed_meter).replaceFirst(" ", "\n"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Russian list is read first and is replaced by the English list whenever the language
        // setting is not Russian.
        String words = Utils.readTextFromAssetsFile(this, "topwords.txt");
        String[] subWords = words.split("\n");
        if (!Settings.isRusLang(this)) {
            words = Utils.readTextFromAssetsFile(this, "topwords_en.txt");
            subWords = words.split("\n");
        }
        answerList = new ArrayList<String>();
        for (int i = 0; i < subWords.length; i++) {
            // If this filter leaves the pool empty, nextInt(0) throws; the decoy loop also needs
            // at least seven distinct words here or it never ends.
            if (subWords[i].length() < 10) {
                answerList.add(subWords[i]);
            }
        }

        containerForPrepare = findViewById(R.id.containerForPrepare);
        containerForWork = findViewById(R.id.containerForWork);
        questionContainer = findViewById(R.id.questionContainer);
        answersContainer = findViewById(R.id.answersContainer);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        progressBar = (RingProgressBar) findViewById(R.id.progressBar);

        tvPrepare = (TextView) findViewById(R.id.tvPrepare);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        // Nine word slots; state is reduced modulo this count, so the tenth word of a round lands
        // back in the first slot.
        tvQuestion.add((Button) findViewById(R.id.tvQuestion1));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion2));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion3));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion4));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion5));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion6));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion7));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion8));
        tvQuestion.add((Button) findViewById(R.id.tvQuestion9));

        // Six buttons, one per entry of answers; entry i is shown on button i, so rightAnswerIndex
        // also indexes this list.
        btnAnswers.add((Button) findViewById(R.id.btnAnswer1));
        btnAnswers.add((Button) findViewById(R.id.btnAnswer2));
        btnAnswers.add((Button) findViewById(R.id.btnAnswer3));
        btnAnswers.add((Button) findViewById(R.id.btnAnswer4));
        btnAnswers.add((Button) findViewById(R.id.btnAnswer5));
        btnAnswers.add((Button) findViewById(R.id.btnAnswer6));

        for (int i = 0; i < btnAnswers.size(); i++) {
            final int answerIndex = i;
            btnAnswers.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (blocked) {
                        return;
                    }
                    blocked = true;

                    // Saved before any colour change, so the next round can restore the original
                    // look.
                    drawableBtnBackground = btnAnswers.get(answerIndex).getBackground();

                    if (answerIndex == rightAnswerIndex) {
                        btnAnswers.get(answerIndex).setBackgroundColor(Color.GREEN);
                        // Example: a right answer changes 400 to 350 ms, which raises the speed
                        // from 150 to 171 words per minute.
                        delay -= 50;
                        if (delay < 50) {
                            delay = 50;
                        }
                    } else {
                        btnAnswers.get(answerIndex).setBackgroundColor(Color.RED);
                        // Example: a wrong answer changes 400 to 450 ms, which lowers the speed
                        // from 150 to 133 words per minute.
                        delay += 50;
                        if (delay > 2000) {
                            delay = 2000;
                        }
                        // The right button is also turned green, so the player sees which word was
                        // expected.
                        btnAnswers.get(rightAnswerIndex).setBackgroundColor(Color.GREEN);
                    }
                    attemptCount++;
                    tvProgress.setText(attemptCount + "/" + attemptCountMax);
                    if (attemptCount < attemptCountMax) {
                        // Resetting state makes the next run of the word runnable start a fresh
                        // round; the 2000 ms wait keeps the colours visible for that long.
                        state = 0;
                        stateCount = 0;
                        timerProcessGameHandler.postDelayed(timerProcessGameRunnable, 2000);
                    } else {
                        // On the last attempt no round is posted; the counter is reset and the
                        // result dialog is shown instead.
                        attemptCount = 0;
                        showWinDialog();
                    }
                }
            });
        }

        progressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
            @Override
            public void progressToComplete() {
                // Fires when the bar completes: the work screen is shown, and the clock and the
                // first round start at once, with startTime taken between the two posts.
                containerForPrepare.setVisibility(View.INVISIBLE);
                containerForWork.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                timerGameHandler.postDelayed(timerGameRunnable, 0);
                startTime = new Date().getTime();
                timerProcessGameHandler.postDelayed(timerProcessGameRunnable, 0);
            }
        });


        final AdView adView = getAdView();
        // Ads load only when the resource flag allows them and KeyStore.isKeyUnblocked returns
        // false; otherwise the ad view is removed from layout.
        if (getResources().getBoolean(R.bool.show_ads) && !KeyStore.isKeyUnblocked(this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C")
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FlurryUtils.logEvent("Show Ads");
                    AdView adView = getAdView();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

            Banner.loadBanner(self(), getString(R.string.adIntersitialId));
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    /**
     * Words per minute from milliseconds per word, 60 / (delay / 1000): 400 gives 150, 50 gives
     * 1200, 2000 gives 30.
     */
    private int convertDelayToSpeed(int delay) {
        return (int) (60d / (delay / 1000d));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times; alreadyPrepare restricts prepareGame to the first call.
        if (!alreadyPrepare) {
            prepareGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three runnables are removed so that none of them updates the screen while the
        // activity is paused.
        timerProgressBarHandler.removeCallbacks(timerProgressbarRunnable);
        timerGameHandler.removeCallbacks(timerGameRunnable);
        timerProcessGameHandler.removeCallbacks(timerProcessGameRunnable);
    }

    Handler timerProgressBarHandler = new Handler();
    Runnable timerProgressbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing())
                return;

            // Adds 1 every 30 ms, so the bar goes from 0 to 100 in about 3 seconds and stops
            // reposting at 100.
            progressBar.setProgress(progressBar.getProgress() + 1);
            if (progressBar.getProgress() < 100) {
                timerProgressBarHandler.postDelayed(this, 30);
            }
        }
    };

    private void prepareGame() {
        alreadyPrepare = true;
        containerForWork.setVisibility(View.INVISIBLE);
        containerForPrepare.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.INVISIBLE);
        // Resets the round counters and shows the attempt counter before the fill animation
        // starts.
        tvProgress.setText(attemptCount + "/" + attemptCountMax);
        gameStop = false;
        state = 0;
        stateCount = 0;
        timerProgressBarHandler.postDelayed(timerProgressbarRunnable, 0);
    }

    Handler timerGameHandler = new Handler();
    Runnable timerGameRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing())
                return;

            // Elapsed milliseconds are shown as whole seconds, refreshed every 100 ms for as long
            // as gameStop is false.
            interval = new Date().getTime() - startTime;
            long seconds = interval / 1000;
            tvTime.setText(Settings.getFormattedTime(seconds));
            if (!gameStop) {
                timerGameHandler.postDelayed(this, 100);
            }
        }

    };

    Handler timerProcessGameHandler = new Handler();
    Runnable timerProcessGameRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing())
                return;

            // Every slot is cleared first, so only one word is visible at a time.
            for (int i = 0; i < tvQuestion.size(); i++) {
                tvQuestion.get(i).setText("");
            }

            Random generator = new Random();

            if (state == 0) {
                // 7 + nextInt(14) gives a value from 7 to 20; the saved background is put back on
                // each button only at this point, the start of a round.
                gameCount = 7 + generator.nextInt(14);
                for (int i = 0; i < btnAnswers.size(); i++) {
                    if (drawableBtnBackground != null) {
                        btnAnswers.get(i).setBackgroundDrawable(drawableBtnBackground);
                    }
                }
            }
            // Wraps the slot index: 9 becomes 0.
            state %= tvQuestion.size();

            // Example with gameCount 7: the runs with stateCount 0 to 6 each show a word and
            // repost after delay, and the eighth run shows the answers without reposting, which
            // ends the loop until a click.
            if (stateCount < gameCount) {
                String wordAfterToken = answerList.get(generator.nextInt(answerList.size()));
                questions.add(wordAfterToken);
                tvQuestion.get(state).setText(wordAfterToken);

                timerProcessGameHandler.postDelayed(this, delay);

                questionContainer.setVisibility(View.VISIBLE);
                answersContainer.setVisibility(View.INVISIBLE);
                tvSpeed.setVisibility(View.INVISIBLE);
            } else {
                answers.clear();
                // Draws six distinct decoys, none equal to the last word shown; one of them is
                // overwritten below.
                while (answers.size() < 6) {
                    String token = answerList.get(generator.nextInt(answerList.size()));
                    if (!answers.contains(token) && !token.equals(questions.get(questions.size() - 1))) {
                        answers.add(token);
                    }
                }
                rightAnswerIndex = generator.nextInt(answers.size());
                // The right answer is the last word shown. It replaces a random slot; decoys never
                // hold that word, so it stands on one button only.
                answers.set(rightAnswerIndex, questions.get(questions.size() - 1));

                for (int i = 0; i < answers.size(); i++) {
                    btnAnswers.get(i).setText(answers.get(i));
                }

                questionContainer.setVisibility(View.INVISIBLE);
                answersContainer.setVisibility(View.VISIBLE);
                // Clicks are accepted only once the answers are on screen.
                blocked = false;

                // The delay in force for this round is stored for the final statistics and shown
                // as a speed.
                lastDelayValues.add(delay);
                tvSpeed.setText(getString(R.string.speed) + convertDelayToSpeed(delay));
                tvSpeed.setVisibility(View.VISIBLE);
            }
            state++;
            stateCount++;
        }
    };


    public void showWinDialog() {
        if (Settings.isNeedShowBanner(self())) {
            Banner.show();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.good);
        Settings.addCardAnsweredCount(this);

        // The minimum delay gives the top speed, because a shorter delay means more words per
        // minute.
        float sumDelay = 0;
        int minDelay = Integer.MAX_VALUE;
        for (int i = 0; i < lastDelayValues.size(); i++) {
            sumDelay += lastDelayValues.get(i);
            if (minDelay > lastDelayValues.get(i)) {
                minDelay = lastDelayValues.get(i);
            }
        }
        // The mean is floored to a multiple of 50: delays 400, 350 and 350 average 366.7, which
        // gives 7 after dividing by 50 and 350 after multiplying back, so the mean speed shown is
        // 171.
        sumDelay = (int) (sumDelay / lastDelayValues.size() / 50f);
        int meanDelay = (int) (sumDelay * 50);

        FlurryUtils.logEvent("showSpeedMeterWinDialog", "" + convertDelayToSpeed(meanDelay));

        builder.setMessage(getString(R.string.mean_speed) + convertDelayToSpeed(meanDelay) + "\n"
                + getString(R.string.max_speed) + convertDelayToSpeed(minDelay) + "\n");
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                FlurryUtils.logEvent("TryAgainSpeedMeter");
                // refresh starts a new instance of this screen and finishes the current one, so
                // every field starts again from its initial value.
                refresh();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.another_training, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                FlurryUtils.logEvent("ChooseAnotherTraining");
                finish();
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed without choosing one of its two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.training_speed_meter);
        builder.setMessage(R.string.training_speed_meter_description);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    private void refresh() {
        startActivity(new Intent(this, ActivitySpeedMeter.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_train, menu);

        // The help entry is hidden whenever the language setting is not Russian.
        if (!Settings.isRusLang(this)) {
            menu.findItem(R.id.action_help).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            showHelpDialog();
            return true;
        } else if (id == R.id.action_settings) {
            // The settings item is consumed without any action here.
            return true;
        } else if (id == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns this activity as a Context.
     */
    private Context self() {
        return this;
    }

}
