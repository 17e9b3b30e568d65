/*
 * Holds per-hex visibility state in parallel arrays indexed by hex, sized once at construction.
 * clear resets every entry to false or zero so the arrays can be reused.
 */
package com.velmeria.ww.map;

import java.util.Arrays;

public class HexVisibility {
    public final boolean[] visible;
    public final float[] visibility;
    public final boolean[] subsVisible;
    public final boolean[] friendly;

    public HexVisibility(int hexCount) {
        visible = new boolean[hexCount];
        visibility = new float[hexCount];
        subsVisible = new boolean[hexCount];
        friendly = new boolean[hexCount];
    }

    final void clear() {
        Arrays.fill(visible, false);
        Arrays.fill(visibility, 0f);
        Arrays.fill(subsVisible, false);
        Arrays.fill(friendly, false);
    }
}
