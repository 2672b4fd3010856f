/*
 * Drives a full-screen interstitial for a host Activity, which forwards onCreate, onPause,
 * onResume and onDestroy to it. onCreate reads a request id, an events listener and display
 * options from the launching Intent, styles the window, and builds the content: an ad view from an
 * overlay controller, wrapped in a container that has a close button. The controller's listener
 * and the close button both finish the activity, and the controller's visibility events switch
 * closing off and on. onDestroy destroys the controller, empties the container and calls onShow on
 * the session.
 */
package com.tappx.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public final class InterstitialActivity {

    private final Activity activity;
    private final PendingRequests adCache;
    /**
     * Set from the intent in onCreate, or -1 when the extra is absent; it keys both the events
     * registry and the pending-request cache.
     */
    private int requestId;
    /**
     * Can be null when nothing is registered for the request id, so every use checks it first.
     */
    private InterstitialEvents.Listener session;
    private AdDisplayOptions adData;
    /**
     * Stays null until createAdView finds a payload, and the lifecycle methods skip it while it is
     * null.
     */
    private OverlayController adController;
    /**
     * Created in createContentView; disableClose, enableClose and isCloseEnabled need onCreate to
     * have reached that point.
     */
    private InterstitialView closeView;

    public InterstitialActivity(Activity activity, ConsentManager consentManager, PendingRequests adCache) {
        this.activity = activity;
        this.adCache = adCache;
    }

    public InterstitialActivity(Activity activity) {
        this(activity, PrivacyManagerProvider.getInstance(activity).getConsentManager(), PendingRequests.getInstance());
    }

    /**
     * Attached to the controller in createAdView. Ready calls onClose on the session and then
     * finishes, shown only finishes, and dismissed reports onError to the session; failed and tap
     * events do nothing.
     */
    private final OverlayController.Listener closeListener = new OverlayController.Listener() {
        @Override
        public final void onOverlayReady() {
            if (session != null) {
                session.onClose();
            }
            activity.finish();
        }

        @Override
        public final void onOverlayVisibility(boolean visible) {
            // The close button is disabled while the overlay reports itself visible and re-enabled
            // once it is hidden.
            if (visible) {
                disableClose();
            } else {
                enableClose();
            }
        }

        @Override
        public final void onOverlayShown() {
            activity.finish();
        }

        @Override
        public final void onOverlayFailed() {
        }

        @Override
        public final void onOverlayDismissed() {
            if (session != null) {
                session.onError();
            }
        }

        @Override
        public final void onViewTapped(View view) {
        }
    };

    private void disableClose() {
        closeView.setCloseEnabled(false);
    }

    private void enableClose() {
        closeView.setCloseEnabled(true);
    }

    public boolean isCloseEnabled() {
        return closeView.isCloseEnabled();
    }

    public void onCreate(Bundle bundle) {
        Intent intent = activity.getIntent();
        requestId = intent.getIntExtra(
                "aavc_otZMuRlffpTHI9DsaLyI",
                -1);

        session = InterstitialEventsRegistry.get(requestId);
        if (session != null) {
            // The session hears onLoad as soon as it is found, before the display data has been
            // checked.
            session.onLoad();
        }

        Bundle data = intent.getBundleExtra(
                "aavc_ErxnKj29FTEftqiKIRwb");
        // Without the extras bundle, setup stops and the activity closes, and no content
        // view is set.
        if (data == null) {
            activity.finish();
            return;
        }

        adData = data.getParcelable("aavc_fagZVUC6pOQOxaw-VwpVy2");
        // A missing options object ends setup the same way a missing bundle does.
        if (adData == null) {
            activity.finish();
            return;
        }

        applyBackground();
        // requestWindowFeature must be called before setContentView, which is why all window setup
        // comes before the content is built.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyOrientation(adData.getCloseStyle());

        View view = createContentView();
        activity.setContentView(view);
    }

    private void applyOrientation(CloseStyle closeStyle) {
        if (closeStyle == null) {
            return;
        }

        // Orientation is fixed only for a non-null style other than ANY.
        if (closeStyle != CloseStyle.ANY) {
            DisplayUtils.setOrientation(activity, closeStyle);
        }
    }

    private void applyBackground() {
        // Autoplay options pick the background color from Constants; all other options use black.
        int color = adData.isAutoplay() ? Constants.BACKGROUND_COLOR : Color.BLACK;
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    private View createContentView() {
        View view = createAdView();
        // The container wraps the ad view, and its own close button finishes the activity
        // directly, without going through the controller.
        closeView = new InterstitialView(activity);
        closeView.setCloseListener(new InterstitialView.CloseListener() {
            @Override
            public final void onClose() {
                activity.finish();
            }
        });

        FrameLayout.LayoutParams params = createLayoutParams();
        // Centering keeps a view that is smaller than the screen in the middle of the container.
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        closeView.addContent(view, params);
        // The container is sized from the options' duration in seconds and their closeable flag.
        closeView.setSize(adData.getDurationSeconds(), adData.isCloseable());
        playAnimation(closeView, adData.getAnimation());
        // No controller exists when the intent carried no payload
        if (adController != null) {
            adController.addFriendlyObstruction(closeView.getCloseButtonView(), ObstructionType.CLOSE_BUTTON);
        }
        return closeView;
    }

    private View createAdView() {
        String payload = IntentDataStore.getPayload(activity.getIntent());
        // Without a payload the activity is finished, but a blank view is still returned so that
        // createContentView and onCreate can complete and set a content view.
        if (payload == null) {
            activity.finish();
            return new View(activity);
        }

        adController = createAdController(payload);
        adController.setListener(closeListener);
        return adController.createView(AdFormat2.INTERSTITIAL, payload,
                new OverlayController.Options()
                        .setEnabled(adData.isMuted()));
    }

    private OverlayController createAdController(String payload) {
        // A controller pending for this request id is reused as is. Otherwise a new one is created,
        // and its view is built by the caller.
        PendingRequests.PendingRequest pending = adCache.get(requestId);
        if (pending == null) {
            return AdViewFactory.create(activity, payload);
        }

        return pending.getOverlay();
    }

    private void playAnimation(View view, SlideDirection direction) {
        // The factory may return null for a direction that has no animation, and then nothing
        // plays.
        Animation animation = AnimationFactory.createAnimation(direction);
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * Width and height default to MATCH_PARENT, and a positive margin value converted from dp is
     * used only if it fits the display. Example: if dpToPx(marginTop) gives 600 on a display 1080
     * pixels wide, the width is 600; on a display 500 pixels wide it stays MATCH_PARENT.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int marginTop = adData.getMarginTop();
        int displayWidth = display.getWidth();
        if (marginTop > 0) {
            int dp = DisplayUtils.dpToPx(marginTop, activity);
            if (dp <= displayWidth) {
                width = dp;
            }
        }

        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        int marginBottom = adData.getMarginBottom();
        int displayHeight = display.getHeight();
        if (marginBottom > 0) {
            int dp = DisplayUtils.dpToPx(marginBottom, activity);
            if (dp <= displayHeight) {
                height = dp;
            }
        }

        return new FrameLayout.LayoutParams(width, height);
    }

    public void onPause() {
        if (adController != null) {
            // Passes true only when the pause is part of finishing and false for an ordinary
            // pause.
            adController.setActive(activity.isFinishing());
        }
    }

    public void onResume() {
        if (adController != null) {
            adController.removeOverlay();
        }
    }

    public void onDestroy() {
        if (adController != null) {
            adController.destroy();
        }

        if (closeView != null) {
            closeView.removeAllViews();
        }
        // The session hears onShow only here, at destruction, and is then dropped so that no
        // further events reach it.
        if (session != null) {
            session.onShow();
        }
        session = null;
    }
}
