/*
 * Keeps the local player's game records in memory, keyed by game id, and keeps them in step with a
 * server through JSON requests. createGame, openGame and getMatch build a Game from serialized
 * record sections (turn start, delta, current); saveGame writes those sections back and uploads
 * them through putGame. Each server reply replaces the local record in mRecords. A failed save is
 * parked in mCache, and processCache retries it at the start of createGame, openGame, saveGame and
 * refreshGameRecords. create() must run before get() returns an instance.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.ScenarioDifficulty;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.gamehistory.events.TurnEndEvent;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.json.request.DropGameRequest;
import com.velmeria.ww.json.request.GameMatchRequest;
import com.velmeria.ww.json.request.GetGameListRequest;
import com.velmeria.ww.json.request.GetGameRequest;
import com.velmeria.ww.json.request.PutGameRequest;
import com.velmeria.ww.json.request.UpdateGameInvitationRequest;
import com.velmeria.ww.json.request.UpdateVictoryVisibleRequest;
import com.velmeria.ww.json.response.DropGameResponse;
import com.velmeria.ww.json.response.GameListResponse;
import com.velmeria.ww.json.response.GameResponse;
import com.velmeria.ww.json.response.Response;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.messenger.Messenger;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.users.rankings.VS;
import com.velmeria.ww.utils.Random;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.Vector;

public class GameManager
{
  /**
   * Set only by create(); get() returns null until create() has run, and a second create()
   * replaces the instance.
   */
  private static GameManager singleInstance;

  private static final Random mRandom = new Random(System.currentTimeMillis());
  /**
   * Insertion ordered, so getGameRecords iterates in the order ids were first put; putting an
   * existing id again keeps its place.
   */
  private final LinkedHashMap<UUID, GameRecord> mRecords;
  /**
   * Win/loss tallies per opponent user id, filled from server replies in getGame and bumped
   * locally in endGame.
   */
  private final HashMap<UUID, VS> mVS;
  /**
   * Per-nation game counts indexed by Nation.getIndex(); only refreshGameRecords rebuilds them.
   */
  private final int[] mGameCount;
  /**
   * Holds records whose upload failed, so processCache can retry them later.
   */
  private final GameCache mCache;

  private UUID[] availableScenarios;
  private UUID[] introScenarios;

  private GameManager()
  {
    mRecords = new LinkedHashMap<UUID, GameRecord>();
    mVS = new HashMap<UUID, VS>();
    mGameCount = new int[DB.getInstance().getNationCount()];
    mCache = new GameCache();

    initScenarioLists();
  }

  public final int getGameCount(Nation nation)
  {
    return mGameCount[nation.getIndex()];
  }

  public final VS getVS(final UUID userId)
  {
    return mVS.get(userId);
  }

  public static final GameManager create()
  {
    singleInstance = new GameManager();
    return singleInstance;
  }

  public static final GameManager get()
  {
    return singleInstance;
  }

  /**
   * Only open scenarios go into either list. The intro list is the subset whose difficulty is EASY
   * or INTRO, so it never holds a scenario the full list lacks.
   */
  private void initScenarioLists()
  {
    final Iterator<Scenario> it = DB.getInstance().getScenarios();
    final Vector<UUID> openScenarios = new Vector<UUID>();
    final Vector<UUID> introScenarios = new Vector<UUID>();

    while (it.hasNext())
    {
      final Scenario scenario = it.next();

      if (scenario.isOpen())
      {
        openScenarios.add(scenario.id());

        if (scenario.getDifficulty() == ScenarioDifficulty.EASY || scenario.getDifficulty() == ScenarioDifficulty.INTRO)
        {
          introScenarios.add(scenario.id());
        }
      }
    }

    availableScenarios = openScenarios.toArray(new UUID[openScenarios.size()]);
    this.introScenarios = introScenarios.toArray(new UUID[introScenarios.size()]);
  }

  public final Game createGame(PlayGameParams params) throws Exception
  {
    Game game;
    UUID[] scenarioList;
    long createParams = 0;
    boolean swapSides;

    // Flushes pending saves before anything new reaches the server.
    processCache();

    // A player with zero or one records draws scenarios from the intro list only.
    scenarioList = getGameRecordCount() < 2 ? introScenarios : availableScenarios;

    // Without a named opponent, server matchmaking is tried first, and a joined game is returned.
    // A new game is created only when no match comes back.
    if (params.opponent == null && (game = getMatch(params, scenarioList)) != null)
    {
      return game;
    }

    // Bit flags keyed by GameCreationTracking ordinals. A quick match gives 1. A non-quick game
    // with no scenario and no opponent gives 2 | 4 = 6.
    createParams |= params.quickMatch ? (1 << GameCreationTracking.QUICK_MATCH.ordinal()) : 0;
    createParams |= params.scenario == null && !params.quickMatch ? (1 << GameCreationTracking.RANDOM_MAP.ordinal()) : 0;
    createParams |= params.opponent == null && !params.quickMatch ? (1 << GameCreationTracking.RANDOM_OPPONENT.ordinal()) : 0;

    params.scenario = params.scenario != null ? params.scenario : randomScenario(scenarioList);
    // A localSideIndex of -1 or below means no side was chosen. In a non-open scenario the local
    // nation is the scenario's fixed nation for that side.
    params.localSideIndex = params.localSideIndex > -1 ? params.localSideIndex : randomSide(params.scenario);
    params.localNation = params.localNation != null ? params.localNation : params.scenario.isOpen() ? randomNation(params.scenario) : params.scenario.nation(params.localSideIndex);

    game = new Game(params, LocalUser.get());

    // A new game is built from the scenario's stream in the DB, not from a record.
    final InputArchive ar = new InputArchive(DB.getInstance().getScenarioIS(params.scenario.id()));

    game.create(ar);
    ar.close();

    game.setId(UUID.randomUUID());
    // In open scenarios the creator is normalized onto side 0. If side 1 was picked, the sides are
    // switched and the index is reset to 0.
    swapSides = (params.localSideIndex != 0 && params.scenario.isOpen());

    if (swapSides)
    {
      game.switchSides();
      params.localSideIndex = 0;
    }

    final GameRecord record = new GameRecord(game, swapSides);

    // Stored locally before putGame, so the record exists even if the upload throws.
    mRecords.put(game.id(), record);

    // The creator's invitation is marked accepted and the current section is written before the
    // first upload, which sends newTurn true and the creation flags.
    record.updateInvitation(LocalUser.get(), true);
    record.writeCurrentData(game);
    putGame(record, true, createParams);

    return game;
  }

  public final Game openGame(final PlayGameParams params) throws Exception
  {
    Game game = null;
    GameRecord record = null;

    processCache();

    // Only ids already in mRecords can be opened. The method returns null when the record or its
    // scenario is missing.
    record = mRecords.get(params.gameRecord.id);

    if (record != null && (params.scenario = DB.getInstance().getScenario(record.scenarioId)) != null)
    {
      final boolean joining;
      boolean skipReplay;

      // Replaces the record with a fresh server copy; getGame also refreshes the VS entry for the
      // opponent.
      record = getGame(record.id);

      params.localSideIndex = record.localSideIndex();
      // Joining means the local side's nation is still open. In that case a random owned nation is
      // picked if none was given, and the record is uploaded after loading.
      joining = record.isNationOpen(params.localSideIndex);

      if (joining && params.localNation == null)
      {
        params.localNation = randomNation(params.scenario);
      }

      game = new Game(params, LocalUser.get());

      // We open with the turn start section and then apply the deltas.
      // The current section is loaded when it is the local player's subturn, and as a fallback
      // if loading the turn start or delta sections fails.
      try
      {
        InputArchive ar = new InputArchive(new ByteArrayInputStream(record.getDataSection(GameData.Section.TURN_START)));

        game.load(ar);
        ar.close();

        // On the local player's own subturn, the current section is loaded over the turn start,
        // which also sets the user values, and the delta is still applied afterwards. Otherwise
        // only the player values are copied from the record.
        skipReplay = (record.localSideIndex() == game.getSubturn());

        if (skipReplay)
        {
          loadCurrentGameState(game);
        }
        else
        {
          setUserValuesFromGameRecord(record, game);
        }

        ar = new InputArchive(new ByteArrayInputStream(record.getDataSection(GameData.Section.DELTA)));

        game.loadDelta(ar);
        ar.close();
      }
      catch (final Exception e)
      {
        // Any failure in the turn-start or delta load falls back to the current section alone.
        loadCurrentGameState(game, record);
      }

      if (joining)
      {
        record.update(game, true);
        putGame(record, false, 0);
      }
    }

    return game;
  }

  public final void loadCurrentGameState(Game game) throws Exception
  {
    loadCurrentGameState(game, game.getGameRecord());
  }

  private final void loadCurrentGameState(final Game game, final GameRecord record) throws Exception
  {
    final InputArchive ar;

    ar = new InputArchive(new ByteArrayInputStream(record.getDataSection(GameData.Section.CURRENT)));
    game.load(ar);
    ar.close();
    // User values come from the record held in mRecords for the game's id.
    setUserValuesFromGameRecord(getGameRecord(game.id()), game);
  }

  public final void saveGame(Game game, boolean updateTurnStartAndDelta, boolean addScores, boolean newTurn) throws Exception
  {
    processCache();

    GameRecord record = mRecords.get(game.id());

    // Clearing the delta first means record.update stores the present state as the new turn start
    // with an empty delta. Otherwise only the delta section is rewritten.
    if (updateTurnStartAndDelta)
    {
      game.getDelta().clear();
      record.update(game, false);
    }
    else
    {
      record.writeDeltaData(game);
    }

    record.writeCurrentData(game);

    try
    {
      // On failure the record and its flags are cached for processCache to retry, and the
      // exception still reaches the caller.
      putGame(record, newTurn, 0, addScores);
    }
    catch (final Exception e)
    {
      // Cache the record, then rethrow the exception.
      mCache.put(record, newTurn, addScores);
      throw e;
    }
  }

  public final void updateVictoryVisible(GameRecord gameRecord) throws Exception
  {
    // Every failure is swallowed, so this method never throws despite its signature.
    try
    {
      gameRecord.updateVictoryVisible();

      final UpdateVictoryVisibleRequest request = new UpdateVictoryVisibleRequest(gameRecord);
      final Response response = JSON.run(request, Response.class);

      response.isSuccess();        // happy or sad, nothing to do.
    }
    catch (final Exception e)
    {
    }
  }

  public final void updateInvitation(GameRecord gameRecord, boolean accept) throws Exception
  {
    try
    {
      gameRecord.updateInvitation(LocalUser.get(), accept);

      final UpdateGameInvitationRequest request = new UpdateGameInvitationRequest(gameRecord);
      final Response response = JSON.run(request, Response.class);

      // A rejected reply and any thrown exception both undo the local invitation change before the
      // error goes to the caller.
      if (!response.isSuccess())
      {
        gameRecord.clearInvitationStatus(LocalUser.get());
        throw new Exception(response.code + "," + response.message);
      }
    }
    catch (final Exception e)
    {
      gameRecord.clearInvitationStatus(LocalUser.get());
      throw e;
    }
  }

  public final int dropGame(GameRecord gameRecord) throws Exception
  {
    int dropDenyReasonCode = 0;

    try
    {
      // noOpponent is true only while the game is still on turn 0 and the opponent slot has no
      // user id.
      final boolean noOpponent = gameRecord.turn == 0 && gameRecord.getPlayer(gameRecord.opponentSideIndex()).userId == null;
      final DropGameRequest request = new DropGameRequest(gameRecord, noOpponent);
      final DropGameResponse response = JSON.run(request, DropGameResponse.class);

      // The server's record replaces the local entry only on success. The deny reason code is
      // returned either way and starts at 0.
      if (response.isSuccess())
      {
        mRecords.put(response.game.id, response.game);
        response.game.copyData(gameRecord);
      }

      dropDenyReasonCode = response.dropDenyReasonCode;
    }
    catch (final Exception e)
    {
      throw e;
    }

    return dropDenyReasonCode;
  }

  public final void endTurn(Game game)
  {
    final GameRecord record = mRecords.get(game.id());

    game.getDelta().addEvent(new TurnEndEvent());

    // subTurn wraps modulo SIDE_COUNT, and turn grows when it wraps to 0. With SIDE_COUNT 2,
    // subTurn 1 on turn 3 becomes subTurn 0 on turn 4. This changes memory only; saveEndTurn
    // persists it.
    record.subTurn = (record.subTurn + 1) % Scenario.SIDE_COUNT;

    if (record.subTurn == 0)
    {
      ++record.turn;
    }

    game.advancePlayerTurn();
  }

  public final void saveEndTurn(Game game) throws Exception
  {
    // The opponent is notified before the save. The delta's dirty flag is cleared only if saveGame
    // does not throw.
    sendTurnNotification(game.getGameRecord(), false);
    saveGame(game, false, false, true);
    game.getDelta().clearDirty();
  }

  public final void endGame(Game game, Side winner, boolean surrender)
  {
    VS vs;
    final boolean localWin;

    game.setWinner(winner, surrender);
    // Marks the local player as having seen the result, then updates the local VS tally against
    // the opponent, creating the tally on first use.
    game.getGameRecord().victorSideIndex = winner.index;
    game.getGameRecord().players[game.localSideIndex()].victoryVisible = 1;

    // Update the local VS record against the opponent.
    localWin = (winner == game.localSide());

    if ((vs = getVS(game.opponentSide().user.id)) == null)
    {
      mVS.put(game.opponentSide().user.id, vs = new VS());
    }

    vs.wins += (localWin ? 1 : 0);
    vs.losses += (localWin ? 0 : 1);
  }

  public final void saveEndGame(Game game, boolean surrender) throws Exception
  {
    // The turn start and delta are rebuilt only when the local player surrendered and is also the
    // recorded winner. Scores are always added, and the victory notification follows the save.
    saveGame(game, surrender && game.localSide() == game.getWinner(), true, true);
    sendTurnNotification(game.getGameRecord(), true);
  }

  private final Game getMatch(PlayGameParams params, UUID[] scenarioList) throws Exception
  {
    Game game = null;

    try
    {
      final GameMatchRequest request = new GameMatchRequest(params, scenarioList);
      final GameResponse response = JSON.run(request, GameResponse.class);

      // A failed reply becomes an exception. A successful reply with no game means no match, and
      // the method returns null.
      if (!response.isSuccess())
      {
        throw new Exception(response.code + " " + response.message);
      }

      if (response.game != null)
      {
        InputArchive ar;
        final GameRecord record = response.game;

        // The matched record fills params, and the game is rebuilt from turn start plus delta. The
        // record is then updated with the joining player and uploaded before the server id is set
        // on the game.
        mRecords.put(record.id, record);

        params.gameRecord = record;
        params.scenario = DB.getInstance().getScenario(record.scenarioId);
        params.localSideIndex = record.localSideIndex();
        params.localNation = record.localNation();

        game = new Game(params, LocalUser.get());

        ar = new InputArchive(new ByteArrayInputStream(record.getDataSection(GameData.Section.TURN_START)));
        game.load(ar);
        ar.close();

        ar = new InputArchive(new ByteArrayInputStream(record.getDataSection(GameData.Section.DELTA)));
        game.loadDelta(ar);
        ar.close();

        setUserValuesFromGameRecord(record, game);

        record.update(game, true);
        putGame(record, false, 0);
        game.setId(record.id);
      }
    }
    catch (final JSONException je)
    {
      throw je;
    }

    return game;
  }

  private final Scenario randomScenario(UUID[] scenarioList)
  {
    return DB.getInstance().getScenario(scenarioList[rand(scenarioList.length)]);
  }

  private final int randomSide(final Scenario scenario)
  {
    int sideIndex = 0;

    // Open scenarios take a random side. Otherwise side 0 is used if the user owns its nation,
    // else side 1, and an exception is thrown when the user owns neither.
    if (scenario.isOpen())
    {
      sideIndex = rand(Scenario.SIDE_COUNT);
    }
    else
    {
      final User user = LocalUser.get();

      if (!user.hasNation(scenario.nation(0)))
      {
        if (!(user.hasNation(scenario.nation(1))))
        {
          assert false;
          throw new RuntimeException("User has no nations for scenario");
        }

        sideIndex = 1;
      }
    }

    return sideIndex;
  }

  private final Nation randomNation(final Scenario scenario)
  {
    final DB db = DB.getInstance();
    final User user = LocalUser.get();
    final int nationCount = db.getNationCount();
    final Vector<Nation> nations = new Vector<Nation>();

    // Collects owned nations in DB index order. If the user owns none, rand(0) divides by zero and
    // throws ArithmeticException.
    for (int i = 0; i < nationCount; ++i)
    {
      final Nation nation = db.getNation(i);

      if (user.hasNation(nation))
      {
        nations.add(nation);
      }
    }

    return (nations.get(rand(nations.size())));
  }

  /**
   * Reduces mRandom.nextInt() modulo count; count must be nonzero.
   */
  private final int rand(int count)
  {
    return (mRandom.nextInt() % count);
  }

  public final int getGameRecordCount()
  {
    return mRecords.size();
  }

  public final Iterator<GameRecord> getGameRecords()
  {
    return mRecords.values().iterator();
  }

  public final boolean hasGameRecord(UUID id)
  {
    return mRecords.containsKey(id);
  }

  /**
   * A malformed id string yields false instead of throwing.
   */
  public final boolean hasGameRecord(String id)
  {
    boolean has = false;

    try
    {
      has = hasGameRecord(UUID.fromString(id));
    }
    catch (final Exception e)
    {
    }

    return has;
  }

  public final GameRecord getGameRecord(UUID id)
  {
    return mRecords.get(id);
  }

  /**
   * A malformed id string yields null instead of throwing.
   */
  public final GameRecord getGameRecord(String id)
  {
    GameRecord record = null;

    try
    {
      record = mRecords.get(UUID.fromString(id));
    }
    catch (final Exception e)
    {
    }

    return record;
  }

  public final void refreshGameRecords() throws Exception
  {
    int tries = 5;

    processCache();

    // A successful reply ends the loop by zeroing tries. A JSONException is rethrown at once, and
    // a rejected reply escapes as a plain exception.
    while (tries-- > 0)
    {
      try
      {
        final GetGameListRequest request = new GetGameListRequest(LocalUser.get().id);
        final GameListResponse response = JSON.run(request, GameListResponse.class);

        if (!response.isSuccess())
        {
          throw new Exception("Failed to refresh games");
        }

        // The server list fully replaces local records. Counts are rebuilt per local nation, so
        // three games played as nation index 2 give mGameCount[2] == 3.
        mRecords.clear();
        Arrays.fill(mGameCount, 0);

        for (int i = 0; i < response.games.length; ++i)
        {
          mRecords.put(response.games[i].id, response.games[i]);
          ++mGameCount[response.games[i].localNation().getIndex()];
        }

        tries = 0;
      }
      catch (final JSONException jsone)
      {
        throw jsone;
      }
    }
  }

  private final GameRecord getGame(UUID gameId) throws Exception
  {
    final GetGameRequest request = new GetGameRequest(gameId);
    final GameResponse response = JSON.run(request, GameResponse.class);

    if (!response.isSuccess())
    {
      throw new Exception(response.code + ":" + response.message);
    }

    mRecords.put(response.game.id, response.game);
    // Stores the VS tally the server returned, keyed by the opponent's user id.
    mVS.put(response.game.players[response.game.opponentSideIndex()].userId, response.vs);

    return response.game;
  }

  private final void putGame(GameRecord gameRecord, boolean newTurn, long createParams) throws Exception
  {
    putGame(gameRecord, newTurn, createParams, false);
  }

  private final void putGame(GameRecord gameRecord, boolean newTurn, long createParams, boolean addScores) throws Exception
  {
    final PutGameRequest request = new PutGameRequest(gameRecord, newTurn, createParams, addScores);
    final GameResponse response = JSON.run(request, GameResponse.class);

    // On rejection mRecords is left untouched. On success the server's record replaces the entry
    // and copyData is called on it with the caller's record.
    if (!response.isSuccess())
    {
      throw new Exception(response.code + "," + response.message);
    }

    mRecords.put(response.game.id, response.game);
    response.game.copyData(gameRecord);
  }

  private final void setUserValuesFromGameRecord(final GameRecord record, final Game game)
  {
    // Copies name, avatar and trophies from the record's player slot with the same side index.
    // Sides without a user are skipped.
    for (int i = 0; i < Scenario.SIDE_COUNT; ++i)
    {
      final User user = game.side(i).user;

      if (user != null)
      {
        user.userName = record.players[i].userName;
        user.pictureIndex = record.players[i].avatar;
        user.trophies = record.players[i].trophies;
      }
    }
  }

  private final void sendTurnNotification(final GameRecord gameRecord, boolean newVictory)
  {
    final UUID oppId = gameRecord.players[gameRecord.getOpponentIndex()].userId;

    // Nothing is sent while the opponent slot is empty.
    if (oppId != null)
    {
      try
      {
        final String[] toPlayers = {oppId.toString()};
        // Turn 0, subTurn 1 with the game not over is the state right after the creator's first
        // endTurn, which gets NEW_GAME; every other case sends NEW_TURN.
        final MessageType messageType = gameRecord.turn == 0 && gameRecord.subTurn == 1 && !(gameRecord.gameOver()) ? MessageType.NEW_GAME : MessageType.NEW_TURN;

        Messenger.sendGameMessage(messageType, gameRecord.id, gameRecord.name, toPlayers, "", gameRecord.turn, gameRecord.subTurn, newVictory);
      }
      catch (final Exception e)
      {
        // Notification failures are logged only, so saving continues.
        Log.e("Exception sending game saved notification", e);
      }
    }
  }

  public final boolean underGameLimit()
  {
    int count = 0;

    for (final GameRecord record : mRecords.values())
    {
      if (!record.gameOver())
      {
        ++count;
      }
    }

    // Only unfinished games count. With a limit of 5 and five games in progress, this returns
    // false.
    return count < GameApp.get().getGameLimit();
  }

  private final void processCache()
  {
    if (!mCache.empty())
    {
      final Iterator<GameCache.CacheRecord> it = mCache.records();

      while (it.hasNext())
      {
        final GameCache.CacheRecord record = it.next();
        boolean remove = false;

        // A cached save is dropped after success, after a non-IO JSON error or after any other
        // exception. IO errors keep it for the next call. Turn-0 records also resend the
        // invitation acceptance after a successful upload.
        try
        {
          putGame(record.record, record.newTurn, 0, record.addScores);
          remove = true;

          if (record.record.turn == 0)
          {
            updateInvitation(record.record, true);
          }
        }
        catch (final JSONException je)
        {
          switch (je.type)
          {
            case IO:
              break;

            default:
              remove = true;
          }
        }
        catch (final Exception e)
        {
          remove = true;
        }

        if (remove)
        {
          mCache.deleteFile(record);
          it.remove();
        }
      }
    }
  }

  /**
   * The ordinal is the bit position in createParams, so reordering these changes the flags sent to
   * the server.
   */
  private enum GameCreationTracking
  {
    QUICK_MATCH,
    RANDOM_MAP,
    RANDOM_OPPONENT;
  }
}
