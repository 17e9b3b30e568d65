package com.velmeria.ww.users;

import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.json.request.Request;
import com.velmeria.ww.json.response.UserResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

/**
 * A User whose data relates to the local device. There is only
 * ever one instance - the User representing the device's user.
 */

public class LocalUser extends User {
	public static UUID mLocalUserId;
	

	private static LocalUser mSingleInstance;
	
	// --
	// LocalUser
	// --
	
	@JsonIgnore
	public static final LocalUser get() {
		// Null until init has run.
		return mSingleInstance;
	}
	
	@JsonIgnore
	public static final Request.Authentication getAuthentication() {
		return new Request.Authentication(get().id);
	}
	
	/**
	 * Make sure the LocalUser instance exists for the given Id
	 * and load its data from the server.
	 */
	public static boolean init(UUID localUserId) throws JSONException {
		// The id is used only on the first call. Later calls keep the existing instance and id and
		// just reload from the server.
		if (mSingleInstance == null) {
			mSingleInstance = new LocalUser(localUserId);
		}

		UserResponse response = mSingleInstance.readFromServer(false);
		return response.isSuccess();
	}

	// --
	// LocalUser
	// --
	
	private LocalUser(UUID localUserId) {
		id = localUserId;
		userName = "";
	}
	
	public static boolean isReadyToPlay() {
		User u = LocalUser.get();
		// Ready once the local name is non-blank and a picture index of 0 or more is set.
		return (u != null && u.getDisplayName(true).trim().length() > 0 && u.pictureIndex > -1);
	}
}
