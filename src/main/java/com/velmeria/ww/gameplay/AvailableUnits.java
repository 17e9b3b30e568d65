/*
 * Collects the local side's unexpired units, including units carried inside other units, and hands
 * them out one at a time. GamePlay calls update to rebuild the list. The list stays empty during
 * playback, outside the local player's turn, and in any mode other than MOVE.
 */
package com.velmeria.ww.gameplay;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Iterator;
import java.util.Vector;

/**
 * The local side's unexpired units, cycled through by nextUnit.
 */
public class AvailableUnits {
	final Vector<Unit> mUnits = new Vector<>();
	int mIndex = 0;

	AvailableUnits() { }

	final boolean haveUnits() { return mUnits.size() > 0; }
	final Unit nextUnit() {
		if (mUnits.size() < 1)
			return null;
		else {
			// Advances the index and wraps around: after clear() sets mIndex to -1, the first call
			// returns index 0, and with 3 units index 2 wraps back to 0.
			mIndex = ++mIndex % mUnits.size();
			return mUnits.get(mIndex);
		}
	}
	void update(GamePlay play) {
		clear();

		if (play.inPlayback() || !play.localPlayerTurn())
			return;

		switch (play.mode()) {
			case MOVE: updateUnitsMove(play); break;
		}
	}
	void clear() {
		mUnits.clear();
		mIndex = -1;
	}

	private final void updateUnitsMove(GamePlay play) {
		Side localSide = play.game.localSide();
		Map map = play.game.getMap();

		for (int i=0, count=map.getHexCount(); i<count; ++i) {
			Hex hex = map.getHex(i);
			// Only the hex's first unit decides whether the hex belongs to the local side.
			if (hex.unitCount() > 0 && hex.unit().side() == localSide) {
				for (UnitSuperType type : UnitSuperType.values()) {
					for (Iterator<Unit> iter=hex.units(type); iter.hasNext();) {
						Unit unit = iter.next();
						if (!unit.expired())
							mUnits.add(unit);

						// Units carried by this unit are checked whether or not the carrier itself
						// has expired.
						for (Iterator<Unit> iter2=unit.units(); iter2.hasNext();) {
							Unit unit2 = iter2.next();
							if (!unit2.expired())
								mUnits.add(unit2);
						}
					}
				}
			}
		}
	}
}
