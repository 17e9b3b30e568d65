/*
 * Supplies the Android versions of the licence-check and messaging-registration steps of the app
 * load. Each step runs synchronously with the stored Context. On failure, it copies the step's
 * TaskResult into the inherited mResult and returns false.
 */
package com.velmeria.ww.android.tasks;

import android.content.Context;

import com.velmeria.ww.tasks.appload.AppLoadTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;

/**
 * Specializes AppLoadTask with Android specific task steps and required arguments
 */
public class AndroidAppLoadTask extends AppLoadTask
{
	final Context mContext;

	public AndroidAppLoadTask(Context context)
    {
		mContext = context;
	}

	@Override
	protected boolean lvl()
	{
		TaskResult result = new LVLStep(mContext).run();
		boolean success = result.isSuccess();
		if(!success)
		{
			mResult.set(result);
		}
		return success;
	}

	@Override
	protected boolean messenger() 
	{
		TaskResult result = new GCMStep(mContext).run();
		boolean success = result.isSuccess();
		if(!success)
		{
			mResult.set(result);
		}
		return success;
	}
}
