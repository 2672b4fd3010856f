/*
 * An AdAdapter that reports a successful load synchronously inside load, and whose destroy and
 * show do nothing.
 */
package com.tappx.ads;

import android.app.Activity;

public class PlaceholderAd implements AdAdapter {


    @Override
    public void load(Activity activity, String unitId, AdAdapterListener listener) {
        listener.onLoaded(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {

    }
}
