/*
 * Reuses or creates MediaStore audio playlists for a parsed playlist. findMatchingPlaylist looks
 * at existing playlists with the same name and compares their member paths in order, caching each
 * candidate's member list on this instance. importPlaylist inserts a new playlist row, reads it
 * back for its id, resolves all track paths to media ids in one query, then bulk-inserts the
 * members with their play order. The nested row classes and the mapper objects turn cursor rows
 * into these entries.
 */
package app.galdatra

import alarm.parser.PlaylistParser.ParsedPlaylist
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import database.asSequence
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.App

class PlaylistImporter(
  context: App,
) {
  private val context: Context = context

  /**
   * Member lists keyed by playlist entry; entries are never removed, so a playlist is queried at
   * most once per instance and later changes to it are not seen.
   */
  private val playlistCache: MutableMap<PlaylistEntry, List<PlaylistMemberEntry>> = mutableMapOf()

  fun findMatchingPlaylist(
    contentResolver: ContentResolver,
    hotPlaylists: List<PlaylistEntry>,
    playlist: ParsedPlaylist
  ): PlaylistEntry? {
    val samePlaylistNames = hotPlaylists.filter { it.name == playlist.name }
    for (playlistEntry in samePlaylistNames) {
      // A null cursor stores an empty list, which is then cached like any other result.
      val playlistMembers = playlistCache.getOrPut(playlistEntry) {
        contentResolver.query(
          MediaStore.Audio.Playlists.Members.getContentUri("external", playlistEntry.id),
          arrayOf(
            MediaStore.Audio.Playlists.Members._ID,
            MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
            MediaStore.Audio.Playlists.Members.DATA,
          ),
          null,
          null,
          null
        )?.use { it.asSequence().map(PlaylistMemberMapper(PlaylistMemberEntry.MemberEntryCompanion)).toList() } ?: emptyList()
      }

      // Matches when each stored member's path equals the parsed file path at the same index;
      // parsed files beyond the member count are not compared, and an empty member list yields
      // true.
      val isSame = playlistMembers
        .mapIndexed { index, it -> it.path == playlist.files.getOrNull(index)?.path?.toString() }
        .all { it }
      if (isSame) {
        LoggerHolder.logger.debug(TAG, "Found matching playlist: $playlistEntry\n for $playlist", null)
        return playlistEntry
      }
    }

    return null
  }

  data class PlaylistEntry(
    val id: Long,
    val name: String,
  ) {
    /**
     * Reads _ID and NAME by column name, so the cursor's projection must include both.
     */
    companion object EntryCursorFactory {
      fun fromContentRow(cursor: Cursor): PlaylistEntry {
        return PlaylistEntry(
          id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)),
          name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)),
        )
      }
    }
  }

  data class PlaylistMemberEntry(
    val id: Long,
    val name: String,
    val path: String,
  ) {
    /**
     * Has no members; its only use is as the argument PlaylistMemberMapper takes.
     */
    companion object MemberEntryCompanion
  }

  companion object {
    private const val TAG = "exampleco.PlaylistImporter"

    val playlistsContentUri: Uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI

    fun importPlaylist(contentResolver: ContentResolver, playlist: ParsedPlaylist): PlaylistEntry {
      val values = ContentValues().apply {
        put(MediaStore.Audio.Playlists.NAME, playlist.name)
      }

      // A null insert result means the provider created no row, so the import stops here.
      val playlistUri = contentResolver.insert(playlistsContentUri, values) ?: throw IllegalStateException("Could not insert playlist")
      val playlistRow = contentResolver.query(
        playlistUri,
        arrayOf(
          MediaStore.Audio.Playlists._ID,
          MediaStore.Audio.Playlists.NAME
        ),
        null,
        null,
        null
      )?.use {
        // Reads the new row back to get its generated id; an empty or null cursor leads to the
        // exception below.
        it.asSequence().map(PlaylistEntryMapper(PlaylistEntry.EntryCursorFactory)).toList().firstOrNull()
      } ?: throw IllegalStateException("Not found recently inserted playlist of uri: $playlistUri")

      val playlistAudiosUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistRow.id)

      val tracks = playlist.files
      val trackPaths = tracks.map { it.path.toString() }.toTypedArray()
      // One query for all tracks: with three tracks the selection is "_data in (?,?,?)" bound to
      // the three path strings, and the rows become a path-to-id map.
      val trackIds = contentResolver.query(
        MediaStore.Audio.Media.getContentUri("external"),
        arrayOf(
          MediaStore.Audio.Media.DATA,
          MediaStore.Audio.Media._ID,
        ),
        "${MediaStore.Audio.Media.DATA} in ${calculateStringsPlaceholders(length = tracks.size)}",
        trackPaths,
        null,
        null
      )
        ?.use { it.asSequence().map(PathIdMapper).toMap() } ?: emptyMap()

      val dataToInsert = tracks.mapIndexed { index, file ->
        ContentValues().apply {
          // A path with no matching media row is absent from the map, so a null audio id is put
          // for it.
          put(MediaStore.Audio.Playlists.Members.AUDIO_ID, trackIds[file.path.toString()])
          // Play order is one-based: the first track gets 1, the second 2.
          put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, index + 1)
        }
      }

      contentResolver.bulkInsert(playlistAudiosUri, dataToInsert.toTypedArray())

      LoggerHolder.logger.info(TAG, "Created new playlist: $playlistRow\n for $playlist", null)

      return playlistRow
    }

    /** Builds a SQL placeholder list like "(?,?,?)" for [length] arguments, or "" when there are none. */
    private fun calculateStringsPlaceholders(length: Int): String {
      if (length < 1) return ""
      return StringBuilder().apply {
        append("(?")
        repeat(length - 1) { append(",?") }
        append(")")
      }.toString()
    }
  }
}
