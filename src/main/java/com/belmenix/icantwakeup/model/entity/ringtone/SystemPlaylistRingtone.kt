/*
 * Plays tracks of a MediaStore playlist as an alarm ringtone and remembers its position by the
 * member's _ID. Each call that needs the tracks runs a fresh query for the playlist members' IDs
 * and file paths. setMediaPlayerDataSource plays the entry at currentEntryId, or the first entry
 * if that one is gone. advance returns a copy that points at the next member or at a random one.
 * The object is immutable, so callers must keep the copy that advance returns for the position to
 * move on.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import android.provider.MediaStore.Audio.Playlists
import androidx.annotation.WorkerThread
import androidx.core.net.toUri
import database.asSequence
import java.io.File
import java.io.IOException
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SystemPlaylistRingtone(
    val name: String,
    val volumeName: String,
    val playlistId: Long,
    private val currentEntryId: Int = 0,
    val isPlaylistRandomized: Boolean = false,
) : Ringtone() {

    override val ringtoneName: String
        get() = name

    override val ringtoneVolumeMultiplier: Float
        get() = 1f

    override val ringtoneDebugInfo: String
        get() = "SystemPlaylistRingtone name:$name playlistId:$playlistId"

    /**
     * Equality and hash use only volumeName and playlistId, so copies at different positions, with
     * another name or another shuffle flag, compare equal; keep both methods in step.
     */
    override fun hashCode(): Int {
        var result = volumeName.hashCode()
        result = 31 * result + playlistId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is SystemPlaylistRingtone &&
            volumeName == other.volumeName && playlistId == other.playlistId
    }

    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        // A failed query or an empty playlist returns without setting any data source on the
        // player.
        val playlistTrackPaths = getPlaylistTrackPaths(context) ?: return
        if (playlistTrackPaths.isEmpty()) {
            return
        }
        // A position that no member has, such as the default 0, falls back to the first track.
        val currentEntry = playlistTrackPaths.firstOrNull { it.id == currentEntryId }
            ?: playlistTrackPaths.first()
        val uri = currentEntry.path.getUriFromPath()
        // The stored file path becomes a file URI that is opened read-only; a null descriptor
        // leaves the player unset.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            mediaPlayer.setDataSource(pfd.fileDescriptor)
        }
    }

    @WorkerThread
    fun advance(context: Context): SystemPlaylistRingtone {
        val entry = getPlaylistTrackPaths(context)?.let {
            when {
                isPlaylistRandomized -> getRandomEntryOrNull(it, currentEntryId)
                else -> getNextEntryOrNull(it)
            }
        }
        // When no entry is chosen (failed query, empty list, or a one-track shuffle), 0 is stored
        // and playback then resolves to the first track.
        return copy(currentEntryId = entry?.id ?: 0)
    }

    /**
     * Counts the members with a fresh query; gives 0 when the query returns no cursor.
     */
    fun playlistItemCount(context: Context): Int = getPlaylistTrackPaths(context)?.size ?: 0

    private fun String.getUriFromPath(): Uri = File(this).toUri()

    /**
     * Returns null when the resolver gives no cursor; otherwise it returns the members in cursor
     * order.
     */
    private fun getPlaylistTrackPaths(context: Context): List<PlaylistEntry>? {
        val projection = arrayOf(Media._ID, Media.DATA)

        val cursor = context.contentResolver.query(
            Playlists.Members.getContentUri(volumeName, playlistId), projection, null, null, null
        )
        return cursor?.use {
            val idIndex = it.getColumnIndex(Media._ID)
            val dataIndex = it.getColumnIndex(Media.DATA)
            it.asSequence()
                .map {
                    PlaylistEntry(
                        it.getInt(idIndex),
                        it.getString(dataIndex)
                    )
                }
                .toList()
        }
    }

    /** Entry after the current one, wrapping to the first; the first entry if the current one is missing. */
    private fun getNextEntryOrNull(
        playlistTrackPaths: List<PlaylistEntry>
    ): PlaylistEntry? {
        // Example: with IDs [3, 7, 9], current 9 wraps to 3, current 7 gives 9, and a missing
        // current 4 gives 3.
        return playlistTrackPaths.firstOrNull { it.id == currentEntryId }?.let {
            if (playlistTrackPaths.indexOf(it) == playlistTrackPaths.lastIndex) {
                playlistTrackPaths.firstOrNull()
            } else {
                playlistTrackPaths.getOrNull(playlistTrackPaths.indexOf(it) + 1)
            }
        } ?: playlistTrackPaths.firstOrNull()
    }

    private fun getRandomEntryOrNull(
        playlistTrackPaths: List<PlaylistEntry>,
        currentEntryId: Int
    ): PlaylistEntry? {
        // Any member except the current one can be picked; with IDs [5] and current 5 the result
        // is null.
        return playlistTrackPaths.shuffled().firstOrNull { it.id != currentEntryId }
    }

    companion object {
        private const val TAG = "n7.SystemPlaylistRing"
    }

    data class PlaylistEntry(val id: Int, val path: String)
}
