/*
 * Computes static scale factors for the device resolution against a portrait base of 1080 by 1920.
 * One of the init methods must run with the screen size before the fields are read.
 */
package com.velmeria.ww;

public class ScreenScaling {

	private static final float BASE_WIDTH = 1080;
	private static final float BASE_HEIGHT = 1920;
	
	public static float resScaleX;
	public static float resScaleY;
	public static float resScale;
	public static float aspectRatio;
	
	public static final void init(float width, float height) {
		init(width, height, BASE_WIDTH, BASE_HEIGHT);
	}
	
	public static final void init(float width, float height, float baseWidth, float baseHeight) {
		aspectRatio = width / height;
		
		resScaleX = width / baseWidth;
		resScaleY = height / baseHeight;
		
		// Example: for 720x1920, resScaleX is 0.667 and resScaleY is 1.0, so dX is 0.333 and dY is
		// 0. The larger dX makes resScale 0.667, and a tie falls through to resScaleX.
		float dX = Math.abs(1f - resScaleX);
		float dY = Math.abs(1f - resScaleY);
		
		// use the scale of the axis that deviates more from the base resolution
		if(dX < dY) {
			resScale = resScaleY;
		} else {
			resScale = resScaleX;
		}
	}

}
