/*
 * Marks the end of a turn and carries no data beyond its type, so its archive form is only the
 * type ordinal that Event.toArchive writes; GameDelta.hasTurnEnd looks for it as the last event.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public class TurnEndEvent extends Event
{
	public TurnEndEvent()
	{
		super(EventType.TURN_END);
	}

	@Override
	protected void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);
	}

	@Override
	protected void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);
	}

	@Override
	public String getLogString()
	{
		return "turn end";
	}
}
