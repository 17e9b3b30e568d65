/*
 * A bare holder for a progress value `pct` and a text `msg`, with no methods.
 */
package com.velmeria.ww.tasks.taskresult;

public class TaskProgress {

	public float pct;
	public String msg;

}
