/*
 * Deletes events older than a cutoff time and returns the number of deleted rows. Before deleting,
 * it passes per-transport counts of those events to CountMapper.
 */
package app.db.mapper;

import android.database.sqlite.SQLiteDatabase;

import scheduling.CountMapper;

public final class EventCleanup implements Database.ResultMapper {
    public final long cutoffMs;
    public final Database store;

    @Override
    public final Object apply(Object obj) {
        Database database = this.store;
        long cutoffMs = this.cutoffMs;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        String[] selectionArgs = {String.valueOf(cutoffMs)};
        // The count query runs before the delete and uses the same cutoff argument, so the grouped
        // counts cover exactly the rows about to be removed.
        Database.mapCursor(db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs), new CountMapper(database, 2));
        return Integer.valueOf(db.delete("events", "timestamp_ms < ?", selectionArgs));
    }

    public EventCleanup(Database database, long cutoffMs) {
        this.store = database;
        this.cutoffMs = cutoffMs;
    }
}
