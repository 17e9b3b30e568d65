/*
 * Holds a unit type's combat figures: a target type, per-target values, a defense, terrain and
 * weather multipliers and an amphibious multiplier. init sizes the arrays from the enum counts and
 * sets neutral defaults, and copyFrom copies the arrays. load and store handle the fields in one
 * fixed order that must stay matched.
 */
package com.velmeria.ww.db.unitrecord;

import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.weather.HexWeather;

import java.io.IOException;
import java.util.Arrays;

public class CombatProperties {
	public static final float DEFAULT_DEFENSE = 1.0f;

	public TargetType targetType;
	public float [] vals;
	public float defense;
	public float [] terrain;
	public float [] weather;
	public float amphibiousMultiplier;

	public CombatProperties() {
		init();
	}
	public CombatProperties(CombatProperties copyFrom) {
		init();
		copyFrom(copyFrom);
	}

	/**
	 * vals start at zero while terrain and weather start at 1.0, so a multiplier left untouched
	 * changes nothing.
	 */
	private final void init() {
		vals = new float[ TargetType.values().length ];
		terrain = new float[ Terrain.values().length ];
		weather = new float[ HexWeather.values().length ];

		defense = DEFAULT_DEFENSE;
		Arrays.fill(terrain, 1.0f);
		Arrays.fill(weather, 1.0f);
	}

	public final void copyFrom(CombatProperties props) {
		this.targetType = props.targetType;
		// Copying the arrays keeps two records from sharing one array, so editing one does not
		// change the other.
		this.vals = Arrays.copyOf(props.vals, props.vals.length);
		this.defense = props.defense;
		this.terrain = Arrays.copyOf(props.terrain, props.terrain.length);
		this.weather = Arrays.copyOf(props.weather, props.weather.length);
		this.amphibiousMultiplier = props.amphibiousMultiplier;
	}
	public void load(InputArchive ar) {
		try {
			targetType = TargetType.fromInt(ar.i());
			// Reads into the arrays created by init, whose lengths come from the enum counts.
			ar.read(vals);
			defense = ar.f();
			// A zero or negative defense read from the archive falls back to DEFAULT_DEFENSE.
			if (defense <= 0.0f)
				defense = DEFAULT_DEFENSE;
			ar.read(terrain);
			amphibiousMultiplier = ar.f();
			// Archives with formatVersion 1 or lower carry no weather block, so the weather
			// multipliers are set to 1.0 instead of read.
			if (ar.formatVersion > 1) {
				ar.read(weather);
			} else {
				weather = new float[ HexWeather.values().length ];
				for (int i=0; i<weather.length; ++i)
					weather[i] = 1.0f;
			}
		} catch(IOException ex) { ex.printStackTrace(); }
	}

	public void store(OutputArchive ar) {
		try {
			ar.w(targetType.i);
			ar.w(vals);
			ar.w((defense >= 0.0f) ? defense : DEFAULT_DEFENSE);
			ar.w(terrain);
			ar.w(amphibiousMultiplier);
			ar.w(weather);
		} catch(IOException ex) { ex.printStackTrace(); }
	}
}
