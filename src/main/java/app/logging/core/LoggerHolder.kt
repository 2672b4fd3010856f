/*
 * A process-wide logger that sends every call to both Logcat and BufferedLogger.
 */
package app.logging.core

object LoggerHolder {

    @JvmField
    val logger: CompositeLogger = CompositeLogger().apply {
        loggers += LogcatLogger()
        loggers += BufferedLogger()
    }
}
