/*
 * Android activity that starts the game. In onCreate it sets up billing, registers for settings
 * changes, starts game services, reads the server address and certificate from string resources,
 * and creates the primary and backup servers. It then passes all of these, with the display
 * language and an optional game id, to GameApp, which the libGDX backend runs full screen. Later
 * lifecycle callbacks forward to game services, billing and the running GameApp. A settings change
 * requests a cloud backup, and a new intent that carries a game id launches that game.
 */
package com.velmeria.ww.android;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.velmeria.ww.android.billing.AndroidBilling;
import com.velmeria.ww.android.gameservices.AndroidGameServices;
import com.velmeria.ww.android.sharing.AndroidPlatform;
import com.velmeria.ww.android.tasks.AndroidAppLoadTask;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DBGDX;
import com.velmeria.ww.db.Server;
import com.velmeria.ww.json.request.Request;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.settings.Settings;
import com.velmeria.ww.settings.SettingsListener;
import com.velmeria.ww.users.User;

import java.util.Locale;
import java.util.UUID;

public class AndroidLauncher extends AndroidApplication implements SettingsListener{
	
	//Billing
	private AndroidBilling mBilling;
	private AndroidGameServices mGameServices;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Billing
		try {
			// If billing construction throws, a blocking dialog is shown but onCreate keeps going,
			// and the activity finishes only when the user presses OK.
			mBilling = new AndroidBilling(this);
		} catch (Exception e) {
			errorMessageAndExit(R.string.fatal_error_billing);
		}
		
		// Settings changes ask for a backup (onSettingsChanged).
		Settings.addListener(this);
		
		//Game Services
		mGameServices = new AndroidGameServices(this);
		// The saved state is forwarded as is, and it is null on a first launch.
		mGameServices.onCreate(savedInstanceState);
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Turning off the accelerometer and compass keeps libGDX from registering those sensors.
		config.useAccelerometer = false;
		config.useCompass = false;
		
		final Resources resources = getResources();
		// server_config names a profile, and its value picks the server_ and cert_ string
		// resources by name at run time. If no such resource exists, getIdentifier returns 0 and
		// getString then throws.
		final String serverConfig = resources.getString(R.string.server_config);
		
		String serverId = "server_" + serverConfig;
		int serverStringId = resources.getIdentifier(serverId, "string", getPackageName());
		String server = resources.getString(serverStringId);
		
		String certId = "cert_" + serverConfig;
		int certStringId = resources.getIdentifier(certId, "string", getPackageName());
		String cert = resources.getString(certStringId);
		
		// The primary server is given authentication built from the AI user id.
		Request.Authentication auth = new Request.Authentication(User.AI_ID);
		
		//Init DB Server
		Server.create(server, auth, cert);
		
		String serverBackup = resources.getString(R.string.server_backup);
		// The backup server gets only an address, with no authentication and no certificate.
		Server.createBackup(serverBackup, null, null);
		
		// getDisplayLanguage gives the language's display name in the current locale, not an ISO
		// code.
		String lang = Locale.getDefault().getDisplayLanguage();
		
		UUID gameId = null;
		Intent intent = getIntent();
		// A gameId extra that is not a valid UUID is ignored, and gameId stays null.
		if(intent.hasExtra("gameId")) {
			try {
				gameId = UUID.fromString(intent.getStringExtra("gameId"));
			} catch(Exception ex) {
			}
		}
		
		final boolean fullscreen = true;
		
		try {
			GameApp app = new GameApp(DBGDX.newInstance(), new AndroidAppLoadTask(this), mBilling, mGameServices, new AndroidPlatform(this), lang, gameId);
			if(fullscreen) {
				// initialize makes the libGDX surface the whole content view of the activity.
				initialize(app, config);
			} else {
				RelativeLayout layout = new RelativeLayout(this);
		        View gameView = initializeForView(app, config);
				layout.addView(gameView);
		        setContentView(layout);
			}
		} catch(Exception ex) {
			// Any failure while building GameApp or the backend is logged, and the activity then
			// finishes.
			Log.e("App Init", ex);
			errorOut(ex);
		}
	}
	
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	protected void onDestroy() {
		Log.d("ON DESTROY");
		super.onDestroy();
		// mBilling is null here only if its constructor threw during onCreate.
		if (mBilling != null) {
			mBilling.destroy();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mGameServices != null) {
			mGameServices.onStart();
		}
	}	

	@Override
	protected void onPause() {
		Log.d("ON PAUSE");
		super.onPause();
	}	
	
	@Override
	protected void onStop() {
		Log.d("ON STOP");
		GameApp app = GameApp.get();
		// The null check covers the case where no GameApp instance is available.
		if(app != null) {
			// The game is told to stop before the superclass onStop runs and before game services
			// stop.
			app.onStop();
		}
		super.onStop();
		
		if(mGameServices != null) {
			mGameServices.onStop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Returning to the foreground clears all notifications this app has posted.
		nMgr.cancelAll();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent.hasExtra("gameId")) {
			try {
				UUID gameId = UUID.fromString(intent.getStringExtra("gameId"));
				// Any failure here, a malformed UUID included, is silently swallowed.
				GameApp.get().launchGame(gameId);
			} catch(Exception ex) {
			}
		}
		super.onNewIntent(intent);
	}	
	
	@Override
	public void onSettingsChanged() {
	    BackupManager bm = new BackupManager(this);
	    // dataChanged only asks the system to schedule a backup pass for this package; no backup
	    // happens immediately.
	    bm.dataChanged();
	}	
	
	private final void errorMessageAndExit(int messageId) {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setTitle(R.string.fatal_error_title);
        dlgAlert.setMessage(messageId);
        dlgAlert.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton){
            	 AndroidLauncher.this.finish(); 
                }
        });
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        dlgAlert.setCancelable(false);
        dlgAlert.create().show();
	}
	
	public void errorOut(Exception ex) {
		Log.e(ex.getMessage());
        finish(); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // Billing gets the first chance at every activity result, and only results it does not
	    // claim go on to game services.
	    if (!mBilling.handleActivityResult(requestCode, resultCode, data)) { 
            // not handled by billing, so pass it on to the game services
    		if(mGameServices != null) {
    			mGameServices.onActivityResult(requestCode, resultCode, data);
    		}
	    } else {
	        Log.d("onActivityResult handled by IABUtil.");
	    }
	}	
}
