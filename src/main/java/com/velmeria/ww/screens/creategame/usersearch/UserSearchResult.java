/*
 * Task result carrying the users from a search; users stays null unless the search succeeded,
 * since only that path assigns it.
 */
package com.velmeria.ww.screens.creategame.usersearch;

import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.User;

public class UserSearchResult extends TaskResult {
	public User[] users;
	
	public UserSearchResult( final Task task ) {
		super( task );
	}
}
