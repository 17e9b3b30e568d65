/*
 * Tracks the money and per-unit-type counts a side starts with. The constructor makes one line
 * item for each UnitType in declaration order, so a type's ordinal is also its index in the list,
 * and every count method relies on that. The archive layout is the money, the number of line
 * items, then one count per unit type in ordinal order. load reads that layout back into the
 * existing line items, and copyFrom copies the money and counts from another instance by the same
 * index.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Vector;

public class StartingForces {
	
	/**
	 * Inner class: each item belongs to the StartingForces that created it. The unit type is
	 * fixed; only the count changes.
	 */
	public class StartingForcesLineItem {
		
		public final UnitType unit;
		public int count;
		
		StartingForcesLineItem(UnitType unitType) {
			
			unit = unitType;
		}
		
		final void copyFrom(StartingForcesLineItem item) {
			
			count = item.count;
		}
		
		@Override public String toString() {
			
			// A count of 3 for INF prints "3 INF".
			return new StringBuffer().append(count).append(" ").append(unit.name()).toString();
		}
	}
	
	private float mMoney;
	private final Vector<StartingForcesLineItem> mUnits = new Vector<StartingForcesLineItem>();
	
	public StartingForces() {
		
		for (UnitType unit : UnitType.values()) {
			mUnits.add(new StartingForcesLineItem(unit));
		}
	}
	
	public final float getMoney() { return mMoney; }
	
	public final int getUnitCount() { return mUnits.size(); }
	
	public final int getCount(UnitType unit) { return mUnits.get(unit.ordinal()).count; }
	
	public final void addUnit(UnitType unit) { ++mUnits.get(unit.ordinal()).count; }
	
	public final void removeUnit(UnitType unit) { --mUnits.get(unit.ordinal()).count; }
	
	/**
	 * Lowers the count of the item at the given index, so every item keeps the index equal to
	 * its unit ordinal.
	 */
	public final void removeUnit(int unitIndex) { --mUnits.get(unitIndex).count; }
	
	public final StartingForcesLineItem getLineItem(int index) { return mUnits.get(index); }
	
	public final void load(InputArchive ar) throws IOException {
		
		mMoney = ar.f();
		
		// Skip the unit count written by store(); one count per unit type follows
		ar.i();
		
		for (UnitType unit : UnitType.values()) {
			mUnits.get(unit.ordinal()).count = ar.i();
		}
	}
	
	public final void store(OutputArchive ar) throws IOException {
		
		ar.w(mMoney);
		
		final int unitCount = mUnits.size();
		
		ar.w(unitCount);
		
		for (UnitType unit : UnitType.values()) {
			ar.w(mUnits.get(unit.ordinal()).count);
		}
	}
	
	/**
	 * Only counts are copied; each line item keeps its own unit type.
	 */
	public final void copyFrom(StartingForces forces) {
		
		mMoney = forces.getMoney();
		
		for (UnitType unit : UnitType.values()) {
			
			final int index = unit.ordinal();
			StartingForcesLineItem myLineItem = mUnits.get(index);
			StartingForcesLineItem theirLineItem = forces.getLineItem(index);
			myLineItem.copyFrom(theirLineItem);
		}
	}
}
