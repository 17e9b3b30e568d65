/*
 * Ranking entry for one user, with an int nation field added to UserScore.
 */
package com.velmeria.ww.users.rankings;

public class UserNationScore extends UserScore
{
    public int nation;

    @SuppressWarnings("unused")
    public UserNationScore()
    {
    }
}
