/*
 * Asks GameManager to update victory visibility for one game record under the shared game-file
 * lock. The plain TaskResult carries that record on success, or the exception on failure.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class UpdateVictoryVisibleTask extends GameFileTask 
	{
	final GameRecord mGameRecord;
	
	public UpdateVictoryVisibleTask(GameRecord gr)
		{
		super(TaskId.UPDATE_VICTORY_VISIBLE);
		mGameRecord = gr;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		final TaskResult tr = new TaskResult(this);
		
		try {
			// This sits outside the inner try, so its finally releases only a permit that was
			// actually obtained.
			mLock.acquire();
			
			try 
				{ 
				GameManager gm = GameManager.get();
				gm.updateVictoryVisible(mGameRecord);
				tr.setSuccess(mGameRecord); 
				return tr;
				}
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
