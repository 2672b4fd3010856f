package com.belmenix.icantwakeup.model.legacydata.reader

import alarm.parser.ItemOrderComparator
import alarm.parser.ParserSet
import alarm.parser.PlaylistParser
import android.net.Uri
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import app.alarm.encoding.Decoders
import app.alarm.storage.AlarmRepository
import app.alarm.storage.WrappedRepository
import app.backup.BackupWriter
import app.consent.ConsentStore
import app.galdatra.ImportedBarcodes
import app.galdatra.ImporterComponents
import app.galdatra.PlaylistEntryMapper
import app.galdatra.PlaylistImporter
import app.logging.core.LoggerHolder
import app.onboarding2.OnboardingStore
import app.ringtone.LoudRingtoneProvider
import app.ringtone.RingtoneProvider
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import database.asSequence
import java.io.File
import java.io.InputStream
import org.threeten.bp.ZonedDateTime

/**
 * Reads a backup in the format BackupWriter writes (a file chosen by the user, or the legacy data
 * dumped at an update) and imports its alarms, barcodes and playlists into this app.
 */
class LegacyDataReader(
    private val context: App,
    alarmRepository: AlarmRepository<Alarm>,
    scheduledAlarmRepository: WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>,
    ringtoneRepository: LoudRingtoneProvider,
    ringtoneProvider: RingtoneProvider,
    onboardingStore: OnboardingStore,
    consentStore: ConsentStore,
    getNowZonedDateTime: () -> ZonedDateTime
) {
    private val components = ImporterComponents(
        context,
        consentStore,
        onboardingStore,
        ringtoneRepository,
        ringtoneProvider,
        alarmRepository,
        scheduledAlarmRepository,
        getNowZonedDateTime
    )
    private val decoders = Decoders()
    private val parsers = ParserSet()

    /**
     * Throws when the file cannot be read or is not a valid backup; the callers report that.
     */
    fun importBackup(uri: Uri) {
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Could not open backup: $uri")
        stream.use { importAll(it) }
    }

    /**
     * Never throws; onFinished gets whether any alarm was migrated.
     */
    fun importStream(stream: InputStream, onFinished: (migrated: Boolean) -> Unit) {
        val migrated = try {
            importAll(stream)
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, "Could not import legacy data", e)
            false
        }
        onFinished(migrated)
    }

    /**
     * Returns whether any alarm was imported.
     */
    private fun importAll(stream: InputStream): Boolean {
        val lines = stream.bufferedReader().readLines()
        require(lines.firstOrNull() == BackupWriter.backupTitle) { "Not a backup file" }
        val version = lines[1].removePrefix(BackupWriter.versionPrefix).toInt()
        val sections = readSections(lines.drop(2))

        // Entries of type 0 (values of other classes, such as string sets) have no parsed form and
        // are skipped, like any other entry that does not parse.
        val preferences = sections["preferences"].orEmpty()
            .mapNotNull { encoded ->
                try {
                    parsers.preferenceParser.parseSharedPreference(encoded)
                } catch (e: Exception) {
                    LoggerHolder.logger.info(TAG, "Skipped preference: $e", null)
                    null
                }
            }
            .associateBy { it.key }
        val barcodes = sections["barcodes"].orEmpty()
            .map { parsers.barcodeParser.parseBarcode(decoders.barcodeDecoder.parseBarcode(it)) }
            .associateBy { it.id }
        val barcodeConfigs = sections["links"].orEmpty()
            .map { parsers.linkParser.parseLink(decoders.linkDecoder.parseLink(it)) }
            .associate { link ->
                link.alarmId to ImportedBarcodes.ImportedBarcodeConfig(
                    link.alarmId,
                    link.codes.mapNotNull { barcodes[it] },
                    link.randomOrder
                )
            }
        val alarms = sections["alarms"].orEmpty()
            .map { parsers.textParser.parse(decoders.alarmDecoder.parseAlarm(version, it), version) }
        // Without storage access the MediaStore playlists cannot be read or made; the alarms are
        // still imported, and a playlist ringtone then keeps its old id.
        val playlistIds = try {
            importPlaylists(sections["playlists"].orEmpty(), sections["files"].orEmpty())
        } catch (e: Exception) {
            LoggerHolder.logger.warn(TAG, "Could not import playlists", e)
            emptyMap()
        }

        components.alarmRingtoneResolver.importAlarms(alarms, preferences, barcodeConfigs, playlistIds)
        LoggerHolder.logger.info(TAG, "Imported ${alarms.size} alarms of backup version $version", null)
        return alarms.isNotEmpty()
    }

    /**
     * Finds or creates a MediaStore playlist for each backed-up one; returns old id to new id.
     */
    private fun importPlaylists(playlistRows: List<String>, fileRows: List<String>): Map<Long, Long> {
        if (playlistRows.isEmpty()) return emptyMap()
        val contentResolver = context.contentResolver
        val files = fileRows
            .map { decoders.playlistDecoder.parsePlaylistFile(it) }
            .sortedWith(ItemOrderComparator())
        val hotPlaylists = contentResolver.query(
            PlaylistImporter.playlistsContentUri,
            arrayOf(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME),
            null,
            null,
            null
        )?.use { cursor ->
            cursor.asSequence().map(PlaylistEntryMapper(PlaylistImporter.PlaylistEntry.EntryCursorFactory)).toList()
        } ?: emptyList()

        return playlistRows.map { decoders.playlistDecoder.parsePlaylist(it) }.associate { encoded ->
            val playlist = PlaylistParser.ParsedPlaylist(
                encoded.id.toLong(),
                encoded.name,
                files.filter { it.listid == encoded.id }.map { PlaylistParser.ParsedPlaylistFile(it.name, File(it.path)) }
            )
            val entry = components.playlistImporter.findMatchingPlaylist(contentResolver, hotPlaylists, playlist)
                ?: PlaylistImporter.importPlaylist(contentResolver, playlist)
            playlist.id to entry.id
        }
    }

    /**
     * Splits the lines after the title and version into sections: "###", the section id, its rows,
     * "###". The preferences section has no footer, and each of its Base64 entries may span
     * several lines and is followed by an empty one.
     */
    private fun readSections(lines: List<String>): Map<String, List<String>> {
        val sections = mutableMapOf<String, MutableList<String>>()
        var i = 0
        while (i < lines.size) {
            if (lines[i] != SECTION_MARK || i + 1 >= lines.size) {
                i++
                continue
            }
            val id = lines[i + 1]
            val rows = sections.getOrPut(id) { mutableListOf() }
            i += 2
            if (id == PREFERENCES) {
                val entry = StringBuilder()
                while (i < lines.size) {
                    if (lines[i].isEmpty()) {
                        if (entry.isNotEmpty()) rows += entry.toString()
                        entry.setLength(0)
                    } else {
                        entry.append(lines[i])
                    }
                    i++
                }
                if (entry.isNotEmpty()) rows += entry.toString()
            } else {
                while (i < lines.size && lines[i] != SECTION_MARK) {
                    rows += lines[i]
                    i++
                }
                i++
            }
        }
        return sections
    }

    companion object {
        private const val TAG = "app.LegacyDataReader"
        private const val SECTION_MARK = "###"
        private const val PREFERENCES = "preferences"
    }
}
