/*
 * Saves the user's ad-consent choice in shared preferences and shows the dialogs that set or
 * withdraw it. getConsentType is what ad requests read. showConsentDialog runs its callback at
 * once if either accepted value is stored. Otherwise it shows a dialog whose two buttons save a
 * choice and then run the callback, while cancelling it clears consent and finishes the activity.
 * showWithdrawConsentDialog resets consent and restarts the main activity. A separate preference
 * file holds an EEA flag.
 */
package world.easysolution.speedreading.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import world.easysolution.speedreading.ActivityMain;
import world.easysolution.speedreading.R;

public class Consent {
    /**
     * Values stored under consent_type; 0 is also what getConsentType returns before anything has
     * been saved.
     */
    public static final int CONSENT_TYPE_ACCEPTED = 1;
    public static final int CONSENT_TYPE_ACCEPTED_ONLY_NPA = 2;
    public static final int CONSENT_TYPE_NOT_ACCEPTED = 0;

    /**
     * Reads true until setConsentEEA has stored false, because true is the default for a missing
     * key.
     */
    public static final boolean isConsentEEA(Context context) {
        return context.getSharedPreferences("consent_eea", 0).getBoolean("consent_eea", true);
    }

    public static final void setConsentEEA(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("consent_eea", 0).edit();

        editor.putBoolean("consent_eea", value);

        // commit writes to disk before returning, so the value survives even if the process ends
        // right after.
        editor.commit();


    }

    public static final int getConsentType(Context context) {
        return context.getSharedPreferences("consent", 0).getInt("consent_type", CONSENT_TYPE_NOT_ACCEPTED);
    }

    public static final void setConsentType(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("consent", 0).edit();

        editor.putInt("consent_type", value);

        editor.commit();


    }

    public static void showConsentDialog(Activity activity, final Runnable askPermissionRunnable) {
        final Activity pActivity = activity;
        // Either accepted value counts as a decision already made, so the dialog is skipped. Only
        // NOT_ACCEPTED, which includes a fresh install, shows it.
        if (getConsentType(activity) == CONSENT_TYPE_ACCEPTED || getConsentType(activity) == CONSENT_TYPE_ACCEPTED_ONLY_NPA) {
            if (askPermissionRunnable != null)
                askPermissionRunnable.run();

        }
        else {
            final Dialog dialog = new Dialog(activity);

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            // requestWindowFeature has to come before setContentView; the platform throws if a
            // feature is requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Outside touches are ignored, but the back key can still cancel, which reaches the
            // cancel listener further down.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.consent_dialog);

            // Yes stores full consent, so later ad requests stop adding the non-personalized flag
            // and this dialog is not shown again.
            dialog.findViewById(R.id.btnConsentYes)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //save into prefs
                            setConsentType(pActivity, CONSENT_TYPE_ACCEPTED);
                            if (askPermissionRunnable != null)
                                askPermissionRunnable.run();
                            dialog.dismiss();
                        }
                    });
            // No still lets the app go on, but it stores the non-personalized choice. That also
            // counts as decided, so the dialog is skipped next time.
            dialog.findViewById(R.id.tvConsentNo)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //save into prefs
                            setConsentType(pActivity, CONSENT_TYPE_ACCEPTED_ONLY_NPA);
                            if (askPermissionRunnable != null)
                                askPermissionRunnable.run();
                            dialog.dismiss();
                        }
                    });
            dialog.findViewById(R.id.tvPrivacyPolicy)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the policy URL from string resources in whatever app handles
                            // ACTION_VIEW; the dialog stays open behind it.
                            Intent target = new Intent(Intent.ACTION_VIEW);
                            target.setData(Uri.parse(pActivity.getString(R.string.privacy_policy_url)));
                            pActivity.startActivity(target);
                        }
                    });
            // Cancelling stores NOT_ACCEPTED and closes the activity, so the callback never runs
            // and the dialog appears again on the next call.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setConsentType(pActivity, CONSENT_TYPE_NOT_ACCEPTED);
                    pActivity.finish();
                }
            });
            dialog.show();

        }
    }



    /**
     * No cancel listener is set here, so closing this dialog without pressing Yes leaves the
     * stored consent unchanged.
     */
    public static void showWithdrawConsentDialog(final Activity pActivity){
        final Dialog dialog = new Dialog(pActivity);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.consent_dialog2);

        dialog.findViewById(R.id.buttonYes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the reset, the next showConsentDialog call asks again. CLEAR_TOP
                        // drops any activities above an existing ActivityMain, and finish closes
                        // the current one.
                        setConsentType(pActivity, CONSENT_TYPE_NOT_ACCEPTED);
                        Intent intent = new Intent(pActivity, ActivityMain.class);
                        intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        pActivity.startActivity(intent);
                        pActivity.finish();

                    }
                });
        dialog.findViewById(R.id.buttonNo)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
