/*
 * Uploads the local user's details by calling `LocalUser.get().writeToServer()` and mapping its
 * `Response` onto a `TaskResult`. A server failure keeps the response's code and message, and any
 * exception is caught into a failed result.
 */
package com.velmeria.ww.tasks.users;

import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;

/**
 * Writes the local user's details to the server
 */
public class PutUserTask extends RequestTask {

    public PutUserTask() {
        super(TaskId.PUT_USER);
    }

    @Override
    public TaskResult call() throws Exception {
        TaskResult result = new TaskResult(this);

        try {
            // Unlike the other request tasks, no request object or `JSON.run` call is made here;
            // `writeToServer` returns the response itself.
            Response response = LocalUser.get().writeToServer();
            if (response.isSuccess()) {
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }

        } catch (Exception e) {
            result.setFail("Put user task failed", e);
        }
        return result;
    }
}
