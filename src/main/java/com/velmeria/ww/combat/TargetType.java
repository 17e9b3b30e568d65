/*
 * Combat target categories, each carrying an integer code equal to its declaration position.
 */
package com.velmeria.ww.combat;

public enum TargetType
{
    Land(0),
    Air(1),
    Surface(2),
    Sub(3),
    Installation(4);

    public final int i;

    TargetType(int i)
    {this.i = i;}

    /**
     * Maps a code back to its constant; any value outside 0 to 4, such as 5 or -1, yields null.
     */
    public static TargetType fromInt(int i)
    {
        switch (i)
        {
            case 0:
                return Land;
            case 1:
                return Air;
            case 2:
                return Surface;
            case 3:
                return Sub;
            case 4:
                return Installation;
        }

        return null;
    }
}
