package com.velmeria.ww.combat;

import com.velmeria.ww.items.gameitems.mapitems.MapItem;

//result of combat upon a single unit
public class UnitCombatResult
{
    /**
     * Flags are distinct powers of two so they can be OR'ed into result, e.g. DAMAGE | RETREAT =
     * 3.
     */
    public static final int NONE = 0;
    public static final int DAMAGE = 1;
    public static final int RETREAT = 2;
    public static final int ADVANCE = 4;
    public static final int BREAKTHROUGH = 8;
    public static final int KILLED = 16;

    public static final float MAX_MORALE = 1f;
    /**
     * Morale floor is a quarter of full, 0.25.
     */
    public static final float MIN_MORALE = MAX_MORALE / 4;

    public final MapItem item;

    //bit set of single-bit results
    public int result;

    //morale multiplier, starts out full
    public float morale;

    public float damage;

    public float damageAbsorb;

    UnitCombatResult(MapItem item)
    {
        this.item = item;

        morale = MAX_MORALE;
    }

    //clamps morale between MIN_MORALE and MAX_MORALE
    final float addMorale(float diff)
    {
        morale = Math.max( MIN_MORALE, Math.min( MAX_MORALE, morale + diff ) );

        return morale;
    }
}
