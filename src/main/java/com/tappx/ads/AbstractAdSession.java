/*
 * Wraps an AdSession for one ad view and moves it through a small state machine: INITIALIZED, then
 * STARTED or STARTED_VIDEO, then IMPRESSED, then STOPPED. start() builds the session once through
 * the subclass's createAdSession(). It then attaches a single AdEvents object and binds the ad
 * view. After that, transitionTo publishes the loaded, impression and finish events through the
 * native session's web view. Friendly obstructions wait in a list and are copied into the native
 * session once it exists, so they may be added before or after start(). Stopping the last active
 * session also tears down shared scanner, holder and settings-observer state.
 */
package com.tappx.ads;

import android.os.Handler;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adsession.AdEvents;
import adsession.AdSession;
import adsession.NativeAdSession;
import adsession.ObstructionReason;
import bridge.AwakeTestHelper;
import logging.LiveDataUtils;
import observer.SettingsObserver;
import publisher.AdSessionPublisher;
import ref.ViewRef;
import registry.ObserverManager;
import registry.ObstructionEntry;
import registry.SessionRegistry;
import registry.StateHolder;
import scanner.ScannerTask;
import scanner.ViewScanner;
import validation.AlarmTimeTextFormatter;
import vast.VastPosition;

/**
 * Subclasses supply only createAdSession. Every path casts its result to NativeAdSession, so it
 * must be one.
 */
public abstract class AbstractAdSession implements AdViewController
{

    /**
     * The same AdEvents is stored here and on the web view, and transitionTo reaches the native
     * session through it. It stays null until start() has created the session.
     */
    public AdEvents adEvents;
    public final AdContext adContext;
    private AdSession adSession;
    private final View adView;
    /**
     * Obstructions from addFriendlyObstruction wait here until flushObstructions copies them into
     * the native session and empties the list.
     */
    private final List<Pair<View, ObstructionType>> pendingObstructions = new ArrayList<>();
    /**
     * Guards IMPRESSED so this wrapper reports at most one impression, even when the native
     * session could not be started.
     */
    private boolean impressionSent;
    /**
     * Becomes true at the start of createSession. This lets start() build the session only once
     * and tells addFriendlyObstruction whether to flush immediately.
     */
    public boolean started = false;
    /**
     * transitionTo sets this true after publishing a loaded event and false on STOPPED; isReady
     * reports it.
     */
    public boolean ready;

    public AbstractAdSession(AdContext adContext, View adView)
    {
        this.adContext = adContext;
        this.adView = adView;
    }

    public enum SessionState
    {
        INITIALIZED,
        STARTED,
        STARTED_VIDEO,
        IMPRESSED,
        STOPPED
    }

    /**
     * Updated only at the end of transitionTo, and only for an accepted transition. Rejected
     * transitions and a disabled settings flag leave it unchanged.
     */
    private SessionState state = SessionState.INITIALIZED;

    @Override
    public void onImpression()
    {
        transitionTo(SessionState.IMPRESSED);
    }

    @Override
    public void stop()
    {
        transitionTo(SessionState.STOPPED);
    }

    @Override
    public void start()
    {
        // The session is created once per object. A second start() only retries the STARTED
        // transition, which is ignored unless the state is still INITIALIZED.
        if (!started) {
            createSession();
        }
        transitionTo(SessionState.STARTED);
    }

    @Override
    public boolean isReady()
    {
        return ready;
    }

    @Override
    public void addFriendlyObstruction(View view, ObstructionType obstructionType)
    {
        // Entries are always queued first. One added before start() is applied at the end of
        // createSession; one added after is applied straight away.
        pendingObstructions.add(new Pair<>(view, obstructionType));
        if (started) {
            flushObstructions();
        }
    }

    public void createSession()
    {
        // Set before the session is created, so a later start() does not try to create it again
        // even if this method throws.
        started = true;
        AdSession createdSession = createAdSession();
        this.adSession = createdSession;
        NativeAdSession nativeSession = (NativeAdSession) createdSession;
        AlarmTimeTextFormatter.checkNotNull(createdSession, "AdSession is null");
        // A native session whose web view already carries AdEvents is rejected, so each session
        // gets only one AdEvents.
        if (nativeSession.webView.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        AlarmTimeTextFormatter.validateSession(nativeSession);
        AdEvents events = new AdEvents(nativeSession);
        nativeSession.webView.adEvents = events;
        adEvents = events;

        // register the ad view, detaching it from any other session that tracked it
        NativeAdSession target = (NativeAdSession) this.adSession;
        View view = this.adView;
        // A finished native session gets no view binding.
        if (!target.finished) {
            AlarmTimeTextFormatter.checkNotNull(view, "AdView is null");
            // Rebinding is skipped when the same view is already held. Otherwise the publisher's
            // state and timestamp are reset, and every other registered session holding this view
            // drops its reference.
            if (target.viewRef.get() != view) {
                target.viewRef = new ViewRef(view);
                AdSessionPublisher publisher = target.webView;
                publisher.stateTimestamp = System.nanoTime();
                publisher.state = 1;
                Collection<NativeAdSession> sessions =
                        Collections.unmodifiableCollection(SessionRegistry.instance.allSessions);
                if (sessions != null && !sessions.isEmpty()) {
                    for (NativeAdSession other : sessions) {
                        if (other != target && other.viewRef.get() == view) {
                            other.viewRef.clear();
                        }
                    }
                }
            }
        }
        // Runs last so queued obstructions attach to the session that now holds the view.
        flushObstructions();
    }

    public abstract AdSession createAdSession();

    public void transitionTo(SessionState state)
    {
        // With the global settings flag off, every transition is a no-op and the state stays as it
        // was.
        if (!AlarmTimeTextFormatter.settings.enabled) {
            return;
        }
        switch (state) {
            // STARTED is accepted only from INITIALIZED. It starts the session, publishes the
            // loaded event and marks this wrapper ready.
            case STARTED:
                if (isIn(SessionState.INITIALIZED)) {
                    adSession.start();
                    AlarmTimeTextFormatter.validateView(adEvents.adSession);
                    AlarmTimeTextFormatter.validateAd(adEvents.adSession);
                    NativeAdSession adSession = adEvents.adSession;
                    // loadedSent lives on the native session, so a second loaded event for the
                    // same session throws instead of being published again.
                    if (adSession.loadedSent) {
                        throw new IllegalStateException("Loaded event can only be sent once");
                    }
                    AwakeTestHelper.publishEvent(adSession.webView.getView(), "publishLoadedEvent");
                    adSession.loadedSent = true;
                    setReady(true);
                }
                else {
                    return; // invalid transition
                }
                break;
            // Works like STARTED, but the loaded event carries video properties: not skippable,
            // auto-play, standalone position.
            case STARTED_VIDEO:
                if (isIn(SessionState.INITIALIZED)) {
                    adSession.start();
                    VastPosition position = VastPosition.STANDALONE;
                    AlarmTimeTextFormatter.checkNotNull(position, "Position is null");
                    AlarmTimeTextFormatter.validateView(adEvents.adSession);
                    AlarmTimeTextFormatter.validateAd(adEvents.adSession);
                    NativeAdSession session = adEvents.adSession;
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("skippable", false);
                        properties.put("autoPlay", true);
                        properties.put("position", position);
                    } catch (JSONException e) {
                        LiveDataUtils.logError("VastProperties: JSON error", e);
                    }
                    if (session.loadedSent) {
                        throw new IllegalStateException("Loaded event can only be sent once");
                    }
                    AwakeTestHelper.publishEvent(session.webView.getView(), "publishLoadedEvent", properties);
                    session.loadedSent = true;
                    setReady(true);
                }
                else {
                    return; // invalid transition
                }
                break;
            // IMPRESSED is accepted only after a start transition and is handled once per wrapper.
            case IMPRESSED:
                if (impressionSent) {
                    return;
                }
                if (isIn(SessionState.STARTED, SessionState.STARTED_VIDEO)) {
                    AlarmTimeTextFormatter.validateSession(adEvents.adSession);
                    AlarmTimeTextFormatter.validateAd(adEvents.adSession);
                    NativeAdSession session = adEvents.adSession;
                    // A native session that is not running (not started, or already finished) gets
                    // a start attempt whose exceptions are swallowed. The impression below is
                    // published only if the session is running afterwards.
                    if (!(session.started && !session.finished)) {
                        try {
                            session.start();
                        } catch (Exception ignored) {
                        }
                    }
                    NativeAdSession current = adEvents.adSession;
                    if (current.started && !current.finished) {
                        if (current.impressionSent) {
                            throw new IllegalStateException("Impression event can only be sent once");
                        }
                        AwakeTestHelper.publishEvent(current.webView.getView(), "publishImpressionEvent");
                        current.impressionSent = true;
                    }
                    // Set even when no impression was published, so any later onImpression call
                    // does nothing.
                    impressionSent = true;
                }
                else {
                    return; // invalid transition
                }
                break;
            case STOPPED:
                // STOPPED is accepted from STARTED, STARTED_VIDEO or IMPRESSED, so stop() before
                // start() or a second stop() is ignored.
                if (isNotIn(SessionState.INITIALIZED, SessionState.STOPPED)) {
                    NativeAdSession session = (NativeAdSession) this.adSession;
                    // Finishing happens once per native session. The view and obstructions are
                    // released, finishSession is published, and the session leaves both registry
                    // collections.
                    if (!session.finished) {
                        session.viewRef.clear();

                        if (!session.finished) {
                            session.obstructions.clear();
                        }

                        session.finished = true;
                        AwakeTestHelper.publishEvent(session.webView.getView(), "finishSession");
                        StateHolder holder = StateHolder.instance;
                        SessionRegistry registry = SessionRegistry.instance;
                        // Captured before removal so teardown runs only when this removal empties
                        // a non-empty active set. For example, an active size of 1 that drops to 0
                        // triggers it; an already empty set does not.
                        boolean wasActive = registry.activeSessions.size() > 0;
                        registry.allSessions.remove(session);
                        registry.activeSessions.remove(session);

                        if (wasActive && !(registry.activeSessions.size() > 0)) {
                            ObserverManager manager = ObserverManager.getInstance();
                            ViewScanner scanner = ViewScanner.instance;
                            // The scanner timer is cancelled and its handler cleared, listeners
                            // are dropped and a ScannerTask is posted to the main handler. Then
                            // the state holder is reset and the settings content observer is
                            // unregistered.
                            Handler timerHandler = ViewScanner.timerHandler;
                            if (timerHandler != null) {
                                timerHandler.removeCallbacks(ViewScanner.timerRunnable);
                                ViewScanner.timerHandler = null;
                            }
                            scanner.listeners.clear();
                            ViewScanner.mainHandler.post(new ScannerTask(scanner));

                            holder.registered = false;
                            holder.active = false;
                            holder.current = null;
                            SettingsObserver settingsObserver = manager.settingsObserver;
                            settingsObserver.context.getContentResolver().unregisterContentObserver(settingsObserver);
                        }
                        // The web view is closed and released last, because finishSession was
                        // published through it above.
                        session.webView.close();
                        session.webView = null;
                    }
                    // Runs even when the native session was already finished, so the wrapper stops
                    // reporting ready.
                    setReady(false);
                }
                else {
                    return; // invalid transition
                }
                break;
        }
        this.state = state;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    /**
     * Varargs membership test against the current state; isNotIn below is its negation.
     */
    private boolean isIn(SessionState... states)
    {
        for (SessionState s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    private boolean isNotIn(SessionState... states)
    {
        for (SessionState s : states) {
            if (s == state) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each queued obstruction into the native session and then empties the queue, even when
     * nothing was added. Entries are skipped if the session is finished or the view is already
     * present, matched by identity. A throw here leaves the queue uncleared.
     */
    private void flushObstructions()
    {
        for (Pair<View, ObstructionType> pair : pendingObstructions) {
            View view = pair.first;
            ObstructionReason reason = toObstructionReason(pair.second);
            NativeAdSession session = (NativeAdSession) adSession;
            if (session.finished) {
                continue;
            }
            if (view == null) {
                throw new IllegalArgumentException("FriendlyObstruction is null");
            }
            if (!NativeAdSession.DETAILED_REASON_PATTERN.matcher(" ").matches()) {
                throw new IllegalArgumentException("FriendlyObstruction has detailed reason that contains characters not in [a-z][A-Z][0-9] or space");
            }
            // only add the view once
            Iterator iterator = session.obstructions.iterator();
            ObstructionEntry existing = null;
            while (iterator.hasNext()) {
                ObstructionEntry entry = (ObstructionEntry) iterator.next();
                if (entry.viewRef.get() == view) {
                    existing = entry;
                    break;
                }
            }
            if (existing == null) {
                session.obstructions.add(new ObstructionEntry(view, reason));
            }
        }
        pendingObstructions.clear();
    }

    private ObstructionReason toObstructionReason(ObstructionType type)
    {
        // Three types map to matching reasons and every other type becomes OTHER; a null type
        // makes the switch throw NullPointerException.
        switch (type) {
            case CLOSE_BUTTON:
                return ObstructionReason.CLOSE_AD;
            case NOT_VISIBLE:
                return ObstructionReason.NOT_VISIBLE;
            case VIDEO_CONTROLS:
                return ObstructionReason.VIDEO_CONTROLS;
            default:
                return ObstructionReason.OTHER;
        }
    }
}
