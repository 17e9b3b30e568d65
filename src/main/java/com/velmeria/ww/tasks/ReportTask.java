/*
 * Sends a message string to the server through a ReportRequest. The outcome is recorded as success
 * or failure in a plain TaskResult, and an exception is stored in that result rather than thrown.
 */
package com.velmeria.ww.tasks;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.ReportRequest;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class ReportTask extends Task {

    private final String msg;

    public ReportTask(String msg) {
        super(TaskId.REPORT);
        this.msg = msg;
    }

    @Override
    public TaskResult call() throws Exception {
        TaskResult result = new TaskResult(this);

        try {
            ReportRequest request = new ReportRequest(msg);
            Response response = JSON.run(request, Response.class);
            if (response.isSuccess()) {
                result.setSuccess();
            } else {
                result.setFail(response.code, response.message, null);
            }
        } catch (Exception e) {
            result.setFail(e);
        }
        return result;
    }

}
