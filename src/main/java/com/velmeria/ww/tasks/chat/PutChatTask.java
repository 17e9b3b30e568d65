/*
 * Stores a chat message on the server, then notifies the receiving player through `Messenger`.
 * `call` sends a `PutChatRequest` and turns the response into success or failure. It then sends a
 * CHAT game message to `playerToId` whatever the server answered.
 */
package com.velmeria.ww.tasks.chat;

import com.velmeria.ww.games.chat.ChatMessage;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.PutChatRequest;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.messenger.Messenger;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

import java.util.UUID;

public class PutChatTask extends RequestTask {

    final ChatMessage message;
    /**
     * The receiver's id; its string form is the only recipient passed to `Messenger`.
     */
    final UUID playerToId;

    public PutChatTask(ChatMessage message, UUID player) {
        super(TaskId.PUT_CHAT);
        this.message = message;
        this.playerToId = player;
    }

    @Override
    public TaskResult call() throws Exception {
        TaskResult result = new TaskResult(this);
        try {
            PutChatRequest request = new PutChatRequest(message);

            Response response = JSON.run(request, Response.class);
            if (response.isSuccess()) {
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }

            //notify the receiving player of the chat message
            String[] playerTo = new String[] { playerToId.toString() };
            // This runs after both branches, so the notice goes out even when the server reported
            // failure. If this call throws, the catch marks the result failed, replacing a success
            // set just before.
            Messenger.sendGameMessage(MessageType.CHAT, message.gameId, "", playerTo, message.message, 0, 0, false);
        } catch (Exception e) {
            result.setFail("Put user task failed", e);
        }

        return result;
    }

}
