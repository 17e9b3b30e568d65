/*
 * Slot for map units whose label shows the unit's type name in upper case. It shows a single space
 * when the slot is empty or fogged, so a fogged unit's type stays hidden.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;

public class MapUnitSlot extends Slot{
    public MapUnitSlot(SlotType type, Skin skin, SlotListener listener, HealthBarProperties healthBarProps) {
        super(type, skin, listener, healthBarProps);
    }

    @Override
    public void setLabelText(MapItem item, boolean fog){
        // The cast to Unit assumes every non-null item placed in these slots is a unit.
        mLabel.setText(item != null && !fog ? ((Unit)item).type().name().toUpperCase() : " ");
    }
}
