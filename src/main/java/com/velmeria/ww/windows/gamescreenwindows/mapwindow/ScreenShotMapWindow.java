/*
 * MapWindow subtype that adds nothing: its constructor hands every argument to MapWindow
 * unchanged.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.velmeria.ww.screens.GameScreen;

import org.w3c.dom.Element;

public class ScreenShotMapWindow extends MapWindow
{

	public ScreenShotMapWindow(GameScreen screen, Element eWindow, float x, float y, float width, float height)
	{
		super(screen, eWindow, x, y, width, height);
	}
}
