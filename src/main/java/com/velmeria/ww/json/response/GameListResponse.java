/*
 * Reply holding an array of game records plus the base status fields.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.games.GameRecord;

public class GameListResponse extends Response {

    public GameRecord[] games;
}
