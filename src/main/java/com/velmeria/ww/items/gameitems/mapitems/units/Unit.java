/*
 * Base class for every unit. It holds the record-derived type and speed, the per-turn move and
 * attack flags, an optional carrier, a list of carried units, and a static id registry. Units are
 * built through newInstance, which picks the subclass from the record and registers the unit.
 * Carrying is linked both ways: embark points the unit at its carrier and adds it to the carrier's
 * list, and each cargo change refreshes the carrier's visibility and attack range. Serialization
 * writes a header that identifies the record and then recurses into the cargo, and fromArchive
 * reads it back in the same order.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.items.ItemType;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexVisibility;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public abstract class Unit extends MapItem
{
    public static final int MAX_ATTACK_RANGE = 5;
    public static final int MAX_MOVE = 5;
    /**
     * This is the cargo limit used by Transport.accept.
     */
    public static final int MAX_CARRY = 2;
    public static final float MAX_HEALTH = 1.0f;

    private static final float MAX_SUPPLY = 100.0f;
    private static final float MAINTENANCE_MULTIPLIER = 0.75f;

    protected int mAttackRange;
    protected float mSpeed;

    /**
     * Set only by newInstance, after construction.
     */
    private UUID mId;
    protected City mSpawnCity;
    /**
     * Holds the unit carrying this one, or null when the unit stands directly on a hex.
     */
    protected Unit mCarrier;
    UnitType mUnitType;
    /**
     * A unit counts as expired only when both flags are set.
     */
    protected boolean mMoved, mAttacked;
    protected final UnitRecord mRecord;
    /**
     * Lists the units carried by this one; embark, disembark and kill keep it in step with each
     * cargo's mCarrier.
     */
    protected LinkedList<Unit> mUnits = new LinkedList<Unit>();

    /**
     * Registers every unit made through newInstance, keyed by id; unit(id) returns null for an
     * unknown id.
     */
    private static final Hashtable<UUID, Unit> mAllUnits = new Hashtable<UUID, Unit>();
    public static final Unit unit(UUID id)
    {
        return mAllUnits.get(id);
    }

    protected Unit(UnitRecord record, Scenario scenario)
    {
        super(ItemType.Unit, scenario.getSide(record.getNation()), record.getCombat(), scenario);
        mRecord = record;
        mUnitType = record.unitType();
        mAttacked = false;
        mMoved = false;
        // Speed is at least 1, so moveRange never drops below 1, even for a record speed of 0.
        mSpeed = Math.max(record.move.speed, 1);
        // Runs the subclass override during construction.
        refreshVisibility();
    }

    public final UUID id()
    {
        return this.mId;
    }

    public final UnitRecord record()
    {
        return mRecord;
    }

    @Override
    public final String name()
    {
        return mRecord.getName();
    }

    public final Unit carrier()
    {
        return mCarrier;
    }

    public final boolean embarked()
    {
        return mCarrier != null;
    }

    public final UnitType type()
    {
        return mUnitType;
    }

    public final UnitSuperType superType()
    {
        return mUnitType.superType;
    }

    public final boolean isLand()
    {
        return superType() == UnitSuperType.LAND;
    }

    public final boolean isAir()
    {
        return superType() == UnitSuperType.AIR;
    }

    public final boolean isSea()
    {
        return superType() == UnitSuperType.SEA;
    }

    public final boolean isCV()
    {
        return UnitType.CV == mUnitType;
    }

    public final boolean isSub()
    {
        return UnitType.SS == mUnitType;
    }

    public final int unitCount()
    {
        return mUnits.size();
    }

    public final boolean hasCargo()
    {
        return unitCount() > 0;
    }

    public boolean canStack(Hex hex, int groupSize)
    {
        // For example, a hex holding 1 unit of this super type with a stack limit of 2 accepts a
        // group of 1 (1 + 1 <= 2) but not a group of 2.
        return !hex.edge
                && hex.unitCount(mUnitType.superType) + groupSize <= hex.stack(mUnitType.superType)
                && this.canEnter(hex);
    }

    public abstract boolean canSpawn(Hex hex);
    public abstract boolean canEnter(Hex hex);
    public abstract boolean canEmbark(Hex hex, int groupSize);
    public abstract int embarkRange(Hex hex, int groupSize);
    public abstract void move(Hex hex);
    public abstract float moveCost(Hex hex, int hexSide);
    public abstract boolean mustStop(Hex hex, HexVisibility vis);
    protected abstract void refreshVisibility();
    protected abstract void refreshAttackRange();
    public abstract boolean canInitiateAttack(Hex hex, int range);
    public abstract boolean canJoinAttack(Combat combat, int range);

    public final City spawnCity() {
        return mSpawnCity;
    }

    public final void setSpawnCity(City _city) {
        this.mSpawnCity = _city;
    }

    public final boolean canShoreBombard()
    {
        // True only for sea units that are neither submarines nor carriers.
        return isSea() && !isSub() && !isCV();
    }

    public final float getShoreBombardment()
    {
        if(canShoreBombard())
        {
            // Reads the unit's combat value against land targets.
            return mCombatProperties.vals[TargetType.Land.i];
        }
        else
        {
            return 0;
        }
    }

    public final float maintenance()
    {
        // Scales with current health: a production cost of 100, a type maintenance of 0.2 and a
        // health of 0.5 give 100 * 0.2 * 0.5 * 0.75 = 7.5.
        return this.mRecord.getProductionCost() * this.mUnitType.maintenance * this.mHealth * MAINTENANCE_MULTIPLIER;
    }

    @Override
    public final float maxSupply() {
        return MAX_SUPPLY;
    }

    @Override
    public Object icon() {
        return mRecord.getIcon();
    }

    public static final Unit createUnit(UnitRecord unitDef, Scenario scenario)
    {
        // A new unit gets a fresh random id; the overload below keeps a given one.
        Unit unit = newInstance(unitDef, UUID.randomUUID(), scenario);
        return unit;
    }

    public static final Unit createUnit(UnitRecord unitDef, UUID id, Scenario scenario)
    {
        Unit unit = newInstance(unitDef, id, scenario);
        return unit;
    }

    public static final Unit fromArchive(InputArchive ar, Scenario scenario) throws IOException
    {
        // The field order must match toArchive: side index, super type, record slot, id, and then
        // the unit's own state.
        Side nation = scenario.side(ar.i());
        UnitSuperType eUnitSuperType = UnitSuperType.fromInt(ar.i());
        int slot = ar.i();

        UnitRecord unitRecord = nation.nation().getUnitRecord(eUnitSuperType, slot);
        UUID id = ar.u();

        Unit unit = newInstance(unitRecord, id, scenario);
        // load also rebuilds the cargo, recursing through fromArchive.
        unit.load(ar);
        return unit;
    }

    public static final void toArchive(OutputArchive ar, Unit unit) throws IOException
    {
        ar.w(unit.side().index);
        ar.w(unit.superType().i);
        ar.w(unit.record().slotIndex());
        ar.w(unit.id());
        unit.store(ar);
    }

    private static final Unit newInstance(UnitRecord unitRecord, UUID id, Scenario scenario)
    {
        Unit unit = null;
        // Picks LandUnit or AirUnit; for sea records it picks Carrier, Transport or Submarine by
        // type, and SurfaceUnit for any other sea type. It then stamps the id and registers the
        // unit, replacing any unit already stored under that id.
        switch(unitRecord.unitSuperType())
        {
            case LAND:
                unit = new LandUnit(unitRecord, scenario);
                break;
            case AIR:
                unit = new AirUnit(unitRecord, scenario);
                break;
            case SEA:
                switch(unitRecord.unitType())
                {
                    default:
                        unit = new SurfaceUnit(unitRecord, scenario);
                        break;
                    case CV:
                        unit = new Carrier(unitRecord, scenario);
                        break;
                    case TRN:
                        unit = new Transport(unitRecord, scenario);
                        break;
                    case SS:
                        unit = new Submarine(unitRecord, scenario);
                        break;
                }
            default:
                break;
        }

        unit.mId = id;
        mAllUnits.put(unit.mId, unit);
        return unit;
    }

    @Override
    public final void setHex(Hex hex)
    {
        // The cargo follows the carrier recursively, so nested cargo stays on the same hex.
        Iterator<Unit> iter = units();

        while(iter.hasNext())
        {
            Unit unit = iter.next();
            unit.setHex(hex);
        }

        this.mHex = hex;
    }

    public float moveRange()
    {
        return mSpeed;
    }


    @Override
    public final boolean expired()
    {
        return mMoved && mAttacked;
    }

    public void expire()
    {
        mAttacked = true;
        mMoved = true;
    }

    public final boolean moved()
    {
        return mMoved;
    }

    public void expireMove()
    {
        this.mMoved = true;
    }

    public final int attackRange()
    {
        return mAttackRange;
    }

    public int ownAttackRange()
    {
        return mAttackRange;
    }

    public final boolean attacked()
    {
        return mAttacked;
    }

    public void expireAttack()
    {
        this.mAttacked = true;
    }

    public boolean revealSubs()
    {
        return false;
    }

    public void unexpire()
    {
        mAttacked = false;
        mMoved = false;
    }

    /**
     * Links both ways: it records the carrier, joins the carrier's cargo list (which refreshes the
     * carrier), takes the carrier's hex, refreshes its own visibility and attack range, and spends
     * its turn when expire is set.
     */
    public void embark(Unit _carrier, boolean expire)
    {
        this.mCarrier = _carrier;
        this.mCarrier.add(this);
        this.mHex = _carrier.hex();
        refreshVisibility();
        refreshAttackRange();

        if(true == expire)
        {
            expire();
        }
    }

    public void disembark(boolean expire)
    {
        this.mCarrier.remove(this);
        this.mCarrier = null;
        // The unit is left with a null mHex until something places it again.
        this.mHex = null;

        refreshVisibility();
        refreshAttackRange();

        if(expire)
        {
            expire();
        }
    }

    public boolean accept(Unit unit, int groupSize)
    {
        return false;
    }

    public final Iterator<Unit> units()
    {
        return mUnits.iterator();
    }

    public void applyDamage(float damage)
    {
       // Health is clamped at 0, so damage of 0.5 on health of 0.3 leaves 0.
       mHealth = Math.max(0, mHealth - damage);
    }


    public final void spawn(Hex hex)
    {
        // The hex takes the unit first, then activation also activates the cargo, the turn is
        // spent, unit and cargo get the hex, and control passes to the unit's side.
        hex.add(this);
        this.activate();
        this.expire();
        this.setHex(hex);
        hex.setControl(mSide);
    }

    public final void kill()
    {
        // Cargo is killed first. Each kill removes that cargo from this unit's list, so the
        // iterator is fetched again after every kill rather than used on a changed list.
        Iterator<Unit> iter = units();

        while(iter.hasNext())
	    {
	    	Unit cargo = iter.next();
	    	cargo.kill();
            iter = units(); // Killed cargo removes itself from this unit
	    }
	    
	    mHealth = 0;

	    // Detaches the unit from its carrier if it is embarked, otherwise from its hex.
	    if(mCarrier != null)
	    	mCarrier.remove(this);
	    else if(mHex != null)
		    mHex.remove(this);
    }

    public void add(Unit unit)
    {
        // Every cargo change refreshes this unit's visibility and attack range, which subclasses
        // may derive from the cargo.
        mUnits.add(unit);
        onUnitsUpdated();
    }

    public void remove(Unit unit)
    {
        mUnits.remove(unit);
        onUnitsUpdated();
    }

    protected final void onUnitsUpdated()
    {
        refreshVisibility();
        refreshAttackRange();
    }

    @Override
    public void load(InputArchive ar) throws IOException
    {
        super.load(ar);
        // The read order matches store: base state, moved, attacked, cargo count, and then each
        // cargo record.
        mMoved = ar.b();
        mAttacked = ar.b();

        int numUnits = ar.i();
        for(int i=0; i<numUnits; i++)
        {
            Unit unit = Unit.fromArchive(ar, this.mScenario);
            // The cargo is embarked without expiring, so the turn flags it loaded are kept.
            unit.embark(this, false);
        }

        refreshVisibility();
        refreshAttackRange();
    }

    @Override
    public void store(OutputArchive ar) throws IOException
    {
        super.store(ar);
        ar.w(mMoved);
        ar.w(mAttacked);
        ar.w(mUnits.size());

        Iterator<Unit> iter = units();

        while(iter.hasNext())
        {
            Unit unit = iter.next();
            Unit.toArchive(ar, unit);
        }
    }

    @Override
    public void activate()
    {
        super.activate();

        Iterator<Unit> iter = units();

        // Also activate units on board
        while(iter.hasNext())
        {
            Unit unit = iter.next();
            unit.activate();
        }
    }

    @Override
    public void deactivate()
    {
        super.deactivate();

        // Deactivation clears this unit's move and attack flags before its cargo is deactivated.
        unexpire();

        Iterator<Unit> iter = units();

        // Also deactivate units on board
        while(iter.hasNext())
        {
            Unit unit = iter.next();
            unit.deactivate();
        }
    }
}
