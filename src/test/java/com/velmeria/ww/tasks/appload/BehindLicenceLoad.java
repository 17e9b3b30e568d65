/*
 * A load task that skips the licence check by setting the local user id itself in lvl(), and
 * passes its result to the launcher's task before that task's messenger step runs, so the launcher
 * reports this run's result.
 */
package com.velmeria.ww.tasks.appload;

import com.velmeria.ww.users.LocalUser;

import java.util.UUID;

/**
 * The launcher's own load task begun behind the licence check: the user id is set as LVLStep sets
 * it on success, and every later step is the launcher task's own.
 */
public class BehindLicenceLoad extends AppLoadTask {
	private final AppLoadTask mLauncherTask;
	private final UUID mUserId;

	public BehindLicenceLoad(AppLoadTask launcherTask, UUID userId) {
		mLauncherTask = launcherTask;
		mUserId = userId;
	}

	@Override
	protected boolean lvl() {
		LocalUser.mLocalUserId = mUserId;
		return true;
	}

	@Override
	protected boolean messenger() {
		// Copied first, because the launcher's messenger reports its own mResult.
		mLauncherTask.mResult = mResult;
		return mLauncherTask.messenger();
	}
}
