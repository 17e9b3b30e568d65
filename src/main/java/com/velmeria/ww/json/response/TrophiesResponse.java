/*
 * Reply with the user's overall score and an array of per-nation scores.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.users.rankings.UserNationScore;
import com.velmeria.ww.users.rankings.UserScore;

public class TrophiesResponse extends Response {

    public UserScore userScore;
    public UserNationScore[] nationScores;
}
