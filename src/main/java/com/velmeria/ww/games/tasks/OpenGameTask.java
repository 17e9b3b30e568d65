/*
 * Opens the game described by the parameters under the shared game-file lock, stepping progress
 * through 0, 0.1 and 1.0. On success the result holds the game; on failure it holds null, the
 * exception and the id of the requested game.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class OpenGameTask extends GameFileTask 
	{
	final PlayGameParams mParams;
	
	public OpenGameTask(PlayGameParams p)
		{
		super(TaskId.OPEN_GAME);

		mParams = p;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final GameTaskResult tr = new GameTaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{
				updateProgress(0.0f, "Opening Game...");
				
				updateProgress(0.1f, "opening the game file...");			
				Game g = GameManager.get().openGame(mParams);
				updateProgress(1.0f, "game file Loaded...");
				
				tr.setSuccess();
				
				tr.game = g;
				return tr;
				}
			catch (Exception e) { throw e; }
			finally { mLock.release(); }
			}
		catch (Exception e)
			{
			tr.setFail(e);
			tr.game = null;
			// This is null when the parameters carried no game record, so a failed result can
			// still name the game that was asked for.
			tr.gameId = mParams.gameRecord != null ? mParams.gameRecord.id : null;
			}
		
		return tr;
		}
	}
