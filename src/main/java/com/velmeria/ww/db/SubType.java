/*
 * Gives a type a plain int index.
 */
package com.velmeria.ww.db;

public interface SubType {
	
	int i();
}
