/*
 * Base for a video player screen. It owns the context, an event listener, a layout callback and a
 * RelativeLayout container, while subclasses supply the VideoView, the activity lifecycle hooks
 * and the playback state. setupLayout() places the subclass's VideoView in the container and hands
 * the container to the callback for display. Errors and close requests end with
 * callback.onFinish() when the caller asks to close.
 */
package com.tappx.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public abstract class VideoPlayer2 {
    public final VideoEventListener listener;

    private final Context context;

    private final RelativeLayout layout;

    private final VideoLayoutCallback callback;

    public VideoPlayer2(Context context, VideoEventListener listener, VideoLayoutCallback callback) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        this.layout = new RelativeLayout(context);
    }

    public void finishIfRequested(boolean mustClose) {
        if (mustClose) {
            callback.onFinish();
        }
    }

    public VideoLayoutCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getContainer() {
        return layout;
    }

    public void setupLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Index 0 puts the video first in drawing order, beneath any children the subclass adds to
        // the container. If the view already has a parent, addView throws IllegalStateException,
        // so this runs once per view.
        this.layout.addView(getVideoView(), 0, layoutParams);
        callback.onSetContentView(layout);
    }

    public abstract VideoView getVideoView();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    /**
     * Logs, tells the listener (if there is one) before closing, and finishes only when mustClose
     * is true; handleError(false) leaves the screen open.
     */
    public void handleError(boolean mustClose) {
        Logger.error("Could not play the video");

        if (listener != null) {
            listener.onError();
        }

        if (mustClose) {
            callback.onFinish();
        }
    }

    public abstract boolean isPlaying();

    public interface VideoEventListener {
        void onStart();

        void onPauseRequested();

        void onClose();

        /**
         * Called when the video could not be played.
         */
        void onError();

        void onComplete();
    }

    public interface VideoLayoutCallback {
        void onFinish();

        void onProgress(int percentage);

        void onSetContentView(View view);
    }
}
