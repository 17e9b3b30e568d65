/*
 * Records a combat at one hex, with each attacking unit's id and its combat range at that moment,
 * and the attacking side. The Combat constructor takes these from the combat's attack list. load
 * and store use the order hex index, attacker count, each attacker's id and range, then the
 * attacking side's index. Attacker units are resolved from their ids only when asked for.
 */
package com.velmeria.ww.games.gamehistory.events;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class CombatEvent extends MapEvent
{
	private Hex mHex;
	private Attacker [] mAttackers;
	private Side mAttackerNation;


	public final Hex getHex()
	{
		return mHex;
	}

	public final int getAttackerCount()
	{
		return mAttackers.length;
	}

	public final Unit getAttackerUnit(int i)
	{
		// Looks the unit up by its stored id through Unit.unit on every call.
		return Unit.unit(mAttackers[i].unit);
	}

	public final int getAttackerRange(int i)
	{
		return mAttackers[i].range;
	}

	public final Side getAttackerNation()
	{
		return mAttackerNation;
	}

	/**
	 * Empty constructor used by Event.fromArchive; fields stay null until load runs.
	 */
	CombatEvent()
	{
		super(EventType.COMBAT);
	}

	public CombatEvent(Combat combat)
	{
		super(EventType.COMBAT);

		mHex = combat.getHex();

		int count = combat.getItemCount(Combat.ATTACK);

		mAttackers = new Attacker[count];

		for (int u = 0; u < count; ++u)
		{
			Unit unit = combat.getItem(Combat.ATTACK, u);
			mAttackers[u] = new Attacker(unit);
		}

		mAttackerNation = combat.getAttacker();;
	}

	@Override
	public void load(InputArchive ar, Game game) throws IOException
	{
		super.load(ar, game);

		mHex = game.getMap().getHex(ar.i());

		int count = ar.i();

		// A negative count from the archive is rejected before any attacker is read.
		if (count < 0)
		{
			throw new IOException("Invalid attacker count: " + count);
		}

		// Attackers are read one at a time into a growing list, so the count does not size an
		// array up front.
		ArrayList<Attacker> attackers = new ArrayList<Attacker>();

		for (int u = 0; u < count; ++u)
		{
			attackers.add(new Attacker(ar));
		}

		mAttackers = attackers.toArray(new Attacker[attackers.size()]);

		mAttackerNation = game.side(ar.i());
	}

	@Override
	public void store(OutputArchive ar, Game game) throws IOException
	{
		super.store(ar, game);

		ar.w(mHex.index);
		ar.w(mAttackers.length);

		for (int u = 0; u < mAttackers.length; ++u)
		{
			mAttackers[u].store(ar);
		}

		ar.w(mAttackerNation.index);
	}

	@Override
	public String getLogString()
	{
		return getHexLogString(mHex);
	}

	private static class Attacker
	{
		UUID unit;
		int range;

		Attacker(Unit unit)
		{
			this.unit = unit.id();
			// Range is copied when the event is built, so later changes to the unit's state do not
			// alter it.
			this.range = unit.state.combatRange;
		}

		Attacker(InputArchive ar) throws IOException
		{
			load(ar);
		}

		void load(InputArchive ar) throws IOException
		{
			unit = ar.u();
			range = ar.i();
		}

		void store(OutputArchive ar) throws IOException
		{
			ar.w(unit);
			ar.w(range);
		}
	}
}
