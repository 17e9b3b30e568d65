/*
 * Accepts or declines a game invitation through GameManager while holding the shared game-file
 * lock. It returns a plain TaskResult whose success payload is the game record, or which holds the
 * exception on failure.
 */
package com.velmeria.ww.games.tasks;

import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class UpdateInvitationTask extends GameFileTask 
	{
	final GameRecord mGameRecord;
	final boolean mAccept;
	
	public UpdateInvitationTask(GameRecord gr, boolean accept)
		{
		super(TaskId.UPDATE_INVITATION);
		mGameRecord = gr;
		mAccept = accept;
		}
	
	@Override
	public TaskResult call() throws Exception 
		{
		
		final TaskResult tr = new TaskResult(this);
		
		try {
			mLock.acquire();
			
			try 
				{ 
				GameManager gm = GameManager.get();
				gm.updateInvitation(mGameRecord, mAccept);
				// The payload is the same record that was passed in, after updateInvitation has
				// acted on it.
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
