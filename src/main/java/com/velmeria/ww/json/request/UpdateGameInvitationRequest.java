/*
 * Reports the local side's invitation status for a game, reading the side index and that player's
 * status from the game record at construction.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.GameRecord;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class UpdateGameInvitationRequest extends Request {

    public final UUID id;
    public final int playerIndex;
    public final int value;

    public UpdateGameInvitationRequest(GameRecord game) {
        id = game.id;
        playerIndex = game.localSideIndex();
        // playerIndex must be a valid index into game.players, or construction throws.
        value = game.players[playerIndex].invitationStatus;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "games/update_invitation.php";
    }
}
