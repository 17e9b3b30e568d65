/*
 * Abstract sign-in contract: start a user sign-in, sign out, and report status.
 */
package com.velmeria.ww.gameservices;

public abstract class GameServices 
	{
	public abstract void beginUserInitiatedSignIn();
	public abstract void signOut();
	public abstract boolean isSignedIn();
	}
