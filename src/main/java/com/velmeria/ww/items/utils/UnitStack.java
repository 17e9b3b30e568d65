/*
 * Interface for containers of units that can add one, remove one by reference or by index, and
 * remove them all.
 */
package com.velmeria.ww.items.utils;

import com.velmeria.ww.items.gameitems.mapitems.units.Unit;

public interface UnitStack {

	public void addUnit(Unit unit);
	public void removeUnit(Unit unit);
	public void removeUnit(int index);
	public void clearUnits();
}
