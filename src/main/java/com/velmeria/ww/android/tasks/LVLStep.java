/*
 * Runs a licence check synchronously. The constructor builds a server-managed policy and a
 * LicenseChecker, and run starts the check and then polls until the LVLHandler callback has passed
 * its outcome to onResult. onResult fills the TaskResult; when the licence is allowed and the
 * policy has a user id, it also stores that id in LocalUser.
 */
package com.velmeria.ww.android.tasks;

import android.content.Context;
import android.os.Handler;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ServerManagedPolicy;
import com.velmeria.ww.android.R;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

public class LVLStep
{
	private final Context mContext;
    
    private static final byte[] SALT = new byte[] 
	{ 
    		0, 0, 0, 0, 0, 0, 0, 0, 
    		0, 0, 0, 0, 0, 0, 0, 0, 
    		0, 0, 0, 0 
	};
    
	/**
	 * Polling interval of the wait loop in run.
	 */
	private static long THREAD_SLEEP_TIME = 100;

	private boolean mFinished = false;
	
	private TaskResult mResult;

	/**
	 * These are static, so each new LVLStep replaces the policy, callback and checker that every
	 * instance uses.
	 */
	protected static LVLHandler mLicenseCallback;
	protected static LicenseChecker mLicenseChecker;
	protected static Handler mLicenseHandler;
	protected static ServerManagedPolicy mPolicy;

	/**
	 * Constructor of the LVL step
	 * @param context is the context for which the LVL must be checked
	 */
	public LVLStep(final Context context)
    {
		mContext = context;		
		mPolicy = new ServerManagedPolicy(mContext, new AESObfuscator(SALT, mContext.getPackageName(), "android_id"));

		mLicenseCallback = new LVLHandler();		
		mLicenseChecker = new LicenseChecker(mContext, mPolicy, context.getResources().getString(R.string.license_id));
	}
	
    public TaskResult run()
	{
		mResult = new TaskResult((TaskId)null);
		
		try
		{
			mFinished = false;
			
			// checkAccess only starts the check; the outcome arrives through mLicenseCallback,
			// which ends the wait below.
			mLicenseChecker.checkAccess(mLicenseCallback);

			// Wait until the license callback has reported a result
			while (!this.mFinished) 
			{
				// There is no timeout: run returns only once onResult has set mFinished or the
				// sleep throws.
				Thread.sleep(THREAD_SLEEP_TIME);
			}
		}
		catch(Exception e)
		{
			mResult.setFail("LVLTask call", e);
		}
		
		return mResult;
	}

	/**
	 * result is 0 for allow, 1 for dontAllow and 2 for applicationError, as LVLHandler passes
	 * them.
	 */
	void onResult(final int result, final int licenseResult, final LicenseCheckerCallback.ApplicationErrorCode errorCode)
	{
		if(0 == result) 
		{
			UUID userId = mPolicy.getUserId();
			if(userId != null)
			{
				LocalUser.mLocalUserId = userId;
				mResult.setSuccess();
			}
			else
			{
				mResult.setFail("No User Id");
			}
		}
		else if(1 == result)
		{
			// Turns the policy's last response into the failure text; only RETRY marks the failure
			// as retryable, and any other response keeps "Unknown".
			Policy.LicenseResponse licenseResponse= mPolicy.getLastResponse();

			String errorString = "Unknown";
			boolean retryPossible = false;
			switch(licenseResponse)
			{
			case LICENSED:
				errorString = "Licensed"; break;
			case NOT_LICENSED:
				errorString = "Not Licensed"; break;
			case RETRY:
				errorString = "Retry"; retryPossible = true; break;
			}

			mResult.setFail(errorString, retryPossible);
		}
		else if (2 == result)
		{
			// No user id is available on an application error
			UUID userId = null;
			
			if(null != userId)
			{
				LocalUser.mLocalUserId = userId;
				mResult.setSuccess();
			}
			else
			{
				mResult.setFail("Result 2");
			}
		}

		// Set last so that the loop in run ends only after mResult holds the outcome.
		this.mFinished = true;
	}

	private class LVLHandler implements LicenseCheckerCallback
	{
		@Override
		public void allow() 
		{
			LVLStep.this.onResult(0, -1, null);
		}

		@Override
		public void dontAllow() 
		{
			LVLStep.this.onResult(1, -1, null);
		}

		@Override
		public void applicationError(ApplicationErrorCode errorCode) 
		{
			LVLStep.this.onResult(2, -1, errorCode);
		}
	}
}
