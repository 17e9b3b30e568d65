/*
 * Kinds of hex weather, each with a season range that Weather's variable generator compares
 * against.
 */
package com.velmeria.ww.weather;

public enum HexWeather
{
    CLEAR(-0.5f, 1.0f),
    RAIN(-0.5f, 1.0f),
    SNOW(-1.0f, -0.5f);

    HexWeather(float seasonStart, float seasonEnd)
    {
        this.seasonStart = seasonStart;
        this.seasonEnd = seasonEnd;
    }

    final float seasonStart;
    final float seasonEnd;
}
