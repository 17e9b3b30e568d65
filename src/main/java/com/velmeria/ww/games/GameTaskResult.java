/*
 * Carries a game id and a Game object as the result of a task.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.taskresult.TaskResult;

import java.util.UUID;

public class GameTaskResult extends TaskResult {
    public UUID gameId;
    public Game game;

    public GameTaskResult(Task parent) {
        super(parent);
    }
}
