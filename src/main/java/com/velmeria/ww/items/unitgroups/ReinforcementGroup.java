/*
 * Tracks the reinforcement units waiting in one city, keeps one of them selected, and marks which
 * map hexes that selected unit may be placed on. reset loads a city's list and selects its first
 * unit, and each selection change recomputes the spawn flags. spawn places the selected unit,
 * drops it from the game, the city and the group, then selects the next waiting unit. The generic
 * add, multi-remove and hex-selection operations assert false, so with assertions disabled they do
 * nothing.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.ReinforcementEvent;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class ReinforcementGroup extends UnitGroup {

	private City mCity;
	private Unit mSelectedUnit;
	/**
	 * One flag per map hex, indexed by Hex.index and sized from the map's hex count at
	 * construction; true means the selected unit can spawn there.
	 */
	private final boolean[] mHexSpawn;
	
	public final boolean canSpawn(final Hex hex)			{	return mHexSpawn[hex.index];	}
	
	public final City getCity()								{	return mCity;					}
	
	public ReinforcementGroup(final Game game) {
		super(game);
		mHexSpawn = new boolean[game.getMap().getHexCount()];
	}
	
	/**
	 * Clearing first resets the previous selection's state and all spawn flags; if the city has no
	 * reinforcements nothing is selected and every flag stays false.
	 */
	public final void reset(final City city) {
		
		clear();
		
		mCity = city;
		
		final Iterator<Unit> itr = mCity.getReinforcements();
		while (itr.hasNext()) {
			mUnits.add(itr.next());
		}
		
		if (mUnits.size() > 0) {
			selectUnit(mUnits.get(0));
		}
	}
	
	public final void selectUnit(final Unit unit) {
		if (mSelectedUnit != null) {
			clearUnitState(mSelectedUnit);
		}
		mSelectedUnit = unit;
		if (unit != null) {
			unit.state.selected = true;
		}
		
		updateSpawnHexes();
	}
	
	/**
	 * Requires a selected unit. Removing it from the group also clears its selection, so
	 * updateSpawnHexes then resets every flag before the next waiting unit, if any, is selected.
	 */
	public final void spawn(final Hex hex, final boolean createEvent) {
		if (createEvent) {
			final ReinforcementEvent event = new ReinforcementEvent(hex, mSelectedUnit);
			mGame.getDelta().addEvent(event);
		}
		
		mGame.removeReinforcement(mSelectedUnit);
		mSelectedUnit.spawn(hex);
		mSelectedUnit.spawnCity().removeReinforcement(mSelectedUnit);
		remove(mSelectedUnit);
		updateSpawnHexes();
		
		if (mUnits.size() > 0) {
			selectUnit(mUnits.get(0));
		}
	}
	
	@Override
	public void add(final Unit unit) {
		assert false : "ReinformcementGroup:add(Unit)  method does not apply to this unit group";
	}

	@Override
	public void add(final Vector<Unit> units) {
		assert false : "ReinformcementGroup:add(Vector)  method does not apply to this unit group";
	}

	@Override
	public void remove(final Unit unit) {
		
		// Only the selection is cleared here; spawn flags are left for the caller to recompute, as
		// spawn does.
		if (unit == mSelectedUnit) {
			clearUnitState(unit);
			mSelectedUnit = null;
		}
		
		mUnits.remove(unit);
	}
	
	@Override
	public void remove(final Iterable<Unit> units) {
		assert false : "ReinformcementGroup:remove(Vector)  method does not apply to this unit group";
	}

	@Override
	public void selectUnits(final Hex hex) {
		assert false : "ReinformcementGroup:selectUnits  method does not apply to this unit group";
	}

	@Override
	public void clear() {
		if (mSelectedUnit != null) {
			clearUnitState(mSelectedUnit);
		}
		mSelectedUnit = null;
		mUnits.clear();
		Arrays.fill(mHexSpawn, false);
	}
	
	/**
	 * Only the city hex and its adjacent hexes are candidates; missing neighbours (null) and edge
	 * hexes are skipped, and each candidate still needs the unit's own canSpawn check.
	 */
	private final void updateSpawnHexes() {
		
		Arrays.fill(mHexSpawn, false);
		
		if (mSelectedUnit != null) {
			final Hex hex = mCity.hex();
			
			if (mSelectedUnit.canSpawn(hex)) {
				mHexSpawn[mCity.hex().index] = true;
			}
			
			// the city's six neighbouring hexes
			for (int s=0; s<Map.HEX_SIDE_COUNT; s++) {
				final Hex adj = hex.adj[s];
				if (adj != null && !adj.edge && mSelectedUnit.canSpawn(adj)) {
					mHexSpawn[adj.index] = true;
				}
			}
		}
	}
}
