/*
 * Fans each logging call out to every logger in its set, in insertion order. Each level method is
 * forwarded by name rather than through log. That way children which override debug or error
 * directly, such as LogcatLogger, use their own paths.
 */
package app.logging.core

class CompositeLogger : Logger() {

    /**
     * Logger does not override equals, so the set dedupes by identity, and adding the same
     * instance twice has no effect.
     */
    val loggers = mutableSetOf<Logger>()

    override fun verbose(tag: String?, msg: String, e: Throwable?) {
        loggers.forEach { it.verbose(tag, msg, e) }
    }

    override fun debug(tag: String, msg: String, e: Throwable?) {
        loggers.forEach { it.debug(tag, msg, e) }
    }

    override fun info(tag: String?, msg: String, e: Throwable?) {
        loggers.forEach { it.info(tag, msg, e) }
    }

    override fun warn(tag: String, msg: String, e: Throwable?) {
        loggers.forEach { it.warn(tag, msg, e) }
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        loggers.forEach { it.error(tag, msg, e) }
    }

    override fun write(msg: String) {
        loggers.forEach { it.write(msg) }
    }

    override fun log(level: LogLevel, tag: String, msg: String, e: Throwable?) {
        loggers.forEach { it.log(level, tag, msg, e) }
    }

    override fun flush() {
        loggers.forEach { it.flush() }
    }
}
