/*
 * Narrows the sea-unit rules for submarines: land visibility is 0, they may join only their own
 * side's attacks on sea hexes, and they may start attacks only on enemy sea units that are not SS.
 * Both attack checks also require that the unit has not attacked yet and that the range fits
 * attackRange().
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexVisibility;

public class Submarine extends SeaUnit
{
    protected Submarine(UnitRecord record, Scenario scenario)
    {
        super(record, scenario);
    }

    @Override
    public boolean mustStop(Hex hex, HexVisibility vis)
    {
        return false;
    }

    @Override
    public boolean canJoinAttack(Combat combat, int range)
    {
        boolean bRet = false;

        if(!attacked()
                && range <= attackRange()
                && mSide == combat.getAttacker()
                && combat.getHex().isSea())
        {
            bRet = true;
        }

        return bRet;
    }

    @Override
    protected void refreshVisibility()
    {
        // Land visibility is 0, while sea visibility still comes from the record.
        mVisibility.land = 0;
        mVisibility.sea = mRecord.getVisibility();
    }

    @Override
    public boolean canInitiateAttack(Hex hex, int range) {

        return !attacked()
                && range <= attackRange()
                && hex.hasUnit(UnitSuperType.SEA)
                && hex.unit(UnitSuperType.SEA).type() != UnitType.SS
                && mSide != hex.seaUnit().side();
    }
}
