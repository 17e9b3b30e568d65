/*
 * Turns a surface unit into a cargo carrier that never fights. It sets its attack range to 0,
 * marks itself as having attacked, and refuses to join or start combat. It accepts up to MAX_CARRY
 * air or land units of its own side. It passes turn resets and damage on to its cargo, and loading
 * or unloading away from a port uses up its move.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;

import java.util.Iterator;

public class Transport extends SurfaceUnit {
    protected Transport(UnitRecord record, Scenario scenario) {
        super(record, scenario);
    }

    @Override
    public void refreshAttackRange() {
        // Also marks the attack as spent, so expired() waits only for movement; this runs on every
        // cargo change through onUnitsUpdated.
        mAttackRange = 0;
        mAttacked = true;
    }

    @Override
    public void add(Unit unit) {
        super.add(unit);
        // A cargo change counts as movement unless the hex has a port; when mHex is null, this
        // step is skipped.
        if (mHex != null && !mHex.hasPort()) mMoved = true;
    }

    @Override
    public void remove(Unit unit) {
        super.remove(unit);
        if (mHex != null && !mHex.hasPort()) mMoved = true;
    }

    @Override
    public boolean canJoinAttack(Combat combat, int range) {
        return false;
    }

    @Override
    public boolean accept(Unit unit, int groupSize) {
        boolean bRet = false;

        // With MAX_CARRY at 2, a transport already holding one unit rejects a group of 2, since 1
        // + 2 = 3 exceeds the limit.
        if (mUnits.size() + groupSize <= MAX_CARRY
                && mSide == unit.side()
                && (unit.superType() == UnitSuperType.AIR
                    || unit.superType() == UnitSuperType.LAND)) {
            bRet = true;
        }

        return bRet;
    }

    @Override
    public boolean canInitiateAttack(Hex hex, int range) {
        return false;
    }

    @Override
    public void unexpire() {
        // The cargo is reset before the transport itself.
        Iterator<Unit> iter = units();

        while(iter.hasNext())
        {
            Unit unit = iter.next();
            unit.unexpire();
        }

        super.unexpire();
    }

    @Override
    public void applyDamage(float damage)
    {
        // Each cargo unit then loses the same absolute amount, not a share of it.
        super.applyDamage(damage);

        // Cargo takes the same damage as the transport
        int nCargos = this.unitCount();

        if(nCargos > 0)
        {
            Iterator<Unit> iter = units();

            while(iter.hasNext())
            {
                Unit cargo = iter.next();
                cargo.applyDamage(damage);

            }

        }
    }
}
