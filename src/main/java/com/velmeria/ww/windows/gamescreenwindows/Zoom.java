/*
 * Holds the map's three zoom scales and a step index into them that is static, so every Zoom
 * instance shares one current step. zoomIn and zoomOut move the step by one and return false at
 * either end, and setZoom clamps any value to 0..MAX; e.g. setZoom(5) gives step 2, scale 1.
 */
package com.velmeria.ww.windows.gamescreenwindows;

/** Zoom steps of the game map */
class Zoom
{
    private static final float[] steps = new float[] { 0.62f, 0.84f, 1f };
    private static final int STEP_COUNT = Zoom.steps.length;
    public static final int MAX = Zoom.STEP_COUNT - 1;
    private static int step; // current step

    public final float get()
    {
        return steps[step];
    }

    public final boolean topZoom()
    {
        // True at step 0, the smallest scale value (0.62).
        return step == 0;
    }

    public final boolean zoomIn()
    {
        boolean result = step < MAX;
        if (result)
        {
            step++;
        }
        return result;
    }

    public final boolean zoomOut()
    {
        boolean result = step > 0;
        if (result)
        {
            step--;
        }
        return result;
    }

    public final void setZoom(int zoomStep)
    {
        Zoom.step = Math.max(0, Math.min(zoomStep, MAX));
    }
}
