/*
 * Base for unit collections that keep an ordered linked list of units tied to one game. Subclasses
 * decide how units are added, removed and selected, while this class supplies read access, array
 * snapshots and resetting of each unit's state.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public abstract class UnitGroup {

	protected final LinkedList<Unit> mUnits;
	protected final Game mGame;
	
	public final int size()						{	return mUnits.size();			}
	public final Iterator<Unit> units()			{	return mUnits.iterator();		}
	/**
	 * Returns null when the group is empty.
	 */
	public final Unit firstUnit ()				{	return mUnits.peekFirst();		}
	/**
	 * Copies the units in list order into a new array sized to the group, so an empty group yields
	 * a zero-length array.
	 */
	public final Unit[] unitList ()				{ 
		final Unit[] units = new Unit[size()]; 
		final Iterator<Unit> itr = units();
		for (int i=0; itr.hasNext(); i++) {
			units[i] = itr.next();
		}
		return units;		
	}
	
	protected UnitGroup(final Game game) {
		mUnits = new LinkedList<Unit>();
		mGame = game;
	}
	
	protected final Map map ()															{	return mGame.getMap();			}
	
	public abstract void add(final Unit unit);
	public abstract void add(final Vector<Unit> units);
	public abstract void remove(final Unit unit);
	public abstract void remove(final Iterable<Unit> units);
	public abstract void clear();
	public abstract void selectUnits(final Hex hex);
	public final void clearUnitStates()													{	
		final Iterator<Unit> units = units();
		while (units.hasNext()) {
			clearUnitState(units.next());
		}
	}
	protected final void clearUnitState(final Unit unit)								{	unit.state.clear();		}
}
