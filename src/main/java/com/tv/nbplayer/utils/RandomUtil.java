/*
 * Picks a uniformly random int between two inclusive bounds.
 */
package com.tv.nbplayer.utils;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** 取 [min, max] 之间的随机间隔 */
    public static int getRandomInterval(int min, int max) {
        // For min 3 and max 5 this calls nextInt(3), which gives 0 to 2, so the result is 3 to 5;
        // when max is not above min, min is returned.
        return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
    }
}
