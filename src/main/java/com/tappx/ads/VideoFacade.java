/*
 * Builds video components around the SdkInitializer singleton for the application context.
 * Construction initialises the singleton, createController wraps an AdWebView in a
 * VideoController, and createPlayer wraps a VideoView and its tracks in a player adapter.
 * resolveUrl delegates URL lookup to the initializer.
 */
package com.tappx.ads;

import android.content.Context;
import android.widget.VideoView;

import java.util.ArrayList;

import core.VideoPlayerAdapter;

public class VideoFacade {

    private final Context context;

    public VideoFacade(Context context) {
        this.context = context.getApplicationContext();
        warmUp();
    }

    public void warmUp() {
        SdkInitializer sdkInitializer = SdkInitializer.getInstance(context);
        sdkInitializer.init();
    }

    public AdContainer createController(AdWebView adWebView) {
        SdkInitializer sdkInitializer = SdkInitializer.getInstance(context);
        VideoSource videoSource = new VideoSource(sdkInitializer, adWebView);
        return new VideoController(adWebView, videoSource);
    }

    public VideoPlayerApi createPlayer(VideoView videoView, ArrayList<VideoTrack> videoData) {
        // An empty track list yields a NoopVideoPlayer instead of a real adapter; a null list
        // throws here.
        if (videoData.isEmpty()) {
            return new NoopVideoPlayer();
        }

        SdkInitializer sdkInitializer = SdkInitializer.getInstance(context);
        VideoPlaybackSource playbackSource =
                new VideoPlaybackSource(sdkInitializer, videoView, videoData);
        return new VideoPlayerAdapter(playbackSource);
    }

    public String resolveUrl(String url) {
        return SdkInitializer.getInstance(context).lookup(url);
    }

}
