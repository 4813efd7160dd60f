package world.easysolution.speedreading;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import java.util.List;

import world.easysolution.speedreading.utils.Banner;
import world.easysolution.speedreading.utils.FlurryUtils;
import world.easysolution.speedreading.utils.KeyStore;
import world.easysolution.speedreading.utils.Settings;

/**
 * The frame of a training: the toolbar with the training's name, the countdown ring started on
 * the first window focus, the clock, the ads, the training menu and the result dialog.
 */
public abstract class ActivityTraining extends AppCompatActivity {

    private View containerForPrepare;
    private View containerForWork;
    private RingProgressBar progressBar;
    private TextView tvTime;
    private long startTime = 0;
    private boolean alreadyPrepare = false;
    protected boolean gameStop = false;
    /**
     * The buttons to find, and those found so far, in a training built with addButton.
     */
    private int rightButtonCount = 0;
    private List<View> foundButtons = new ArrayList<View>();
    /**
     * Every timer of the training posts to this handler, so onPause can drop them all at once.
     */
    protected Handler handler = new Handler();

    protected abstract int getLayoutId();

    protected abstract int getNameId();

    protected abstract int getDescriptionId();

    /**
     * The training's name in the Flurry events show<Name>WinDialog and TryAgain<Name>.
     */
    protected abstract String getFlurryName();

    /**
     * Builds the task while the countdown is still to come.
     */
    protected abstract void initCard();

    /**
     * Called once the countdown is over and the clock has started.
     */
    protected void startWork() {
    }

    /**
     * The stored best result, getNoResult() when there is none; lower is better.
     */
    protected long getBestResult() {
        return getNoResult();
    }

    protected void setBestResult(long result) {
    }

    protected long getNoResult() {
        return -1;
    }

    protected String getResultLabel() {
        return getString(R.string.your_time);
    }

    protected String formatResult(long result) {
        return Settings.getFormattedTime(result);
    }

    /**
     * Opens the training's settings dialog; a training without settings does nothing.
     */
    protected void showSettingsDialog() {
    }

    /**
     * Saves the value picked in showNumberDialog.
     */
    protected void saveSetting(int value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView tvTrainingName = (TextView) findViewById(R.id.tvTrainingName);
        tvTrainingName.setText(getString(getNameId()).replaceFirst(" ", "\n"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        containerForPrepare = findViewById(R.id.containerForPrepare);
        containerForWork = findViewById(R.id.containerForWork);
        progressBar = (RingProgressBar) findViewById(R.id.progressBar);
        tvTime = (TextView) findViewById(R.id.tvTime);
        progressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
            @Override
            public void progressToComplete() {
                containerForPrepare.setVisibility(View.INVISIBLE);
                containerForWork.setVisibility(View.VISIBLE);
                startTime = SystemClock.elapsedRealtime();
                handler.postDelayed(timerGameRunnable, 0);
                startWork();
            }
        });

        final AdView adView = (AdView) findViewById(R.id.adView);
        if (getResources().getBoolean(R.bool.show_ads) && !KeyStore.isKeyUnblocked(this)) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FlurryUtils.logEvent("Show Ads");
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(new AdRequest.Builder().addTestDevice("DC6B34B102F37316E3C983E10B9855BD").build());
            Banner.loadBanner(this, getString(R.string.adIntersitialId));
        } else {
            adView.setVisibility(View.GONE);
        }

        initCard();
    }

    /**
     * Whole seconds since the countdown ended.
     */
    protected long getElapsedSeconds() {
        return (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /**
     * Shows the clock; a training that counts down shows the time left instead.
     */
    protected void showTime(long seconds) {
        tvTime.setText(Settings.getFormattedTime(seconds));
    }

    private Runnable timerProgressbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            // One step every 30 ms fills the ring in about three seconds.
            progressBar.setProgress(progressBar.getProgress() + 1);
            if (progressBar.getProgress() < 100) {
                handler.postDelayed(this, 30);
            }
        }
    };

    private Runnable timerGameRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            showTime(getElapsedSeconds());
            if (!gameStop) {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes again with every dialog; the countdown runs on the first one only.
        if (!alreadyPrepare) {
            alreadyPrepare = true;
            containerForWork.setVisibility(View.INVISIBLE);
            containerForPrepare.setVisibility(View.VISIBLE);
            handler.postDelayed(timerProgressbarRunnable, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the clock, counts the finished training and shows the banner every third time.
     */
    protected void finishTraining() {
        gameStop = true;
        if (Settings.isNeedShowBanner(this)) {
            Banner.show();
        }
        Settings.addCardAnsweredCount(this);
    }

    /**
     * Ends the training and shows the result against the stored best; a first or better result
     * is stored.
     */
    protected void showWinDialog(long result) {
        finishTraining();
        long best = getBestResult();
        FlurryUtils.logEvent("show" + getFlurryName() + "WinDialog", formatResult(result));
        String message = getResultLabel() + formatResult(result) + "\n";
        if (best == getNoResult()) {
            message += getString(R.string.the_best_result);
            setBestResult(result);
        } else if (result < best) {
            message += getString(R.string.the_best_result) + "\n"
                    + getString(R.string.last_record) + formatResult(best);
            setBestResult(result);
        } else {
            message += getString(R.string.try_again_for_best_result) + "\n"
                    + getString(R.string.last_record) + formatResult(best);
        }
        showDialog(message);
    }

    protected void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.good);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryUtils.logEvent("TryAgain" + getFlurryName());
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
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Adds a row to the card; the buttons of a row share its width equally.
     */
    protected LinearLayout addRow(LinearLayout card) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Adds a button to find, or one to leave alone. A tap marks the first green and the second
     * red; once every button to find is found, the training is won.
     */
    protected Button addButton(LinearLayout row, String text, final boolean right) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (right) {
            rightButtonCount++;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameStop) {
                    return;
                }
                v.setBackgroundColor(right ? Color.GREEN : Color.RED);
                if (right && !foundButtons.contains(v)) {
                    foundButtons.add(v);
                    if (foundButtons.size() == rightButtonCount) {
                        showWinDialog(getElapsedSeconds());
                    }
                }
            }
        });
        row.addView(button);
        return button;
    }

    /**
     * Offers the values from..to, saves the one picked and restarts the training with it.
     */
    protected void showNumberDialog(int titleId, final int from, int to, int current) {
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = "" + (from + i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setSingleChoiceItems(items, current - from, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSetting(from + which);
                dialog.dismiss();
                refresh();
            }
        });
        builder.create().show();
    }

    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getNameId());
        builder.setMessage(getDescriptionId());
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * Restarts the activity, so every counter, timer and card starts fresh.
     */
    protected void refresh() {
        startActivity(new Intent(this, getClass()));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_train, menu);
        // The help entry is shown in Russian only.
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
        }
        if (id == R.id.action_settings) {
            showSettingsDialog();
            return true;
        }
        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
