/*
 * Renderers take a load callback, markup and a pixel size, render into the view from getView, and
 * are released by destroy. The nested factory builds a web renderer and falls back to a renderer
 * that fails every load when construction throws.
 */
package com.tappx.ads;

import android.content.Context;
import android.view.View;

public interface AdRenderer {
    void setCallback(RenderStrategy.AdLoadCallback callback, Runnable onTrackingRequired);
    View getView();
    void configure(String html, int widthPx, int heightPx);
    void loadAd();
    void destroy();

    class RendererFactory {

        public static AdRenderer create(Context context) {
            try {
                return new WebAdRenderer(context);
            } catch (Throwable e) {
                Logger2.b(StringCipher.decryptDefault(
                        "krJOYpdJwB0z9kroej+tvgvunIIlLf/GdGehIr+r2OSbd/1jAuDbW6Z7w8Rb+zP0p97z+Ss5rCSYnT4eKWDNHxv5azbxwwxG3XGQe+SC2+3s6Z9kUQ084l1qIWDEae3FGWLeg8k8luby4GoV6Q0RRg"));
            }

            return new NoOpAdRenderer();
        }
    }

}
