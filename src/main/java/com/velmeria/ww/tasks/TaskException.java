/*
 * Failure tied to a task, carrying the task's id and a numeric code.
 */
package com.velmeria.ww.tasks;

public class TaskException extends Exception {
    protected final TaskId taskId;
    protected final int code;

    public final TaskId getTaskId() { return taskId; }
    public final int getCode() { return code; }

    public TaskException(Task task, int code, String message, Exception cause) {
        super(message, cause);
        taskId = task.getId();
        this.code = code;
    }
}
