package com.tappx.ads;

/**
 * Keeps a single value in memory and drops it once it is older than the maximum age.
 */
public class TimedCache<T> implements Cache<T> {
    /**
     * The value stored in this cache.
     */
    private T value;

    /**
     * The timestamp of the value stored in this cache.
     */
    private long timestamp;

    /**
     * The time to live of this cache.
     */
    private final long ttlMillis;

    /**
     * Constructor.
     *
     * @param maxAgeMillis the value stored in this cache must not be older than this; negative values are treated as 0
     */
    public TimedCache(long maxAgeMillis) {
        this.ttlMillis = maxAgeMillis < 0 ? 0 : maxAgeMillis;
    }

    /**
     * Retrieves the current time, used to calculate the age of the stored value.
     *
     * @return the current time
     */
    private long now() {
        return Clock.now();
    }

    /**
     * Returns this cache's stored value or null if this cache is empty or expired.
     *
     * @return the stored value
     */
    @Override
    public T get() {
        T value;
        long timestamp;

        // Value and timestamp are read together under the lock, so a concurrent set cannot pair a
        // new value with an old timestamp.
        synchronized (this) {
            value = this.value;
            timestamp = this.timestamp;
        }

        // A timestamp of 0 means never set. Abs also expires values when the clock moves back past
        // the TTL. Example: with ttl 5000 and a set at 10000, the value is valid at 15000 and
        // expired at 15001.
        boolean expired = value == null || timestamp == 0 || Math.abs(now() - timestamp) > ttlMillis;
        return expired ? null : value;
    }

    /**
     * Sets this cache's value.
     *
     * @param value the value to store
     */
    @Override
    public void set(T value) {
        synchronized (this) {
            this.value = value;
            this.timestamp = now();
        }
    }
}
