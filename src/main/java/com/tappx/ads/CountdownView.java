/*
 * Draws a circular countdown as the background of an AnimatedFrameLayout. It shows a translucent
 * black disc, a darker ring, a white progress arc starting at the top and the remaining seconds as
 * centred text. CountdownView only installs the drawable and forwards setProgress to it. The
 * drawable stores the values and requests a redraw.
 */
package com.tappx.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * PRIVATE API
 */
public class CountdownView
{

    private final ProgressDrawable progressDrawable;

    public CountdownView(Context context, AnimatedFrameLayout container)
    {
        progressDrawable = new ProgressDrawable(context);
        container.setBackground(progressDrawable);
    }

    /**
     * PRIVATE API.
     */
    public void setProgress(float value, int seconds) {
        progressDrawable.setProgress(value, seconds);
    }

    public static class ProgressDrawable extends BaseDrawable {

        private final Paint backgroundPaint;
        private final Paint ringPaint;
        private final Paint progressPaint;
        private final Paint textPaint;

        /**
         * Width in pixels of 4 dp at the context's density. It sets the width of both strokes and
         * how far the arc is inset.
         */
        public final int strokeWidth;

        public static final Paint.Style STROKE_STYLE = Paint.Style.STROKE;
        public static final Paint.Style FILL_STROKE_STYLE = STROKE_STYLE;
        public static final Paint.Align CENTER_ALIGN = Paint.Align.CENTER;

        private RectF arcBounds = new RectF();

        private Rect textBounds;

        private float sweepAngle;

        private int value;

        public ProgressDrawable(Context context)
        {
            int strokeWidth = DisplayUtils.dpToPx(4.0F, context);
            this.strokeWidth = strokeWidth;

            float textSize = DisplayUtils.spToPx(18.0F, context);

            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setAlpha(60);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            this.backgroundPaint = backgroundPaint;

            Paint ringPaint = new Paint();
            ringPaint.setColor(Color.BLACK);
            ringPaint.setAlpha(158);
            ringPaint.setStyle(STROKE_STYLE);
            ringPaint.setStrokeWidth(strokeWidth);
            ringPaint.setAntiAlias(true);
            this.ringPaint = ringPaint;

            Paint progressPaint = new Paint();
            progressPaint.setColor(Color.WHITE);
            progressPaint.setAlpha(255);
            progressPaint.setStyle(FILL_STROKE_STYLE);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setAntiAlias(true);
            this.progressPaint = progressPaint;

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(CENTER_ALIGN);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            this.textPaint = textPaint;
            this.textBounds = new Rect();

        }

        public void setProgress(float value, int seconds)
        {
            // Progress is clamped to 0..1 and turned into degrees; for example, 0.25 gives a 90
            // degree arc. The seconds value is stored unchanged and drawn only when positive.
            if (value < 0) value = 0f;
            else if (value > 1f) value = 1f;
            this.value = seconds;
            this.sweepAngle = value * 360f;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas)
        {
            Rect bounds = getBounds();
            int centerX = bounds.centerX();
            int centerY = bounds.centerY();
            int strokeWidth = this.strokeWidth;
            // The radius leaves half a stroke free so the ring stays inside the bounds; for
            // example, centre 50,50 with an 8 px stroke gives 46.
            int radius = Math.min(centerX - strokeWidth / 2, centerY - strokeWidth / 2);
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
            // The ring is stroked over the same circle as the filled disc, so it outlines it.
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
            int skipSeconds = value;
            // Zero or negative seconds draws no text, leaving only the disc, ring and arc.
            if (skipSeconds > 0) {
                String text = String.valueOf(skipSeconds);
                drawText(canvas, textPaint, textBounds, text);
            }
            RectF arcBounds = this.arcBounds;
            // The arc rectangle is inset by half a stroke on every side so the white stroke lines
            // up with the ring.
            arcBounds.set(getBounds());
            arcBounds.bottom -= strokeWidth / 2;
            arcBounds.top += strokeWidth / 2;
            arcBounds.left += strokeWidth / 2;
            arcBounds.right -= strokeWidth / 2;
            // Starting at -90 degrees puts the arc's start at the top, and a positive sweep grows
            // clockwise from there.
            canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
        }
    }
}
