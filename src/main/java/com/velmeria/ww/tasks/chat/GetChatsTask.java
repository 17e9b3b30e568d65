/*
 * Fetches a game's chat messages from the server as a request task. The constructor reads the game
 * id and the opponent side's index. `call` sends a `GetChatsRequest` through `JSON.run` and copies
 * the returned messages into a `GetChatsTaskResult`. A server failure or any thrown exception
 * becomes a failed result, so `call` returns rather than throwing.
 */
package com.velmeria.ww.tasks.chat;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.chat.ChatMessage;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.GetChatsRequest;
import com.velmeria.ww.json.response.GameChatsResponse;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

import java.util.UUID;

public class GetChatsTask extends RequestTask {

    private final UUID gameId;
    private final int playerIndex;

    public GetChatsTask(Game game) {
        super(TaskId.GET_CHATS);
        this.gameId = game.id();
        // The index is taken from the opponent side and sent unchanged in the request.
        this.playerIndex = game.opponentSide().index;
    }

    @Override
    public TaskResult call() throws Exception {
        GetChatsTaskResult result = new GetChatsTaskResult(this);

        try {
            GetChatsRequest request = new GetChatsRequest(gameId, playerIndex);

            GameChatsResponse response = JSON.run(request, GameChatsResponse.class);
            if (response.isSuccess()) {
                // `messages` is set only on success and stays null on a failed result.
                result.messages = response.messages;
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }
        } catch (Exception e) {
            // The caught exception is kept on the result, and the message text is set as written
            // here.
            result.setFail("Put user task failed", e);
        }

        return result;
    }

    /**
     * This is an inner class, so each instance also holds a reference to the task that created it.
     */
    public class GetChatsTaskResult extends TaskResult {

        public ChatMessage[] messages;

        public GetChatsTaskResult(Task task) {
            super(task);
        }
    }

}
