/*
 * Runs one piece of work on a background executor and lets the caller poll for the outcome. run
 * stores the listener and the retry limit, then submits this task to a new single-thread
 * AsyncExecutor. isFinished disposes that executor once the work is done and returns the result,
 * or resubmits the task while retries remain. Subclasses implement call and report progress
 * through updateProgress.
 */
package com.velmeria.ww.tasks;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskProgress;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public abstract class Task implements AsyncTask<TaskResult> {

    protected final TaskId mId;
    private AsyncResult<TaskResult> mExecutorResult;
    private AsyncExecutor mExecutor;
    private TaskResult mResult;
    protected TaskListener mListener;
    private int mMaxRetries;
    protected final TaskProgress mProgress;
    /**
     * Counts resubmissions and is never reset, so a later run call shares the same count.
     */
    private int mRetries;

    protected Task(TaskId id) {
        mProgress = new TaskProgress();
        mId = id;
        mListener = null;
        mMaxRetries = 0;
        mRetries = 0;
        mResult = null;
    }

    public final void setListener(TaskListener listener) {
        mListener = listener;
    }

    public final TaskId getId() {
        return mId;
    }

    public void run(TaskListener listener, int retries) {
        setListener(listener);
        mMaxRetries = retries;
        execute();
    }

    /**
     * Calls call directly on the calling thread, bypassing the executor and the retry handling in
     * isFinished.
     */
    public TaskResult runAndFinish(int retries) throws Exception {
        return call();
    }

    private final void execute() {
        mExecutor = new AsyncExecutor(1);
        mExecutorResult = mExecutor.submit(this);
    }

    private void disposeExecutor() {
        if (mExecutor != null) {
            mExecutor.dispose();
            mExecutor = null;
        }
    }

    /**
     * True as soon as the task has been submitted, whether or not it has completed.
     */
    public boolean peekFinished() {
        return mExecutorResult != null;
    }

    public TaskResult getResult() {
        return mResult;
    }

    /**
     * Returns null while the work is running or has just been resubmitted. With a limit of 2,
     * failures that allow retry lead to at most three runs: the checks see 0 < 2, then 1 < 2, then
     * 2 < 2, which fails.
     */
    public TaskResult isFinished() throws TaskException {
        TaskResult result = null;
        try {
            if (mExecutorResult != null) {
                if (mExecutorResult.isDone()) {
                    disposeExecutor();
                    mResult = mExecutorResult.get();
                    if (mResult.isSuccess()) {
                        result = mResult;
                    } else {
                        if (mResult.retry() && mRetries++ < mMaxRetries) {
                            execute(); // re-execute
                            result = null;
                        } else {
                            result = mResult; // failed
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A TaskException passes through unchanged. Any other exception is wrapped with code
            // 0.
            try {
                TaskException taskException = (TaskException)e;
                throw taskException;
            } catch (ClassCastException ce) {
                throw new TaskException(this, 0, "Exception in task " + getClass().getSimpleName(), e);
            }
        }
        return result;
    }

    /**
     * Reuses one TaskProgress object for every call. Under run, the listener is called on the
     * executor's thread.
     */
    protected final void updateProgress(float pct, String msg) {
        if (mListener != null) {
            mProgress.pct = pct;
            mProgress.msg = msg;
            mListener.updateTaskProgress(mProgress);
        }
    }

    protected final String getString(String key) { return Strings.get(key); }

}
