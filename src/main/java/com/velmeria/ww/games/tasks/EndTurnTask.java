/*
 * Saves the end of a turn for one game under the shared game-file lock. The result carries that
 * game on success, or null and the exception if locking or saving fails.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class EndTurnTask extends GameFileTask 
	{
	final Game mGame;
	
	public EndTurnTask(Game g)
		{
		super(TaskId.END_TURN);
		
		mGame = g;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final GameTaskResult tr = new GameTaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{ 
				GameManager.get().saveEndTurn(mGame);
				
				tr.setSuccess();
				tr.game = mGame;
				// The finally still releases the lock before this result reaches the caller.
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
