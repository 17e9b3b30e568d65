/*
 * Task result for app loading that records which step it refers to; its text is a fixed success
 * message, or else the step name followed by the base result's text.
 */
package com.velmeria.ww.apploader;

import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.taskresult.TaskResult;

public class LoadAppTaskResult extends TaskResult
{
    public LoadAppStep step;

    public LoadAppTaskResult( LoadAppStep step, Task task)
    {
        super( task );

        this.step = step;
    }

    @Override
    public final String toString()
    {
        String s;

        if ( isSuccess() )
            s = "App Initialized";
        else
        {
            s = "Step: " + ( step == null ? "No Step" : step.name() ) + '\n';
            s += super.toString();
        }
        
        return s;
    }
}
