/*
 * Draws uniform random integers from an inclusive range.
 */
package com.prilaren.indie.util;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * Both ends are included, and reversed bounds are swapped, so (3, 1) gives d = 3 and a result
     * from 1 to 3. A span wider than Integer.MAX_VALUE makes d non-positive, and nextInt then
     * throws.
     */
    public static int randomInt(int min, int max) {
        if (max < min) {
            int tmp = max;
            max = min;
            min = tmp;
        }
        int d = max - min + 1;
        return random.nextInt(d) + min;
    }

}
