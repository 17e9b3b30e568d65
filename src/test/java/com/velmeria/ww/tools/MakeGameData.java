/*
 * Builds the nations and two scenarios in memory with the game's own classes, writes them to
 * app.db and one scenario file each, and then reads them back to check them. nation() and
 * unitRecord() fill each nation's fixed slot lineup from the stat tables. openScenario and
 * historicScenario lay out terrain, control, installations, units, rivers and roads through the
 * helpers below, and every id is a UUID derived from a name, so a rerun writes the same bytes.
 * check() reopens the files through a file-backed DB, prints what loaded, and fails unless storing
 * each loaded scenario gives the file's bytes again.
 */
package com.velmeria.ww.tools;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.ScenarioDifficulty;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.items.gameitems.mapitems.installations.Capital;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexPoint;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.weather.Climate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import static com.velmeria.ww.db.UnitType.*;

/**
 * Writes the game data under src/main/assets: db/app.db (nations and scenario headers) and
 * db/scenarios/&lt;id&gt;.scn (one file per scenario), through the project's own builders and
 * store() methods, then reads everything back through DB.open/DB.openScenario (Scenario.load)
 * and checks that storing the loaded scenario gives the same bytes.
 *
 * Not a JUnit test. From the project root, after the main classes are compiled:
 * <pre>
 *   CP=target/classes:$HOME/.m2/repository/com/badlogicgames/gdx/gdx/1.11.0/gdx-1.11.0.jar
 *   javac -d /tmp/mkdata -cp $CP src/test/java/com/velmeria/ww/tools/MakeGameData.java
 *   java -cp /tmp/mkdata:$CP com.velmeria.ww.tools.MakeGameData [assets dir]
 * </pre>
 */
public final class MakeGameData {

    /** Nation 0 must be an open nation: PickNationScreen refuses nation 0 by default. */
    static final int OPEN_A = 0, OPEN_B = 1, CAN = 2, VES = 3;

    /**
     * One slot lineup for every nation (LAND 4, AIR 4, SEA 5 = Nation.UNIT_COUNT). Units in a
     * scenario file name a slot, and an open side takes the player's nation, so slot i means the
     * same kind of unit in every nation. AIR 1 must be a carrier plane for the carriers.
     */
    static final UnitType[][] LINEUP = {
        { INF, MARM, ART, MOT },
        { FTR, CFTR, CBMB, BMB },
        { CV, BB, CL, TRN, SS },
    };

    /** Terrain order: SEA CLEAR DESERT MARSH MOUNTAIN DESERT_MOUNTAIN FOREST JUNGLE. */
    static final float[] FOOT_MOVE = { 0, 1, 1, 2, 2, 2, 1.5f, 2 };
    /**
     * Wheeled land units (tank, artillery, motorized infantry) use the WHEEL tables, other land
     * units the FOOT ones, and air and sea units OTHER_FIGHT.
     */
    static final float[] WHEEL_MOVE = { 0, 1, 1, 3, 3, 3, 2, 3 };
    static final float[] FOOT_FIGHT = { 1, 1, 1, 0.8f, 0.75f, 0.75f, 0.9f, 0.8f };
    static final float[] WHEEL_FIGHT = { 1, 1.2f, 1.2f, 0.5f, 0.5f, 0.5f, 0.6f, 0.5f };
    static final float[] OTHER_FIGHT = { 1, 1, 1, 1, 0.75f, 0.75f, 0.75f, 0.75f };

    /** Attack vs Land, Air, Surface, Sub; defense; speed; cost; build turns. */
    static float[] stats(UnitType t) {
        // The index order is fixed: v[5] is speed, v[6] cost and v[7] build turns. MOT's speed of
        // 3, for example, makes a clear hex cost 1/3 in MoveRulesTest.
        switch (t) {
            case INF:  return new float[] { 3, 1, 0, 0,       3,    2,  8, 1 };
            case MARM: return new float[] { 6, 1, 0, 0,       3,    3, 16, 2 };
            case ART:  return new float[] { 5, 1, 0, 0,       2,    2, 12, 2 };
            case MOT:  return new float[] { 4, 1, 0, 0,       2.5f, 3, 11, 1 };
            case FTR:  return new float[] { 2, 5, 2, 1,       2,    4, 15, 2 };
            case CFTR: return new float[] { 2, 4, 3, 1,       2,    3, 16, 2 };
            case CBMB: return new float[] { 3, 1, 5, 3,       1.5f, 3, 16, 2 };
            case BMB:  return new float[] { 6, 1, 3, 1,       1.5f, 5, 20, 3 };
            case CV:   return new float[] { 0, 2, 1, 0,       3,    4, 30, 4 };
            case BB:   return new float[] { 5, 3, 6, 1,       5,    3, 30, 4 };
            case CL:   return new float[] { 2, 3, 3, 3,       2.5f, 4, 16, 2 };
            case TRN:  return new float[] { 0, 0.5f, 0.5f, 0, 1,    3, 10, 2 };
            case SS:   return new float[] { 0, 0, 4, 1,       1.5f, 3, 14, 2 };
            default: throw new IllegalArgumentException(t.name());
        }
    }

    /**
     * Read in LINEUP's flat order by the counter k in nation(), so names and slots must stay
     * aligned.
     */
    static final String[] TYPE_NAMES = { "Infantry", "Tank", "Artillery", "Motorized Infantry",
        "Fighter", "Carrier Fighter", "Dive Bomber", "Bomber",
        "Carrier", "Battleship", "Cruiser", "Transport", "Submarine" };

    public static void main(String[] args) throws Exception {
        // An optional first argument gives another assets folder.
        final File assets = new File(args.length > 0 ? args[0] : "src/main/assets");
        final File dbDir = new File(assets, "db"), scnDir = new File(dbDir, "scenarios");
        // Creates db and db/scenarios together.
        scnDir.mkdirs();

        // Array positions equal the nation index constants, and that index is what scenario files
        // and freeNation bits refer to.
        final Nation[] nations = {
            nation(OPEN_A, "Side A", "OPA", "", true, new Color(0.55f, 0.6f, 0.7f, 1), "Coin", "coin",
                   "City", "Airfield", "Port", "Village", "Capital"),
            nation(OPEN_B, "Side B", "OPB", "", true, new Color(0.7f, 0.6f, 0.55f, 1), "Coin", "coin",
                   "City", "Airfield", "Port", "Village", "Capital"),
            nation(CAN, "Canada", "CAN", "nation_can", false, new Color(0.8f, 0.12f, 0.12f, 1), "Dollar", "dollar",
                   "Toronto,Montreal,Winnipeg,Halifax", "Gander,Trenton", "Halifax,Esquimalt", "Lunenburg,Banff", "Ottawa"),
            nation(VES, "Vestland", "VES", "nation_ves", false, new Color(0.15f, 0.3f, 0.75f, 1), "Krone", "krone",
                   "Ostby,Hallvik,Sandnes,Nordvik", "Flyvik,Lunde", "Havneby,Skarvik", "Dalby,Moen", "Varnholm"),
        };

        // The order here is the header order in app.db; check() expects exactly two.
        final Scenario[] scenarios = { openScenario(nations), historicScenario(nations) };

        // DB has no store(): write its layout (DB.load) by hand with the project's own store()s.
        final ByteArrayOutputStream appDb = new ByteArrayOutputStream();
        final OutputArchive ar = new OutputArchive(appDb);
        // Version, nation count, nations, scenario count, headers: the order DB.load reads them
        // in.
        ar.w(FileDB.VERSION);
        ar.w(nations.length);
        for (Nation n : nations) n.store(ar);
        ar.w(scenarios.length);
        for (Scenario s : scenarios) s.storeHeader(ar);
        ar.close();
        Files.write(new File(dbDir, "app.db").toPath(), appDb.toByteArray());

        for (Scenario s : scenarios)
            Files.write(new File(scnDir, s.scenarioFileName()).toPath(), bytes(s));

        check(dbDir);
    }

    // ------------------------------------------------------------------------------- nations

    /** Installation names are comma lists in InstallationType order: CITY AIRFIELD PORT VILLAGE CAPITAL. */
    static Nation nation(int index, String name, String code, String sku, boolean open, Color color,
                         String currency, String currencySymbol, String... installationNames) {
        final Nation n = new Nation(index);
        n.setName(name);
        // The icon name is the lower-case code, for example "can".
        n.setIconName(code.toLowerCase());
        n.setCode(code);
        n.setSku(sku);
        n.setOpen(open);               // true also puts the preset open lineup; replaced below
        n.setColor(color);
        n.setCurrencyName(currency);   // must not be null: writeUTF(null) throws
        n.setCurrencySymbolName(currencySymbol);
        // installationNames needs one entry per InstallationType, or the lookup throws
        // ArrayIndexOutOfBoundsException; open nations give one name per type.
        for (InstallationType t : InstallationType.values())
            for (String s : installationNames[t.ordinal()].split(","))
                n.getInstallationNames().add(t, s);

        // k runs across the super types in values() order, so AIR slot 0 takes TYPE_NAMES[4],
        // "Fighter".
        int k = 0;
        for (UnitSuperType st : UnitSuperType.values())
            for (int slot = 0; slot < Nation.UNIT_COUNT[st.i]; slot++)
                unitRecord(n.getUnitRecord(st, slot), LINEUP[st.i][slot], TYPE_NAMES[k++]);
        return n;
    }

    static void unitRecord(UnitRecord r, UnitType type, String name) {
        r.setType(type);               // icon name, target type and terrain move defaults
        r.setName(name);
        final float[] v = stats(type);
        // Decides which of the terrain tables for moving and fighting the unit gets.
        final boolean wheels = type == MARM || type == MOT || type == ART;
        final UnitSuperType st = type.superType;

        // Copies only the four attack values; defense sits at v[4].
        System.arraycopy(v, 0, r.getCombat().vals, 0, 4);      // vals[4] (Installation) stays 0
        r.getCombat().defense = v[4];                          // > 0: load turns 0 into 1
        r.getCombat().amphibiousMultiplier = st == UnitSuperType.LAND ? 0.5f : 1f;
        // Each record gets its own copy, so a change to one record's table leaves the shared
        // constants and other nations alone.
        r.getCombat().terrain = (st != UnitSuperType.LAND ? OTHER_FIGHT : wheels ? WHEEL_FIGHT : FOOT_FIGHT).clone();
        // Sea units ignore weather. For land move, index 2 of the weather array holds the 1.5 that
        // slows the snow turn in MoveRulesTest.
        r.getCombat().weather = st == UnitSuperType.SEA ? new float[] { 1, 1, 1 } : new float[] { 1, 0.9f, 0.75f };

        r.move.speed = v[5];
        // Air and sea units keep the terrain move table they already have.
        if (st == UnitSuperType.LAND) r.move.terrain = (wheels ? WHEEL_MOVE : FOOT_MOVE).clone();
        // Weather move multipliers default to 0, which makes land move searches recurse forever.
        r.move.weather = st == UnitSuperType.LAND ? new float[] { 1, 1, 1.5f } : new float[] { 1, 1, 1 };

        // The casts truncate, but every cost and turn count in stats() is whole.
        r.setProductionCost((int) v[6]);
        r.setProductionTurns((int) v[7]);
        // Air units see as far as their speed, for example 4 for a fighter; everything else sees
        // 1.
        r.setVisibility(st == UnitSuperType.AIR ? (int) v[5] : 1);   // what UnitRecord.load sets
    }

    // ----------------------------------------------------------------------------- scenarios

    /** Rows of 12 columns: ~ sea, . clear, f forest, m mountain, s marsh, d desert. */
    static final String[] OPEN_MAP = {
        "~~~~~~~~~~~~",
        "~~~~~~~~~~~~",
        "~~~~~~~~~~~~",
        "...f.....f..",
        ".f.......s..",
        "....m.......",
        "..f....f..m.",
        "......f.....",
        ".m.......f..",
        "............",
    };

    /**
     * The same 12 × 10 size as OPEN_MAP, with a sea ring; row 1 column 4 is the forest
     * MapRulesTest checks.
     */
    static final String[] HISTORIC_MAP = {
        "~~~~~~~~~~~~",
        "~~..f...m.~~",
        "~....f.....~",
        "~~.m.......~",
        "~..f...ff.~~",
        "~.....m...~~",
        "~~.f.....f.~",
        "~...ss.....~",
        "~~.....m..~~",
        "~~~~~~~~~~~~",
    };

    /** Open: players bring their own nations (two open nations, so each side has its own). */
    static Scenario openScenario(Nation[] n) throws Exception {
        // Column split 6: columns 0..5 go to side 0, columns 6..11 to side 1.
        final Scenario s = newScenario("Twin Bays", n[OPEN_A], n[OPEN_B], OPEN_MAP, 6,
                                       ScenarioDifficulty.INTRO, Climate.TEMPERATE);
        final Map m = s.getMap();
        // Names stay blank: an open scenario names its installations on load (ensureInstallationNames).
        for (int side = 0; side < 2; side++) {
            final boolean w = side == 0;            // side 0 in the west, side 1 about mirrored in the east
            // Capital size 3 at (5,2) west or (5,9) east.
            capital(s, side, 5, w ? 2 : 9, 3, "");
            // Factories: land 1, air 0, sea 1.
            city(s, 3, w ? 1 : 10, InstallationType.CITY, 2, "", 1, 0, 1);
            install(s, 3, w ? 4 : 7, InstallationType.PORT, 2, "");
            install(s, 7, w ? 3 : 8, InstallationType.AIRFIELD, 2, "");
            install(s, 6, w ? 4 : 8, InstallationType.VILLAGE, 1, "");

            // Slots refer to LINEUP rows: land 0 is infantry, 2 artillery.
            land(s, side, 5, w ? 2 : 9, 0, 2);      // capital: infantry, artillery
            land(s, side, 4, w ? 4 : 7, 1, 0);      // front: tank, infantry
            land(s, side, 6, w ? 4 : 8, 3);         // village: motorized infantry
            land(s, side, 3, w ? 4 : 7, 0);         // port: infantry, can board the transport
            // Air slot 3 (bomber) in the west, slot 2 (dive bomber) in the east.
            air(s, side, 7, w ? 3 : 8, 0, w ? 3 : 2);          // airfield: fighter + bomber / dive bomber
            // Sea slot 3 is the transport; land slot 0 rides aboard.
            cargo(s, sea(s, side, 2, w ? 4 : 7, 3), 0);        // transport with infantry aboard
            sea(s, side, 1, w ? 5 : 8, 4);                     // submarine
        }
        // Sea slots 0 and 2 are the carrier and the cruiser. cargo adds to the first unit spawned,
        // the carrier, and air slot 1 is the carrier fighter.
        cargo(s, sea(s, 0, 2, 2, 0, 2), 1);         // side 0: carrier (+ carrier fighter), cruiser
        sea(s, 1, 2, 9, 1, 2);                      // side 1: battleship, cruiser
        // Column 5 to 6 across rows 3..8, the river the motorized-infantry test crosses at row 6.
        river(m, 5, 3, 8);
        // Links the west capital (5,2) through (4,2) to the city at (3,1); each pair must touch,
        // or road() throws.
        road(m, 5, 2, 4, 2, 3, 1);
        road(m, 5, 9, 5, 10, 4, 10, 3, 10);
        return s;
    }

    /** Historic: the nations are fixed (Canada west, Vestland east). */
    static Scenario historicScenario(Nation[] n) throws Exception {
        // Canada is side 0 and Vestland side 1, which MoveRulesTest depends on.
        final Scenario s = newScenario("Vestland Border", n[CAN], n[VES], HISTORIC_MAP, 6,
                                       ScenarioDifficulty.MEDIUM, Climate.TEMPERATE);
        final Map m = s.getMap();
        capital(s, 0, 4, 2, 3, "Ottawa");
        city(s, 6, 2, InstallationType.CITY, 2, "Toronto", 1, 0, 1);
        install(s, 2, 1, InstallationType.PORT, 2, "Halifax");
        install(s, 2, 3, InstallationType.AIRFIELD, 2, "Gander");
        install(s, 8, 3, InstallationType.VILLAGE, 1, "Banff");
        capital(s, 1, 5, 8, 3, "Varnholm");
        // Ostby's factories: land 1, air 1, sea 0, unlike Toronto's land and sea.
        city(s, 2, 8, InstallationType.CITY, 2, "Ostby", 1, 1, 0);
        install(s, 4, 9, InstallationType.PORT, 2, "Havneby");
        install(s, 7, 8, InstallationType.AIRFIELD, 2, "Flyvik");
        install(s, 6, 7, InstallationType.VILLAGE, 1, "Dalby");
        // A longer river than in the Open map: rows 1 to 8 between columns 5 and 6.
        river(m, 5, 1, 8);
        road(m, 4, 2, 5, 2, 6, 2);
        road(m, 5, 8, 4, 8, 3, 8, 2, 8);

        land(s, 0, 4, 2, 0, 1);                     // capital: infantry, tank
        land(s, 0, 3, 5, 0, 2);                     // river line: infantry, artillery
        land(s, 0, 2, 1, 0);                        // port: infantry
        air(s, 0, 2, 3, 0, 3);                      // airfield: fighter, bomber
        cargo(s, sea(s, 0, 3, 1, 3), 0);            // transport with infantry aboard
        cargo(s, sea(s, 0, 1, 1, 0, 2), 1);         // carrier (+ carrier fighter), cruiser
        land(s, 1, 5, 8, 0, 2);                     // capital: infantry, artillery
        land(s, 1, 3, 7, 1, 0);                     // tank, infantry
        land(s, 1, 4, 9, 0);                        // port: infantry
        air(s, 1, 7, 8, 0, 2);                      // airfield: fighter, dive bomber
        // Sea slots 1 and 4: battleship and submarine.
        sea(s, 1, 4, 10, 1, 4);                     // battleship, submarine
        sea(s, 1, 5, 10, 3);                        // transport
        return s;
    }

    /** Terrain from the rows; land hexes with col < splitCol go to side 0, the rest to side 1. */
    static Scenario newScenario(String name, Nation n0, Nation n1, String[] rows, int splitCol,
                                ScenarioDifficulty difficulty, Climate climate) {
        final Scenario s = new Scenario();
        // The open flag comes from side 0's nation.
        s.create(UUID.nameUUIDFromBytes(("scenario:" + name).getBytes(StandardCharsets.UTF_8)),
                 name, new Nation[] { n0, n1 }, rows[0].length(), rows.length);
        s.setDifficulty(difficulty);
        s.getWeather().setClimate(climate);
        final Map m = s.getMap();
        for (int r = 0; r < m.rows(); r++)
            for (int c = 0; c < m.cols(); c++)
                m.getHex(r, c).setTerrain(terrain(rows[r].charAt(c)));
        // setControl (not setInitialNationalityAndControl) so the border marks on the hex corners are drawn
        for (int i = 0; i < m.getHexCount(); i++) {
            final Hex h = m.getHex(i);
            // Sea hexes get a side as well; a split of 6 gives columns 0..5 to side 0.
            final Side side = s.side(h.col < splitCol ? 0 : 1);
            h.setNationality(side);
            h.setControl(side);
        }
        // Land marks on the corners: Map.load recomputes them, set here the same way so the file matches.
        for (HexPoint p : m.points()) {
            // Cleared first, then bit j set for each land hex among the corner's three; a missing
            // hex leaves its bit clear.
            p.setValue(HexPoint.HexEdgeProperty.LAND, 0);
            for (int j = 0; j < 3; j++)
                if (p.hexes[j] != null && p.hexes[j].isLand()) p.addValue(HexPoint.HexEdgeProperty.LAND, j);
        }
        // Both sides start with 40.
        for (int i = 0; i < 2; i++) s.side(i).addMoney(40);
        return s;
    }

    static Terrain terrain(char c) {
        switch (c) {
            case '~': return Terrain.SEA;
            case 'f': return Terrain.FOREST;
            case 'm': return Terrain.MOUNTAIN;
            case 's': return Terrain.MARSH;
            case 'd': return Terrain.DESERT;
            // Covers '.' and any other character, so a typo turns into clear ground.
            default:  return Terrain.CLEAR;
        }
    }

    /** Owner = the hex's control side, so control is set first (newScenario). */
    static Installation install(Scenario s, int row, int col, InstallationType type, int size, String name) {
        final Hex h = s.getMap().getHex(row, col);
        // Created before it is set on the hex.
        final Installation i = Installation.newInstance(h, type, s);
        i.setSize(size);
        i.setName(name);
        h.setInstallation(i);
        return i;
    }

    static City city(Scenario s, int row, int col, InstallationType type, int size, String name,
                     int landFactory, int airFactory, int seaFactory) {
        // The cast needs a type that Installation.newInstance makes into a City, as CITY and
        // CAPITAL are here.
        final City c = (City) install(s, row, col, type, size, name);
        c.setFactorySize(UnitSuperType.LAND, landFactory);
        c.setFactorySize(UnitSuperType.AIR, airFactory);
        c.setFactorySize(UnitSuperType.SEA, seaFactory);
        return c;
    }

    /** A capital with land and air factories; a side needs one (Game.checkForWinner). */
    static void capital(Scenario s, int side, int row, int col, int size, String name) {
        // Factories: land 2, air 1, sea 0.
        s.side(side).setCapital((Capital) city(s, row, col, InstallationType.CAPITAL, size, name, 2, 1, 0));
    }

    /**
     * Runs on across both scenarios and is never reset, so ids depend on the call order; changing
     * that order changes the bytes written.
     */
    static int unitCount;

    static Unit unit(Scenario s, int side, UnitSuperType st, int slot) {
        // The record comes from the nation playing that side, so the same slot gives each side its
        // own nation's unit.
        final UnitRecord r = s.nation(side).getUnitRecord(st, slot);
        // Fixed ids, so a rerun writes the same bytes.
        final UUID id = UUID.nameUUIDFromBytes((s.getName() + "/unit/" + unitCount++).getBytes(StandardCharsets.UTF_8));
        return Unit.createUnit(r, id, s);
    }

    /** Places units of the given slots on a hex; returns the first (a carrier or transport for cargo). */
    static Unit spawn(Scenario s, int side, int row, int col, UnitSuperType st, int... slots) {
        Unit first = null;
        for (int slot : slots) {
            // Every slot becomes a separate unit on the same hex.
            final Unit u = unit(s, side, st, slot);
            u.spawn(s.getMap().getHex(row, col));
            if (first == null) first = u;
        }
        return first;
    }

    static void land(Scenario s, int side, int row, int col, int... slots) { spawn(s, side, row, col, UnitSuperType.LAND, slots); }
    static void air(Scenario s, int side, int row, int col, int... slots) { spawn(s, side, row, col, UnitSuperType.AIR, slots); }
    static Unit sea(Scenario s, int side, int row, int col, int... slots) { return spawn(s, side, row, col, UnitSuperType.SEA, slots); }

    /** Puts units of the carrier's side aboard: a transport takes LAND slots, a carrier AIR slots. */
    static void cargo(Scenario s, Unit carrier, int... slots) {
        // A carrier takes AIR slots and any other unit LAND slots, so slot 1 aboard a carrier is
        // the carrier fighter.
        final UnitSuperType st = carrier.type() == CV ? UnitSuperType.AIR : UnitSuperType.LAND;
        for (int slot : slots) unit(s, carrier.side().index, st, slot).embark(carrier, false);
    }

    /** River along the boundary between column col (left) and col+1, rows from..to. */
    static void river(Map m, int col, int from, int to) {
        for (int r = from; r <= to; r++) {
            final Hex h = m.getHex(r, col);
            // Side 1 is NE and side 2 SE. The matching side of the neighbour is marked too, so a
            // crossing costs the same from both hexes.
            for (int side = 1; side <= 2; side++) {   // NE and SE sides of the left hex
                m.addHexSide(h, side, Map.HS_RIVER);
                if (h.adj[side] != null) m.addHexSide(h.adj[side], Map.adjHexSideIndex(side), Map.HS_RIVER);
                // the river drawing lives on the two corners of that side
                final HexPoint p = h.points[side], q = h.points[(side + 1) % 6];
                p.addValue(HexPoint.HexEdgeProperty.RIVER, adjIndex(p, q));
                q.addValue(HexPoint.HexEdgeProperty.RIVER, adjIndex(q, p));
            }
        }
    }

    static int adjIndex(HexPoint p, HexPoint q) {
        // Throws when the two corners are not linked, which stops a river drawn along a side that
        // does not exist.
        for (int k = 0; k < HexPoint.ADJ_COUNT; k++) if (p.adj[k] == q) return k;
        throw new IllegalStateException("corners " + p.index + " and " + q.index + " are not linked");
    }

    /** Road through the hexes given as row, col pairs (each next to the one before). */
    static void road(Map m, int... rc) {
        // Walks the pairs two numbers at a time; i + 3 < rc.length drops an odd number left at the
        // end.
        for (int i = 0; i + 3 < rc.length; i += 2) {
            final Hex a = m.getHex(rc[i], rc[i + 1]), b = m.getHex(rc[i + 2], rc[i + 3]);
            // indexOf gives the side of a that faces b, or −1 when they do not touch.
            final int side = Arrays.asList(a.adj).indexOf(b);
            if (side < 0) throw new IllegalStateException("not adjacent: " + a.row + "," + a.col + " " + b.row + "," + b.col);
            m.addHexSide(a, side, Map.HS_ROAD);
            m.addHexSide(b, Map.adjHexSideIndex(side), Map.HS_ROAD);
        }
    }

    static byte[] bytes(Scenario s) throws Exception {
        // Serves both for writing the file and for the byte comparison in check().
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final OutputArchive ar = new OutputArchive(out);
        s.store(ar);
        ar.close();
        return out.toByteArray();
    }

    // --------------------------------------------------------------------------------- check

    /** Reads the files the way the app does (DB.open, DB.openScenario = Scenario.load) from streams. */
    static final class FileDB extends DB {
        /**
         * Exposes DB's protected format version, so main can write it at the head of app.db.
         */
        static final int VERSION = FORMAT_VERSION;
        final File dir;

        FileDB(File dir) { this.dir = dir; singleInstance = this; }

        @Override protected InputStream getFileIS() throws Exception {
            return new FileInputStream(new File(dir, "app.db"));
        }

        @Override public InputStream getScenarioIS(UUID id) throws Exception {
            // The scenario subfolder name comes from DB, while main writes under "scenarios"; both
            // must name the same folder.
            return new FileInputStream(new File(new File(dir, SCENARIOS_FOLDER_NAME), Scenario.scenarioFileName(id)));
        }
    }

    static void check(File dbDir) throws Exception {
        final FileDB db = new FileDB(dbDir);
        db.open();
        for (int i = 0; i < db.getNationCount(); i++) {
            final Nation n = db.getNation(i);
            final StringBuilder units = new StringBuilder();
            for (UnitSuperType st : UnitSuperType.values())
                for (int slot = 0; slot < n.getUnitCount(st); slot++) {
                    final UnitRecord r = n.getUnitRecord(st, slot);
                    // Prints each slot as in " L1=MARM(Tank,$16)": the super type's first letter,
                    // the slot, the type, the name and the cost.
                    units.append(String.format(" %s%d=%s(%s,$%d)", st.name().charAt(0), slot, r.unitType(), r.getName(), r.getProductionCost()));
                }
            System.out.printf("nation %d %s code=%s sku='%s' open=%b currency=%s%n   %s%n",
                              i, n.getName(), n.getCode(), n.getSku(), n.isOpen(), n.getCurrencyName(), units);
        }
        final Iterator<Scenario> it = db.getScenarios();
        while (it.hasNext()) {
            final Scenario s = it.next();
            final File f = new File(new File(dbDir, "scenarios"), s.scenarioFileName());
            // Loads the full scenario through Scenario.load before anything reads its map.
            db.openScenario(s);
            final Map m = s.getMap();
            System.out.printf("scenario %s '%s' %s %s %dx%d climate=%s file=%s%n", s.id(), s.getName(),
                              s.isOpen() ? "OPEN" : "HISTORIC", s.getDifficulty(), m.cols(), m.rows(),
                              s.getWeather().getClimate(), f.getName());
            for (int i = 0; i < 2; i++) {
                final Side side = s.side(i);
                final Hex cap = side.getCapital().hex();
                System.out.printf("  side %d nation=%s capital=(%d,%d) money=%.0f income=%.0f installations=%d%n",
                                  i, side.nation().getName(), cap.row, cap.col, side.getMoney(), side.getIncome(), side.installationCount());
            }
            for (int i = 0; i < m.getHexCount(); i++) {
                final Hex h = m.getHex(i);
                final StringBuilder line = new StringBuilder();
                if (h.hasInstallation()) {
                    final Installation in = h.installation();
                    line.append(' ').append(in.installationType()).append(" size ").append(in.size());
                    if (in instanceof City) {
                        final City c = (City) in;
                        line.append(String.format(" factories L%d A%d S%d", c.getFactorySize(UnitSuperType.LAND),
                                                  c.getFactorySize(UnitSuperType.AIR), c.getFactorySize(UnitSuperType.SEA)));
                    }
                    line.append(h.coastal ? " coastal" : "");
                }
                for (UnitSuperType st : UnitSuperType.values())
                    for (Iterator<Unit> u = h.units(st); u.hasNext(); ) {
                        final Unit unit = u.next();
                        line.append(' ').append(unit.type());
                        // Cargo is printed after its carrier, joined with '+', for example
                        // CV+CFTR.
                        for (Iterator<Unit> c = unit.units(); c.hasNext(); ) line.append('+').append(c.next().type());
                    }
                // a land hex shows its control side, a sea hex the side of its ships
                final Side owner = h.isLand() ? h.control() : h.hasUnit() ? h.unit().side() : null;
                // Only hexes with an installation or units are printed.
                if (line.length() > 0)
                    System.out.printf("    (%d,%d) %s side %d:%s%n", h.row, h.col, h.terrain(),
                                      owner == null ? -1 : owner.index, line);
            }
            // The loaded scenario is stored again and compared with the file, so anything load
            // drops or recomputes differently shows up here.
            if (!Arrays.equals(Files.readAllBytes(f.toPath()), bytes(s)))
                throw new IllegalStateException("storing the loaded scenario gives other bytes: " + f);
        }
        if (db.getScenarioCount() != 2) throw new IllegalStateException("scenario count " + db.getScenarioCount());
        System.out.println("OK: app.db and every scenario load, and store back byte for byte");
    }
}
