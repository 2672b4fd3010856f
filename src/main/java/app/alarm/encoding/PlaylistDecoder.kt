package app.alarm.encoding

import app.util2.arrayToList
import app.util2.splitCsv
import app.util2.zipToMap

/**
 * Decodes playlist payloads.
 */
object PlaylistDecoder {
    val PLAYLIST_KEYS = arrayToList(arrayOf("_id", "name"))
    data class EncodedPlaylist(val id: String, val name: String)

    /**
     * Field names of a playlist file entry. The "ord" field becomes the order property.
     */
    val PLAYLIST_FILE_KEYS = arrayToList(arrayOf("listId", "name", "path", "ord"))
    data class EncodedPlaylistFile(val listid: String, val name: String, val path: String, val order: String)

    /**
     * All four keys are required, or getValue throws. The "ord" value is returned as a string, not
     * a number.
     */
    fun parsePlaylistFile(encoded: String): EncodedPlaylistFile {
        val fields = splitCsv(encoded)
        val parsed = zipToMap(PLAYLIST_FILE_KEYS, fields)
        val listId = parsed.getValue("listId")
        val name = parsed.getValue("name")
        val path = parsed.getValue("path")
        val order = parsed.getValue("ord")

        return EncodedPlaylistFile(listId, name, path, order)
    }
}
