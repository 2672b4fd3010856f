/*
 * Decides on each app start which one-time dialogs to show, records in shared preferences that
 * each was chosen, and later displays them. onAppStart runs its checks in a fixed order:
 * changelog, version update steps, storing the current version, first-run info, SD-card install
 * notice, external storage files, then usage-time prompts. Each dialog it picks adds one bit to an
 * int mask. The caller passes that mask to showDialogs, which opens each flagged dialog. Shared
 * preferences are the common state: each check writes its flag as soon as it decides, so the
 * first-run, SD-card, vote and plugins bits are raised once even if showDialogs is never called.
 */
package com.velvatro.alarmclock.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.dialogs.DialogBuilder;
import com.velvatro.dialogs.ICWUDialogBuilder;
import com.velvatro.logger.Logger;
import com.velvatro.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Class that handles smart application view and versions update (showing korrekt tips, detecting when user is using app long time, detecting update).
 */
public class VersionsManager {

    /**
     * Preference keys for the shown flags and the long-time-user flag; nothing in this class sets
     * them back to false.
     */
    public static final String PREF_VOTING_SHOWN = "voteShown", PREF_WISHLIST_SHOWN = "wishlistShown", PREF_PLUGINS_SHOWN = "plugins", PREF_IS_LONGTIME_USER = "longuser";
    /**
     * Millisecond timestamps that getUsingTime uses to measure one unbroken stretch of visits.
     */
    public static final String PREF_FIRST_COUNTED_VISIT = "fCountedVisit", PREF_LAST_COUNTED_VISIT = "lCountedVisit";
    public static final String PREF_SDCARDINFO_SHOWN = "sdcardshown";
    public static final String PREF_FIRST_RUN_INFO_SHOWN = "instrShown";
    /**
     * Version code from the last start; when absent it reads as 0, which is older than every
     * version.
     */
    public static final String PREF_VERSION = "version";

    /**
     * Durations in milliseconds; DAY is 86,400,000.
     */
    private static final long MINUTE = 1000 * 60;
    private static final long HOUR = MINUTE * 60;
    private static final long DAY = HOUR * 24;
    /**
     * Thresholds compared against getUsingTime; for example, the vote prompt needs more than
     * 432,000,000 ms (5 days) of continuous use.
     */
    private static final long MIN_TIME_TO_VOTE = DAY * 5;
    private static final long MIN_TIME_TO_LONGTIME_USER = DAY * 10;
    private static final long MIN_TIME_TO_PLUGINS = DAY * 10;
    /**
     * A gap longer than this between two counted visits restarts the usage count from zero.
     */
    private static final long MAX_DIFF_VISITS = DAY * 3;


    // DIALOGS MASK CONSTANTS
    public static final int MASK_SHOW_FIRST_RUN_INFO = 1;
    /**
     * Each mask constant is a distinct power of two, so flags combine with | and are tested with
     * &; the declaration order does not follow the bit order.
     */
    public static final int MASK_SHOW_CHANGELOG = 2;
    public static final int MASK_SHOW_SDCARDLOG = 4;
    public static final int UNUSED_MASK_SHOW_NO_MUSIC_CHOSEN_DEF = 32;
    public static final int UNUSED_MASK_SHOW_NO_MUSIC_CHOSEN_NORM = 64;
    public static final int MASK_SHOW_VOTE = 16;
    public static final int MASK_SHOW_WISHLIST = 8;
    public static final int MASK_SHOW_MUSIC_HAS_BEEN_CHANGED = 256;
    public static final int MASK_SHOW_ERROR_UPDATING = 512;
    public static final int MASK_SHOW_PLUGINS = 1024;
    public static final int MASK_SHOW_SURVEY = 128;

    /**
     * Returns the mask of dialogs to show, and newUserFirstRun skips the changelog check. Flags
     * are written as each check decides, so a repeated call does not raise the same changelog,
     * first-run, SD-card or vote bit again.
     */
    public static int onAppStart(final Context context, boolean newUserFirstRun, final SharedPreferences preferences, AlarmsDbAdapter alarmsDbHelper) {
        int shownDialogsMask = 0;
        try {
            // Read once, so every check below compares against the version left by the previous
            // start.
            int sharedPrefVersion = preferences.getInt(PREF_VERSION, 0);


            if (!newUserFirstRun) { // if not new user and update
                if (checkChangelog(context, preferences, sharedPrefVersion)) {
                    shownDialogsMask |= MASK_SHOW_CHANGELOG;
                }
            }//if not new User

            /** ==== UPDATES and TIPS  ==== */
            shownDialogsMask |= VersionsManagerUpdatesPre200.checkVersionChanges(context, preferences, alarmsDbHelper, newUserFirstRun, sharedPrefVersion);

            // From here on the stored version equals VER_CURRENT, so the next start no longer
            // passes checkChangelog's version test.
            setVersionToCurrent(preferences, sharedPrefVersion);


            //show first run info
            if (checkFirstRunInfo(context, preferences)) {
                shownDialogsMask |= MASK_SHOW_FIRST_RUN_INFO;
            }

            //show applicationMovedToSDCard Info
            if (checkSDCard(context, preferences)) {
                shownDialogsMask |= MASK_SHOW_SDCARDLOG;
            }

            // Creates the app folder and its default files when they are missing; adds no mask
            // bit.
            checkOnSDCardContent(context, preferences);


            //Checking long time user
            boolean already_voted = preferences.getBoolean(PREF_VOTING_SHOWN, false);
            boolean askedForWish = preferences.getBoolean(PREF_WISHLIST_SHOWN, false);
            boolean isShownPluginsInfo = preferences.getBoolean(PREF_PLUGINS_SHOWN, false);
            boolean isLongTimeUser = preferences.getBoolean(PREF_IS_LONGTIME_USER, false);

            // Skipped once all four flags are true, and from then on getUsingTime is no longer
            // called here and visit timestamps stop updating.
            if (!already_voted || !askedForWish || !isShownPluginsInfo || !isLongTimeUser) {// if not approved, not using long time
                long usingTime = getUsingTime(context, preferences);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                // isLongTimeUser keeps the value read above, so on this same start the plugins
                // test below relies on usingTime instead.
                if (!isLongTimeUser && usingTime > MIN_TIME_TO_LONGTIME_USER) {//if using time is greater than 10 days and not already long time user
                    prefsEditor.putBoolean(PREF_IS_LONGTIME_USER, true);
                }

                // At most one of vote and plugins per start, with vote first. Example: 6 days of
                // use with nothing shown raises only the vote bit; a later start at 11 days of
                // continuous use raises plugins.
                if (!already_voted && usingTime > MIN_TIME_TO_VOTE) {//dont show two dialogs, choose more important - voting
                    shownDialogsMask |= MASK_SHOW_VOTE;
                    prefsEditor.putBoolean(PREF_VOTING_SHOWN, true);
                } else if (!isShownPluginsInfo && (isLongTimeUser || usingTime > MIN_TIME_TO_PLUGINS)) {
	                shownDialogsMask |= MASK_SHOW_PLUGINS;
	                prefsEditor.putBoolean(PREF_PLUGINS_SHOWN, true);
                }
                // Commits even when nothing was put; getUsingTime has already committed its own
                // timestamps.
                prefsEditor.commit();
            }//if not approved

        } catch (Exception ex) {//we dont want exceptions here, but maybe something would occure
            // Any exception ends the remaining checks, but the bits collected so far are still
            // returned.
            Logger.logExceptionBugsense(ex, "Error while updating");
        }
        return shownDialogsMask;
    }


    /** Just sets that version code to app current.
     * @param preferences - shared prefs.
     * @param sharedPrefVersion - shared preference current version.
     */
    private static void setVersionToCurrent(SharedPreferences preferences, int sharedPrefVersion) {
        //if this is update, not new user
        if (sharedPrefVersion < VersionsManagerUpdatesPost200.VER_CURRENT) {
            Logger.log("=== APP UPDATED TO " + VersionsManagerUpdatesPost200.VER_CURRENT);
            preferences.edit().putInt(PREF_VERSION, VersionsManagerUpdatesPost200.VER_CURRENT).commit();
        }
    }



    /**
     * True only when the stored version is older than VER_CURRENT and the changelog preference
     * allows it.
     */
    private static boolean checkChangelog(final Context context, final SharedPreferences preferences, int sharedPrefVersion) {
        if (sharedPrefVersion < VersionsManagerUpdatesPost200.VER_CURRENT) {
            // The default comes from a string resource parsed as an integer, and any non-zero
            // value means show; a non-numeric resource makes Integer.valueOf throw, which
            // onAppStart catches.
            boolean show_changelog = preferences.getBoolean(context.getString(R.string.changelog_show_key),
                    Integer.valueOf(context.getString(R.string.changelog_show_def)) != 0);
            if (show_changelog) {    //show
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only while external storage is mounted; each file is created only when absent, so
     * existing content is not overwritten.
     */
    private static void checkOnSDCardContent(final Context context, final SharedPreferences preferences) {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File appFolder = new File(sdcard, context.getString(R.string.app_folder));
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            // An empty .nomedia file tells Android's media scanner not to index this folder.
            File nomediaFile = new File(appFolder, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (java.io.IOException e) {
                    Logger.logExceptionNoBugsense(e);
                }
            }


            //initial playlist
            File f = new File(appFolder, "playlist.m3u");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (java.io.IOException e) {
                    Logger.log("ERROR checkOnSDCardContent");
                    Logger.logExceptionBugsense(e);
                }
            }


            //capitals.csv
            File pairsFile = new File(appFolder, context.getString(R.string.pairsmethod_filepath_name));
            // Filled from the bundled raw resource; if the copy throws, the created file stays,
            // and later starts skip it because it exists.
            if (!pairsFile.exists()) {
                try {
                    pairsFile.createNewFile();
                    Utils.copyResourceToDisk(context.getResources(), R.raw.capitals, pairsFile);
                } catch (Exception ex) {
                    Logger.logExceptionBugsense(ex);
                }
            }

            //rewrite.txt
            try {
                // Gets the default text from resources; the finally block closes the writer even
                // when write throws.
                File rewriteFile = new File(appFolder, context.getString(R.string.rewritemethod_filepath_name));
                if (!rewriteFile.exists()) {
                    rewriteFile.createNewFile();
                    BufferedWriter writer = new BufferedWriter(new FileWriter(rewriteFile));
                    try {
                        String string = context.getString(R.string.rewritemethod_file_text_def);
                        writer.write(string);
                    } finally {
                        writer.close();
                    }
                }
            } catch (Exception ex) {
                Logger.logExceptionBugsense(ex);
            }
        }
    }


    /**
     * Marks the info as shown before it is displayed, so it returns true only on the first start
     * with this preference unset.
     */
    private static boolean checkFirstRunInfo(final Context context, final SharedPreferences preferences) {
        if (!preferences.getBoolean(PREF_FIRST_RUN_INFO_SHOWN, false)) {
            //show and set prefs to true
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(PREF_FIRST_RUN_INFO_SHOWN, true);
            edit.commit();
            return true;
        }
        return false;
    }


    @SuppressLint("InlinedApi")
    private static boolean checkSDCard(final Context context, final SharedPreferences preferences) {
        boolean show = false;
        // The SDK test limits this to API level 8 and up, where apps can be installed on external
        // storage. The flag is set only once the app is found there, so until then the check
        // repeats on every start.
        if (!preferences.getBoolean(PREF_SDCARDINFO_SHOWN, false) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {//if app is able to move on sd and didn't showed info
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try { // get application info
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo ai = pi.applicationInfo;

                // FLAG_EXTERNAL_STORAGE is set when the package is currently installed on external
                // storage.
                boolean installedOnSdCard = ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE);
                if (installedOnSdCard) {
                    show = true;
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean(PREF_SDCARDINFO_SHOWN, true);
                    edit.commit();
                }

            } catch (PackageManager.NameNotFoundException ex) {//own package, so this should not occure
            }
        }
        return show;
    }


    /**
     * Returns how long visits have continued without a gap over MAX_DIFF_VISITS, and records this
     * call as the latest visit. Example: the first call ever reads a last visit of 0, so the gap
     * exceeds 3 days, the start is set to now and 0 is returned; calls 2, 4 and 6 days later
     * return 2, 4 and 6 days, while a 4-day gap restarts the count at 0.
     */
    public static long getUsingTime(Context context, SharedPreferences preferences) {
        long lastCountedVisit = preferences.getLong(PREF_LAST_COUNTED_VISIT, 0);
        long now = System.currentTimeMillis();
        long usingTime;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(PREF_LAST_COUNTED_VISIT, now);
        // The start is reset in the same commit that stores now, so the next call measures from
        // this visit.
        if (now - lastCountedVisit > MAX_DIFF_VISITS) {//reset counting
            edit.putLong(PREF_FIRST_COUNTED_VISIT, now);
            usingTime = 0;
        } else {
            usingTime = now - preferences.getLong(PREF_FIRST_COUNTED_VISIT, 0);
        }
        edit.commit();
        return usingTime;
    }


    /**
     * Stores false under the given boolean key; for the changelog key this makes checkChangelog
     * return false on later updates.
     */
    private static void dontShowChanges(final SharedPreferences preferences, String preferenceKey) {
        boolean checkedValue = false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(preferenceKey, checkedValue);
        editor.commit();
    }


    /**
     * Rating prompt: a message above a five-star bar that only displays, both inside a ScrollView
     * passed as the dialog's custom view.
     */
    public static void showVoteDialog(final Context context) {

        ScrollView sw = new ScrollView(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        sw.addView(ll);

        TextView tv = new TextView(context);
        tv.setText(R.string.vote_dialog_text);
        ll.addView(tv);
        RatingBar rb = new RatingBar(context);
        rb.setRating(5);
        rb.setEnabled(false);// to be sure, not to overlap click listener
        ll.addView(rb);

        android.content.DialogInterface.OnClickListener onYesClick;
        onYesClick = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store listing through ACTION_VIEW; the No button is given a null
                // listener.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.velvatro.alarmclock"));
                context.startActivity(intent);
            }
        };

        android.content.DialogInterface.OnClickListener onNoClick;
        onNoClick = null;
        DialogBuilder.createTwoChoiceDialogWithView(context, R.string.vote_dialog_title, sw, R.string.vote_dialog_ok, onYesClick, R.string.vote_dialog_no, onNoClick).show();
    }

    /**
     * Same two-button pattern as the vote dialog but with no custom view; Yes opens the feedback
     * page through ACTION_VIEW.
     */
    public static void showWishlistDialog(final Context context) {
        android.content.DialogInterface.OnClickListener onYesClick;
        onYesClick = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://feedback.example/"));
                context.startActivity(intent);
            }
        };
        android.content.DialogInterface.OnClickListener onNoClick;
        onNoClick = null;
        DialogBuilder.createTwoChoiceDialog(context, R.string.wishlist_dialog_title, R.string.wishlist_dialog_text, R.string.wishlist_dialog_ok, onYesClick, R.string.wishlist_dialog_no, onNoClick).show();
    }

    /**
     * The listener writes false to the changelog key through dontShowChanges; which of the two
     * buttons calls it is decided inside ICWUDialogBuilder.
     */
    private static void showChangelogDialog(final Context context, final SharedPreferences preferences) {
        android.content.DialogInterface.OnClickListener onOkClick;
        onOkClick = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dontShowChanges(preferences, context.getString(R.string.changelog_show_key));
            }
        };

        ICWUDialogBuilder.createInfoDialog(context, R.string.changes_dialog_title, R.array.changes_titles,
                R.array.changes_texts, R.string.button_ok, R.string.button_dont_ever_show, onOkClick, Linkify.WEB_URLS, R.string.changelog_shortchangelog_info).show();
    }

    /**
     * Same info-dialog layout as the changelog, but with no listener, so none of its buttons
     * stores anything from here.
     */
    public static void showFirstRunInfoDialog(final Context context) {
        ICWUDialogBuilder.createInfoDialog(context, R.string.first_run_info_dialog_title, R.array.first_run_info_titles,
                R.array.first_run_info_texts, R.string.button_ok, R.string.button_dont_ever_show, null).show();
    }

    /**
     * Opens every dialog whose bit is set, in this fixed order, so several can appear on one
     * start; bits with no branch here are ignored.
     */
    public static void showDialogs(final Context context, final SharedPreferences preferences, int showDialogsFlagsMask) {
        if ((showDialogsFlagsMask & MASK_SHOW_CHANGELOG) == MASK_SHOW_CHANGELOG) {
            showChangelogDialog(context, preferences);
        }
        if ((showDialogsFlagsMask & MASK_SHOW_FIRST_RUN_INFO) == MASK_SHOW_FIRST_RUN_INFO) {
            showFirstRunInfoDialog(context);
        }
        if ((showDialogsFlagsMask & MASK_SHOW_SDCARDLOG) == MASK_SHOW_SDCARDLOG) {
            // The SD-card notice is a plain OK dialog built inline, with no helper method.
            DialogBuilder.createOkDialog(context, R.string.sdcard_dialog_title, R.string.sdcard_text).show();
        }

        if ((showDialogsFlagsMask & MASK_SHOW_VOTE) == MASK_SHOW_VOTE) {
            showVoteDialog(context);
        }
        if ((showDialogsFlagsMask & MASK_SHOW_WISHLIST) == MASK_SHOW_WISHLIST) {
            showWishlistDialog(context);
        }
        if ((showDialogsFlagsMask & MASK_SHOW_MUSIC_HAS_BEEN_CHANGED) == MASK_SHOW_MUSIC_HAS_BEEN_CHANGED) {
            DialogBuilder.createOkDialog(context, R.string.update_music_has_been_changed).show();
        }
        if ((showDialogsFlagsMask & MASK_SHOW_ERROR_UPDATING) == MASK_SHOW_ERROR_UPDATING) {
            DialogBuilder.createOkDialog(context, R.string.update_error).show();
        }
	    if ((showDialogsFlagsMask & MASK_SHOW_PLUGINS) == MASK_SHOW_PLUGINS) {
		    DialogBuilder.createOkDialog(context, R.string.plugins_info).show();
	    }
    }

}
