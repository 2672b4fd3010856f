/*
 * Renders a fullscreen ad from an AdData response through an AdRenderer obtained from
 * RendererFactory. The Factory lets a selector choose this strategy for any AdData response. load
 * configures the renderer with the asset URL and size, binds the load callback plus a task that
 * hands the ad content to the result callback, then starts loading; any failure while setting up
 * is reported as NO_FILL. onDestroy cleans the renderer's WebView, unbinds both callbacks and
 * destroys it, swallowing any exception.
 */
package com.tappx.ads;

import android.content.Context;

public class FullscreenAdapter extends RenderStrategy<AdData> {
    private AdData ad;
    private AdRenderer loader;

    public static final class Factory implements RenderStrategy.RenderMatcher<AdData> {
        private final AdConfig config;

        public Factory(AdConfig config) {
            this.config = config;
        }

        @Override // com.tappx.ads.RenderStrategy.RenderMatcher
        public RenderStrategy<AdData> create() {
            return new FullscreenAdapter(this.config);
        }

        @Override // com.tappx.ads.RenderStrategy.RenderMatcher
        public boolean matches(AdResponse response) {
            return response instanceof AdData;
        }
    }

    public FullscreenAdapter(AdConfig config) {
        super(config);
    }

    @Override // com.tappx.ads.RenderStrategy
    public void onDestroy() {
        if (this.loader != null) {
            WebViewCleaner.clean(this.loader.getWebView());
            try {
                // Unbinding before destroy keeps the load callback and the ready task from firing
                // during or after teardown.
                this.loader.bind(null, null);
                this.loader.destroy();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    @Override // com.tappx.ads.RenderStrategy
    public void load(Context context, RenderStrategy.AdLoadCallback callback, AdData response) {
        Logger2.debug("7qjY7245E0dfSy30XptPQ/SJdTfZfiiWf+eZ42wqMQY");
        this.ad = response;
        String url = response.getAssetUrl();
        int width = response.getWidth();
        int height = response.getHeight();
        try {
            this.loader = RendererFactory.create(context);
            this.loader.configure(url, width, height);
            // The renderer runs this task when the ad is ready; it reads the stored ad, which was
            // assigned before binding.
            this.loader.bind(callback, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    FullscreenAdapter.this.getResultCallback().onResult(FullscreenAdapter.this.ad.getContent());
                }
            });
            this.loader.loadAd();
        } catch (Exception exc) {
            exc.printStackTrace();
            callback.onFailed(AdErrorCode.NO_FILL);
        } catch (NoClassDefFoundError ere) {
            ere.printStackTrace();
            callback.onFailed(AdErrorCode.NO_FILL);
        }
    }
}
