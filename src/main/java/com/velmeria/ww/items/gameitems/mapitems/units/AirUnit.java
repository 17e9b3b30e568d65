/*
 * Air unit whose moves rebase between friendly land hexes or onto carriers. Its range, visibility,
 * attack reach and healing depend on whether it is free, aboard a CV, or aboard another carrier.
 * move() picks one of those cases, and the refresh methods recompute visibility and attack range
 * from the carrier it now has.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexVisibility;

import java.util.Iterator;

public class AirUnit extends Unit {
	/**
	 * Upper bound on moveRange for units that are free or aboard a CV.
	 */
	protected static final float MAX_REBASE_RANGE = 8;

	// CONSTRUCTOR
	protected AirUnit(UnitRecord definition, Scenario scenario) {
		super(definition, scenario);
	}

	@Override
	public final void move(Hex hex) {
		// When embarked, the unit first leaves its carrier, then lands on the target hex or boards
		// the first carrier listed there if the hex is sea. Only landing calls expire(); boarding
		// does not.
		if (embarked()) {
			disembark(true);
			if (hex.isSea()) {
				Unit carrier = hex.getCarriers(this).get(0);
				assert carrier != null : "AirUnit:move() embarking, no carrier found in hex";
				embark(carrier, true);
			} else {
				setHex(hex);
				mHex.add(this);
				expire();
			}
		} else if (hex.isSea() || hex.airUnitCount() >= hex.airStack()) {
			mHex.remove(this);
			Unit carrier = hex.getCarriers(this).get(0);
			assert carrier != null : "AirUnit:move() embarking, no carrier found in hex";
			embark(carrier, true);
		} else {
			mHex.remove(this);
			setHex(hex);
			mHex.add(this);
			expire();
		}
	}

	@Override
	public boolean canEnter(Hex hex) {
		// Air units fly over neutral and own-controlled hexes, whatever the terrain.
		return !hex.edge && (hex.control() == null || hex.control() == mSide);
	}

	@Override
	public final boolean canStack(Hex hex, int count) {
		return super.canStack(hex, count) && mSide == hex.control();
	}

	@Override
	public boolean canSpawn(Hex hex) {
		// Needs room for one more air unit, and the hex must be own-controlled or be empty and
		// without an installation.
		return !hex.edge && hex.airUnitCount() + 1 <= hex.airStack() && (hex.control() == mSide || hex.unitCount() == 0 && !hex.hasInstallation());
	}

	@Override
	public boolean canEmbark(Hex hex, int count) {
		// Only a unit that is free or already aboard a CV can look for a sea unit to accept it.
		if ((mCarrier == null || mCarrier.type() == UnitType.CV) && hex.hasSeaUnit()) {
			Iterator<Unit> it = hex.seaUnits();
			while (it.hasNext()) {
				Unit unit = it.next();
				if (unit.accept(this, count)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean canJoinAttack(Combat combat, int distance) {
		return !attacked() && distance <= attackRange() && mSide == combat.getAttacker();
	}

	@Override
	public float moveRange() {
		// Aboard a non-CV carrier the range is 0 in a port hex and 1 elsewhere. Otherwise it is 2
		// * speed - 1 capped at 8, e.g. speed 3 gives 5 and speed 6 gives 11, capped to 8.
		if (embarked() && carrier().type() != UnitType.CV) {
			return hex().hasPort() ? 0 : 1;
		} else {
			return Math.min(MAX_REBASE_RANGE, 2f * mSpeed - 1);
		}
	}

	@Override
	public int embarkRange(Hex hex, int count) {
		// Takes the best over the hex's sea units: an accepting CV gives the unit's own move
		// range, and an accepting TRN gives 1 only while the unit is aboard nothing. The result is
		// 0 when none accepts.
		Iterator<Unit> it = hex.seaUnits();
		int range = 0;
		while (it.hasNext()) {
			Unit unit = it.next();
			if (unit.type() == UnitType.CV && unit.accept(this, count)) {
				range = Math.max(range, (int)moveRange());
			} else if (unit.type() == UnitType.TRN && carrier() == null) {
				if (unit.accept(this, count)) {
					range = Math.max(range, 1);
				}
			}
		}
		return range;
	}

	@Override
	public boolean mustStop(Hex hex, HexVisibility visibility) { return false; } // air units never have to stop

	@Override
	public void expireMove() {
		// Using the move also uses up the attack for this turn.
		super.expireMove();
		expireAttack();
	}
	
	@Override
	public void expireAttack() {
		super.expireAttack();
	}

	@Override
	public void refreshVisibility() {
		// Free or CV-based units see with their record's range; on other carriers they see nothing
		// on land. Sea range is half of land rounded up, e.g. 3 gives 2 and 0 gives 0.
		mVisibility.land = carrier() == null || mCarrier.type() == UnitType.CV ? mRecord.getVisibility() : 0;
		mVisibility.sea = (mVisibility.land + 1) / 2;
	}

	@Override
	public void refreshAttackRange() {
		// Attack reach is the speed truncated to an int, and 0 when aboard a non-CV carrier.
		mAttackRange = carrier() == null || mCarrier.type() == UnitType.CV ? (int)mSpeed : 0;
	}

	@Override
	public float moveCost(Hex hex, int hexSideIndex) {
		// Every hex costs 1, so terrain, roads and weather never slow air movement.
		return 1f;
	}

	@Override
	public boolean canInitiateAttack(Hex hex, int distance) {
		// Valid targets are only air or sea units of another side; land units alone do not
		// qualify.
		return distance <= attackRange() && !attacked() &&
				((hex.hasAirUnit() && mSide != hex.airUnit().side()) ||
				 (hex.hasSeaUnit() && mSide != hex.seaUnit().side()));
	}

	@Override
	public void heal() {
		super.heal();

		// Adds 60% of the CV's health when aboard a CV and nothing on other carriers. In an
		// installation hex it adds the installation's heal; anywhere else it adds a flat 0.2.
		if (mHex != null && alive()) {
			if (carrier() != null) {
				addHealth(carrier().type() == UnitType.CV ? mCarrier.health() * 0.6f : 0f);
			} else if (mHex.hasInstallation()) {
				addHealth(mHex.installation().getHeal(this));
			} else {
				addHealth(0.2f);
			}
		}
	}
}
