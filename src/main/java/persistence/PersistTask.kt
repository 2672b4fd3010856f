package persistence

import java.io.File

/**
 * Appends one line to the log file. Lines are dropped until the Application sets [logFile].
 */
class PersistTask(private val line: String) : Runnable {

    override fun run() {
        logFile?.appendText(line + "\n")
    }

    companion object {
        @Volatile
        @JvmStatic
        var logFile: File? = null
    }
}
