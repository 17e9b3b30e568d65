/*
 * Turns a turn number into an income multiplier by compounding a base factor and clamping it to a
 * range, and reads or writes those four values in a fixed order.
 */
package com.velmeria.ww.db.scenario;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public class IncomeModifier {

    /**
     * With these defaults min, max and mod are all 1, so get returns 1 until load supplies other
     * values.
     */
    public float mod = 1f;
    public float increment = 1f;
    public float min = mod;
    public float max = mod;

    public IncomeModifier() {}

    /**
     * The multiplier is mod times increment to the power of turn, clamped to [min, max]; for mod
     * 2, increment 1.1 and turn 2 that is 2 × 1.21 = 2.42.
     */
    public float get(int turn) {
        return Math.max(min, Math.min(max, mod * (float) Math.pow(increment, turn)));
    }

    /**
     * Clamping min down to mod and max up to mod keeps mod inside [min, max]; store writes the
     * same order back.
     */
    public final void load(InputArchive ar) throws IOException {
        mod = ar.f();
        increment = ar.f();
        min = Math.min(ar.f(), mod);
        max = Math.max(ar.f(), mod);
    }

    public final void store(OutputArchive ar) throws IOException {
        ar.w(mod);
        ar.w(increment);
        ar.w(min);
        ar.w(max);
    }
}
