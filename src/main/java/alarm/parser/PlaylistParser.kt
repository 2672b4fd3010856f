package alarm.parser

import java.io.File

/** Playlist parser */
class PlaylistParser {
    /** Parsed playlist */
    data class ParsedPlaylist(
        val id: Long, val name: String, val files: List<ParsedPlaylistFile>
    )

    /** Parsed playlist file */
    data class ParsedPlaylistFile(val name: String, val path: File)
}
