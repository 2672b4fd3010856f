package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old app's database with the tables codes and links, opened read-only for BackupWriter. Opening
 * throws when the old app left no such database; BackupWriter then skips its sections.
 */
public final class CodeDatabase {
    private static final String NAME = "code_database";

    private static CodeDatabase instance;

    public final SQLiteDatabase db;

    private CodeDatabase(Context context) {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public static synchronized CodeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CodeDatabase(context);
        }
        return instance;
    }
}
