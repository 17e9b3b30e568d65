/*
 * Holds the results for each unit of a combat in a three-dimensional array.
 */
package com.velmeria.ww.combat;

public class CombatResult
{
    public UnitCombatResult[][][] results;
}
