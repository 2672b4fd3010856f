/*
 * Keeps video event listeners in a static SparseArray under increasing int keys, so a listener can
 * be looked up later from its key alone; every access is synchronized on the class.
 */
package com.tappx.ads;

import android.util.SparseArray;

public class ListenerRegistry {

    private static final SparseArray<VideoPlayer2.VideoEventListener> listeners =
            new SparseArray<VideoPlayer2.VideoEventListener>();

    /**
     * Keys start at 1 and are never handed out twice.
     */
    private static volatile int nextKey = 1;

    public static synchronized int register(VideoPlayer2.VideoEventListener listener) {
        int key = allocateKey();
        listeners.append(key, listener);
        return key;
    }

    public static synchronized void unregister(int key) {
        listeners.remove(key);
    }

    public static synchronized VideoPlayer2.VideoEventListener get(int key) {
        return listeners.get(key);
    }

    private static synchronized int allocateKey() {
        return nextKey++;
    }
}
