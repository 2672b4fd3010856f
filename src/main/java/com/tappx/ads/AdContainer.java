/*
 * Contract for attaching an ad to a view, checking readiness and destroying it.
 */
package com.tappx.ads;

import android.view.View;

public interface AdContainer {
    void attachTo(View view, ObstructionType obstructionType);

    void destroy();

    boolean isReady();
}
