/*
 * Exercises the main menu activity under Robolectric. It covers which training each button opens,
 * the locale-based visibility of the green-point button, the store links behind remove-ads and
 * rate, the consent dialog on first start, withdrawal from the settings dialog, the rate-prompt
 * thresholds and the install record. Most tests use startAnswered, which stores an accepted
 * consent so the consent dialog does not cover the menu; the consent tests call start to see that
 * dialog. Preferences written through the shared context feed every activity built later in the
 * same test.
 */
package world.easysolution.speedreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import world.easysolution.speedreading.utils.Consent;
import world.easysolution.speedreading.utils.FlurryUtils;
import world.easysolution.speedreading.utils.KeyStore;
import world.easysolution.speedreading.utils.Settings;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * Application context whose preferences are the same ones the activities read, as the
     * assertions comparing values read through it and through an activity show.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Test devices skip the analytics posts, so no test reaches for the network.
        FlurryUtils.LogAndroidId(context, true);
    }

    /**
     * Builds the activity and runs it through its startup lifecycle, returning it with whatever
     * dialog startup showed.
     */
    private ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Stores an accepted consent before starting; with an answer stored, the consent dialog does
     * not show, as consentDialogStoresTheAnswerAndShowsOnlyOnce checks.
     */
    private ActivityMain startAnswered() {
        Consent.setConsentType(context, Consent.CONSENT_TYPE_ACCEPTED);
        return start();
    }

    /**
     * Clicks the view and pops the next intent the activity started; if the click started none,
     * this returns null and the caller fails when it dereferences it.
     */
    private static Intent clickAndGetStarted(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuButtonsStartTheirTrainings() {
        ActivityMain activity = startAnswered();
        int[] ids = {R.id.btnShulte, R.id.btnRememberNumber, R.id.btnSerialNumber, R.id.btnSearchText,
                R.id.btnSearchWord, R.id.btnSpeedMeter, R.id.btnGreenPoint, R.id.btnOddNumbers,
                R.id.btnSearchPairs, R.id.btnAbout};
        Class<?>[] classes = {ActivityShulte.class, ActivityRememberNumber.class, ActivitySerialNumber.class,
                ActivitySearchText.class, ActivitySearchWord.class, ActivitySpeedMeter.class,
                ActivityGreenPoint.class, ActivitySearchOddNumber.class, ActivitySearchPairs.class,
                AboutActivity.class};
        // ids[i] and classes[i] must line up, so reordering one array without the other fails the
        // class-name assertion.
        for (int i = 0; i < ids.length; i++) {
            Intent started = clickAndGetStarted(activity, activity.findViewById(ids[i]));
            assertEquals(classes[i].getName(), started.getComponent().getClassName());
        }
        // The default locale hides the green-point button, yet clicking it above still started its
        // activity, because performClick does not check visibility.
        assertEquals(View.GONE, activity.findViewById(R.id.btnGreenPoint).getVisibility());
    }

    /**
     * Russian and Ukrainian both show the button that the default locale hides.
     */
    @Test
    @Config(qualifiers = "ru")
    public void greenPointIsOfferedInRussian() {
        assertEquals(View.VISIBLE, startAnswered().findViewById(R.id.btnGreenPoint).getVisibility());
    }

    @Test
    @Config(qualifiers = "uk")
    public void greenPointIsOfferedInUkrainian() {
        assertEquals(View.VISIBLE, startAnswered().findViewById(R.id.btnGreenPoint).getVisibility());
    }

    @Test
    public void removeAdsOpensTheFullVersionInTheStore() {
        ActivityMain activity = startAnswered();
        Intent started = clickAndGetStarted(activity, activity.findViewById(R.id.btnRemoveAds));
        // Without activity checking, the market intent starts without error, so the market link is
        // the one recorded.
        assertEquals("market://details?id=world.easysolution.speedreading.full", started.getDataString());
    }

    @Test
    public void removeAdsFallsBackToTheWebStore() {
        String web = "http://play.google.com/store/apps/details?id=world.easysolution.speedreading.full";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws. Only the web
        // URL has a handler, so the market intent fails and the activity must fall back to the web
        // link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityMain activity = startAnswered();
        Intent started = clickAndGetStarted(activity, activity.findViewById(R.id.btnRemoveAds));
        assertEquals(web, started.getDataString());
    }

    @Test
    public void removeAdsIsHiddenWhenTheKeyIsSet() {
        // A set key hides remove-ads both on the menu and inside the settings dialog.
        KeyStore.setKeyStatus(context, true);
        ActivityMain activity = startAnswered();
        assertEquals(View.GONE, activity.findViewById(R.id.btnRemoveAds).getVisibility());
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveAds).getVisibility());
    }

    @Test
    public void consentDialogStoresTheAnswerAndShowsOnlyOnce() {
        ActivityMain activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The privacy-policy link inside the consent dialog opens the policy URL from resources.
        dialog.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertEquals(context.getString(R.string.privacy_policy_url),
                shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btnConsentYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(context));

        // reset clears the recorded latest dialog, so null below means the second start showed
        // none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentNoStoresNonPersonalisedAds() {
        start();
        // The "no" choice is a text view rather than a button, and it stores the
        // non-personalised-ads consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConsentNo).performClick();
        assertEquals(Consent.CONSENT_TYPE_ACCEPTED_ONLY_NPA, Consent.getConsentType(context));
    }

    @Test
    public void backOnTheConsentDialogFinishes() {
        ActivityMain activity = start();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back leads to finishing only after queued main-looper work runs, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(context));
    }

    @Test
    public void settingsDialogOffersItsEntries() {
        ActivityMain activity = startAnswered();
        activity.findViewById(R.id.btnSettings).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The recommended entry is hidden in this setup.
        assertEquals(View.GONE, menu.findViewById(R.id.btnRecommended).getVisibility());

        assertEquals(context.getString(R.string.privacy_policy_url),
                clickAndGetStarted(activity, menu.findViewById(R.id.btnPrivacyPolicy)).getDataString());
        assertEquals("market://details?id=world.easysolution.speedreading",
                clickAndGetStarted(activity, menu.findViewById(R.id.btnRate)).getDataString());
        // Following a link dismisses the settings dialog, so it is reopened before each further
        // entry is tried.
        assertFalse(menu.isShowing());

        activity.findViewById(R.id.btnSettings).performClick();
        menu = ShadowDialog.getLatestDialog();
        assertEquals(AboutActivity.class.getName(),
                clickAndGetStarted(activity, menu.findViewById(R.id.btnAbout)).getComponent().getClassName());

        activity.findViewById(R.id.btnSettings).performClick();
        menu = ShadowDialog.getLatestDialog();
        assertEquals("market://details?id=world.easysolution.speedreading.full",
                clickAndGetStarted(activity, menu.findViewById(R.id.btnRemoveAds)).getDataString());
    }

    @Test
    public void withdrawingConsentAsksAgain() {
        ActivityMain activity = startAnswered();
        activity.findViewById(R.id.btnSettings).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btnWithdrawConsent).performClick();
        Dialog withdraw = ShadowDialog.getLatestDialog();
        // Answering no closes only the confirmation and keeps the stored consent.
        withdraw.findViewById(R.id.buttonNo).performClick();
        assertFalse(withdraw.isShowing());
        assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(context));

        // The earlier menu reference is reused for the second attempt.
        menu.findViewById(R.id.btnWithdrawConsent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(context));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The flags may hold more than CLEAR_TOP, so the check masks out that one bit.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ShadowDialog.reset();
        // Starting from the restart intent with consent now not accepted shows the consent dialog
        // again.
        Robolectric.buildActivity(ActivityMain.class, restart).setup();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnConsentYes));
    }

    @Test
    public void rateDialogShowsOnceAtEachThreshold() {
        // Five answered cards stay below the first threshold, so the first start shows no rate
        // prompt.
        for (int i = 0; i < 5; i++) {
            Settings.addCardAnsweredCount(context);
        }
        ActivityMain activity = startAnswered();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The sixth card reaches the threshold of 6: a new start shows the prompt and marks 6 as
        // rated.
        Settings.addCardAnsweredCount(context);
        Robolectric.buildActivity(ActivityMain.class).setup();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertTrue(Settings.isAppRaterCountRated(context, 6));

        // Rate sets the flag that silences the later thresholds, which are still marked.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(ActivityMain.class).setup();
        // Count 6 is already marked, so another start stays silent even before any button is
        // pressed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click's effect is only checked after queued looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        ShadowAlertDialog.reset();
        // Six more cards bring the count to 12, the next threshold checked.
        for (int i = 0; i < 6; i++) {
            Settings.addCardAnsweredCount(context);
        }
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Settings.isAppRaterCountRated(context, 12));
    }

    @Test
    public void firstStartRecordsInstallDateAndVersionOnce() {
        // The first start writes install_date and install_version to the settings preferences.
        startAnswered();
        android.content.SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        String date = prefs.getString("install_date", "");
        assertFalse(date.isEmpty());
        assertEquals("1.0", prefs.getString("install_version", ""));
        // Overwriting the date with a known value proves that the second start leaves an existing
        // date alone.
        prefs.edit().putString("install_date", "01.01.2020.10:00").commit();
        start();
        assertEquals("01.01.2020.10:00", prefs.getString("install_date", ""));
    }
}
