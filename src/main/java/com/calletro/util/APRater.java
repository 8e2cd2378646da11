/*
 * Keeps a launch count and the time of the first counted launch in PreferenceUtil, and shows a
 * three-button rating dialog once both limits are reached. appLaunched is called on each launch
 * and is the only path into showRateDialog. The dialog's buttons write back to the same preference
 * keys, so the next appLaunched call sees either the done flag or a count and time that start
 * again.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to rate the app once it has been launched often enough over some days; "later"
 * starts the count again, "no" and "rate" end the asking.
 */
public class APRater {

    private static final String PREF_LAUNCHES = "apRater_launches";
    private static final String PREF_FIRST_LAUNCH = "apRater_first_launch";
    private static final String PREF_DONE = "apRater_done";
    static final int LAUNCHES_UNTIL_PROMPT = 10;
    static final long DAYS_UNTIL_PROMPT = 5;

    private final Activity activity;

    public APRater(Activity activity) {
        this.activity = activity;
    }

    /**
     * Counts this launch; with showIfDue, shows the prompt when it is due.
     */
    public void appLaunched(boolean showIfDue) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // Once rate or no has set the done flag, launches are no longer counted at all.
        if (prefs.getBooleanPref(PREF_DONE, false)) {
            return;
        }
        int launches = prefs.getIntPref(PREF_LAUNCHES, 0) + 1;
        prefs.setIntPref(PREF_LAUNCHES, launches);
        // The first-launch time is stored as a string; the default "0" means not yet recorded, so
        // the first counted launch stamps the current time.
        long firstLaunch = Long.parseLong(prefs.getStringPref(PREF_FIRST_LAUNCH, "0"));
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            prefs.setStringPref(PREF_FIRST_LAUNCH, String.valueOf(firstLaunch));
        }
        // Both limits must hold: e.g. the tenth launch on day three waits, while the eleventh on
        // day five shows the dialog; 5 days is 432,000,000 ms. With showIfDue false the launch is
        // still counted.
        if (showIfDue && launches >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            showRateDialog();
        }
    }

    private void showRateDialog() {
        final PreferenceUtil prefs = PreferenceUtil.getInstance();
        new AlertDialog.Builder(activity)
                .setTitle(StringUtil.getTextFromKey("rate_app_title"))
                .setMessage(StringUtil.getTextFromKey("rate_app_message"))
                .setPositiveButton(StringUtil.getTextFromKey("rate_app_rate"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.setBooleanPref(PREF_DONE, true);
                        OSUtil.launchBrowser(activity, "market://details?id=" + activity.getPackageName());
                    }
                })
                .setNeutralButton(StringUtil.getTextFromKey("rate_app_later"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later restarts both limits: the count from zero and the five-day window
                        // from now.
                        prefs.setIntPref(PREF_LAUNCHES, 0);
                        prefs.setStringPref(PREF_FIRST_LAUNCH, String.valueOf(System.currentTimeMillis()));
                    }
                })
                .setNegativeButton(StringUtil.getTextFromKey("rate_app_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.setBooleanPref(PREF_DONE, true);
                    }
                })
                .show();
    }
}
