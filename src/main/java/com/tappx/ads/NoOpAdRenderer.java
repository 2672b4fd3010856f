/*
 * Fallback renderer: it has no view, ignores configuration and destruction, and fails every load
 * with DEVELOPER_ERROR through the stored callback.
 */
package com.tappx.ads;

import android.view.View;

public class NoOpAdRenderer implements AdRenderer {

    private RenderStrategy.AdLoadCallback callback;

    @Override
    public void setCallback(RenderStrategy.AdLoadCallback callback, Runnable unused) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void configure(String html, int widthPx, int heightPx) {
        /* NoOp */
    }

    /**
     * setCallback must have been called first; with a null callback this line throws.
     */
    @Override
    public void loadAd() {
        Logger2.d("H/rVILrKlRts/uc0QGnmA4Hk17FLoSlHY2PnqDcbgWe1PU/zQugqYichQsbmZO3F");

        callback.onFailed(AdErrorCode.DEVELOPER_ERROR);
    }

    @Override
    public void destroy() {
        /* NoOp */
    }

}
