/*
 * Records a unit together with a carrier unit under the EMBARK type, archived as two unit ids, the
 * unit first and then the carrier. load reads them in that order and resolves each through
 * Unit.unit.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public class EmbarkEvent extends MapEvent
{
	private Unit mUnit;
	private Unit mCarrier;


	public final Unit unit()
	{
		return mUnit;
	}

	public final Unit carrier()
	{
		return mCarrier;
	}

	/**
	 * Empty constructor for archive loading; both units stay null until load.
	 */
	EmbarkEvent()
	{
		super(EventType.EMBARK);
	}

	public EmbarkEvent(Unit unit, Unit carrier)
	{
		super(EventType.EMBARK);
		mUnit = unit;
		mCarrier = carrier;
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mUnit = Unit.unit(ar.u());
		mCarrier = Unit.unit(ar.u());
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mUnit.id());
		ar.w(mCarrier.id());
	}

	@Override
	public String getLogString()
	{
		// Both lines start with "Unit", and the second also has "Carrier" before it.
		return getUnitLogString(mUnit) + "\nCarrier " + getUnitLogString(mCarrier);
	}
}
