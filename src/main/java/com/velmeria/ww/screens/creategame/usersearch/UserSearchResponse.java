/*
 * Response to an opponent search, holding the users found.
 */
package com.velmeria.ww.screens.creategame.usersearch;

import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.users.User;

public class UserSearchResponse extends Response {
	public User[] users;
}
