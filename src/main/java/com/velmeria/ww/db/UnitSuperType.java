/*
 * The three broad unit categories, with the ordinal cached in i for array indexing.
 */
package com.velmeria.ww.db;

public enum UnitSuperType {

	LAND,
	AIR,
	SEA;

	//
	// Members
	//
	
	public final int i;
	
	private UnitSuperType() {
		
		i = ordinal();
	}
	
	//
	// Interface
	//
	
	public static final int size() { return values().length; }
	
	/**
	 * Indexes values() directly, so an out-of-range value throws instead of returning null.
	 */
	public static UnitSuperType fromInt(int i) { return values()[i]; }
}
