/*
 * Port installation whose air stacking is capped at the airfield maximum and whose sea stacking
 * exists only on coastal hexes.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.map.Hex;

public class Port extends Installation {

	public static final int maxSize() { return InstallationType.PORT.maxSize; }
	public static final int minSize() { return InstallationType.PORT.minSize; }

	public Port(Hex hex, Scenario scenario) {
		super(InstallationType.PORT, hex, scenario);
	}

	@Override
	public int airStack() {
		// A port of size 6 still stacks no more air units than an airfield of maximum size allows.
		return Math.min(size(), InstallationType.AIRFIELD.maxSize);
	}

	@Override
	public int seaStack() {
		// On an inland hex this is 0, whatever the port's size.
		return mHex.coastal ? size() : 0;
	}
}
