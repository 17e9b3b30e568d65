/*
 * Drives the map of an opened game with simulated touches and keys: picking and moving units by
 * hex and slot taps, cycling units from the toolbar, and capturing an airfield and a village. It
 * also covers panning and zooming the camera, the long-press info dialog, the unit stats menu
 * entry and the F12 screenshot. Results are read back from GamePlay, from the units and hexes, and
 * from the last event in the game's delta.
 */
package com.velmeria.ww.android.play;

import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.velmeria.ww.windows.dialog.unitstats.UnitStatsDialog;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.dialog.unitinfowindow.UnitInfoDialog;

import org.junit.Test;

import static org.junit.Assert.*;

/** Selecting, moving and looking around on the map by touches (open scenario, Canada on side 0). */
public class MapPlayTest extends PlayHarness {

	@Test
	public void selectAHexPickAUnitAndMoveIt() throws Exception {
		openGame();
		final Hex front = hex(4, 4);
		final Unit tank = Games.unit(front, UnitType.MARM), inf = Games.unit(front, UnitType.INF);

		tapHex(front);                                             // the hex and its top unit (Settings' default)
		assertSame(front, play.getHex());
		assertSame(tank, play.moveUnit());
		assertTrue(SlotWindowType.LAND_AIR.wnd.isVisible());

		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));              // picked in the slot window
		// The slot tap adds the infantry to the tank's move group, making two; a second tap takes
		// it out again.
		assertEquals(2, play.moveGroup().size());
		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));              // unpicked: the tank goes alone
		assertEquals(1, play.moveGroup().size());
		assertSame(tank, play.moveUnit());
		assertTrue(play.moveGroup().move(hex(4, 1)));               // 3 hexes: the tank's own speed

		tapHex(hex(4, 1));

		assertSame(hex(4, 1), tank.hex());
		// The infantry left behind is now the front hex's land unit.
		assertSame(inf, front.landUnit());
		assertEquals(Event.EventType.MOVE, lastEvent().type());
		assertSame(tank, ((MoveEvent) lastEvent()).unit(0));
	}

	@Test
	public void nextUnitAndCancelFromTheToolbar() throws Exception {
		openGame();
		tap(Toolbar.Item.NEXT_UNIT.btn);
		final Unit first = play.moveUnit();
		assertSame(InteractionMode.MOVE, play.mode());
		assertSame(first.hex(), play.getHex());
		final java.util.Set<Unit> seen = new java.util.HashSet<>();
		// Each NEXT_UNIT tap must give a local-side unit not seen before; the loop stops when the
		// cycle returns to the first unit, and 14 distinct units must have been visited.
		do {                                                        // every unit in turn, cargo included
			assertTrue(seen.add(play.moveUnit()));
			assertSame(game.localSide(), play.moveUnit().side());
			tap(Toolbar.Item.NEXT_UNIT.btn);
		} while (play.moveUnit() != first);
		assertEquals(14, seen.size());

		tap(Toolbar.Item.CANCEL.btn);
		assertEquals(0, play.moveGroup().size());
	}

	@Test
	public void movesOverrunAnAirfieldAndLootAVillage() throws Exception {
		openGame();
		final Hex field = hex(7, 8), village = hex(6, 8);
		final Unit tank = Games.unit(hex(4, 4), UnitType.MARM), mot = Games.unit(hex(6, 4), UnitType.MOT);
		final Unit ftr = Games.unit(field, UnitType.FTR);
		place(tank, hex(7, 7));                                     // setup: next to Side B's airfield
		village.landUnit().kill();                                  // its village left empty
		place(mot, hex(6, 7));                                      // with a unit next to it
		// Expected money after the capture: the current sum plus the village's income for the
		// local side, which the test expects to be credited as soon as the unit enters the
		// village.
		final float money = game.localSide().getMoney() + game.getIncome(village.installation(), game.localSide());

		tapHex(hex(7, 7));
		assertSame(tank, play.moveUnit());
		assertTrue(play.moveGroup().move(field));
		tapHex(field);

		assertSame(field, tank.hex());
		// Overrunning the airfield leaves no air units on it, while the fighter survives on
		// another hex.
		assertEquals(0, field.airUnitCount());                      // the planes rebased
		assertTrue(ftr.alive() && ftr.hex() != field);
		assertEquals(Event.EventType.MOVE, lastEvent().type());

		tapHex(hex(6, 7));
		tapHex(village);
		assertSame(village, mot.hex());
		assertSame(game.localSide(), village.control());
		assertEquals(money, game.localSide().getMoney(), 1e-3);
	}

	/** Setup by hand: the unit moved as LandUnit.move does, ready to move again, and seen. */
	private void place(Unit unit, Hex to) {
		unit.move(to);
		unit.unexpire();
		game.getMap().refreshHexVisibility(game.localSide());
	}

	@Test
	public void panAndZoomTheMap() throws Exception {
		openGame();
		final OrthographicCamera camera = camera();
		final float zoom = camera.zoom;

		// Two fingers about (400,800) spread from 200 to 600 apart, which must lower camera.zoom.
		pinch(400, 800, 200, 600);                                  // fingers apart: closer in
		assertTrue(camera.zoom < zoom);
		final float x = camera.position.x, y = camera.position.y;
		drag(500, 800, 300, 600);                                   // the map follows the finger
		// The finger goes 200 left and 200 up on the screen; the camera must end at a larger x and
		// a smaller y.
		assertTrue(camera.position.x > x && camera.position.y < y);
		final float near = camera.zoom;
		key(KeyEvent.KEYCODE_MINUS);                                // and the keys zoom back out
		assertTrue(camera.zoom > near);
	}

	@Test
	public void longPressShowsUnitInfo() throws Exception {
		openGame();
		final Vector2 p = pointOf(hex(4, 4));
		// The check runs while the finger is still down, since the info dialog is gone once it
		// lifts, as asserted next.
		longPress(p.x, p.y, () -> {
			assertNotNull(find(UnitInfoDialog.class));
			assertTrue(shown(), texts().contains(hex(4, 4).unit().name().toUpperCase()));
		});
		assertNull(find(UnitInfoDialog.class));
	}

	@Test
	public void unitStatsFromTheMenu() throws Exception {
		openGame();
		// The entry is reached through the menu tab, and the dialog's text must contain "6.00".
		menu("UNIT STATS");
		assertNotNull(find(UnitStatsDialog.class));
		assertTrue(shown(), texts().contains("Attack") && texts().contains("6.00"));   // the tank's land attack
	}

	@Test
	public void f12SavesTheMapScreenshot() throws Exception {
		openGame();
		key(KeyEvent.KEYCODE_F12);
		// The screenshot file is named after the game's icon name, under the local screenshots
		// folder.
		assertTrue(Gdx.files.local("screenshots/" + game.getIconName() + ".png").exists());
	}
}
