/*
 * Decodes two record kinds, playlist rows through PLAYLIST_KEYS and playlist file rows through
 * PLAYLIST_FILE_KEYS, in each case by pairing splitCsv fields with keys by position and reading
 * them back by name.
 */
package app.alarm.encoding

import app.util2.splitCsv

/**
 * Decodes playlist payloads.
 */
object PlaylistDecoder {
    val PLAYLIST_KEYS = listOf("_id", "name")
    data class EncodedPlaylist(val id: String, val name: String)

    fun parsePlaylist(encoded: String): EncodedPlaylist {
        // Needs at least two fields, else getValue throws; extra fields are dropped by zip.
        val parsed = PLAYLIST_KEYS.zip(splitCsv(encoded)).toMap()
        return EncodedPlaylist(parsed.getValue("_id"), parsed.getValue("name"))
    }

    val PLAYLIST_FILE_KEYS = listOf("listId", "name", "path", "ord")
    data class EncodedPlaylistFile(val listid: String, val name: String, val path: String, val order: String)

    fun parsePlaylistFile(encoded: String): EncodedPlaylistFile {
        val fields = splitCsv(encoded)
        // Needs four fields in the order listId, name, path, ord; ord is returned as text, not as
        // a number.
        val parsed = PLAYLIST_FILE_KEYS.zip(fields).toMap()
        val listId = parsed.getValue("listId")
        val name = parsed.getValue("name")
        val path = parsed.getValue("path")
        val order = parsed.getValue("ord")

        return EncodedPlaylistFile(listId, name, path, order)
    }
}
