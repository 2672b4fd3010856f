/*
 * Holds the current listener, starting as a DefaultListener, the handles ActionDispatcher records
 * while that default is in place, and a scheduler starting as an ErrorLogger.
 */
package app.events;

import app.alarm.serialization.ErrorLogger;
import app.callbacks2.DispatchingCallback;

import components.Component;

import listeners.DefaultListener;
import listeners.Listener;

import java.util.ArrayList;

import providers.Provider;

import registration.Registrar;

import scheduling.TaskScheduler;

public final class ListenerRegistry {
    public final ArrayList listeners;
    public volatile Listener listener;
    public volatile TaskScheduler scheduler;

    /**
     * All fields are set before the provider, which must be a Registrar, receives a
     * DispatchingCallback referring to this registry.
     */
    public ListenerRegistry(Provider<Component> provider) {
        DefaultListener defaultListener = new DefaultListener();
        ErrorLogger errorLogger = new ErrorLogger();
        this.listener = defaultListener;
        this.listeners = new ArrayList();
        this.scheduler = errorLogger;
        ((Registrar) provider).register(new DispatchingCallback(this, 1));
    }
}
