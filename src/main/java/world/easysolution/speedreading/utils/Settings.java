/*
 * Keeps the app's persisted state in one private SharedPreferences file: exercise options and best
 * results, question progress, display options, an install record, counters and a banner cadence,
 * plus two formatting helpers. Most accessors are static and take a Context, while the few
 * instance methods use the Context given to the constructor. Every getter supplies its own default
 * when its key is absent. Every setter writes through commit(), which writes synchronously, and
 * its boolean result is ignored. Several result keys are built from other stored options at call
 * time, so the option must be stored before the matching result is read or written.
 */
package world.easysolution.speedreading.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Settings {

    /**
     * Name of the single preferences file that every method here opens in private mode; renaming
     * it would orphan all values already stored.
     */
    private static final String PREF_NAME = "settings";

    /**
     * Values stored per question by setQuestionStatus; 0 doubles as the default getQuestionStatus
     * returns for a question that was never set.
     */
    public static final int QUESTION_STATUS_NOT_ANSWERED = 0;
    public static final int QUESTION_STATUS_RIGHT_ANSWER = 1;
    public static final int QUESTION_STATUS_WRONG_ANSWER = 2;

    /**
     * Values stored by setOrientation; getOrientation falls back to ORIENTATION_AUTO when nothing
     * has been saved.
     */
    public static final int ORIENTATION_AUTO = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Used only by the instance methods; the static methods ignore it and take their own Context.
     */
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Returns a persistent identifier made of the device name followed by a random UUID. It is
     * created on the first call and reused afterwards, and it is written back on every call, even
     * when it already existed.
     */
    public String getStateUID() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            // Only reached when no identifier is stored, so the random part is generated once
            // until the preferences are cleared.
            uid = getDeviceName() + UUID.randomUUID().toString();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", uid);
        editor.commit();
        return uid;
    }

    /**
     * Builds a readable device label. When the model string already begins with the manufacturer
     * (case-sensitive startsWith), only the model is used; otherwise the manufacturer is prefixed.
     * For manufacturer "abc", model "abc x1" gives "Abc X1", and model "x1" gives "Abc x1", since
     * in the second case only the manufacturer is capitalized.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of the string and the first letter after each whitespace,
     * leaving other characters unchanged; null or empty input is returned as is. A non-letter
     * keeps the pending capitalization, so "1abc def" becomes "1Abc Def".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                // Appends the uppercased letter and skips the plain append below, so the character
                // is not added twice.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Builds the key for the best Shulte result under the current combination of color flag, mode
     * and size, all read from preferences at call time. Colors off, mode 0 and size 5 give
     * "shulte_result_no_colors_5"; colors on, mode 2 and size 4 give
     * "shulte_result_colors_mode2_4".
     */
    private static String getShulteKey(Context context) {
        String key;
        if (Settings.getShulteUseColors(context)) {
            key = "shulte_result" + "_colors";
        } else {
            key = "shulte_result" + "_no_colors";
        }
        int mode = Settings.getShulteMode(context);
        // Mode 0 adds no segment, so its keys keep the shorter form without "_mode".
        if (mode != 0) {
            key += "_mode" + mode;
        }
        key += "_" + Settings.getShulteSize(context);
        return key;
    }

    /**
     * Returns the stored result for the current option combination, or -1 when none has been saved
     * for it.
     */
    public static long getShulteResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(getShulteKey(context), -1L);
    }

    /**
     * Writes under the key of the options stored at this moment, so mode, colors and size must be
     * saved before the result.
     */
    public static void setShulteResult(Context context, long result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(getShulteKey(context), result);
        editor.commit();
    }

    public static int getShulteMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("shulte_mode", 0);
        return result;
    }

    public static void setShulteMode(Context context, int mode) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("shulte_mode", mode);
        editor.commit();
    }

    public static boolean getShulteUseColors(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("shulte_use_colors", false);
        return result;
    }

    public static void setShulteUseColors(Context context, boolean use) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shulte_use_colors", use);
        editor.commit();
    }

    /**
     * Defaults to 5 when no size has been saved, which also sets the default key suffix in
     * getShulteKey.
     */
    public static int getShulteSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("shulte_size", 5);
        return result;
    }

    public static void setShulteSize(Context context, int size) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("shulte_size", size);
        editor.commit();
    }

    /**
     * Defaults to 2 when unset.
     */
    public static int getGreenPointTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("green_point_time", 2);
        return result;
    }

    public static void setGreenPointTime(Context context, int time) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("green_point_time", time);
        editor.commit();
    }

    /**
     * Defaults to 4. The value also selects the key the remember-number result is read from and
     * written to.
     */
    public static int getRememberNumberDigits(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("remember_number_digits", 4);
        return result;
    }

    public static void setRememberNumberDigits(Context context, int digits) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("remember_number_digits", digits);
        editor.commit();
    }

    public static int getRememberNumberResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The result is kept per digit count, e.g. "remember_number_result_4"; Integer.MAX_VALUE
        // marks a digit count with no result yet.
        int result = prefs.getInt("remember_number_result_" + getRememberNumberDigits(context), Integer.MAX_VALUE);
        return result;
    }

    public static void setRememberNumberResult(Context context, int result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under the digit count saved at call time, so changing the digits first redirects
        // the write to another key.
        editor.putInt("remember_number_result_" + getRememberNumberDigits(context), result);
        editor.commit();
    }

    public static int getRememberSerialNumberDigits(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("remember_serial_number_digits", 4);
        return result;
    }

    public static void setRememberSerialNumberDigits(Context context, int digits) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("remember_serial_number_digits", digits);
        editor.commit();
    }

    public static int getRememberSerialNumberResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Same per-digit-count scheme as the remember-number result, with Integer.MAX_VALUE as the
        // marker for no result.
        int result = prefs.getInt("remember_serial_number_result_" + getRememberSerialNumberDigits(context), Integer.MAX_VALUE);
        return result;
    }

    public static void setRememberSerialNumberResult(Context context, int result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("remember_serial_number_result_" + getRememberSerialNumberDigits(context), result);
        editor.commit();
    }

    /**
     * Returns -1 when no result has been saved; the other search results below use the same
     * default.
     */
    public static long getSearchPairsResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long result = prefs.getLong("search_pairs_result", -1L);
        return result;
    }

    public static void setSearchPairsResult(Context context, long result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("search_pairs_result", result);
        editor.commit();
    }

    public static long getSearchOddNumberResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long result = prefs.getLong("search_odd_number_result", -1L);
        return result;
    }

    public static void setSearchOddNumberResult(Context context, long result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("search_odd_number_result", result);
        editor.commit();
    }

    public static long getSearchTextResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long result = prefs.getLong("search_text_result", -1L);
        return result;
    }

    public static void setSearchTextResult(Context context, long result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("search_text_result", result);
        editor.commit();
    }

    public static long getSearchWordResult(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long result = prefs.getLong("search_word_result", -1L);
        return result;
    }

    public static void setSearchWordResult(Context context, long result) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("search_word_result", result);
        editor.commit();
    }

    /**
     * Defaults to false until setKeepScreen stores a value.
     */
    public boolean isKeepScreenOn() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("keep_screen_on", false);
        return result;
    }

    public void setKeepScreen(boolean keep) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("keep_screen_on", keep);
        editor.commit();
    }

    public int getOrientation() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int result = prefs.getInt("orientation", ORIENTATION_AUTO);
        return result;
    }

    public void setOrientation(int orientation) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("orientation", orientation);
        editor.commit();
    }

    /**
     * Records the install date and the app version the first time each is missing, then logs
     * install events. On a first run both are empty: the date is stored as "dd.MM.yyyy.HH:mm" text
     * plus epoch milliseconds, the version name is stored and logged, and the install, hour and
     * locale events follow. If only the version is missing, the date and hour sent in those events
     * are empty strings. When the package lookup throws, nothing is stored for the version, so the
     * next call repeats the version step and the install events.
     */
    public void setInstallDateAndVersion() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String install_date = prefs.getString("install_date", "");
        String install_version = prefs.getString("install_version", "");
        boolean needLogInstall = false;
        String installDateString = "";
        String installHour = "";
        String installVersion = "";
        if (install_date.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            Date date = new Date();
            // SimpleDateFormat without a Locale argument formats with the device's default locale.
            installDateString = new SimpleDateFormat("dd.MM.yyyy.HH:mm").format(date);
            editor.putString("install_date", installDateString);
            editor.putLong("install_date_millis", date.getTime());
            editor.commit();
            // Hour of installation in 24-hour form, e.g. "09", logged separately from the full
            // date.
            installHour = new SimpleDateFormat("HH").format(date);
            needLogInstall = true;
        }

        if (install_version.equals("")) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                installVersion = pInfo.versionName;
                editor.putString("install_version", installVersion);
                editor.commit();
                FlurryUtils.logEvent("installVersion", installVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Set even when the version lookup failed, so the install events are still logged in
            // that case.
            needLogInstall = true;
        }

        if (needLogInstall) {
            // The text joins the date and version with a space; either part is empty when its
            // value was already stored by an earlier call.
            FlurryUtils.logEvent("install", installDateString + " " + installVersion);
            FlurryUtils.logEvent("installHour", installHour);
            Locale locale = context.getResources().getConfiguration().locale;
            FlurryUtils.logEvent("installLocale", locale.toString());

            // The MixPanel country post is skipped on devices for which FlurryUtils.isTestDevice
            // returns true; the FlurryUtils events above are sent either way.
            if(!FlurryUtils.isTestDevice(context))
                new MixPanel(context).postValue("Country", "code_lang", locale.toString());
        }
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public static int getCardAnsweredCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("card_answered_count", 0);
    }

    /**
     * Increments the stored card count, reports it, and returns the new value. The read and the
     * write are separate steps, so two concurrent callers can both store the same count.
     */
    public static int addCardAnsweredCount(Context context) {
        int count = getCardAnsweredCount(context);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("card_answered_count", ++count);

        //Отправляем на Mixpanel
        int[] cardsCountForEvent = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 120};
        // MixPanel receives the count only when it equals one of the milestones listed above: 1
        // through 10, then every 5 up to 60, then 120. A new count of 15 posts "15"; 16 posts
        // nothing. The loop stops at the first match.
        if(!FlurryUtils.isTestDevice(context)) {
            for (int i = 0; i < cardsCountForEvent.length; i++) {
                if (count == cardsCountForEvent[i]) {
                    new MixPanel(context).postValue("CardAnsweredCount", "count", cardsCountForEvent[i] + "" );
                    break;
                }
            }
        }

        //Отправляем на Flurry
        FlurryUtils.logEvent("CardAnsweredCount", "" + count);
        // The incremented count is committed only after the reporting calls return.
        editor.commit();
        return count;
    }

    public static int getQuestionAnsweredCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("question_answered_count", 0);
    }

    /**
     * Read-increment-write without locking; returns the incremented value, which is 1 on the first
     * call.
     */
    public static int addQuestionAnsweredCount(Context context) {
        int count = getQuestionAnsweredCount(context);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("question_answered_count", ++count);
        editor.commit();
        return count;
    }

    public static int getQuestionAnsweredRight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("question_answered_right", 0);
    }

    /**
     * Same increment pattern as addQuestionAnsweredCount, but returns nothing.
     */
    public static void addQuestionAnsweredRight(Context context) {
        int count = getQuestionAnsweredRight(context);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("question_answered_right", ++count);
        editor.commit();
    }

    /**
     * Each question has its own key, "question_status" followed by its number with no separator,
     * so question 1 uses "question_status1"; a number never set yields
     * QUESTION_STATUS_NOT_ANSWERED.
     */
    public static int getQuestionStatus(Context context, int numberQuestion) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("question_status" + numberQuestion, QUESTION_STATUS_NOT_ANSWERED);
    }

    public static void setQuestionStatus(Context context, int numberQuestion, int status) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("question_status" + numberQuestion, status);
        editor.commit();
    }

    /**
     * Returns -1 when no answer has been stored for that question number.
     */
    public static int getUserAnswer(Context context, int numberQuestion) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("user_answer" + numberQuestion, -1);
    }

    public static void setUserAnswer(Context context, int numberQuestion, int answer) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("user_answer" + numberQuestion, answer);
        editor.commit();

    }

    /**
     * Returns null when no theme path has been stored.
     */
    public static String getCurrentThemePath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString("current_theme_path", null);
    }

    public static void setCurrentThemePath(Context context, String path) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("current_theme_path", path);
        editor.commit();
    }

    /**
     * Defaults to true, so callers see a pending clear until setNeedClearQuestionData(context,
     * false) has been stored.
     */
    public static boolean isNeedClearQuestionData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("need_clear_data", true);
    }

    public static void setNeedClearQuestionData(Context context, boolean need) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("need_clear_data", need);
        editor.commit();
    }


    public static int getErrorCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("error_count", 0);
    }

    public static void setErrorCount(Context context, int errorCount) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("error_count", errorCount);
        editor.commit();
    }


    /**
     * Delegates to setErrorCount with the incremented value, so the stored count grows by one per
     * call.
     */
    public static void addErrorCount(Context context) {
        int currentCount = getErrorCount(context);
        setErrorCount(context, ++currentCount);
    }

    /**
     * One flag per count value, stored under "apprater_count_rated" plus the count; false until
     * set.
     */
    public static boolean isAppRaterCountRated(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("apprater_count_rated" + count, false);
    }

    public static void setAppRaterCountRated(Context context, int count, boolean rated) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("apprater_count_rated" + count, rated);
        editor.commit();
    }


    /**
     * Advances a stored counter on every call and returns true when the new value is a multiple of
     * 3. The counter starts at -1, so the first call stores 0 and returns true, the next two
     * return false, and the fourth returns true again.
     */
    public static boolean isNeedShowBanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long currentValue = prefs.getLong("need_show_banner", -1);
        long newValue = ++currentValue;
        boolean need = newValue % 3 == 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("need_show_banner", newValue);
        editor.commit();
        return need;
    }

    /**
     * Formats a number of seconds as "MM:SS": 5 gives "00:05", 42 gives "00:42", and 125 gives 2
     * minutes and 5 seconds, "02:05". Minutes do not roll over into hours, so 3725 gives "62:05".
     */
    public static String getFormattedTime(long seconds){
        String result;
        if(seconds < 10){
            result = "00:0" + seconds;
        }else if(seconds < 60) {
            result = "00:" + seconds;
        }else{
            String minResult;
            String secResult;
            long min = seconds / 60;
            long sec = seconds % 60;
            if(min < 10){
                minResult = "0" + min;
            }else{
                minResult = "" + min;
            }

            if(sec < 10){
                secResult = "0" + sec;
                result = minResult + ":" + secResult;
            }else if(sec < 60){
                result = minResult + ":" + sec;
            }else{
                result = minResult;
            }
        }
        return result;
    }

    /**
     * True when the configured locale's language code is "ru" or "uk".
     */
    public static boolean isRusLang(Context context){
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        return  lang.equals("ru") || lang.equals("uk");
    }
}
