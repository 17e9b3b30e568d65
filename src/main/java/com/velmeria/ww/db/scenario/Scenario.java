/*
 * Holds a two-sided scenario: its id, name, map, weather, summary and difficulty, plus one Side
 * per nation, and computes each side's income from the installations on hexes it controls. Saving
 * writes a header (version, id, name, icon, open flag, sides, summary, difficulty), then a body
 * (map, capital hex indices, weather). Loading reads in the same order and then runs postLoadBody,
 * which numbers installation names and recomputes both sides' income. The Side objects are created
 * once in the constructor and reused across loads.
 */
package com.velmeria.ww.db.scenario;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.items.gameitems.mapitems.installations.Capital;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.weather.Weather;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * Comparable is raw here, so compareTo accepts any Object and compares by its toString.
 */
public class Scenario implements Comparable {

    public static final int SIDE_COUNT = 2;
    private static final String SCENARIO_FILE_EXTENSION = ".scn";
    private static final int FORMAT_VERSION = 2;
    // The scenario's unique id
    protected UUID mId;
    // The scenario's name
    protected String mName;
    /**
     * True when the first nation in create is open; isHistoric is its negation.
     */
    private boolean mOpen;
    // The 2D map
    protected Map mMap;
    // Statistics
    private final Summary mSummary = new Summary();
    // The world's weather
    protected final Weather mWeather = new Weather();
    // The sides
    protected final Side[] mSides = new Side[SIDE_COUNT];
    protected Resource mIcon;
    protected Side mCurrentSide;
    private ScenarioDifficulty mDifficulty;
    /**
     * Income factor applied to an installation on a hex whose nationality is set and differs from
     * the collecting side.
     */
    private static final float OCCUPIED_INCOME_MODIFIER = 0.25f;

    /**
     * Creates both Side objects up front so side(a) is never null; index a becomes each side's
     * index.
     */
    public Scenario() {
        mDifficulty = ScenarioDifficulty.INTRO;
        for (int a = 0; a < SIDE_COUNT; a++) {
            mSides[a] = new Side(a);
        }
    }

    public final UUID id() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    public final void setName(String name) {
        mName = name;
    }

    /**
     * Lowercases and swaps spaces for underscores, so a scenario named "North Sea" gives
     * "north_sea".
     */
    public final String getIconName() {
        return mName.toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    public final boolean isOpen() {
        return mOpen;
    }

    public final boolean isHistoric() {
        return !mOpen;
    }

    public final Summary getSummary() {
        return mSummary;
    }

    public final Side getCurrentSide() {
        return mCurrentSide;
    }

    public final Map getMap() {
        return mMap;
    }

    /**
     * Valid arguments are 0 and 1, since exactly SIDE_COUNT sides exist.
     */
    public final Side side(int side) {
        return mSides[side];
    }

    public final Nation nation(int side) {
        return mSides[side].nation();
    }

    public final boolean hasNation(Nation nation) {
        return mSides[0].nation() == nation || mSides[1].nation() == nation;
    }

    /**
     * Returns null when neither side has this nation.
     */
    public final Side getSide(Nation nation) {
        return mSides[0].nation() == nation ? mSides[0]
                : mSides[1].nation() == nation ? mSides[1] : null;
    }

    public final IncomeModifier getIncomeModifier(int side) {
        return mSides[side].getIncomeModifier();
    }

    /**
     * Income modifiers are evaluated at this turn; at 0 the modifier reduces to mod clamped to
     * [min, max].
     */
    public int getTurnForIncome() {
        return 0;
    }

    public final Weather getWeather() {
        return mWeather;
    }

    public final ScenarioDifficulty getDifficulty() {
        return mDifficulty;
    }

    public final void setDifficulty(ScenarioDifficulty val) {
        mDifficulty = val;
    }

    public static final String scenarioFileName(UUID id) {
        return id.toString() + SCENARIO_FILE_EXTENSION;
    }

    public final String scenarioFileName() {
        return scenarioFileName(id());
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Only the first nation's open flag sets the scenario's open flag.
     */
    public void create(UUID id, String name, Nation[] nations, int mapCols, int mapRows) {
        mId = id;
        mName = name;
        mSides[0].setNation(nations[0]);
        mSides[1].setNation(nations[1]);
        mOpen = nations[0].isOpen();
        mMap = new Map(this, mapCols, mapRows);
        mIcon = new Resource("");
    }

    /**
     * postLoadBody must run after loadBody, because it walks the map loadBody just read.
     */
    public void load(InputArchive ar) throws Exception {
        loadHeader(ar);
        loadBody(ar);
        postLoadBody();
    }

    public void store(OutputArchive ar) throws Exception {
        storeHeader(ar);
        storeBody(ar);
    }

    /**
     * The version read is stored on the archive so later readers can see it; difficulty is
     * restored from its ordinal.
     */
    public final void loadHeader(InputArchive ar) throws Exception {
        ar.formatVersion = ar.i();
        mId = ar.u();
        mName = ar.s();
        mIcon = ar.r();
        mOpen = ar.b();
        for (int a = 0; a < SIDE_COUNT; a++) {
            mSides[a].load(ar);
        }
        mSummary.load(ar);
        mDifficulty = ScenarioDifficulty.values()[ar.i()];
    }

    /**
     * The summary is refreshed from the map before writing, but only when a map exists.
     */
    public void storeHeader(OutputArchive ar) throws Exception {
        ar.w(FORMAT_VERSION);
        if (mMap != null) {
            mSummary.update(mMap);
        }
        ar.w(mId);
        ar.w(mName);
        ar.w(mIcon);
        ar.w(mOpen);
        for (int a = 0; a < SIDE_COUNT; a++) {
            mSides[a].store(ar);
        }
        mSummary.store(ar);
        ar.w(mDifficulty.ordinal());
    }

    /**
     * Each side's installation list is emptied before the map is read, and an existing map is
     * reused rather than replaced.
     */
    protected void loadBody(InputArchive ar) throws Exception {
        int a;
        // Map
        for (a = 0; a < SIDE_COUNT; a++) {
            mSides[a].clearInstallations();
        }
        if (mMap == null) {
            mMap = new Map(this);
        }
        mMap.load(ar);
        // Capitals
        for (a = 0; a < SIDE_COUNT; a++) {
            // A value of -1 means the side has no capital; otherwise the installation on that hex
            // is cast to Capital.
            int hexIndex = ar.i();
            if (hexIndex > -1) {
                Installation installation = mMap.getHex(hexIndex).installation();
                side(a).setCapital((Capital) installation);
            }
        }

        // Weather
        mWeather.load(ar);
    }

    protected void postLoadBody() {
        ensureInstallationNames();
        for (int a = 0; a < SIDE_COUNT; a++) {
            calculateIncome(side(a));
        }
    }

    /**
     * Each capital is written as its hex index, or -1 when absent, matching what loadBody reads.
     */
    protected void storeBody(OutputArchive ar) throws Exception {
        mMap.store(ar);
        // Store the capitals' hex indices:
        for (int a = 0; a < SIDE_COUNT; a++) {
            Installation capital = side(a).getCapital();
            ar.w(capital != null ? capital.hex().index : -1);
        }
        // Weather
        mWeather.store(ar);
    }

    /**
     * Only open scenarios have their installation names blanked; historic ones are left as they
     * are.
     */
    public final void fixInstallationNames() {
        if (isOpen()) {
            for (int a = 0; a < mMap.getHexCount(); a++) {
                Hex hex = mMap.getHex(a);
                if (hex.hasInstallation()) {
                    hex.installation().setName("");
                }
            }
        }
    }

    public final float getPathCost(Unit unit, Hex fromHex, int toHexSide) {
        float cost = 1f;
        return cost;
    }

    public final float calculateIncome(int side) {
        return calculateIncome(side(side));
    }

    /**
     * Sums getIncome over installations on hexes this side controls, stores the total on the side
     * and also returns it.
     */
    public final float calculateIncome(Side side) {
        float result = 0;
        for (int a = 0; a < mMap.getHexCount(); a++) {
            Hex hex = mMap.getHex(a);
            if (hex.control() == side && hex.hasInstallation()) {
                result += getIncome(hex.installation(), side);
            }
        }
        side.setIncome(result);
        return result;
    }

    public final String getNextInstallationName(int side, InstallationType installationType,
            boolean removeAfterUse) {
        return side(side).getNextInstallationName(installationType, removeAfterUse);
    }

    /**
     * Names are assigned only for open scenarios. Each installation type gets its own counter, all
     * starting at the sum of the terrain ordinals of every hex, so the same map always yields the
     * same indices. With a sum of 5, the first city gets 5 and the second 6, while the first
     * installation of another type also gets 5.
     */
    public final void ensureInstallationNames() {
        if (!isHistoric()) {
            int r = 0;
            final int hexCount = mMap.getHexCount();
            for (int a = 0; a < hexCount; a++) {
                r += mMap.getHex(a).terrain().ordinal();
            }
            int[] index = new int[InstallationType.values().length];
            Arrays.fill(index, r);
            for (int a = 0; a < hexCount; a++) {
                Hex hex = mMap.getHex(a);
                if (hex.hasInstallation()) {
                    Installation inst = hex.installation();
                    final int t = inst.installationType().ordinal();
                    inst.setNameIndex(index[t]++);
                }
            }
        }
    }

    /**
     * Any positive income is raised to at least 1 and then truncated, so 0.3 gives 1 and 2.7 gives
     * 2; zero or negative gives 0.
     */
    public int getIncome(Installation installation, Side side) {
        // get the base income
        float i = getInstallationIncome(installation, side);
        i *= getIncomeModifier(side.index).get(getTurnForIncome());
        if (i > 0) {
            i = Math.max(1, i);
        } else {
            i = 0;
        }
        return (int) i;
    }

    /**
     * Base plus multiplier times size; for base 2, multiplier 1.5 and size 2 that is 5, or 1.25 if
     * the hex belongs to the other nation.
     */
    private final float getInstallationIncome(Installation installation, Side side) {
        float income = installation.installationType().incomeBase + installation.installationType().incomeSizeMultiplier * installation.size();
        return income * (installation.hex().nationality() != null && side != installation.hex().nationality() ? OCCUPIED_INCOME_MODIFIER : 1f);
    }

    /**
     * Scenarios are equal when their ids match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && ((Scenario) obj).id().equals(id());
    }

    @Override
    public int compareTo(Object arg0) {
        return toString().compareTo(arg0.toString());
    }
}
