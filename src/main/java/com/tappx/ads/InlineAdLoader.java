/*
 * Loads an inline ad into a view made by AdViewFactory and reports its lifecycle to a
 * RenderStrategy.AdLoadCallback. load() creates the controller, attaches the listener and converts
 * the request's dp size to pixels. The listener later forwards controller events to the callback.
 * load() must run before any listener event, because the callback and size fields are set only
 * there.
 */
package com.tappx.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * PRIVATE INTERNAL API
 */
public class InlineAdLoader {

    private final Context context;
    private OverlayController adWebView;
    private RenderStrategy.AdLoadCallback loadCallback;
    private int adWidth;
    private int adHeight;

    private OverlayController.Listener webViewListener = new OverlayController.Listener() {
        @Override
        public void onViewTapped(View view) {
            // The view gets the pixel size computed in load() before it is handed to the callback.
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            adWidth,
                            adHeight));
            loadCallback.onViewReady(view);
        }

        @Override
        public void onOverlayVisibility(boolean visible) {
        }

        @Override
        public void onOverlayDismissed() {
            loadCallback.onDismissed();
        }

        @Override
        public void onOverlayReady() {
            loadCallback.onLoadFailed(AdErrorCode.UNSPECIFIED);
        }

        @Override
        public void onOverlayFailed() {
            loadCallback.onFailed();
        }

        @Override
        public void onOverlayShown() {
            loadCallback.onShown();
        }
    };

    /**
     * PRIVATE INTERNAL API
     */
    public InlineAdLoader(Context context) 
    {
        this.context = context;
    }

    /**
     * PRIVATE INTERNAL API
     */
    public void destroy()
    {
        // Nothing is released when load() was never called.
        if (adWebView != null) {
            adWebView.destroy();
        }
    }

    /**
     * PRIVATE INTERNAL API
     */
    public void load(AdRequest3 adRequest3, RenderStrategy.AdLoadCallback loadCallback)
    {
        this.loadCallback = loadCallback;

        String url = adRequest3.getUrl();

        adWebView = AdViewFactory.create(context, url);
        adWebView.setListener(webViewListener);
        adWebView.createView(AdFormat2.INLINE, url, null);

        // Density comes from the default display. For example, a 320x50 dp request on a
        // density-2.0 display becomes 640x100 px, and the int cast truncates any fraction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int encodedAdSizeWidth = adRequest3.getWidth();
        int encodedAdSizeHeight = adRequest3.getHeight();

        adWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, encodedAdSizeWidth, displayMetrics);

        adHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, encodedAdSizeHeight, displayMetrics);

    }

}
