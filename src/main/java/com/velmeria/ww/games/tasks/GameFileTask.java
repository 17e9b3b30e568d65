/*
 * Base class that gives the game tasks one shared lock.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.TaskId;

import java.util.concurrent.Semaphore;

public abstract class GameFileTask extends RequestTask 
	{
	/**
	 * Static with one permit, so at most one task across all subclasses holds it.
	 */
	static protected final Semaphore mLock = new Semaphore(1);
	
	protected GameFileTask(TaskId taskId) { super(taskId); }
	}
