/*
 * Tracks one background Task per screen and polls it every frame from render rather than waiting
 * on it. When the task reports a result, the screen first checks the server's advertised app
 * version, then passes the result to the subclass's onTaskComplete and clears the task. An
 * exception thrown while polling is wrapped as a failed TaskResult and delivered the same way. On
 * hide, dirty tracking data is pushed to the server with a PutUserTask.
 */
package com.velmeria.ww.screens;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.app.ServerConstants;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskListener;
import com.velmeria.ww.tasks.taskresult.TaskProgress;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.tasks.users.PutUserTask;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.UpgradeDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;

public abstract class TaskScreen extends AbstractScreen implements TaskListener {

    private Task mTask;
    protected final boolean hasTask(){
        return mTask!=null;
    }


    @SuppressWarnings("hiding")
    public TaskScreen(ScreenId id, boolean isBackButtonListener, ScreenListener screenListener, String background){
        super(id, isBackButtonListener, screenListener, background);

    }

    @Override
    public void render(float delta){
        super.render(delta);

        Task task=mTask;

        try {
            if (task != null) {
                // A null return means the task is still running, so polling simply continues on
                // the next frame.
                TaskResult result = mTask.isFinished();

                if (result != null) {


                    // If the server advertises a newer version, the result is never delivered: the
                    // upgrade dialog is shown instead, and the task is still cleared.
                    if (checkVersion()) {
                        try {
                            // Handler exceptions are logged here so they do not reach the outer
                            // catch, which would deliver a second, failed result for the same
                            // task.
                            onTaskComplete(result);
                        } catch (Exception e) {
                            Log.d(e);
                        }
                    }
                    // Clearing the task makes each result arrive only once and makes hasTask
                    // return false.
                    mTask=null;

                }
            }
        }
        catch (Exception e){
            // The failed result is tied to the task so the subclass still gets a completion it can
            // tell apart by task id.
            TaskResult result=new TaskResult(mTask);
            result.setFail(e);
            handleException(e, false);
            try {
                onTaskComplete(result);
            }
            catch (Exception ee){
                Log.d(ee);
            }
            mTask=null;
        }


    }
    protected final void runTask(Task task){
       runTask(task, 0);
    }
    /**
     * The screen registers itself as the task's listener; the one-argument overload passes 0
     * retries.
     */
    protected final void runTask(Task task, int maxRetries){
        mTask = task;
        mTask.run(this, maxRetries);
    }

    @Override
    public void updateTaskProgress(TaskProgress progress) {

    }
    protected abstract void onTaskComplete(TaskResult result);




    @Override
    public void hide() {

        // The dirty flag is cleared before the upload starts, so later changes mark it dirty
        // again.
        if (help!=null && help.isTrackingDirty()){
            help.clearTrackingDirty();
            runTask(new PutUserTask());
        }
    }


    /**
     * Returns false only when server constants are loaded and the installed version is lower. For
     * example, server 12 and app 11 shows the dialog and returns false. Missing constants count as
     * up to date.
     */
    private final boolean checkVersion(){
        final ServerConstants constants = GameApp.get().getServerConstants();
        if (constants != null){

            final int versionAvailable=GameApp.get().getServerConstants().version;
            final int versionCurrent=GameApp.get().getPlatform().getAppVersion();
            Log.d("Version = " + versionAvailable);
            if (versionCurrent < versionAvailable){
                showUpgradeMessage();
                return false;
            }
        }
        return true;

    }

    protected final void showUpgradeMessage(){
        showUpgradeMessage(UpgradeDialog.Reason.GENERAL, true);
    }
    protected final void showUpgradeMessage(UpgradeDialog.Reason reason, boolean hasCloseButton){

        // The screen listens to its own dialog, so dismissals come back through onDialogDone.
        showDialog(new UpgradeDialog(mSkin, reason, hasCloseButton, this), true);

    }


    @Override
    public void onDialogDone(DialogId dialogId, DialogResult result, Object returnObject) {
        super.onDialogDone(dialogId, result, returnObject);
    }

}
