/*
 * Supplies the movement, entry, healing, visibility and attack rules shared by sea units. Entry
 * accepts sea hexes not held by another side's sea unit, plus ports controlled by the unit's own
 * side. Embarking is always refused, and every hex costs 1 to enter. Moving re-registers the unit
 * with its old and new hexes and spends its move. After the base healing step, the unit also draws
 * healing from an installation on its hex or next to it.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexVisibility;
import com.velmeria.ww.map.Map;

public abstract class SeaUnit extends Unit {
    protected SeaUnit(UnitRecord record, Scenario scenario)
    {
        super(record, scenario);
    }

    /**
     * The old hex must drop the unit before setHex changes mHex; setHex also relocates the cargo,
     * and the move then marks the unit as moved.
     */
    @Override
    public final void move(Hex hex)
    {
        mHex.remove(this);
        setHex(hex);
        mHex.add(this);

        expireMove();
    }

    @Override
    public boolean canSpawn(Hex hex)
    {
        boolean bRet = false;
        if(canStack(hex, 1) && (hex.isSea() || this.mSide == hex.control()))
        {
            bRet = true;
        }
        return bRet;
    }

    @Override
    public boolean canEnter(Hex hex)
    {
        boolean bRet = false;

        // Edge hexes are checked first and refused even when they are sea.
        if(hex.edge)
        {
            bRet = false;
        }
        else if(hex.isSea() && (!hex.hasSeaUnit() || this.mSide == hex.seaUnit().side()))
        {
            bRet = true;
        }
        else if(hex.hasPort() && this.mSide == hex.control())
        {
            // Port controlled by own side
            bRet = true;
        }

        return bRet;

    }

    @Override
    public boolean canEmbark(Hex hex, int groupSize)
    {
        return false;
    }

    @Override
    public int embarkRange(Hex hex, int groupSize)
    {
        return 0;
    }

    /**
     * The cost is flat, whatever the terrain or the side crossed.
     */
    @Override
    public final float moveCost(Hex hex, int hexSide)
    {
        return 1;
    }

    @Override
    public boolean mustStop(Hex hex, HexVisibility vis)
    {
        return false;
    }


    @Override
    public void heal()
    {
        // Base healing runs first; the extra installation heal applies only while the unit is on a
        // hex and alive.
        super.heal();

        if(mHex != null && alive())
        {
            //Check for adjacent/on-site installation
            float healRate = 0;

            // An installation on the unit's own hex is used whatever side it belongs to.
            if(mHex.hasInstallation())
            {
                healRate = mHex.installation().getHeal(this);
            }

            // The loop runs only when the on-site heal was zero, and stops at the first adjacent
            // own-side installation that gives a nonzero heal.
            for(int i = 0; healRate == 0 && i < Map.HEX_SIDE_COUNT; i++)
            {
                Hex hex = this.mHex.adj[i];

                if((hex != null)
                && hex.hasInstallation()
                && hex.installation().side() == this.mSide)
                {
                    healRate = hex.installation().getHeal(this);
                }
            }

            addHealth(healRate);
        }
    }

    @Override
    public void refreshAttackRange()
    {
        // The attack range is fixed at 1, whatever cargo is carried.
        mAttackRange = 1;
    }

    @Override
    protected void refreshVisibility()
    {
        // Land visibility is fixed at 1 and is not taken from the record.
        mVisibility.land = 1;
        mVisibility.sea = mRecord.getVisibility();  // Sea units visibility determined by record
    }

    @Override
    public boolean canInitiateAttack(Hex hex, int range)
    {
        // Requires that the unit has not attacked yet, that the range is within ownAttackRange,
        // and that the target hex holds a sea unit of another side.
        return !attacked()
                && range <= ownAttackRange()
                && hex.hasSeaUnit()
                && mSide != hex.seaUnit().side() ;
    }
}
