/*
 * Maps animation progress to a bouncing curve made of four parabolic arcs, each rising to exactly
 * 1 at its right edge, so motion settles with shrinking rebounds.
 */
package com.tappx.ads;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // 7.5625 is 2.75 squared, so this first arc reaches 1 at input 1/2.75, and input 1 gives
        // 7.5625*(0.125/2.75)^2 + .984375 = 1.
        if (input < (1 / 2.75)) {
            return 7.5625f * input * input;
        } else if (input < (2 / 2.75)) {
            input -= (1.5 / 2.75);
            return 7.5625f * input * input + .75f;
        } else if (input < (2.5 / 2.75)) {
            input -= (2.25 / 2.75);
            return 7.5625f * input * input + .9375f;
        } else {
            input -= (2.625 / 2.75);
            return 7.5625f * input * input + .984375f;
        }
    }

}
