/*
 * Rolls dice by summing draws from a generator built from the given seed, which stays readable
 * through seed().
 */
package com.velmeria.ww.items.dice;

import com.velmeria.ww.utils.Random;

public class Dice {

    private final long mSeed;

    private final Random mRandom;

    public final long seed() { return mSeed; }

    public Dice(long seed) {
        mSeed = seed;
        mRandom = new Random(seed);
    }

    public final int roll(int mod) { return roll(1, mod); }

    /**
     * Adds count draws, each reduced with % mod; a count of zero or less returns 0.
     */
    public final int roll(int count, int mod) {
        int roll = 0;
        for (int i = 0; i < count; i++) {
            roll += mRandom.nextInt() % mod;
        }
        return roll;
    }
}
