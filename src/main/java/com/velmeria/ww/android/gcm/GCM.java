/*
 * Keeps the push registration across app runs: setRegistrationId writes or clears the id,
 * getRegistrationId reads it back, and a flag records whether the server was told. The class holds
 * no state of its own. Every method reopens the same preferences file through prefs, so separate
 * instances see the same values.
 */
package com.velmeria.ww.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store for the push registration: the registration id and whether the server has been
 * told about it. Both live in this app's private SharedPreferences file "GCM".
 */
public class GCM {
	
	private static final String PREFS_NAME					= "GCM";
	private static final String KEY_REGISTRATION_ID			= "registrationId";
	private static final String KEY_REGISTERED_ON_SERVER	= "registeredOnServer";
	
	public GCM() { }
	
	/**
	 * A null id removes the stored one.
	 */
	public void setRegistrationId(final Context context, final String registrationId) {
		final SharedPreferences.Editor editor = prefs(context).edit();
		if (registrationId != null)
			editor.putString(KEY_REGISTRATION_ID, registrationId);
		else
			editor.remove(KEY_REGISTRATION_ID);
		// commit writes synchronously before returning, so a getRegistrationId call right after
		// this sees the new value.
		editor.commit();
	}
	
	/**
	 * Returns null when no id (or an empty one) is stored.
	 */
	public String getRegistrationId(final Context context) {
		final String registrationId = prefs(context).getString(KEY_REGISTRATION_ID, null);
		if (registrationId == null || registrationId.length() == 0)
			return null;
		return registrationId;
	}
	
	public void setRegisteredOnServer(final Context context, final boolean registered) {
		prefs(context).edit().putBoolean(KEY_REGISTERED_ON_SERVER, registered).commit();
	}
	
	private static SharedPreferences prefs(final Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
