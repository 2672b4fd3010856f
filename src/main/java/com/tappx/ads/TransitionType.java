/*
 * Transition styles, including a random choice and bounce variants of both horizontal directions.
 */
package com.tappx.ads;

public enum TransitionType {

    NONE,

    RANDOM,

    LEFT_TO_RIGHT,

    LEFT_TO_RIGHT_BOUNCE,

    RIGHT_TO_LEFT,

    RIGHT_TO_LEFT_BOUNCE;
}
