/*
 * Runs a find-the-word reading drill: a random passage of whole sentences from a bundled text
 * asset is laid out word by word as tappable buttons, and three target words are shown above it
 * for the user to find. onCreate builds the views and the passage through initCard and applyCard.
 * The first window-focus event calls prepareGame, which animates a ring progress bar; when the bar
 * completes, the passage is revealed and the clock timers start. One shared click listener matches
 * tapped passage words against the targets, and once all three are found it blocks input and opens
 * the result dialog. That dialog compares the elapsed seconds with the stored best time and offers
 * a restart of the activity or a return.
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
 * Handler-driven timers are posted on the main thread and cancelled in onPause, so every view
 * update here happens on the UI thread.
 */
public class ActivitySearchText extends AppCompatActivity {

    private TextView tvTrainingName;
    private View containerForPrepare;
    private View containerForWork;
    private FlowLayout flCloudTag;
    private LinearLayout flAnswersCloudTag;
    private RingProgressBar progressBar;
    private TextView tvPrepare;
    private TextView tvTime;
    /**
     * Passage tokens in display order; rebuilt by parseWords on each applyCard, and indexed by the
     * tag set on each passage button.
     */
    private List<WordTag> words;
    /**
     * Wall-clock milliseconds when the passage was revealed; interval is measured from it.
     */
    private long startTime = 0;
    /**
     * Elapsed milliseconds since startTime, refreshed by timerGameRunnable and read by
     * showWinDialog to get the final time.
     */
    private long interval = 0;
    private boolean gameStop = false;
    /**
     * The three target-word buttons; position i in this list is the target index recorded in
     * answered.
     */
    private List<Button> answerList;


    private final static int STATE_WAIT = 0;
    private final static int STATE_START = 1;
    private final static int STATE_SHOW = 2;
    private final static int STATE_HIDE = 3;

    /**
     * Read and written only by timerProcessGameRunnable.
     */
    private int state = STATE_HIDE;
    private int questionCount = 00;
    private int rightDigitCount = 0;
    private int wrongDigitCount = 0;
    private int currentCard = -1;
    /**
     * Scale applied to the searchtext_size dimension for both target and passage buttons, e.g. 40
     * px becomes 24 px.
     */
    private float textCoeff = 0.6f;
    /**
     * Indices 0 to 2 of targets found so far; a target tapped again is added again, which is
     * harmless because the win check uses contains.
     */
    private List<Integer> answered = new ArrayList<Integer>();
    /**
     * Guards prepareGame so it runs once per activity instance, even though window focus changes
     * many times (dialogs, menus).
     */
    private boolean alreadyPrepare = false;
    /**
     * Set after all targets are found, so taps behind the result dialog are ignored.
     */
    private boolean blocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_text);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        tvTrainingName = (TextView) findViewById(R.id.tvTrainingName);
        // Breaks the training name at its first space only, so a title "A B C" shows as "A" over
        // "B C".
        tvTrainingName.setText(getResources().getString(R.string.training_search_text).replaceFirst(" ", "\n"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        containerForPrepare = findViewById(R.id.containerForPrepare);
        containerForWork = findViewById(R.id.containerForWork);
        flCloudTag = (FlowLayout) findViewById(R.id.flCloudTag);
        flAnswersCloudTag = (LinearLayout) findViewById(R.id.flAnswersCloudTag);

        initCard();

        progressBar = (RingProgressBar) findViewById(R.id.progressBar);
        tvPrepare = (TextView) findViewById(R.id.tvPrepare);
        tvTime = (TextView) findViewById(R.id.tvTime);
        // Fires when the preparation ring reaches completion; from then on the passage is visible
        // and timed.
        progressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
            @Override
            public void progressToComplete() {
                containerForPrepare.setVisibility(View.INVISIBLE);
                containerForWork.setVisibility(View.VISIBLE);
                // A zero-delay post is queued to run after this callback returns, so startTime,
                // set two lines below, is already in place on the first tick.
                timerGameHandler.postDelayed(timerGameRunnable, 0);
                startTime = new Date().getTime();
                timerProcessGameHandler.postDelayed(timerProcessGameRunnable, 0);
            }
        });

        final AdView adView = getAdView();

        // Ads are requested only when the show_ads resource is true and the key store has not
        // unlocked the app; otherwise the banner space is removed entirely.
        if(getResources().getBoolean(R.bool.show_ads) && !KeyStore.isKeyUnblocked(this)) {
            final AdRequest adRequest = new AdRequest.Builder().addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C").build();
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

            adView.loadAd(adRequest);
            // Preloads the interstitial that showWinDialog may display later.
            Banner.loadBanner(self(), getString(R.string.adIntersitialId));
        }
        else
        {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the view up again on each call rather than caching it, so the listener can fetch it
     * too.
     */
    private AdView getAdView(){
        return (AdView) findViewById(R.id.adView);
    }

    /**
     * Resets the card counter and builds a fresh passage and target set.
     */
    private void initCard()
    {
        currentCard = 0;
        applyCard();

    }

    /**
     * Splits on newlines, then on single spaces; empty tokens from repeated spaces are dropped.
     * Each kept word gets a trailing space so adjacent buttons read as spaced text, e.g. "cat sat"
     * gives "cat " and "sat " of type 0, then one type-2 entry.
     */
    private void parseWords(String text) {
        words = new ArrayList<WordTag>();
        String[] lines = text.split("\n");
        for(int i=0; i<lines.length; i++) {
            String[] splitedwords = lines[i].split(" ");
            for(int j=0; j<splitedwords.length; j++) {
                if (!splitedwords[j].equals("")) {
                    words.add(new WordTag(splitedwords[j] +  " ", 0));
                }
            }

            words.add(new WordTag("", 2)); // признак переноса на новую линию
        }
    }

    /**
     * Highlights every character except the first and last. For a string shorter than two
     * characters the end index falls before the start, setSpan throws, and the exception is
     * swallowed so the plain string is returned.
     */
    public static SpannableString buildSpannableString(String str, int backgroundColor){
        SpannableString spannableString = new SpannableString(str);

        try {
            spannableString.setSpan(new BackgroundColorSpan(backgroundColor), 1, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e)
        {

        }


        return spannableString;
    }

    /**
     * Strips spaces, commas, periods, semicolons, question and exclamation marks and double
     * quotes, so the passage token "word," (with its trailing space) compares equal to the target
     * "word".
     */
    private String correctAnswer(String s)
    {
        return s.replace(" ", "").replace(",", "").replace(".", "").replace(";", "").replace("?", "").replace("!", "").replace("\"", "");

    }

    /**
     * Clears both containers first so a rebuild never stacks old buttons beside new ones.
     */
    private void applyCard() {

        flAnswersCloudTag.removeAllViews();
        flCloudTag.removeAllViews();

        String text;
        // The asset file is chosen by the app language setting; the text must be non-empty because
        // nextInt needs a positive bound.
        if (Settings.isRusLang(this)) {
            text = Utils.readTextFromAssetsFile(this, "searchtext.txt");
        } else {
            text = Utils.readTextFromAssetsFile(this, "searchtext_en.txt");
        }

        Random random = new Random();

        // Any draw below 10000 is clamped to 0, so the passage then begins after the first period
        // of the file.
        int begin = random.nextInt(text.length()) - 10000;
        if (begin < 0) {
            begin = 0;
        }
        // The scan moves to the next period so the passage starts at a sentence boundary just
        // after it.
        while (text.charAt(begin) != '.') {
            begin++;
        }

        int index = begin + 1;

        // Skips at least 400 characters and then extends to the following period, so the passage
        // always ends on a full sentence. Example: a draw of 12500 gives 2500; a period at 2530
        // makes index 2531; the scan starts at 2931, and a period at 2960 gives end 2961, so
        // substring(2531, 2961).
        begin = index + 400;
        while (text.charAt(begin) != '.') {
            begin++;
        }

        int end = begin + 1;


        String sourceText = text.substring(index, end);
        parseWords(sourceText);



        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParamsAnswers = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsAnswers.weight = 1;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Taps on the target buttons themselves are ignored, because only passage
                    // words should count.
                    if (blocked) return;
                    int count = flAnswersCloudTag.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = flAnswersCloudTag.getChildAt(i);
                        if (child.equals(v)) return;
        }

                    for (int i = 0; i < answerList.size(); i++) {
                        // Targets are already stripped, so only the tapped word is normalised
                        // before comparing; because the targets are distinct, at most one can
                        // match.
                        if (answerList.get(i).getText().toString().equals(correctAnswer(((Button) v).getText().toString()))) {
                            answerList.get(i).setBackgroundColor(Color.GREEN);
                            v.setBackgroundColor(Color.GREEN);
                            answered.add(i);
                            break;
            }
        }

                    // The game is won when each of the three target indices has been recorded at
                    // least once.
                    if (answered.contains(0) && answered.contains(1) && answered.contains(2)) {
                        blocked = true;
                        showWinDialog();
        }
            }
        };

        answerList = new ArrayList<Button>();

        List<String> chosenAnswers = new ArrayList<String>();

            // Picks three distinct targets from the passage whose stripped length is 4 to 8
            // characters; line-end entries strip to "" and are always rejected. The loop only
            // finishes if the passage holds at least three such distinct words.
            for (int i = 0; i < 3; i++) {
                String rar;

                do {
                    rar = correctAnswer(words.get(random.nextInt(words.size())).word);
                }
                while (rar.length() < 4 || rar.length() > 8 || chosenAnswers.contains(rar));

                Button button = new Button(this);
                button.setText(rar);
                chosenAnswers.add(rar);

                button.setAllCaps(false);
                int textSize = ((int) getResources().getDimension(R.dimen.searchtext_size));
                // Pixel units are used because getDimension already returns pixels.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * textCoeff));
                button.setLines(2);
                button.setLayoutParams(layoutParamsAnswers);
                button.setOnClickListener(listener);
                answerList.add(button);
                flAnswersCloudTag.addView(button);
            }



            // Each token, including line-end entries, becomes a borderless button with zero
            // minimum width, so the flow layout packs the buttons like running text.
            for (int i = 0; i < words.size(); i++) {
                Button button = new Button(this);
                button.setText(words.get(i).word);
                button.setBackgroundResource(R.drawable.shape_nothing);

                button.setAllCaps(false);
                button.setMinimumWidth(0);
                button.setMinWidth(0);
                int textSize = ((int) getResources().getDimension(R.dimen.searchtext_size));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * textCoeff));
                // The button height is the full unscaled dimension, which leaves vertical room
                // around the text scaled by textCoeff.
                button.setHeight(textSize);

                button.setTag(i);
                button.setLayoutParams(layoutParams);

                button.setOnClickListener(listener);

                flCloudTag.addView(button);
            }
            flCloudTag.requestLayout();



    }

    Handler timerProgressBarHandler = new Handler();

    /**
     * Advances the ring by one step every 30 ms until it reaches 100; starting from 0 this takes
     * about three seconds. It stops silently once the activity is finishing.
     */
    Runnable timerProgressbarRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            progressBar.setProgress(progressBar.getProgress() + 1);

            if (progressBar.getProgress() < 100) {
                timerProgressBarHandler.postDelayed(this, 30);
            }
        }
    };

    Handler timerGameHandler = new Handler();

    /**
     * Updates the clock about ten times a second with whole elapsed seconds, and keeps reposting
     * until gameStop is set.
     */
    Runnable timerGameRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            interval = (new Date()).getTime()-startTime;
            long t = interval / 1000;
            tvTime.setText(Settings.getFormattedTime(t));
            if (!gameStop) {
                timerGameHandler.postDelayed(this, 100);
            }
        }
    };

    Handler timerProcessGameHandler = new Handler();

    /**
     * Starting from STATE_HIDE, the first run schedules another run in one second and moves to
     * STATE_SHOW; that run sets STATE_WAIT without reposting, so the chain ends there unless
     * something posts it again.
     */
    Runnable timerProcessGameRunnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            if (state == STATE_WAIT)
            {
                if (!gameStop) {
                    timerProcessGameHandler.postDelayed(this, 2000);
                }
                state = STATE_START;

            }
            else
            if (state == STATE_START)
            {
                if (!gameStop) {
                    timerProcessGameHandler.postDelayed(this, 1000);
                }
                state = STATE_HIDE;

            }
            else
            if (state == STATE_HIDE)
            {
                if (!gameStop) {
                    timerProcessGameHandler.postDelayed(this, 1000);
                }

                state = STATE_SHOW;
            }
            else
            if (state == STATE_SHOW)
            {
                state = STATE_WAIT;

            }
        }
    };


    /**
     * Preparation is deferred to the first focus gain rather than onCreate, so the countdown
     * starts once the window is actually shown.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!alreadyPrepare) {
            prepareGame();
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending tick, so no runnable touches views after the activity leaves the
        // foreground.
        timerProgressBarHandler.removeCallbacks(timerProgressbarRunnable);
        timerGameHandler.removeCallbacks(timerGameRunnable);
        timerProcessGameHandler.removeCallbacks(timerProcessGameRunnable);

    }


    /**
     * Resets the per-round flags and starts the countdown; the passage stays hidden until the ring
     * completes.
     */
    private void prepareGame() {
        alreadyPrepare = true;
        containerForWork.setVisibility(View.INVISIBLE);
        containerForPrepare.setVisibility(View.VISIBLE);

        gameStop = false;
        answered.clear();
        timerProgressBarHandler.postDelayed(timerProgressbarRunnable, 0);
    }

    public void showWinDialog() {

        if(Settings.isNeedShowBanner(self())) {
            Banner.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.good);

        // Every completed round is counted, whether or not it sets a record.
        Settings.addCardAnsweredCount(this);

        // Whole seconds, truncated: 95999 ms gives 95.
        long thisTime = interval/1000;


        long sch = Settings.getSearchTextResult(this);
        FlurryUtils.logEvent("showSearchTextWinDialog", Settings.getFormattedTime(thisTime));
        // A stored value of -1 means no record yet; it can never exceed the non-negative thisTime,
        // so that case reaches the next branch. Example: stored 95 and this run 80 shows the new
        // record and saves 80; stored 60 and this run 80 only shows the old record.
        if (sch > thisTime) {
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(thisTime) + "\n"
                    + getString(R.string.the_best_result) + "\n"
                    + getString(R.string.last_record) + Settings.getFormattedTime(sch));
            Settings.setSearchTextResult(this, thisTime);
        }
        else
        if (sch == -1)
        {
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(thisTime) + "\n"
                    + getString(R.string.the_best_result));
            Settings.setSearchTextResult(this, thisTime);
        }
        else
        {
            builder.setMessage(getString(R.string.your_time) + Settings.getFormattedTime(thisTime) + "\n"
                    + getString(R.string.try_again_for_best_result) + "\n"
                    + getString(R.string.last_record) + Settings.getFormattedTime(sch));
        }
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryUtils.logEvent("TryAgainSearchText");
                refresh();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.another_training, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryUtils.logEvent("ChooseAnotherTraining");
                finish();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must pick a retry or leave; the blocked flag stays set
        // meanwhile.
        builder.setCancelable(false);

        builder.create().show();
    }

    public void showHelpDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.training_search_text);
        builder.setMessage(R.string.training_search_text_description);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Restarts with a new instance of this activity, which draws a new passage and resets all
     * timers and counters, then closes the current one.
     */
    private void refresh()
    {
        Intent intent = new Intent(this, ActivitySearchText.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_train, menu);

        // The help item is hidden whenever the app language is not Russian.
        if (!Settings.isRusLang(this))
        {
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

        // The settings item is consumed here with no further action.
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
     * Returns this activity as a Context for the Banner and Settings calls.
     */
    private Context self() {
        return this;
    }


}
