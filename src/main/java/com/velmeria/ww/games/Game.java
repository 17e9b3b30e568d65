/*
 * Runs one two-sided match on top of the loaded scenario: turn order, income and maintenance,
 * healing and activation, supply tracing, reinforcements, dice, and end-of-game scoring. create()
 * loads a new scenario, binds users to sides, charges each side its opening income and unit
 * maintenance, then calls advancePlayerTurn to start play. load() and store() persist the same
 * state, with the nation table between header and body. Each advancePlayerTurn closes out the side
 * whose turn ended, moves the turn tracker, and rebuilds visibility, reinforcements and supply for
 * the new current side. In WRITE mode dice rolls are recorded into the delta; in READ mode they
 * are replayed in that order. End-of-game queries read the game record, which is looked up by id
 * on each call.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.app.GamePoints;
import com.velmeria.ww.app.ServerConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.gamehistory.GameDelta;
import com.velmeria.ww.games.gamehistory.events.ScrapUnitsEvent;
import com.velmeria.ww.items.dice.Dice;
import com.velmeria.ww.items.gameitems.SupplyDistributor;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.unitgroups.AttackerGroup;
import com.velmeria.ww.items.unitgroups.CombatAdvanceGroup;
import com.velmeria.ww.items.unitgroups.MoveGroup;
import com.velmeria.ww.items.unitgroups.ReinforcementGroup;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.pathing.Pather;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.users.User;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public class Game extends Scenario implements GameState {
  
  /**
   * WRITE rolls live dice and records each result into the delta; READ returns the recorded
   * results in order instead of rolling.
   */
  public enum DeltaState {
    WRITE, READ,
  }

  /**
   * Result of canSurrender; when more than one applies, GAME_OVER wins, then NOT_LOCAL_TURN, then
   * NO_TURN_PLAYED.
   */
  public enum SurrenderAvailable {
    YES,
    GAME_OVER,
    NOT_LOCAL_TURN,
    NO_TURN_PLAYED,
  }

  /**
   * Its subturn index selects the current side from mSides in refreshCurrent, so subturn 0 means
   * side 0 plays.
   */
  final GameTurn mTurnTracker = new GameTurn();

  Pather mPather;

  protected AttackerGroup mAttackerUnits;
  protected CombatAdvanceGroup mCombatAdvanceUnits;
  protected MoveGroup mMoveUnits;
  protected ReinforcementGroup mReinforcementGroup;
  /**
   * Rebuilt from scratch by refreshReinforcements each time play is refreshed; only the current
   * side's cities contribute.
   */
  protected final LinkedList<Unit> mReinforcements;
  
  /**
   * Set by loadDelta: true only when the delta loaded without error and contains a turn end.
   */
  private boolean mReplayAvailable;

  /** Installation income bonus modifier: 1 for archives newer than format version 1, else 0. */
  private float migrationVersion6To7InstallationBonusMod = 0;

  private final PlayGameParams mPlayGameParams;
  
  static final long SECONDS_PER_DAY = 24 * 60 * 60;
  static final long SECONDS_PER_HOUR = 60 * 60;

  /**
   * Resolved from mLocalPlayer by sideFromUser, so it is null when the local player is bound to
   * neither side.
   */
  Side mLocalSide;
  User mCurrentPlayer;
  final User mLocalPlayer;

  /**
   * One entry per hex index: 0 means not reached, a positive value means reached (1 from doSupply
   * and checkSupply, the range from addSupply), and -1 means addSupply stopped at a land hex that
   * the current side does not control.
   */
  protected int[] mHexSupply;
  protected Scenario mScenario;

  private final GameNationDB mNationDb;
  private final GameDelta mDelta;
  private final Dice mDice;

  
  private DeltaState mDeltaState = DeltaState.WRITE;
  /**
   * Position of the next recorded roll to replay; beginDeltaRead resets it to 0.
   */
  private int mDeltaDiceIndex = 0;
  /**
   * Counts recursive supply calls; doSupply resets it to 0 before each trace.
   */
  int stack = 0;

  Game(PlayGameParams gameParams, User localPlayer) {
    mScenario = gameParams.scenario;
    mLocalPlayer = localPlayer;
    mPlayGameParams = gameParams;
    mReinforcements = new LinkedList<Unit>();
    mDelta = new GameDelta(this);
    // Seeded with the current time, so live rolls differ from run to run; a replay reproduces
    // results only through the rolls recorded in the delta.
    mDice = new Dice(System.currentTimeMillis());
    mNationDb = new GameNationDB();
  }
  
  public final Scenario getScenario() { return mScenario; }
  public final UUID getScenarioId() { return mScenario.id(); }
  public final GameRecord getGameRecord() { return GameManager.get().getGameRecord(mId); }
  public final GameDelta getDelta() { return mDelta; }

  @Override
  public final int getTurn() { return mTurnTracker.turn(); }
  @Override public final int getTurnForIncome() { return mTurnTracker.turn(); }
  @Override public final int getSubturn() { return mTurnTracker.subTurnIndex(); }
  
  public final User getCurrentPlayer() { return mCurrentPlayer; }
  
  public final MoveGroup getMoveGroup() { return mMoveUnits; }
  public final AttackerGroup getAttackerGroup() { return mAttackerUnits; }
  public final CombatAdvanceGroup getCombatAdvanceGroup() { return mCombatAdvanceUnits; }
  public final ReinforcementGroup getReinforcementGroup() { return mReinforcementGroup; }
  
  public final Side localSide() { return mLocalSide; }  
  /**
   * Assumes exactly two sides and picks the array slot that does not hold the local side.
   */
  public final Side opponentSide() { return mSides[mLocalSide.index == 0 ? 1 : 0]; }
  
  public final int localSideIndex() { return mLocalSide.index; }
  public final City localCapital() { return mLocalSide.getCapital(); }
  
  public final boolean localTurn() { return mLocalSide == mCurrentSide; }
  
  public final int reinforcementCount() { return mReinforcements.size(); }
  public final Iterator<Unit> reinforcements() { return mReinforcements.iterator(); }
  public final void removeReinforcement(Unit unit) { mReinforcements.remove(unit); }
  
  public final int[] hexSupply() { return mHexSupply; }
  /**
   * Overloads equals rather than overriding equals(Object), so collections and other code that
   * call equals(Object) do not use this id comparison.
   */
  public final boolean equals(Game g) { return this.id().equals(g.id()); }  
  public final float migrationVersion6To7InstallationBonusMod() {
	  return this.migrationVersion6To7InstallationBonusMod;
  }
  public final void setId(UUID id) { this.mId = id; }
  
  public final int rollDice(int mod) { return rollDice(1, mod); }
  
  public final DeltaState getDeltaState() { return mDeltaState; }
  
  
  /**
   * After this call every rollDice returns recorded rolls, starting with the first one.
   */
  public final void beginDeltaRead() {
    mDeltaState = DeltaState.READ;
    mDeltaDiceIndex = 0;
  }
  
  public final void endDeltaRead() {
    mDeltaState = DeltaState.WRITE;
  }

  
  /**
   * In READ mode dicenum and mod are ignored and the next recorded result is returned. Replay is
   * correct only if rolls are requested in the same order as when they were recorded, because the
   * index simply advances by one per call.
   */
  public final int rollDice(int dicenum, int mod) {

    int result = 0;
    switch (mDeltaState) {
      case READ:
        result = mDelta.getDiceRoll(mDeltaDiceIndex++);
        return result;
      case WRITE:
        result = mDice.roll(dicenum, mod);
        mDelta.addDiceRoll(result);
        return result;
    }
    
    return result;
  }

  /**
   * Swaps the two sides and renumbers index to match the new array position, then recomputes the
   * local and current side from the swapped array. As in create, the new side 0's units are
   * active and side 1's inactive.
   */
  final void switchSides() {
    Side tempSide = mSides[0];
    mSides[0] = mSides[1];
    mSides[1] = tempSide;
    // Renumbering is required because opponentSide, getOpponentIndex and other index-based lookups
    // assume that each side's index equals its array slot.
    for (int i = 0; i < SIDE_COUNT; i++)
      mSides[i].index = i;

    activateSideZero();
    mNationDb.switchSides();
    // Runs after the swap so the current side is read from the new array slot for the same
    // subturn.
    this.refreshCurrent();
    this.refreshPlay();
  }

  /** Side 0's units start active and side 1's inactive. */
  private final void activateSideZero() {
    for (int i = 0; i < mMap.getHexCount(); i++) {
      for (UnitSuperType type : UnitSuperType.values()) {
        Iterator<Unit> iter = mMap.getHex(i).units(type);

        while (iter.hasNext()) {
          Unit unit = iter.next();

          if (unit.side().index == 0)
            unit.activate();
          else
            unit.deactivate();
        }
      }
    }
  }
  
  /**
   * The end-of-turn block runs only after the tracker has started. When create calls this for the
   * first time, income and maintenance have already been charged, so they are not charged twice.
   */
  public final void advancePlayerTurn() {
    
    
    if (mTurnTracker.started()) {

      Side prevNation = this.getCurrentSide();
      // Income goes to the side whose turn is ending, before the tracker advances.
      this.collectIncome(prevNation);
      int i;

      for (i = 0; i < mMap.getHexCount(); i++) {
        Hex hex = mMap.getHex(i);

        // Hospitals are reset on every installation, whatever side controls it.
        if (hex.hasInstallation())
          hex.installation().resetHospital();
      }

      for (i = 0; i < mMap.getHexCount(); i++) {
        Hex hex = mMap.getHex(i);
        endTurnByHex(hex, prevNation);
      }      

    }

    // The tracker advances before refreshCurrent, so everything below works on the side that now
    // has the turn.
    mTurnTracker.advance();   
    this.refreshCurrent();
    // Combats are cleared for the local side, not for the side that just became current.
    this.localSide().clearCombats();

    startTurnByHex(mCurrentSide);
    refreshPlay();
    clearSupply();
    runConvoys();
    refreshSupply();
    
    // Weather is generated last, after supply has been traced for the new turn.
    mWeather.generateWeather(this);
  }
  
  /**
   * For example, if subTurnIndex returns 1, side 1 becomes current and its user becomes the
   * current player.
   */
  private final void refreshCurrent() {
    mLocalSide = sideFromUser(mLocalPlayer);
    mCurrentSide = mSides[mTurnTracker.subTurnIndex()];
    mCurrentPlayer = mCurrentSide.user;
  }
  
  /**
   * Hex visibility is recomputed for both sides, then the reinforcement list is rebuilt for the
   * current side.
   */
  private final void refreshPlay() {

    for (int s = 0; s < SIDE_COUNT; s++) {
      mMap.refreshHexVisibility(side(s));
    }
    
    refreshReinforcements();
  }

  /**
   * Only cities whose hex is controlled by the side starting its turn advance production; other
   * installations are skipped.
   */
  private final void startTurnByHex(Side nation) {

    for (int i = 0; i < mMap.getHexCount(); i++) {
      Hex hex = mMap.getHex(i);

      if (hex.hasInstallation() && hex.control() == nation) {
        Installation installation = hex.installation();

        if (installation.isCity()) {
          City city = (City) installation;
          city.advanceProduction();
        }
      }
    }
  }
  

  /**
   * Every unit in the hex has its expiry cleared. Units of the ending side are healed and
   * deactivated, and while alive they pay maintenance for themselves and for each unit they carry.
   * Units of any other side are activated.
   */
  private final void endTurnByHex(Hex hex, Side side) {

    Installation installation;
    Unit unit;

    if (hex.hasInstallation()) {

      installation = hex.installation();

      // installations controlled by the side ending its turn are healed,
      // all others are reactivated
      if (hex.control() == side) {
        installation.deactivate();
        installation.heal();
      } else
        installation.activate();
    }

    if (hex.hasUnit()) {


      for (UnitSuperType type : UnitSuperType.values()) {
        Iterator<Unit> iter = hex.units(type);

        while (iter.hasNext()) {
          unit = iter.next();
          unit.unexpire();

          if (unit.side() == side)
            unit.heal();

          if (unit.side() == side) {
            unit.deactivate();

            if (unit.alive() && unit.side() == side) {
              // Cargo units are charged on top of their carrier, so a transport with two units
              // aboard costs three maintenance payments.
              side.payMaintanance(unit);

              Iterator<Unit> cargo = unit.units();
              while (cargo.hasNext()) {
                side.payMaintanance(cargo.next());
              }
            }

          } else
            unit.activate();
        }

      }

    }

  }
  

  /**
   * Sides with no user are skipped; the result is null when neither side's user equals the given
   * user.
   */
  private final Side sideFromUser(User user) {

    return mSides[0].user != null && mSides[0].user.equals(user)? mSides[0]
         : mSides[1].user != null && mSides[1].user.equals(user)? mSides[1]
         : null;
    }
  
  /**
   * Binds the local player to the side at localSideIndex. If that side's nation is open, the
   * chosen nation is set and copied into the nation table slot for that side. The opponent is
   * bound only when one is given.
   */
  final void updateSides() {
    Side side = side(mPlayGameParams.localSideIndex);
    side.user = mLocalPlayer;

    if (side.nation().isOpen()) {
      side.setNation(mPlayGameParams.localNation);
      mNationDb.copyFrom(side.index, side.nation());
    }
    
    if (mPlayGameParams.opponent != null) {
      Side opside = side(mPlayGameParams.localSideIndex == 0 ? 1 : 0);
      opside.user = mPlayGameParams.opponent;
    }
  }

  void create(InputArchive ar) throws Exception {
    super.loadHeader(ar);
    // The nation table is filled from the whole game first, so the copyFrom call inside
    // updateSides overwrites only the local side's entry.
    mNationDb.copyFrom(this);
    this.updateSides();
    super.loadBody(ar);
    postLoadBody();
    migrationVersion6To7InstallationBonusMod = ar.formatVersion > 1? 1 : 0;

    mLocalSide = sideFromUser(mLocalPlayer);

    createUnitGroups();

    mPather = Pather.create(this);

    // Allocated before advancePlayerTurn, which clears and then fills it during supply tracing.
    mHexSupply = new int[mMap.getHexCount()];
    
    // Every side collects income once and every unit on the map pays maintenance once, before the
    // first turn begins.
    for (int n = 0; n < SIDE_COUNT; n++) {
      Side side = side(n);
      collectIncome(side);
    }

    for (int i = 0; i < mMap.getHexCount(); i++) {

      Hex hex = mMap.getHex(i);

      if (hex.hasUnit()) {
        

        for (UnitSuperType type : UnitSuperType.values()) {
          Iterator<Unit> iter = hex.units(type);

          while (iter.hasNext()) {
            Unit unit = iter.next();
            unit.unexpire();

            unit.side().payMaintanance(unit);
          }
        }
      }
    } 

    activateSideZero();
    this.advancePlayerTurn();
  }
  
  
  @Override
  public void load(InputArchive ar) throws Exception {
    loadHeader(ar);
    mNationDb.load(ar);
    updateSides();
    mNationDb.copyTo(this);
    loadBody(ar);
    postLoadBody();
  }
  
  @Override
  public void store(OutputArchive ar) throws Exception {
    storeHeader(ar);
    mNationDb.store(ar);
    storeBody(ar);
  }
  
  
  @Override
  protected void loadBody(InputArchive ar) throws Exception {
    super.loadBody(ar);
    
    mLocalSide = sideFromUser(mLocalPlayer);
    mTurnTracker.load(ar);
    refreshCurrent();

    createUnitGroups();
    mPather = Pather.create(this);
    mHexSupply = new int[mMap.getHexCount()];
    ar.read(mHexSupply);

    refreshPlay();
    
    migrationVersion6To7InstallationBonusMod = ar.formatVersion > 1? 1 : 0;
  }


  /**
   * Any exception while loading is swallowed, leaving the game playable with replay marked
   * unavailable.
   */
  final void loadDelta(InputArchive ar) throws Exception {

    try {
      mDelta.load(ar);
      mReplayAvailable = mDelta.hasTurnEnd();
    }
    catch (Exception ex) {

      mReplayAvailable = false;
    }
  }

  
  @Override
  protected void storeBody(OutputArchive ar) throws Exception {
    super.storeBody(ar);
    mTurnTracker.store(ar);
    ar.w(mHexSupply);
  }

  
  final void storeDelta(OutputArchive ar) throws Exception {
    mDelta.store(ar);
  }

  
  final void createUnitGroups() {
    mMoveUnits = new MoveGroup(this);
    mAttackerUnits = new AttackerGroup(this);
    mCombatAdvanceUnits = new CombatAdvanceGroup(this);
    mReinforcementGroup = new ReinforcementGroup(this);
  }

  
  /**
   * Cities are matched by the installation's own side rather than by hex control, unlike
   * startTurnByHex.
   */
  final void refreshReinforcements() {
    mReinforcements.clear();

    int hexCount = mMap.getHexCount();

    int i;
    for (i = 0; i < hexCount; i++) {
      Hex hex = mMap.getHex(i);

      if (hex.hasCity() && hex.installation().side() == mCurrentSide) {
        City city = (City) hex.installation();
        int reinforcementCount = city.getReinforcementCount();
        
        if (reinforcementCount > 0) {
          Iterator<Unit> reinforcements = city.getReinforcements();

          while (reinforcements.hasNext()) {
            Unit reinforcement = reinforcements.next();
            mReinforcements.add(reinforcement);
          }

        }
      }
    }
  }
  
  
  protected final void clearSupply() { Arrays.fill(mHexSupply, 0); }
  
  protected final void runConvoys() {
  }

  
  public final void collectIncome(Side nation) { nation.addMoney(calculateIncome(nation)); }
  
  
  /**
   * Clears the supply map and traces supply from the current side's sources, so every reached
   * land hex whose first unit belongs to the current side gets its units marked supplied. Units
   * are only ever set to supplied here, never back to unsupplied.
   */
  protected final void refreshSupply() {

    clearSupply();
    doSupply();
    
    int hexCount = mMap.getHexCount();

    int i;
    for (i = 0; i < hexCount; i++) {
      Hex hex = mMap.getHex(i);

      // Only the side of the hex's first unit is checked before every unit type in that hex is
      // marked supplied.
      if (mHexSupply[hex.index] > 0 && hex.isLand() && hex.hasUnit() && mCurrentSide == hex.unit().side()) {
        for (UnitSuperType type : UnitSuperType.values()) {
          Iterator<Unit> iter = hex.units(type);

          while (iter.hasNext())
            iter.next().setSupplied(true);

        }
      }
    }
  }

  /**
   * Flood fill by distance. The hex is stamped with its range, and each land neighbour that is
   * unreached or has a larger recorded range is either recursed into at range + 1, if the current
   * side controls it, or set to -1. For example, with range 1 and maxRange 3, neighbours get 2,
   * their neighbours get 3, and expansion stops there. Hexes set to -1 are never revisited.
   */
  protected final void addSupply(Hex hex, int range, int maxRange) {

    stack++;
    mHexSupply[hex.index] = range;

    if (range < maxRange) {
      for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
        Hex adj = hex.adj[i];

        if (adj != null
            && (mHexSupply[adj.index] == 0
                || (mHexSupply[adj.index] > 0 && range < mHexSupply[adj.index])) && adj.isLand()) {
          if (adj.control() == mCurrentSide)
            addSupply(adj, range + 1, maxRange);
          else
            mHexSupply[adj.index] = -1;
        }
      }
    }
  }

  public final boolean hasCombatHistory() { return false; }

  /**
   * Each source hex that is still unreached is marked 1. For each direction with an unreached land
   * neighbour controlled by the current side, a branching line trace then starts from the source.
   */
  protected final void doSupply() {

    Iterator<SupplyDistributor> iter = mCurrentSide.supplySources();
    stack = 0;

    while (iter.hasNext()) {
      SupplyDistributor ss = iter.next();
      Hex hex = ss.hex();
      if (mHexSupply[hex.index] == 0) {
        mHexSupply[hex.index] = 1;
        for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
          Hex adj = hex.adj[i];

          if (adj != null && mHexSupply[adj.index] == 0 && adj.isLand() && mCurrentSide == adj.control())
            checkSupply(hex, i, true);
        }
      }
    }
  }

  /**
   * Follows a straight line in direction dir while the next hex is unreached, land and controlled
   * by the current side. With checkBothDirs it also starts one non-branching line in the previous
   * direction; for example, dir 0 also traces along MAX_HEX_SIDE. Coverage is therefore lines and
   * wedges rather than a full flood, and recursion depth grows with line length.
   */
  protected void checkSupply(Hex testedHex, int dir, boolean checkBothDirs) {

    stack++;
    mHexSupply[testedHex.index] = 1;
    Hex adj = testedHex.adj[dir];

    if (adj != null && mHexSupply[adj.index] == 0 && adj.isLand() && mCurrentSide == adj.control()) {
      checkSupply(adj, dir, checkBothDirs);
    }

    // also spread along the previous direction, without branching again
    if (checkBothDirs) {

      adj = testedHex.adj[dir == 0 ? Map.MAX_HEX_SIDE : dir - 1];

      if (adj != null && mHexSupply[adj.index] == 0 && adj.isLand() && mCurrentSide == adj.control())
        checkSupply(adj, dir == 0 ? Map.MAX_HEX_SIDE : dir - 1, false);
    }

  }

  /**
   * With no recorded winner, sides are checked in index order, and the first one whose capital hex
   * is held by someone else yields that holder. The result is null when both capitals are held by
   * their own sides.
   */
  public final Side checkForWinner() {

    if (!hasWinner()) {
      for (int i = 0; i < SIDE_COUNT; ++i) {
        Side nation = side(i);
        if (nation.getCapital().hex().control() != nation) {
          return nation.getCapital().hex().control();
        }
      }

      return null;
    }
    else {
      return getWinner();
    }
  }
  
  
  /**
   * The event hex is taken from the first unit in the array. The event is recorded only in WRITE
   * mode, so replaying a delta does not append a duplicate event.
   */
  public final void scrapUnits(Unit[] units) {
    Hex hex = null;

    for (Unit unit : units) {
      if (null == hex)
        hex = unit.hex();

      unit.kill();
    }

    if (DeltaState.WRITE == mDeltaState)
      mDelta.addEvent(new ScrapUnitsEvent(hex, units));
  }
  
  
  public final boolean hexVisible(Hex hex) { return mMap.visible(mLocalSide, hex); }
  
  public final float visibility(Hex hex) { return mMap.visibility(mLocalSide, hex); }
  
  public boolean subsVisible(Hex hex) { return mMap.visibility(mLocalSide).subsVisible[hex.index]; }
  
  /**
   * A submarine needs its hex to be visible and either subs visible there or the local side owning
   * it; any other unit needs only hex visibility.
   */
  public final boolean unitVisible(Unit unit) {
    return this.hexVisible(unit.hex())
        && (!unit.isSub() || this.subsVisible(unit.hex()) || unit.side() == mLocalSide);
  }

  
  
  /**
   * Pays the installation's income only when the hex has an installation and is not already
   * controlled by the looting side; otherwise 0 is added and false is returned.
   */
  public final boolean loot(Hex hex, Side nation) {

    boolean result = nation != hex.control() && hex.hasInstallation();
    nation.addMoney(result ? getIncome(hex.installation(), nation) : 0);

    return result;
  }

  
  public final void setWinner(Side winner, boolean surrender) {
    getGameRecord().victorSideIndex = winner.index;
    getGameRecord().surrender = surrender? 1 : 0;
    this.assignScores();
  }
  
  
  /**
   * Each player slot is scored by its index against victorSideIndex. If gamePoints is missing or
   * the recorded turn is 0, every player scores 0. Otherwise the winner gets the win points, and a
   * non-surrendering loser is scored against avgTurns. For example, with avgTurns 20 the window is
   * 10 to 30: a recorded turn of 9 gives turns 10, which is average; turn 5 gives 6, which is
   * decisive; turn 35 gives 36, which is marginal.
   */
  final void assignScores() {
    GameRecord gameRecord = getGameRecord();
    GamePoints gamePoints = GameApp.get().getServerConstants().gamePoints;

    for (int i = 0; i < gameRecord.players.length; i++) {
      Player player = gameRecord.players[i];

      if (gamePoints != null && gameRecord.turn > 0) {
        if (i == gameRecord.victorSideIndex)
          player.score = gamePoints.win;
        else if (gameRecord.surrender == 0) {
          final int minTurns = (int) (0.50f * gameRecord.avgTurns);
          final int maxTurns = (int) (1.50f * gameRecord.avgTurns);

          final int turns = gameRecord.turn + 1;

          if (turns >= minTurns && turns <= maxTurns)
            player.score = gamePoints.lossAverage;
          else if (turns < minTurns)
            player.score = gamePoints.lossDecisive;
          else {
            player.score = gamePoints.lossMarginal;
          }
        } else
          player.score = getSurrenderPoints();
      } else
        player.score = 0;
    }
  }
  
  
  /**
   * Surrender points are given only before half the average length. For example, with avgTurns 20,
   * turn 8 gives turns 9, which is below 10 and earns the points, while turn 9 gives 10 and earns
   * 0.
   */
  public int getSurrenderPoints() {
    final GameRecord gameRecord = this.getGameRecord();
    final int turns = this.getGameRecord().turn + 1;

    return turns < 0.50f * gameRecord.avgTurns ? GameApp.get().getServerConstants().gamePoints.surrender : 0;
  }
  
  
  /**
   * Each check runs only while the result is still YES. The last check refuses surrender on the
   * very first subturn, turn 0 subturn 0.
   */
  public final SurrenderAvailable canSurrender() {
    SurrenderAvailable result = gameOver() ? SurrenderAvailable.GAME_OVER : SurrenderAvailable.YES;
    if (result == SurrenderAvailable.YES)
      result = getSubturn() == localSideIndex() ? SurrenderAvailable.YES
          : SurrenderAvailable.NOT_LOCAL_TURN;
    if (result == SurrenderAvailable.YES)
      result = getTurn() != 0 || getSubturn() != 0 ? SurrenderAvailable.YES
          : SurrenderAvailable.NO_TURN_PLAYED;

    return result;
  }
  
  
  public final boolean canDrop() {

    final ServerConstants constants = GameApp.get().getServerConstants();

    final int minSecs = constants.gamePoints.dropSeconds;
    final boolean dropFirstTurn = constants.gamePoints.dropFirstTurn > 0;
    final boolean noOpponent =
        opponentSide().user == null || opponentSide().user.id == null ? true : false;

    // Because && binds tighter than ||, dropping is refused when minSecs is negative, when the
    // game is over, or when an opponent is present (and it is past the first turn or first-turn
    // drops are off) and it is either the local side's subturn or fewer than minSecs seconds have
    // passed since lastTurnDate on a turn other than 0. lastTurnDate is scaled by 1000 to compare
    // against milliseconds.
    return minSecs < 0 || gameOver()
           || (!noOpponent && (!dropFirstTurn || getTurn() != 0))
           && (getSubturn() == localSideIndex()
               || (System.currentTimeMillis() < (getGameRecord().lastTurnDate
                                                 + minSecs) * 1000L
                   && getTurn() != 0))
           ? false : true;
  }

  
  public final Side getWinner() {
    return getGameRecord().hasWinner() ? mSides[getGameRecord().getWinnerIndex()] : null;
  }

  public final Side getLoser() {
    return getGameRecord().hasWinner() ?
        mSides[getGameRecord().getWinnerIndex() == 0 ? 1 : 0] : null;
  }
  
  @Override
  public boolean gameOver() { return getGameRecord().gameOver(); }
  
  @Override
  public boolean gameOverVisible() { return getGameRecord().gameOverVisible(); }

  @Override
  public final boolean surrendered() { return getGameRecord().surrendered(); }

  @Override
  public final boolean hasWinner() { return getGameRecord().hasWinner(); }
  
  @Override
  public boolean dropped() { return getGameRecord().dropped(); }
  
  @Override
  public boolean expired() { return getGameRecord().expired(); }
  
  @Override
  public boolean declined() { return getGameRecord().declined(); }
  
  @Override
  public int getDropIndex() { return getGameRecord().getDropIndex(); }
  
  @Override
  public final boolean victoryVisible() { return getGameRecord().victoryVisible(); }
  
  @Override
  public int getNationIndex(int side) { return mSides[side].nation().getIndex(); }
  
  @Override
  public int getAvatarIndex(int side) {
    // Sides with no bound user report avatar 0.
    return mSides[side].user != null? mSides[side].user.pictureIndex : 0;
  }
  
  @Override
  public String getUsername(int side) {
	  // Sides with no bound user report an empty name.
	  return mSides[side].user != null? mSides[side].user.userName : "";
  }

  @Override
  public int getWinnerIndex() { return hasWinner()? getWinner().index : -1; }
  
  @Override
  public int getLocalSideIndex() { return mLocalSide.index; }
  @Override
  public int getOpponentIndex() { return mLocalSide.index == 0? 1 : 0; }
  
  @Override
  public boolean hasNewChats() { return getGameRecord().newChats > 0; }
  
  @Override
  public boolean switchedSides() { return getGameRecord().switchedSides(); }
  
  @Override
  public int getScore(int side) { return getGameRecord().getScore(side); }

  @Override
  public Player getPlayer(int side) { return getGameRecord().getPlayer(side); }
  
  /**
   * An open scenario always allows production. Otherwise the city's hex must be controlled, and
   * its controller must equal the hex's nationality.
   */
  public final boolean canProduce(City city) {
    return this.isOpen() || city.hex().control() != null
        && city.hex().nationality() == city.hex().control();
  }
    
}
