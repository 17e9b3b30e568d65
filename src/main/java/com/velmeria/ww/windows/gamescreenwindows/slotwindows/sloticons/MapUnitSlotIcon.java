/*
 * Renders a unit slot in one of three states. It shows an "unknown" texture when the slot is
 * fogged, an empty frame when there is no item, or a full frame with the unit icon. On a full slot
 * it adds selection and combat overlays and a health bar. setItem, inherited from SlotIcon, stores
 * the item and fog flag that draw reads. A non-null item is always cast to Unit, so only units may
 * be placed here. Slot size and textures are indexed by typeIndex, which subclasses may change
 * after construction.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.items.gameitems.mapitems.ItemState;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;

/**
 * Map item slot with drawing given item inside
 */
public class MapUnitSlotIcon extends SlotIcon {
    /**
     * Null disables health bar rendering entirely.
     */
    protected final HealthBarProperties healthBarProps;

    protected Texture itemTexture;

    public MapUnitSlotIcon(SlotType type, HealthBarProperties healthBarProps) {
        super(type);
        this.healthBarProps = healthBarProps;
    }

    @Override
    public void setItem(MapItem item, boolean fog) {
        super.setItem(item, fog);
    }

    @Override
    public float getWidth() {
        return SlotTextures.mapUnit[typeIndex][SlotTextures.MapUnit.EMPTY.ordinal()].getRegionWidth();
    }

    @Override
    public float getHeight() {
        return SlotTextures.mapUnit[typeIndex][SlotTextures.MapUnit.EMPTY.ordinal()].getRegionHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(!fog) {
            if(item == null) {
                TextureRegion tex = SlotTextures.mapUnit[typeIndex][SlotTextures.MapUnit.EMPTY.ordinal()];
                batch.draw(tex, getX(), getY(), type.size.x, type.size.y);
            } else {
                float x = getX(), y = getY();
                TextureRegion tex = SlotTextures.mapUnit[typeIndex][SlotTextures.MapUnit.FULL.ordinal()];
                batch.draw(tex, x, y, type.size.x, type.size.y);
                Unit unit = (Unit)item;
                // The unit icon's transparency comes from GameScreen, and the batch colour is
                // reset to opaque white right after so later draws are unaffected.
                batch.setColor(1, 1, 1, GameScreen.unitAlpha(unit));
                batch.draw((TextureRegion)item.icon(), x + type.unitPos.x, y + type.unitPos.y, type.unitSize.x, type.unitSize.y);
                batch.setColor(1, 1, 1, 1);

                if(item.state.selected) {
                    // A carried unit always gets the cargo highlight. Otherwise sea units and land
                    // or air units get different highlights.
                    SlotTextures.Selected selected = unit.carrier() == null
                            ? (unit.isSea() ? SlotTextures.Selected.SEA : SlotTextures.Selected.LAND_AIR)
                            : SlotTextures.Selected.CARGO;
                    batch.draw(SlotTextures.selected[selected.ordinal()], x, y, type.size.x, type.size.y);
                }
                if(ItemState.CombatState.Included == unit.state.combat) {
                    // combatIndicator indexes the included-indicator texture array, so it must
                    // stay within that array's bounds.
                    int combatIndicator = unit.state.combatIndicator;
                    batch.draw(GameIconTextures.combatIndicatorsIncluded[combatIndicator], x, y, type.size.x, type.size.y);
                } else if(ItemState.CombatState.Eligible == unit.state.combat) {
                    batch.draw(GameIconTextures.combatIndicatorEligible, x, y, type.size.x, type.size.y);
                } else if(unit.state.combat == ItemState.CombatState.Intercept) {
                    batch.draw(GameIconTextures.combatIndicatorIntercept, x, y, type.size.x, type.size.y);
                }

                if(healthBarProps != null) {
                    // The bar is only drawn for damaged units, since full health (1) hides it.
                    if (unit.health() < 1) {
                        renderHealth(batch, unit);
                    }
                }
            }
        } else {
            TextureRegion tex = SlotTextures.mapUnit[typeIndex][SlotTextures.MapUnit.UNKNOWN.ordinal()];
            batch.draw(tex, getX(), getY(), type.size.x, type.size.y);
        }
    }

    /**
     * Draws a horizontal bar centred in the slot, with its top edge set healthBarProps.top scaled
     * pixels below the slot top. The filled part uses goodColor and the remainder uses a threshold
     * colour. Health is treated as a fraction. For example, w=50 with health 0.6 gives a 30-wide
     * good segment and a 20-wide lost segment starting at x+30.
     */
    protected final void renderHealth(Batch batch, MapItem item) {
        float health = item.health();

        float scale = ScreenScaling.resScale;
        float
                w = healthBarProps.width * scale,
                h = healthBarProps.height * scale,
                x = getX() + (type.size.x - w) * 0.5f,
                y = getY() + (type.size.y - healthBarProps.top * scale);

        // Pick the color for the lost part of the bar from the health thresholds
        int badColorIndex;
        // Advances while the threshold exceeds health, so the first index whose lower border is at
        // or below health wins. The thresholds must end with a value no greater than any health,
        // otherwise the loop runs past the array.
        for(badColorIndex = 0; HealthBarProperties.badColorLowerBorder[badColorIndex] > health; badColorIndex++);

        batch.setColor(HealthBarProperties.goodColor);
        batch.draw(GameIconTextures.healthBarColor, x, y, w * health, h);

        batch.setColor(HealthBarProperties.badColor[badColorIndex]);
        batch.draw(GameIconTextures.healthBarColor, x + w * health, y, w * (1 - health), h);

        // The colour is restored to white before the nine-patch border, which also leaves the
        // batch clean for later draws.
        batch.setColor(Color.WHITE);
        GameIconTextures.healthBarBorder9.draw(batch, x, y, w, h);
    }
}
