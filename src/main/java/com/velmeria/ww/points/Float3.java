/*
 * Plain mutable holder of three public floats, zero until assigned.
 */
package com.velmeria.ww.points;

/**
 * Mutable float triple, Float2 plus z. Shaders copy its components into a vec3 uniform.
 */
public class Float3 {
	public float x;
	public float y;
	public float z;
	
	public Float3() { }
}
