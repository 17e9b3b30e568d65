/*
 * Callbacks through which replay of a game delta reports progress. Move, combat and combat-advance
 * events play in two steps, with a Begin call on the first and an End call on the second.
 */
package com.velmeria.ww.gameplay.playback;

import com.velmeria.ww.games.gamehistory.events.CombatAdvanceEvent;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.games.gamehistory.events.DisembarkEvent;
import com.velmeria.ww.games.gamehistory.events.EmbarkEvent;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.games.gamehistory.events.ReinforcementEvent;
import com.velmeria.ww.games.gamehistory.events.TurnEndEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.map.Hex;

import java.util.Vector;

public interface PlaybackListener 
{
	public void onPlaybackMoveBegin(MoveEvent event);
	/**
	 * Called after the units have moved, with overruns and loots filled by that move.
	 */
	public void onPlaybackMoveEnd(MoveEvent event, Vector<Overrun> overruns, Vector<Hex> loots);
	
	public void onPlaybackEmbark(EmbarkEvent event);
	public void onPlaybackDisembark(DisembarkEvent event);

	public void onPlaybackCombatBegin(CombatEvent event);
	/**
	 * Called before the combat is resolved, so game state still shows the pre-combat position.
	 */
	public void onPlaybackCombatEnd(CombatEvent event);
	
	public void onPlaybackCombatAdvanceBegin(CombatAdvanceEvent event);
	public void onPlaybackCombatAdvanceEnd(CombatAdvanceEvent event, Vector<Overrun> overruns, Vector<Hex> loots);
	
	public void onPlaybackTurnEnd(TurnEndEvent event);
	
	public void onPlaybackProduction(ProductionEvent event);
	public void onPlaybackPlaceReinforcement(ReinforcementEvent event);
}
