/*
 * Contract for an overlay tied to an ad view: createView builds the view for a format, placement
 * and Options, addObstruction registers views by ObstructionType, and Listener receives show,
 * dismiss, visibility, ready, failure and tap events.
 */
package com.tappx.ads;

import android.view.View;

public interface OverlayController {
    View createView(AdFormat2 format, String placement, Options options);

    void start();

    void addObstruction(View view, ObstructionType type);

    void setListener(Listener listener);

    void setActive(boolean active);

    void destroy();

    /**
     * Disabled by default; setEnabled returns the same instance so settings can be chained.
     */
    class Options {
        private boolean isEnable;

        public boolean getEnabled() {
            return this.isEnable;
        }

        public Options setEnabled(boolean enabled) {
            this.isEnable = enabled;
            return this;
        }
    }

    interface Listener {
        void onOverlayShown();

        void onOverlayDismissed();

        void onOverlayVisibility(boolean visible);

        void onOverlayReady();

        void onOverlayFailed();

        void onViewTapped(View view);
    }
}
