/*
 * Shows one map hex in a slot. setHex gives the hex to its HexSlotIcon and fills the slot with the
 * hex's installation. The label names that installation, or else the terrain. When the
 * installation is a city, draw adds a production sprite.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.sprites.Sprite;
import com.velmeria.ww.sprites.SpriteType;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.HexSlotIcon;

public class HexSlot extends Slot {

    private Hex mHex;
    private final Sprite mProductionSprite = new Sprite(SpriteType.PRODUCTION_INDICATOR, this, 1, true, false, 0f, null);

    public HexSlot(SlotType type, Skin skin, SlotListener listener, HealthBarProperties healthBarProps) {
        super(type, skin, listener, healthBarProps);
    }

    /**
     * The cast relies on createIcon having built a HexSlotIcon, which happens only when this slot
     * was made with the HEX type.
     */
    public final void setHex(Hex hex){
        mHex = hex;
        ((HexSlotIcon)mIcon).setHex(hex);
        if (hex != null) {
            setItem(mHex.installation(), false);
        }
    }

    @Override
    protected void setLabelText(MapItem item, boolean fog){
        // Falls back from the installation name to the terrain short name and then to empty text,
        // so a hex without an installation still shows its terrain.
        mLabel.setText(item != null ? item.name().toUpperCase() :
                mHex != null ? mHex.terrainShortName().toUpperCase() :
                        "");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // setHex sets mItem to the hex's installation, so this cast assumes no other kind of item
        // was passed to setItem directly.
        if (mItem != null && ((Installation)mItem).isCity()) {
            // The sprite is offset by the icon's x position and the slot's full height.
            float offsetX = mIcon.getX();
            float offsetY = getHeight();

            mProductionSprite.render(batch, Gdx.graphics.getDeltaTime(), offsetX, offsetY);
        }
    }
}
