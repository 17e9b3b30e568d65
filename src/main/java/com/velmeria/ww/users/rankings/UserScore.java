/*
 * Mutable holder for one user's ranking entry; its public fields and empty constructor let code
 * fill it field by field.
 */
package com.velmeria.ww.users.rankings;

import java.util.UUID;

public class UserScore
{
    public UUID userId;
    public String username;
    public int rank;
    public int score;
    public int wins;
    public int losses;
    public int surrenders;
    public int nations;
    public int avatar;

    @SuppressWarnings("unused")
    public UserScore()
    {
    }
}
