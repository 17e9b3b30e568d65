/*
 * Pairs a city with a screen rectangle, whose position and size are set once in the constructor.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.badlogic.gdx.math.Vector2;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;

public class ReinforcementIndicator
{
	final Vector2 pos = new Vector2();
	final Vector2 size = new Vector2();
	final City city;
	
	ReinforcementIndicator(City city, float x, float y, float width, float height)
	{
		this.city = city;
		
		pos.x = x;
		pos.y = y;
		size.x = width;
		size.y = height;
	}
}
