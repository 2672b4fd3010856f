/*
 * A MutableLiveData meant to deliver each set value once. setValue raises the pending flag before
 * dispatching, and each observer is registered wrapped in SingleEventObserver together with this
 * event. Registering while another observer is active logs a notice that only one will be
 * notified. The newest raw observer is also recorded.
 */
package app.events2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.logging.core.LoggerHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData implementation which only notifies one of its observers once per setValue call.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set true on every setValue. It is shared with the observer wrappers, which receive this
     * event.
     */
    val pending = AtomicBoolean(false)
    /**
     * Holds the most recently registered unwrapped observer. Here it is read only by the notice
     * message.
     */
    var pendingObserver: Observer<in T>? = null
    var multipleObserversWarned = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only active observers count, so an earlier observer whose owner is stopped does not
        // trigger the notice.
        if (hasActiveObservers()) {
            try {
                LoggerHolder.logger.info("n7.SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.\nPrevious: $pendingObserver\nNew: $observer", null)
                multipleObserversWarned = true
            } catch (e: Exception) {
            }
        }
        try {
            pendingObserver = observer
        } catch (e: Exception) {
        }
        super.observe(owner, SingleEventObserver(this, observer))
    }

    override fun setValue(t: T?) {
        // The flag is raised before super.setValue because LiveData dispatches to observers
        // synchronously inside that call.
        pending.set(true)
        super.setValue(t)
    }

}
