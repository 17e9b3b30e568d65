/*
 * Holds a unit type's speed and its per-terrain and per-weather movement factors, with arrays
 * sized from the enum counts and left at zero until filled; load reads the fields in the order
 * store writes them, speed first, then terrain, then weather.
 */
package com.velmeria.ww.db.unitrecord;

import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.weather.HexWeather;

import java.io.IOException;

public class MovementProperties {
	public float [ ] terrain;
	public float [ ] weather;
	public float speed;

	public MovementProperties() {
		terrain = new float [ Terrain.values().length ];
		weather = new float [ HexWeather.values().length ];
	}

	public final void copyFrom(MovementProperties mp) {
		speed = mp.speed;
		// Copies element by element into this object's own arrays, so both objects need arrays of
		// equal length; here both lengths come from the same enums.
		for (int i=0; i<terrain.length; ++i) terrain[i] = mp.terrain[i];
		for (int i=0; i<weather.length; ++i) weather[i] = mp.weather[i];
	}

	public void load(InputArchive ar) throws IOException {
		speed = ar.f();
		ar.read(terrain);
		ar.read(weather);
	}

	public void store(OutputArchive ar) throws IOException {
		ar.w(speed);
		ar.w(terrain);
		ar.w(weather);
	}
}
