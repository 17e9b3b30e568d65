/*
 * Holds land and sea visibility, where each add keeps the larger value, e.g. land 2 followed by
 * addLand(1) stays 2.
 */
package com.velmeria.ww.db;

public class VisibilityRange {
	
	public int land;
	public int sea;
	
	public final void clear() {
		
		land = 0;
		sea = 0;
	}
	
	public final void add(VisibilityRange val) {
		
		addLand(val.land);
		addSea(val.sea);
	}
	
	public final void add(int landVal, int seaVal) {
		
		addLand(landVal);
		addSea(seaVal);
	}
	
	public final void addLand(int val) {
		
		land = Math.max(land, val);
	}
	
	public final void addSea(int val) {
		
		sea = Math.max(sea, val);
	}
}
