/*
 * Plain holder of public fields, an active flag, a float and three longs, with no logic of its
 * own.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

public class Fade
{
	public boolean active;
	public float val;
	public long timeLeft;
	public long totalTime;
	public long lastTime;
}
