/*
 * Loads the texture regions the slot widgets draw from the slot window's atlas, under "slots".
 * init builds each static array by deriving a region name from enum constants in lower case and
 * storing each result at its constant's ordinal. Callers therefore index the arrays by those
 * ordinals. Every array is null until init runs.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.textures.TextureCollection;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindow;

import java.util.Locale;

public class SlotTextures {

    /**
     * Indexed by Terrain ordinal, with one base image per terrain.
     */
    public static TextureRegion[] baseTerrain;
    public static TextureRegion[] baseTerrainSnow;
    public static TextureRegion[] installation;
    /**
     * Also indexed by Terrain ordinal. Entries stay null for terrains that have no feature.
     */
    public static TextureRegion[] topTerrain;
    /**
     * The first index is the SlotType ordinal and the second is the MapUnit ordinal. The rows for
     * HEX and the two reinforcement types stay null.
     */
    public static TextureRegion[][] mapUnit;
    public static TextureRegion[] reinforcement;
    public static TextureRegion[] selected;

    /**
     * The constants of these enums build texture names, and their order fixes array positions, so
     * renaming or reordering them changes which region is loaded or where it is stored.
     */
    public enum SnowHex{
        CLEAR,
        MOUNTAIN
    }

    public enum Installation{
        CITY,
        CAPITAL,
        PORT,
        AIRBASE,
        VILLAGE
    }

    public enum MapUnit{
        EMPTY,
        FULL,
        UNKNOWN
    }

    public enum Reinforcement{
        LAND_AIR,
        SEA
    }

    public enum Selected{
        LAND_AIR,
        SEA,
        CARGO,
        REINFORCEMENT_LAND_AIR,
        REINFORCEMENT_SEA
    }

    public static void init(){
        final TextureAtlas atlas = SlotWindow.getTextureAtlas();

        baseTerrain = new TextureRegion[Terrain.values().length];
        baseTerrainSnow = new TextureRegion[SnowHex.values().length];
        topTerrain = new TextureRegion[Terrain.values().length];
        installation = new TextureRegion[Installation.values().length];

        for(Terrain terrain : Terrain.values()){
            final int index = terrain.ordinal();

            // Locale.ROOT keeps lower-casing the same whatever the device language, so the names
            // match the atlas under any locale.
            final String baseTextureName = "hex_base_" + terrain.name().toLowerCase(Locale.ROOT);

            baseTerrain[index] =  TextureCollection.findTexture(atlas, "slots", baseTextureName);

            // Only terrains with a feature get a top image.
            if(terrain.feature != null) {
                final String topTextureName = "hex_top_" + terrain.feature.name().toLowerCase(Locale.ROOT);

                topTerrain[index] = TextureCollection.findTexture(atlas, "slots", topTextureName);
            }
        }

        for(SnowHex item : SnowHex.values()){
            final int index = item.ordinal();

            // For example, MOUNTAIN becomes hex_base_mountain_snow at index 1.
            final String baseTextureName = "hex_base_" + item.name().toLowerCase(Locale.ROOT) + "_snow";

            baseTerrainSnow[index] = TextureCollection.findTexture(atlas, "slots", baseTextureName);
        }

        for(Installation item : Installation.values()){
            // For example, CAPITAL becomes hex_installation_capital at index 1.
            final String texturePath = "hex_installation_" + item.name().toLowerCase(Locale.ROOT);

            installation[item.ordinal()] = TextureCollection.findTexture(atlas, "slots", texturePath);
        }

        // Sized by the count of all slot types so the row index can be the SlotType ordinal, even
        // though only five rows are filled.
        mapUnit = new TextureRegion[SlotType.values().length][];

        for(SlotType st : SlotType.values()){
            // Types not listed here match no case and get no row.
            switch (st){
                case LAND:
                case AIR:
                case SEA:
                case CARGO:
                case CARRIER_PLANE:
                    mapUnit[st.ordinal()] = new TextureRegion[MapUnit.values().length ];

                    for(MapUnit item : MapUnit.values()){
                        // This uses the enum constant name rather than the SlotType name field, so
                        // CARRIER_PLANE with EMPTY gives carrier_plane_empty.
                        final String texturePath = st.name().toLowerCase(Locale.ROOT) + "_" + item.name().toLowerCase(Locale.ROOT);

                        mapUnit[st.ordinal()][item.ordinal()] = TextureCollection.findTexture(atlas, "slots", texturePath);
                    }

                    break;
            }
        }

        reinforcement = new TextureRegion[Reinforcement.values().length];

        for(Reinforcement item : Reinforcement.values()){
            // For example, LAND_AIR becomes reinforcement_land_air.
            final String texturePath = "reinforcement_" + item.name().toLowerCase(Locale.ROOT);

            reinforcement[item.ordinal()] = TextureCollection.findTexture(atlas, "slots", texturePath);
        }

        selected = new TextureRegion[Selected.values().length];

        for(Selected item : Selected.values()){
            // For example, REINFORCEMENT_SEA becomes selected_reinforcement_sea at index 4.
            final String texturePath = "selected_" + item.name().toLowerCase(Locale.ROOT);

            selected[item.ordinal()] = TextureCollection.findTexture(atlas, "slots", texturePath);
        }
    }
}
