/*
 * Exercises placing a reinforcement, loading and unloading a transport at a port, and scrapping a
 * unit, all by touches on the game screen. The reinforcement test uses openGame's hook to queue
 * and finish a build at the capital before the screen is made, so the game opens with one unit
 * waiting. The other tests use the scenario as it opens. Each step is checked through GamePlay's
 * mode and groups, the units' hexes and carriers, and the last event in the game's delta.
 */
package com.velmeria.ww.android.play;

import com.badlogic.gdx.math.Vector2;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.dialog.scrapunit.ScrapUnitDialog;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.CargoSlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;

import org.junit.Test;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import static org.junit.Assert.*;

/** Reinforcements, cargo and scrapping by touches (open scenario, Canada on side 0). */
public class UnitsPlayTest extends PlayHarness {

	@Test
	public void placeAReinforcementFromItsCity() throws Exception {
		// A one-element array lets the hook lambda hand the capital's hex back to the test.
		final Hex[] capital = new Hex[1];
		openGame(63, g -> {                                         // last turn's build, done at this turn's start
			capital[0] = g.getMap().getHex(5, 2);
			final City city = (City) capital[0].installation();
			// Adds the nation's first land unit record to the capital's land factory under a new
			// id; advanceProduction and refreshReinforcements then make it the reinforcement that
			// reinforcements().next() returns below.
			city.getFactory(UnitSuperType.LAND).addItem(g.localSide().nation().getUnitRecord(UnitSuperType.LAND, 0), UUID.randomUUID(), 1);
			city.advanceProduction();
			Games.refreshReinforcements(g);
		});
		final Unit inf = game.reinforcements().next();

		// the indicator over the city
		final Object indicator = ((Vector<?>) field(screen.mapWindow(), "mReinforcementIndicators")).get(0);
		final Vector2 pos = (Vector2) field(indicator, "pos"), size = (Vector2) field(indicator, "size");
		final Vector2 p = pointOf(pos.x + size.x / 2, pos.y + size.y / 2);
		tap(p.x, p.y);
		assertSame(InteractionMode.PLACE_REINFORCEMENT, play.mode());
		assertTrue(SlotWindowType.REINFORCEMENT.wnd.isVisible());
		tap(slot(SlotWindowType.REINFORCEMENT.wnd, inf));          // unpicked, then picked again
		tap(slot(SlotWindowType.REINFORCEMENT.wnd, inf));
		// After the two taps the reinforcement is selected again.
		assertTrue(inf.state.selected);

		// adj[3] is a neighbour of the capital where the unit may appear, while the capital itself
		// is full.
		final Hex next = capital[0].adj[3];
		assertTrue(play.reinforcementGroup().canSpawn(next));
		assertFalse(play.reinforcementGroup().canSpawn(capital[0]));  // two units there already
		tapHex(next);

		// Placing the unit empties the reinforcements and returns to MOVE mode.
		assertSame(next, inf.hex());
		assertEquals(0, game.reinforcementCount());
		assertEquals(Event.EventType.REINFORCEMENT, lastEvent().type());
		assertSame(InteractionMode.MOVE, play.mode());
	}

	@Test
	public void embarkAndDisembarkAtAPort() throws Exception {
		openGame();
		final Hex port = hex(3, 4);
		final Unit trn = hex(2, 4).seaUnit(), aboard = trn.units().next(), inf = port.landUnit();
		// The first tap picks the transport on the sea hex, and the next tap sails it into the
		// port.
		tapHex(hex(2, 4));                                          // the transport sails into the port
		assertSame(trn, play.moveUnit());
		tapHex(port);
		assertSame(port, trn.hex());

		// With the transport now in the port, a tap on the port selects the port's infantry.
		tapHex(port);                                               // the port's infantry
		assertSame(inf, play.moveUnit());
		// An empty slot in the first cargo window boards the selected infantry onto the transport,
		// making two aboard.
		tap(emptySlot(SlotWindowType.CARGO.cargo[0]));              // boards the transport
		assertSame(trn, inf.carrier());
		assertEquals(2, trn.unitCount());
		assertEquals(Event.EventType.EMBARK, lastEvent().type());

		tap(slot(SlotWindowType.CARGO.cargo[0], aboard));           // the one aboard before
		assertSame(aboard, play.moveUnit());
		// An empty slot in the land and air window takes the earlier passenger ashore at the port.
		tap(emptySlot(SlotWindowType.LAND_AIR.wnd));                // goes ashore
		assertNull(aboard.carrier());
		assertSame(aboard, port.landUnit());
		assertEquals(1, trn.unitCount());
		assertEquals(Event.EventType.DISEMBARK, lastEvent().type());
	}

	@Test
	public void scrapTheSelectedUnit() throws Exception {
		openGame();
		final Hex village = hex(6, 4);
		final Unit mot = village.landUnit();
		tapHex(village);
		assertSame(mot, play.moveUnit());
		tap(Toolbar.Item.SCRAP_UNIT.btn);
		assertNotNull(find(ScrapUnitDialog.class));
		tap("OK");

		assertFalse(mot.alive());
		assertFalse(village.hasUnit());
		assertEquals(Event.EventType.SCRAP_UNITS, lastEvent().type());
	}

	private SlotIcon emptySlot(com.badlogic.gdx.scenes.scene2d.Actor window) {
		final List<SlotIcon> icons = all(window, SlotIcon.class);
		// Returns the first icon that has no item and is not the hex slot; if there is none, the
		// test fails.
		for (SlotIcon icon : icons) if (icon.getItem() == null && icon.type != SlotType.HEX) return icon;
		throw new AssertionError("no empty slot in " + window.getClass().getSimpleName());
	}
}
