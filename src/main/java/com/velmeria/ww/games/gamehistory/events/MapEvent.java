/*
 * Intermediate base for map-related events; its load and store add no data and only pass through
 * to Event's.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public abstract class MapEvent extends Event
{
	MapEvent(EventType type)
	{
		super(type);
	}

	protected void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);
	}

	protected void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);
	}
}
