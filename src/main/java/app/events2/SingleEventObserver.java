/*
 * Wraps an observer so a SingleLiveEvent value reaches it only if the event's pending flag is
 * atomically flipped from true to false, giving each emission to at most one wrapper.
 */
package app.events2;

import androidx.lifecycle.Observer;

import app.logging.core.CompositeLogger;
import app.logging.core.LoggerHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SingleEventObserver implements Observer {

    public final Observer observer;
    public final SingleLiveEvent source;

    public SingleEventObserver(SingleLiveEvent singleLiveEvent, Observer observer) {
        this.source = singleLiveEvent;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object obj) {
        SingleLiveEvent singleLiveEvent = this.source;
        Observer observer = this.observer;
        Intrinsics.checkNotNullParameter(singleLiveEvent, "this$0");
        Intrinsics.checkNotNullParameter(observer, "$observer");
        // The first wrapper to see true clears it and delivers; later wrappers or redeliveries see
        // false and drop the value.
        if (singleLiveEvent.getPending().compareAndSet(true, false)) {
            observer.onChanged(obj);
            // Errors while checking or logging the multiple-observer warning are swallowed so they
            // do not propagate after delivery.
            try {
                if (singleLiveEvent.getMultipleObserversWarned()) {
                    CompositeLogger compositeLogger = LoggerHolder.logger;
                    compositeLogger.warn("n7.SingleLiveEvent", "Only single from multiple observers notified: " + observer, null);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
