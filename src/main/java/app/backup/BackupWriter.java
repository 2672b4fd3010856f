/*
 * Dumps the app's databases and default preferences into a line-based text backup: a title line, a
 * version line, then sections that each open with a blank line, a "###" line and a section id.
 * Each table section writes one row per line, with escaped fields in the order of its column
 * array, and ends with a "###" line. Each database section has its own try block, so a section
 * that fails is logged and the later ones are still written before the writer is closed.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedWriter;
import java.util.Map;

import database.AlarmDatabase;
import database.CodeDatabase;
import database.ListDatabase;

import app.logging.core.LoggerHolder;

public final class BackupWriter {
    public static final String backupTitle = "###I Can't Wake Up! - backup file";
    public static final String versionPrefix = "###Version ";

    /**
     * Each column array sets both which columns are queried and the field order in every written
     * row, so reordering one changes the file layout.
     */
    public static String[] barcodeColumns = {
            "code", "desc", "_id"
    };

    public static String[] alarmColumns = {
            "_id", "time", "desc", "motiv", "enabled",
            "days", "sound", "methods", "methDiff", "taskOrder",

            "r_wums", "r_lock",

            "vibrate", "dim", "awake", "awDelay", "awLeng",
            "app", "snoozeEnabled", "snooze",

            "sleeper", "sleeper2", "sleepertime", "fsnooze_s",
            "skips", "volume"
    };

    public static String[] linkColumns = {
            "alarmId", "codes", "lock", "random"
    };

    public static String[] playlistColumns = {
            "_id", "name"
    };

    public static String[] fileColumns = {
            "listId", "name", "path", "ord"
    };


    /**
     * Throws nothing: a failing section is logged and skipped, while a failure writing the title,
     * the version or the close ends at the outer catch.
     */
    public static void writeBackup(Context c, BufferedWriter w) {
        AlarmDatabase alarmSrc;
        CodeDatabase codeSrc;
        ListDatabase listSrc;
        Cursor cu;

        try {
            w.append(backupTitle + BackupFormat.rowSeparator);

            // Write version
            w.append(versionPrefix + "3" + BackupFormat.rowSeparator);

            // Write alarms
            try {
                alarmSrc = AlarmDatabase.getInstance(c);
                // Null selection, grouping and ordering arguments return every row of the table,
                // in whatever order the database yields.
                cu = alarmSrc.db.query("alarms", alarmColumns, null, null, null, null, null);
                writeTableAndClose("alarms", cu, w, alarmColumns);
            } catch (Exception e) {
                LoggerHolder.logger.error("app.BackupWriter", "Could not write backup section", e);
            }

            // Write barcodes and links
            try {
                codeSrc = CodeDatabase.getInstance(c);

                // Barcodes and links share one try block, so if the codes query or its write
                // fails, the links section is skipped too.
                cu = codeSrc.db.query("codes", barcodeColumns, null, null, null, null, null);
                writeTableAndClose("barcodes", cu, w, barcodeColumns);

                cu = codeSrc.db.query("links", linkColumns, null, null, null, null, null);
                writeTableAndClose("links", cu, w, linkColumns);
            } catch (Exception e) {
                LoggerHolder.logger.error("app.BackupWriter", "Could not write backup section", e);
            }

            // Write playlists and files
            try {
                listSrc = ListDatabase.getInstance(c);

                cu = listSrc.db.query("lists", playlistColumns, null, null, null, null, null);
                writeTableAndClose("playlists", cu, w, playlistColumns);

                cu = listSrc.db.query("files", fileColumns, null, null, null, null, null);
                writeTableAndClose("files", cu, w, fileColumns);
            } catch (Exception e) {
                LoggerHolder.logger.error("app.BackupWriter", "Could not write backup section", e);
            }

            // Write preferences
            try {
                writePreferences(c, w);
            } catch (Exception e) {
                LoggerHolder.logger.error("app.BackupWriter", "Could not write backup section", e);
            }

            // Closing flushes the buffered text, and it is reached even when sections failed,
            // since their exceptions were caught above.
            w.close();
        } catch (Exception e) {
            LoggerHolder.logger.error("app.BackupWriter", "Could not write backup", e);
        }
    }


    /**
     * Writes the table and closes its cursor, also when writing fails.
     */
    private static void writeTableAndClose(String tableId, Cursor cu, BufferedWriter w, String[] columns) throws Exception {
        // The finally block closes the cursor whether or not writing throws; the exception then
        // goes on to the section's catch in writeBackup.
        try {
            writeTable(tableId, cu, w, columns);
        } finally {
            cu.close();
        }
    }

    public static void writeTable(String tableId, Cursor cu, BufferedWriter w, String[] columns) throws Exception {
        // Returning before the header means an empty table leaves no section at all in the file.
        if (cu.getCount() == 0) {
            return;
        }

        // Header
        w.append(BackupFormat.rowSeparator + "###" + BackupFormat.rowSeparator + tableId + BackupFormat.rowSeparator);

        // Records (rows)
        cu.moveToFirst();
        while (!cu.isAfterLast()) {
            // Fields (cols)
            for (String colName: columns) {
                // Fields are read by column name, so their order follows the columns array rather
                // than the cursor's own column order.
                String cur = cu.getString(cu.getColumnIndex(colName));
                // For example "a;b+c" becomes "a;b+Sc" after the first pass and "a+Pb+Sc" after
                // the second.
                for (int i = 0; i < BackupFormat.escapedChars.length; i++) {
                    cur = cur.replace(BackupFormat.escapedChars[i], BackupFormat.escapeCodes[i]);
                }

                // Every field, the last one included, is followed by the separator, so three
                // columns x, y and z give the row "x;y;z;".
                w.append(cur + BackupFormat.fieldSeparator);
            }

            w.append(BackupFormat.rowSeparator);
            cu.moveToNext();
        }

        // Footer
        w.append("###" + BackupFormat.rowSeparator);
    }


    /**
     * Always writes the preferences header, even when there are no preferences, and then one
     * Base64 line per entry whose decoded text is the type, key and value joined by the field
     * separator.
     */
    public static void writePreferences(Context c, BufferedWriter w) throws Exception {
        // Header
        w.append(BackupFormat.rowSeparator + "###" + BackupFormat.rowSeparator + "preferences" + BackupFormat.rowSeparator);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Map<String, ?> allPrefs = prefs.getAll();

        for (Map.Entry<String, ?> pref: allPrefs.entrySet()) {
            String key = pref.getKey();
            Object value = pref.getValue();
            int type;

            // Type codes 1 to 5 mark boolean, float, int, long and string values; any other value,
            // such as a string set, gets 0 and is written through its toString.
            if      (value instanceof Boolean) type = 1;
            else if (value instanceof Float)   type = 2;
            else if (value instanceof Integer) type = 3;
            else if (value instanceof Long)    type = 4;
            else if (value instanceof String)  type = 5;
            else                               type = 0;

            // Only string values are escaped; the key and non-string values are written as they
            // are.
            if (type == 5) {
                String cur = (String)value;
                for (int i = 0; i < BackupFormat.escapedChars.length; i++) {
                    cur = cur.replace(BackupFormat.escapedChars[i], BackupFormat.escapeCodes[i]);
                }
                value = cur;
            }

            // For example a boolean preference sound set to true becomes the text "1;sound;true"
            // before encoding; getBytes uses the platform default charset.
            byte[] data = (type + BackupFormat.fieldSeparator + key + BackupFormat.fieldSeparator + value).getBytes();
            // With DEFAULT flags the encoded text already ends in a newline, so adding the row
            // separator leaves a blank line after each entry.
            w.append(Base64.encodeToString(data, Base64.DEFAULT) + BackupFormat.rowSeparator);
        }
    }
}
