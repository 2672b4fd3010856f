package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The old app's database with the tables alarms, opened read-only for BackupWriter; db stays null
 * when the old app left no such database, and BackupWriter then skips its sections. StorageMigrator
 * moves it to device protected storage and reopens it there writable through a Helper.
 */
public final class AlarmDatabase {
    public static final String NAME = "data";

    public static AlarmDatabase instance;

    public final Context context;
    public Helper helper;
    public SQLiteDatabase db;

    private AlarmDatabase(Context context) {
        this.context = context;
        File path = context.getDatabasePath(NAME);
        db = path.exists() ? SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY) : null;
    }

    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDatabase(context);
        }
        return instance;
    }

    /** Opens the database of its context for writing, creating the file when there is none. */
    public static final class Helper {
        private final Context context;

        public Helper(Context context) {
            this.context = context;
        }

        public SQLiteDatabase getWritableDatabase() {
            return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(NAME), null);
        }
    }
}
