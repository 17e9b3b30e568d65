/*
 * Starts the app and checks, through GameApp's getters and a reflective read of its private load
 * task, that the launcher wired Android implementations for billing, game services, platform, app
 * load task and database, and pointed Server at the local address with the certificate name
 * "local".
 */
package com.velmeria.ww.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmeria.ww.android.billing.AndroidBilling;
import com.velmeria.ww.android.gameservices.AndroidGameServices;
import com.velmeria.ww.android.sharing.AndroidPlatform;
import com.velmeria.ww.android.tasks.AndroidAppLoadTask;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.DBGDX;
import com.velmeria.ww.db.Server;

import org.junit.Test;

public class LauncherTest extends AppHarness {

	@Test
	public void launcherMakesGameAppWithItsCollaborators() throws Exception {
		start();
		final GameApp app = GameApp.get();
		assertTrue(app.getBilling() instanceof AndroidBilling);
		assertTrue(app.getGameServices() instanceof AndroidGameServices);
		assertTrue(app.getPlatform() instanceof AndroidPlatform);
		final java.lang.reflect.Field task = GameApp.class.getDeclaredField("mAppLoadTask");
		task.setAccessible(true);
		assertTrue(task.get(app) instanceof AndroidAppLoadTask);
		assertTrue(DB.getInstance() instanceof DBGDX);
		// The expected URL is read from the app's string resource, so changing that resource
		// changes the expectation with it.
		assertEquals(launcher.getString(R.string.server_local), Server.get().url);
		assertEquals("local", Server.get().cert);
	}
}
