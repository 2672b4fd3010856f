package app.backup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteClosable;
import android.os.Build;

import database.AlarmDatabase;
import database.CodeDatabase;
import database.ListDatabase;

/** Moves the app's databases from credential protected storage
 *  to device protected storage and reopens them there. */
public final class StorageMigrator {
    public Context appContext;
    public Context activeContext;

    @TargetApi(Build.VERSION_CODES.N)
    public StorageMigrator(final Context app) {
        // Device protected storage exists from API 24 on. Below that, every other field stays null
        // and the migrate methods must not be called.
        deviceProtected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        if (!deviceProtected) { return; }

        appContext = app;
        activeContext = app.createDeviceProtectedStorageContext();
        // Kept in device protected storage so it can be read before the user unlocks the device.
        prefs = activeContext.getSharedPreferences("StorageMigratorPrefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences prefs;
    public boolean deviceProtected;

    /**
     * All three migrations run in the same order: close, clear the singleton, copy, reopen. The
     * copy starts only after the source is closed. The database is reopened whatever the copy
     * returns.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public final synchronized boolean migrateAlarms() {
        // Close the database opened from credential protected storage
        SQLiteClosable src = AlarmDatabase.getInstance(appContext).db;
        if (src != null) {
            src.close();
        }
        // Clearing the singleton makes the next getInstance build a new instance on activeContext
        // instead of returning the closed one.
        AlarmDatabase.instance = null;

        boolean result = activeContext.moveDatabaseFrom(appContext, AlarmDatabase.NAME);

        // Reopen it from device protected storage
        AlarmDatabase trg = AlarmDatabase.getInstance(activeContext);
        // A fresh instance may have no helper yet; it is built on the instance's own context.
        if (trg.helper == null) {
            trg.helper = new AlarmDatabase.Helper(trg.context);
        }
        trg.db = trg.helper.getWritableDatabase();

        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public final synchronized boolean migrateBarcodes() {
        // Close the database opened from credential protected storage
        SQLiteClosable src = CodeDatabase.getInstance(appContext).db;
        if (src != null) {
            src.close();
        }
        CodeDatabase.instance = null;

        boolean result = activeContext.moveDatabaseFrom(appContext, CodeDatabase.NAME);

        // Reopen it from device protected storage
        CodeDatabase trg = CodeDatabase.getInstance(activeContext);
        if (trg.helper == null) {
            trg.helper = new CodeDatabase.Helper(trg.context);
        }
        trg.db = trg.helper.getWritableDatabase();

        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public final synchronized boolean migratePlaylists() {
        // Close the database opened from credential protected storage
        SQLiteClosable src = ListDatabase.getInstance(appContext).db;
        if (src != null) {
            src.close();
        }
        ListDatabase.instance = null;

        boolean result = activeContext.moveDatabaseFrom(appContext, ListDatabase.NAME);

        // Reopen it from device protected storage
        ListDatabase trg = ListDatabase.getInstance(activeContext);
        if (trg.helper == null) {
            trg.helper = new ListDatabase.Helper(trg.context);
        }
        trg.db = trg.helper.getWritableDatabase();

        return result;
    }
}
