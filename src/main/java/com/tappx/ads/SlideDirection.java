/*
 * Lists the slide animations and converts them to and from their enum names.
 */
package com.tappx.ads;

public enum SlideDirection {
    NONE, FROM_RIGHT, FROM_LEFT, FROM_LEFT_BOUNCE, FROM_RIGHT_BOUNCE, RANDOM;

    public static SlideDirection fromName(String name) {
        if (name == null) {
            return null;
        }
        try {
            // valueOf is case-sensitive and throws for unknown names, so fromName("RANDOM") gives
            // RANDOM while fromName("random") gives null.
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toName(SlideDirection slideDirection) {
        return slideDirection != null ? slideDirection.name() : null;
    }

}
