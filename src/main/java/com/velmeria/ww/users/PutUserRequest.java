/*
 * Wraps a whole User so that writeToServer can send it to the put page.
 */
package com.velmeria.ww.users;

import com.velmeria.ww.json.request.Request;

class PutUserRequest extends Request {
	public User user;

	PutUserRequest(User user) {
		this.user = user;
	}	
	
	@Override
	public String getPage() {
		return "users/put_user.php";
	}
}
