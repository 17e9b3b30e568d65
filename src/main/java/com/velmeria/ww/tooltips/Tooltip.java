/*
 * Lists the tooltip kinds, each carrying a one-bit mask taken from its ordinal.
 */
package com.velmeria.ww.tooltips;

public enum Tooltip {
	WELCOME,
	PRODUCTION,
	COMBAT,
	SHORE_BOMBARDMENT,
	COMBAT_ADVANCE,
	INSTALLATION,
	UNIT,
	SLOT,
	END_TURN,
	FOG,
	REINFORCEMENTS,
	CREATE_GAME;
	
	public final int bit = 1 << ordinal();
}
