/*
 * Lets tests in other packages start a task on a screen and ask whether one is still running,
 * through the TaskScreen methods the package can reach.
 */
package com.velmeria.ww.screens;

import com.velmeria.ww.tasks.Task;

/** Lets a test hand a screen the task it runs, as the screen itself does. */
public final class TaskScreens {
	public static void runTask(Object screen, Task task) {
		((TaskScreen) screen).runTask(task);
	}

	/** True while the screen tracks a running task. */
	public static boolean busy(Object screen) {
		return screen instanceof TaskScreen && ((TaskScreen) screen).hasTask();
	}
}
