/*
 * Mutable tally of wins and losses with public fields and an empty constructor.
 */
package com.velmeria.ww.users.rankings;

public class VS
{
    public int wins;
    public int losses;

    @SuppressWarnings("unused")
    public VS()
    {
    }
}
