/*
 * Reply with the user's own score and an array of ranking scores.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.users.rankings.UserScore;

public class RankingResponse extends Response {

    public UserScore userScore;
    public UserScore[] rankings;
}
