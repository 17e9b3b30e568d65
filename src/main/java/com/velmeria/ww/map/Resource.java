/*
 * Declares the Resource enumeration, which defines no constants.
 */
package com.velmeria.ww.map;

public enum Resource {
	
	;
}
