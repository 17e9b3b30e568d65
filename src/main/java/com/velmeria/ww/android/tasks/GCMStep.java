/*
 * Registers the device with Google Cloud Messaging and reports the id to the game server,
 * returning the outcome as a TaskResult. run calls registerInBackground, which gets an id through
 * doRegistration, stores it in a GCM object, sends it with sendRegistrationIdToServer and records
 * whether the server accepted it. ensureRegistrationOnServer repeats only the server part for an
 * id that is already stored. Both retry loops block the calling thread and sleep between attempts
 * with a delay that doubles each time.
 */
package com.velmeria.ww.android.tasks;

import android.content.Context;

import com.velmeria.ww.android.R;
import com.velmeria.ww.android.gcm.GCM;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.request.PutRegistrationRequest;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMStep 
{
	private final Context mContext;
	
	private static final int REGISTRATION_ATTEMPTS = 5;
	private static final int REGISTER_TO_SERVER_ATTEMPTS = 5;
	/**
	 * First retry delay; each retry loop doubles it after every sleep.
	 */
	private static final long WAIT_TIME_MS = 10000; 
	private static final int PROJECT_ID_RESOURCE_ID = R.string.project_id;
	
	private TaskResult mResult;
	private boolean mFinished;
	private final GoogleCloudMessaging mGCM;
	
	public GCMStep(Context context)
	{
		mContext = context;
		mGCM = GoogleCloudMessaging.getInstance(mContext);
	}

	public TaskResult run()
	{
		mResult = new TaskResult((TaskId)null);
		mFinished = false;

		try
		{
			mResult = registerInBackground();
		}
		catch(Exception ex)
		{
			// Only exceptions that escape registerInBackground reach here; they are recorded on
			// the fresh TaskResult made above.
			mResult.setFail("GCM Init", ex);
		}

		return mResult;
	}
	
	public final TaskResult registerInBackground() 
	{
		TaskResult taskResult = new TaskResult((TaskId)null);
		GCM gcm = new GCM();
		
		String registrationId = doRegistration();
		if(registrationId != null)
		{
			gcm.setRegistrationId(mContext, registrationId);
			
			boolean registered = sendRegistrationIdToServer(registrationId, LocalUser.get()); 
			gcm.setRegisteredOnServer(mContext, registered);
			
			if(registered)
			{
				// On success the result carries the GCM object that holds the new id.
				taskResult.setSuccess(gcm);
			}
			else
			{
				taskResult.setFail("Registration notification to Server Failed");
			}
		}
		else
		{
			taskResult.setFail("Registration Failed");
		}
		
		return taskResult;
    } 
	
	/**
	 * Tries up to five times and stops at the first non-blank id; an IOException counts as a
	 * failed attempt. It waits 10 s, 20 s, 40 s, 80 s and 160 s after the failed attempts, which
	 * is 310 s in total when all five fail.
	 */
	private final String doRegistration()
	{
		String registrationId = null;
		
		long waitTime = WAIT_TIME_MS;
		for(int i=0;i<REGISTRATION_ATTEMPTS;i++)
		{
			try 
	        {
	            registrationId = mGCM.register(mContext.getString(PROJECT_ID_RESOURCE_ID));
	            if(registrationId != null && registrationId.trim().length() > 0)
	            {
	            	break;
	            }
	        } 
	        catch (IOException ex) 
	        {
	        }
	
	        try
	        {
	        	Thread.sleep(waitTime);
	        	waitTime *= 2;
	        }
	        catch(InterruptedException ex)
	        {
	        	// Restores the interrupt flag and gives up with no id, so the caller reports a
	        	// failed registration.
	        	Thread.currentThread().interrupt();
	        	registrationId = null;
	        	break;
	        }
		}
		
        return registrationId; 
	}
		
	/**
	 * When no id is stored, it returns the TaskResult as constructed, with neither success nor
	 * failure set.
	 */
	public final TaskResult ensureRegistrationOnServer(GCM gcm)
	{
		TaskResult taskResult = new TaskResult((TaskId)null);
		
		String registrationId = gcm.getRegistrationId(mContext);
		if(registrationId != null)
		{
			try
			{
				boolean registered = sendRegistrationIdToServer(registrationId, LocalUser.get()); 
				gcm.setRegisteredOnServer(mContext, registered);
				if(registered)
				{
					taskResult.setSuccess();
				}
				else
				{
					taskResult.setFail("Registration notification to Server Failed");
				}
			}
			catch(Exception e)
			{
				taskResult.setFail("Registration notification to Server Exception: " + e.getMessage(), e);
			}
		}
		
		return taskResult;
	}
		
	/**
	 * Returns true on the first response that reports success; exceptions and unsuccessful
	 * responses count as failed attempts, with the same doubling waits that start at 10 s. It
	 * returns false after five failures or on interrupt, and an interrupt also restores the
	 * interrupt flag.
	 */
	private final boolean sendRegistrationIdToServer(final String registrationId, final User user)
	{
		boolean registered = false;
		
		long waitTime = WAIT_TIME_MS;
		for(int i=0;i<REGISTER_TO_SERVER_ATTEMPTS;i++)
		{
			try
			{
				PutRegistrationRequest request=new PutRegistrationRequest(registrationId, user);
				Response response = JSON.run(request, Response.class);
				if(response.isSuccess())
				{
					return true;
				}
			}
			catch(Exception e)
			{
				
			}

        	try
        	{
        		Thread.sleep(waitTime);
        		waitTime *= 2;
        	}
        	catch(InterruptedException ex)
        	{
        		Thread.currentThread().interrupt();
        		break;
        	}
        }
		
		return registered;
	}
}
