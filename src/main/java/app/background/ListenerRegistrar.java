/*
 * Registers a new listener for the host's subject on that subject's dispatcher and starts
 * dispatching only if the dispatcher has no current listener, so a dispatch already running is
 * left alone.
 */
package app.background;

import dispatch.Dispatcher;
import dispatch.Listener;
import dispatch.ListenerImpl;
import events.Subject;

public final class ListenerRegistrar implements Runnable {
    public final ListenerHolder host;

    public ListenerRegistrar(ListenerHolder aHost) {
        this.host = aHost;
    }

    @Override
    public final void run() {
        Subject subject = this.host.subject;
        Dispatcher dispatcher = subject.dispatcher;
        Listener listener = new ListenerImpl(subject);
        listener.dispatcher = dispatcher;
        dispatcher.listeners.add(listener);
        // nothing is active yet, so start with the queued listener
        if (dispatcher.current == null) {
            dispatcher.dispatchNext();
        }
    }
}
