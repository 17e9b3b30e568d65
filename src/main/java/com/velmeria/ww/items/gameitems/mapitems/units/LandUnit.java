/*
 * Land unit movement, combat eligibility, zone of control, and healing. move() lands, boards, or
 * walks, taking control of the target hex. moveCost combines terrain, rail, road, river and
 * weather. enemyZoc feeds both mustStop and takeExpandedControl, which spreads control along a
 * path. Healing uses the best installation in or next to the unit's hex.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexVisibility;
import com.velmeria.ww.map.Map;

import java.util.Iterator;

public class LandUnit extends Unit {
	protected LandUnit(UnitRecord definition, Scenario scenario) {
		super(definition, scenario);
	}

	// move range base class override for LandUnit
	@Override public float moveRange() {
		// A unit aboard ship in a port hex cannot move, while aboard at sea it keeps its normal
		// range.
		return embarked() && mHex.hasPort() ? 0 : super.moveRange();
	}

	@Override
	public final void move(Hex hex) {
		// Every branch except boarding takes control of the target hex and expires the move;
		// boarding leaves control and expiry to embark.
		if (embarked()) {
			disembark(false);

			// LAND MOVE (standard)
			setHex(hex);
			mHex.add(this);
			mHex.setControl(mSide);
			expireMove();
		} else if (hex.isSea()) {
			Unit carrier = hex.getCarriers(this).get(0);
			assert carrier != null : "LandUnit:move() embarking, no carrier found in hex";
			mHex.remove(this);
			embark(carrier, true);
		} else {
			mHex.remove(this);
			setHex(hex);
			mHex.add(this);
			mHex.setControl(mSide);
			expireMove();
		}
	}

	@Override
	public void refreshVisibility() {
		// A unit aboard a carrier gives no land vision, while its sea vision is always 1.
		mVisibility.land = carrier() == null ? mRecord.getVisibility() : 0;
		mVisibility.sea = 1;
	}

	@Override
	public boolean canEnter(Hex hex) {
		// A terrain cost of 0 means impassable, and a hex holding an enemy land unit cannot be
		// entered.
		return !hex.edge && mRecord.move.terrain[hex.terrain().ordinal()] > 0 && (!hex.hasLandUnit() || mSide == hex.landUnit().side());
	}

	@Override
	public boolean canSpawn(Hex hex) {
		return !hex.edge && hex.landUnitCount() + 1 <= hex.landStack() && (hex.control() == mSide || hex.unitCount() == 0 && !hex.hasInstallation());
	}

	@Override
	public boolean canEmbark(Hex hex, int count) {
		if (hex.hasSeaUnit()) {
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
	public int embarkRange(Hex hex, int count) {
		// Boarding is offered only to a unit that is ashore and has not moved, and only at range
		// 1.
		if (!embarked() && !moved()) {
			Iterator<Unit> it = hex.seaUnits();
			while (it.hasNext()) {
				if (it.next().accept(this, count)) {
					return 1;
				}
			}
		}
		return 0;
	}

	// returns true if Unit must stop in hex: when embarked, or when entering enemy ZOC unless joining a friendly blitz unit
	@Override
	public boolean mustStop(Hex hex, HexVisibility visibility) {
		// Read as embarked || ((no land unit || type cannot join blitz || that unit is not
		// friendly) && in enemy ZOC). So a joinBlitz unit may pass an enemy ZOC hex that already
		// holds a friendly land unit.
		return embarked() || (!hex.hasLandUnit() || !mUnitType.joinBlitz || hex.landUnit().side() != side()) && enemyZoc(hex, visibility);
	}

	@Override
	public boolean canInitiateAttack(Hex hex, int distance) {
		// The target hex must contain an enemy land unit.
		return !attacked() && distance <= attackRange() && hex.hasUnit(UnitSuperType.LAND) && mSide != hex.landUnit().side();
	}

	@Override
	public final boolean canJoinAttack(Combat combat, int distance) {
		return !attacked() && distance <= attackRange() && mSide == combat.getAttacker() && combat.isLandCombat();
	}

	// cost to advance after combat
	public float advanceMoveCost(Hex hex) {
		// Uses the raw terrain cost, without the rail, road, river and weather factors that
		// moveCost applies.
		return mRecord.move.terrain[hex.terrain().ordinal()];
	}

	@Override
	public final void heal() {
		super.heal();

		// Heals only ashore: a flat 0.2 plus the larger of the installation in its own hex,
		// whichever side owns it, and any friendly installation in an adjacent hex. The
		// installation values are not added together.
		if (mHex != null && alive() && carrier() == null) {
			addHealth(carrier() == null ? 0.2f : 0f);

			float healFromInstallation = 0f;
			if (mHex.hasInstallation()) {
				healFromInstallation = mHex.installation().getHeal(this);
			}
			for (int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
				Hex adj = mHex.adj[s];
				if (adj != null && adj.hasInstallation() && adj.installation().side() == mSide) {
					healFromInstallation = Math.max(healFromInstallation, adj.installation().getHeal(this));
				}
			}
			addHealth(healFromInstallation);
		}
	}

	@Override
	public void refreshAttackRange() {
		mAttackRange = 1;
	}

	public final boolean enemyZoc(Hex hex, HexVisibility visibility) {
		// True when any of the six neighbours is a visible, non-edge hex that has a land unit and
		// is not controlled by this side. A null visibility counts every hex as visible.
		return 
				hex.adj[0] != null && !hex.adj[0].edge && (visibility == null || visibility.visible[hex.adj[0].index]) && hex.adj[0].hasLandUnit() && hex.adj[0].control() != mSide ||
				hex.adj[1] != null && !hex.adj[1].edge && (visibility == null || visibility.visible[hex.adj[1].index]) && hex.adj[1].hasLandUnit() && hex.adj[1].control() != mSide ||
				hex.adj[2] != null && !hex.adj[2].edge && (visibility == null || visibility.visible[hex.adj[2].index]) && hex.adj[2].hasLandUnit() && hex.adj[2].control() != mSide ||
				hex.adj[3] != null && !hex.adj[3].edge && (visibility == null || visibility.visible[hex.adj[3].index]) && hex.adj[3].hasLandUnit() && hex.adj[3].control() != mSide ||
				hex.adj[4] != null && !hex.adj[4].edge && (visibility == null || visibility.visible[hex.adj[4].index]) && hex.adj[4].hasLandUnit() && hex.adj[4].control() != mSide ||
				hex.adj[5] != null && !hex.adj[5].edge && (visibility == null || visibility.visible[hex.adj[5].index]) && hex.adj[5].hasLandUnit() && hex.adj[5].control() != mSide;
	}

	/**
	 * Takes the path hex, then also takes each adjacent land hex not yet owned that has no unit
	 * and no installation and is not itself in enemy ZOC, with every hex counted as visible. Each
	 * hex taken adds this side's visibility around it.
	 */
	public final void takeExpandedControl(Hex pathHex) {
		Map map = pathHex.map();
		pathHex.setControl(mSide);
		map.addHexVisibility(mSide, pathHex, mVisibility.land, mVisibility.sea, 0, 1f);
		for (int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
			Hex adj = pathHex.adj[s];
			if (adj != null && adj.isLand() && adj.control() != mSide && !adj.hasUnit() && !adj.hasInstallation() && !enemyZoc(adj, null)) {
				adj.setControl(mSide);
				map.addHexVisibility(mSide, adj, mVisibility.land, mVisibility.sea, 0, 1f);
			}
		}
	}

	@Override
	public float moveCost(Hex hex, int hexSideIndex) {
		// Each multiplier depends on that hex side's bit. For example, terrain 2 with rail gives
		// 1, with a road as well gives 0.75, a river doubles that to 1.5, and the weather factor
		// is applied last.
		float cost = mRecord.move.terrain[hex.terrain().ordinal()];

		cost *= (hex.rail & 1 << hexSideIndex) > 0 ? 0.5f : 1f;
		cost *= (hex.road & 1 << hexSideIndex) > 0 ? 0.75f : 1f;
		cost *= (hex.river & 1 << hexSideIndex) != 0 ? 2f : 1f;

		return cost * mRecord.move.weather[hex.weather.ordinal()];
	}
}
