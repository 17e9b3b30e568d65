/*
 * Fights one-on-one land combats on the historic scenario with seeded dice, and checks each unit's
 * health against damage worked out again from the recorded rolls. game builds the game and its
 * GamePlay; attack runs the same sequence the map window uses and notes how many dice were rolled
 * before the fight; roll reads this fight's dice from the delta at that offset. hit repeats the
 * damage rule, so each test can show its strength, shift, defense and bonus numbers. Each test
 * must call game first, because attack and roll use the fields it sets.
 */
package com.velmeria.ww.combat;

import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;

import org.junit.Test;

import java.util.Vector;

import static com.velmeria.ww.games.Games.hex;
import static org.junit.Assert.*;

/**
 * Land combat as GamePlay resolves it, with seeded dice: the damage each side takes is worked out
 * from the chart rows the recorded dice pick (Combat's strength, shift and defense rules).
 * Historic scenario, Canada (side 0) attacking Vestland (side 1).
 */
public class CombatRulesTest {
	/**
	 * Damage factors for chart rows 0 to 10; hit clamps the row at 10, so a high roll plus a shift
	 * still lands on the last entry.
	 */
	static final float[] CHART = { 0.75f, 0.8f, 0.85f, 0.9f, 0.95f, 1f, 1.05f, 1.1f, 1.15f, 1.2f, 1.25f };

	Game game;
	GamePlay play;
	/**
	 * The number of dice rolled before the current fight; roll indexes the delta from here.
	 */
	int dice;

	Game game(long seed) throws Exception {
		game = Games.create(Games.HISTORIC, 0, Games.CAN, seed);
		play = new GamePlay(game);
		// Vestland's planes stay out of these fights (they would intercept within their range).
		while (hex(game, 7, 8).hasAirUnit()) hex(game, 7, 8).airUnit().kill();
		return game;
	}

	/** Moves a land unit by hand (setup), as LandUnit.move does. */
	static Unit place(Hex from, Hex to) {
		// Takes the land unit on the from hex, which must hold one.
		final Unit u = from.landUnit();
		u.move(to);
		return u;
	}

	/** One attacker on the target hex, as the map window does it: newCombat, CombatEvent, resolve. */
	CombatResult attack(Unit attacker, Hex target) {
		// The attacker is the only member of the move group, which keeps the fight one-on-one as
		// roll assumes, with three dice per giver.
		play.moveGroup().set(attacker);
		play.newCombat(target);
		// A fight the rules reject fails here instead of in the damage checks.
		assertTrue(play.combat.validate());
		final CombatEvent event = new CombatEvent(play.combat);
		// The event is added to the delta before the fight is resolved, as the map window does.
		game.getDelta().addEvent(event);
		// Taken just before resolveCombat rolls, so roll indexes this fight's dice and not earlier
		// ones.
		dice = Games.diceCount(game);
		return play.resolveCombat(event);
	}

	/** A one-on-one land fight rolls: giver's chart row, spread start, absorb row; then the other giver. */
	int roll(int giver) { return game.getDelta().getDiceRoll(dice + 3 * giver); }

	/** The damage a land hit does: chart row (dice + shift, clamped) x strength / (defense x bonus). */
	static float hit(int roll, int shift, float strength, float defense, float bonus) {
		// Example: roll 4, shift 0, strength 2.25, defense 3 and bonus 1.18 give 0.95 x 2.25 /
		// 3.54, about 0.604 damage.
		return CHART[Math.min(10, roll + shift)] * strength / (defense * bonus);
	}

	@Test
	public void attackOnCapitalMeetsItsDefenseBonusInTheFirstTurn() throws Exception {
		game(3);
		final Hex capital = hex(game, 5, 8);
		// Killing the artillery leaves the infantry as the only defender.
		capital.landUnit().kill();                    // the artillery: infantry alone defends
		final Unit defender = capital.landUnit(), attacker = place(hex(game, 2, 1), hex(game, 5, 7));
		// This leaves the attacker at 0.5 health, which halves its strength and is where its own
		// health check starts.
		attacker.applyDamage(0.5f);

		final CombatResult result = attack(attacker, capital);

		// Infantry at half strength, 1.5 against 3: x1.5 and no shift; a size 3 capital divides the
		// damage by 1 + 3 x 0.06, in the game's first turn as after any load.
		assertEquals(1 - hit(roll(0), 0, 2.25f, 3, 1.18f), defender.health(), 1e-5);
		// The defender hits back at full strength 3 against defense 3, and the attacker's health
		// cannot go below zero.
		assertEquals(Math.max(0, 0.5f - hit(roll(1), 0, 3, 3, 1)), attacker.health(), 1e-5);
		// The result holds exactly one land defender.
		assertEquals(1, result.results[Combat.DEFEND][TargetType.Land.i].length);
		// The attack is counted as a combat of side 0.
		assertEquals(1, game.side(0).getCombatCount());
	}

	@Test
	public void attackAcrossARiverLosesStrength() throws Exception {
		game(5);
		// Moves a unit to (3,6), where it is the defender.
		final Unit defender = place(hex(game, 3, 7), hex(game, 3, 6));
		// (3,5) has the river on its NE and SE sides; (3,6) lies NE.
		final Unit attacker = Games.unit(hex(game, 3, 5), UnitType.INF);

		attack(attacker, hex(game, 3, 6));

		// 3 x 0.72 = 2.16, x1.5 = 3.24; ratio 0.72 gives no shift.
		assertEquals(1 - hit(roll(0), 0, 3.24f, 3, 1), defender.health(), 1e-5);
	}

	@Test
	public void snowWeakensTheAttackAndTheWinnerAdvances() throws Exception {
		game(11);
		// Each game turn has two player turns, one per side, so six advances go from turn 0 to
		// turn 3.
		for (int i = 0; i < 6; i++) game.advancePlayerTurn();     // turn 3: snow in a temperate climate
		assertEquals(3, game.getTurn());
		final Hex target = hex(game, 3, 6);
		final Unit defender = place(hex(game, 3, 7), target);
		// The tank is left at 0.05 health, which scales its strength of 6 down to 0.3.
		defender.applyDamage(0.95f);
		final Unit attacker = place(hex(game, 2, 1), hex(game, 2, 6));

		attack(attacker, target);

		// infantry 3 x snow 0.75 = 2.25 against the tank's 6 x 0.05: a shift of 7 rows; the tank
		// hits back with 0.3
		assertEquals(com.velmeria.ww.weather.HexWeather.SNOW, target.weather);
		// The shifted chart row kills the tank.
		assertFalse(defender.alive());
		assertEquals(1 - hit(roll(1), 0, 0.3f, 3, 1), attacker.health(), 1e-5);
		// Winning puts play into COMBAT_ADVANCE, with the attacker as the unit that may advance.
		assertEquals(InteractionMode.COMBAT_ADVANCE, play.mode());
		assertSame(attacker, play.combatAdvanceUnit());
		assertTrue(play.combatAdvanceGroup().canMove(target));

		// Empty overrun and hex lists are passed, because the advance is one step into the target.
		play.combatAdvanceGroup().move(target, new Vector<Overrun>(), new Vector<Hex>(), true);

		assertSame(target, attacker.hex());
		// Advancing uses up the attacker for the turn.
		assertTrue(attacker.expired());
		// Entering the hex gives side 0 control of it.
		assertSame(game.side(0), target.control());
		assertEquals(Event.EventType.COMBAT_ADVANCE, game.getDelta().getEvent(game.getDelta().getEventCount() - 1).type());
	}
}
