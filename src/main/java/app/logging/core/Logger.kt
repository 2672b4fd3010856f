/*
 * Base logger whose level methods all route through log. log builds a line with formatLine and
 * passes it to the subclass's write, so a subclass only has to implement write.
 */
package app.logging.core

import android.util.Log

abstract class Logger {

    /**
     * Declaration order sets severity, and level comparisons such as BufferedLogger's
     * minimum-level filter rely on it.
     */
    enum class LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    /**
     * A null tag throws NullPointerException here through !!, and the same holds for info.
     */
    open fun verbose(tag: String?, msg: String, e: Throwable?) =
        log(LogLevel.VERBOSE, tag!!, msg, e)

    open fun debug(tag: String, msg: String, e: Throwable?) =
        log(LogLevel.DEBUG, tag, msg, e)

    open fun info(tag: String?, msg: String, e: Throwable?) =
        log(LogLevel.INFO, tag!!, msg, e)

    open fun warn(tag: String, msg: String, e: Throwable?) =
        log(LogLevel.WARN, tag, msg, e)

    open fun error(tag: String, msg: String, e: Throwable?) =
        log(LogLevel.ERROR, tag, msg, e)

    open fun log(level: LogLevel, tag: String, msg: String, e: Throwable?) =
        write(formatLine(level, tag, msg, e))

    abstract fun write(msg: String)

    open fun flush() {
    }

    companion object {

        /**
         * For example, WARN with tag Net and message down gives "W/Net: down". A throwable appends
         * a newline and its stack trace.
         */
        @JvmStatic
        fun formatLine(level: LogLevel, tag: String, msg: String, e: Throwable?) =
            e?.let { "${level.name.first()}/$tag: $msg\n${Log.getStackTraceString(e)}" }
                ?: "${level.name.first()}/$tag: $msg"
    }
}
