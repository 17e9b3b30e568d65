/*
 * Defines the read-only game summary that both GameRecord and PlayGameParams answer, covering turn
 * position, outcome, visibility flags and per-side nation, avatar, name, score and player.
 */
package com.velmeria.ww.games;

public interface GameState {
    String getName();
    int getTurn();
    int getSubturn();
    int getWinnerIndex();
    boolean hasWinner();
    boolean dropped();
    boolean surrendered();
    boolean expired();
    boolean declined();
    boolean gameOver();
    boolean gameOverVisible();
    int getDropIndex();
    boolean victoryVisible();
    int getNationIndex(int sideIndex);
    int getAvatarIndex(int sideIndex);
    String getUsername(int sideIndex);
    int getLocalSideIndex();
    int getOpponentIndex();
    boolean hasNewChats();
    boolean switchedSides();
    int getScore(int sideIndex);
    Player getPlayer(int sideIndex);
}
