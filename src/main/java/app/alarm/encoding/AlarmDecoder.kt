/*
 * Turns one encoded alarm record into an EncodedAlarm: parseAlarm splits the text with splitCsv,
 * pairs each field by position with ALARM_KEYS, then reads every value back by key. Composite
 * fields (motiv from save version 3 on, sound, methDiff, taskOrder, snooze) are split again with
 * splitList into lists or small data classes. Every value stays a string, with no type conversion
 * here. Only the last key may be missing; any other missing key makes getValue throw.
 */
package app.alarm.encoding

import app.util2.splitCsv
import app.util2.splitList

/**
 * Decodes alarm payloads.
 */
object AlarmDecoder {
    /**
     * The n-th field of a record is stored under the n-th key, so inserting or reordering keys
     * shifts every later field.
     */
    val ALARM_KEYS = listOf("_id", "time", "desc", "motiv", "enabled", "days", "sound", "methods", "methDiff", "taskOrder", "r_wums", "r_lock", "vibrate", "dim", "awake", "awDelay", "awLeng", "app", "snoozeEnabled", "snooze", "sleeper", "sleeper2", "sleepertime", "fsnooze_s", "skips", "volume")
    data class EncodedMotiv(val displayType:String, val text:String)
    data class EncodedSound(val type:String, val id:String, val flag:String, val volume:String, val name:String)
    data class EncodedSnoozeMusic(val unknown1: String, val unknown2: String, val unknown3: String, val unknown4: String, val unknown5: String)

    data class EncodedAlarm(val rowId: String, val name: String, val time: String, val reminder: EncodedMotiv,
                                    val enabled: String, val days: String,  val sound: EncodedSound, val methods: String, val methodsDifficulty: List<String>,
                                    val methodsOrder: List<String>,  val methodsRandNumber: String, val methodsRandLock: String,  val vibration: String,
                                    val smoothWakeUp: String?, val awakeEnabled: String, val awakeDelay: String, val awakeLength: String, val app: String,
                                    val snoozeEnabled: String, val snoozeMusic: EncodedSnoozeMusic, val snoozeLength: String, val snoozeLengthMax: String,
                                    val snoozeTime: String, val snoozeFreeSet: String, val skipInfo: String, val snoozeLengthMin: String?)

    fun parseAlarm(saveVersion: Int, encoded: String): EncodedAlarm {
        val fields = splitCsv(encoded)
        // Either branch yields the keys in the same order, so fields map identically for every
        // saveVersion.
        val keys = if (saveVersion == 1) ALARM_KEYS.toMutableList() else ALARM_KEYS.toList()
        // zip stops at the shorter list, so extra fields are dropped. With 25 fields only volume
        // is absent; with 24, skips is also absent and getValue below throws
        // NoSuchElementException.
        val parsed = keys.zip(fields).toMap()

        val id = parsed.getValue("_id")
        val name = parsed.getValue("desc")
        val time = parsed.getValue("time")

        val motiv: String = parsed.getValue("motiv")
        // Before version 3 the motiv field is kept whole as displayType, with text fixed to "1",
        // e.g. version 2 and "abc" give EncodedMotiv("abc", "1"). From version 3 it must split
        // into at least two items or indexing throws.
        val reminder = if (saveVersion < 3) {
            EncodedMotiv(motiv, "1")
        } else {
            val m = splitList(motiv)
            EncodedMotiv(m[0], m[1])
        }
        
        val isEnabled = parsed.getValue("enabled")
        val days = parsed.getValue("days")

        val soundFields = splitList(parsed.getValue("sound"))
        // Needs at least five list items; extra ones are ignored and fewer throw
        // IndexOutOfBoundsException.
        val sound = EncodedSound(soundFields[0], soundFields[1], soundFields[2], soundFields[3], soundFields[4])

        val methods = parsed.getValue("methods")

        val methDiffStr: String = parsed.getValue("methDiff")
        // Kept as the raw list from splitList, without checking its length against methods or
        // taskOrder.
        val methodsDifficulty = splitList(methDiffStr)

        val methOrderStr: String = parsed.getValue("taskOrder")
        val methodsOrder = splitList(methOrderStr)

        val methodsRandNumber = parsed.getValue("r_wums")
        val methodsRandLock = parsed.getValue("r_lock")

        val vibration = parsed.getValue("vibrate")
        val smoothWakeUp = parsed.getValue("dim")

        val awakeEnabled = parsed.getValue("awake")
        val awakeDelay = parsed.getValue("awDelay")
        val awakeLength = parsed.getValue("awLeng")

        val app = parsed.getValue("app")
        val snoozeEnabled = parsed.getValue("snoozeEnabled")

        val snooze = splitList(parsed.getValue("snooze"))
        // Same five-item rule as sound; the parts are stored unnamed and in order.
        val snoozeMusic = EncodedSnoozeMusic(snooze[0], snooze[1], snooze[2], snooze[3], snooze[4])

        val snoozeLength = parsed.getValue("sleeper")
        val snoozeLengthMax = parsed.getValue("sleeper2")
        val snoozeTime = parsed.getValue("sleepertime")
        val snoozeFreeSet = parsed.getValue("fsnooze_s")
        val skipInfo = parsed.getValue("skips")
        // may be absent in older payloads
        val snoozeLengthMin = parsed["volume"]

        return EncodedAlarm(id, name, time, reminder, isEnabled, days, sound, methods, methodsDifficulty, methodsOrder,
            methodsRandNumber, methodsRandLock, vibration, smoothWakeUp, awakeEnabled, awakeDelay, awakeLength, app, snoozeEnabled, snoozeMusic, snoozeLength, snoozeLengthMax, snoozeTime, snoozeFreeSet, skipInfo, snoozeLengthMin)
    }
}
