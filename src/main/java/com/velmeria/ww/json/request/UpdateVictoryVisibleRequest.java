/*
 * Tells games/update_victory_visible.php which game and which local side index the update
 * concerns, both taken from the game record at construction.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.GameRecord;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class UpdateVictoryVisibleRequest extends Request {

    public final UUID id;
    public final int playerIndex;

    public UpdateVictoryVisibleRequest(GameRecord game) {
        super();
        this.id = game.id;
        this.playerIndex = game.localSideIndex();
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "games/update_victory_visible.php";
    }
}
