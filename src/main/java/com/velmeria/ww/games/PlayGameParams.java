/*
 * Gathers what is needed to open a game: a GameRecord, scenario, opponent, local nation and side,
 * and a quick-match flag. It implements GameState by forwarding calls to the record, with
 * fallbacks of -1, 0, null or false when there is no record. The exception is the local side,
 * whose nation and avatar come from localNation and the signed-in user instead. The record-taking
 * constructor clears every field, then derives the local side and nation through update.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

public class PlayGameParams implements GameState {
    public GameRecord gameRecord;
    public Scenario scenario;
    public User opponent;
    public Nation localNation;
    public int localSideIndex;
    public boolean quickMatch;

    public PlayGameParams() {clear();}
    public PlayGameParams(PlayGameParams value) {
        copy(value);
    }

    /**
     * isPostGame is not stored.
     */
    public PlayGameParams(GameRecord gameRecord, boolean quickMatch, boolean isPostGame) {
        clear();
        this.quickMatch = quickMatch;
        update(gameRecord);
    }

    /**
     * A null value clears gameRecord but leaves localSideIndex and localNation as they were.
     */
    public final void update(GameRecord value) {
        gameRecord = value;
        if (gameRecord != null) {
            localSideIndex = gameRecord.localSideIndex();
            localNation = gameRecord.localNation();
        }
    }

    public final void clear() {
        gameRecord = null;
        scenario = null;
        opponent = null;
        localNation = null;
        // -1 marks an unknown local side, and getNationIndex, getAvatarIndex and getOpponentIndex
        // check for it.
        localSideIndex = -1;
        quickMatch = false;
    }

    /**
     * Copies references only, so both objects share the same GameRecord, Scenario, User and
     * Nation; a null argument resets this object to cleared values.
     */
    public final void copy(PlayGameParams in) {
        if (in != null) {
            gameRecord = in.gameRecord;
            scenario = in.scenario;
            opponent = in.opponent;
            localNation = in.localNation;
            localSideIndex = in.localSideIndex;
            quickMatch = in.quickMatch;
        }
        else
            clear();
    }

    /**
     * With no scenario set, the game counts as open.
     */
    public final boolean open() {
        return scenario == null || scenario.isOpen();
    }

    /**
     * With no scenario set, the game does not count as historic.
     */
    public final boolean historic() {
        return scenario != null && scenario.isHistoric();
    }

    // Game State

    public String getName() { return gameRecord != null ? gameRecord.getName() : null; }
    public int getTurn() {return gameRecord == null ? -1 : gameRecord.getTurn();}
    public int getSubturn() {return gameRecord == null ? -1 : gameRecord.getSubturn();}
    public int getWinnerIndex() {return gameRecord == null ? -1 : gameRecord.getWinnerIndex();}
    public final boolean hasWinner() {return gameRecord != null && gameRecord.hasWinner();}
    public boolean dropped() {return gameRecord != null && gameRecord.dropped();}
    public boolean surrendered() {return gameRecord != null && gameRecord.surrendered();}
    public boolean expired() {return gameRecord != null && gameRecord.expired();}
    public boolean declined() {return gameRecord != null && gameRecord.declined();}
    public boolean gameOver() {return gameRecord != null && gameRecord.gameOver();}
    public boolean gameOverVisible() {return gameRecord != null && gameRecord.gameOverVisible();}
    public int getDropIndex() {return gameRecord == null ? -1 : gameRecord.getDropIndex();}
    public final boolean victoryVisible() {return gameRecord != null && gameRecord.victoryVisible();}

    @Override
    public int getNationIndex(int sideIndex) {
        // Example: with localSideIndex 1, side 1 gives localNation's index (or -1 if it is null),
        // while side 0 is read from the record (or -1 if there is none).
        return localSideIndex > -1 && sideIndex == localSideIndex ?
                (localNation != null ? localNation.getIndex() : -1) :
                (gameRecord != null ? gameRecord.getNationIndex(sideIndex) : -1);
    }

    @Override
    public int getAvatarIndex(int sideIndex) {
        // The local side always shows the signed-in user's current picture rather than the avatar
        // saved in the record.
        return localSideIndex > -1 && sideIndex == localSideIndex ?
                LocalUser.get().pictureIndex :
                (gameRecord == null ? 0 : gameRecord.getAvatarIndex(sideIndex));
    }

    @Override
    public String getUsername(int sideIndex) {
        return gameRecord == null ? null : gameRecord.getUsername(sideIndex);
    }

    @Override
    public int getLocalSideIndex() {return localSideIndex;}

    @Override
    public int getOpponentIndex() {return localSideIndex > -1 ? (localSideIndex == 0 ? 1 : 0) : -1;}
    public boolean hasNewChats() {return gameRecord != null && gameRecord.hasNewChats();}
    public boolean switchedSides() {return gameRecord != null && gameRecord.switchedSides();}
    public int getScore(int sideIndex) {return gameRecord != null ? gameRecord.getScore(sideIndex) : 0;}
    public Player getPlayer(int sideIndex) {return gameRecord != null ? gameRecord.getPlayer(sideIndex) : null;}
}
