/*
 * Village installation that holds no air or sea units at any size.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.map.Hex;

public class Village extends Installation {

	public static final int maxSize() { return InstallationType.VILLAGE.maxSize; }
	public static final int minSize() { return InstallationType.VILLAGE.minSize; }

	public Village(Hex hex, Scenario scenario) {
		super(InstallationType.VILLAGE, hex, scenario);
	}

	@Override
	public int airStack() {
		// Zero stacking means air units can neither base nor spawn here on the village's account.
		return 0;
	}

	@Override
	public int seaStack() {
		return 0;
	}
}
