/*
 * Slot icon for reinforcement units, drawn with a land/air or sea frame chosen from the slot type.
 * Any type other than REINFORCEMENT_LAND_AIR is treated as sea, both for the size cached at
 * construction and for the textures picked in draw.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;

/**
 * Slot icon for reinforcements
 */
public class ReinforcementSlotIcon extends SlotIcon {

    public ReinforcementSlotIcon(SlotType type) {
        super(type);

        TextureRegion region;
        if(type == SlotType.REINFORCEMENT_LAND_AIR) {
            region = SlotTextures.reinforcement[SlotTextures.Reinforcement.LAND_AIR.ordinal()];
        } else {
            region = SlotTextures.reinforcement[SlotTextures.Reinforcement.SEA.ordinal()];
        }
        // Size is read once from the frame texture, so later changes to type do not resize the
        // icon.
        mTexWidth = region.getRegionWidth();
        mTexHeight = region.getRegionHeight();
    }

    private final float mTexWidth, mTexHeight;

    @Override
    public float getWidth() {
        return mTexWidth;
    }

    @Override
    public float getHeight() {
        return mTexHeight;
    }

    /**
     * Unlike map unit slots, there is no fog or empty state. draw dereferences item directly, so
     * an item must be set before the icon is drawn.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX(), y = getY();
        boolean isSea = type != SlotType.REINFORCEMENT_LAND_AIR;

        TextureRegion region = isSea ? SlotTextures.reinforcement[SlotTextures.Reinforcement.SEA.ordinal()] : SlotTextures.reinforcement[SlotTextures.Reinforcement.LAND_AIR.ordinal()];
        batch.draw(region, x, y, type.size.x, type.size.y);
        batch.draw((TextureRegion)item.icon(), x + type.unitPos.x, y + type.unitPos.y, type.unitSize.x, type.unitSize.y);

        if(item.state.selected) {
            batch.draw(SlotTextures.selected[isSea ? SlotTextures.Selected.REINFORCEMENT_SEA.ordinal() : SlotTextures.Selected.REINFORCEMENT_LAND_AIR.ordinal()], x, y, type.size.x, type.size.y);
        }
    }

}
