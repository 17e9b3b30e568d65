/*
 * Collects the events and dice rolls recorded for a game and moves them to and from an archive.
 * Adding an event sets a dirty flag that callers read and reset. Adding a dice roll does not set
 * it. clear empties both lists and resets the flag. The archive layout is the event count, then
 * each event in Event's type-tagged encoding, then the dice roll count and each roll, so load and
 * store must keep this order.
 */
package com.velmeria.ww.games.gamehistory;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Vector;

public class GameDelta
{
	static final int SIDE_COUNT = 2;


	private final Vector<Event> mEvents;
	private final Vector<Integer> mDiceRolls;
	private final Game mGame;
	private boolean mDirty;


	public GameDelta(Game game)
	{
		mGame = game;
		mEvents = new Vector<Event>();
		mDiceRolls = new Vector<Integer>();
	}

	public final void addEvent(Event event)
	{
		mEvents.add(event);
		mDirty = true;
	}

	public final int getEventCount()
	{
		return mEvents.size();
	}

	public final Event getEvent(int index)
	{
		return mEvents.get(index);
	}

	public final void clear()
	{
		mEvents.clear();
		mDiceRolls.clear();
		clearDirty();
	}

	public final void addDiceRoll(int diceRoll)
	{
		mDiceRolls.add(diceRoll);
	}

	public final int getDiceRoll(int index)
	{
		return mDiceRolls.get(index);
	}

	public final boolean hasTurnEnd()
	{
		// True only when the last recorded event is a turn end; an empty delta gives false.
		return (getEventCount() > 0) && (getEvent(getEventCount() - 1).type() == Event.EventType.TURN_END);
	}

	public final boolean isDirty()
	{
		return mDirty;
	}

	public final void clearDirty()
	{
		mDirty = false;
	}

	public final boolean hasProduction() {
		int eventCount = mEvents.size();

		for (int i = 0; i < eventCount; ++i ) {
			final Event event = mEvents.get(i);
			if (event.type() == Event.EventType.PRODUCTION){
				return true;
			}
		}

		return false;
	}

	/**
	 * Replaces both lists but leaves the dirty flag as it was.
	 */
	public void load(InputArchive ar) throws IOException
	{
		mEvents.clear();

		int count = ar.i();

		for (int n = 0; n < count; ++n)
		{
			Event event = Event.fromArchive(ar, mGame);
			mEvents.add(event);
		}

		mDiceRolls.clear();

		count = ar.i();

		for (int n = 0; n < count; ++n)
		{
			mDiceRolls.add(ar.i());
		}
	}

	public void store(OutputArchive ar) throws IOException
	{
		int count = getEventCount();
		ar.w(count);

		for (int n = 0; n < count; ++n)
		{
			Event.toArchive(mEvents.get(n), ar, mGame);
		}

		ar.w(mDiceRolls.size());

		for (int diceRoll : mDiceRolls)
		{
			ar.w(diceRoll);
		}
	}
}
