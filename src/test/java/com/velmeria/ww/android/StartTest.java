/*
 * Runs the app's real start path, with no user stored and no licence bypass. It watches the load
 * screen until the load task fails at its LVL step with "Not Licensed" and an error box appears,
 * then checks that closing that box finishes the activity. The load task is taken from GameApp's
 * private field by reflection so its result can be read after the failure.
 */
package com.velmeria.ww.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.apploader.LoadAppStep;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.screens.AppLoadScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;

import org.junit.Test;

import java.lang.reflect.Field;

/** The README's start command: the real start, up to the licence stand-in's refusal. */
public class StartTest extends AppHarness {

	@Test
	public void startShowsLoadScreenThenLicenceFailureThatExitsOnClose() throws Exception {
		start();
		assertTrue(shown(), screen() instanceof AppLoadScreen);
		final Field taskField = GameApp.class.getDeclaredField("mAppLoadTask");
		taskField.setAccessible(true);
		// The task is read at the start so its result can be inspected once it has failed.
		final Task task = (Task) taskField.get(GameApp.get());
		System.out.println("start: " + shown());

		// Frames run until the error box is present.
		frameUntil("the load failure", () -> find(MessageBox.class) != null);
		System.out.println("settled: " + shown());
		assertTrue(screen() instanceof AppLoadScreen);
		assertTrue(shown(), texts().contains(Strings.get("handle_exception_other")));
		assertTrue(texts().contains(Strings.get("error_title")));
		final LoadAppTaskResult result = (LoadAppTaskResult) task.getResult();
		// The failure is expected at the LVL step, with the exact message "Not Licensed".
		assertEquals(LoadAppStep.LVL, result.step);
		assertEquals("Not Licensed", result.getMessage());

		assertFalse(launcher.isFinishing());
		// The box's first Button is its close button; tapping it must finish the launcher
		// activity.
		tap(find(find(MessageBox.class), Button.class));
		assertTrue("closing the box exits the app", launcher.isFinishing());
	}
}
