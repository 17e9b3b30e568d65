/*
 * A unit slot of the CARGO type. Its icon is built by Slot.createIcon as a CargoSlotIcon, and
 * setCarrier passes the carrying unit on to that icon.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.CargoSlotIcon;

public class CargoSlot extends MapUnitSlot{
    public CargoSlot(Skin skin, SlotListener listener, HealthBarProperties healthBarProps) {
        super(SlotType.CARGO, skin, listener, healthBarProps);
    }

    /**
     * The cast holds because the CARGO type given to the super constructor makes createIcon build
     * a CargoSlotIcon.
     */
    public void setCarrier(Unit carrier){
        ((CargoSlotIcon)mIcon).setCarrier(carrier);
    }
}
