/*
 * Main menu screen of the app. onCreate wires each training button to log an analytics event and
 * start its own activity, then hides some buttons depending on locale, an unlock key and the ad
 * resource flag, and runs the ad consent dialog. The settings view opens a dialog, built fresh by
 * showMenuDialog, with privacy, consent withdrawal, remove-ads, rate and about actions. Each
 * onResume compares Settings.getCardAnsweredCount with the thresholds 120, 24, 12 and 6, marks at
 * most one unmarked threshold, and then may show the rating dialog.
 */
package world.easysolution.speedreading;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.codechimp.apprater.AppRater;

import world.easysolution.speedreading.utils.Consent;
import world.easysolution.speedreading.utils.FlurryUtils;
import world.easysolution.speedreading.utils.KeyStore;
import world.easysolution.speedreading.utils.Settings;

/**
 * Holds no state between resumes beyond what Settings and the preferences store, so every check in
 * onResume re-reads persisted values.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Button fields are assigned once in onCreate and exist only so listeners and visibility can
     * be set on them.
     */
    private Button btnShulte;
    private Button btnRememberNumber;
    private Button btnSerialNumber;
    private Button btnSearchText;
    private Button btnSearchWord;
    private Button btnSpeedMeter;
    private Button btnGreenPoint;
    private Button btnOddNumbers;
    private Button btnSearchPairs;
    private Button btnAbout;
    private Button btnRemoveAds;

    /**
     * Created in onCreate; here it is used only to record install date and version on each
     * creation of the activity.
     */
    private Settings settings;
    private View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        root = findViewById(R.id.root);
        settings = new Settings(this);
        // Runs on every onCreate, including after rotation, so whatever Settings stores must
        // tolerate repeated calls.
        settings.setInstallDateAndVersion();
        btnShulte = (Button) findViewById(R.id.btnShulte);
        btnShulte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All training buttons share the event name "launchTraining" and differ only in
                // the second argument, so analytics can group launches by training.
                FlurryUtils.logEvent("launchTraining", "shulte");
                Intent intent = new Intent(ActivityMain.this, ActivityShulte.class);
                startActivity(intent);
            }
        });

        btnRememberNumber = (Button) findViewById(R.id.btnRememberNumber);
        btnRememberNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "remembernumber");
                Intent intent = new Intent(ActivityMain.this, ActivityRememberNumber.class);
                startActivity(intent);
            }
        });

        btnSerialNumber = (Button) findViewById(R.id.btnSerialNumber);
        btnSerialNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "serialnumber");
                Intent intent = new Intent(ActivityMain.this, ActivitySerialNumber.class);
                startActivity(intent);
            }
        });
        btnSearchText = (Button) findViewById(R.id.btnSearchText);
        btnSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "searchtext");
                Intent intent = new Intent(ActivityMain.this, ActivitySearchText.class);
                startActivity(intent);
            }
        });
        btnSearchWord = (Button) findViewById(R.id.btnSearchWord);
        btnSearchWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "searchword");
                Intent intent = new Intent(ActivityMain.this, ActivitySearchWord.class);
                startActivity(intent);
            }
        });
        btnSpeedMeter = (Button) findViewById(R.id.btnSpeedMeter);
        btnSpeedMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "speedmeter");
                Intent intent = new Intent(ActivityMain.this, ActivitySpeedMeter.class);
                startActivity(intent);
            }
        });
        btnGreenPoint = (Button) findViewById(R.id.btnGreenPoint);
        btnGreenPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "greenPoint");
                Intent intent = new Intent(ActivityMain.this, ActivityGreenPoint.class);
                startActivity(intent);
            }
        });
        btnOddNumbers = (Button) findViewById(R.id.btnOddNumbers);
        btnOddNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "oddNumbers");
                Intent intent = new Intent(ActivityMain.this, ActivitySearchOddNumber.class);
                startActivity(intent);
            }
        });
        btnSearchPairs = (Button) findViewById(R.id.btnSearchPairs);
        btnSearchPairs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchTraining", "searchPairs");
                Intent intent = new Intent(ActivityMain.this, ActivitySearchPairs.class);
                startActivity(intent);
            }
        });
        // The green point training stays visible only when Settings.isRusLang reports true, so
        // this check must come after its listener is set but applies regardless of it.
        if (!Settings.isRusLang(this)) {
            btnGreenPoint.setVisibility(View.GONE);
        }

        btnAbout = (Button) findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("launchAbout");
                Intent intent = new Intent(ActivityMain.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        btnRemoveAds = (Button) findViewById(R.id.btnRemoveAds);
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent("RemoveAds");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market scheme asks the Play Store app to open the listing of a separate
                    // package whose id is this package name plus ".full", for example
                    // world.easysolution.speedreading becomes
                    // world.easysolution.speedreading.full.
                    String url = "market://details?id=" + getPackageName() + ".full";
                    if (url != null && url.length() > 0) {
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName() + ".full"));
                    startActivity(intent);
                }
            }
        });
        // The remove-ads button disappears when KeyStore reports the key unlocked or when the
        // show_ads boolean resource is false; the same rule is repeated for the dialog button in
        // showMenuDialog.
        if (KeyStore.isKeyUnblocked(this) || !getResources().getBoolean(R.bool.show_ads)) {
            btnRemoveAds.setVisibility(View.GONE);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Snackbar action has a null listener, so tapping it only dismisses the
                // Snackbar.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The settings control is looked up as a plain View, so any view type in the layout with
        // this id works.
        View viewSettings = findViewById(R.id.btnSettings);
        viewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });

        //Подтверждение допуска к рекламе
        Consent.showConsentDialog(this, new Runnable() {
            // Callback handed to the consent dialog; its body is empty, so nothing extra happens
            // once consent handling finishes.
            @Override
            public void run() {

            }
        });
    }

    /**
     * Builds a new Dialog on every call, so listeners and visibility below are set again each time
     * and no dialog state carries over.
     */
    public void showMenuDialog() {
        final Dialog dialog = new Dialog(this);

        // The window feature must be requested before setContentView, otherwise Android throws
        // when a feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the dialog window decides the root view's layout
        // parameters.
        View view = getLayoutInflater().inflate(R.layout.menu_dialog, null);
        dialog.setContentView(view);

        Button btnRecommended = (Button) view.findViewById(R.id.btnRecommended);
        // This local variable shadows the field of the same name and refers to the button inside
        // the dialog layout, not the one on the main screen.
        Button btnRemoveAds = (Button) view.findViewById(R.id.btnRemoveAds);
        Button btnRate = (Button) view.findViewById(R.id.btnRate);
        Button btnAbout = (Button) view.findViewById(R.id.btnAbout);
        Button btnPrivacyPolicy = (Button) view.findViewById(R.id.btnPrivacyPolicy);
        Button btnWithdrawConsent = (Button) view.findViewById(R.id.btnWithdrawConsent);

        // Opens the URL from the privacy_policy_url string resource and leaves the dialog open.
        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
            }
        });

        // Delegates to Consent with the activity as context; the dialog is not dismissed here.
        btnWithdrawConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consent.showWithdrawConsentDialog(ActivityMain.this);
            }
        });

        //удалить рекламу
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = "market://details?id=" + getPackageName() + ".full";
                    if (url != null && url.length() > 0) {
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName() + ".full"));
                    startActivity(intent);
                }
                // Dismissal runs after either the market or the web path, so the dialog closes
                // whichever store link opened.
                dialog.dismiss();
            }
        });
        if (KeyStore.isKeyUnblocked(this) || !getResources().getBoolean(R.bool.show_ads)) {
            btnRemoveAds.setVisibility(View.GONE);
        }
        //оценить приложение
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous listener, this is the listener, so self() supplies the
                // activity as the Context.
                AppRater.rateNow(self());
                dialog.dismiss();
            }
        });
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self(), AboutActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the highest unmarked threshold reached is handled per resume. With 30 answers and
        // nothing marked, 24 is marked and the dialog may show; on the next resume 24 is skipped,
        // 12 gets marked, and the dialog may show again, then 6 on the resume after that.
        int answeredCount = Settings.getCardAnsweredCount(this);
        boolean rated = false;
        if (answeredCount >= 120 && !Settings.isAppRaterCountRated(this, 120)) {
            // The threshold is marked before the opt-out check below, so a user who opted out
            // still uses up that threshold without seeing a dialog.
            Settings.setAppRaterCountRated(this, 120, true);
            rated = true;
        } else if (answeredCount >= 24 && !Settings.isAppRaterCountRated(this, 24)) {
            Settings.setAppRaterCountRated(this, 24, true);
            rated = true;
        } else if (answeredCount >= 12 && !Settings.isAppRaterCountRated(this, 12)) {
            Settings.setAppRaterCountRated(this, 12, true);
            rated = true;
        } else if (answeredCount >= 6 && !Settings.isAppRaterCountRated(this, 6)) {
            Settings.setAppRaterCountRated(this, 6, true);
            rated = true;
        }
        if (rated) {
            // Mode 0 is MODE_PRIVATE; the "apprater" file and its "dontshowagain" flag decide
            // whether a reached threshold actually shows the rating dialog.
            SharedPreferences prefs = this.getSharedPreferences("apprater", 0);
            Boolean dontShow = prefs.getBoolean("dontshowagain", false);
            if (dontShow) {
                return;
            } else {
                AppRater.showRateDialog(this);
            }
        }
    }

    /**
     * Lets anonymous listeners pass the activity where a Context is required without writing
     * ActivityMain.this.
     */
    public Context self() {
        return this;
    }
}
