/*
 * Kinds of task. Each Task subclass passes one of these constants to the Task constructor.
 */
package com.velmeria.ww.tasks;

public enum TaskId {
    APP_LOAD, PUT_USER, COMBAT_LOG, NEW_GAME, OPEN_GAME, SAVE_GAME, END_TURN, END_GAME,
    GAME_LIST, UPDATE_INVITATION, UPDATE_VICTORY_VISIBLE, DROP_GAME,
    USER_SEARCH, GET_CHATS, PUT_CHAT,
    GAME_BUG_REPORT,
    RANKINGS,
    TROPHIES, REPORT
}
