/*
 * Keeps a compact description of a scenario's map, namely its size, city count and total factory
 * size per unit super type, so it can be stored in the scenario header. Scenario calls update just
 * before writing, and load and store use the same field order.
 */
package com.velmeria.ww.db.scenario;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.util.Arrays;

public class Summary {

	public int mapCols;
	public int mapRows;
	/**
	 * Indexed by each UnitSuperType's i field and sized to the number of super types.
	 */
	public int[] factoryCount = new int[UnitSuperType.values().length];
	public int cityCount;
	
	Summary() {
		
	}
	
	/**
	 * Recounts from scratch: counters are zeroed, then every city hex adds 1 to the city count and
	 * its factory size for each super type.
	 */
	void update(Map map) {
		mapCols = map.cols();
		mapRows = map.rows();
		cityCount = 0;
		Arrays.fill(factoryCount, 0);
		for (int a = 0; a < map.getHexCount(); a++) {
			Hex hex = map.getHex(a);
			if (hex.hasCity()) {
				City city = (City) hex.installation();
				cityCount++;
				for (UnitSuperType type : UnitSuperType.values()) {
					factoryCount[type.i] += city.getFactorySize(type);
				}
			}
		}
	}
	
	/**
	 * Factory counts are read in enum declaration order, matching store.
	 */
	void load(InputArchive ar) throws Exception {
		mapCols = ar.i();
		mapRows = ar.i();
		cityCount = ar.i();
		for (UnitSuperType type : UnitSuperType.values()) {
			factoryCount[type.i] = ar.i();
		}
	}

	void store(OutputArchive ar) throws Exception {
		ar.w(mapCols);
		ar.w(mapRows);
		ar.w(cityCount);
		for (UnitSuperType type : UnitSuperType.values()) {
			ar.w(factoryCount[type.i]);
		}
	}
}
