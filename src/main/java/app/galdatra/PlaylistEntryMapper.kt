/*
 * Adapts the PlaylistEntry cursor factory into a plain cursor-to-entry function usable with
 * sequence map.
 */
package app.galdatra

import android.database.Cursor
import app.galdatra.PlaylistImporter.PlaylistEntry

class PlaylistEntryMapper(private val receiver: PlaylistEntry.EntryCursorFactory) : (Cursor) -> PlaylistEntry {
  override fun invoke(cursor: Cursor): PlaylistEntry {
    return receiver.fromContentRow(cursor)
  }
}
