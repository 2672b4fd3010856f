/*
 * Holds a loader's id, listener and state flags, and cancels its task; cancel casts the instance
 * to TaskLoader, so it works only on that subtype, and it either drops the current task or cancels
 * its future.
 */
package app.loader;

import android.content.Context;

import debug.DebugUtils;
import unnamed.StringUtils;

public class BaseLoader<D> {
    public int requestId;
    public OnLoadCompleteListener<D> listener;
    public boolean retained = false;
    public boolean started = false;
    public boolean reset = true;
    public boolean abandoned = false;
    public Context appContext;

    public BaseLoader(Context context) {
        // Keeps the application context, not the given one.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Cancels the current task. If its future could be cancelled, it becomes the pending task.
     */
    public final void cancel() {
        TaskLoader thisLoader = (TaskLoader) this;
        if(thisLoader.currentTask == null) {
            return;
        }

        // Abandoned is set only for a loader that is not retained.
        if (!thisLoader.retained) {
            thisLoader.abandoned = true;
        }

        // With a task already pending, the current one is just dropped; otherwise it is flagged
        // cancelled, and cancel(false) does not interrupt it if it is running.
        if(thisLoader.pendingTask != null) {
            thisLoader.currentTask.getClass();
            thisLoader.currentTask = null;
        } else {
            thisLoader.currentTask.getClass();
            thisLoader.currentTask.cancelled.set(true);
            boolean cancelled = thisLoader.currentTask.future.cancel(false);
            if(cancelled) {
                thisLoader.pendingTask = thisLoader.currentTask;
            }
            thisLoader.currentTask = null;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        DebugUtils.buildShortClassTag(sb, this);
        sb.append(" id=");
        return StringUtils.appendSuffix(sb, requestId, "}");
    }

    public interface OnLoadCompleteListener<D> {
    }
}
