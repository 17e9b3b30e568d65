/*
 * Draws one map hex as a slot icon from layered terrain textures. setHex picks a base texture (a
 * snow variant in snow weather), a top terrain layer, and, for hexes with an installation, an
 * installation image and an owner flag. draw then stacks base, installation with flag, and top
 * layer in that order. draw reads only the textures cached by the last setHex call, so setHex must
 * run before the first draw.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.weather.HexWeather;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;

public class HexSlotIcon extends SlotIcon {

    /**
     * Flag offsets and size are design pixels scaled by the screen resolution factor. FLAG_Y is
     * measured down from the slot's top edge, not up from its bottom.
     */
    private static final float FLAG_X = 43f * ScreenScaling.resScale;
    private static final float FLAG_Y = 17f * ScreenScaling.resScale;
    private static final float FLAG_WIDTH = 67f * ScreenScaling.resScale;
    private static final float FLAG_HEIGHT = 45f * ScreenScaling.resScale;

    public HexSlotIcon() {
        super(SlotType.HEX);
    }

    /**
     * Width and height come from the first base terrain texture, whatever terrain is shown.
     */
    @Override
    public float getWidth() {
        return SlotTextures.baseTerrain[0].getRegionWidth();
    }

    @Override
    public float getHeight() {
        return SlotTextures.baseTerrain[0].getRegionHeight();
    }

    private TextureRegion baseTexture, topTexture, installationTexture, flagTexture;

    public final void setHex(Hex hex) {
        Terrain terrain = hex.terrain();
        int terrainIndex = terrain.ordinal();

        // In snow, mountains get the snowy mountain texture and every other terrain falls back to
        // the snowy clear texture.
        baseTexture = hex.weather == HexWeather.SNOW
                ? SlotTextures.baseTerrainSnow[terrain == Terrain.MOUNTAIN ? SlotTextures.SnowHex.MOUNTAIN.ordinal() : SlotTextures.SnowHex.CLEAR.ordinal()]
                : SlotTextures.baseTerrain[terrainIndex];

        topTexture = SlotTextures.topTerrain[terrainIndex];

        if (hex.hasInstallation()) {
            SlotTextures.Installation type = null;
            // Installation types without a case leave type null, so no installation image is
            // drawn. The flag is still chosen but never shown, because draw skips it with the
            // image.
            switch (hex.installation().installationType()) {
                case CAPITAL:   type = SlotTextures.Installation.CAPITAL;   break;
                case AIRFIELD:  type = SlotTextures.Installation.AIRBASE;   break;
                case CITY:      type = SlotTextures.Installation.CITY;      break;
                case PORT:      type = SlotTextures.Installation.PORT;      break;
                case VILLAGE:   type = SlotTextures.Installation.VILLAGE;   break;
            }
            installationTexture = type == null ? null : SlotTextures.installation[type.ordinal()];
            // Owned installations show the controlling nation's icon. Unowned ones show a neutral
            // flag.
            flagTexture = hex.control() != null ? (TextureRegion)hex.control().nation().getIcon() : GameIconTextures.installationFlagNoOwner;
        } else {
            installationTexture = null;
            flagTexture = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(baseTexture, getX(), getY(), type.size.x, type.size.y);
        if(installationTexture != null) {
            float x = getX();
            float y = getY();
            batch.draw(installationTexture, x, y, type.size.x, type.size.y);
            // Converts the top offset into a bottom y. With resScale 1 and a slot height of 100,
            // the flag spans y+38 to y+83.
            batch.draw(flagTexture, x + FLAG_X, y + (type.size.y - FLAG_Y - FLAG_HEIGHT), FLAG_WIDTH, FLAG_HEIGHT);
        }
        // The top terrain layer is drawn last so it overlays the installation and flag.
        if(topTexture != null) {
            batch.draw(topTexture, getX(), getY(), type.size.x, type.size.y);
        }
    }
}
