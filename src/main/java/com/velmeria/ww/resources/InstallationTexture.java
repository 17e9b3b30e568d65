/*
 * Lists the installation image kinds, each with a fixed integer index and a file-name stem;
 * fromInt maps an index back to its constant.
 */
package com.velmeria.ww.resources;

public enum InstallationTexture {

	Airfield			(0,"airfield"),
	Capital				(1,"city_capital"),
	CityLarge			(2,"city_large"),
	CitySmall			(3,"city_small"),
	PortLarge			(4,"port_large"),
	PortSmall			(5,"port_small"),
	Village				(6,"village");
	
	public final int	i;
	public final String	file;
	
	public static final int	size() { return values().length; }
	
	private InstallationTexture(int val, String file) {
		i = val;
		this.file = file;
	}
	
	/**
	 * Indexes 0 to 6 match the constants' i values in declaration order; any other index, negative
	 * or too large, returns null rather than throwing.
	 */
	public static InstallationTexture fromInt(int i) {
		InstallationTexture it = null;
		switch(i) {
		case 0:	it = Airfield;			break;
		case 1: it = Capital;			break;
		case 2:	it = CityLarge;			break;
		case 3:	it = CitySmall;			break;
		case 4:	it = PortLarge;			break;
		case 5:	it = PortSmall;			break;
		case 6:	it = Village;			break;
		}
		return it;
	}
}
