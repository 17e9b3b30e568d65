/*
 * Receives the progress that Task.updateProgress reports.
 */
package com.velmeria.ww.tasks;

import com.velmeria.ww.tasks.taskresult.TaskProgress;

public interface TaskListener {
    public void updateTaskProgress(TaskProgress progress);
}
