/*
 * A TextView that forwards its state changes and configuration changes to an EndCardButton created
 * around it. start() calls markFinished and stop() calls markReady on that delegate, and
 * setHasSocialActions sets its force-show flag.
 */
package com.tappx.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.TextView;

public class SocialActionTextView extends TextView {
    private final EndCardButton delegate;

    public SocialActionTextView(Context context, int buttonIndex, boolean finishVideoOnLongPress, boolean invisibleWhenFinished) {
        super(context);
        this.delegate = new EndCardButton(context, this, buttonIndex, finishVideoOnLongPress, invisibleWhenFinished);
    }

    public void start() {
        this.delegate.markFinished();
    }

    public void stop() {
        this.delegate.markReady();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the TextView's own handling of the change.
        this.delegate.onConfigurationChanged(newConfig);
    }

    public void setHasSocialActions(boolean hasSocialActions) {
        this.delegate.setForceShow(hasSocialActions);
    }
}
