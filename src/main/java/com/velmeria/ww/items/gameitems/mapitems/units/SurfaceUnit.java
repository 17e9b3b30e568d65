/*
 * Covers surface warships, which may join their own side's sea or land combats within attack range
 * and, for some types, reveal submarines.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;

public class SurfaceUnit extends SeaUnit
{
    protected SurfaceUnit(UnitRecord record, Scenario scenario)
    {
        super(record, scenario);
    }

    @Override
    public boolean revealSubs()
    {
        // CL and BB always reveal submarines; a CV reveals them only while it carries at least one
        // unit.
        return this.mUnitType == UnitType.CL
                || this.mUnitType == UnitType.BB
                || (this.mUnitType == UnitType.CV && mUnits.size() > 0);
    }

    @Override
    public boolean canJoinAttack(Combat combat, int range)
    {
        boolean bRet = false;

        if(!attacked()
           && range <= attackRange()
           && mSide == combat.getAttacker()
           && (combat.isSeaCombat() || combat.isLandCombat()))
        {
            bRet = true;
        }

        return bRet;
    }
}
