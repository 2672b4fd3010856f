/*
 * Writes timestamped log lines to a file through FileWriter and also hands each line to a
 * PersistTask on a shared single-thread executor. Until flush is first called, write and log only
 * queue messages, each keeping its original timestamp. flush replays the queue in order under the
 * instance lock and then sets ready. After that, calls persist at once. Leveled messages below
 * DEBUG are dropped unless they carry a throwable, whose stack trace is also written out.
 */
package app.logging.core

import events.FileWriter
import persistence.FileExecutor
import persistence.PersistTask
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class BufferedLogger : Logger() {

    /**
     * A queued entry waiting for flush; flush handles only the SimpleMessage and LevelTagMessage
     * subclasses below.
     */
    abstract class PendingMessage

    class SimpleMessage(val message: String, val timeInMillis: Long) : PendingMessage() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SimpleMessage) return false

            if (message != other.message) return false
            if (timeInMillis != other.timeInMillis) return false

            return true
        }

        override fun hashCode(): Int {
            var result = message.hashCode()
            result = 31 * result + timeInMillis.hashCode()
            return result
        }

        override fun toString(): String {
            return "SimpleMessage(msg=$message, timeInMillis=$timeInMillis)"
        }
    }

    /**
     * Throwables have no equals override of their own, so two entries compare equal only when they
     * share the same throwable instance.
     */
    class LevelTagMessage(
        val level: LogLevel,
        val tag: String,
        val message: String,
        val timeInMillis: Long,
        val throwable: Throwable?
    ) : PendingMessage() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LevelTagMessage) return false

            if (level != other.level) return false
            if (tag != other.tag) return false
            if (message != other.message) return false
            if (timeInMillis != other.timeInMillis) return false
            if (throwable != other.throwable) return false

            return true
        }

        override fun hashCode(): Int {
            var result = level.hashCode()
            result = 31 * result + tag.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + timeInMillis.hashCode()
            result = 31 * result + (throwable?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LevelTagMessage(level=$level, tag=$tag, msg=$message, timeInMillis=$timeInMillis, tr=$throwable)"
        }
    }

    /**
     * Obtained lazily on the first persist or throwable write, so FileWriter is not touched until
     * a line is actually emitted.
     */
    private lateinit var fileWriter: FileWriter
    private val pending = ConcurrentLinkedQueue<PendingMessage>()

    /**
     * Set only inside flush while the instance lock is held. write and log read it once without
     * the lock, then again under it. A message arriving during flush is therefore either queued
     * before the drain or persisted after it, never dropped.
     */
    private val ready = AtomicBoolean(false)

    /**
     * Compared by enum ordinal, so only VERBOSE falls below it.
     */
    private val minLevel = LogLevel.DEBUG

    /**
     * SimpleDateFormat is not thread-safe, which is why formatMessage locks on it.
     */
    private val dateFormat = SimpleDateFormat("dd.MM kk:mm:ss.SSSz")

    private fun formatMessage(message: String, timeInMillis: Long) = "${synchronized(dateFormat) { dateFormat.format(Date(timeInMillis)) }} 280:$message"

    override fun write(msg: String) {
        val now = System.currentTimeMillis()

        if (ready.get()) {
            persist(formatMessage(msg, now))
        } else {
            synchronized(this) {
                if (ready.get()) {
                    persist(formatMessage(msg, now))
                } else {
                    pending += SimpleMessage(msg, now)
                }
            }
        }
    }

    override fun log(level: LogLevel, tag: String, msg: String, e: Throwable?) {
        val now = System.currentTimeMillis()

        if (ready.get()) {
            logNow(level, tag, msg, now, e)
        } else {
            synchronized(this) {
                if (ready.get()) {
                    logNow(level, tag, msg, now, e)
                } else {
                    pending += LevelTagMessage(level, tag, msg, now, e)
                }
            }
        }
    }

    /**
     * Safe to call again: once ready is true, the locked paths in write and log persist directly,
     * so later flushes find the queue empty.
     */
    override fun flush() {
        synchronized(this) {
            for (p in pending) {
                when (p) {
                    is SimpleMessage -> {
                        persist(formatMessage(p.message, p.timeInMillis))
                    }

                    is LevelTagMessage -> {
                        logNow(p.level, p.tag, p.message, p.timeInMillis, p.throwable)
                    }
                }
            }
            pending.clear()

            ready.set(true)
        }
    }

    /**
     * Each line is written through FileWriter and also submitted as a PersistTask. The executor is
     * created on first use under a lock on the FileExecutor class, so concurrent loggers share
     * one. Submit failures, including OutOfMemoryError, are printed and swallowed rather than
     * passed to the caller.
     */
    private fun persist(line: String) {
        if (!::fileWriter.isInitialized) {
            fileWriter  = FileWriter.getInstance()
        }

        fileWriter.write(line)

        try {
            synchronized(FileExecutor::class.java) {
                if (FileExecutor.executor == null) {
                    FileExecutor.executor = Executors.newSingleThreadExecutor()
                }
            }
            FileExecutor.executor.submit(PersistTask(line))
        } catch (oome: OutOfMemoryError) {
            oome.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logNow(level: LogLevel, tag: String, msg: String, timeInMillis: Long, e: Throwable?) {
        // A throwable bypasses the level filter. Its stack trace then goes out twice: once inside
        // the line built by formatLine, and again through writeThrowable.
        if (level >= minLevel || e != null) {
            val line = formatLine(level, tag, msg, e)

            persist(formatMessage(line, timeInMillis))

            if (e != null) {
                if (!::fileWriter.isInitialized) {
                    fileWriter  = FileWriter.getInstance()
                }

                fileWriter.writeThrowable(e)
            }
        }
    }
}
