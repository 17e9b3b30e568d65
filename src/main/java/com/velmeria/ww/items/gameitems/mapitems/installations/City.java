/*
 * City installation that owns one optional Factory per unit super type and a list of finished
 * units waiting to deploy. Factories call newReinforcement when an item completes; that method
 * creates the unit, links it back to this city and queues it, and removeReinforcement undoes the
 * link. A change of owner wipes production and reinforcements. The archive holds installation
 * data, then a presence flag and factory per super type, then the reinforcement count and units,
 * and load and store must keep this order.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.gameitems.SupplyDistributor;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class City extends Installation implements SupplyDistributor {

    public final static int maxSize() { return InstallationType.CITY.maxSize; }
    public final static int minSize() { return InstallationType.CITY.minSize; }

    /**
     * One slot per unit super type, allocated by both constructors.
     */
    private final Factory[]             mFactories;
    /**
     * Completed units in the order they finished; each one has this city as its spawn city while
     * listed.
     */
    private final LinkedList<Unit>      mReinforcements;


    @Override
    public boolean isCity() { return true; }

    /**
     * Air stacking is the city size capped at the airfield maximum, so a size below that cap is
     * used as is.
     */
    @Override
    public int airStack() { return Math.min(size(), InstallationType.AIRFIELD.maxSize); }

    /**
     * Sea stacking exists only on coastal hexes, and there it is capped by the port maximum.
     */
    @Override
    public int seaStack() { return mHex.coastal ? Math.min(size(), InstallationType.PORT.maxSize) : 0; }

    /**
     * Slots are indexed by UnitSuperType.i; a null slot means no factory.
     */
    public final boolean hasFactory(UnitSuperType type) { return mFactories[type.i] != null; }
    public final Factory getFactory(UnitSuperType type) { return mFactories[type.i]; }

    public final int getReinforcementCount() { return mReinforcements.size(); }
    public final Iterator<Unit> getReinforcements() { return mReinforcements.iterator(); }
    /**
     * Clears the unit's spawn city before dropping it from the list.
     */
    public final void removeReinforcement(Unit unit) {
        unit.setSpawnCity(null);
        mReinforcements.remove(unit);
    }

    public City(Hex hex, Scenario scenario) {
        super(InstallationType.CITY, hex, scenario);
        mFactories = new Factory[UnitSuperType.size()];
        mReinforcements = new LinkedList<>();
    }

    /**
     * Lets subclasses such as Capital choose their own installation type.
     */
    protected City(InstallationType type, Hex hex, Scenario scenario) {
        super(type, hex, scenario);
        mFactories = new Factory[UnitSuperType.size()];
        mReinforcements = new LinkedList<>();
    }

    /**
     * Sets the size directly: zero or below deletes an existing factory, and a positive size
     * creates one if missing; for example, 3 on an empty slot builds a factory of size 3, while 0
     * on an empty slot does nothing.
     */
    public final void setFactorySize(UnitSuperType type, int size) {

        Factory factory = mFactories[type.i];

        if (factory != null) {

            if (size > 0)
                factory.setSize(size);
            else
                mFactories[type.i] = null;

        } else if (size > 0) {

            mFactories[type.i] = new Factory(this, type);
            mFactories[type.i].setSize(size);
        }
    }

    public final int getFactorySize(UnitSuperType type) {
        return mFactories[type.i] == null? 0 : mFactories[type.i].getSize();
    }

    public final void advanceProduction() {
        for (UnitSuperType factoryType : UnitSuperType.values()) {
            if (mFactories[factoryType.i] != null) {
                mFactories[factoryType.i].advanceProduction();
            }
        }
    }

    /**
     * A new factory starts at size 1 through the Factory constructor, and an existing one grows by
     * one.
     */
    public final void addFactory(UnitSuperType type) {
        if (mFactories[type.i] == null) {
            mFactories[type.i] = new Factory(this, type);
        } else {
            mFactories[type.i].addSize();
        }
    }

    /**
     * Expects a factory of that type to exist; above size 1 it shrinks by one, and at size 1 the
     * slot is emptied.
     */
    public final void removeFactory(UnitSuperType type) {
        if (mFactories[type.i].getSize() > 1) {
            mFactories[type.i].removeSize();
        } else {
            mFactories[type.i] = null;
        }
    }

    /**
     * Captures the old side before calling super.setSide; production and reinforcements are wiped
     * only on a real change away from a non-null side, so the first assignment keeps them.
     */
    @Override
    public void setSide(Side side) {
        Side prevControl = mSide;

        super.setSide(side);

        if (prevControl != null && prevControl != side) {
            clearProduction();
            clearReinforcements();
        }
    }

    /**
     * Empties each factory's queue and conversion but keeps the factories and their sizes.
     */
    public final void clearProduction() {
        for (int i = 0; i < UnitSuperType.size(); i++) {
            if (mFactories[i] != null) {
                mFactories[i].clearAll();
            }
        }
    }

    /**
     * Clears current state first because loading appends reinforcements; each factory slot is then
     * rebuilt from a flag and a freshly loaded Factory, and every loaded unit is linked back to
     * this city.
     */
    @Override
    public void load(InputArchive ar) throws IOException {
        clearProduction();
        clearReinforcements();

        super.load(ar);

        for (UnitSuperType factoryUnitType : UnitSuperType.values()) {

            boolean hasFactory = ar.b();

            if (hasFactory) {
                Factory factory = new Factory(this, factoryUnitType);
                factory.load(ar);
                mFactories[factoryUnitType.i] = factory;
            } else {
                mFactories[factoryUnitType.i] = null;
            }
        }

        int len = ar.i();
        for (int i = 0; i < len; i++) {
            Unit unit = Unit.fromArchive(ar, mScenario);
            mReinforcements.add(unit);
            unit.setSpawnCity(this);
        }
    }

    @Override
    public void store(OutputArchive ar) throws IOException {
        super.store(ar);

        for (UnitSuperType factoryUnitType : UnitSuperType.values()) {

            Factory factory = mFactories[factoryUnitType.i];
            if (factory != null) {
                ar.w(true);
                factory.store(ar);
            } else {
                ar.w(false);
            }
        }

        int size = mReinforcements.size();
        ar.w(size);
        Iterator<Unit> it = mReinforcements.iterator();
        for (int i = 0; i < size; i++) {
            Unit.toArchive(ar, it.next());
        }
    }

    /**
     * Called by Factory when an item finishes: builds the unit from the item's record and id, sets
     * its spawn city and appends it.
     */
    protected final Unit newReinforcement(Factory.FactoryItem item) {

        Unit unit = Unit.createUnit(item.getUnitRecord(), item.unitId, mScenario);

        unit.setSpawnCity(this);

        mReinforcements.add(unit);

        return unit;
    }

    protected final void clearReinforcements() {
        mReinforcements.clear();
    }
}
