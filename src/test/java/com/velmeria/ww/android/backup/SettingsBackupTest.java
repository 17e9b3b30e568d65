/*
 * Checks that a change to the stored user settings asks Android's BackupManager for a backup, both
 * on the load and after a settings edit. It then runs the backup agent named in the manifest and
 * confirms it hands the "Settings" shared-preferences file to Android's file backup. A shadow of
 * FileBackupHelperBase records the key and file pairs that the native backup call would receive.
 */
package com.velmeria.ww.android.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupAgent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.TaskScreens;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.menu.Menu;

import org.junit.Test;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupManager;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers the shadow below for this test class, so the agent's file backup runs into the
 * recorder.
 */
@Config(shadows = SettingsBackupTest.ShadowFileBackupHelperBase.class)
public class SettingsBackupTest extends AppHarness {

	/** Records what Android's file backup (native there) is handed: key=file. */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class ShadowFileBackupHelperBase {
		/**
		 * Static, so it is shared across runs and is cleared just before the agent is invoked.
		 */
		static final List<String> backedUp = new ArrayList<>();

		@Implementation
		protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState, String[] files, String[] keys) {
			// Pairs keys[i] with files[i]; returning 0 lets onBackup carry on.
			for (int i = 0; i < keys.length; i++) backedUp.add(keys[i] + "=" + files[i]);
			return 0;
		}
	}

	private int prefs() {
		return launcher.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("prefs", 0);
	}

	@Test
	public void savedSettingsAskForABackupAndTheAgentBacksUpTheSettingsPreferences() throws Exception {
		final UUID id = UUID.randomUUID();
		// Stored prefs are 40, and freeNation 4 is nation index 2 as a bit mask.
		server.putUser(new ObjectMapper().createObjectNode().put("id", id.toString()).put("userName", "alice").put("pictureIndex", 1)
				.put("language", 0).put("freeNation", 4).put("prefs", 40));
		newInstall();
		startBehindLicence(id);
		// Waits until the screen's task has finished, so the loaded settings have been written.
		frameUntil("the screen's task", () -> !TaskScreens.busy(screen()));

		// the load saved the user's settings in the "Settings" preferences and asked for a backup
		assertEquals(40, prefs());
		final ShadowBackupManager backup = shadowOf(new BackupManager(launcher));
		// Taken as a baseline, so the settings edit below must raise the count further.
		final int asked = backup.getDataChangedCount();
		assertTrue(asked > 0);

		// so does a setting changed on the settings screen
		tap(find(find(Menu.class), Image.class));
		tap(Strings.get("menu_settings").toUpperCase());
		// Toggling the chat notification pref adds its bit: 40 becomes 56, so that bit is 16.
		tap(find(find(Strings.get("settings_NOTIFICATION_CHAT")).getParent(), Button.class));
		back();
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		assertEquals(56, prefs());
		assertTrue(backup.getDataChangedCount() > asked);

		// Android runs the agent the manifest names
		final String agentName = launcher.getApplicationInfo().backupAgentName;
		assertEquals(WCBackupAgent.class.getName(), agentName);
		// The agent is made from the manifest's class name and run through Robolectric's
		// controller, as Android would create it.
		final BackupAgent agent = BackupAgentController.of((BackupAgent) Class.forName(agentName).newInstance()).create().get();
		final File state = File.createTempFile("backup", "state");
		ShadowFileBackupHelperBase.backedUp.clear();
		// A null old state stands for a first backup; the new state goes to the temp file.
		agent.onBackup(null, BackupDataOutputFactory.newInstance(),
				ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
		assertEquals(1, ShadowFileBackupHelperBase.backedUp.size());
		// Splitting with a limit of 2 keeps any "=" in the file path in the second part.
		final String[] entry = ShadowFileBackupHelperBase.backedUp.get(0).split("=", 2);
		assertEquals("Settings", entry[0]);
		assertTrue(entry[1], entry[1].endsWith("/shared_prefs/Settings.xml"));
		// The backed-up file holds the edited value 56, so the agent backs up the file the
		// settings screen writes.
		assertTrue(new String(Files.readAllBytes(new File(entry[1]).toPath())).contains("name=\"prefs\" value=\"56\""));
	}
}
