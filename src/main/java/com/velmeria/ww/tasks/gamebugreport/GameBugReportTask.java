/*
 * Reports a game bug for one game id by sending a `DisableGameRequest` and mapping the response
 * onto a `TaskResult`. A server failure keeps the response's code and message; an exception is
 * stored with a fixed message.
 */
package com.velmeria.ww.tasks.gamebugreport;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.DisableGameRequest;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

import java.util.UUID;

public class GameBugReportTask extends RequestTask {

    final UUID mGameId;

    public GameBugReportTask(UUID gameId) {
        super(TaskId.GAME_BUG_REPORT);
        mGameId = gameId;
    }

    @Override
    public TaskResult call() throws Exception {
        TaskResult result = new TaskResult(this);

        try {
            // The report takes effect by disabling the game; no other request is sent.
            DisableGameRequest request = new DisableGameRequest(mGameId);

            Response response = JSON.run(request, Response.class);
            if (response.isSuccess()) {
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }

        } catch (Exception e) {
            result.setFail("Game Bug Report failed", e);
        }

        return result;
    }

}
