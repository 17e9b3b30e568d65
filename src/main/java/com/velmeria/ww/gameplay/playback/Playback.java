package com.velmeria.ww.gameplay.playback;

import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.GameDelta;
import com.velmeria.ww.games.gamehistory.events.CombatAdvanceEvent;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.games.gamehistory.events.DisembarkEvent;
import com.velmeria.ww.games.gamehistory.events.EmbarkEvent;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.games.gamehistory.events.ReinforcementEvent;
import com.velmeria.ww.games.gamehistory.events.ScrapUnitsEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;

import java.util.Vector;

/**
 * Replays a game delta one event at a time. Each play() call runs one step of the current event:
 * move, combat and combat advance take two calls (step 0 begins, step 1 finishes), and all other
 * events finish in one call.
 */
public class Playback 
{
	// Component Tags
	private final GamePlay mPlay;
	private final Game mGame;
	private final PlaybackListener mListener;
	
	// State
	private GameDelta mGameDelta;
	private int mPlaybackEventIndex;
	private int mPlaybackStep;
	private final Float2 mPlaybackPanCurrent = new Float2();
	
	// Log
	private static final PlaybackLog log = new PlaybackLog();
	
	public Playback(GamePlay p, PlaybackListener listener)
	{
		mPlay = p;
		mGame = p.game;
		mListener = listener;
	}
	
	public final void clear()
	{
		mGameDelta = null;
	}
	
	public final boolean begin() throws PlaybackException
	{
		//
		// Open the Log
		//
		log.begin(mGame);
		
		//
		// Begin Load Delta
		//
		mGame.beginDeltaRead();
		
		//
		// Begin Playback
		//
		try
		{		
			// Open the Delta (the whole thing).
			mGameDelta = mGame.getDelta();
			
			// Start the first playback step and initialize state
			mPlaybackEventIndex = -1;
			// The index starts at -1 so that advance() moves it to 0. advance() returns false for
			// a delta with no events, and playback is then closed before returning.
			if (advance())
				return true;
			
			// Close delta.
			endPlayback();
			
			// No playback advance data, which means no events.
			return false;
		}
		catch (Exception ex)
		{
			// endPlayback() swallows its own errors, so the exception thrown here is always the
			// original one.
			endPlayback();		
			throw new PlaybackException(ex);
		}
	}
	
	/**
	 * Called on every exit path: no more events, no events at all, or any exception. It nulls the
	 * delta, so a later play() fails with a PlaybackException until begin() runs again.
	 */
	final void endPlayback()
	{
		try 
		{
			//
			// Write end of file
			//
			log.end();
			log.flush();
			
			//
			// Housekeeping
			//
			clear();		
			mGame.endDeltaRead();
		}
		catch (Exception e)
		{
			//
			// Don't care
			//
		}
	}
	
	/**
	 * Returns true while events remain and false once the last one has finished and playback has
	 * closed. Any failure closes playback and is rethrown as a PlaybackException.
	 */
	public final boolean play() throws PlaybackException
	{
		log("Playback Play");

		try
		{
			// Get the current event
			Event event = mGameDelta.getEvent(mPlaybackEventIndex);
			if (event == null)
			{
				throw new NullPointerException("Event is Null, PlaybackEventIndex=" + mPlaybackEventIndex);
			}
			
			//
			// Log
			//
			log.log(event, mPlaybackStep);
			Log.d("Playback Event = " + event.type().toString() + ", Playback Step = " + mPlaybackStep);

			// Play the current event at the current step.  Returns true if advance to the next event.
			boolean advance = false;
			
			if (event.type() == null)
			{
				// Without this check, switching on a null enum would throw a bare
				// NullPointerException.
				throw new PlaybackException("EventType is null for Event, Class = " + event.getClass().toString());
			}

			// A type with no case here leaves advance false, so the same event is played again at
			// the next step.
			switch (event.type())
			{
			case MOVE:
				advance = move((MoveEvent) event);
				break;
				
			case EMBARK:
				advance = embark((EmbarkEvent) event);
				break;
				
			case DISEMBARK:
				advance = disembark((DisembarkEvent) event);
				break;
				
			case COMBAT:
				advance = combat((CombatEvent) event);
				break;
				
			case COMBAT_ADVANCE:
				advance = combatAdvance((CombatAdvanceEvent) event);
				break;
				
			case PRODUCTION:
				advance = production((ProductionEvent) event);
				break;
				
			case REINFORCEMENT:
				advance = placeReinforcements((ReinforcementEvent) event);
				break;
				
			case TURN_END:
				//
				// Advance the player
				//
				mGame.advancePlayerTurn();
				
				//
				// Clear active move and combat state
				//
				mPlay.clearState();
				
				//
				// Event is Handled
				//
				advance = true;
				break;
			
			case SCRAP_UNITS:
				scrapUnits((ScrapUnitsEvent) event);
				advance = true;
				break;
			}
			
			// Advance to the next event if indicated.  Otherwise advance to the next step.
			if (advance)
			{
				// Moves the index on so the next play() reads the next event.
				if (!advance())
				{
					// No more events
					endPlayback();
					return false;
				}
			}
			else
				mPlaybackStep++;
			
			// Event played.
			return true;	
		}
		catch (PlaybackException pe)
		{
			log.log(pe);
			endPlayback();
			throw pe;
		}
		catch (Exception e)
		{
			log.log(e);
			endPlayback();
			throw new PlaybackException(e);
		}		
	}
	
	/**
	 * Moves to step 0 of the next event. It returns false once the index reaches the count: with 3
	 * events, indices 0 to 2 play and 3 ends playback.
	 */
	final boolean advance()
	{
		log("Advance Playback");
		
		// Advance the event counter and reset the step.
		mPlaybackEventIndex++;
		mPlaybackStep = 0;
		
		// If the current event pointer is beyond the length of the event list, this is the end of the events.  
		return (mPlaybackEventIndex < mGameDelta.getEventCount());
	}

	final boolean move(MoveEvent event)
	{ 
		log("Playback Move");
		
		boolean advance = false;

		switch (mPlaybackStep)
		{
		case 0:
			// Select thos units.  Update the UI and go to the next step.  
			mGame.getMoveGroup().set(event);
			if (mListener != null) mListener.onPlaybackMoveBegin(event);
			break;
			
		case 1:
			// Animate the units moving
			
			// Play move and set next event in playback
			Vector<Overrun> overruns = new Vector<Overrun>();
			Vector<Hex> loots = new Vector<Hex>();
			// overruns and loots start empty and are filled by the move, then handed to the
			// listener.
			mPlay.moveUnits(event.toHex(), overruns, loots, false);
			
			if (mListener != null) mListener.onPlaybackMoveEnd(event, overruns, loots);
			advance = true;
			break;
			
		default:
			assert false : "MapWindow:playbackMove -> Invalid Step";
		}

		// Calling should advance to the next event
		return advance;
	}
	
	final boolean scrapUnits(ScrapUnitsEvent event)
	{
		// Runs in one step. play() sets advance itself and ignores this return value.
		mPlay.moveGroup().set(event);
		mPlay.scrapUnits();
		return true;
	}

	final boolean embark(EmbarkEvent event)
	{	
		log("Playback Embark");
		
		// Add the unit to the carrier
		Unit u = event.unit();
		Unit c = event.carrier();

		// 
		// If this is already a naval unit, it's already on the map.
		// 
		if (u.embarked())
		{
			// A naval unit.  Disembark it before moving to embark
			u.disembark(false);
		}
		else
		{
			// A land unit.  Remove it from the map
			u.hex().remove(u);
		}
		
		// Embark onto the carrier
		u.embark(c, false);
		
		return true;
	}

	final boolean disembark(DisembarkEvent event)
	{
		log("Playback Disembark");
		
		// Take the unit off its carrier
		Unit u = event.unit();
		Hex h = event.hex();

		// The unit leaves the carrier before it is given a hex and added to it.
		u.disembark(false);
		
		// Place on the map
		u.setHex(h);
		h.add(u);
		
		return true;
	}

	final boolean combat(CombatEvent event)
	{
		// Log
		log("Plaback Combat");
		
		boolean advance = false;
		
		switch (mPlaybackStep)
		{
		case 0:
			// Load for combat and begin selection phase
			mPlay.newCombat(event);
			if (mListener != null) mListener.onPlaybackCombatBegin(event);
			
			break;
			
		case 1:
			// Update listeners
			if (mListener != null) mListener.onPlaybackCombatEnd(event);
			
			// Resolve combat
			mPlay.resolveCombat(event);
			
			// End and advance
			advance = true;
			break;
			
		default:
			assert false : "MapWindow:playbackCombat -> Invalid Step";
		}

		// Indicate completed
		return advance;
	}
	
	final boolean combatAdvance(CombatAdvanceEvent event)
	{
		log("Playback Combat Advance");
		
		boolean advance = false;
		
		switch (mPlaybackStep)
		{
		case 0:
			// Confirm the single unit selection
			mGame.getCombatAdvanceGroup().selectUnit(event.unit());
			if (mListener != null) mListener.onPlaybackCombatAdvanceBegin(event);
			break;
			
		case 1:
			// Execute the move and resolve
			Vector<Overrun> overruns = new Vector<Overrun>();
			Vector<Hex> loots = new Vector<Hex>();
			
			mGame.getCombatAdvanceGroup().move(event.toHex(), overruns, loots, false);
			if (mListener != null) mListener.onPlaybackCombatAdvanceEnd(event, overruns, loots);
			
			// Go to next event
			advance = true;
			break;
			
		default:
			assert false : "MapWindow:playbackCombatAdvance -> Invalid Step";
		}

		return advance;
	}
	
	final boolean production(ProductionEvent event)
	{
		// Log
		log("Playback Production");
		
		// Operation
		switch (event.operation())
		{
		// Runs in one step. An operation other than ADD or REMOVE changes nothing.
		case ADD:
			event.factory().addItem(mGame, event.unitRecord(), event.unitId(), false);
			break;
			
		case REMOVE:
			event.factory().removeItem(mGame, event.factoryItemIndex(), false);
			break;
		}
		
		// Event complete.
		return true;
	}
	
	final boolean placeReinforcements(ReinforcementEvent event)
	{
		log("Playback Reinforcement");
		
		// Spawn the unit
		Unit u = event.unit();
		Hex h = event.hex();
		
		// Spawn and remove from city
		u.spawn(h);
		// The unit is placed first and only then removed from its city's reinforcements.
		u.spawnCity().removeReinforcement(u);
		
		if (mListener != null) mListener.onPlaybackPlaceReinforcement(event);
		
		return true;
	}
		
	private final void log(String msg)
	{
		log.log(msg);
	}

	/**
	 * Inner, non-static class, so each instance belongs to a Playback object.
	 */
	public class PlaybackException extends Exception
	{
		PlaybackException(Exception e)
		{
			super (e);
		}
		
		PlaybackException(String s)
		{
			super (s);
		}
	}
}
