/*
 * Records a set of units at one hex by their ids, under the SCRAP_UNITS type. The archive layout
 * is the hex index, the unit count, then the ids written as one array. load reads the ids back in
 * growing chunks, and units are resolved only when unit(i) is called.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class ScrapUnitsEvent extends MapEvent
{
	private Hex mHex;
	private UUID[] mUnitIds;


	public final Hex hex()
	{
		return mHex;
	}

	public final int unitCount()
	{
		return mUnitIds.length;
	}

	public final Unit unit(int i)
	{
		return Unit.unit(mUnitIds[i]);
	}

	ScrapUnitsEvent()
	{
		super(EventType.SCRAP_UNITS);
	}

	public ScrapUnitsEvent(Hex hex, Unit[] units)
	{
		super(EventType.SCRAP_UNITS);
		mHex = hex;

		// Ids are copied when the event is built, one slot for each array entry in order.
		mUnitIds = new UUID[units.length];

		int i = 0;

		for (Unit unit : units)
		{
			mUnitIds[i++] = unit.id();
		}
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mHex = game.getMap().getHex(ar.i());
		int count = ar.i();
		mUnitIds = readUnitIds(ar, count);
	}

	/**
	 * Same chunked read as MoveEvent: the first chunk is 16, later chunks are as large as what is
	 * already read, trimmed to what remains. A count of 20 reads 16 and then 4; a negative count
	 * throws before anything is read.
	 */
	private static UUID[] readUnitIds(InputArchive ar, int count) throws IOException
	{
		if (count < 0)
		{
			throw new IOException("Invalid unit count: " + count);
		}

		UUID[] ids = new UUID[0];

		while (ids.length < count)
		{
			UUID[] chunk = new UUID[Math.min(count - ids.length, Math.max(ids.length, 16))];
			ar.read(chunk);
			int offset = ids.length;
			ids = Arrays.copyOf(ids, offset + chunk.length);
			System.arraycopy(chunk, 0, ids, offset, chunk.length);
		}

		return ids;
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mHex.index);
		ar.w(mUnitIds.length);
		ar.w(mUnitIds);
	}

	@Override
	public String getLogString()
	{
		// Ids are printed as they are, not resolved to unit names.
		return getHexLogString(mHex) + "\n" + Arrays.toString(mUnitIds);
	}
}
