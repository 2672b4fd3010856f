package com.tappx.ads;

import java.util.Random;

/**
 * Helper class used to generate random values.
 */
public class RandomGenerator {

    private final Random random = new Random();

    /**
     * Generates a random number contained between the min and max range.
     */
    public long nextInRange(long min, long max) {
        // Both ends are inclusive, e.g. min 3 and max 5 give 3, 4 or 5.
        return min + random.nextInt((int) (max - min + 1));
    }
}
