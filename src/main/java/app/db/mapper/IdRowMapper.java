/*
 * Pairs the first column of a cursor's first row with a row id fixed at construction.
 */
package app.db.mapper;

import android.database.Cursor;

import records.IdPair;

public final class IdRowMapper implements Database.ResultMapper {
    public final long rowId;

    @Override
    public final Object apply(Object obj) {
        long rowId = this.rowId;
        Cursor cursor = (Cursor) obj;
        // The moveToNext result is not checked, so the cursor must contain a row.
        cursor.moveToNext();
        return new IdPair(cursor.getLong(0), rowId);
    }

    public IdRowMapper(long rowId) {
        this.rowId = rowId;
    }
}
