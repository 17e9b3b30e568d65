package com.velmeria.ww.tasks;

/**
 * Adds nothing to Task and only passes the task id upward.
 */
public abstract class RequestTask extends Task {

    public RequestTask(TaskId taskId) {
        super(taskId);
    }

}
