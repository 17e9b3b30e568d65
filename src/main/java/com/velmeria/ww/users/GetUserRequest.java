/*
 * Request that fetches one user record by id from the get_user page. It carries the
 * enforceRegistration flag and the app version, which is read from the platform at construction.
 */
package com.velmeria.ww.users;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.json.request.Request;

import java.util.UUID;

public class GetUserRequest extends Request {
	public final UUID id;
	public final boolean enforceRegistration;
	public final int currentVersion;
	
	public GetUserRequest(UUID id, boolean enforceRegistration) {
		this.id = id;
		this.enforceRegistration = enforceRegistration;
		currentVersion = GameApp.get().getPlatform().getAppVersion();
	}
	
	@Override
	public String getPage() {
		return "users/get_user.php";
	}
}
