package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old app's database with the tables alarms, opened read-only for BackupWriter. Opening
 * throws when the old app left no such database; BackupWriter then skips its sections.
 */
public final class AlarmDatabase {
    private static final String NAME = "data";

    private static AlarmDatabase instance;

    public final SQLiteDatabase db;

    private AlarmDatabase(Context context) {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDatabase(context);
        }
        return instance;
    }
}
