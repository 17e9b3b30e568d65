/*
 * Airfield installation whose air stacking capacity equals its size and which allows no sea
 * stacking; its size bounds come from the AIRFIELD installation type.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.map.Hex;

public class Airfield extends Installation {

    public static final int maxSize() { return InstallationType.AIRFIELD.maxSize; }
    public static final int minSize() { return InstallationType.AIRFIELD.minSize; }

    @Override
    public int airStack() { return size(); }

    @Override
    public int seaStack() { return 0; }

    public Airfield(Hex hex, Scenario scenario) {
        super(InstallationType.AIRFIELD, hex, scenario);
    }
}
