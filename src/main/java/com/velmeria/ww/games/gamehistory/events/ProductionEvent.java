/*
 * Records a production change at a factory: either adding a unit record with a unit id, or
 * removing the item at an index. The factory is archived as its city's hex index plus its unit
 * super type. On load it is found again by casting that hex's installation to City and asking for
 * the factory of that type. The operation ordinal follows and decides what comes next: the unit
 * record and id for ADD, or the item index for REMOVE.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.UUID;

public class ProductionEvent extends Event
{
	public enum Operation
	{
		ADD,
		REMOVE;
	}

	private Factory mFactory;
	private Operation mOperation;

	// Add
	private UnitRecord mUnitRecord;
	private UUID mUnitId;

	// Remove
	private int mFactoryItemIndex = -1;


	/**
	 * Empty constructor for archive loading; every field is set by load.
	 */
	ProductionEvent()
	{
		super(EventType.PRODUCTION);
	}

	public ProductionEvent(Factory factory, int factoryItemIndex)
	{
		super(EventType.PRODUCTION);
		mFactory = factory;
		mFactoryItemIndex = factoryItemIndex;
		mOperation = Operation.REMOVE;
	}

	public ProductionEvent(Factory factory, UnitRecord unitRecord, UUID unitId)
	{
		super(EventType.PRODUCTION);
		mFactory = factory;
		mUnitRecord = unitRecord;
		mUnitId = unitId;
		mOperation = Operation.ADD;
	}

	public final Factory factory()
	{
		return mFactory;
	}

	public final UnitRecord unitRecord()
	{
		return mUnitRecord;
	}

	public final UUID unitId()
	{
		return mUnitId;
	}

	public final int factoryItemIndex()
	{
		return mFactoryItemIndex;
	}

	public final Operation operation()
	{
		return mOperation;
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mFactory = ((City)(game.getMap().getHex(ar.i()).installation())).getFactory(UnitSuperType.fromInt(ar.i()));
		// The ordinal indexes Operation.values() directly, so only 0 (ADD) and 1 (REMOVE) are
		// accepted; any other value throws ArrayIndexOutOfBoundsException.
		mOperation = Operation.values()[ar.i()];

		switch (mOperation)
		{
		case ADD:
			mUnitRecord = ar.unit();
			mUnitId = ar.u();
			break;

		case REMOVE:
			mFactoryItemIndex = ar.i();
			break;
		}
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		// The order must match load: hex index, factory type, then the operation ordinal.
		ar.w(mFactory.city().hex().index);
		ar.w(mFactory.getType().i);
		ar.w(mOperation.ordinal());

		switch (mOperation)
		{
		case ADD:
			ar.w(mUnitRecord);
			ar.w(mUnitId);
			break;

		case REMOVE:
			ar.w(mFactoryItemIndex);
			break;
		}
	}

	@Override
	public String getLogString()
	{
		String log;

		// Any exception while building the text, such as one from a null field, is logged, and its
		// message is returned as the log string.
		try
		{
			switch (mOperation)
			{
			case ADD:
				// The ADD text also prints the item index, which is -1 for ADD events.
				log = "Factory " + mFactory.getType().name() + "\nOperation " + mOperation.name() + "\nUnit " + mUnitRecord.getName() + "\nUnit Id " + mUnitId + "\nFactory Item Index " + mFactoryItemIndex;
				break;

			case REMOVE:
				log = "Factory " + mFactory.getType().name() + "\nOperation " + mOperation.name() +  "\nFactory Item Index " + mFactoryItemIndex;
				break;

			default:
				throw new Exception("Production Event, Unknown Operation");
			}
		}
		catch (Exception e)
		{
			Log.d(e);
			log = e.getMessage();
		}

		return log;
	}
}
