/*
 * Enumerates map terrain kinds, each fixed at class load with an optional TerrainFeature, a
 * mountain flag, a border colour, a texture name and a table of stacking values per unit
 * supertype. The constructor copies the literal stack array into stacking, indexed by
 * UnitSuperType ordinal. fromInt turns a stored ordinal back into a constant, and size gives the
 * valid range.
 */
package com.velmeria.ww.map.terrain;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.db.UnitSuperType;

public enum Terrain {
    /**
     * Stack entries are read by UnitSuperType ordinal, so here stacking[2] becomes 5 while
     * ordinals 0 and 1 get 0.
     */
    SEA(
            null,
            false,
            new Color(0x263100ff),
            new int[] { 0, 0, 5 },
            "sea"),
    CLEAR(
            null,
            false,
            new Color(0x263100ff),
            new int[] { 2, 1, 0 },
            "clear"),
    DESERT(
            null,
            false,
            new Color(0x443315FF),
            new int[] { 2, 1, 0 },
            "desert"),
    MARSH(
            null,
            false,
            new Color(0x263100ff),
            new int[] { 2, 0, 0 },
            "marsh"),
    MOUNTAIN(
            null,
            true,
            new Color(0x263100ff),
            new int[] { 2, 0, 0 },
            "clear"),
    DESERT_MOUNTAIN(
            null,
            true,
            new Color(0x332214FF),
            new int[] { 2, 0, 0 },
            "desert"),
    FOREST(
            TerrainFeature.Forest,
            false,
            new Color(0x263100ff),
            new int[] { 2, 0, 0 },
            "forest"),
    JUNGLE(
            TerrainFeature.Jungle,
            false,
            new Color(0x263100ff),
            new int[] { 2, 0, 0 },
            "forest");

    private Terrain(final TerrainFeature feature,
                    final boolean mountain,
                    final Color borderColor,
                    final int[] stack,
                    final String textureName)
    {
        this.feature = feature;
        this.mountain = mountain;
        this.borderColor = borderColor;
        // The table is sized by the number of UnitSuperType values, not by the literal, so every
        // stack literal needs at least that many entries or enum initialisation fails.
        stacking = new int[UnitSuperType.values().length];
        for(final UnitSuperType ust : UnitSuperType.values())
        {
            final int i = ust.ordinal();
            stacking[i] = stack[i];
        }
        this.textureName = textureName;
    }

    public static final int size() {
        return Terrain.values().length;
    }

    /**
     * Inverse of ordinal(): i must lie in 0..size()-1, otherwise the array access throws.
     */
    public static Terrain fromInt(final int i)
    {
        return values()[i];
    }

    public final TerrainFeature feature;
    public final boolean mountain;
    public final Color borderColor;
    public final int[] stacking;
    public final String textureName;
};
