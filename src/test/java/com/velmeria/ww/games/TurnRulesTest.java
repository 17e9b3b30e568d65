/*
 * Checks turn rules on the open scenario with Canada local on side 0 and dice seed 1: buying and
 * selling in a factory queue, placing a finished reinforcement, cycling the next unit to move,
 * scrapping, and a capital's defense. Each test calls game first to get a fresh Game and GamePlay,
 * and lastEvent reads the newest event in the delta to check that each action was recorded.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static com.velmeria.ww.games.Games.hex;
import static org.junit.Assert.*;

/** Production, reinforcements, the next-unit list and scrapping, on the open scenario (Canada on side 0). */
public class TurnRulesTest {
	Game game;
	GamePlay play;

	void game() throws Exception {
		game = Games.create(Games.OPEN, 0, Games.CAN, 1);
		play = new GamePlay(game);
	}

	/**
	 * Assumes the delta holds at least one event.
	 */
	Event.EventType lastEvent() { return game.getDelta().getEvent(game.getDelta().getEventCount() - 1).type(); }

	@Test
	public void factoryQueueChargesAndRefundsOnlyUntouchedBuilds() throws Exception {
		game();
		final Hex capitalHex = hex(game, 5, 2);
		final City capital = (City) capitalHex.installation();
		// Size 2 is why two builds fill the queue.
		final Factory land = capital.getFactory(UnitSuperType.LAND);         // size 2
		final float money = game.side(0).getMoney();

		play.buyUnit(land, game.side(0).nation().getUnitRecord(UnitSuperType.LAND, 0));   // infantry: 8, 1 turn
		play.buyUnit(land, game.side(0).nation().getUnitRecord(UnitSuperType.LAND, 1));   // tank: 16, 2 turns
		// 8 + 16 = 24 is paid at purchase.
		assertEquals(money - 24, game.side(0).getMoney(), 1e-3);
		assertTrue(land.full());
		assertEquals(Event.EventType.PRODUCTION, lastEvent());

		// Selling the tank gives back its 16, leaving only the infantry's 8 spent.
		play.sellUnit(land, 1);                                            // untouched: refunded
		assertEquals(money - 8, game.side(0).getMoney(), 1e-3);
		// Event 2 is the third event, after the two buys.
		assertEquals(ProductionEvent.Operation.REMOVE, ((ProductionEvent) game.getDelta().getEvent(2)).operation());
		play.buyUnit(land, game.side(0).nation().getUnitRecord(UnitSuperType.LAND, 1));

		// Two player turns, one per side, bring Canada's turn round again: the one-turn infantry
		// becomes a reinforcement in the capital, and the tank stays in the queue.
		game.advancePlayerTurn();
		game.advancePlayerTurn();                                          // Canada's next turn: both advance
		assertEquals(1, land.getItemCount());
		assertEquals(1, capital.getReinforcementCount());
		assertEquals(1, game.reinforcementCount());
		final float before = game.side(0).getMoney();
		// The tank has already started, so selling it refunds nothing.
		play.sellUnit(land, 0);                                            // the tank has begun: no refund
		assertEquals(before, game.side(0).getMoney(), 1e-3);

		// the infantry waits in the capital, placed on the capital's hex or next to it
		final Unit inf = game.reinforcements().next();
		play.setState(InteractionMode.PLACE_REINFORCEMENT, capitalHex);
		assertFalse(play.reinforcementGroup().canSpawn(capitalHex));        // two units there already
		final Hex next = capitalHex.adj[3];
		assertTrue(play.reinforcementGroup().canSpawn(next));
		play.reinforcementGroup().spawn(next, true);

		assertSame(next, inf.hex());
		// A placed reinforcement is used up for the turn.
		assertTrue(inf.expired());
		assertEquals(0, game.reinforcementCount());
		assertEquals(0, capital.getReinforcementCount());
		assertEquals(Event.EventType.REINFORCEMENT, lastEvent());
	}

	@Test
	public void nextUnitCyclesTheLocalSidesUnitsInItsTurn() throws Exception {
		game();
		final Set<Unit> seen = new HashSet<>();
		Unit u;
		while (seen.add(u = play.getNextAvailableMoveUnit())) assertSame(game.side(0), u.side());
		assertEquals(14, seen.size());                                     // every unit, cargo included
		// The cargo of the sea unit at (2,4) is part of the cycle.
		assertTrue(seen.contains(hex(game, 2, 4).seaUnit().units().next()));

		play.moveGroup().selectUnits(hex(game, 7, 3));
		// Two units leave the cycle once they have moved from (7,3) to (3,1).
		play.moveUnits(hex(game, 3, 1), new java.util.Vector<>(), new java.util.Vector<>(), true);
		seen.clear();
		// The loop has an empty body, because add alone collects units until one repeats.
		while (seen.add(play.getNextAvailableMoveUnit())) { }
		assertEquals(12, seen.size());                                     // the planes have moved

		game.advancePlayerTurn();
		// After the turn passes, play is given the game again, and with the other side to move it
		// finds no local unit.
		play.setGame(game);
		assertFalse(play.hasAvailableMoveUnit());
		assertNull(play.getNextAvailableMoveUnit());
	}

	@Test
	public void scrappingKillsTheSelectedUnits() throws Exception {
		game();
		final Hex hex = hex(game, 4, 4);
		// The selection decides what scrapUnits kills: every unit on the hex.
		play.moveGroup().selectUnits(hex);
		final Unit first = hex.landUnit();

		play.scrapUnits();

		assertFalse(hex.hasUnit());
		assertFalse(first.alive());
		assertEquals(Event.EventType.SCRAP_UNITS, lastEvent());
		// Scrapping puts play back into MOVE.
		assertEquals(InteractionMode.MOVE, play.mode());
	}

	@Test
	public void installationDefenseFollowsItsSize() throws Exception {
		game();
		// a size 3 capital defends with 3 x 10, as setSize makes it
		assertEquals(30, hex(game, 5, 2).installation().combatProperties().defense, 0);
	}
}
