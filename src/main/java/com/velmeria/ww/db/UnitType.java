/*
 * Fixed table of unit types, each giving a sort order, super type, attack and defence damage
 * absorption, blitz and interception flags, carrier flag, maintenance rate and the selection sound
 * file. Display names are looked up from Strings once, when the enum is first loaded; if Strings
 * is not available then, both names stay empty for the rest of the run. Each type also gets a
 * single bit from its ordinal for mask use.
 */
package com.velmeria.ww.db;

import com.badlogic.gdx.audio.Sound;
import com.velmeria.ww.strings.Strings;

import java.util.Locale;

public enum UnitType {
	
	INF ( 9, UnitSuperType.LAND, 1.00f, 1.00f, false, false, false, false, 0.10f, "infantry" ),
	MOT ( 7, UnitSuperType.LAND, 1.20f, 0.90f, false, true,  false, false, 0.12f, "mot" ),
	MECH( 6, UnitSuperType.LAND, 1.20f, 0.90f, true,  true,  false, false, 0.125f, "tank" ),
	LARM( 3, UnitSuperType.LAND, 1.25f, 0.75f, true,  true,  false, false, 0.125f, "tank"),
	MARM( 2, UnitSuperType.LAND, 1.25f, 0.75f, true,  true,  false, false, 0.125f, "tank"),
	HARM( 1, UnitSuperType.LAND, 1.25f, 0.75f, true,  true,  false, false, 0.125f, "tank"),
	EFD ( 8, UnitSuperType.LAND, 1.00f, 1.00f, false, false, false, false, 0.10f, "infantry"),
	ART ( 5, UnitSuperType.LAND, 1.00f, 1.00f, false, false, false, false, 0.10f, "ag_spa_art"),
	SHK ( 1, UnitSuperType.LAND, 1.00f, 1.00f, false, false, true,  false, 0.125f, "shock"),
	SPA ( 4, UnitSuperType.LAND, 1.00f, 1.00f, false, true,  false, false, 0.125f, "ag_spa_art"),
	AG  ( 4, UnitSuperType.LAND, 1.00f, 1.00f, true,  true,  false, false, 0.125f, "ag_spa_art"),
	
	FTR ( 10, UnitSuperType.AIR, 1.00f, 1.00f, false, false, true,  false, 0.125f, "fighter"),
	CFTR( 11, UnitSuperType.AIR, 1.00f, 1.00f, false, false, true,  true,  0.125f, "fighter"),
	CBMB( 12, UnitSuperType.AIR, 0.75f, 0.25f, false, false, false, true,  0.125f, "bomber"),
	BMB ( 13, UnitSuperType.AIR, 0.75f, 0.25f, false, false, false, false, 0.125f, "bomber"),

	CV  ( 14, UnitSuperType.SEA, 0.50f, 0.50f, false, false, false, false, 0.125f, "ship"),
	BB  ( 15, UnitSuperType.SEA, 0.75f, 0.75f, false, false, false, false, 0.125f, "ship"),
	CL  ( 16, UnitSuperType.SEA, 1.00f, 1.00f, false, false, false, false, 0.10f, "ship"),
	TRN ( 17, UnitSuperType.SEA, 0.10f, 0.20f, false, false, false, false, 0.10f, "ship"),
	SS  ( 18, UnitSuperType.SEA, 0.50f, 0.50f, false, false, false, false, 0.10f, "sub");

	// Members
	
	public final int order;
	
	public final String shortName;
	public final String longName;
	
	public final UnitSuperType superType;
	/**
	 * Index 0 holds the attack value and index 1 the defence value, e.g. CBMB is 0.75 and 0.25.
	 */
	public final float [] damageAbsorb;
	
	public final boolean initiateBlitz;
	public final boolean joinBlitz;
	public final boolean canInterceptA2A;
	public final boolean carrierPlane;

	public final float maintenance;
	
	/**
	 * Several types share one file, e.g. MECH and the three armour types all use "tank".
	 */
	public final String soundSelectFile;
	/**
	 * Not set by the constructor; it stays null until assigned elsewhere.
	 */
	public Sound soundSelect;
	public final int bitIndex;
	
	// Interface
	
	UnitType(int sortOrder, UnitSuperType supertype, float attAbsorb, float defAbsorb, boolean initBltz, boolean joinBltz, boolean a2a, boolean carplan, float maint, String soundFile) {
		
		order = sortOrder;
		shortName = (Strings.available() ? Strings.get("unit_type_short_" + name().toLowerCase(Locale.ROOT)) : "");
		longName = (Strings.available() ? Strings.get("unit_type_long_" + name().toLowerCase(Locale.ROOT)) : "");
	
		superType = supertype;
		damageAbsorb = new float [2];
		damageAbsorb[0] = attAbsorb;
		damageAbsorb[1] = defAbsorb;
		
		initiateBlitz = initBltz;
		joinBlitz = joinBltz;
		canInterceptA2A = a2a;
		carrierPlane = carplan;
		
		maintenance = maint;
		
		soundSelectFile = soundFile;
		
		// Bit from the ordinal, so INF is 1 and SS, the twentieth constant, is 1 << 19 = 524288.
		bitIndex = (1 << ordinal());
	}
	
	public static final int size() { return values().length; }
	
	/**
	 * Linear search over the constants; returns null when no type has that ordinal.
	 */
	public static final UnitType fromInt(int i) {
		
		for (UnitType type : values()) {
			
			if (type.ordinal() == i) {
				return type;
			}
		}
		
		return null;
	}
}
