/*
 * Records the outcome a task returns from `call`. It starts as `UNKNOWN` and becomes `SUCCESS` or
 * `FAILURE` through the setters. A failure may also carry a code, message, exception and retry
 * flag, and a success may carry a payload object. The task id is fixed at construction. `set`
 * copies another result's outcome into this one.
 */
package com.velmeria.ww.tasks.taskresult;

import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskId;

public class TaskResult {

	/**
	 * A result never set stays `UNKNOWN`, so `isSuccess()` is false and `failed()` is true for it.
	 */
	public enum Result { UNKNOWN, SUCCESS, FAILURE };
	protected Result result;
	
	protected final TaskId taskId;
	
	protected int code;
    protected String message;
	protected Exception exception;
	protected Object object;
	/**
	 * Only the two `setFail` overloads taking a boolean write this; every other setter leaves it
	 * as it was.
	 */
	protected boolean retry;
	
	public TaskResult(Task task) {
		result = Result.UNKNOWN;
		taskId = task.getId();
	}

	public TaskResult(TaskId taskId) {
		result = Result.UNKNOWN;
		this.taskId = taskId;
	}

	public final TaskId taskId() {
		return taskId;
	}
	
	/**
	 * Only the state changes; message, code or exception left by an earlier `setFail` remain.
	 */
	public final void setSuccess() {
		result = Result.SUCCESS;
	}

	public final void setSuccess(Object object) {
		result = Result.SUCCESS;
		this.object = object;
	}
	
	public final void setFail() {
		result = Result.FAILURE;
	}

	public final void setFail(String msg) {
		result = Result.FAILURE;
		this.message = msg;
	}

	public final void setFail(String msg, boolean retry) {
		result = Result.FAILURE;
		this.message = msg;
		this.retry = retry;
	}

	public final void setFail(Exception e) {
		result = Result.FAILURE;
		this.exception = e;
	}

	public final void setFail(String msg, Exception e) {
		result = Result.FAILURE;
		this.message = msg;
		this.exception = e;
	}

	/**
	 * Task classes use this to keep a server's error code; when never called, `code` stays 0.
	 */
	public final void setFail(int code, String msg, Exception e) {
		result = Result.FAILURE;
		this.code = code;
		this.message = msg;
		this.exception = e;
	}

	public final void setFail(String msg, Exception e, boolean retry) {
		result = Result.FAILURE;
		this.message = msg;
		this.exception = e;
		this.retry = retry;
	}

	public final void set(TaskResult result) {
		// copies the outcome; taskId and retry are kept
		copyFrom(result);
	}
	
	public final Result getResult() {
		return result;
	}

	public final int getCode() {
		return code;
	}

	/**
	 * Null becomes an empty string here, while `toString` prints the raw field, so a missing
	 * message shows as "null".
	 */
	public final String getMessage() {
		return (message != null) ? message : "";
	}
	
	public final Exception getException() {
		return exception;
	}
	
	public final Object getObject() {
		return object;
	}
	
	public final boolean retry() {
		return retry;
	}
	
	public final TaskResult success() {
		setSuccess();
		return this;
	}
	
	public final boolean isSuccess() {
		return (result == Result.SUCCESS);
	}
	
	/**
	 * True for both `FAILURE` and `UNKNOWN`.
	 */
	public final boolean failed() {
		return (!isSuccess());
	}
	
	@Override
	public String toString() {
		return "Task Result: " + result + "\nCode: " + code + "\nMessage: " + message + "\nException: " + exception;
	}
	
	/**
	 * Copies state, code, message, exception and object. `taskId` is final and `retry` is not
	 * copied. Subclass fields are copied only if a subclass overrides this.
	 */
	protected void copyFrom(TaskResult result) {
		this.result = result.result;
		this.code = result.code;
		this.message = result.message;
		this.exception = result.exception;
		this.object = result.object;
	}
	
}
