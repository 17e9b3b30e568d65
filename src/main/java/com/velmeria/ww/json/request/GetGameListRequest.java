/*
 * Asks games/get_gamelist.php for the game list of the player whose id is given.
 */
package com.velmeria.ww.json.request;

import java.util.UUID;

public class GetGameListRequest extends Request {

    public UUID playerId;

    public GetGameListRequest(UUID playerId) {
        this.playerId = playerId;
    }

    @Override
    public String getPage() {
        return "games/get_gamelist.php";
    }
}
