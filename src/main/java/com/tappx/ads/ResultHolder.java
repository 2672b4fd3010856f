/*
 * Holds a settings store in a public final field and declares a boolean result callback.
 */
package com.tappx.ads;

public final class ResultHolder {

    public final SettingsStore config;

    public interface Callback {
        void onResult(boolean success);
    }

    public ResultHolder(SettingsStore config) {
        this.config = config;
    }
}
