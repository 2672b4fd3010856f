/*
 * Styles and places a call-to-action text button. The button shows only when it is enabled and has
 * been marked ready or finished. Once finished, a skippable button hides unless forceShow is set.
 * Every state or configuration change runs updateVisibility. That method picks the layout params
 * by orientation: in landscape the button aligns to the anchor view, or to the parent's corner
 * when anchorId is 0; otherwise it goes in the parent's bottom-right corner.
 */
package com.tappx.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

public class EndCardButton {
    private final SocialActionTextView view;

    private static final int translucentWhite = Color.parseColor("#44ffffff");
    private static final int translucentBlack = Color.parseColor("#44000000");
    private static final int translucentGray = Color.parseColor("#44444444");
    private boolean enabled;
    private boolean skippable;
    private boolean ready;
    private boolean finished;
    /**
     * Used outside landscape: always the parent's bottom-right corner.
     */
    private final RelativeLayout.LayoutParams cornerParams;
    /**
     * Used in landscape: aligned to the anchor view's bottom-right edge when an anchor id is
     * given.
     */
    private final RelativeLayout.LayoutParams anchoredParams;
    private boolean forceShow;

    public EndCardButton(Context context, SocialActionTextView v, int anchorId, boolean skippable, boolean enabled) {
        view = v;
        styleButton(v);
        v.setId((int) IdGenerator.generate());
        this.skippable = skippable;
        this.enabled = enabled;
        this.forceShow = false;
        // Sizes are in dp and converted to pixels: a 150x40 dp button with a 15 dp margin on every
        // side.
        int width = DisplayUtils.toPixels(150f, context);
        int height = DisplayUtils.toPixels(40f, context);
        int margins = DisplayUtils.toPixels(15f, context);
        anchoredParams = new RelativeLayout.LayoutParams(width, height);
        anchoredParams.setMargins(margins, margins, margins, margins);
        // An anchorId of 0 means there is no anchor, so the landscape params fall back to the same
        // parent corner as cornerParams.
        if (anchorId != 0) {
            anchoredParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
            anchoredParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        } else {
            anchoredParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            anchoredParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        cornerParams = new RelativeLayout.LayoutParams(width, height);
        cornerParams.setMargins(margins, margins, margins, margins);
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The first call always hides the button, because ready stays false until markReady or
        // markFinished is called.
        updateVisibility();
    }

    private void styleButton(SocialActionTextView v) {
        v.setText("");
        v.setTextColor(Color.WHITE);
        v.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));
        v.setClickable(true);
        int padding = DisplayUtils.toPixels(3f, v.getContext());
        v.setPadding(padding, padding, padding, padding);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        GradientDrawable backgroundNormal = createBackground(v, translucentBlack);
        GradientDrawable backgroundPressed = createBackground(v, translucentGray);
        // Only the pressed state uses the gray fill. The default, selected and focused states
        // share the black fill.
        Drawable background = new BackgroundBuilder().withDefaultState(backgroundNormal).withSelectedState(backgroundNormal).withFocusedState(backgroundNormal).withPressedState(backgroundPressed).build();
        v.setBackground(background);
    }

    private void updateVisibility() {
        if (!enabled) {
            view.setVisibility(View.GONE);
            return;
        }
        if (!ready) {
            view.setVisibility(View.GONE);
            return;
        }
        // The checks run in order: disabled, then not ready, then finished-and-skippable. Any
        // match hides the button before layout params are touched.
        if (finished && skippable && !forceShow) {
            view.setVisibility(View.GONE);
            return;
        }
        // Any orientation other than landscape, including undefined, uses the corner params.
        if (view.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            view.setLayoutParams(cornerParams);
        } else {
            view.setLayoutParams(anchoredParams);
        }
        view.setVisibility(View.VISIBLE);
    }


    public void markReady() {
        ready = true;
        updateVisibility();
    }

    private GradientDrawable createBackground(SocialActionTextView v, int backgroundColor) {
        int borderWidth = DisplayUtils.toPixels(2f, v.getContext());
        int roundCorner = DisplayUtils.toPixels(10f, v.getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes eight radii, an x/y pair for each corner, so all four corners get
        // the same rounding.
        bg.setCornerRadii(new float[]{roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner});
        bg.setColor(backgroundColor);
        bg.setStroke(borderWidth, translucentWhite);
        return bg;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateVisibility();
    }

    public void markFinished() {
        // Finishing also sets ready, so a button never marked ready still appears at the end,
        // unless it is skippable and forceShow is off.
        ready = true;
        finished = true;
        updateVisibility();
    }

    public void setForceShow(boolean forceShow) {
        // Does not refresh visibility itself. The new value takes effect on the next markReady,
        // markFinished or configuration change.
        this.forceShow = forceShow;
    }
}
