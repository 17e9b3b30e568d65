/*
 * Holds display settings as static fields, loads them from the Settings preferences store and
 * saves them back, then tells registered listeners after each save. read fills the fields and
 * falls back to counters off, emblems off and unit selection None when a key is absent. write
 * stores the fields, flushes and notifies. writeUserPrefs and getUserPrefs keep the local user's
 * preference int under its own key in the same store.
 */
package com.velmeria.ww.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.velmeria.ww.users.LocalUser;

import java.util.Vector;

public class Settings{
	public enum UnitSelection {
		None, Top, All;
		
		/**
		 * 0, 1 and 2 map to None, Top and All, the same order as ordinal(), which write stores;
		 * any other value gives null.
		 */
		static UnitSelection fromInt( final int i ) {
			UnitSelection s;
			
			switch( i ) {
			case 0: s = UnitSelection.None; break;
			case 1: s = UnitSelection.Top; break;
			case 2: s = UnitSelection.All; break;
			default: s = null; break;
			}
			
			return s;
		}
	}

	public static boolean counters;
	public static boolean emblems;
	/**
	 * Top only until read runs; read replaces it with None when no value is stored.
	 */
	public static UnitSelection unitSelection = UnitSelection.Top;
	
	public static final String PREFS_NAME = "Settings";
	public static final String PREFS_KEY = "prefs";
	
	/**
	 * Listeners are never removed, and one added twice is notified twice on each save.
	 */
	private static Vector<SettingsListener> mListeners = new Vector<SettingsListener>();
	
	public static final void addListener( final SettingsListener listener ) { mListeners.add( listener ); }
	
	public static final void read() {
		final Preferences prefs = Gdx.app.getPreferences( PREFS_NAME );
		
		counters = prefs.getBoolean( "counters", false );
		emblems = prefs.getBoolean( "emblems", false );
		unitSelection = UnitSelection.fromInt( prefs.getInteger( "unitSelection", 0 ) );
	}
	
	public static final void write() {
		final Preferences prefs = Gdx.app.getPreferences( PREFS_NAME );
		prefs.putBoolean( "counters", counters );
		prefs.putBoolean( "emblems", emblems );
		prefs.putInteger( "unitSelection", unitSelection.ordinal() );
		prefs.flush();
		
		// Listeners run only after flush, so they see values that are already saved.
		for ( int i=0; i<mListeners.size(); i++ ) {
			mListeners.get( i ).onSettingsChanged();
		}
	}
	
	public final static void writeUserPrefs() {
		final Preferences prefs = Gdx.app.getPreferences( PREFS_NAME );
		final int pref = LocalUser.get().getPrefs();
		prefs.putInteger( PREFS_KEY, pref );
		prefs.flush();
		
		// The user prefs live in the same preferences, so listeners are told here too.
		for ( int i=0; i<mListeners.size(); i++ ) {
			mListeners.get( i ).onSettingsChanged();
		}
	}
	
	public final static int getUserPrefs() {
		final Preferences prefs = Gdx.app.getPreferences( PREFS_NAME );
		// With no default given, an absent key gives 0.
		final int pref = prefs.getInteger( PREFS_KEY );
		return pref;
	}
}
