/*
 * Callback taking a roll value and a seed.
 */
package com.velmeria.ww.items.dice;

public interface DiceListener {
    void onDice(int roll, long seed);
}
