/*
 * Runs the real game screen inside the play harness and checks it from two sides: the drawn and
 * interactive path (shaders compiled, tiles textured and visible, turn and money labels, tapping
 * an own unit and a neighbouring hex, Back saving) and the pick path, where random screen points
 * are mapped to hex indexes by a hand-written hex geometry and compared with
 * MapWindow.screenToHexIndex. Private fields are read by reflection through the field helper.
 */
package com.velmeria.ww.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.velmeria.ww.android.play.PlayHarness;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.gl.shaders.AbstractShader;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.points.Int2;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;
import com.velmeria.ww.world.WorldTile;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

/** The game screen opened behind the licence check: the map is built and drawn, picking, Back saves. */
public class GameScreenTest extends PlayHarness {

	@Test
	public void gameScreenDrawsTheMapMovesAUnitAndSavesOnBack() throws Exception {
		openGame();
		// Ten frames give the screen time to build its tiles and draw at least once before
		// anything is inspected.
		frames(10);
		for (AbstractShader s : new AbstractShader[] { GL.hexFirstPassShader(), GL.hexPointShader(), GL.hexCenterShader(),
				GL.hexShaderRR(), GL.hexUpdateShader(), GL.texQuadShader(), GL.colorQuadShader(), GL.blendColorQuadShader(),
				GL.borderShader(), GL.healthShader() }) {
			// mProgram is private to AbstractShader, so it is read by reflection; the shader's
			// class name is the assertion message, which names the shader that failed to compile.
			assertTrue(s.getClass().getSimpleName(), ((ShaderProgram) field(AbstractShader.class, "mProgram").get(s)).isCompiled());
		}
		boolean drawn = false;
		for (WorldTile[] row : (WorldTile[][]) field(MapWindow.class, "mTiles").get(screen.mapWindow())) {
			for (WorldTile t : row) {
				assertNotNull(t.textureFull);
				// Every tile must have its full texture, but only one visible draw rectangle is
				// needed, since tiles off screen may be hidden.
				drawn |= t.drawRect.visible;
			}
		}
		assertTrue(drawn);
		// The label shows the turn counted from 1, so getTurn() + 1 is expected.
		assertTrue(shown(), texts().contains("Turn " + (play.game.getTurn() + 1)));
		assertTrue(shown(), texts().contains(String.valueOf((int) play.game.localSide().getMoney())));

		// tap one of the own units, then a hex it may move to
		Unit unit = null;
		// Edge hexes are skipped; if no own land unit is found, unit stays null and
		// tapHex(unit.hex()) below throws.
		for (int i = 0; i < play.map().getHexCount() && unit == null; i++) {
			final Hex h = play.map().getHex(i);
			if (h.hasLandUnit() && h.landUnit().side() == play.game.localSide() && !h.edge) unit = h.landUnit();
		}
		tapHex(unit.hex());
		assertSame(unit.hex(), play.getHex());
		assertSame(unit, play.moveGroup().firstUnit());
		Hex target = null;
		for (int s = 0; s < 6 && target == null; s++)
			if (unit.hex().adj[s] != null && play.moveGroup().move(unit.hex().adj[s])) target = unit.hex().adj[s];
		tapHex(target);
		assertSame(target, unit.hex());

		// The save is detected by comparing the stored game data before and after Back, not by
		// counting requests.
		final String saved = server.game(play.game.id()).path("data").asText();
		back();
		// Waits until the stored data string differs from the snapshot.
		frameUntil("the save (put_game.php)", () -> !server.game(play.game.id()).path("data").asText().equals(saved));
		assertTrue(shown(), screen() instanceof MainScreen);
	}

	/** The pick bitmap gives the hex that holds the point, except within a pixel of a hex edge. */
	@Test
	public void screenToHexIndexPicksTheHexUnderThePoint() throws Exception {
		openGame();
		final MapWindow map = screen.mapWindow();
		final Map m = map.mPlay.map();
		final Random random = new Random(8);
		int checked = 0;
		for (int i = 0; i < 20000; i++) {
			final float x = random.nextFloat() * map.getWidth(), y = random.nextFloat() * map.getHeight();
			final Float2 p = map.screenToMap(x, y);
			// Columns are 192 wide and odd columns are shifted down by 96; each column-row box is
			// 192 high. For p = (200, 100): col 1, row floor((100 - 96) / 192) = 0.
			int col = (int) Math.floor(p.x / 192), row = (int) Math.floor((p.y - col % 2 * 96) / 192);
			float lx = p.x - col * 192, ly = p.y - col % 2 * 96 - row * 192;
			// The hex is centred at local (128, 96) and is 256 wide, so it reaches into the next
			// column's box. With lx 8 and ly 4 from the example: 128 - 61.3 - 120 = -53.3,
			// outside.
			float inside = 128 - Math.abs(ly - 96) * 2 / 3 - Math.abs(lx - 128);   // > 0 inside hex (col, row)
			if (inside < 0) {                                                       // else the previous column's
				col--;
				// floorMod keeps the odd-column offset at 0 or 96 when col becomes -1, where
				// Java's % would give -1. In the example, col 0 and row 0 give lx 200, ly 100 and
				// inside 53.3, so the expected hex is (0, 0).
				row = (int) Math.floor((p.y - Math.floorMod(col, 2) * 96) / 192);
				lx += 192;
				ly = p.y - Math.floorMod(col, 2) * 96 - row * 192;
				inside = 128 - Math.abs(ly - 96) * 2 / 3 - Math.abs(lx - 128);
			}
			// Points within 1.5 of a hex edge, and points off the map, are not checked.
			if (Math.abs(inside) < 1.5f || col < 0 || row < 0 || col >= m.cols() || row >= m.rows()) continue;
			final Int2 picked = map.screenToHexIndex(x, y);
			assertEquals("x of " + p.x + "," + p.y, col, picked.x);
			assertEquals("y of " + p.x + "," + p.y, row, picked.y);
			checked++;
		}
		// At least a tenth of the 20000 seeded samples must have been compared, so the test cannot
		// pass by skipping nearly everything.
		assertTrue(checked > 2000);
	}

	/**
	 * getDeclaredField finds only fields declared on exactly that class, not inherited ones;
	 * setAccessible opens private ones.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		final Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
