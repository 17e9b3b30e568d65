/*
 * Holds a player's profile, nations, preferences, tooltip tracking and stats, and keeps them in
 * step with the server. readFromServer sends a GetUserRequest through JSON.run and, on success,
 * copies the returned user into this instance field by field. writeToServer sends the whole object
 * in a PutUserRequest. Nations and preferences are bitmasks, and setPref raises the dirty flag
 * only when a preference bit really changes.
 */
package com.velmeria.ww.users;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.json.response.UserResponse;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.tooltips.TooltipTracker;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

public class User {
	public static final int PLAYER_NAME_SIZE = 24;
	
	public enum Pref {
		APP_SOUNDS,
		NOTIFICATION_SOUND,
		NOTIFICATION_VIBRATE,
		NOTIFICATION_NEW_TURN,
		NOTIFICATION_CHAT,
		NOTIFICATION_INVITATION,
		TIPS;
		
		/**
		 * One bit per preference; TIPS, at ordinal 6, is 64.
		 */
		final int bitIndex = 1 << ordinal();
	}

	public static String AI_ID = "3c014fd7-b5d7-4dcf-b813-bd595b89293b";
	
	public int currentVersion;
	public UUID id;
	public String userName;
	public int language;
	public int pictureIndex;
	/**
	 * -1 has every bit set, so a new user reports every Pref as on.
	 */
	public int prefs = -1;
	/**
	 * copyFrom updates this tracker in place rather than replacing it, so references held
	 * elsewhere stay valid across server reads.
	 */
	public TooltipTracker tooltipTracking = new TooltipTracker();
	public int disabled;
	
	// facebook
	public long facebookId;
	public String facebookName;
	public String facebookPictureUrl;
	
	//google
	public float googleId;
	public String googleName;
	public String googlePictureUrl;
	
	// nations
	public long freeNation;
	/**
	 * Together with freeNation, forms a bitmask of nation bit values.
	 */
	public long purchasedNations;

	// stats
	public int score;
	public int wins;
	public int losses;
	public int surrenders;
	public int trophies;
	
	@JsonIgnore
	public Object image;
	
	public RecentOpponentGameInfo recentOpponentGameInfo;

	private boolean mDirty;
	
	// --
	// Base
	// --
	
	@JsonIgnore
	protected static User fromId(UUID id) throws JSONException {
		// Same sequence as get: a new user with only the id set, filled from the server.
		User user = new User();
		user.id = id;
		user.readFromServer();
		return user;
	}
	
	@Override
	public final boolean equals(Object o) {
		// Identity is the id alone. A non-User argument throws ClassCastException, which is caught
		// and yields false; a null id on the argument yields false even when both ids are null.
		try {
			User u = (User)o;
			return (u != null && u.id != null && u.id.equals(id));
		} catch (Exception ex) {
			return false;
		}
	}
	
	public final boolean equals(User u) {
		return (u != null && u.id != null && u.id.equals(id));
	}
	
	/**
	 * A null source restores the field defaults, including prefs -1. image, recentOpponentGameInfo
	 * and the dirty flag are left untouched in both branches.
	 */
	protected void copyFrom(User source) {
		if (source != null) {
			this.id = source.id;
			this.userName = source.userName;
			this.pictureIndex = source.pictureIndex;
			this.facebookId = source.facebookId;
			this.facebookName = source.facebookName;
			this.facebookPictureUrl = source.facebookPictureUrl;
			this.googleId = source.googleId;
			this.googleName = source.googleName;
			this.googlePictureUrl = source.googlePictureUrl;
			this.freeNation = source.freeNation;
			this.purchasedNations = source.purchasedNations;
			this.prefs = source.prefs;
			this.language = source.language;
			this.tooltipTracking.copyFrom(source.tooltipTracking);
			this.disabled = source.disabled;
			this.currentVersion = source.currentVersion;
			this.score = source.score;
			this.wins = source.wins;
			this.losses = source.losses;
			this.surrenders = source.surrenders;
			this.trophies = source.trophies;
		} else {
			this.id = null;
			this.userName = null;
			this.pictureIndex = 0;
			this.facebookId = 0;
			this.facebookName = null;
			this.facebookPictureUrl = null;
			this.googleId = 0;
			this.googleName = null;
			this.googlePictureUrl = null;
			this.freeNation = 0;
			this.purchasedNations = 0;
			this.prefs = -1;
			this.language = 0;
			this.tooltipTracking.clear();
			this.disabled = 0;
			this.currentVersion = 0;
			this.score = 0;
			this.wins = 0;
			this.losses = 0;
			this.surrenders = 0;
			this.trophies = 0;			
		}
	}
	
	@JsonIgnore
	public void readFromServer() throws JSONException {
		readFromServer(false);
	}
	
	public static final User get(UUID userId) throws JSONException {
		User user = new User();
		user.id = userId;
		user.readFromServer(false);
		return user;
	}
	
	protected UserResponse readFromServer(boolean enforceRegistration) throws JSONException {
		try {
			GetUserRequest request = new GetUserRequest(id, enforceRegistration);
			UserResponse response = JSON.run(request, UserResponse.class);
			
			// Copies only on success with a user present; the response is returned either way, so
			// callers must check isSuccess.
			if (response.isSuccess()) {
				User user = response.user;
				if (user != null)
					copyFrom(user);
			}
			
			return response;
		} catch (JSONException ex) {
			Log.e("EXCEPTION\n" + ex.getStackTrace());
			throw ex;
		}
	}

	@JsonIgnore
	public Response writeToServer() throws JSONException {
		try {
			PutUserRequest request = new PutUserRequest(this);
			// The response is returned unchecked, and the dirty flag is not cleared here.
			Response response = JSON.run(request, Response.class);
			return response;
		} catch (JSONException e) {
			throw e;
		}
	}
	
	// --
	// User
	// --
	
	@JsonIgnore
	public final String getDisplayName(boolean preferLocal) {
		// With preferLocal, returns userName or "". Otherwise it returns the first non-blank of
		// facebookName and googleName, falling back to userName; facebookName " " and googleName
		// "g1" give "g1".
		return (preferLocal) ? ((userName != null) ? userName : "") :
					((facebookName != null && facebookName.trim().length() > 0) ? (facebookName != null) ? facebookName : "" :
							((googleName != null && googleName.trim().length() > 0) ? 
									(googleName != null) ? googleName : "" :
									(userName != null) ? userName : ""));
	}

	@JsonIgnore
	public final Language getLanguageValue() {
		// language indexes Language.values(); a negative value gives null.
		return language > -1 ? Language.values()[language] : null;
	}
	
	@JsonIgnore
	public final long getNations() {
		return freeNation | purchasedNations;
	}
	
	@JsonIgnore
	public final int getNationCount() {
		int count = 0;
		long nations = getNations();

		// Counts set bits among the first N nation positions; nations 0b101 with three nations
		// gives 2.
		for (int i = 0; i < DB.getInstance().getNationCount(); i++) {
			if ((nations & (1 << i)) > 0)
				count++;
		}
		
		return count;
	}
	
	@JsonIgnore
	public final boolean hasNation(Nation nation) {
		// Open nations count as owned whatever the bitmasks hold.
		return nation.isOpen() || ((freeNation | purchasedNations) & nation.getBitValue()) != 0;
	}
	
	public final boolean nationLocked(Nation nation) {
		// A fresh user with no nations sees nothing locked.
		return !fresh() && !hasNation(nation);
	}
	
	@JsonIgnore
	public final boolean fresh() {
		return (freeNation == 0 && purchasedNations == 0);
	}
	
	@JsonIgnore
	public final void acquireFreeNation(Nation nation) {
		freeNation |= nation.getBitValue();
	}
	
	@JsonIgnore
	public final boolean eligibleForEasterEgg() {
		// Needs the server flag and exactly one bit in the low 32 bits of freeNation.
		return GameApp.get().getServerConstants().easterEggAvailable > 0 && bitCount((int)freeNation) == 1;
	}
	
	/**
	 * Counts set bits of a positive n, so 6 gives 2; zero or a negative n gives 0.
	 */
	private final int bitCount(int n) {
		int count = 0;
		while (n > 0) {
			count += n & 1;
			n >>= 1;
		}
		return count;
	}
	
	@JsonIgnore
	public final void addPurchasedNation(Nation nation) {
		purchasedNations |= nation.getBitValue();
	}
	
	@JsonIgnore
	public static final boolean hasPref(Pref p, int prefs) {
		return (p.bitIndex & prefs) > 0;		
	}
	
	@JsonIgnore
	public final boolean getPref(Pref p) {
		return hasPref(p, prefs);
	}
	
	public final int getPrefs() {
		return prefs;
	}
	
	@JsonIgnore
	public final void setPref(Pref p, boolean value) {
		// The dirty flag is set only if the bits change; turning on TIPS while prefs is -1 leaves
		// it unchanged.
		int old = prefs;
		
		if (value)
			prefs |= p.bitIndex;
		else
			prefs &= ~p.bitIndex;
		
		if (old != prefs)
			setDirty();
	}
	
	@JsonIgnore
	public final boolean disabled() {
		return disabled != 0;
	}
	
	@JsonIgnore
	final void setDirty() {
		mDirty = true;
	}
	
	@JsonIgnore
	public final boolean isDirty() {
		return mDirty;
	}
}
