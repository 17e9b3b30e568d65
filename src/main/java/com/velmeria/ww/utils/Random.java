package com.velmeria.ww.utils;

import org.apache.commons.math3.random.MersenneTwister;

/**
 * Wrapper over the MersenneTwister RNG.
 */
public class Random
{
    /**
     * Without a seed, MersenneTwister seeds itself, so sequences differ between runs.
     */
    public Random()
    {
        mMT = new MersenneTwister();
    }

    public Random(long seed)
    {
        mMT = new MersenneTwister(seed);
    }

    /**
     * Re-seeding with the same value replays the same sequence.
     */
    public final void setSeed(long seed)
    {
        mMT.setSeed(seed);
    }

    /**
     * Drops the sign of the raw 32-bit draw. Math.abs leaves Integer.MIN_VALUE negative; the mask
     * turns that one draw into 0 and changes no other.
     */
    public final int nextInt()
    {
        return Math.abs(mMT.nextInt()) & Integer.MAX_VALUE;
    }

    private final MersenneTwister mMT;
}
