/*
 * Mutable float x/y pair; the copy constructors take the values of a libGDX Vector2 or another
 * Float2 once, with no link kept afterwards.
 */
package com.velmeria.ww.points;

import com.badlogic.gdx.math.Vector2;

public class Float2 {
	public float x;
	public float y;
	
	public Float2() { }
	
	public Float2(Vector2 copyFrom) {
		this.x = copyFrom.x;
		this.y = copyFrom.y;
	}
	
	public Float2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Float2(Float2 orig) {
		this.x = orig.x;
		this.y = orig.y;
	}
}
