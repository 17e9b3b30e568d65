/*
 * Fetches a user's trophy scores from the server as a background task. call sends a request built
 * from the user id and copies the user score and the nation scores into a TrophiesTaskResult on
 * success. A server failure records the response's code and message, and any exception is recorded
 * in the result instead of being thrown.
 */
package com.velmeria.ww.tasks;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.GetTrophiesRequest;
import com.velmeria.ww.json.response.TrophiesResponse;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.rankings.UserNationScore;
import com.velmeria.ww.users.rankings.UserScore;

import java.util.UUID;

public class GetTrophiesTask extends RequestTask {

    final UUID userId;

    public GetTrophiesTask(UUID userId_) {
        super(TaskId.TROPHIES);
        userId = userId_;
    }

    @Override
    public TaskResult call() throws Exception {
        // Created before the try, so a result is returned even when building or running the
        // request throws.
        TrophiesTaskResult result = new TrophiesTaskResult(this);
        try {
            final GetTrophiesRequest request = new GetTrophiesRequest(userId);
            final TrophiesResponse response = JSON.run(request, TrophiesResponse.class);
            if (response.isSuccess()) {
                result.userScore = response.userScore;
                result.nationScores = response.nationScores;
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }
        } catch(Exception e) {
            result.setFail("GetTrophies failed", e);
        }
        return result;
    }

    /**
     * Inner, non-static class, so each result keeps a reference to the task that made it.
     */
    public class TrophiesTaskResult extends TaskResult {

        public UserScore userScore;
        public UserNationScore[] nationScores;

        public TrophiesTaskResult(Task task) {
            super(task);
        }
    }
}
