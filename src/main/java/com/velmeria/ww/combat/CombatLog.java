/*
 * Combat log that goes through AbstractLog to a text file for each user under the GatheringStorm
 * folder, with hooks for combat start, dice rolls, side strengths, kills, cargo kills and results.
 */
package com.velmeria.ww.combat;

import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.log.AbstractLog;
import com.velmeria.ww.users.LocalUser;

import java.util.Vector;

public class CombatLog extends AbstractLog
{
    static final String FOLDER = "GatheringStorm";
    /**
     * This is computed once, when the class is initialized, so LocalUser.get() must already return
     * a user at that point; for a user named X the path is GatheringStorm/CombatLog_X.txt.
     */
    static final String FILE = "CombatLog_" + LocalUser.get().userName + ".txt";
    static final String PATH = FOLDER + '/' + FILE;

    final Vector<DiceRoll> dr = null; //dice roll log

    public CombatLog()
    {
        super( PATH );
    }

    final void logBegin(Combat combat)
    {}

    final void addDiceRoll( int count, int sides, int roll )
    {}

    void logStrength( int side, TargetType targetTypeFrom, TargetType targetTypeTo, float strength )
    {}

    final void logKill(Unit unit)
    {}

    final void logCargoKill(Unit unit)
    {}
    
    final void logResult(CombatResult result)
    {}
    
    private final void writeDiceRolls()
    {}

    private static class DiceRoll
    {
        final int count;
        final int sides;
        final int roll;

        DiceRoll( int count, int sides, int roll )
        {
            this.count = count;
            this.sides = sides;
            this.roll = roll;
        }

        /**
         * For count 2, sides 6 and roll 9 this gives "2d6->9".
         */
        @Override
        public String toString()
        { return count + "d" + sides + "->" + roll; }
    }
}
