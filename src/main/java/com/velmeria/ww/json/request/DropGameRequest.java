/*
 * Builds the body for dropping a game, taking the game id and the local side from the game record
 * and the user id from LocalUser, all at construction time.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.users.LocalUser;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class DropGameRequest extends Request {

    public final UUID id;
    public final UUID userId;
    public final int sideIndex;
    public final int checkOpponentJoined;

    public DropGameRequest(GameRecord game, boolean checkOpponentJoined) {
        super();
        id = game.id;
        userId = LocalUser.get().id;
        sideIndex = game.localSideIndex();
        // Stored as 1 or 0 because the field is an int, so true is sent as 1.
        this.checkOpponentJoined = checkOpponentJoined ? 1 : 0;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "games/drop_game.php";
    }
}
