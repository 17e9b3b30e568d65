/*
 * Task result that carries an integer drop outcome for its task.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class DropGameTaskResult extends TaskResult 
{
	public int dropResult;

	public DropGameTaskResult(Task t) 
	{
		super(t);
	}

}
