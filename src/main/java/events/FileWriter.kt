package events

import android.util.Log

/**
 * Keeps the most recent log lines in memory (at most [MAX_LINES]); [persistence.PersistTask]
 * appends the same lines to the log file.
 */
class FileWriter private constructor() {

    private val lines = ArrayDeque<String>()

    @Synchronized
    fun write(line: String) {
        lines.addLast(line)
        if (lines.size > MAX_LINES) lines.removeFirst()
    }

    fun writeThrowable(e: Throwable) = write(Log.getStackTraceString(e))

    @Synchronized
    fun lastLines(count: Int): List<String> = lines.toList().takeLast(count)

    companion object {
        const val MAX_LINES = 1000

        private val instance = FileWriter()

        @JvmStatic
        fun getInstance() = instance
    }
}
