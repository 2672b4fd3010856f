/*
 * On each repeating tick, asks the AdManager to prepare a refresh and performs it only if
 * shouldRefresh then returns true.
 */
package com.tappx.ads;

import android.os.Handler;

public class RefreshTask extends RepeatingTask {

    private final AdManager adManager;

    public RefreshTask(AdManager adManager, Handler handler) {
        super(handler);
        this.adManager = adManager;
    }

    @Override
    public void onTick() {
        adManager.prepareRefresh();
        if (adManager.shouldRefresh()) {
            adManager.refresh();
        }
    }
}
