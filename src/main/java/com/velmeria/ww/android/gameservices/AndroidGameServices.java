/*
 * Stand-in. The platform sign-in service behind these hooks is not rebuilt here: the user is never
 * signed in, sign-in requests are only logged, and the lifecycle and activity-result calls do
 * nothing. A real implementation keeps this shape and connects to a sign-in service instead.
 */
package com.velmeria.ww.android.gameservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmeria.ww.gameservices.GameServices;
import com.velmeria.ww.log.Log;

/**
 * Android game services. AndroidLauncher creates it and forwards onCreate, onStart, onStop and the
 * activity results that billing leaves unhandled.
 */
public class AndroidGameServices extends GameServices {
	
	/**
	 * The activity is not kept: the stand-in has nothing to connect.
	 */
	public AndroidGameServices(final Activity activity) {
	}
	
	/**
	 * Runs before libGDX is initialised, so it must not log through Log (Gdx.app is not set yet).
	 */
	public void onCreate(final Bundle savedInstanceState) {
	}
	
	public void onStart() {
	}
	
	public void onStop() {
	}
	
	/**
	 * Receives only the results billing did not handle. None of them belong to the stand-in.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}
	
	@Override
	public void beginUserInitiatedSignIn() {
		Log.i("Game services sign-in is not available");
	}
	
	@Override
	public void signOut() {
	}
	
	/**
	 * Always false: the stand-in never signs in.
	 */
	@Override
	public boolean isSignedIn() {
		return false;
	}
}
