/*
 * Refreshes GameManager's game records under the shared game-file lock and reports starting
 * progress. The result carries no game, only success or the exception.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class GameListTask extends GameFileTask
	{
	public GameListTask()
		{
		super(TaskId.GAME_LIST);
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final GameTaskResult tr = new GameTaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{
				// Progress starts at 0 and is not advanced again before the refresh returns.
				updateProgress(0.0f, "Getting Games...");
				GameManager.get().refreshGameRecords();
				tr.setSuccess();
				return tr;
				}
			catch (Exception e) { throw e; }
			finally { mLock.release(); }
			}
		catch (Exception e)
			{
			tr.setFail(e);
			tr.game = null;
			}
		
		return tr;
		}
	}
