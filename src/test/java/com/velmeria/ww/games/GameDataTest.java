/*
 * Reads the shipped data files straight from src/main/assets through a DB subclass, then checks
 * the nations, the scenario headers and, after openScenario, one scenario's map. A second test
 * packs three GameData sections, passes them through CompressionUtils into a GameRecord and back
 * out, and checks that the bytes survive both ways. The asset paths are relative, so the tests
 * must run from the module root.
 */
package com.velmeria.ww.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.utils.CompressionUtils;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.UUID;

/** The shipped game data as DB reads it, and a game record's data through CompressionUtils. */
public class GameDataTest {

	/** DB as DBGDX is, reading src/main/assets from disk. */
	public static final class AssetsDB extends DB {
		/**
		 * Registers itself as the DB singleton, so DB.getInstance returns this instance from then
		 * on.
		 */
		public AssetsDB() { singleInstance = this; }
		/**
		 * FILE_PATH and SCENARIOS_PATH come from DB and are resolved under src/main/assets.
		 */
		@Override protected InputStream getFileIS() throws Exception { return new FileInputStream("src/main/assets/" + FILE_PATH); }
		@Override public InputStream getScenarioIS(UUID id) throws Exception {
			return new FileInputStream("src/main/assets/" + SCENARIOS_PATH + "/" + Scenario.scenarioFileName(id));
		}
	}

	@Test
	public void dbOpensShippedNationsAndScenarios() throws Exception {
		final DB db = new AssetsDB();
		// open reads the nations and the scenario headers; a scenario's body is read later by
		// openScenario.
		db.open();

		assertEquals(4, db.getNationCount());
		// Nations 0 and 1 are open, while CAN at index 2 and VES are closed and carry SKUs.
		assertTrue(db.getNation(0).isOpen() && db.getNation(1).isOpen());
		final Nation can = db.findNationByCode("CAN");
		assertEquals(2, can.getIndex());
		assertEquals("nation_can", can.getSku());
		assertFalse(db.findNationByCode("VES").isOpen());
		assertTrue(can.getUnitCount(com.velmeria.ww.db.UnitSuperType.LAND) > 0);

		assertEquals(2, db.getScenarioCount());
		// Splits the scenarios by isOpen; if there were more than one of a kind, the last one
		// would win.
		Scenario open = null, historic = null;
		for (Iterator<Scenario> it = db.getScenarios(); it.hasNext(); ) {
			final Scenario s = it.next();
			if (s.isOpen()) open = s; else historic = s;
		}
		assertEquals("Twin Bays", open.getName());
		assertEquals("Vestland Border", historic.getName());
		// A scenario header has no map until openScenario reads its body.
		assertEquals(null, open.getMap());

		// the body: map, installations and capitals of both sides
		db.openScenario(historic);
		assertEquals(12, historic.getMap().cols());
		final EnumSet<InstallationType> kinds = EnumSet.noneOf(InstallationType.class);
		boolean sea = false, units = false;
		// Goes over every hex once, collecting the installation kinds and noting any sea hex and
		// any unit.
		for (int i = 0; i < historic.getMap().getHexCount(); i++) {
			final Hex hex = historic.getMap().getHex(i);
			if (hex.hasInstallation()) kinds.add(hex.installation().installationType());
			sea |= hex.isSea();
			units |= hex.hasUnit();
		}
		assertTrue(sea && units);
		assertTrue(kinds.containsAll(EnumSet.of(InstallationType.CITY, InstallationType.PORT, InstallationType.AIRFIELD)));
		assertNotNull(historic.side(0).getCapital());
		assertNotNull(historic.side(1).getCapital());
	}

	@Test
	public void gameRecordDataSurvivesCompression() throws Exception {
		final GameData sections = new GameData();
		// The bytes include 0xFF, so a byte with its sign bit set must survive.
		sections.setSection(GameData.Section.TURN_START, new byte[] {1, 2, 3, (byte) 0xFF});
		// An empty section and a 300-byte section of zeros test lengths at both ends.
		sections.setSection(GameData.Section.DELTA, new byte[0]);
		sections.setSection(GameData.Section.CURRENT, new byte[300]);
		final byte[] packed = sections.pack();

		// in: compressed data from the server is unpacked into the sections
		final GameRecord record = new GameRecord();
		// setData takes compressed bytes and unpacks them into the sections.
		record.setData(CompressionUtils.compress(packed));
		assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xFF}, record.getDataSection(GameData.Section.TURN_START));
		assertArrayEquals(new byte[300], record.getDataSection(GameData.Section.CURRENT));

		// out: what the record sends decompresses to the same sections, and another record reads it
		final byte[] sent = record.getData();
		// getData gives compressed bytes that decompress to exactly the packed sections.
		assertArrayEquals(packed, CompressionUtils.decompress(sent));
		final GameRecord copy = new GameRecord();
		copy.setData(sent);
		// A second record that reads those bytes gives back the same packed data.
		assertArrayEquals(packed, CompressionUtils.decompress(copy.getData()));
	}
}
