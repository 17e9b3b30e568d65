/*
 * Records units moving from one hex to another, holding the two hexes and the moved units' ids.
 * The archive layout is the from-hex index, the to-hex index, the unit count, then the ids.
 * Subclasses such as CombatAdvanceEvent reuse this layout through the non-public constructors.
 * Units are resolved from their ids only on access.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

public class MoveEvent extends MapEvent
{
	private final static int FROM = 0;
	private final static int TO = 1;
	private final static int HEX_COUNT = 2;


	/**
	 * Indexed by FROM and TO, with always exactly two slots.
	 */
	final private Hex[] mHexes = new Hex[HEX_COUNT];
	private UUID[] mUnitIds;


	MoveEvent()
	{
		super(EventType.MOVE);
	}

	MoveEvent(EventType type)
	{
		super(type);
	}

	protected MoveEvent(Hex fromHex, Hex toHex, Unit unit, EventType type)
	{
		super(type);
		mHexes[FROM] = fromHex;
		mHexes[TO] = toHex;;
		mUnitIds = new UUID[1];
		mUnitIds[0] = unit.id();
	}

	public MoveEvent(Hex fromHex, Hex toHex, Iterator<Unit> unitIterator, int unitCount)
	{
		super(EventType.MOVE);
		mHexes[FROM] = fromHex;
		mHexes[TO] = toHex;
		// The array is sized by unitCount, not by how many units the iterator yields.
		mUnitIds = new UUID[unitCount];

		int unit = 0;

		while (unitIterator.hasNext())
		{
			Unit nextUnit = unitIterator.next();
			mUnitIds[unit++] = nextUnit.id();
		}
	}

	public final Hex fromHex()
	{
		return mHexes[FROM];
	}

	public final Hex toHex()
	{
		return mHexes[TO];
	}

	public final int unitCount()
	{
		return mUnitIds.length;
	}

	public final Unit unit(int i)
	{
		return Unit.unit(mUnitIds[i]);
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mHexes[FROM] = game.getMap().getHex(ar.i());
		mHexes[TO] = game.getMap().getHex(ar.i());

		int count = ar.i();
		mUnitIds = readUnitIds(ar, count);
	}

	/**
	 * Reads count ids in chunks: the first chunk is 16, each later chunk is as large as what is
	 * already read, and every chunk is capped by what remains. For a count of 40 this reads 16,
	 * then 16, then 8.
	 */
	private static UUID[] readUnitIds(InputArchive ar, int count) throws IOException
	{
		// A negative count raises IOException; zero returns an empty array without reading.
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
	public void store(OutputArchive ar,Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mHexes[FROM].index);
		ar.w(mHexes[TO].index);

		ar.w(mUnitIds.length);

		ar.w(mUnitIds);
	}

	@Override
	public String getLogString()
	{
		// Unit ids are listed as they are through Arrays.toString, not resolved to names.
		return "From " + getHexLogString(mHexes[FROM]) + "\nTo " + getHexLogString(mHexes[TO]) + "\nUnits " + Arrays.toString(mUnitIds);
	}
}
