/*
 * Packs a game notification: the message type as a number, game id and name, text, an array of
 * player names, the sender's name, turn and sub-turn numbers and a victory flag.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.messenger.MessageType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class PutSendGameMessageRequest extends Request {

    public final int messageCode;
    public final UUID gameId;
    public final String gameName;
    public final String text;
    public final int turnNumber;
    public final int subTurnNumber;
    public final int newVictory;
    public final String[] players;
    public final String fromPlayerName;

    public PutSendGameMessageRequest(MessageType messageType, UUID gameId, String gameName, String text, String[] players, String fromPlayerName, int turnNumber, int subTurnNumber, boolean newVictory) {
        // The enum's ordinal is sent, so reordering or inserting MessageType constants changes the
        // code of existing types; for example the third constant is sent as 2.
        this.messageCode = messageType.ordinal();
        this.gameId = gameId;
        this.gameName = gameName;
        this.text = text;
        this.turnNumber = turnNumber;
        this.subTurnNumber = subTurnNumber;
        // Stored as 1 or 0 because the field is an int.
        this.newVictory = newVictory ? 1 : 0;
        this.players = players;
        this.fromPlayerName = fromPlayerName;

    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "gcm/send_game_message.php";
    }
}
