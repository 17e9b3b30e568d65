/*
 * Holds one counter per supply type, indexed by the ST_ constants, plus a running total. Add and
 * Remove change a counter and the total together. For example, Add(ST_AMMO, 5) then Add(ST_FUEL,
 * 3) gives supply {5, 3} and total 8.
 */
package com.velmeria.ww.supply;

import java.util.Arrays;

///
/// SUPPLY types
///
class SUPPLY {
///
/// types
///

	static public final int ST_FIRST = 0;

	static public final int ST_AMMO = 0;
	static public final int ST_FUEL = 1;

	static public final int ST_COUNT = 2;

	static public final String[] strSupplyTypes = {
			"Ammo",
			"Fuel"
	};

///
/// supply points types
///

	static public final int SPT_LAND = 0;
	static public final int SPT_SEA = 1;

	int[] supply;
	int total;

	SUPPLY() {
		supply = new int[ST_COUNT];
		Arrays.fill( supply, 0);
		total = 0;
	}

	/**
	 * supplyType must be between 0 and ST_COUNT - 1, or the array access throws.
	 */
	public void Add( int supplyType, int amount )
	{
		supply[supplyType] += amount;
		total += amount;
	}

	public void Remove( int supplyType, int amount )
	{
		supply[supplyType] -= amount;
		total -= amount;
	}

}
