/*
 * Sends log calls to Android's Logcat, mapping each level method to the matching Log call and each
 * LogLevel to its Log priority.
 */
package app.logging.core

import android.util.Log

class LogcatLogger : Logger() {

    override fun debug(tag: String, msg: String, e: Throwable?) {
        Log.d(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }

    override fun info(tag: String?, msg: String, e: Throwable?) {
        Log.i(tag, msg, e)
    }

    override fun verbose(tag: String?, msg: String, e: Throwable?) {
        Log.v(tag, msg, e)
    }

    override fun warn(tag: String, msg: String, e: Throwable?) {
        Log.w(tag, msg, e)
    }

    override fun write(msg: String) {
        // Raw lines go out at INFO priority with an empty tag.
        Log.println(Log.INFO, "", msg)
    }

    override fun log(level: LogLevel, tag: String, msg: String, e: Throwable?) {
        val priority = when (level) {
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
        }

        // With a null throwable, Log.getStackTraceString returns an empty string, so the message
        // ends in a bare newline.
        Log.println(priority, tag, "$msg\n${Log.getStackTraceString(e)}")
    }
}
