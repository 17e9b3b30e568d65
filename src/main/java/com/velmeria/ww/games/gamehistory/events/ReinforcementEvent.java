/*
 * Records a hex paired with one unit under the REINFORCEMENT type, archived as the hex index and
 * then the unit id. load reads them back in that order, resolving the hex through the game's map
 * and the unit through Unit.unit.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public class ReinforcementEvent extends MapEvent
{
	private Hex mHex;
	private Unit mUnit;


	public final Hex hex()
	{
		return mHex;
	}

	public final Unit unit()
	{
		return mUnit;
	}

	ReinforcementEvent()
	{
		super(EventType.REINFORCEMENT);
	}

	public ReinforcementEvent(Hex hex, Unit unit)
	{
		super(EventType.REINFORCEMENT);
		mHex = hex;
		mUnit = unit;
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mHex = game.getMap().getHex(ar.i());
		mUnit = Unit.unit(ar.u());
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mHex.index);
		ar.w(mUnit.id());
	}

	@Override
	public String getLogString()
	{
		// Hex line first, unit line second.
		return getHexLogString(mHex) + "\n" + getUnitLogString(mUnit);
	}
}
