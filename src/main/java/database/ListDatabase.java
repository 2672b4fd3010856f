package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old app's database with the tables lists and files, opened read-only for BackupWriter. Opening
 * throws when the old app left no such database; BackupWriter then skips its sections.
 */
public final class ListDatabase {
    private static final String NAME = "list_database";

    private static ListDatabase instance;

    public final SQLiteDatabase db;

    private ListDatabase(Context context) {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public static synchronized ListDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ListDatabase(context);
        }
        return instance;
    }
}
