/*
 * A single-unit move recorded after combat, saved and loaded in MoveEvent's layout but tagged
 * COMBAT_ADVANCE.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;

public class CombatAdvanceEvent extends MoveEvent
{
	/**
	 * Returns the one unit whose id the public constructor stores.
	 */
	public final Unit unit()
	{
		return unit(0);
	}

	CombatAdvanceEvent()
	{
		super(EventType.COMBAT_ADVANCE);
	}

	public CombatAdvanceEvent(Hex fromHex, Hex toHex, Unit unit)
	{
		super(fromHex, toHex, unit, EventType.COMBAT_ADVANCE);
	}

	@Override
	public String getLogString()
	{
		return getUnitLogString(unit());
	}
}
