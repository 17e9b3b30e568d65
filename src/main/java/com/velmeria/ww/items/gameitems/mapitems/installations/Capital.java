/*
 * A City built with the CAPITAL installation type that reports itself as a capital; all other
 * behavior comes from City.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.map.Hex;

public class Capital extends City {

    @Override
    public boolean isCapital() { return true; }

    public Capital(Hex hex, Scenario scenario) {
        super(InstallationType.CAPITAL, hex, scenario);
    }
}
