/*
 * Holds app version codes and applies a preference migration for stored versions below VER_200;
 * VersionsManager stores VER_CURRENT and compares against it.
 */
package com.velvatro.alarmclock.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;

public class VersionsManagerUpdatesPost200 {

    public static final int VER_200 = 47;
    public static final int VER_201 = 48;
    public static final int VER_202 = 49;
    public static final int VER_CURRENT = VER_202;

    /** Runs the update actions for the stored preferences version. */
    public static int checkVersionChanges(final Context context, final SharedPreferences preferences, AlarmsDbAdapter alarmsDbHelper, boolean newUserFirstRun, int sharedPrefVersion) {
        int shownDialogsMask = 0;
        //UPDATES
        if (sharedPrefVersion < VER_200) {
            // Converts the old boolean 24-hour option to an hour count: true becomes 24, false or
            // absent becomes 0.
            boolean displayAlarmIcon24h = preferences.getBoolean("display_alarmicon_24h_key", false);
            int timeForAlarm = displayAlarmIcon24h ? 24 : 0;
            preferences.edit().putInt(context.getString(R.string.display_alarmicon_time_key), timeForAlarm).commit();
        }
        // No dialog bit is ever set here, so the mask is always 0.
        return shownDialogsMask;
    }
}
