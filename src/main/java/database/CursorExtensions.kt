package database

import android.database.Cursor

/**
 * Rows of the cursor from the first to the last; each element is the cursor itself, moved to that
 * row, so read it before taking the next one.
 */
fun Cursor.asSequence(): Sequence<Cursor> = sequence {
    moveToPosition(-1)
    while (moveToNext()) {
        yield(this@asSequence)
    }
}
