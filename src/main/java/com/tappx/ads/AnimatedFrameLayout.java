/*
 * A FrameLayout that hands progress updates to a CountdownView built around itself.
 */
package com.tappx.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AnimatedFrameLayout extends FrameLayout {
    private final CountdownView delegate;

    public AnimatedFrameLayout(Context context) {
        super(context);
        this.delegate = new CountdownView(context, this);
    }

    public void setProgress(float progress, int max) {
        this.delegate.setProgress(progress, max);
    }
}
