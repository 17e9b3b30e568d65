/*
 * Creates a new game from the given parameters while holding the shared game-file lock, and
 * reports progress 0 and then 1 around the creation. The result holds the created game, or null
 * and the exception on failure.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class NewGameTask extends GameFileTask
	{
	private final PlayGameParams mParams;
	
	public NewGameTask(PlayGameParams p)
		{
		super(TaskId.NEW_GAME);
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
				updateProgress(0.0f, "Creating New Game...");			
				Game g = GameManager.get().createGame(mParams);
				// This is reached only if createGame returned without throwing, so progress never
				// shows 1.0 on failure.
				updateProgress(1.0f, "Game Loaded...");
				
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
			}
		
		return tr;
		}
	}
