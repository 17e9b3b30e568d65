/*
 * Reply holding one game record and a VS value beside the base status.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.users.rankings.VS;

public class GameResponse extends Response {

    public GameRecord game;
    public VS vs;
}
