/*
 * Wraps the platform MediaPlayer so that its lifecycle calls keep an observable LiveData record of
 * the player state. Most overrides go through runWhenInState. It runs the platform call only when
 * the current state is in an allowed set, and otherwise logs a filtered stack trace. The
 * completion, prepared and error callbacks registered in init update the state before any caller
 * listener runs. State is written with setValue, so state-changing calls must be made on the main
 * thread.
 */
package player

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaDataSource
import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.livedata.filter
import app.livedata.observe
import app.logging.core.LoggerHolder
import java.io.FileDescriptor
import java.net.HttpCookie
import java.util.EnumSet

class StatefulMediaPlayer : MediaPlayer() {
    /**
     * Starts at IDLE, like a new platform player. Each guarded override changes it only after the
     * platform call returns without throwing.
     */
    val state: MutableLiveData<State> = MutableLiveData(State.IDLE)
    private var onCompletionListener: OnCompletionListener? = null
    private var onPreparedListener: OnPreparedListener? = null

    /**
     * result receives false only when preparation cannot start. action gets the player and the
     * same result once the state reaches PREPARED, so the caller decides what to report on
     * success.
     */
    fun awaitPrepared(result: MutableLiveData<Boolean>, action: (StatefulMediaPlayer, MutableLiveData<Boolean>) -> Unit) {
        runWhenInState(result, State.INITIALIZED) {
            prepareAsync()
            // Set after prepareAsync because PREPARED arrives later, from the prepared wrapper in
            // init.
            state.setValue(State.PREPARING)
        }
        // Registered even when preparation was refused, so action can still run if PREPARED is
        // reached by another path.
        state.filter(IsPreparedCheck) observe {
            action.invoke(this, result)
        }
    }

    companion object {
        // Keeps only the stack frames that belong to this player
        private fun filterStackTrace(trace: Array<StackTraceElement>): List<StackTraceElement> {
            val list = ArrayList<StackTraceElement>()
            for (value in trace) {
                if (value.className == StatefulMediaPlayer::class.java.name || value.className == "javaClass") {
                    list += value
                }
            }
            return list
        }
    }

    init {
        // Set through super because the overrides below only store the caller's listener. These
        // wrappers update state first and then forward.
        super.setOnCompletionListener { player ->
            state.setValue(State.PLAYBACK_COMPLETED)
            onCompletionListener?.onCompletion(player)
        }
        super.setOnPreparedListener { player ->
            state.setValue(State.PREPARED)
            onPreparedListener?.onPrepared(player)
        }
        // Returns true only for MEDIA_ERROR_SERVER_DIED, after resetting to IDLE. For other errors
        // it returns false, so the platform then calls the completion wrapper, which replaces
        // ERROR with PLAYBACK_COMPLETED.
        setOnErrorListener { _, raw, _ ->
            state.setValue(State.ERROR)
            (raw == MEDIA_ERROR_SERVER_DIED).also {
                if (it) {
                    reset()
                }
            }
        }
    }

    // Runs the action only in one of the allowed states; otherwise logs and reports false to the result
    private fun runWhenInState(result: MutableLiveData<Boolean>?, vararg allowed: State, action: () -> Unit) {
        // allowed must hold at least one state, since EnumSet.copyOf rejects an empty collection.
        val enumSet = EnumSet.copyOf(allowed.toSet())
        // Captured before the action runs, so the log shows the caller's frames.
        val trace = Thread.currentThread().stackTrace
        val current = state.getValue()
        if (current in enumSet) {
            try {
                action.invoke()
            } catch (e: IllegalStateException) {
                LoggerHolder.logger.error("n7.StatefulMediaPlayer", "invalid state: $current\n${filterStackTrace(trace).joinToString("\n")}", null)
                // postValue lets the failure be reported from any thread; the exception is still
                // rethrown.
                result?.postValue(false)
                throw e
            }
        } else {
            LoggerHolder.logger.warn("n7.StatefulMediaPlayer", "Trying to run operation in illegal state: $current\n${filterStackTrace(trace).joinToString("\n")}", null)
            // The overrides pass null, so only awaitPrepared learns of a refusal; other callers
            // see just the log.
            result?.postValue(false)
        }
    }

    override fun pause() {
        runWhenInState(null, State.STARTED) {
            super.pause()
            state.setValue(State.PAUSED)
        }
    }

    override fun prepare() {
        // STOPPED is allowed because a stopped player must be prepared again before start.
        runWhenInState(null, State.INITIALIZED, State.STOPPED) {
            super.prepare()
            state.setValue(State.PREPARED)
        }
    }

    override fun release() {
        // release and reset are unguarded: they run from any state and end in END or IDLE.
        super.release()
        state.setValue(State.END)
    }

    override fun reset() {
        super.reset()
        state.setValue(State.IDLE)
    }

    override fun seekTo(msec: Long, mode: Int) {
        // Seeking leaves the state unchanged; a seek while PAUSED stays PAUSED.
        runWhenInState(null, State.PREPARED, State.STARTED, State.PAUSED, State.PLAYBACK_COMPLETED) {
            super.seekTo(msec, mode)
        }
    }

    override fun seekTo(msec: Int) {
        runWhenInState(null, State.PREPARED, State.STARTED, State.PAUSED, State.PLAYBACK_COMPLETED) {
            super.seekTo(msec)
        }
    }

    override fun setDataSource(path: String?) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(path)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(context: Context, uri: Uri) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(context, uri)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(context, uri, headers)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?, cookies: List<HttpCookie>?) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(context, uri, headers, cookies)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(afd: AssetFileDescriptor) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(afd)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(fd: FileDescriptor?) {
        // Delegates with offset 0 so it shares the IDLE check and state change below.
        setDataSource(fd, 0, 576460752303423487L)
    }

    override fun setDataSource(fd: FileDescriptor?, offset: Long, length: Long) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(fd, offset, length)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setDataSource(dataSource: MediaDataSource?) {
        runWhenInState(null, State.IDLE) {
            super.setDataSource(dataSource)
            state.setValue(State.INITIALIZED)
        }
    }

    override fun setOnCompletionListener(listener: OnCompletionListener?) {
        // Only stored; the init wrapper calls it after setting PLAYBACK_COMPLETED.
        onCompletionListener = listener
    }

    override fun setOnPreparedListener(listener: OnPreparedListener?) {
        // Only stored; the init wrapper calls it after setting PREPARED.
        onPreparedListener = listener
    }

    override fun start() {
        // PLAYBACK_COMPLETED is allowed so finished media restarts without preparing again.
        runWhenInState(null, State.PREPARED, State.PAUSED, State.PLAYBACK_COMPLETED) {
            super.start()
            state.setValue(State.STARTED)
        }
    }

    override fun stop() {
        // STOPPED is accepted, so a repeated stop calls the platform again and stays STOPPED.
        runWhenInState(null, State.PREPARED, State.STARTED, State.PAUSED, State.STOPPED, State.PLAYBACK_COMPLETED) {
            super.stop()
            state.setValue(State.STOPPED)
        }
    }

    enum class State {
        /**
         * PREPARING is entered only through awaitPrepared.
         */
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, ERROR, END
    }
}
