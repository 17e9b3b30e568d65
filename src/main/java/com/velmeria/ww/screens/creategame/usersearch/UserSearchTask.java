/*
 * Runs one opponent search. call builds a SearchRequest for the local user, sends it with JSON.run
 * and turns the parsed UserSearchResponse into a UserSearchResult. When the server reports
 * failure, the result is marked failed with the server's message. When any exception occurs, the
 * result is marked failed and the exception is rethrown, so the caller receives the exception
 * instead of that result.
 */
package com.velmeria.ww.screens.creategame.usersearch;

import com.velmeria.ww.json.JSON;
import com.velmeria.ww.tasks.RequestTask;
import com.velmeria.ww.tasks.TaskId;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;

import java.util.concurrent.Semaphore;

public class UserSearchTask extends RequestTask {
	private final SearchType mType;
	private final String mParams;
	
	protected final Semaphore mLock = new Semaphore(1);
	
	public UserSearchTask( final SearchType type, final String params ) {
		super( TaskId.USER_SEARCH );
		mType = type;
		mParams = params;
	}
	
	public final SearchType getType() { return mType; }
	
	@Override
	public TaskResult call() throws Exception {
		final UserSearchResult result = new UserSearchResult( this );
		
		try {		
			final SearchRequest request = new SearchRequest( LocalUser.get(), mType, mParams );
			final UserSearchResponse response = JSON.run( request, UserSearchResponse.class );
			
			if ( response.isSuccess() ) {				
				result.users = response.users;
				result.setSuccess();
			} else {
				result.setFail( response.message );
			}
		} catch ( Exception e ) {
			result.setFail( e.getMessage(), e );
			throw e;
		}
		
		return result;
	}
}
