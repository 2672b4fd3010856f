/*
 * Turns one MediaStore audio row into a (file path, media id) pair, which importPlaylist collects
 * into a path-to-id map.
 */
package app.galdatra

import android.database.Cursor
import android.provider.MediaStore

object PathIdMapper : (Cursor) -> Pair<String, Long> {
  override fun invoke(cursor: Cursor): Pair<String, Long> {
    return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)) to
        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
  }
}
