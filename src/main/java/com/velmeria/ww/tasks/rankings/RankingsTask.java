/*
 * Fetches a page of rankings plus one user's own score. The constructor stores the user id, start
 * row and row limit. `call` sends them in a `GetRankingsRequest` via `JSON.run` and copies both
 * parts of a successful response into a `RankingsTaskResult`. Server failures and exceptions
 * become a failed result instead of propagating.
 */
package com.velmeria.ww.tasks.rankings;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.GetRankingsRequest;
import com.velmeria.ww.json.response.RankingResponse;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.rankings.UserScore;

import java.util.UUID;

public class RankingsTask extends RequestTask {

    final UUID userId;
    /**
     * `startRow` and `maxRows` are passed to the request unchanged; no range check happens here.
     */
    final int startRow;
    final int maxRows;

    public RankingsTask(UUID userId, int startRow, int maxRows) {
        super(TaskId.RANKINGS);
        this.userId = userId;
        this.startRow = startRow;
        this.maxRows = maxRows;
    }

    @Override
    public TaskResult call() throws Exception {
        RankingsTaskResult result = new RankingsTaskResult(this);

        try {
            GetRankingsRequest request = new GetRankingsRequest(userId, startRow, maxRows);

            RankingResponse response = JSON.run(request, RankingResponse.class);
            if (response.isSuccess()) {
                // Both fields are filled only on success; on failure they stay null.
                result.userScore = response.userScore;
                result.rankings = response.rankings;
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }

        } catch (Exception e) {
            result.setFail("Rankings failed", e);
        }

        return result;
    }

    /**
     * An inner class, so each instance holds a reference to its creating task. `set`/`copyFrom` in
     * `TaskResult` do not copy `userScore` or `rankings`.
     */
    public class RankingsTaskResult extends TaskResult {

        public UserScore userScore;
        public UserScore[] rankings;

        public RankingsTaskResult(Task task) {
            super(task);
        }
    }

}
