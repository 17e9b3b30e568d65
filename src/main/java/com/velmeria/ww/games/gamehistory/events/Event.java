/*
 * Base of the game history events, each with a fixed type. toArchive writes the type's ordinal
 * first and then lets the subclass store its own fields. fromArchive reads the ordinal, builds the
 * matching subclass with its empty constructor and calls its load for the rest. Each subclass's
 * load must therefore read exactly what its store wrote, in the same order. Reordering or
 * inserting EventType constants changes the ordinals and so changes what archived data means.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public abstract class Event
{
	public enum EventType
	{
		MOVE,
		EMBARK,
		DISEMBARK,
		COMBAT,
		COMBAT_ADVANCE,
		PRODUCTION,
		REINFORCEMENT,
		TURN_END,
		SCRAP_UNITS;

		static final EventType fromInt(int i)
		{
			// An out-of-range ordinal gives null rather than throwing; with nine constants, 9 or
			// -1 yields null.
			return ((i >= 0) && (i < values().length)) ? values()[i] : null;
		}
	}

	final EventType mType;

	public final EventType type()
	{
		return mType;
	}


	Event(EventType type)
	{
		mType = type;
	}

	protected void load(InputArchive ar, Game game) throws IOException
	{
	}

	protected void store(OutputArchive ar, Game game) throws IOException
	{
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final Event fromArchive(InputArchive ar, Game game) throws IOException
	{
		Event event = null;
		EventType type = EventType.fromInt(ar.i());

		switch (type)
		{
		case MOVE:
			event = new MoveEvent();
			break;
		case EMBARK:
			event = new EmbarkEvent();
			break;
		case DISEMBARK:
			event = new DisembarkEvent();
			break;
		case COMBAT:
			event = new CombatEvent();
			break;
		case COMBAT_ADVANCE:
			event = new CombatAdvanceEvent();
			break;
		case PRODUCTION:
			event = new ProductionEvent();
			break;
		case REINFORCEMENT:
			event = new ReinforcementEvent();
			break;
		case TURN_END:
			event = new TurnEndEvent();
			break;
		case SCRAP_UNITS:
			event = new ScrapUnitsEvent();
			break;
		}

		event.load(ar, game);

		return event;
	}

	public static final void toArchive(Event event, OutputArchive ar, Game game) throws IOException
	{
		ar.w(event.type().ordinal());
		event.store(ar, game);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Log string helpers
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected final String getUnitLogString(Unit unit)
	{
		return "Unit " + unit.name();
	}

	protected final String getHexLogString(Hex hex)
	{
		// Formats column 3, row 7 as "Hex Col 3 Row 7".
		return String.format("Hex Col %d Row %d", hex.col, hex.row);
	}

	public abstract String getLogString();
}
