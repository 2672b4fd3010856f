/*
 * Converts alarms and preference values parsed from another alarm format into this app's Alarm
 * entities and adds each one to the alarm repository. importAlarms drives the work: for each
 * parsed alarm it builds an AlarmConfig. Companion helpers build the tasks, snooze and smooth
 * wakeup, reading the shared preference map by fixed string keys. The ringtone comes from an
 * instance method that needs the injected ringtone providers and the document-file repository.
 * System ringtones are read once before the loop, so every alarm in one call is matched against
 * the same snapshot.
 */
package app.galdatra

import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTest
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.SmoothWakeup
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import com.belmenix.icantwakeup.model.entity.ringtone.AndroidRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.DocumentFileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import androidx.documentfile.provider.DocumentFile
import app.logging.core.LoggerHolder
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import alarm.parser.AlarmParser
import alarm.parser.PreferenceParser
import app.ringtone.LoudRingtoneProvider
import app.ringtone.RingtoneProvider
import org.threeten.bp.temporal.ChronoUnit
import app.alarm.storage.AlarmRepository
import app.alarm.storage.WrappedRepository
import kotlin.math.roundToLong

class AlarmImporter(
    private val alarmRepository: AlarmRepository<Alarm>,
    private val loudRingtoneProvider: LoudRingtoneProvider,
    private val ringtoneDocumentFileRepository: WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>,
    private val systemRingtoneProvider: RingtoneProvider,
    private val currentTimeProvider: () -> ZonedDateTime
) {
    companion object {
        private const val mathMethodKey = "mathmethod"
        /**
         * Preference key per math difficulty that holds the number of equations; parseTask looks
         * it up with getValue, so an absent key throws NoSuchElementException.
         */
        private val mathMethodKeys = mapOf(
            MathTask.Size.EASY to "${mathMethodKey}_noexp_key0",
            MathTask.Size.MEDIUM to "${mathMethodKey}_noexp_key1",
            MathTask.Size.HARD to "${mathMethodKey}_noexp_key2"
        )

        private const val COULD_NOT_FIND_TIME_KEY = "_cantfindit_time_key"
        private const val barcodeMethodKey = "barcodemethod"
        /**
         * Composed keys, e.g. "barcodemethod" plus "_cantfindit_time_key" gives
         * "barcodemethod_cantfindit_time_key".
         */
        private val barcodeCantFindTimeKey = "${barcodeMethodKey}${COULD_NOT_FIND_TIME_KEY}"
        private val barcodeMissedCodeKey = "${barcodeMethodKey}_missed_code_key"

        private const val shakeMethodKey = "shakemethod"
        private const val shakeForceKey = "${shakeMethodKey}_force_key"

        /**
         * parseTask appends the size ordinal to the rewrite and pairs keys, e.g. ordinal 1 reads
         * "rewritemethod_file_use_key1".
         */
        private val rewriteFileUseKey = "rewritemethod_file_use_key"
        private val rewriteFilePathKey = "rewritemethod_filepath_key"

        private const val pairsMethodKey = "pairsmethod"
        private val pairsTaskSetKey = "pairs_task_set_key"
        private val pairsFilePathKey = "${pairsMethodKey}_filepath_key"

        private val smoothVolumeTimeKey = "smooth_volume_time_key"
        private val smoothTasksEnabledKey = "smooth_tasks_enabled_key"
        private val smoothVolumeEnabledKey = "smooth_volume_enabled_key"

        /**
         * Maps the reified Kotlin type to a PreferenceType and passes it to requireValue. Only
         * Boolean, Float, Int, Long and String are mapped; any other type throws
         * IllegalArgumentException at runtime.
         */
        private inline fun <reified T : Any> PreferenceParser.Preference.valueOrNull(): T? {
            val type = when (T::class) {
                Boolean::class -> PreferenceParser.PreferenceType.BOOLEAN
                Float::class -> PreferenceParser.PreferenceType.FLOAT
                Int::class -> PreferenceParser.PreferenceType.INT
                Long::class -> PreferenceParser.PreferenceType.LONG
                String::class -> PreferenceParser.PreferenceType.STRING
                else -> throw IllegalArgumentException("No preference type mapping for ${T::class}")
            }
            return requireValue(type) as T?
        }

        /**
         * Returns null when the parsed alarm has no smooth wakeup; otherwise each setting falls
         * back to a default when its preference is absent.
         */
        private fun parseSmoothWakeup(
            smoothWakeup: AlarmParser.ParsedSmoothWakeup?,
            map: Map<String, PreferenceParser.Preference>
        ): SmoothWakeup? = smoothWakeup?.run {
            SmoothWakeup(
                Duration.ofSeconds(map[smoothVolumeTimeKey]?.valueOrNull<Int>()?.toLong() ?: 10),
                map[smoothTasksEnabledKey]?.valueOrNull() ?: true,
                enabled = if (smoothWakeup.enabled) {
                    map[smoothVolumeEnabledKey]?.valueOrNull() ?: true
                } else {
                    false
                }
            )
        }

        private fun parseSnooze(snooze: AlarmParser.ParsedSnooze?): Snooze? =
            snooze?.run {
                Snooze(
                    Duration.ofMillis(
                        duration ?: listOfNotNull(minDuration, maxDuration)
                            .average()
                            .takeUnless { it.isNaN() }
                            ?.roundToLong()
                            ?: run {
                                LoggerHolder.logger.info("app.AlarmImporter", "Invalid duration: $this", null)
                                return null
                            }
                    ),
                    freeSnoozesCount = freeSnoozesCount ?: 0,
                    enabled = enabled ?: false
                )
            }

        private fun parseTask(
            key: TaskType,
            value: Int?,
            map: Map<String, PreferenceParser.Preference>,
            barcodeConfig: ImportedBarcodes.ImportedBarcodeConfig?
        ): Task = when (key) {
            TaskType.MATH -> {
                // value is an ordinal into Size.values(); null selects MEDIUM and an out-of-range
                // value throws ArrayIndexOutOfBoundsException.
                val taskSize = value?.let { MathTask.Size.values()[it] } ?: MathTask.Size.MEDIUM
                // The equation count must be present as an Int; an absent key or another type
                // throws.
                MathTask(taskSize, numberOfEquations = map.getValue(mathMethodKeys.getValue(taskSize)).value as Int)
            }
            TaskType.MEMORY -> value
                ?.let { MemoryTask(MemoryTask.Size.values()[it]) }
                ?: MemoryTask()
            TaskType.ORDER -> value
                ?.let { OrderTask(OrderTask.Size.values()[it]) }
                ?: OrderTask()

            TaskType.REPEAT -> value
                ?.let { RepeatTask(RepeatTask.Size.values()[it]) }
                ?: RepeatTask()

            TaskType.BARCODE -> {
                // Barcodes come from the alarm's imported config; a value n keeps only the first
                // n, e.g. 2 of 5 codes. Every kept code is marked selected, and an absent config
                // yields no codes.
                val barcodes: List<SelectableBarcode> =
                    barcodeConfig?.barcodes
                        ?.let { list -> value?.let { list.take(it) } ?: list }
                        ?.map { SelectableBarcode(Barcode(it.code, it.name), true) }
                        ?: emptyList()

                // Both preference numbers default to 20 when absent or not Int, and the count to
                // scan always equals the number of barcodes kept.
                QuadaLio(
                    map[barcodeCantFindTimeKey]?.value as? Int
                        ?: 20,
                    map[barcodeMissedCodeKey]?.value as? Int
                        ?: 20,
                    random = false,
                    _barcodesToScan = barcodes.size,
                    barcodes = barcodes
                )
            }
            TaskType.SHAKE -> {
                ShakeTask()
                    .run {
                        value?.run {
                            // The value counts 5-second steps, e.g. 3 gives 15 s, then it is
                            // clamped to 5..40 seconds.
                            val duration =
                                Duration.ofSeconds(toLong() * 5)
                            copy(
                                time = duration.coerceIn(
                                    Duration.of(5, ChronoUnit.SECONDS)..
                                        Duration.of(40, ChronoUnit.SECONDS)
                                )
                            )
                        } ?: this
                    }
                    .run {
                        // Force defaults to 10 and is clamped to 5..30, e.g. 50 becomes 30.
                        val force = map[shakeForceKey]?.value as? Int ?: 10
                        copy(force = force.coerceIn(5..30))
                    }
            }
            TaskType.REWRITE -> {
                // A null value gives the default task; otherwise the file path is read only when
                // the use-file flag for that size is exactly true. A missing path falls back to
                // the size-only constructor.
                value
                    ?.let { QuaneBex.Size.values()[it] }
                    ?.let { size ->
                        val hasFile = map[rewriteFileUseKey + size.ordinal]?.value as? Boolean == true
                        val filePath = if (hasFile) {
                            map[rewriteFilePathKey + size.ordinal]?.value as? String
                        } else {
                            null
                        }
                        filePath
                            ?.let { QuaneBex(size, it) }
                            ?: QuaneBex(size)
                    }
                    ?: QuaneBex()
            }
            TaskType.MATCH -> {
                value
                    ?.let { MatchTask.Size.values()[it] }
                    ?.let { size ->
                        val hasFile = map[pairsTaskSetKey + size.ordinal]?.value as? String == "200"
                        val filePath = if (hasFile) {
                            map[pairsFilePathKey + size.ordinal]?.value as? String
                        } else {
                            null
                        }
                        filePath
                            ?.let { MatchTask(size, it) }
                            ?: MatchTask(size)
                    }
                    ?: MatchTask()
            }
        }

        private fun parseTaskConfig(
            tasksConfig: AlarmParser.ParsedTaskConfig,
            map: Map<String, PreferenceParser.Preference>,
            barcodeConfig: ImportedBarcodes.ImportedBarcodeConfig?
        ): TaskConfig =
            TaskConfig(
                tasks = tasksConfig.tasks.map { (key, value) -> parseTask(key, value, map, barcodeConfig) }.toSet(),
                randomized = tasksConfig.randomize,
                tasksToUseCount = null
            )
    }

    /**
     * Picks a ringtone by the parsed ringtone subtype and sets volume and vibration; playlist ids
     * are remapped through map.
     */
    private fun parseRingtoneConfig(
        alarm: AlarmParser.ParsedAlarm,
        map: Map<Long, Long>,
        importedRingtones: Set<Ringtone>
    ): RingtoneConfig =
        RingtoneConfig(
            ringtone = when (val ringtoneConfig = alarm.ringtoneConfig) {
                is AlarmParser.Ringtone2.SystemRingtone -> {
                    // A non-blank name is matched against AndroidRingtone titles in the snapshot.
                    // A blank or null name, or no match, keeps the parsed URI and name.
                    ringtoneConfig
                        .name
                        ?.takeUnless { it.isBlank() }
                        ?.let { name -> importedRingtones.find { it is AndroidRingtone && it.title == name } }
                        ?: UriRingtone(ringtoneConfig.uri, ringtoneConfig.name)
                }
                is AlarmParser.Ringtone2.FileRingtone -> {
                    // The file is wrapped as a DocumentFile and handed to the repository's update
                    // before the ringtone is built from it.
                    val file = DocumentFile.fromFile(ringtoneConfig.file)
                        .also {
                            ringtoneDocumentFileRepository.update(it)
                        }
                    DocumentFileRingtone(file, ringtoneConfig.name)
                }
                is AlarmParser.Ringtone2.PlaylistRingtone -> {
                    SystemPlaylistRingtone(
                        ringtoneConfig.name,
                        "external",
                        map[ringtoneConfig.id.toLong()] ?: ringtoneConfig.id.toLong(),
                        isPlaylistRandomized = ringtoneConfig.randomized
                    )
                }
                is AlarmParser.Ringtone2.LoudNoiseRingtone -> {
                    // The parsed id indexes the loud ringtone list, so an out-of-range id throws;
                    // extraLoud is taken from the parsed config.
                    loudRingtoneProvider.loudRingtones[ringtoneConfig.id.toInt()]
                        .copy(extraLoud = ringtoneConfig.extraLoud)
                }
                is AlarmParser.Ringtone2.NoRingtone -> {
                    // No ringtone falls back to the first loud ringtone; its volume is then set to
                    // minimum below. An empty list throws NoSuchElementException.
                    loudRingtoneProvider.loudRingtones.first()
                }
            } ?: throw IllegalArgumentException("Invalid ringtone: ${alarm.ringtoneConfig}"),
            volumeInfo = when (alarm.ringtoneConfig) {
                is AlarmParser.Ringtone2.NoRingtone -> VolumeInfo.ofMinVolume()
                else -> BasicVolume(volume = (alarm.ringtoneConfig.volume * 100).toInt())
            },
            vibrationEnabled = alarm.vibrate
        )

    /**
     * Builds an alarm of this app from each parsed one and adds it to the repository. Barcode
     * configs are keyed by the old alarm id; playlistIds maps old playlist ids to MediaStore ones.
     * System ringtones are matched against what the system provider has loaded so far.
     */
    fun importAlarms(
        alarms: List<AlarmParser.ParsedAlarm>,
        preferences: Map<String, PreferenceParser.Preference>,
        barcodeConfigs: Map<Long, ImportedBarcodes.ImportedBarcodeConfig>,
        playlistIds: Map<Long, Long>
    ) {
        // A null provider value yields an empty set, so every system ringtone then falls back to
        // its URI.
        val importedRingtones = systemRingtoneProvider.ringtones.value ?: emptySet()
        for (alarm in alarms) {
            val config = AlarmConfig(
                name = alarm.name,
                time = alarm.time,
                taskConfig = parseTaskConfig(alarm.taskConfig, preferences, barcodeConfigs[alarm.id]),
                ringtoneConfig = parseRingtoneConfig(alarm, playlistIds, importedRingtones),
                snooze = parseSnooze(alarm.snooze),
                // A reminder without a display type is kept, but disabled.
                reminder = alarm.reminder?.let { Reminder(it.text, it.mode ?: Reminder.Mode.AFTER, enabled = it.mode != null) },
                awakeTest = alarm.awakeTest?.let {
                    // Delay and length are taken as whole seconds.
                    AwakeTest(Duration.ofSeconds(it.delay), Duration.ofSeconds(it.length), enabled = it.enabled)
                },
                smoothWakeup = parseSmoothWakeup(alarm.smoothWakeup, preferences)
            )
            // One add per parsed alarm, keeping its enabled state; the shown code does no
            // duplicate check.
            alarmRepository.add(Alarm(alarm.enabled, config))
        }
    }
}
