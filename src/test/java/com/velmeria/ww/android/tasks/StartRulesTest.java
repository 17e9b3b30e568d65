/*
 * Checks two rules without the app screens: how the licence step turns the licence checker's
 * answers into a failed TaskResult, and that AppLoadTask calls its seven step methods in a fixed
 * order and stops at the first one that returns false. The tests run under Robolectric so that
 * LVLStep gets an Android application context. The licence test works on shared statics
 * (LocalUser.mLocalUserId and LVLStep.mLicenseCallback) and keeps checking the one result object,
 * because the callback updates the result that step.run returned.
 */
package com.velmeria.ww.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.velmeria.ww.apploader.LoadAppStep;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.tasks.appload.AppLoadTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the start rests on: the licence step's outcomes and the order of the load steps. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	@Test
	public void licenceStepFailsOnRefusalOnAllowWithoutUserIdAndOnError() {
		// The user id is cleared first, so that both the allow and the error below are shown to
		// leave it unset.
		LocalUser.mLocalUserId = null;
		final LVLStep step = new LVLStep(RuntimeEnvironment.getApplication());
		// The step's first result is a failure that may not be retried.
		final TaskResult result = step.run();
		assertFalse(result.isSuccess());
		assertEquals("Not Licensed", result.getMessage());
		assertFalse(result.retry());

		// The licence server's other answers, through the step's own callback.
		final LicenseCheckerCallback callback = LVLStep.mLicenseCallback;
		// An allow still fails, because no user id is set.
		callback.allow();
		assertFalse(result.isSuccess());
		assertEquals("No User Id", result.getMessage());
		assertNull(LocalUser.mLocalUserId);

		// An application error fails with a message that carries the error code's number.
		callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
		assertFalse(result.isSuccess());
		assertEquals("Result 2", result.getMessage());
		assertNull(LocalUser.mLocalUserId);
	}

	@Test
	public void loadRunsItsStepsInOrderAndStopsAtTheFailedOne() throws Exception {
		// The order in which AppLoadTask.call must run the step methods.
		final List<LoadAppStep> all = Arrays.asList(LoadAppStep.LVL, LoadAppStep.LOCAL_USER, LoadAppStep.LANGUAGE,
				LoadAppStep.DB, LoadAppStep.GAME_MANAGER, LoadAppStep.BILLING, LoadAppStep.MESSENGER);

		// A null failAt matches no step, so every step succeeds.
		final StepsTask ok = new StepsTask(null);
		final LoadAppTaskResult done = (LoadAppTaskResult) ok.call();
		assertEquals(all, ok.ran);
		assertTrue(done.isSuccess());
		// A complete run ends with its step at FINISHED.
		assertEquals(LoadAppStep.FINISHED, done.step);

		final StepsTask failing = new StepsTask(LoadAppStep.DB);
		final LoadAppTaskResult failed = (LoadAppTaskResult) failing.call();
		// Only LVL through DB ran, four steps: the task stops at DB and never calls the steps
		// after it.
		assertEquals(all.subList(0, 4), failing.ran);
		assertFalse(failed.isSuccess());
		assertEquals(LoadAppStep.DB, failed.step);
		// toString begins with the name of the failed step.
		assertTrue(failed.toString(), failed.toString().startsWith("Step: DB"));
	}

	/** Each step records itself and succeeds, except the one given, which fails. */
	static class StepsTask extends AppLoadTask {
		/**
		 * The steps in the order the task called them.
		 */
		final List<LoadAppStep> ran = new ArrayList<>();
		final LoadAppStep failAt;

		StepsTask(LoadAppStep failAt) { this.failAt = failAt; }

		/**
		 * Records the step; for the step named by failAt it marks the task's result failed and
		 * returns false, which is what stops AppLoadTask's sequence.
		 */
		private boolean step(LoadAppStep step) {
			ran.add(step);
			if (step != failAt) return true;
			mResult.setFail(step.name() + " failed");
			return false;
		}

		@Override protected boolean lvl() { return step(LoadAppStep.LVL); }
		@Override protected boolean localUser() { return step(LoadAppStep.LOCAL_USER); }
		@Override protected boolean language() { return step(LoadAppStep.LANGUAGE); }
		@Override protected boolean db() { return step(LoadAppStep.DB); }
		@Override protected boolean gameManager() { return step(LoadAppStep.GAME_MANAGER); }
		@Override protected boolean billing() { return step(LoadAppStep.BILLING); }
		@Override protected boolean messenger() { return step(LoadAppStep.MESSENGER); }
	}
}
