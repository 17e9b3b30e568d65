/*
 * Describes one unit type entry for a nation slot, bundling movement, combat and production
 * properties with a unit type and a visibility. setType derives terrain movement and the combat
 * target type from the unit's super type. load and store extend the base Record's archive data
 * with these parts in a fixed order.
 */
package com.velmeria.ww.db.unitrecord;

import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.Record;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.util.Arrays;
import java.util.Locale;

public class UnitRecord extends Record {
	public final MovementProperties move = new MovementProperties();
	protected final CombatProperties mCombat = new CombatProperties();
	public final ProductionProperties production = new ProductionProperties();
	protected final Nation mNationRecord;
	protected final int mSlotIndex;
	public UnitType mUnitType;
	protected int mVisibility;

	public final UnitType			unitType()					{ return mUnitType; }
	public final UnitSuperType		unitSuperType()				{ return mUnitType.superType; }
	public final int				slotIndex()					{ return mSlotIndex; }
	public final int				getProductionTurns()		{ return production.mProductionTurns; }
	public final void				setProductionTurns(int t)	{ production.mProductionTurns = t; }
	public final int				getProductionCost()			{ return production.mProductionCost; }
	public final void				setProductionCost(int c)	{ production.mProductionCost = c; }
	public final Nation				getNation()					{ return mNationRecord; }
	public final int				getSlotIndex()				{ return mSlotIndex; }
	public final CombatProperties	getCombat()					{ return mCombat; }
	public final int				getVisibility()				{ return mVisibility; }
	public final void				setVisibility(int vis)		{ mVisibility = vis; }
	/**
	 * A null or blank name falls back to the unit type's enum name.
	 */
	@Override public String			getName()					{ return (mName != null && mName.trim().length() > 0) ? mName : mUnitType.name(); }

	public UnitRecord() { mNationRecord = null; mSlotIndex = -1; }
	public UnitRecord(Nation nationRecord, int slotIndex) {
		mNationRecord = nationRecord;
		mSlotIndex = slotIndex;
	}

	public final void copyFrom(UnitRecord record) {
		// setType runs first because it rewrites move.terrain and targetType; the copies that
		// follow then overwrite those defaults with the source's values.
		setType(record.unitType());
		mVisibility = record.getVisibility();
		move.copyFrom(record.move);
		mCombat.copyFrom(record.getCombat());
		production.copyFrom(record.production);
	}
	public final void setType(UnitType unitType) {
		mUnitType = unitType;
		// The icon name is the enum name lower-cased with Locale.ROOT, so it does not vary with
		// the default locale.
		setIconName(mUnitType.name().toLowerCase(Locale.ROOT));

		switch (unitSuperType()) {
		// Land units move at factor 1.0 everywhere but sea, which gets 0.0; sea units get the
		// reverse, and air units get 1.0 everywhere.
		case LAND:
			Arrays.fill(move.terrain, 1.0f);
			move.terrain[Terrain.SEA.ordinal()] = 0.0f;
			mCombat.targetType = TargetType.Land;
			break;

		case AIR:
			Arrays.fill(move.terrain, 1.0f);
			mCombat.targetType = TargetType.Air;
			break;

		case SEA:
			Arrays.fill(move.terrain, 0.0f);
			move.terrain[Terrain.SEA.ordinal()] = 1.0f;
			// UnitType.SS gets TargetType.Sub; every other sea unit gets TargetType.Surface.
			mCombat.targetType = (unitType() == UnitType.SS) ? TargetType.Sub : TargetType.Surface;
			break;

		default:
			break;
		}

		mVisibility = 1;
	}
	@Override public void load(InputArchive ar) throws Exception {
		super.load(ar);

		mUnitType = UnitType.fromInt(ar.i());
		mCombat.load(ar);
		// The stored visibility must still be read to keep the stream aligned for the fields after
		// it.
		mVisibility = ar.i();
		production.load(ar);
		move.load(ar);

		// Visibility is then derived: air units use their speed truncated to int, so 4.7 gives 4,
		// and all other units use 1.
		mVisibility = (unitSuperType() == UnitSuperType.AIR) ? (int)move.speed : 1;
	}
	@Override public void store(OutputArchive ar) throws Exception {
		super.store(ar);

		// Writes in the order load reads: type, combat, visibility, production, movement.
		ar.w(unitType().ordinal());
		mCombat.store(ar);
		ar.w(mVisibility);
		production.store(ar);
		move.store(ar);
	}
}
