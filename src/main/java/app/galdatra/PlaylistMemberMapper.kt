/*
 * Builds a PlaylistMemberEntry from one playlist-members row by looking up the _ID, DISPLAY_NAME
 * and DATA columns by name, so the cursor's projection must include all three, as the query in
 * findMatchingPlaylist does.
 */
package app.galdatra

import android.database.Cursor
import android.provider.MediaStore
import app.galdatra.PlaylistImporter.PlaylistMemberEntry

class PlaylistMemberMapper(private val receiver: PlaylistMemberEntry.MemberEntryCompanion) : (Cursor) -> PlaylistMemberEntry {
  override fun invoke(cursor: Cursor): PlaylistMemberEntry {
    return PlaylistMemberEntry(
      id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)),
      name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DISPLAY_NAME)),
      path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)),
    )
  }
}
