/*
 * Asks the games/disable_game.php page to act on one game, identified only by its id.
 */
package com.velmeria.ww.json.request;

import java.util.UUID;

public class DisableGameRequest extends Request {

    public UUID id;

    public DisableGameRequest(UUID gameId) {
        this.id = gameId;
    }

    @Override
    public String getPage() {
        return "games/disable_game.php";
    }
}
