/*
 * Carrier ship that holds carrier planes in a sorted list and lets them extend its own reach. It
 * accepts planes up to a fixed capacity, attacks when it or any plane aboard can, and sees and
 * reaches as far as its best plane. Unexpire and heal cascade to the planes aboard.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;

import java.util.Collections;
import java.util.Iterator;

public class Carrier extends SurfaceUnit {
	/**
	 * Capacity is RUNWAY / 2 with integer division, so 2 planes.
	 */
	public static final int RUNWAY = 5;

	private static final UnitComparator unitComparator = new UnitComparator();

	protected Carrier(UnitRecord definition, Scenario scenario) {
		super(definition, scenario);
	}

	@Override
	public boolean accept(Unit unit, int count) {
		// For example, with one plane aboard a count of 1 passes (2 <= 2), but a count of 2 fails
		// (3 > 2).
		return unit.type().carrierPlane && mUnits.size() + count <= RUNWAY / 2 && mSide == unit.side();
	}

	@Override
	public void add(Unit unit) {
		super.add(unit);
		// The list is re-sorted after every add, so it always stays in UnitComparator order.
		Collections.sort(mUnits, unitComparator);
	}

	@Override
	public int ownAttackRange() {
		return 1;
	}

	@Override
	public boolean canInitiateAttack(Hex hex, int distance) {
		// A true from the carrier's own check wins before any plane is asked.
		if (super.canInitiateAttack(hex, distance)) {
			return true;
		}
		if (mUnits != null) {
			Iterator<Unit> it = mUnits.iterator();
			while (it.hasNext()) {
				Unit carrierPlane = it.next();
				if (carrierPlane.canInitiateAttack(hex, distance)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void refreshVisibility() {
		super.refreshVisibility();

		Iterator<Unit> it = mUnits.iterator();
		while (it.hasNext()) {
			Unit carrierPlane = it.next();
			mVisibility.land = Math.max(mVisibility.land, carrierPlane.visibilityLand());
			mVisibility.sea = Math.max(mVisibility.sea, carrierPlane.visibilitySea());
		}
	}

	@Override
	public void refreshAttackRange() {
		super.refreshAttackRange();
		Iterator<Unit> it = mUnits.iterator();
		while (it.hasNext()) {
			Unit carrierPlane = it.next();
			// Planes that have already attacked add no reach, so the range can shrink as they are
			// used.
			mAttackRange = Math.max(mAttackRange, carrierPlane.attacked() ? 0 : carrierPlane.attackRange());
		}
	}

	@Override
	public final void unexpire() {
		// Planes aboard are unexpired before the carrier itself.
		Iterator<Unit> it = units();
		while (it.hasNext()) {
			Unit unit = it.next();
			unit.unexpire();
		}
		super.unexpire();
	}

	@Override
	public void heal() {
		super.heal();

		// The carrier heals before its planes, so AirUnit.heal, which adds 0.6 of the CV's health,
		// uses the carrier's updated health.
		Iterator<Unit> it = units();
		while (it.hasNext()) {
			Unit unit = it.next();
			unit.heal();
		}
	}
}
