/*
 * Read-only view of a game message: type, game, turns, text and victory flag.
 */
package com.velmeria.ww.messenger;

public interface Message {
    MessageType type();
    String gameId();
    int turnNumber();
    int subTurnNumber();
    String textMessageContent();
    boolean newVictory();
}
