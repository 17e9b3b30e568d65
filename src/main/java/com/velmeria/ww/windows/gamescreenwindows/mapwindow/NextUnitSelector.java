/*
 * Finds the next unit of the local side that has neither moved nor attacked, searching forward
 * from the current unit. For a carried unit it tries the unit aboard after it, then cargo of units
 * after the carrier in the same hex. For an uncarried unit it tries later units in its hex, in
 * super-type order. It then scans every hex by index, wrapping round, and returns null if no unit
 * qualifies.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Iterator;

public class NextUnitSelector
{

	public static final Unit getNextUnit(Map map, Unit currentUnit, Side localSide)
	{
		int fromIndex = 0;
		
		if(currentUnit != null)
		{
			final Hex currentHex = currentUnit.hex();
			final Unit carrier = currentUnit.carrier();
			
			if(carrier != null)
			{
				// Check the unit following the current one aboard the carrier.
				
				if(carrier.unitCount() > 1)
				{
					Iterator<Unit> shipIter = carrier.units();

					// Only the unit right after the first one aboard is tried, and only when the
					// current unit is that first one.
					if(shipIter.next() == currentUnit)
					{
						Unit next = shipIter.next();

						if(eligible(next, localSide))
							return next;
					}
				}
				
				// Check cargo of units after the carrier in this hex.
				
				Unit first = null;
				
				boolean pastCarrier = false;
				boolean beenPastCarrier = false;
				
				for(UnitSuperType uType : UnitSuperType.values())
				{
					// pastCarrier latches once the carrier's super type is reached, so earlier
					// types are skipped; beenPastCarrier latches once the carrier itself is met in
					// the hex.
					pastCarrier |= uType == carrier.superType();

					if(pastCarrier)
					{
						Iterator<Unit> iterU = carrier.hex().units(uType);
						
						while(iterU.hasNext())
						{
							Unit next = iterU.next();
							beenPastCarrier |= next == carrier;
							
							if(beenPastCarrier && next != carrier && next.unitCount() > 0)
							{
								Iterator<Unit> shipIter = next.units();
								
								while(shipIter.hasNext())
								{
									Unit shipNext = shipIter.next();
									
									if(eligible(shipNext, localSide))
										return shipNext;
								}
							}
							
							// Keeps the earliest eligible unit from the carrier's super type
							// onward, the carrier included, as a fallback if no cargo qualifies.
							// If there is none, the hex scan below starts at hex 0.
							if(first == null && eligible(next, localSide))
								first = next;
						}
					}
				}
				
				if(first != null)
					return first;
			}
			else // no carrier
			{
				boolean pastUnit = false;
				boolean beenPastUnit = false;
				
				for(UnitSuperType uType : UnitSuperType.values())
				{
					pastUnit |= uType == currentUnit.superType();
					
					if(pastUnit)
					{
						Iterator<Unit> iterU = currentUnit.hex().units(uType);

						while(iterU.hasNext())
						{
							Unit next = iterU.next();
							beenPastUnit |= next == currentUnit;
							
							if(beenPastUnit && next != currentUnit && eligible(next, localSide))
								return next;
						}
					}
				}

				// Starting after the current hex makes the scan wrap round. With 100 hexes and
				// index 99, i runs 100 to 199, so i % count visits 0 to 99 and the current hex
				// comes last.
				fromIndex = currentHex.index + 1;
			}
		}

		// Cycle forward through hexes in order of index.
		
		int count = map.getHexCount();
		
		for(int i = fromIndex; i < fromIndex + count; i++)
		{
			Hex hex = map.getHex(i % count);
			
			for(UnitSuperType uType : UnitSuperType.values())
			{
				Iterator<Unit> iter = hex.units(uType);
				
				while(iter.hasNext())
				{
					Unit next = iter.next();
					
					if(eligible(next, localSide))
						return next;
				}
			}
		}
		
		// No eligible units.
		
		return null;
	}

	private static final boolean eligible(Unit next, Side localSide)
	{
		// A unit qualifies only if it belongs to the local side and has neither moved nor attacked
		// this turn.
		return next.side() == localSide && !next.moved() && !next.attacked();
	}

}
