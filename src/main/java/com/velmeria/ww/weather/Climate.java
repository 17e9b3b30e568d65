/*
 * Lists the climates, each fixing a base hex weather, a season offset and rain and snow chances.
 */
package com.velmeria.ww.weather;

public enum Climate
{
    //basic
    NONE(HexWeather.CLEAR, 0.0f, 0.0f, 0.0f),
    TEMPERATE(HexWeather.CLEAR, 0.0f, 0.10f, 0.75f),
    TROPIC(HexWeather.CLEAR, 0.5f, 0.20f, 0.0f),
    ARID(HexWeather.CLEAR, 1.0f, 0.10f, 0.0f),
    WINTER(HexWeather.SNOW, -1.0f, 0.25f, 0.90f),
    ARCTIC(HexWeather.SNOW, -1.5f, 0.0f, 1.0f),

    ;

    Climate(HexWeather baseHexWeather, float seasonOffset, float rainChance, float snowChance)
    {
        this.baseHexWeather = baseHexWeather;
        this.seasonOffset = seasonOffset;
        this.rainChance = rainChance;
        this.snowChance = snowChance;
    }

    public final HexWeather baseHexWeather;
    /**
     * Added to the seasonal sine in Weather's variable generator; ARCTIC's -1.5 gives land snow
     * whenever season plus noise stays at or below 1.0.
     */
    public final float seasonOffset;
    public final float rainChance;
    public final float snowChance;
}
