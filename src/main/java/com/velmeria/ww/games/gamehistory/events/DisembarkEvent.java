/*
 * Records one unit paired with one hex under the DISEMBARK type, archived as the unit id and then
 * the hex index. load reads them back in that order, resolving the unit through Unit.unit and the
 * hex through the game's map.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public class DisembarkEvent extends MapEvent
{
	private Unit mUnit;
	private Hex mHex;


	public final Unit unit()
	{
		return mUnit;
	}

	public final Hex hex()
	{
		return mHex;
	}

	DisembarkEvent()
	{
		super(EventType.DISEMBARK);
	}

	public DisembarkEvent(Unit unit, Hex hex)
	{
		super(EventType.DISEMBARK);
		mUnit = unit;
		mHex = hex;
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mUnit = Unit.unit(ar.u());
		mHex = game.getMap().getHex(ar.i());
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mUnit.id());
		ar.w(mHex.index);
	}

	@Override
	public String getLogString()
	{
		// The log text has the hex line first, then the unit line.
		return getHexLogString(mHex) + "\n" + getUnitLogString(mUnit);
	}
}
