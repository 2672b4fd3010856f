/*
 * Turns a given container into a thin progress bar. It gives the container a generated id, sets a
 * ProgressDrawable as its background, and lays it out 5 dp tall along the bottom, left and right
 * edges of the view whose id is containerId. setProgress stores a fraction on the drawable and
 * invalidates it, and draw paints a half-transparent white track with an accent-coloured fill on
 * top.
 */
package com.tappx.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

public class ProgressBarView {

    private final ProgressDrawable drawable;

    public ProgressBarView(Context context, ContainerView container, int containerId) {
        container.setId((int) IdGenerator.generate());

        drawable = new ProgressDrawable();
        container.setBackground(drawable);

        int barHeight = DisplayUtils.dpToPx(5.0f, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                barHeight);
        // These rules take effect only when the container's parent is a RelativeLayout that also
        // holds the view with id containerId.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, containerId);
        params.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
        params.addRule(RelativeLayout.ALIGN_LEFT, containerId);
        container.setLayoutParams(params);
    }

    public void setProgress(float progress) {
        drawable.progress = progress;
        drawable.invalidateSelf();
    }

    public static final class ProgressDrawable extends BaseDrawable {
        public static final int ACCENT_COLOR = Color.parseColor("#42ADF5");

        public final Paint trackPaint;
        public final Paint fillPaint;

        public float progress;

        {
            trackPaint = new Paint();
            trackPaint.setColor(Color.WHITE);
            trackPaint.setAlpha(128);
            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setAntiAlias(true);

            fillPaint = new Paint();
            fillPaint.setColor(ACCENT_COLOR);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
        }

        @Override
        public final void draw(Canvas canvas) {
            canvas.drawRect(getBounds(), trackPaint);
            // The fill's right edge is bounds.right times progress. With bounds from 0 to 400 and
            // progress 0.25, it covers 0 to 100, and progress 1 fills the whole track.
            canvas.drawRect(
                    getBounds().left,
                    getBounds().top,
                    getBounds().right * progress,
                    getBounds().bottom,
                    fillPaint);
        }
    }
}
