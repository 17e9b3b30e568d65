/*
 * Loads the shipped scenarios from src/main/assets the way the app reads them from its package,
 * and checks the hex data the map window relies on. map() builds a DB that reads files, opens it,
 * and returns the named scenario's map after openScenario has loaded it. The first test works out
 * every hex's neighbours from pixel geometry and compares them with the adj links. The second
 * checks the six-bit side masks and the land bits on hex corners against the terrain MakeGameData
 * writes.
 */
package com.velmeria.ww.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.scenario.Scenario;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.UUID;

/** The hex rules the map window rests on, on the scenarios of src/main/assets/db. */
public class MapRulesTest {

	/** Reads db/ from the assets folder, as the app's DB reads it from the APK. */
	static final class AssetsDB extends DB {
		/**
		 * Making this the single instance routes DB's own lookups to the file-backed reader.
		 */
		AssetsDB() { singleInstance = this; }
		/**
		 * The path is relative to the working directory, so the tests must run from the project
		 * root.
		 */
		@Override protected InputStream getFileIS() throws Exception { return new FileInputStream("src/main/assets/" + FILE_PATH); }
		@Override public InputStream getScenarioIS(UUID id) throws Exception {
			return new FileInputStream("src/main/assets/" + SCENARIOS_PATH + "/" + Scenario.scenarioFileName(id));
		}
	}

	/**
	 * Each call opens a new DB. Names must match exactly, and a missing one fails the test with an
	 * AssertionError instead of returning null.
	 */
	static Map map(String name) throws Exception {
		final AssetsDB db = new AssetsDB();
		db.open();
		for (Iterator<Scenario> it = db.getScenarios(); it.hasNext(); ) {
			final Scenario s = it.next();
			if (s.getName().equals(name)) {
				db.openScenario(s);
				return s.getMap();
			}
		}
		throw new AssertionError("no scenario " + name);
	}

	/** Side s of a hex touches the hex whose centre lies 192 pixels away in direction s (N, NE, SE, S, SW, NW; y down). */
	@Test
	public void neighboursAreTheHexesAcrossEachSide() throws Exception {
		final Map m = map("Twin Bays");
		// Steps are in units of 96 px, half a hex side step. Centres sit at (col × 2, row × 2 +
		// col % 2), so odd columns lie half a hex lower.
		final int[][] step = { { 0, -2 }, { 2, -1 }, { 2, 1 }, { 0, 2 }, { -2, 1 }, { -2, -1 } };   // in 96 px
		for (int i = 0; i < m.getHexCount(); i++) {
			final Hex h = m.getHex(i);
			for (int s = 0; s < 6; s++) {
				final int cx = h.col * 2 + step[s][0], cy = h.row * 2 + h.col % 2 + step[s][1];   // centre / 96
				// Inverts the centre formula. Trace for (3,1), side NE: the centre is (2,7), the
				// step gives (4,6), so col = 2 and row = (6 − 0) / 2 = 3, and the NE neighbour is
				// (3,2).
				final int col = cx / 2, row = (cy - col % 2) / 2;
				if (cx < 0 || col >= m.cols() || cy - col % 2 < 0 || row >= m.rows()) {
					assertNull(h.adj[s]);
				} else {
					assertSame("side " + s + " of " + h.row + "," + h.col, m.getHex(row, col), h.adj[s]);
					// Adjacency is symmetric: going back across the opposite side returns to the
					// start.
					assertSame(h, h.adj[s].adj[Map.adjHexSideIndex(s)]);
					assertTrue(m.isAdjacent(h, h.adj[s]));
				}
			}
		}
	}

	/** Bit s of a mask stands for side s (N = bit 0 ... NW = bit 5). */
	@Test
	public void masksMarkTheSidesOfLandSameTerrainAndForeignControl() throws Exception {
		Map m = map("Twin Bays");
		// bottom left clear hex: off-map sides count as land, but never as the same terrain
		final Hex corner = m.getHex(9, 0);
		// All six bits are set: the two off-map sides count as land, as do its four land
		// neighbours.
		assertEquals(63, corner.landMaskIndex);
		assertEquals(0b000101, corner.terrainBlend);                    // N and SE clear; NE mountain
		assertFalse(corner.coastal);
		// clear hex at the split: its NE and SE neighbours belong to the other side
		assertEquals(0b000110, m.getHex(5, 5).border);
		assertEquals(0b110000, m.getHex(5, 6).border);                  // and the mirror on theirs
		assertEquals(0, m.getHex(5, 4).border);
		// a corner on the shore: the sea hex's slot is clear, both land hexes' slots set
		final HexPoint shore = m.getHex(3, 1).points[0];
		// Bit j of a corner's land value tracks hexes[j]; MakeGameData sets it the same way in
		// newScenario.
		for (int j = 0; j < 3; j++) assertEquals(shore.hexes[j].isLand(), (shore.land() >> j & 1) == 1);
		assertEquals(2, Integer.bitCount(shore.land()));

		m = map("Vestland Border");
		final Hex forest = m.getHex(1, 4);                              // sea to the N, NE, NW
		// Bits 2, 3 and 4 mean SE, S and SW.
		assertEquals(0b011100, forest.landMaskIndex);
		// None of its three land neighbours is forest.
		assertEquals(0, forest.terrainBlend);
		assertTrue(forest.coastal);
		assertEquals(0, m.getHex(0, 0).landMaskIndex);                  // sea hexes carry no land mask
	}
}
