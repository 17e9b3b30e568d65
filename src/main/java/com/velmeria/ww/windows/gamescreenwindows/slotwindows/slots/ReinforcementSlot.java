/*
 * Slot for reinforcement units. It passes no health-bar properties, and its label shows the unit's
 * type name in upper case whether or not fog is set.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;

public class ReinforcementSlot extends Slot{
    public ReinforcementSlot(SlotType type, Skin skin, SlotListener listener) {
        super(type, skin, listener, null);
    }

    @Override
    public void setLabelText(MapItem item, boolean fog){
        // Ignores fog and casts straight to Unit, so the item given here must be a non-null Unit.
        mLabel.setText(((Unit)item).type().name().toUpperCase());
    }
}
