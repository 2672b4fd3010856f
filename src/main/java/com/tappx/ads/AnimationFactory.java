/*
 * Builds horizontal slide-in animations for a SlideDirection and resolves RANDOM to one of four
 * concrete directions. Plain slides use an accelerating curve over 800 ms, and bounce slides use
 * BounceInterpolator over 1500 ms.
 */
package com.tappx.ads;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import java.util.Random;

public class AnimationFactory {
    /**
     * Leaves out RANDOM, so randomDirection() always yields a direction that createAnimation can
     * build.
     */
    private static final SlideDirection[] DIRECTIONS = new SlideDirection[]{
            SlideDirection.FROM_LEFT,
            SlideDirection.FROM_RIGHT,
            SlideDirection.FROM_LEFT_BOUNCE,
            SlideDirection.FROM_RIGHT_BOUNCE
    };

    private static final Random RANDOM = new Random();

    public static Animation createAnimation(SlideDirection direction) {
        // A null direction is not RANDOM, so it reaches the switch, and switching on null throws
        // NullPointerException.
        SlideDirection animationDirection = direction == SlideDirection.RANDOM ? randomDirection() : direction;

        switch (animationDirection) {
            case RANDOM:
                return null;
            case FROM_LEFT:
                return createSlideFromLeft(new AccelerateInterpolator(), 800);
            case FROM_LEFT_BOUNCE:
                return createSlideFromLeft(new BounceInterpolator(), 1500);
            case FROM_RIGHT:
                return createSlideFromRight(new AccelerateInterpolator(), 800);
            case FROM_RIGHT_BOUNCE:
                return createSlideFromRight(new BounceInterpolator(), 1500);
            default:
                return null;
        }
    }

    private static Animation createSlideFromRight(Interpolator interpolator, int duration) {
        // Starts one parent width to the right (1.0) and ends at the view's laid-out position (0);
        // the vertical offset stays 0 throughout.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    private static Animation createSlideFromLeft(Interpolator interpolator, int duration) {
        // Same as the right slide, but it starts at -1.0, one parent width to the left.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    public static SlideDirection randomDirection() {
        // nextInt(4) returns 0 to 3 with equal odds, so each entry is picked a quarter of the
        // time.
        return DIRECTIONS[RANDOM.nextInt(DIRECTIONS.length)];
    }
}
