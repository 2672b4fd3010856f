/*
 * Computes the screen's aspect ratio and area in dp once, in the constructor, from the default
 * display size and density.
 */
package com.tappx.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenMetrics {
    private int areaDp;
    private double aspectRatio;

    public ScreenMetrics(Context context) {
        WindowManager windowManager =
                (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        Display display = windowManager.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpi = metrics.density;
        // A non-positive density falls back to 1 so the divisions below stay defined.
        if (dpi <= 0) {
            dpi = 1;
        }

        // Comparing long and short sides makes the result independent of orientation.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);

        // Example: 1080x1920 px at density 3 gives an aspect ratio of 1.78 and an area of 360 *
        // 640 = 230400 dp².
        aspectRatio = (double) longSide / (double) shortSide;
        areaDp = (int) ((shortSide / dpi) * (longSide / dpi));
    }

    public int getAreaDp() {
        return areaDp;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }
}
