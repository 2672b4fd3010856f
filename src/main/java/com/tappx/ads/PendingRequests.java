/*
 * Process-wide table mapping integer request ids to an overlay controller and a weakly held events
 * object. add first purges entries whose events have been garbage collected, then stores the new
 * entry unless more than 50 entries remain. get reads an entry without removing it, and remove
 * takes it out. The map is a static synchronized map, and the purge locks the map explicitly while
 * iterating, as synchronizedMap requires.
 */
package com.tappx.ads;

import android.annotation.SuppressLint;

import java.util.Collections;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PendingRequests {

    public static class PendingRequest {
        private final OverlayController overlay;
        /**
         * Held weakly so a pending entry does not keep the events object alive; removeCollected
         * drops an entry once this reference is cleared.
         */
        private final WeakReference<InterstitialEvents> eventsRef;

        public PendingRequest(OverlayController overlay, InterstitialEvents events) {
            this.overlay = overlay;
            this.eventsRef = new WeakReference<InterstitialEvents>(events);
        }

        public OverlayController getOverlay() {
            return overlay;
        }

        public WeakReference<InterstitialEvents> getEventsRef() {
            return eventsRef;
        }
    }

    private static final PendingRequests INSTANCE = new PendingRequests();

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, PendingRequest> pending = Collections.synchronizedMap(new HashMap<Integer, PendingRequest>());

    public static PendingRequests getInstance() {
        return INSTANCE;
    }

    private synchronized void removeCollected() {
        synchronized (pending) {
            Iterator<Map.Entry<Integer, PendingRequest>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, PendingRequest> entry = it.next();
                if (entry.getValue().getEventsRef().get() == null) {
                    it.remove();
                }
            }
        }
    }

    public void add(int requestId, InterstitialEvents events, OverlayController overlay) {
        removeCollected();

        // Checked after the purge: with 51 or more live entries the new one is dropped without
        // notice. A duplicate id replaces the earlier entry.
        if (pending.size() > 50) {
            return;
        }

        pending.put(requestId, new PendingRequest(overlay, events));
    }

    /**
     * Returns null when the id is unknown, was dropped on add, or was already removed. The entry
     * stays in the table.
     */
    public PendingRequests.PendingRequest get(int requestId) {
        return pending.get(requestId);
    }

    public PendingRequests.PendingRequest remove(int requestId) {
        return pending.remove(requestId);
    }

}
