/*
 * Models one map hex: its terrain, per-side bit masks for river, rail, road and border, resources,
 * ownership, an optional installation, and the units on it grouped by UnitSuperType. Changing the
 * terrain or installation recomputes stacking limits. Changing the units or installation
 * recomputes the hex's visibility range, and add also reports that range to the owning Map for the
 * unit's side. Units in each group are kept sorted with UnitComparator, so the first entry of a
 * group represents it. load and store must read and write fields in the same order.
 */
package com.velmeria.ww.map;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.VisibilityRange;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.AirUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.LandUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.SeaUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.gameitems.mapitems.units.UnitComparator;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.weather.HexWeather;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class Hex {

    /**
     * SIZE is 192, and WIDTH scales it by 256/192, giving 256.
     */
    public static final float SIZE = 16 * 12;
    public static final float HEIGHT = SIZE;
    public static final float WIDTH = HEIGHT * 256 / 192;

    /**
     * Indices into resources; R_COUNT sizes the array.
     */
    public static final int R_COUNT = 3;
    public static final int R_MINERAL = 0;
    public static final int R_COAL = 1;
    public static final int R_OIL = 2;

    /**
     * Base land and sea visibility a land hex gets before units add to it; a sea hex starts at
     * zero in refreshVisibility.
     */
    protected static final int VISIBILITY_LAND = 1;
    protected static final int VISIBILITY_SEA = 1;

    // Bit masks over the six adjacent hex sides (0-5).
    // hasRiver = (Hex.river & (1 << neighbours index))
    public int river;
    /**
     * rail, road and border use the same side-index bit layout as river. updateBorder sets a
     * border bit for each side facing a land hex with a different controller.
     */
    public int rail;
    public int road;
    public int border;

    public int terrainBlend;

    public final int index;
    public final int row;
    public final int col;
    public final boolean edge;
    /**
     * Corner points: in updateBorder, side i runs between point i and point (i+1) mod 6.
     */
    public final HexPoint[] points = new HexPoint[6];
    /**
     * Neighbours indexed by side, with length Map.HEX_SIDE_COUNT. A null entry means no neighbour
     * on that side.
     */
    public final Hex[] adj;
    public int pop;

    protected Installation mInstallation;
    public float[] resources = new float[R_COUNT];
    public HexWeather weather = HexWeather.CLEAR;
    boolean mRevealSubs;
    /**
     * Kept equal to the sum of the group sizes by add, remove, removeUnits and load.
     */
    int mTotalUnitCount;
    /**
     * One list per UnitSuperType, indexed by the type's i field.
     */
    LinkedList<Unit>[] mUnits = new LinkedList[UnitSuperType.size()];
    /**
     * Stacking capacity per group, recomputed by refreshStacking.
     */
    int[] mStack = new int[UnitSuperType.size()];
    final VisibilityRange mVisibility = new VisibilityRange();
    int mFogBlend;
    public int seaLandIndex;       // 1 for land, 0 for sea
    public int landMaskIndex;
    private final Map mMap;
    private Terrain mTerrain;
    private Side nationality;
    protected Side control;
    private static final UnitComparator unitComparator = new UnitComparator();
    public boolean coastal;

    protected Hex(Map map, int index, int row, int col, boolean isEdge) {
        mMap = map;

        this.index = index;
        this.row = row;
        this.col = col;

        edge = isEdge;

        pop = 0;

        nationality = null;
        control = null;

        setTerrain(Terrain.SEA);

        coastal = false;
        river = 0;
        rail = 0;
        landMaskIndex = 0;
        // The lists must exist before setInstallation below, because it calls refreshVisibility,
        // which iterates every list.
        for (UnitSuperType superType : UnitSuperType.values()) {
            mUnits[superType.i] = new LinkedList<>();
        }
        setInstallation(null);

        adj = new Hex[Map.HEX_SIDE_COUNT];
    }

    public final Map map() {
        return mMap;
    }

    public final Side nationality() {
        return nationality;
    }

    public final Side control() {
        return control;
    }

    public final Terrain terrain() {
        return mTerrain;
    }

    public final String terrainName() {
        // Clear terrain under snow uses the SNOW key; any other case builds the key from the
        // terrain constant name, for example "terrain_SEA".
        return terrain() == Terrain.CLEAR && weather == HexWeather.SNOW
                ? Strings.get("terrain_SNOW")
                : Strings.get("terrain_" + terrain().name());
    }

    public final String terrainShortName() {
        return terrain() == Terrain.CLEAR && weather == HexWeather.SNOW
                ? Strings.get("terrain_short_SNOW")
                : Strings.get("terrain_short_" + terrain().name());
    }

    public final void setTerrain(Terrain terrain) {
        // Turning a hex into sea drops ownership, the installation and all line masks, so a sea
        // hex does not keep them.
        if (terrain == Terrain.SEA) {
            control = null;
            nationality = null;

            if (hasInstallation()) {
                removeInstallation();
            }

            rail = road = river = 0;
        }

        mTerrain = terrain;
        seaLandIndex = terrain != Terrain.SEA ? 1 : 0;
        refreshStacking();
    }

    public final boolean isSea() {
        return Terrain.SEA == mTerrain;
    }

    public final boolean isLand() {
        return Terrain.SEA != mTerrain;
    }

    public final boolean hasUnit() {
        return mTotalUnitCount > 0;
    }

    public final boolean hasUnit(UnitSuperType unitSuperType) {
        return mUnits[unitSuperType.i].size() > 0;
    }

    public final boolean hasLandUnit() {
        return mUnits[UnitSuperType.LAND.i].size() > 0;
    }

    public final boolean hasAirUnit() {
        return mUnits[UnitSuperType.AIR.i].size() > 0;
    }

    public final boolean hasSeaUnit() {
        return mUnits[UnitSuperType.SEA.i].size() > 0;
    }

    public final Iterator<Unit> units(UnitSuperType unitSuperType) {
        return mUnits[unitSuperType.i].iterator();
    }

    public final Iterator<Unit> landUnits() {
        return mUnits[UnitSuperType.LAND.i].iterator();
    }

    public final Iterator<Unit> airUnits() {
        return mUnits[UnitSuperType.AIR.i].iterator();
    }

    public final Iterator<Unit> seaUnits() {
        return mUnits[UnitSuperType.SEA.i].iterator();
    }

    public final int unitCount(UnitSuperType unitType) {
        return mUnits[unitType.i].size();
    }

    public final int unitCount() {
        return mTotalUnitCount;
    }

    public final int landUnitCount() {
        return mUnits[UnitSuperType.LAND.i].size();
    }

    public final int airUnitCount() {
        return mUnits[UnitSuperType.AIR.i].size();
    }

    public final int seaUnitCount() {
        return mUnits[UnitSuperType.SEA.i].size();
    }

    public final Unit unit(UnitSuperType unitSuperType) {
        // getFirst throws NoSuchElementException on an empty group, so check hasUnit for that type
        // first. The same applies to the typed getters below.
        return mUnits[unitSuperType.i].getFirst();
    }

    public final LandUnit landUnit() {
        return (LandUnit) mUnits[UnitSuperType.LAND.i].getFirst();
    }

    public final AirUnit airUnit() {
        return (AirUnit) mUnits[UnitSuperType.AIR.i].getFirst();
    }

    public final SeaUnit seaUnit() {
        return (SeaUnit) mUnits[UnitSuperType.SEA.i].getFirst();
    }

    public final int stack(UnitSuperType unitSuperType) {
        return mStack[unitSuperType.i];
    }

    public final int landStack() {
        return mStack[UnitSuperType.LAND.i];
    }

    public final int airStack() {
        return mStack[UnitSuperType.AIR.i];
    }

    public final int seaStack() {
        return mStack[UnitSuperType.SEA.i];
    }

    public final Installation installation() {
        return mInstallation;
    }

    public final void setInstallation(Installation installation) {
        // The old installation is unregistered from its side before the new one is registered,
        // which keeps the side's installation list matched to the hex.
        if (mInstallation != null && mInstallation.side() != null) {
            mInstallation.side().removeInstallation(mInstallation);
        }

        mInstallation = installation;

        if (mInstallation != null && mInstallation.side() != null) {
            mInstallation.side().addInstallation(mInstallation);
        }

        refreshStacking();
        refreshVisibility();
    }

    public final int getCarrierPlaneCount() {
        // Adds up unitCount only for CV units at the front of the sorted sea list and stops at the
        // first other type. For example, [CV with 2, CV with 3, another type, CV with 1] gives 5.
        int count = 0;

        if (mUnits[UnitSuperType.SEA.i].size() > 0) {
            for (int i = 0; i < mUnits[UnitSuperType.SEA.i].size(); ++i) {
                if (mUnits[UnitSuperType.SEA.i].get(i).type() == UnitType.CV) {
                    count = count + (mUnits[UnitSuperType.SEA.i].get(i).unitCount());
                } else {
                    break;
                }
            }
        }

        return count;
    }

    public final void removeInstallation() {
        setInstallation(null);
    }

    public final boolean hasInstallation() {
        return mInstallation != null;
    }

    public final boolean hasCity() {
        return mInstallation != null
                && mInstallation.isCity();
    }

    public final boolean hasAirfield() {
        return mInstallation != null
                && mInstallation.airStack() > 0;
    }

    public final boolean hasPort() {
        return mInstallation != null
                && mInstallation.seaStack() > 0;
    }

    public final boolean hasVillage() {
        return mInstallation != null
                && mInstallation.installationType() == InstallationType.VILLAGE;
    }

    /**
     * Tests one side bit. For example, rail 0b000101 means rail on sides 0 and 2.
     */
    public final boolean hasRail(int index) {
        return (rail & (1 << index)) > 0;
    }

    public final boolean hasRoad(int index) {
        return (road & (1 << index)) > 0;
    }

    public final boolean hasRiver(int index) {
        return (river & (1 << index)) > 0;
    }

    /**
     * Picks the land group first, then air, then sea, and returns null on an empty hex. units()
     * uses the same order but returns only one group's iterator, or null.
     */
    public final Unit unit() {
        return mUnits[UnitSuperType.LAND.i].size() > 0
                ? mUnits[UnitSuperType.LAND.i].get(0)
                : mUnits[UnitSuperType.AIR.i].size() > 0
                ? mUnits[UnitSuperType.AIR.i].get(0)
                : mUnits[UnitSuperType.SEA.i].size() > 0
                ? mUnits[UnitSuperType.SEA.i].get(0)
                : null;
    }

    public final Iterator<Unit> units() {
        return mUnits[UnitSuperType.LAND.i].size() > 0
                ? landUnits()
                : mUnits[UnitSuperType.AIR.i].size() > 0
                ? airUnits()
                : mUnits[UnitSuperType.SEA.i].size() > 0
                ? seaUnits()
                : null;
    }

    public Vector<Unit> getCarriers(Unit airUnit) {
        // Returns vector of sea units that can accept the given unit
        final Vector<Unit> carriers = new Vector<>();

        for (Unit unit : mUnits[UnitSuperType.SEA.i]) {
            if (unit.accept(airUnit, 1)) {
                carriers.add(unit);
            }
        }

        return carriers;
    }

    public void refreshStacking() {
        // Land capacity comes from the terrain only. Air takes the larger of the terrain and
        // installation values. Sea uses the installation's value whenever there is one, even 0,
        // instead of the terrain's.
        mStack[UnitSuperType.LAND.i] = mTerrain.stacking[UnitSuperType.LAND.i];
        mStack[UnitSuperType.AIR.i] = Math.max(mTerrain.stacking[UnitSuperType.AIR.i], mInstallation != null ? mInstallation.airStack() : 0);
        mStack[UnitSuperType.SEA.i] =
                mInstallation == null
                        ? mTerrain.stacking[UnitSuperType.SEA.i]
                        : mInstallation.seaStack();
    }

    public final void refreshVisibility() {
        // Ranges start at the base constants on land and at 0 on sea. Each unit then adds its
        // range through VisibilityRange.add, and any unit whose revealSubs() is true sets
        // mRevealSubs.
        mVisibility.land = isSea() ? 0 : VISIBILITY_LAND;
        mVisibility.sea = isSea() ? 0 : VISIBILITY_SEA;
        mRevealSubs = false;
        for (UnitSuperType superType : UnitSuperType.values()) {
            for (Unit unit : mUnits[superType.i]) {
                mVisibility.add(unit.visibility());
                mRevealSubs |= unit.revealSubs();
            }
        }

        if (mInstallation != null) {
            // An installation only raises the land range, and only when its type's visibility is
            // larger.
            mVisibility.land = Math.max(mVisibility.land, mInstallation.installationType().visibility);
        }
    }

    public void add(Unit unit) {
        mUnits[unit.superType().i].add(unit);
        // The whole group is re-sorted after each insert so that its first element stays the
        // comparator's first.
        Collections.sort(mUnits[unit.superType().i], unitComparator);
        ++mTotalUnitCount;
        refreshVisibility();
        // The Map receives the refreshed ranges for the unit's side.
        mMap.addHexVisibility(unit.side(), this, mVisibility.land, mVisibility.sea, 0, 1f);
    }

    public void remove(MapItem mapItem) {
        // Only the Unit and Installation item types change the hex; any other type just refreshes
        // visibility. The unit count is decremented even if the unit was not in the list, so
        // callers must pass a unit on this hex.
        switch (mapItem.itemType()) {
            case Unit:
                Unit unit = (Unit) mapItem;
                mUnits[unit.superType().i].remove(unit);
                --mTotalUnitCount;
                break;

            case Installation:
                removeInstallation();
                break;
        }
        refreshVisibility();
    }

    public final void removeUnits() {
        for (UnitSuperType unitSuperType : UnitSuperType.values()) {
            mUnits[unitSuperType.i].clear();
        }
        mTotalUnitCount = 0;
        refreshVisibility();
    }

    public final void load(InputArchive ar) throws IOException {
        pop = ar.i();
        // The terrain is set before ownership is read so that isLand() below reflects the loaded
        // terrain. river, rail and road are assigned after it, so the stored masks are kept even
        // on sea.
        setTerrain(Terrain.fromInt(ar.i()));
        river = ar.i();
        rail = ar.i();
        road = ar.i();
        ar.read(resources);
        final Scenario scenario = mMap.scenario();
        int side = ar.i();
        // A stored index of -1 means no side, and the land check drops ownership stored for a sea
        // hex.
        nationality = side > -1 && isLand() ? scenario.side(side) : null;
        side = ar.i();
        control = side > -1 && isLand() ? scenario.side(side) : null;

        final boolean hasInstallation = ar.b();
        if (hasInstallation) {
            setInstallation(Installation.fromArchive(ar, this, scenario));
        }
        // Each group is read as a count followed by that many units, as store writes them. Units
        // are put in their own superType's list directly, not through add, so no Map visibility is
        // reported, and each unit is given this hex.
        for (UnitSuperType unitType : UnitSuperType.values()) {
            final int count = ar.i();
            for (int i = 0; i < count; ++i) {
                final Unit unit = Unit.fromArchive(ar, scenario);
                mUnits[unit.superType().i].add(unit);
                Collections.sort(mUnits[unit.superType().i], unitComparator);
                ++mTotalUnitCount;
                refreshVisibility();
                unit.setHex(this);
            }
        }
        // Weather is stored as an ordinal, like terrain, so reordering HexWeather or Terrain
        // constants changes how saved data reads.
        weather = HexWeather.values()[ar.i()];
        refreshVisibility();

        refreshStacking();
    }

    public final void store(OutputArchive ar) throws IOException {
        ar.w(pop);
        ar.w(mTerrain.ordinal());
        ar.w(river);
        ar.w(rail);
        ar.w(road);
        ar.w(resources);
        ar.w(nationality != null ? nationality.index : -1);
        ar.w(control != null ? control.index : -1);
        final boolean haveInstallation = hasInstallation();
        ar.w(haveInstallation);
        if (haveInstallation) {
            Installation.toArchive(ar, mInstallation);
        }
        for (UnitSuperType unitType : UnitSuperType.values()) {
            ar.w(mUnits[unitType.i].size());
            for (Unit unit : mUnits[unitType.i]) {
                Unit.toArchive(ar, unit);
            }
        }
        ar.w(weather.ordinal());
    }

    /**
     * Unlike setNationality and setControl, this sets both fields with no land check and no border
     * update.
     */
    public final void setInitialNationalityAndControl(Side side) {
        nationality = side;
        control = side;
    }

    public final void setNationality(Side side) {
        if (isLand()) {
            this.nationality = side;
        } else {
            this.nationality = null;
        }
    }

    public final void setControl(Side side) {
        // Ignored on sea or when control is unchanged. Otherwise the installation follows the new
        // controller and borders are recalculated.
        if (side != control && isLand()) {
            control = side;
            if (mInstallation != null && side != mInstallation.side()) {
                mInstallation.setSide(side);
            }

            updateBorder();
        }
    }

    final void updateBorder() {
        // Own border bits are reset first, so a sea hex ends with none. A sea hex does not clear
        // its neighbours' bits.
        border = 0;
        if (isLand()) {
            // Side i spans corner points i and (i+1) mod 6.
            final int[][] pointIndexes =
                    {
                            {0, 1},
                            {1, 2},
                            {2, 3},
                            {3, 4},
                            {4, 5},
                            {5, 0},
                    };
            // Which of a corner's three BORDER bits each end of a side uses. For example, side 1
            // sets bit 2 on point 1 and bit 0 on point 2.
            final int[][] pointPos =
                    {
                            {1, 1},
                            {2, 0},
                            {2, 0},
                            {1, 1},
                            {0, 2},
                            {0, 2},
                    };
            for (int i = 0; i < Map.HEX_SIDE_COUNT; ++i) {
                // A border needs an existing land neighbour under different control. When one is
                // found, both this hex and the neighbour (at side Map.adjHexSideIndex(i)) get the
                // bit.
                boolean addBorder = adj[i] != null && adj[i].control != control && adj[i].isLand();
                if (addBorder) {
                    border |= (1 << i);
                    adj[i].border |= (1 << Map.adjHexSideIndex(i));
                    // Add border to correct points
                    for (int p = 0; p < 2; ++p) {
                        points[pointIndexes[i][p]].addValue(HexPoint.HexEdgeProperty.BORDER, pointPos[i][p]);
                    }
                } else if (adj[i] != null) {
                    // Otherwise clear border from those same points as they aren't needed any more
                    adj[i].border &= ~(1 << Map.adjHexSideIndex(i));
                    for (int p = 0; p < 2; ++p) {
                        points[pointIndexes[i][p]].removeValue(HexPoint.HexEdgeProperty.BORDER, pointPos[i][p]);
                    }
                }
            }
        }
    }

    public final Unit firstEligibleAttackUnit() {
        Unit firstUnit = null;
        outer:
        for (UnitSuperType unitType : UnitSuperType.values()) {
            for (Unit unit : mUnits[unitType.i]) {
                if (unit.state.combatIndicator > -1) {
                    firstUnit = unit;
                    break outer;
                }
            }
        }
        return firstUnit;
    }

}
