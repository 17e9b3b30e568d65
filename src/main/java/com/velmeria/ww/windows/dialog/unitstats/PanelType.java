package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.math.Rectangle;

/**
 * This enum identifies the panels shown by the unit stats dialog, each reached through a tab.
 *
 */
public enum PanelType
{
	/** Combat details */
	COMBAT,
	/** Terrain attack modifiers for each unit */
	TERRAIN,
	/** Movement costs for all terrains */
	MOVE;
	
	/** The actual Panel object */
	Panel panel;
	/** The actual Tab Rectangle */
	Rectangle tabRect;
}
