/*
 * Saves one game under the shared game-file lock, passing on the flag that marks a fresh turn
 * start. The result holds the game on success, or null with a failure on error.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class SaveGameTask extends GameFileTask 
	{
	private final Game mGame;
	private final boolean mFreshTurnStart;
	
	public SaveGameTask(Game g, boolean freshTurnStart)
		{ 
		super(TaskId.SAVE_GAME);
		
		mGame = g; 
		mFreshTurnStart = freshTurnStart;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final GameTaskResult tr = new GameTaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{ 
				Game game = mGame;
				GameManager gm = GameManager.get();
					
					try { gm.saveGame(game, mFreshTurnStart, false, false); }
					catch (Exception e) 
						{ 
						// Records a localized message together with the cause before rethrowing to
						// the outer handler.
						tr.setFail(getString("error_saving_game_locally"), e); 
						throw e;
						}
					
				tr.setSuccess();
				tr.game = game;
				return tr;
				}
			catch (Exception e) 
				{ 
				throw e; 
				}
			finally 
				{ 
				mLock.release(); 
				}
			}
		catch (Exception e)
			{
			// Sets a failure only when tr holds no exception yet, so a failure recorded by the
			// save catch above is not replaced by the bare exception.
			if (tr.getException() == null) tr.setFail(e);
			tr.game = null;
			}
		
		return tr;
		}
	}
