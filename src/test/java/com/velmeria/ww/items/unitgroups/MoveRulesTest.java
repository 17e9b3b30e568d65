/*
 * Checks the move ranges and the moves that GamePlay makes, on the scenarios MakeGameData writes.
 * Each test first builds a fresh game with game(). It then selects units through GamePlay or its
 * MoveGroup, reads the group's per-hex move and target flags, and carries out one move with
 * moveUnits. Last it checks where the units ended up, their carrier links, visibility and the
 * MoveEvent at the end of the game's delta. The unit positions named in the tests (for example the
 * motorized infantry at (6,4)) are the ones MakeGameData places.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;

import org.junit.Test;

import java.util.Vector;

import static com.velmeria.ww.games.Games.hex;
import static com.velmeria.ww.games.Games.unit;
import static org.junit.Assert.*;

/**
 * Move ranges as the map window reads them (MoveGroup's move/target flags, Pather's paths) and
 * the moves GamePlay makes, on the shipped scenarios; Canada is side 0.
 */
public class MoveRulesTest {
	Game game;
	GamePlay play;
	/**
	 * overruns and loots are filled by moveUnits. JUnit makes a new test instance for each test
	 * method, so both start empty in every test, and a test's checks on them see only its own
	 * moves.
	 */
	final Vector<Overrun> overruns = new Vector<>();
	final Vector<Hex> loots = new Vector<>();

	void game(String scenario) throws Exception {
		// Must run first in every test, because canMove, lastMove and every move read the game and
		// play it sets. A new GamePlay wraps the new game, so no selection carries over.
		game = Games.create(scenario, 0, Games.CAN, 1);
		play = new GamePlay(game);
	}

	/**
	 * Reads the flag from the current move group, so it reflects only the last selectMoveUnit or
	 * selectUnits call; after the map changes, the unit must be selected again before this answer
	 * is current.
	 */
	boolean canMove(int row, int col) { return play.moveGroup().move(hex(game, row, col)); }

	MoveEvent lastMove() {
		// The newest event in the delta. The cast holds only right after a moveUnits call that
		// logged a move; any other event last would throw ClassCastException.
		return (MoveEvent) game.getDelta().getEvent(game.getDelta().getEventCount() - 1);
	}

	@Test
	public void landRangeFollowsTerrainRiverAndZoneOfControl() throws Exception {
		game(Games.OPEN);
		final Unit mot = unit(hex(game, 6, 4), UnitType.MOT);     // speed 3: a clear hex costs 1/3
		play.selectMoveUnit(mot, true);
		// Row 6 of the Open map is clear from column 1 to 5, so (6,1) is three 1/3 steps west:
		// 3/3, the whole speed.
		assertTrue(canMove(6, 1) && canMove(8, 4) && canMove(8, 3));
		assertTrue(canMove(5, 4));                                 // mountain, 3/3: entered, no further
		// Column 5 to 6 of rows 3..8 has the river. Trace: (6,5) costs 1/3, and the doubled 2/3
		// into (6,6) brings the total to 3/3. (6,7) is forest and lies beyond.
		assertTrue(canMove(6, 6));                                 // across the river: cost doubled
		assertFalse(canMove(6, 7));
		assertFalse(canMove(6, 4));

		// an enemy at (8,4): its neighbours may be entered but not passed through
		hex(game, 3, 7).landUnit().move(hex(game, 8, 4));
		// Selecting again recomputes the ranges with the enemy on the map; the flags from the
		// first selection would still show (8,4) open.
		play.selectMoveUnit(mot, true);
		assertTrue(canMove(7, 4));
		assertFalse(canMove(8, 4) || canMove(8, 5));
		assertFalse(play.moveGroup().target(hex(game, 8, 4)));     // two hexes away

		// The returned hex is where the group actually stopped, which the later ship test shows
		// can differ from the hex asked for.
		final Hex end = play.moveUnits(hex(game, 7, 4), overruns, loots, true);

		assertSame(hex(game, 7, 4), end);
		assertSame(end, mot.hex());
		assertTrue(mot.moved() && !mot.expired());                // the enemy next to it can still be attacked
		assertTrue(play.moveGroup().target(hex(game, 8, 4)));
		assertSame(mot, lastMove().unit(0));
		// fromHex is the start of the move, not of the last step.
		assertSame(hex(game, 6, 4), lastMove().fromHex());
	}

	@Test
	public void snowSlowsLandMoves() throws Exception {
		game(Games.HISTORIC);
		// Canada's tank starts on the capital at (4,2); rows 1 to 3 of column 2 are clear, so
		// (1,2) is three 1/3 steps away.
		final Unit tank = unit(hex(game, 4, 2), UnitType.MARM);   // speed 3, north over clear hexes
		play.selectMoveUnit(tank, true);
		assertTrue(canMove(1, 2));
		for (int i = 0; i < 6; i++) game.advancePlayerTurn();     // turn 3: snow, land move cost x1.5
		play.selectMoveUnit(tank, true);
		// With the snow factor each clear step costs 1/3 × 1.5 = 0.5: two steps to (2,2) use 1.0,
		// and a third would need 1.5.
		assertTrue(canMove(2, 2));
		assertFalse(canMove(1, 2));
	}

	@Test
	public void shipsSailTheirSpeedAndAHiddenSubStopsThem() throws Exception {
		game(Games.OPEN);
		// The cruiser shares (2,2) with the carrier; selectMoveUnit picks just this one unit, so
		// the carrier's range plays no part.
		play.selectMoveUnit(unit(hex(game, 2, 2), UnitType.CL), true);   // speed 4
		assertTrue(canMove(2, 6) && canMove(3, 4));                // sea, and an own port
		assertFalse(canMove(3, 3) || canMove(2, 7));                // land, and beyond its speed

		final Unit sub = hex(game, 1, 5).seaUnit();
		play.selectMoveUnit(sub, true);
		assertTrue(canMove(1, 8));                                  // the enemy sub there is not seen
		// The asked-for hex holds the hidden enemy sub, so the move stops one hex short, as the
		// next checks show.
		final Hex end = play.moveUnits(hex(game, 1, 8), overruns, loots, true);

		assertSame(hex(game, 1, 7), end);
		assertSame(end, sub.hex());
		// Running into the sub reveals it to side 0.
		assertTrue(game.getMap().visibility(game.side(0)).subsVisible[hex(game, 1, 8).index]);
		// toHex keeps the hex that was asked for, not the hex where the sub stopped.
		assertSame(hex(game, 1, 8), lastMove().toHex());
	}

	@Test
	public void planesRebaseToOwnBasesInRange() throws Exception {
		game(Games.OPEN);
		final Hex field = hex(game, 7, 3);
		// selectUnits takes every air unit on the airfield hex into one group, unlike
		// selectMoveUnit, which takes a single unit.
		play.moveGroup().selectUnits(field);                       // fighter and bomber: range 7
		assertEquals(2, play.moveGroup().size());
		assertTrue(canMove(3, 1) && canMove(3, 4) && canMove(5, 2));   // city, port, capital
		assertFalse(canMove(7, 4) || canMove(6, 4));                // open ground, a village
		assertTrue(play.moveGroup().target(hex(game, 7, 8)));       // Side B's airfield, 5 away

		play.moveUnits(hex(game, 3, 1), overruns, loots, true);

		assertEquals(0, field.airUnitCount());
		assertEquals(2, hex(game, 3, 1).airUnitCount());
		// A rebase uses up the planes' turn.
		assertTrue(hex(game, 3, 1).airUnit().expired());
	}

	@Test
	public void landUnitsBoardAndLeaveATransport() throws Exception {
		game(Games.OPEN);
		// aboard is the infantry MakeGameData put on the transport; trn.units() lists the cargo.
		final Unit trn = hex(game, 2, 4).seaUnit(), aboard = trn.units().next();
		final Unit inf = hex(game, 3, 4).landUnit();
		play.selectMoveUnit(inf, true);
		assertTrue(canMove(2, 4));

		play.moveUnits(hex(game, 2, 4), overruns, loots, true);

		assertSame(trn, inf.carrier());
		// The cargo already aboard plus the boarded infantry.
		assertEquals(2, trn.unitCount());
		assertEquals(0, hex(game, 3, 4).landUnitCount());

		// The port hex is free again because inf left it, so the unit aboard can land there.
		play.selectMoveUnit(aboard, true);
		assertTrue(canMove(3, 4));
		play.moveUnits(hex(game, 3, 4), overruns, loots, true);

		assertNull(aboard.carrier());
		assertSame(aboard, hex(game, 3, 4).landUnit());
		// Landing from a transport uses up the unit's turn, unlike the earlier land move that
		// stopped in a zone of control.
		assertTrue(aboard.expired());
		assertEquals(1, trn.unitCount());
	}

	@Test
	public void overrunningAnAirfieldRebasesItsPlanesAndLootsIt() throws Exception {
		game(Games.HISTORIC);
		final Hex field = hex(game, 7, 8);
		final Unit ftr = unit(field, UnitType.FTR), tank = unit(hex(game, 4, 2), UnitType.MARM);
		// Setup outside the rules: Unit.move puts the tank next to the airfield, and unexpire lets
		// it move again this turn.
		tank.move(hex(game, 7, 7));                                // setup: next to Vestland's airfield
		tank.unexpire();
		// Money, income and the dice count are read before the move, so the checks below can
		// compare them with what the overrun changed.
		final float money = game.side(0).getMoney();
		final int income = game.getIncome(field.installation(), game.side(0));
		final int dice = Games.diceCount(game);
		play.selectMoveUnit(tank, true);
		assertTrue(canMove(7, 8));

		play.moveUnits(field, overruns, loots, true);

		assertSame(field, tank.hex());
		assertSame(game.side(0), field.control());
		assertEquals(1, overruns.size());
		assertEquals(0, field.airUnitCount());
		assertNotSame(field, ftr.hex());
		assertSame(game.side(1), ftr.hex().control());
		// The rebased fighter loses 0.1 health per pip of the first die rolled during the move,
		// the roll at index dice; a roll of 3, for example, leaves 0.7.
		assertEquals(1 - 0.1f * game.getDelta().getDiceRoll(dice), ftr.health(), 1e-6);
		assertEquals(java.util.Arrays.asList(field), loots);
		// Looting pays side 0 once the field's income, counted as if side 0 held it.
		assertEquals(money + income, game.side(0).getMoney(), 1e-3);
	}
}
