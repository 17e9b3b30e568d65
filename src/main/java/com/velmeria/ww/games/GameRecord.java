/*
 * Keeps a summary of one game for lists and for saving: ids, turn counters, outcome flags, one
 * Player per scenario side, and serialized game snapshots held in a GameData. The Game constructor
 * and update(Game) copy fields from a live Game and write the turn-start and delta snapshots.
 * writeCurrentData fills the current snapshot on its own. getData and setData move all snapshots
 * as one compressed blob, while store and load write and read the whole record in one fixed field
 * order. Side queries such as localSideIndex find the local side by comparing player ids with the
 * signed-in local user.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.utils.CompressionUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class GameRecord implements GameState {

    /**
     * Saved in Player.invitationStatus as an ordinal, so reordering these constants changes the
     * meaning of saved values; NONE is 0, the default of a new Player.
     */
    public enum InvitationStatus {
        NONE,
        ACCEPTED,
        DECLINED,
    }

    /**
     * Saved in status as an ordinal; a new record has status 0, which is ACTIVE.
     */
    public enum Status {
        ACTIVE,
        AUTO_MATCHING,
        DECLINED,
        EXPIRED,
    }

    /**
     * store writes this value first, and load reads it and discards it.
     */
    static final int FORMAT_VERSION = 1;

    public int version;
    public UUID id;
    public UUID scenarioId;
    public String name;
    public int turn;
    public int subTurn;
    /**
     * -1 means there is no winner; hasWinner tests for a value above -1.
     */
    public int victorSideIndex;
    /**
     * Used as a flag: surrendered() is true for any value above 0.
     */
    public int surrender;
    public int scenarioOpen;
    public Player[] players;
    /**
     * 1 or 0; switchedSides() treats any nonzero value as true.
     */
    public int sidesSwitched;
    public int newChats;
    public long lastTurnDate;

    public float avgTurns;
    public int status;
    /**
     * -1 means no side has dropped; dropped() and gameOver() depend on this sentinel.
     */
    public int dropSide = -1;

    /**
     * The field is final, so setData and copyData change its contents and never replace the
     * object.
     */
    private final GameData mData = new GameData();

    public GameRecord() {}

    /**
     * Copies every field from the game, including the turn fields, then sets -1 to mark that there
     * is no winner yet.
     */
    public GameRecord(Game game, boolean sidesSwitched) throws Exception {
        update(game, false);
        this.sidesSwitched = sidesSwitched ? 1 : 0;
        victorSideIndex = -1;
    }

    /**
     * A null value empties the snapshots; any decompression or unpack error is logged and not
     * thrown.
     */
    public final void setData(byte[] value) {
        try {
            if (value != null)
                mData.unpack(CompressionUtils.decompress(value));
            else
                mData.clear();
        }
        catch (Exception e) {
            Log.e ("GameRecord::setData", e);
        }
    }

    /**
     * Returns null when there are no snapshots or when packing fails, so callers must handle a
     * null result.
     */
    public final byte[] getData() {
        byte[] data = null;
        try {
            if (!mData.empty()) {
                data = CompressionUtils.compress(mData.pack());
            }
        }
        catch (Exception e) {
            Log.e("GameRecord::getData", e);
        }
        return data;
    }

    /**
     * The value must not be null, since its mData is read directly.
     */
    public final void copyData(GameRecord value) {
        mData.copyFrom(value.mData);
    }

    public final void update(Game game, boolean ignoreTurnFields) throws Exception {
        id = game.id();
        scenarioId = game.getScenarioId();
        name = game.getName();

        // When ignoreTurnFields is true, turn and subTurn keep their current values.
        if (!ignoreTurnFields) {
            turn = game.getTurnForIncome();
            subTurn = game.getSubturn();
        }
        scenarioOpen = game.isOpen() ? 1 : 0;

        updatePlayers(game);

        // Only the turn-start and delta sections are refreshed here; the current section is left
        // as it was.
        writeTurnStartData(game);
        writeDeltaData(game);
    }

    /**
     * Builds a new array and assigns it at the end, so the old entries stay readable inside the
     * loop.
     */
    public final void updatePlayers(Game game) {
        Player[] newPlayers = new Player[Scenario.SIDE_COUNT];
        for (int i = 0; i < newPlayers.length; i++) {
            User user = game.side(i).user;

            newPlayers[i] = new Player();
            newPlayers[i].nationIndex = game.side(i).nation().getIndex();
            newPlayers[i].userId = user != null ? user.id : null;
            newPlayers[i].userName = user != null ? user.userName : null;
            newPlayers[i].avatar = user != null ? user.pictureIndex : 0;
            // Rank and trophies carry over from the old player at the same index, or become 0 on
            // the first call; invitation status, victoryVisible and score reset to 0 because each
            // Player is new.
            newPlayers[i].rank = players != null ? players[i].rank : 0;
            newPlayers[i].trophies = players != null ? players[i].trophies : 0;
        }
        players = newPlayers;
    }

    public final byte[] getDataSection(GameData.Section section) {
        return mData.getSection(section);
    }

    /**
     * Serializes the whole game into the TURN_START section; writeCurrentData does the same for
     * CURRENT, and writeDeltaData stores only the game's delta in DELTA.
     */
    public final void writeTurnStartData(Game game) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputArchive ar = new OutputArchive(os);
        game.store(ar);
        mData.setSection(GameData.Section.TURN_START, os.toByteArray());
        ar.close();
    }

    public final void writeCurrentData(Game game) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputArchive ar = new OutputArchive(os);
        game.store(ar);
        mData.setSection(GameData.Section.CURRENT, os.toByteArray());
        ar.close();
    }

    public final void writeDeltaData(Game game) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        OutputArchive ar = new OutputArchive(os);
        game.storeDelta(ar);
        mData.setSection(GameData.Section.DELTA, os.toByteArray());
        ar.close();
    }

    /**
     * subTurn is used as the side index of the player to move; the result is false when that side
     * has no user.
     */
    public final boolean isPlayerTurn(User player) {
        return players[subTurn].userId != null && players[subTurn].userId.equals(player.id);
    }

    /**
     * Returns 0 only when side 0 belongs to the local user, and 1 otherwise, including when the
     * local user is on neither side; opponentSideIndex returns the reverse.
     */
    public final int localSideIndex() {
        return players[0].userId == null || !players[0].userId.equals(LocalUser.get().id) ? 1 : 0;
    }

    public final int opponentSideIndex() {
        return players[0].userId == null || !players[0].userId.equals(LocalUser.get().id) ? 0 : 1;
    }

    public final Player localPlayer() {
        return players[localSideIndex()];
    }

    public final Player remotePlayer() {
        return players[opponentSideIndex()];
    }

    public final Nation localNation() {
        return DB.getInstance().getNation(localPlayer().nationIndex);
    }

    /**
     * Returns -1 when no side belongs to the given user.
     */
    public final int sideIndexFromUser(User player) {
        int index = -1;
        for (int i = 0; i < players.length; i++) {
            if (players[i].userId != null && players[i].userId.equals(player.id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public final boolean isNationOpen(int index) {return DB.getInstance().getNation(players[index].nationIndex).isOpen();}
    /**
     * The user must hold a side, because an index of -1 would throw
     * ArrayIndexOutOfBoundsException; the same holds for the methods below that use
     * sideIndexFromUser.
     */
    public final boolean invitationAccepted(User player) {return players[sideIndexFromUser(player)].invitationStatus == InvitationStatus.ACCEPTED.ordinal();}
    public final boolean invitationDeclined(User player) {return players[sideIndexFromUser(player)].invitationStatus == InvitationStatus.DECLINED.ordinal();}

    /**
     * Sets the flag on the local side's player, and victoryVisible() then reads it once there is a
     * winner.
     */
    final void updateVictoryVisible() {
        players[localSideIndex()].victoryVisible = 1;
    }

    /**
     * Declining also sets the record status to DECLINED, which makes gameOver() true; accepting
     * changes only the player's own status.
     */
    final void updateInvitation(User player, boolean accepted) {
        if (accepted)
            players[sideIndexFromUser(player)].invitationStatus = InvitationStatus.ACCEPTED.ordinal();
        else {
            status = Status.DECLINED.ordinal();
            players[sideIndexFromUser(player)].invitationStatus = InvitationStatus.DECLINED.ordinal();
        }
    }

    final void clearInvitationStatus(User player) {
        players[sideIndexFromUser(player)].invitationStatus = InvitationStatus.NONE.ordinal();
    }

    // Game State

    public String getName() { return name; }
    public int getTurn() {return turn;}
    @JsonIgnore public int getSubturn() {return subTurn;}
    @JsonIgnore public int getWinnerIndex() {return victorSideIndex;}
    @JsonIgnore public final boolean hasWinner() {return victorSideIndex > -1;}
    @JsonIgnore public boolean dropped() {return dropSide > -1;}
    @JsonIgnore public boolean expired() {return status == Status.EXPIRED.ordinal();}
    @JsonIgnore public boolean declined() {return status == Status.DECLINED.ordinal();}
    @JsonIgnore public boolean surrendered() {return surrender > 0;}
    @JsonIgnore public boolean gameOver() {return hasWinner() || dropped() || expired() || declined();}
    /**
     * Parsed as (hasWinner && victoryVisible) || dropped || expired || declined, so a win ends the
     * game on screen only after the local side has marked it visible.
     */
    public boolean gameOverVisible() {return hasWinner() && victoryVisible() || dropped() || expired() || declined();}
    @JsonIgnore public int getDropIndex() {return dropSide;}
    /**
     * Reads the local side's flag, so the same record can give different answers for the two
     * users.
     */
    @JsonIgnore public final boolean victoryVisible() {return hasWinner() && players[localSideIndex()].victoryVisible > 0;}
    @JsonIgnore public final int getNationIndex(int sideIndex) {return players[sideIndex].nationIndex;}
    @JsonIgnore public int getAvatarIndex(int sideIndex) {return players[sideIndex].avatar;}
    @JsonIgnore public String getUsername(int sideIndex) {return players[sideIndex].userName;}
    @JsonIgnore public int getLocalSideIndex() {return localSideIndex();}
    public int getOpponentIndex() {return opponentSideIndex();}
    public boolean hasNewChats() {return newChats > 0;}
    @JsonIgnore public Player getPlayer(int sideIndex) {return players[sideIndex];}
    @JsonIgnore public int getScore(int sideIndex) {return players[sideIndex].score;}
    public boolean switchedSides() {return sidesSwitched != 0;}

    /**
     * Reads the fields in exactly the order that store writes them; any change to one method must
     * be matched in the other.
     */
    public final void load(InputArchive ar) throws Exception {
        // format version
        ar.i();
        id = ar.u();
        scenarioId = ar.u();
        status = ar.i();
        name = ar.s();
        this.version = ar.i();
        turn = ar.i();
        subTurn = ar.i();
        victorSideIndex = ar.i();
        surrender = ar.i();
        scenarioOpen = ar.i();

        // Always allocates Scenario.SIDE_COUNT players, whatever count was stored.
        players = new Player[Scenario.SIDE_COUNT];
        for (int i = 0; i < players.length; i++) {
            players[i] = new Player();
            players[i].load(ar);
        }

        sidesSwitched = ar.i();
        newChats = ar.i();
        lastTurnDate = ar.l();

        // The snapshots come last, after the player list and the chat and date fields.
        mData.load(ar);
    }

    public final void store(final OutputArchive ar) throws Exception {
        ar.w(FORMAT_VERSION);
        ar.w(id);
        ar.w(scenarioId);
        ar.w(status);
        ar.w(name);
        ar.w(version);
        ar.w(turn);
        ar.w(subTurn);
        ar.w(victorSideIndex);
        ar.w(surrender);
        ar.w(scenarioOpen);

        // Writes players.length entries, while load reads Scenario.SIDE_COUNT of them, so the two
        // counts must be equal for a record to load back.
        for (int i = 0; i < players.length; i++)
            players[i].store(ar);

        ar.w(sidesSwitched);
        ar.w(newChats);
        ar.w(lastTurnDate);
        mData.store(ar);
    }
}
