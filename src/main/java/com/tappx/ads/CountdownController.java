/*
 * Drives a CountdownView from playback progress. The close control starts disabled, updateProgress
 * pushes the progress fraction and remaining seconds, and disabling hides the countdown.
 * setDuration must be called before updateProgress, because the fraction divides by duration.
 */
package com.tappx.ads;

public class CountdownController {
    private boolean enabled = true;
    private int lastSecond;
    private final CountdownView view;
    private int duration;

    public CountdownController(CountdownView view) {
        this.view = view;
        view.setCloseEnabled(false);
    }

    public void setDuration(int seconds) {
        this.duration = seconds;
        if (!enabled) {
            view.setCountdownVisible(false);
        }
    }

    public void updateProgress(int totalDuration, int elapsed) {
        if (!enabled) return;
        // Progress that moves backwards is ignored, so the countdown never jumps up again.
        if (elapsed < lastSecond) {
            return;
        }
        int remaining = totalDuration - elapsed;
        if (remaining < 0) {
            view.setCountdownVisible(false);
        } else {
            // Example: duration 30000 and elapsed 12000 give progress 0.4 and a remaining time of
            // ceil(18000 / 1000) = 18 seconds.
            float progress = elapsed * 1.0f / duration;
            view.setProgress(progress, (int) toSeconds(duration - elapsed));
            lastSecond = elapsed;
        }
    }


    /**
     * Rounds up, so 17200 ms shows as 18 and only a true zero shows 0.
     */
    private static long toSeconds(long millis) {
        return Math.round(Math.ceil(millis / 1000.0f));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && view != null)
            view.setCountdownVisible(false);
    }
}
