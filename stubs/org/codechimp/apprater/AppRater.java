// Stand-in for the AppRater library (not served by any registry here): opens the store page and
// asks for a rating; Rate and No thanks set "dontshowagain" in the "apprater" preferences.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks for a rating with a fixed English message and no title, while the library builds the
 * dialog's title and message from its own string resources, which include the app's name.
 */
public class AppRater {

    public static void rateNow(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(context);
                        rateNow(context);
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontShowAgain(context);
                    }
                })
                .show();
    }

    private static void dontShowAgain(Context context) {
        context.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).commit();
    }
}
