/*
 * Holds a game's climate and writes a weather value into every hex of the game's map.
 * generateWeather picks one weather per turn from the climate and applies it to every non-sea hex;
 * generateWeatherSTATIC gives snow only to land under ARCTIC; generateWeatherVARIABLE_OLD_ORIGINAL
 * derives each hex's weather from a seasonal sine plus a dice roll. The climate is the only state,
 * and store and load save and restore it by its enum ordinal.
 */
package com.velmeria.ww.weather;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.utils.Random;

import java.io.IOException;

public class Weather
{
    public final Climate getClimate()
    {
        return mClimate;
    }

    public final void setClimate(Climate type)
    {
        mClimate = type;
    }

    public final void generateWeatherSTATIC(Game game)
    {
        Climate climate = getClimate();

        Map map = game.getMap();
        int hexCount = map.getHexCount();
        for(int i = 0; i < hexCount; ++i)
        {
            Hex hex = map.getHex(i);

            // Only ARCTIC land snows; every sea hex, and every hex under any other climate, is
            // clear.
            hex.weather = climate == Climate.ARCTIC && hex.isLand() ? HexWeather.SNOW : HexWeather.CLEAR;
        }
    }

    public final void generateWeather(Game game)
    {
        Climate climate = getClimate();

        //global weather based on climate

        HexWeather hexWeather;
        switch(climate)
        {
            case TEMPERATE:
            {
                // Open games stay clear; otherwise the turn indexes the five-slot cycle, e.g. turn
                // 7 gives 7 % 5 = 2, CLEAR, and turn 8 gives 3, SNOW.
                if(game.isOpen())
                    hexWeather = HexWeather.CLEAR;
                else
                {
                    int turn = game.getTurn();
                    hexWeather = TEMPERATE_CYCLE[turn % TEMPERATE_CYCLE.length];
                }
                break;
            }

            case ARCTIC:
            {
                hexWeather = HexWeather.SNOW;
                break;
            }

            default:
            {
                hexWeather = HexWeather.CLEAR;
                break;
            }
        }

        Map map = game.getMap();
        int hexCount = map.getHexCount();
        for(int i = 0; i < hexCount; ++i)
        {
            Hex hex = map.getHex(i);

            switch(hex.terrain())
            {
                case SEA:
                    hex.weather = HexWeather.CLEAR; //sea hexes are always clear
                    break;

                default:
                    hex.weather = hexWeather;
                    break;
            }
        }
    }

    public final void generateWeatherVARIABLE_OLD_ORIGINAL(Game game)
    {
        Climate climate = getClimate();

        final int period = 12;
        final int turn = game.getTurn();
        // One full sine cycle every 12 turns: turn 3 gives 1.0, turn 9 gives -1.0, and turns 0 and
        // 6 give 0.
        final float season = (float)Math.sin((1.0f / (float)period) * 2.0f * Math.PI * (float)turn);

        Map map = game.getMap();
        int hexCount = map.getHexCount();

        float[] hexVariance = new float[hexCount];
        final int plus = 500;
        final float mult = 1.0f / ((float)(plus + plus));
        Random r = new Random(System.currentTimeMillis());
        for(int i = 0; i < hexCount; ++i)
        {
            Hex hex = map.getHex(i);

            // Noise in steps of 1/1000 centred on a roll of 500, e.g. a roll of 1000 adds 0.5 and
            // a roll of 500 adds nothing.
            float p = (game.rollDice(1 + plus + plus) - plus) * mult;
            float val = climate.seasonOffset + season + p;
            HexWeather hexWeather;
            switch(hex.terrain())
            {
                case SEA:
                {
                    // Sea rains when val lies within RAIN's -0.5 to 1.0 range; TEMPERATE at turn 3
                    // with zero noise gives 1.0, so rain.
                    if(val >= HexWeather.RAIN.seasonStart && val <= HexWeather.RAIN.seasonEnd)
                        hexWeather = HexWeather.RAIN;
                    else
                        hexWeather = HexWeather.CLEAR;
                    break;
                }
                case CLEAR:
                case FOREST:
                case MARSH:
                case MOUNTAIN:
                {
                    // Land snows at or below -0.5; ARCTIC at turn 0 with zero noise gives -1.5, so
                    // snow.
                    if(val <= HexWeather.SNOW.seasonEnd)
                        hexWeather = HexWeather.SNOW;
                    else
                        hexWeather = HexWeather.CLEAR;
                    break;
                }

                default:
                    hexWeather = HexWeather.CLEAR;
                    break;
            }

            hex.weather = hexWeather;
        }
    }

    public final void load(InputArchive archive) throws IOException
    {
        // Reads back the ordinal written by store, so reordering Climate's constants changes what
        // saved data means; an out-of-range number throws ArrayIndexOutOfBoundsException.
        mClimate = Climate.values()[archive.i()];
    }

    public final void store(OutputArchive archive) throws IOException
    {
        archive.w(mClimate.ordinal());
    }


    public Climate mClimate = Climate.NONE;

    /**
     * Repeats every five closed-game turns under TEMPERATE: three clear turns, then two snowy
     * ones.
     */
    private static final HexWeather[] TEMPERATE_CYCLE = new HexWeather[]
    {
        HexWeather.CLEAR,
        HexWeather.CLEAR,
        HexWeather.CLEAR,
        HexWeather.SNOW,
        HexWeather.SNOW
    };
}
