/*
 * Base for dialogs that run one background Task and handle its result on the drawing thread.
 * runTask starts the task with this dialog as its listener. Each draw polls the task, calls the
 * subclass's onTaskComplete with the finished result and clears the task. An exception while
 * polling becomes a failed TaskResult handed to the same method; exceptions thrown by the handler
 * are only logged. onDone hides the dialog and then notifies the listener.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.TaskListener;
import com.velmeria.ww.tasks.taskresult.TaskProgress;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;

/*======================================================================================================================
 * TaskDialog
 *====================================================================================================================*/
public abstract class TaskDialog extends AbstractDialog implements TaskListener
{
    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private Task        mTask;
    
    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public TaskDialog(
        String          title, 
        Skin            skin, 
        String          windowStyleName, 
        DialogListener  listener, 
        DialogId        dialogId, 
        Object          returnObject,
        boolean         closeButton)
    {
        // All arguments pass straight to AbstractDialog.
        super(title, skin, windowStyleName, listener, dialogId, returnObject, closeButton);
    }
    //==================================================================================================================
    // runTask
    //==================================================================================================================
    protected final void runTask(Task task)
    {
        // The one-argument form runs with zero retries.
        runTask(task, 0);
    }
    //==================================================================================================================
    // runTask
    //==================================================================================================================
    protected final void runTask(Task task, int maxRetries)
    {
        // Starting a task replaces any previous one; only the latest task is polled.
        mTask = task;
        mTask.run(this, maxRetries);
    }
    //===================================================================================================================
    // onTaskComplete
    //===================================================================================================================
    protected abstract void onTaskComplete(TaskResult result);

    //==================================================================================================================
    // draw
    //==================================================================================================================
    @Override
    public void draw(Batch batch, float parentAlpha) 
    {
        // The dialog renders first, then checks the task.
        super.draw(batch, parentAlpha);
        TaskResult result;
        try
        {
            // isFinished returns null while the task is still running, so nothing happens until a
            // result exists.
            if (mTask != null && (result = mTask.isFinished()) != null)
            {
                try
                {
                    // The inner catch keeps a handler exception from reaching the outer catch,
                    // which would call onTaskComplete a second time with a failure.
                    onTaskComplete(result);
                }
                catch (Exception e)
                {
                    Log.d(e);
                }
                // Clearing the task means each result is delivered only once.
                mTask = null;
            }
        }
        catch (Exception e)
        {
            // A polling exception is turned into a failed result for the same task, so subclasses
            // handle both paths through onTaskComplete.
            result = new TaskResult(mTask);
            result.setFail(e);
            try
            {
                onTaskComplete(result);
            }
            catch (Exception ee)
            {
                Log.d(ee);
            }
            // Cleared on this path too, so a throwing task is not polled again.
            mTask = null;
        }
    }

    //===================================================================================================================
    // Implementation of TaskListener
    //===================================================================================================================
    @Override
    public void updateTaskProgress(TaskProgress taskProgress)
    {
    }

    //===================================================================================================================
    // onDone
    //===================================================================================================================
    protected final void onDone(DialogId dialogId, StandardDialogResult result, Object object)
    {
        // The dialog is hidden before the listener runs, so a listener that opens another dialog
        // does not find this one still showing.
        hide();
        mListener.onDialogDone(dialogId, result, object);
    }
}
