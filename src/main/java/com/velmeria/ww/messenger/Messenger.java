/*
 * Sends a game message to the listed players as one JSON request and reports whether the response
 * signalled success. The sender is always the local user's name. Turn numbers, the victory flag
 * and the caller's UUID pass through unchanged.
 */
package com.velmeria.ww.messenger;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.PutSendGameMessageRequest;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

public class Messenger {

    public static boolean sendGameMessage(final MessageType type,
                                          final UUID customId,
                                          final String gameName,
                                          final String[] toPlayers,
                                          final String message,
                                          final int turnNumber,
                                          final int subTurnNumber,
                                          final boolean newVictory)
    {
        boolean success = false;
        try {
            // The request takes message before toPlayers, the reverse of this method's parameter
            // order.
            final PutSendGameMessageRequest putReq =
                new PutSendGameMessageRequest(
                        type,
                        customId,
                        gameName,
                        message,
                        toPlayers,
                        LocalUser.get().userName,
                        turnNumber,
                        subTurnNumber,
                        newVictory);
            final Response response = JSON.run(putReq, Response.class);
            success = response.isSuccess();
        } catch (Exception ex) {}
        return success;
    }

}
