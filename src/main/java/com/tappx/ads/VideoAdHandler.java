/*
 * RenderStrategy for AdRequest3 responses. start submits the placement to the pipeline and loads
 * the response into a new InlineAdLoader, which release destroys and clears. VideoAdFactory
 * creates these handlers and matches only AdRequest3 responses.
 */
package com.tappx.ads;

import android.content.Context;

public final class VideoAdHandler extends RenderStrategy<AdRequest3> {
    private InlineAdLoader renderer;

    public VideoAdHandler(AdConfig session) {
        super(session);
    }

    @Override
    public void release() {
        // The null check lets release run before start or more than once.
        if (renderer != null)
            renderer.destroy();
        renderer = null;
    }

    @Override
    public void start(Context context, RenderStrategy.AdLoadCallback callback, AdRequest3 response) {
        getPipeline().submit(response.getPlacement());
        renderer = new InlineAdLoader(context);
        renderer.load(response, callback);
    }

    @Override
    public long resolveTimeout(AdRequest3 response) {
        // A positive getViewability value is returned directly as the timeout. Zero or negative
        // values fall back to the base strategy's timeout.
        int result = response.getViewability();
        if (result > 0) {
            return result;
        }
        return super.resolveTimeout(response);
    }

    public static final class VideoAdFactory implements RenderStrategy.RenderMatcher<AdRequest3> {

        private final AdConfig session;

        public VideoAdFactory(AdConfig session) {
            this.session = session;
        }

        @Override
        public RenderStrategy<AdRequest3> create() {
            return new VideoAdHandler(session);
        }


        @Override
        public boolean matches(AdResponse response) {
            return response instanceof AdRequest3;
        }
    }
}
