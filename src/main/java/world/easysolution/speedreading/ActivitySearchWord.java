/*
 * Runs a word-search drill: a grid of random letters hides four distinct words from a word list,
 * and the player taps their letters or their answer buttons until all four are found. onCreate
 * builds the screen and the first card; the first window-focus event starts a roughly three-second
 * ring-progress countdown, whose completion reveals the grid and starts the elapsed-time clock.
 * Clicks on grid cells or answer buttons share one listener that records found words in answered
 * and blocks further input once all four are found. The win dialog compares the elapsed seconds
 * with the stored best time, and "try again" restarts the activity to get a new card.
 */
package world.easysolution.speedreading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * The handlers and runnables below share the startTime, interval and gameStop fields, and onPause
 * removes all three runnables so no timer keeps posting while the screen is paused.
 */
public class ActivitySearchWord extends AppCompatActivity {
    private long startTime = 0;
    private long interval = 0;
    private boolean gameStop = false;

    private TextView tvTrainingName;
    private TextView tvTime;
    private RingProgressBar progressBar;
    private TextView tvPrepare;

    private View containerForPrepare;
    private View containerForWork;

    private LinearLayout flCloudTag;

    private List<Button> answerList;
    private FlowLayout flAnswersCloudTag;

    private List<WordTag> words;

    private static final int STATE_WAIT = 0;
    private static final int STATE_START = 1;
    private static final int STATE_SHOW = 2;
    private static final int STATE_HIDE = 3;

    /**
     * Starts at STATE_HIDE, so the first pass of timerProcessGameRunnable moves to STATE_SHOW
     * rather than beginning at STATE_WAIT.
     */
    private int state = STATE_HIDE;

    private int questionCount = 0;
    private int rightDigitCount = 0;
    private int wrongDigitCount = 0;
    private int currentCard = -1;
    private float textCoeff = 0.9f;
    /**
     * Holds the numbers 1 to 4 of the words found so far; duplicates may be added when the same
     * word is tapped twice, which is harmless because only contains() is checked.
     */
    private List<Integer> answered = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_word);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        tvTrainingName = (TextView) findViewById(R.id.tvTrainingName);
        // Replacing the first space with a line break splits a multi-word training title over two
        // lines.
        tvTrainingName.setText(getResources().getString(R.string.training_search_word).replaceFirst(" ", "\n"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        containerForPrepare = findViewById(R.id.containerForPrepare);
        containerForWork = findViewById(R.id.containerForWork);

        flCloudTag = (LinearLayout) findViewById(R.id.flCloudTag);
        flAnswersCloudTag = (FlowLayout) findViewById(R.id.flAnswersCloudTag);

        initCard();

        progressBar = (RingProgressBar) findViewById(R.id.progressBar);
        tvPrepare = (TextView) findViewById(R.id.tvPrepare);
        tvTime = (TextView) findViewById(R.id.tvTime);

        // Fires when the countdown ring reaches its maximum, which swaps the prepare view for the
        // grid and starts both game timers.
        progressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
            @Override
            public void progressToComplete() {
                containerForPrepare.setVisibility(View.INVISIBLE);
                containerForWork.setVisibility(View.VISIBLE);

                timerGameHandler.postDelayed(timerGameRunnable, 0);

                // The start time is taken here, after the countdown, so the countdown's time is
                // not counted in the player's result.
                startTime = new Date().getTime();

                timerProcessGameHandler.postDelayed(timerProcessGameRunnable, 0);
            }
        });

        final AdView adView = getAdView();
        boolean showBanner = getResources().getBoolean(R.bool.show_ads);
        // Ads load only when the resource flag allows them and KeyStore does not report the app as
        // unlocked; otherwise the banner view is removed from the layout with GONE.
        if (showBanner && !KeyStore.isKeyUnblocked(this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C")
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FlurryUtils.logEvent("Show Ads");
                    // The view is looked up again inside the callback, and it becomes visible only
                    // once an ad has actually loaded.
                    final AdView adView = getAdView();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

            });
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
     * Only card 0 is used, and applyCard builds the whole grid and the answer buttons for it.
     */
    private void initCard() {
        currentCard = 0;
        applyCard();
    }

    /**
     * Splits the card text into rows on line breaks and into cells on spaces, adding one WordTag
     * per letter with a trailing space and kind 0, then a WordTag with empty text and kind 2 after
     * each row.
     */
    private void parseWords(String words2) {
        words = new ArrayList<>();
        String[] rows = words2.split("\n");

        for (int row = 0; row < rows.length; row++){
            String[] word = rows[row].split(" ");
            for (int i = 0; i< word.length; i++){
                // Empty pieces are skipped; these come from the leading space of the card text and
                // from doubled spaces, so each remaining entry is one grid letter in order.
                if (!word[i].equals(""))
                    words.add(new WordTag(word[i] + " ", 0));
            }
            words.add(new WordTag("", 2));
        }
    }

    //Установка фона
    public static SpannableString buildSpannableString(String text, int color) {
        // The background covers every character except the first and the last, so for " ab " only
        // "ab" is highlighted; for text shorter than two characters setSpan fails, the exception
        // is caught, and the string is returned without a span.
        SpannableString spannableString = new SpannableString(text);
        try {
            spannableString.setSpan(new BackgroundColorSpan(color), 1, text.length()-1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return spannableString;
    }

    private void applyCard() {
        flAnswersCloudTag.removeAllViews();
        flCloudTag.removeAllViews();

        // Filler letters come from the Russian alphabet unless the settings say the language is
        // not Russian, in which case the Latin a to z is used; the word list below switches the
        // same way.
        String[] lang = {"а","б","в","г","д","е","ё","ж","з","и","к","л","м","н","о","п","р","с","т","у","ф","х","ц","ч","ш","щ","ъ","ы","ь","э","ю","я"};
        if (!Settings.isRusLang(this)) {
            lang = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        }
        Random rnd = new Random();

        String[] topwords = Utils.readTextFromAssetsFile(this, "topwords.txt").split("\n");
        if (!Settings.isRusLang(this)) {
            topwords = Utils.readTextFromAssetsFile(this, "topwords_en.txt").split("\n");
        }
        List arr = new ArrayList();
        for(int i=0; i<topwords.length; i++) {
            // Limiting words to at most 9 characters keeps 16 minus the length at 7 or more, so
            // the random offset computed below always has room inside a 16-cell row.
            if (topwords[i].length() < 10) { //размер слов не должен превышать 9 букв
                arr.add(topwords[i]);
            }
        }

        // The loops redraw until all four words differ from each other; the list must hold at
        // least four distinct short words, or a loop would never end.
        String s1 = (String) arr.get(rnd.nextInt(arr.size()));
        String s2 = (String) arr.get(rnd.nextInt(arr.size()));
        while (s2.equals(s1)) {
            s2 = (String) arr.get(rnd.nextInt(arr.size()));
        }
        String s3 = (String) arr.get(rnd.nextInt(arr.size()));
        while (s3.equals(s1) || s3.equals(s2)) {
            s3 = (String) arr.get(rnd.nextInt(arr.size()));
        }
        String s4 = (String) arr.get(rnd.nextInt(arr.size()));
        while (s4.equals(s1) || s4.equals(s2) || s4.equals(s3)) {
            s4 = (String) arr.get(rnd.nextInt(arr.size()));
        }
        //размещаем каждое слово в своей строке
        int row1 = rnd.nextInt(8);
        // The grid is 8 rows of 16 cells, and each word gets its own row, with its start chosen so
        // it ends inside that row. Example: a 5-letter word in row 3 starts at 48 plus a value
        // from 0 to 10, so it starts at 48 to 58 and its last letter is at most cell 62.
        int pos1 = row1*16+rnd.nextInt(16-s1.length());

        int row2 = rnd.nextInt(8);
        while (row2 == row1) {row2 = rnd.nextInt(8);}
        int pos2 = row2*16+rnd.nextInt(16-s2.length());

        int row3 = rnd.nextInt(8);
        while (row3 == row1 || row3 == row2) {row3 = rnd.nextInt(8);}
        int pos3 = row3*16+rnd.nextInt(16-s3.length());

        int row4 = rnd.nextInt(8);
        while (row4 == row1 || row4 == row2 || row4 == row3) {row4 = rnd.nextInt(8);}
        int pos4 = row4*16+rnd.nextInt(16-s4.length());

        //формируем строку
        String cardText = "";
        // Builds 128 cells, each a space followed by one character: a letter of whichever word
        // covers index i, or a random filler letter. Because words sit in different rows, no two
        // words ever claim the same cell.
        for (int i=0; i<128; i++) {
            if (i>=pos1 && i<pos1+s1.length()) { //первое слово
                cardText = cardText + " " + s1.charAt(i-pos1);
            } else if (i>=pos2 && i<pos2+s2.length()) { //второе слово
                cardText = cardText + " " + s2.charAt(i-pos2);
            } else if (i>=pos3 && i<pos3+s3.length()) { //третье слово
                cardText = cardText + " " + s3.charAt(i-pos3);
            } else if (i>=pos4 && i<pos4+s4.length()) { //четвёртое слово
                cardText = cardText + " " + s4.charAt(i-pos4);
            } else {
                cardText = cardText + " " + lang[rnd.nextInt(lang.length)];
            }
        }

        // After parsing, the position of each entry in words equals its cell index, which lets the
        // grid loop below reuse pos1 to pos4 to tag cells.
        parseWords(cardText);

        ViewGroup.LayoutParams htlp;
        htlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams wrlp;
        LinearLayout.LayoutParams widthLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        widthLayoutParams.weight=1f;
        wrlp = widthLayoutParams;

        // Shared by grid cells and answer buttons, and it reads the view's tag to tell which word
        // was hit: 1 to 4 are the hidden words and 0 is filler.
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set once all four words are found, so taps made while the win dialog is open
                // change nothing.
                if (blocked) return;
                // Answer buttons carry no tag, so tapping them returns here and only the grid
                // letters count.
                if (v.getTag()==null) return;
                int word = (int)v.getTag();
                if (word==1) {
                    Button btn = (Button)answerList.get(0);
                    btn.setBackgroundColor(Color.GREEN);
                    answered.add(1);
                }
                if (word==2) {
                    Button btn = (Button)answerList.get(1);
                    btn.setBackgroundColor(Color.GREEN);
                    answered.add(2);
                }
                if (word==3) {
                    Button btn = (Button)answerList.get(2);
                    btn.setBackgroundColor(Color.GREEN);
                    answered.add(3);
                }
                if (word==4) {
                    Button btn = (Button)answerList.get(3);
                    btn.setBackgroundColor(Color.GREEN);
                    answered.add(4);
                }

                // Colours every grid cell of the found word, not just the tapped letter; filler
                // cells with tag 0 are excluded, so tapping filler changes nothing.
                for (int j = 0; j < flCloudTag.getChildCount(); j++) {
                    LinearLayout l = (LinearLayout)flCloudTag.getChildAt(j);
                    for (int i = 0; i < l.getChildCount(); i++) {
                        Button btn = (Button)l.getChildAt(i);
                        if ((int)btn.getTag()==word && (int)btn.getTag()!=0) {
                            btn.setBackgroundColor(Color.GREEN);
                        }
                    }
                }
                // The win check runs after every counted tap, and the dialog opens on the tap that
                // completes the set of four.
                if (answered.contains(1) && answered.contains(2) && answered.contains(3) && answered.contains(4)) {
                    blocked = true;
                    showWinDialog();
                }
            }
        };

        //кнопки с ответами
        answerList = new ArrayList<>();
        // The four answer buttons keep the order of s1 to s4, so answerList index n minus 1
        // matches word number n in the click listener.
        for (int i=0; i<4; i++) {
            Button btn = new Button(this);
            //Для каждого слова своё присваиваем
            if (i==0) btn.setText(s1);
            if (i==1) btn.setText(s2);
            if (i==2) btn.setText(s3);
            if (i==3) btn.setText(s4);
            btn.setAllCaps(false);
            int fontSize = (int)getResources().getDimension(R.dimen.searchtext_size);
            // Answer text is drawn at 60% of the dimension size, while the button height uses the
            // full size.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fontSize*0.6f));
            btn.setTextColor(Color.BLACK);
            btn.setHeight(fontSize);
            btn.setLayoutParams(htlp);
            btn.setOnClickListener(btnClick);
            answerList.add(btn);
            flAnswersCloudTag.addView(btn);
        }

        LinearLayout ll = new LinearLayout(this);

        for (int i = 0; i < words.size(); i++) {

            // Starts a new horizontal row every 16 entries, matching the 16-cell rows used when
            // the words were placed.
            if (i%16==0) {
                ll = new LinearLayout(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setLayoutParams(lp);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                flCloudTag.addView(ll);
            }
            Button btn = new Button(this);
            //текст на кнопке
            btn.setText(words.get(i).word);
            //меняем фон
            btn.setBackgroundResource(R.drawable.shape_nothing);
            //мои слова

            if (i >= pos1 && i < pos1+s1.length()) { //первое слово
                // Tags reuse the same ranges as the card construction, so a cell is tagged with
                // the number of the word whose letters it holds.
                btn.setTag(1);
            } else if (i >= pos2 && i < pos2+s2.length()) { //второе слово
                btn.setTag(2);
            } else if (i >= pos3 && i < pos3+s3.length()) { //третье слово
                btn.setTag(3);
            } else if (i >= pos4 && i < pos4+s4.length()) { //четвёртое слово
                btn.setTag(4);
            } else {
                btn.setTag(0);
            }


            btn.setAllCaps(false);
            btn.setMinimumWidth(0);
            btn.setMinWidth(0);
            //устанавливаем размер текста кнопки
            int fontSize = (int)getResources().getDimension(R.dimen.searchword_size);
            // textCoeff scales grid letters to 90% of the dimension size; the height stays at the
            // full size to leave padding.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(fontSize*textCoeff));

            btn.setHeight(fontSize);

            btn.setLayoutParams(wrlp);

            btn.setOnClickListener(btnClick);

            ll.addView(btn);

        }

        // Forces a new layout pass once all rows have been added.
        flCloudTag.requestLayout();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can happen many times, for example when a dialog opens, so alreadyPrepare
        // limits the countdown to the first one in each activity instance.
        if (!alreadyPrepare) {
            prepareGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks stops all three loops; the countdown and clock resume only
        // through a fresh run of the activity, such as refresh.
        timerProgressBarHandler.removeCallbacks(timerProgressbarRunnable);
        timerGameHandler.removeCallbacks(timerGameRunnable);
        timerProcessGameHandler.removeCallbacks(timerProcessGameRunnable);
    }

    Handler timerProgressBarHandler = new Handler();
    Runnable timerProgressbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            // Adds one step every 30 ms and stops reposting at 100, so the countdown takes about 3
            // seconds before the ring's completion listener fires.
            progressBar.setProgress(progressBar.getProgress() + 1);
            if (progressBar.getProgress() < 100) {
                timerProgressBarHandler.postDelayed(this, 30);
            }
        }
    };

    private boolean alreadyPrepare = false;

    private void prepareGame() {
        // The flag is set first so that a second focus event cannot start a second countdown loop.
        alreadyPrepare = true;
        containerForWork.setVisibility(View.INVISIBLE);
        containerForPrepare.setVisibility(View.VISIBLE);
        gameStop = false;
        // Clears any found words before a new round starts.
        answered.clear();
        //Запускаем таймер выведения progressBar
        timerProgressBarHandler.postDelayed(timerProgressbarRunnable, 0);
    }

    Handler timerGameHandler = new Handler();
    Runnable timerGameRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            // Elapsed time is recomputed from startTime on every tick and shown in whole seconds.
            // Example: 12,950 ms shows as 12 seconds because of integer division.
            interval = new Date().getTime() - startTime;
            long secondInterval = interval/1000;
            tvTime.setText(Settings.getFormattedTime(secondInterval));
            // The clock reposts every 100 ms while gameStop is false; showWinDialog reads
            // interval, the last value this runnable stored.
            if (!gameStop) timerGameHandler.postDelayed(this, 100);
        }
    };

    Handler timerProcessGameHandler = new Handler();
    Runnable timerProcessGameRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            // Steps through the cycle HIDE, SHOW, WAIT, START, HIDE, waiting 1, 1, 2 and 1 seconds
            // between steps; the SHOW branch sets WAIT without reposting, so the cycle stops there
            // until the runnable is posted again.
            if (state==STATE_WAIT) {
                if (!gameStop) timerProcessGameHandler.postDelayed(this, 2000);
                state = STATE_START;
            } else if (state== STATE_START) {
                if (!gameStop) timerProcessGameHandler.postDelayed(this, 1000);
                state = STATE_HIDE;
            } else if (state==STATE_HIDE) {
                if (!gameStop) timerProcessGameHandler.postDelayed(this, 1000);
                state = STATE_SHOW;
            } else if (state==STATE_SHOW) {
                state = STATE_WAIT;
            }
        }
    };

    /**
     * An interstitial ad is shown first when the settings ask for one; then the answered-card
     * count is increased and the dialog text is built.
     */
    public void showWinDialog() {
        if (Settings.isNeedShowBanner(self())) {
            Banner.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.good);

        Settings.addCardAnsweredCount(this);

        long result = Settings.getSearchWordResult(this);
        // Compared in whole seconds with the stored best, for which -1 means no result yet.
        long curInterval = interval / 1000;

        FlurryUtils.logEvent("showSearchWordWinDialog", Settings.getFormattedTime(curInterval));

        // A lower time wins and replaces the record, for example 38 seconds against a record of
        // 45; an equal time falls into the last branch. A stored -1 is never greater than the
        // elapsed seconds, so it reaches the next branch.
        if (result > curInterval) {//новый рекорд
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(curInterval) + "\n" + getString(R.string.the_best_result) + "\n" + getString(R.string.last_record) + Settings.getFormattedTime(result));
            Settings.setSearchWordResult(this, curInterval);
        } else if (result == -1) {//первый результат
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(curInterval) + "\n" + getString(R.string.the_best_result));
            Settings.setSearchWordResult(this, curInterval);
        } else {
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(curInterval) + "\n" + getString(R.string.try_again_for_best_result) + "\n" + getString(R.string.last_record) + Settings.getFormattedTime(result));
        }

        // "Try again" recreates the activity, which builds a new card and runs the countdown
        // again.
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FlurryUtils.logEvent("TryAgainWord");
                refresh();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.another_training, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FlurryUtils.logEvent("ChooseAnotherTraining");
                ActivitySearchWord.this.finish();
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so the player must choose one of its two buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.training_search_word);
        builder.setMessage(R.string.training_search_word_description);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starting a fresh instance and finishing this one resets every field, including blocked and
     * alreadyPrepare, instead of resetting them one by one.
     */
    private void refresh() {
        startActivity(new Intent(this, ActivitySearchWord.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_train, menu);
        // The help item is hidden whenever the language setting is not Russian.
        if (!Settings.isRusLang(this)) {
            MenuItem mi = menu.findItem(R.id.action_help);
            mi.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            showHelpDialog();
            return true;
        }
        // The settings item is consumed here without any further action.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Set to true by the click listener when the game is won, and it stays set until refresh
     * replaces this instance.
     */
    private boolean blocked = false;
    private Context self() {
        return this;
    }
}
