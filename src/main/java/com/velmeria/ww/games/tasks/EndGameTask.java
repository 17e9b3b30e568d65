/*
 * Saves the end of a game, either as a surrender or a normal finish, while holding the shared
 * game-file lock. It returns a GameTaskResult that carries the game on success, or null with the
 * exception on failure.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class EndGameTask extends GameFileTask 
	{
	final Game mGame;
	final boolean mSurrender;
	
	public EndGameTask(Game g, boolean surrender)
		{
		super(TaskId.END_GAME);
		
		mGame = g;
		mSurrender = surrender;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final GameTaskResult tr = new GameTaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{ 
				GameManager.get().saveEndGame(mGame, mSurrender);
				
				tr.setSuccess(); 
				tr.game = mGame;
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
