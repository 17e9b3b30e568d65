/*
 * Plain mutable holder of two public ints, both zero until assigned.
 */
package com.velmeria.ww.points;

/**
 * Mutable int pair, the int twin of Float2. Used for screen sizes and for hex indices, where x is
 * the column and y the row.
 */
public class Int2 {
	public int x;
	public int y;
	
	public Int2() { }
}
