/*
 * Central controller for the player's interaction with a Game. It tracks the current
 * InteractionMode, the active unit group, the focused hex, any in-progress Combat and any
 * playback. setState and clearState switch between the move, combat, advance and reinforcement
 * groups held by the Game, while moves, combats and end-of-turn checks rely on the AvailableUnits
 * list. Registered listeners are told of state changes through updateListeners. Playback starts
 * with one call to playbackBegin, followed by calls to playbackPlay until it returns false.
 */
package com.velmeria.ww.gameplay;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.CombatResult;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.gameplay.playback.Playback;
import com.velmeria.ww.gameplay.playback.PlaybackListener;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.unitgroups.AttackerGroup;
import com.velmeria.ww.items.unitgroups.CombatAdvanceGroup;
import com.velmeria.ww.items.unitgroups.MoveGroup;
import com.velmeria.ww.items.unitgroups.ReinforcementGroup;
import com.velmeria.ww.items.unitgroups.UnitGroup;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.pathing.Pather;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.InterfaceSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.users.LocalUser;

import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class GamePlay {
	public Game game;
	public Combat combat;
	public Side localSide;
	private UnitGroup mUnitGroup;
	private InteractionMode actionMode = InteractionMode.MOVE;
	private Hex hex;
	private Playback playback;

	private final AvailableUnits availableUnits = new AvailableUnits();
	/**
	 * The map serves as a concurrent set of listeners; its weakly consistent iterators let
	 * listeners be added or removed while others are being notified.
	 */
	private final ConcurrentHashMap<GamePlayListener, GamePlayListener> mListeners = new ConcurrentHashMap<GamePlayListener, GamePlayListener>();

	public GamePlay(Game game) { setGame(game); }

	public final Map				map()					 { return game.getMap(); }
	public final UnitGroup			unitGroup()				 { return mUnitGroup; }
	public final MoveGroup			moveGroup()				 { return game.getMoveGroup(); }
	public final AttackerGroup		attackerGroup()			 { return game.getAttackerGroup(); }
	public final CombatAdvanceGroup	combatAdvanceGroup()	 { return game.getCombatAdvanceGroup(); }
	public final ReinforcementGroup reinforcementGroup()	 { return game.getReinforcementGroup(); }
	public final Unit				moveUnit()				 { return game.getMoveGroup().firstUnit(); }
	public final Unit				combatAdvanceUnit()		 { return game.getCombatAdvanceGroup().selectedUnit(); }
	public final InteractionMode	mode()					 { return actionMode; }
	/**
	 * True only when there is a current player and that player equals the local user.
	 */
	public final boolean			localPlayerTurn()		 { return game.getCurrentPlayer() != null && game.getCurrentPlayer().equals(LocalUser.get()); }
	public final Hex				getHex()				 { return hex; }
	public final boolean			gameOver()				 { return game.gameOver(); }
	public final boolean			inPlayback()			 { return playback != null; }
	public final boolean			hasCombatHistory()		 { return game.hasCombatHistory(); }
	public final boolean			hasAvailableMoveUnit()	 { return availableUnits.haveUnits(); }
	public final Unit				getNextAvailableMoveUnit() { return availableUnits.nextUnit(); }

	public final void setGame(Game game) {
        this.game = game;
		// game must be assigned before the update, because AvailableUnits reads play.game to find
		// the local side and the map.
		localSide = game.localSide();
		availableUnits.update(this);
    }
	public final void addListener(GamePlayListener listener) { mListeners.put(listener, listener); }
	public final void removeListener(GamePlayListener listener) { mListeners.remove(listener); }
	public final void setState(InteractionMode state) { setState(state, hex); }

	public final void setState(InteractionMode state, Hex hex) {
		actionMode = state;
		// A null hex keeps the previously focused hex.
		this.hex = (hex != null) ? hex : this.hex;

		switch (state) {
			case MOVE:
				mUnitGroup = moveGroup();
				actionMode = InteractionMode.MOVE;
				combat = null;
				break;
			// Combat selection and advance empty the available list, so getNextAvailableMoveUnit
			// returns null until an update in MOVE mode refills it.
			case COMBAT_SELECTION:
				mUnitGroup = attackerGroup();
				actionMode = InteractionMode.COMBAT_SELECTION;
				availableUnits.clear();
				break;
			case COMBAT_ADVANCE:
				mUnitGroup = combatAdvanceGroup();
				actionMode = InteractionMode.COMBAT_ADVANCE;
				availableUnits.clear();
				break;
			case PLACE_REINFORCEMENT:
				// Requires a non-null hex whose installation is a City, since the reinforcement
				// group is reset to that city before use.
				reinforcementGroup().reset((City)(hex.installation()));
				mUnitGroup = reinforcementGroup();
				actionMode = InteractionMode.PLACE_REINFORCEMENT;
				availableUnits.clear();
				combat = null;
				break;
		}

		updateListeners();
	}
	public final void clearState() {
		clearState(true);
	}
	public final void clearState(boolean updateListeners) {
		// Every group is cleared and the mode returns to MOVE; callers that notify listeners
		// themselves can pass false.
		moveGroup().clear();
		attackerGroup().clear();
		combatAdvanceGroup().clear();
		reinforcementGroup().clear();

		mUnitGroup = null;
		combat = null;
		actionMode = InteractionMode.MOVE;

		if (updateListeners)
			updateListeners();
	}

	public final void deselectMoveUnit(Unit deselectUnit) {
		moveGroup().remove(deselectUnit);
		// Removing the last selected unit clears the whole selection state.
		if (moveGroup().size() == 0)
			clearState();
	}
	public final void selectMoveUnit(Unit unit, boolean deselectAll) {
		// With deselectAll the selection is replaced by this unit; otherwise the unit is added to
		// it.
		if (deselectAll)
			moveGroup().set(unit);
		else
			moveGroup().add(unit);

		playUnitSelectSound(unit);
	}
	public void selectCombatAdvanceUnit(Unit selectUnit) {
		combatAdvanceGroup().selectUnit(selectUnit);
		playUnitSelectSound(selectUnit);
	}
	public Hex moveUnits(Hex targetHex, Vector<Overrun> overruns, Vector<Hex> loots, boolean checkAttackFaction) {
		Hex finalHex = moveGroup().move(targetHex, overruns, loots, checkAttackFaction);
		// The list is rebuilt after each move so that units changed by the move are re-evaluated.
		availableUnits.update(this);
		return finalHex;
	}

	public void newCombat(Hex hex) {
		combat = new Combat(game, hex, moveGroup().side(), moveGroup().firstUnit());
		moveGroup().clearUnitStates();
		// The range is the hex distance from the attackers' hex to the target, taken before
		// moveGroup().reset().
		int range = Pather.getHexCountDistance(moveGroup().hex(), hex);
		attackerGroup().set(combat, moveGroup().units(), range);
		// The attackers' hex is captured before the reset so that combat selection focuses on
		// where they stand.
		Hex attackerHex = moveGroup().hex();
		moveGroup().reset();
		setState(InteractionMode.COMBAT_SELECTION, attackerHex);
	}
	public void newCombat(CombatEvent combatEvent) {
		// Rebuilds a combat from a recorded event, using its hex, attacker nation and first
		// attacker unit.
		combat = new Combat(game, combatEvent.getHex(), combatEvent.getAttackerNation(), combatEvent.getAttackerUnit(0));
		attackerGroup().set(combatEvent, combat);
		setState(InteractionMode.COMBAT_SELECTION, combatEvent.getHex());
	}
	public final CombatResult resolveCombat(CombatEvent event) {
		CombatResult combatResult = combat.resolve(event);

		// The resolved combat is recorded on the attacker, and the advance group receives it after
		// the attacker group is cleared.
		combat.getAttacker().addCombat(combat);
		attackerGroup().clear();
		combatAdvanceGroup().setCombat(combat);

		// If units can advance, the mode becomes COMBAT_ADVANCE and the following update leaves
		// the available list empty, because it fills only in MOVE mode; otherwise clearState
		// returns to MOVE and the update refills the list.
		if (combatAdvanceGroup().canAdvance()) {
			combat = null;
			setState(InteractionMode.COMBAT_ADVANCE);
		} else
			clearState();

		availableUnits.update(this);

		return combatResult;
	}
	public final void scrapUnits() {
		game.scrapUnits(moveGroup().unitList());
		clearState();
	}
	public final void buyUnit(Factory factory, UnitRecord unitRec) {
		// Each purchased item gets a fresh random UUID.
		factory.addItem(game, unitRec, UUID.randomUUID(), true);
		SoundManager.play(GameSound.PRODUCTION.sound);
		updateListeners();
	}
	public final void sellUnit(Factory factory, int index) {
		factory.removeItem(game, index, true);
		playSound(InterfaceSound.SELECT);
		updateListeners();
	}
	private final void playSound(InterfaceSound sound) {
		SoundManager.play(sound.sound);
	}
	public final void updateListeners() {
		// Calls each registered listener once, in no defined order.
		for (Iterator<GamePlayListener> iter = mListeners.keySet().iterator(); iter.hasNext();)
			iter.next().onGamePlayChanged(this);
	}
	private final void playUnitSelectSound(Unit unit) {
		if (unit != null)
			SoundManager.play(unit.type().soundSelect);
	}
	public final boolean playbackBegin(PlaybackListener playbackListener) throws Playback.PlaybackException {
		try {
			playback = new Playback(this, playbackListener);
			// A false from begin() leaves no playback and returns false, so inPlayback stays
			// false.
			if (!playback.begin())
				playback = null;

			return playback != null;
		} catch(Playback.PlaybackException pe) {
			playback = null;
			clearState();
			throw pe;
		}
	}
	public final boolean playbackPlay() throws Playback.PlaybackException {
		try {
			// Requires a successful playbackBegin, because it calls play() on the current
			// playback.
			boolean morePlayback = playback.play();
			// When play() reports nothing more, playback ends and the selection state is cleared.
			if (!morePlayback) {
				playback = null;
				clearState();
			}

			return morePlayback;
		} catch(Playback.PlaybackException pe) {
			playback = null;
			clearState();
			throw pe;
		}
	}
	public final void playbackPlayAll() throws Playback.PlaybackException {
		// Runs a whole playback without a listener, stepping until nothing remains.
		boolean morePlayback = playbackBegin(null);
		while (morePlayback)
			morePlayback = playbackPlay();
	}

	public final boolean readyForEndTurn() {
		// The turn can end only in MOVE mode, with no unexpired local units left to cycle through
		// and with the game delta reporting production.
		return mode() == InteractionMode.MOVE && !availableUnits.haveUnits() && game.getDelta().hasProduction();
	}
}
