/*
 * Asks games/get_chats.php for a game's chats, sending the game id and a player index as the only
 * added fields.
 */
package com.velmeria.ww.json.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class GetChatsRequest extends Request {

    public final UUID gameId;
    public final int playerIndex;

    public GetChatsRequest(UUID gameId, int playerIndex) {
        super();
        this.gameId = gameId;
        this.playerIndex = playerIndex;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "games/get_chats.php";
    }
}
