/*
 * Resolves what happens to air and sea units in a hex that another side has entered: each one is
 * moved to a rebase hex and takes dice-scaled damage, or is killed if no rebase hex exists. create
 * proceeds only when the sides differ and the hex holds air or sea units. The constructor gathers
 * the hex's air units and then its sea units into one list, and sizes a matching damage array.
 * resolve walks that list once, and the shared RebaseHex holder keeps the best candidate found for
 * the unit being resolved.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Iterator;
import java.util.Vector;

public class Overrun
{
	private static final int DICE_SIZE = 6;
	private static final float AIR_DAMAGE = 0.1f;
	private static final float SHIP_DAMAGE = 0.1f;
	
	/**
	 * Pairs an installation with a range and takes the installation's size as its value.
	 */
	class AvailableInstallation
	{
		final Installation installation;
		final int range;
		final float value;
		
		AvailableInstallation(Installation inst, int range)
		{
			this.installation = inst;
			this.range = range;
			this.value = inst.size();
		}
	}
	
	/**
	 * Holds the best rebase candidate found so far; clear must run before each unit's search so
	 * that an earlier unit's choice cannot carry over.
	 */
	class RebaseHex
	{
		Hex hex;
		float value;
		final void clear() { hex = null; value = 0; }
	}
	
	/**
	 * Holds one entry per unit in mUnits at the same index: the health lost, or 1 for a unit that
	 * was killed.
	 */
	private float[] mDamage;
	
	private final Side mOverrunningNation;
	private final Hex mHex;
	private final Game mGame;
	
	/**
	 * Air units come first and sea units after them, so the damage indices follow that order.
	 */
	private final Vector<Unit> mUnits = new Vector<Unit>();
	private final RebaseHex mRebaseHex = new RebaseHex();
	
	private Overrun(Game game, Hex hex, Side overrunningNation)
	{
		mGame = game;
		mHex = hex;
		mOverrunningNation = overrunningNation;
		build();
	}
	
	public final Hex hex()
	{
		return mHex;
	}
	
	public float[] damage()
	{
		return mDamage;
	}
	
	/**
	 * Returns null when the overrunning side owns the hex or the hex has no air or sea unit, so
	 * callers must check for null before calling resolve.
	 */
	public static final Overrun create(Game game, Hex hex, Side overrunningNation, Side hexNation)
	{
		// Looking only for air and sea units
		if (overrunningNation == hexNation || (!hex.hasAirUnit() && !hex.hasSeaUnit()))
		{
			return null;
		}

		return new Overrun(game, hex, overrunningNation);
	}
	
	private final void build()
	{
		boolean[] nations = new boolean[2];
		
		// Populate prioritized list of units to be processed
		// 1) Air units
		Iterator<Unit> iter = mHex.airUnits(); 
		while(iter.hasNext())
		{
			Unit unit = iter.next();
			mUnits.add(unit);
			nations[unit.side().index] = true;
		}
		
		// 2) Sea units
		iter = mHex.seaUnits();
		while(iter.hasNext())
		{
			Unit unit = iter.next();
			mUnits.add(unit);
			nations[unit.side().index] = true;
		}

		// The array is sized after both loops so that every gathered unit has a damage slot.
		mDamage = new float[mUnits.size()];	
	}
	
	/**
	 * Until this runs, damage() holds only zeros.
	 */
	public final void resolve()
	{
		int numUnits = mUnits.size();
		
		for(int i = 0; i < numUnits ; i++)
		{
			Unit unit = mUnits.get(i);

			switch(unit.superType())
			{
			case AIR:
				mDamage[i] = resolveAir(unit);
				break;
			case SEA:
				mDamage[i] = resolveSea(unit);
				break;
			default:
				assert(false) : "Overrun:execute - Land unit being overrun";
				break;
			}
		}
	}
	
	/**
	 * Searches outward from each side of the hex for the highest-valued hex the unit may land on;
	 * if one is found the unit takes damage and moves there, otherwise it dies.
	 */
	private final float resolveAir(Unit unit)
	{
		float damage;
		
		// Look for hexes to rebase to
		mRebaseHex.clear();

		Hex adjacentHex;
		for(int i = 0; i<Map.HEX_SIDE_COUNT ; i++)
		{
			if((adjacentHex = mHex.adj[i]) != null)
			{
				checkHexMoveAir(unit, adjacentHex, i, true, 1);
			}
		}
				
		if(mRebaseHex.hex != null)
		{
			// Damage scales with current health, so a roll of 4 at health 0.8 costs 0.1 * 4 * 0.8
			// = 0.32.
			damage = AIR_DAMAGE * rollDice() * unit.health();
			unit.applyDamage(damage);
			
			// Rebase to Rebase hex
			unit.move(mRebaseHex.hex);		}
		else
		{
			damage = 1;
			unit.kill();
		}
		
		return damage;
	}
	
	/**
	 * This is a recursive walk. Each call scores the hex if the unit can stack there, or can
	 * embark on a hex that is not land. It then continues along the same side index and, when
	 * bothSides is set, also along the preceding side index, until rangeUsed reaches the unit's
	 * move range. A hex reached by several paths is scored once for each path, using that path's
	 * range.
	 */
	final void checkHexMoveAir(Unit unit, Hex hex, int line, boolean bothSides, int rangeUsed)
	{
		if((hex != mHex && unit.canStack(hex, 1)) || (unit.canEmbark(hex, 1) && !hex.isLand()))
		{
			float value = rebaseHexValueAir(hex, unit, rangeUsed);
			// Only a strictly greater value replaces the best, so on a tie the first hex found is
			// kept.
			if(mRebaseHex.hex == null || value > mRebaseHex.value)
			{
				mRebaseHex.hex = hex;
				mRebaseHex.value = value;
			}
		}
		if(rangeUsed < unit.moveRange())
		{
			Hex adjacentHex = hex.adj[line];
			if(adjacentHex != null) checkHexMoveAir(unit, adjacentHex, line, bothSides, rangeUsed + 1);
			if(bothSides)
			{
				// Side index 0 wraps to Map.MAX_HEX_SIDE, so the second branch stays inside the
				// adj array.
				int ln = line==0?Map.MAX_HEX_SIDE:line-1;
				if((adjacentHex = hex.adj[ln]) != null) checkHexMoveAir(unit, adjacentHex, ln, bothSides, rangeUsed + 1);
			}
		}
	}
	
	/**
	 * The value is the on-site installation's heal for the unit's super type plus the distance
	 * travelled. A healing installation worth 0.2 at range 1 therefore scores 1.2 and loses to a
	 * bare hex at range 3, which scores 3.
	 */
	private final float rebaseHexValueAir(Hex hex, Unit unit, int rangeUsed)
	{
		float val = 0;
		if(hex.hasInstallation())
			val += hex.installation().maxHeal(unit.superType());
		val += rangeUsed; 
		return val;
	}

	/**
	 * Only direct neighbours where the unit can stack are considered. Every candidate scores 1,
	 * and only a greater value replaces the best, so the first stackable neighbour in side order
	 * is chosen.
	 */
	private final float resolveSea(Unit unit)
	{
		float damage;
		
		// Look for adjacent hexes to rebase to
		mRebaseHex.clear();
		
		Hex adjacentHex;
		for(int i = 0; i<Map.HEX_SIDE_COUNT ; i++)
		{
			if((adjacentHex = mHex.adj[i]) != null &&
				unit.canStack(adjacentHex, 1))
			{

				float value = rebaseHexValueSea(adjacentHex, unit);
				if(mRebaseHex.hex == null || value > mRebaseHex.value)
				{
					mRebaseHex.hex = adjacentHex;
					mRebaseHex.value = value;
				}
		        
			}
		}
		
		if(mRebaseHex.hex != null)
		{
			// Uses the same formula as for air units; for example, a roll of 2 at full health
			// costs 0.2.
			damage = SHIP_DAMAGE * rollDice() * unit.health();
			unit.applyDamage(damage);

			// Rebase to Rebase hex
			unit.move(mRebaseHex.hex);		
		}
		else
		{
			damage = 1;
			unit.kill();
		}
		
		return damage;
	}
	
	private final float rebaseHexValueSea(Hex hex, Unit unit)
	{
		float val = 1;

		return val;
	}
	
	/**
	 * Delegates to the game with a die size of 6.
	 */
	private final int rollDice()
	{
		return mGame.rollDice(DICE_SIZE);
	}
}
