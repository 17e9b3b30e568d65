/*
 * Runs a game drop as a task: while holding the shared game-file lock it asks GameManager to drop
 * the given record, and returns a DropGameTaskResult with the drop outcome, or with the exception
 * on failure.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.DropGameTaskResult;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class DropGameTask extends GameFileTask 
	{
	final GameRecord mGameRecord;
	
	public DropGameTask(GameRecord gr)
		{
		super(TaskId.DROP_GAME);
		mGameRecord = gr;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		DropGameTaskResult tr = new DropGameTaskResult(this);
		
		try {
			// This sits outside the inner try, so its finally releases only a permit that was
			// actually obtained.
			mLock.acquire();
			
			try { tr.dropResult = GameManager.get().dropGame(mGameRecord); tr.setSuccess(); }
			catch (Exception e) { throw e; }
			finally { mLock.release(); }
			}
		catch (Exception e)
			{
			tr.setFail(e);
			}
		
		return tr;
		}
	}
