package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The old app's database with the tables lists and files, opened read-only for BackupWriter; db stays null
 * when the old app left no such database, and BackupWriter then skips its sections. StorageMigrator
 * moves it to device protected storage and reopens it there writable through a Helper.
 */
public final class ListDatabase {
    public static final String NAME = "list_database";

    public static ListDatabase instance;

    public final Context context;
    public Helper helper;
    public SQLiteDatabase db;

    private ListDatabase(Context context) {
        this.context = context;
        File path = context.getDatabasePath(NAME);
        db = path.exists() ? SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY) : null;
    }

    public static synchronized ListDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ListDatabase(context);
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
