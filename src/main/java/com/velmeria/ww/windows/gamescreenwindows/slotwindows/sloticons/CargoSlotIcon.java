/*
 * Cargo slot sized by the cargo slot's empty texture, whose slot type is fixed only when a carrier
 * is attached. Until setCarrier runs, type stays null and typeIndex stays -1, so the inherited
 * draw needs setCarrier called first.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons;

import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;

/**
 * Cargo slot icon. A special slot to fit attached items
 */
public class CargoSlotIcon extends MapUnitSlotIcon {

    public CargoSlotIcon(HealthBarProperties healthBarProps) {
        super(null, healthBarProps);
    }

    public Unit carrier;

    @Override
    public float getWidth() {
        return SlotTextures.mapUnit[SlotType.CARGO.ordinal()][SlotTextures.MapUnit.EMPTY.ordinal()].getRegionWidth();
    }

    @Override
    public float getHeight() {
        return SlotTextures.mapUnit[SlotType.CARGO.ordinal()][SlotTextures.MapUnit.EMPTY.ordinal()].getRegionHeight();
    }

    /**
     * Switches to the carrier-plane slot type when the carrier is a CV, otherwise cargo, and
     * refreshes typeIndex so the inherited texture lookups follow the new type. A null carrier
     * throws here.
     */
    public void setCarrier(Unit carrier) {
        this.carrier = carrier;
        type = carrier.isCV() ? SlotType.CARRIER_PLANE : SlotType.CARGO;
        typeIndex = type.ordinal();
    }
}
