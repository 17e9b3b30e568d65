/*
 * Keeps the units selected on one hex as a group, merges their speed, attack range, visibility and
 * per-terrain costs, and marks in a per-hex table which hexes the group may move to or attack.
 * Each change to membership through set, add, selectUnits or remove recomputes the merged values
 * and then the flags, with a separate search for land, air and sea groups chosen by the first
 * unit's super type. The land and sea searches store a cost per reached hex in an array shared
 * between the flag table and the group, and move hands that array to the land path finder. move
 * carries the units to the destination, resolving overruns, loot and visibility on the way, then
 * recomputes flags from the new hex and drops moved units whose range falls short of the nearest
 * target.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.VisibilityRange;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.games.gamehistory.events.ScrapUnitsEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.LandUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.pathing.Pather;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.weather.HexWeather;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class MoveGroup extends UnitGroup {

	/**
	 * Per-hex bit set indexed by Hex.index and sized to the map's hex count, together with a
	 * per-hex move cost and the shortest range at which a target was marked.
	 */
	public class HexFlags {
		private static final int	CLEAR_VAL	= 0;
		/**
		 * DENIED uses the sign bit, so it stays apart from MOVE and TARGET in the low bits.
		 */
		private static final int	DENIED		= 1 << 31;
		private static final int	MOVE		= 1 << 0;
		private static final int	NONE		= 0;
		private static final int	TARGET		= 1 << 1;

		/**
		 * Stays 999 until a land or sea search marks a target; move compares unit attack ranges
		 * against it.
		 */
		private int					minAttackRange;
		private final int			vals[];
		/**
		 * Same array as the outer mMoveCosts; zero means the hex has not been reached yet, which
		 * the land and sea searches use to decide whether to visit a neighbour.
		 */
		private final float			moveCosts[];

		protected HexFlags() {
			vals = new int[mGame.getMap().getHexCount()];
			moveCosts = new float[mGame.getMap().getHexCount()];
			clear();
		}

		/**
		 * Resets flags, costs and minAttackRange together, whereas clearVals and clearMove each
		 * reset only one of them.
		 */
		final void clear() {
			Arrays.fill(vals, NONE);
			Arrays.fill(moveCosts, 0.f);
			minAttackRange = 999;
		}

		final void clearVals() {
			Arrays.fill(vals, CLEAR_VAL);
		}

		final void clearMove() {
			Arrays.fill(moveCosts, 0.f);
		}

		public final boolean denied(Hex hex) {
			return (vals[hex.index] & DENIED) != 0;
		}

		public final boolean move(Hex hex) {
			return (vals[hex.index] & MOVE) != 0;
		}

		public final boolean target(Hex hex) {
			return (vals[hex.index] & TARGET) != 0;
		}

		public final void clear(Hex hex) {
			vals[hex.index] = CLEAR_VAL;
		}

		public final void setMove(Hex hex, boolean move) {
			vals[hex.index] = (byte) (move ? (vals[hex.index] | MOVE) : (vals[hex.index] & ~MOVE));
		}

		public final void setTarget(Hex hex, boolean target) {
			vals[hex.index] = (byte) (target ? (vals[hex.index] | TARGET) : (vals[hex.index] & ~TARGET));
		}

		public final void deny(Hex hex) {
			vals[hex.index] |= DENIED;
		}

		public final void moveOn(Hex hex) {
			vals[hex.index] |= MOVE;
		}

		public final void targetOn(Hex hex) {
			vals[hex.index] |= TARGET;
		}

		public final void moveOff(Hex hex) {
			vals[hex.index] &= ~MOVE;
		}

		public final void targetOff(Hex hex) {
			vals[hex.index] &= ~TARGET;
		}

		/**
		 * Unlike setMove, a false argument leaves the bit as it is rather than clearing it.
		 */
		public final void addMove(Hex hex, boolean add) {
			vals[hex.index] = add ? (byte) (vals[hex.index] | MOVE) : vals[hex.index];
		}

		public final void addTarget(Hex hex, boolean add) {
			vals[hex.index] = add ? (byte) (vals[hex.index] | TARGET) : vals[hex.index];
		}

		/**
		 * orAll and andAll merge only the given hex's entry from another table, which must cover a
		 * map with the same hex count.
		 */
		public final void orAll(Hex hex, HexFlags hexFlags) {
			vals[hex.index] |= hexFlags.vals[hex.index];
		}

		public final void andAll(Hex hex, HexFlags hexFlags) {
			vals[hex.index] &= hexFlags.vals[hex.index];
		}
	}

	protected boolean												mActive;
	protected int													mAttackRange;
	protected boolean												mAttacked;
	protected Hex													mHex;
	protected boolean												mMoved;
	private boolean													mRevealSubs;
	protected int													mSpeed;
	/**
	 * Union of the unexpired units' visibility, applied around each hex the group moves through.
	 */
	final VisibilityRange											mVisibility	= new VisibilityRange();

	int																stack				= 0;
	int																check				= 0;

	// Player
	private Side													mSide				= null;

	protected final HexFlags										mHexFlags			= new HexFlags();

	/**
	 * Aliases the flag table's array, so clearing mHexFlags also zeroes these costs.
	 */
	protected final float[]											mMoveCosts			= mHexFlags.moveCosts;
	/**
	 * Cost of one hex per terrain as a fraction of the slowest land unit's move allowance, filled
	 * by addMoveCosts.
	 */
	protected final float[]											mTerrainCosts		= new float[Terrain.values().length];
	/**
	 * Per-weather multiplier, the largest among the group's land units.
	 */
	protected final float[]											mWeatherMods		= new float[HexWeather.values().length];

	public MoveGroup(Game game) {
		super(game);
	}

	/**
	 * Replaces the group with one unit; if the unit fails legal, the group is left empty.
	 */
	public final void set(Unit unit) {
		clear();
		add(unit);
	}

	public final boolean move(Hex hex) {
		return mHexFlags.move(hex);
	}

	public final boolean target(Hex hex) {
		return mHexFlags.target(hex);
	}

	public final Side side() {
		return mSide;
	}

	public final Hex hex() {
		return mHex;
	}

	protected final int attackRange() {
		return mAttackRange;
	}

	protected final boolean expired() {
		return moved() && attacked();
	}

	protected final boolean attacked() {
		return mAttacked;
	}

	protected void expireAttack() {
		Iterator<Unit> iter = units();
		while (iter.hasNext()) {
			iter.next().expireAttack();
		}
	}

	/**
	 * True when the hex holds a unit and at least one member reports it can start an attack there
	 * at this range.
	 */
	private boolean canInitiateAttack(Hex hex, int range) {
		if (hex.hasUnit()) {
			Iterator<Unit> iter = units();
			while (iter.hasNext()) {
				Unit unit = iter.next();
				if (unit.canInitiateAttack(hex, range)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the group at the recorded starting hex without the legal check; the side becomes
	 * that of the last unit.
	 */
	public final void set(MoveEvent moveEvent) {
		clear();
		mHex = moveEvent.fromHex();
		final int size = moveEvent.unitCount();
		for (int i = 0; i < size; i++) {
			Unit unit = moveEvent.unit(i);
			mSide = unit.side();
			unit.state.selected = true;
			mUnits.add(unit);
			if (unit.superType() == UnitSuperType.LAND) {
				addMoveCosts(unit);
			}
		}
		refreshMergedValues();
		updateHexFlags();
	}

	/**
	 * Restores selection only: merged values and flags stay as clear left them, so no move or
	 * target hex is marked.
	 */
	public final void set(ScrapUnitsEvent scrapEvent) {
		clear();
		mHex = scrapEvent.hex();
		final int size = scrapEvent.unitCount();
		for (int i = 0; i < size; i++) {
			Unit unit = scrapEvent.unit(i);
			mSide = unit.side();
			unit.state.selected = true;
			mUnits.add(unit);
		}
	}

	@Override
	public final void add(Unit unit) {
		// mHex follows the newest unit, and flags are recomputed from that hex.
		if (legal(unit)) {
			unit.state.selected = true;
			mUnits.add(unit);
			mHex = unit.hex();
			if (unit.superType() == UnitSuperType.LAND) {
				addMoveCosts(unit);
			}
			refreshMergedValues();
			updateHexFlags();
		}
	}

	@Override
	public final void add(Vector<Unit> units) {
		// Expects a non-empty vector. A batch of another super type replaces the current group,
		// but only if its first unit is legal; a batch of the same type is appended without the
		// legal check.
		if (mUnits.size() > 0 && mUnits.get(0).superType() != units.get(0).superType()) {
			if (!legal(units.get(0))) {
				return;
			}
			clear();
		}
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			mHex = unit.hex();
			mSide = unit.side();
			unit.state.selected = true;
			mUnits.add(unit);
			if (unit.superType() == UnitSuperType.LAND) {
				addMoveCosts(unit);
			}
		}
		refreshMergedValues();
		updateHexFlags();
	}

	@Override
	public final void selectUnits(Hex hex) {

		clear();
		mHex = hex;

		if (hex.hasUnit() && legal(hex.unit())) {

			// A speed of 0 here means no unmoved unit has been seen yet, so the first one sets it
			// and later ones take the minimum.
			mSpeed = 0;
			mAttackRange = 0;
			mAttacked = true;
			mMoved = false;
			Iterator<Unit> iter = hex.units();
			while (iter.hasNext()) {
				Unit unit = iter.next();

				// Expired units are left out of the group, yet their moved state still counts
				// toward mMoved below.
				if (!unit.expired()) {

					unit.state.selected = true;
					mActive = unit.active();

					mSide = unit.side();

					if (!unit.moved()) {
						mSpeed = mSpeed == 0 ? (int) unit.moveRange() : Math.min(mSpeed, (int) unit.moveRange());
					}
					if (!unit.attacked()) {
						mAttackRange = Math.max(mAttackRange, unit.attackRange());
						mAttacked = false;
					}

					mUnits.add(unit);
					if (unit.superType() == UnitSuperType.LAND) {
						addMoveCosts(unit);
					}
				}
				mMoved |= unit.moved();
			}
			// Recomputes the merged values over the units actually added, then the flags from this
			// hex.
			refreshMergedValues();
			updateHexFlags();
		}
	}

	/**
	 * Rejects null and any unit whose side's nation reports isOpen.
	 */
	private final boolean legal(Unit unit) {
		return unit != null && !unit.side().nation().isOpen();
	}

	/**
	 * Flags are cleared first and stay clear when the group is empty, has no hex, or has both
	 * moved and attacked.
	 */
	protected final void updateHexFlags() {
		mHexFlags.clear();
		if (mHex != null && !expired() && mUnits.size() > 0) {
			UnitSuperType type = mUnits.getFirst().superType();
			if (!expired()) {
				switch (type) {
					case LAND:
						updateHexFlagsLand();
						break;
					case AIR:
						updateHexFlagsAir();
						break;
					case SEA:
						updateHexFlagsSea();
						break;
					default:
				}
			}

			// The group's own hex is never left as a move destination.
			mHexFlags.moveOff(mHex);
		}
	}

	protected void updateHexFlagsLand() {

		// Runs only with speed left and when the lead unit is not embarked or its carrier is at
		// sea; each neighbour starts at running cost 0 and range 1 with the direction it is
		// entered from.
		if (!expired() && mSpeed > 0 && (!mUnits.getFirst().embarked() || mUnits.getFirst().carrier().hex().isSea())) {
			for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
				Hex adj = mHex.adj[i];
				if (adj != null && !adj.edge) {
					checkHexMoveLand(adj, mHex, 0.f, 1, i);
				}
			}
		}
	}

	protected void updateHexFlagsAir() {
		stack = 0;
		check = 0;

		if (!mMoved) {
			Unit unit = mUnits.getFirst();
			// An embarked air unit can launch only from a CV or from a carrier at sea.
			if (!unit.embarked() || unit.carrier().type() == UnitType.CV || unit.carrier().hex().isSea()) {
				for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
					Hex adj = mHex.adj[i];
					if (adj != null && !adj.edge) {
						checkHexMoveAir(unit, adj, i, true, 1);
					}
				}
			}
		}
		stack *= 2;
	}

	protected void updateHexFlagsSea() {
		// Sea ranges count hexes, so every neighbour starts at range 1.
		for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
			Hex adj = mHex.adj[i];
			if (adj != null && !adj.edge) {
				checkHexMoveSea(adj, 1);
			}
		}
	}

	final void checkHexMoveLand(Hex hex, Hex fromHex, float runningCost, int range, int fromDir) {

		final Map map = map();
		final Unit unit = mUnits.getFirst();

		// cost is the total after entering this hex against an allowance of 1, since terrain costs
		// are already divided by speed. With 0.5 per hex, the first neighbour is entered at
		// running cost 0 and ends at 0.5, the next is entered at 0.5 and ends at 1.0, and the
		// search stops there, giving two hexes.
		float cost = runningCost + landMoveCost(hex, fromHex, fromDir);

		// Targets are marked only for the local side, and only while the group has not attacked,
		// reaches this range and can see the unit.
		boolean canAttack = mSide == mGame.localSide() && mAttackRange >= range && hex.hasUnit() && active() && unitVisible(hex.unit()) && !attacked() && canInitiateAttack(hex, range);

		// Entering is decided by the cost accumulated before this hex
		boolean move = !mMoved && runningCost < 1 && map.visible(mSide, hex) ? unit.canStack(hex, mUnits.size()) : !mMoved && runningCost < 1 ? hex.isLand() : false;

		// The move flag above lets a visible hex be entered only if the group can stack there and
		// an unseen hex only if it is land; mustStop then says, from the side's visibility,
		// whether movement ends here.
		boolean stop = unit.mustStop(hex, map.visibility(unit.side()));

		if (canAttack) {
			mHexFlags.targetOn(hex);
			mHexFlags.minAttackRange = Math.min(range, mHexFlags.minAttackRange);
		}
		if (move) {
			mHexFlags.moveOn(hex);
			mMoveCosts[hex.index] = cost;
		} else if (runningCost < 1 && hex.isSea()) {
			int embarkRange = unit.embarkRange(hex, mUnits.size());
			if (embarkRange > 0) {
				if (range <= embarkRange) {
					mHexFlags.moveOn(hex);
					mMoveCosts[hex.index] = cost;
					stop = true;
				}
			}
		}

		// The search continues only from hexes the unit can enter, before the group has moved,
		// where it need not stop and some allowance remains.
		if (unit.canEnter(hex)) {
			if (!moved() && !stop && cost < 1) {
				if ((map.visible(mSide, hex) && hex.isLand()) || unit.canEnter(hex)) {
					for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
						Hex adj = hex.adj[i];
						// A neighbour is revisited when unreached or when this route is cheaper,
						// so its cost is lowered and its onward hexes are explored again; the
						// start hex is skipped.
						if (adj != null && !adj.edge && adj != mHex && (mMoveCosts[adj.index] == 0 || (landMoveCost(adj, hex, i) + cost) < mMoveCosts[adj.index])) {
							checkHexMoveLand(adj, hex, cost, range + 1, i);
						}
					}
				}
			}
		}
	}

	/**
	 * A rail or road along the exit edge scales the cost, and so does the weather modifier. A
	 * river multiplies by 2 * roadMod. For example, terrain 0.25 entered by road in weather 1.0
	 * costs 0.25 * 0.75 = 0.1875, or 0.28125 if a river is also crossed. By rail over a river the
	 * factor is 1.
	 */
	public final float landMoveCost(Hex toHex, Hex fromHex, int fromDir) {
		// Rail and road bits are read for edge fromDir of fromHex, so fromDir must be the side of
		// fromHex facing toHex; rail takes precedence over road.
		float roadMod = 1.f;
		if ((fromHex.rail & (1 << fromDir)) != 0) {
			roadMod = 0.5f;
		} else if ((fromHex.road & (1 << fromDir)) != 0) {
			roadMod = 0.75f;
		}
		float cost = mTerrainCosts[toHex.terrain().ordinal()];
		cost *= roadMod * mWeatherMods[toHex.weather.ordinal()];
		return cost * ((fromHex.river & (1 << fromDir)) != 0 ? (2f * roadMod) : 1.f);
	}

	final void checkHexMoveAir(Unit unit, Hex hex, int direction, boolean firstHex, int range) {

		// Air attacks skip the local-side and already-attacked checks that the land and sea
		// searches apply.
		boolean canAttack = mAttackRange >= range && hex.hasUnit() && active() && unitVisible(hex.unit());
		if (canAttack) {
			canAttack = canInitiateAttack(hex, range);
		}

		// Air moves depend only on stacking, not terrain, and record a cost only for an embark
		// destination.
		boolean canMove = unit.canStack(hex, mUnits.size());

		if (canAttack) {
			mHexFlags.targetOn(hex);
		}
		if (canMove) {
			mHexFlags.moveOn(hex);
		} else if (mSpeed >= range && hex.isSea()) {
			int embarkRange = unit.embarkRange(hex, mUnits.size());
			if (embarkRange > 0) {
				if (range <= embarkRange) {
					mHexFlags.moveOn(hex);
					mMoveCosts[hex.index] = range;
				}
			}
		}

		// Rays go straight in one direction, and every hex on a first ray also starts a second ray
		// turned one side back, which goes straight without branching; together they fill the
		// wedge between two neighbouring directions. With speed 3, a ray in direction 2 reaches
		// three hexes and the first two each start a direction 1 ray ending at range 3.
		if (range < mSpeed) {

			Hex ahead = hex.adj[direction];
			if (ahead != null && !ahead.edge) {
				checkHexMoveAir(unit, ahead, direction, firstHex, range + 1);
			}

			if (firstHex) {
				// Index 0 wraps to Map.MAX_HEX_SIDE, the last direction.
				direction = direction == 0 ? Map.MAX_HEX_SIDE : direction - 1;
				ahead = hex.adj[direction];
				if (ahead != null && !ahead.edge) {
					checkHexMoveAir(unit, ahead, direction, false, range + 1);
				}
			}
		}
	}

	final void checkHexMoveSea(Hex hex, int range) {

		final Map map = map();
		final Unit unit = mUnits.getFirst();

		boolean canAttack = mAttackRange >= range && hex.hasUnit() && active() && unitVisible(hex.unit());
		if (canAttack) {
			canAttack = mSide == mGame.localSide() && !attacked() && canInitiateAttack(hex, range);
		}

		boolean move = !mMoved && mSpeed >= range;
		if (move) {
			// A hidden enemy sub does not block the move
			move = (map.visible(mSide, hex)) ? unit.canStack(hex, mUnits.size()) || (hex.isSea() && hex.seaUnitCount() > 0 && hex.seaUnit().isSub() && !subsVisible(hex) && hex.seaUnit().side() != mSide) : hex.isSea();
		} else {
			move = false;
		}

		if (canAttack) {
			mHexFlags.targetOn(hex);
			mHexFlags.minAttackRange = Math.min(range, mHexFlags.minAttackRange);
		}
		if (move) {
			mHexFlags.moveOn(hex);
			// The stored cost is the hex count, which a later shorter route can replace.
			mMoveCosts[hex.index] = range;
		}

		// The search goes on while within attack range, or within speed before moving, through
		// hexes the unit can enter or unseen sea; within speed it also passes a sea hex holding an
		// unseen sub.
		if ((range < mAttackRange || (!moved() && range < mSpeed)) && ((!map.visible(mSide, hex) && hex.isSea()) || unit.canEnter(hex)) || (range < mSpeed && hex.isSea() && hex.hasSeaUnit()
				&& hex.seaUnit().isSub() && !subsVisible(hex))) {
			for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
				Hex adj = hex.adj[i];
				// As in the land search, a neighbour is revisited only if unreached or stored with
				// a range greater than this one.
				if (adj != null && !adj.edge && (mMoveCosts[adj.index] == 0 || range < mMoveCosts[adj.index])) {
					if (adj != hex) {
						checkHexMoveSea(adj, range + 1);
					}
				}
			}
		}
	}

	protected final boolean unitVisible(Unit unit) {
		// A unit counts as seen when its hex is visible and it is not a sub, subs are visible
		// there, or it belongs to the group's side.
		return map().visible(mSide, unit.hex()) && (!unit.isSub() || subsVisible(unit.hex()) || unit.side() == mSide);
	}

	protected boolean subsVisible(Hex hex) {
		return map().visibility(mSide).subsVisible[hex.index];
	}

	@Override
	public final void remove(Unit unit) {
		// Costs are rebuilt from all remaining units, since each per-terrain value is a maximum
		// that cannot be undone unit by unit.
		clearUnitState(unit);
		mUnits.remove(unit);
		if (mUnits.size() > 0) {
			refreshMergedValues();
			refreshMoveCosts();
			updateHexFlags();
		} else {
			clearValues();
		}
	}

	@Override
	public final void remove(Iterable<Unit> units) {
		Iterator<Unit> iter = units.iterator();
		while (iter.hasNext()) {
			Unit u = iter.next();
			clearUnitState(u);
			mUnits.remove(u);
		}
		if (mUnits.size() > 0) {
			refreshMergedValues();
			refreshMoveCosts();
			updateHexFlags();
		} else {
			clearValues();
		}
	}

	protected final void refreshMergedValues() {

		// Speed starts at 999 and takes the minimum, so a group with no unexpired units keeps 999;
		// mAttacked stays true only if every unexpired unit has attacked. Active and side come
		// from the last unexpired unit, while reveal and moved also count expired units.
		mSpeed = 999;
		mAttackRange = 0;
		mAttacked = true;
		mMoved = false;
		mActive = false;
		mRevealSubs = false;
		mVisibility.clear();

		Iterator<Unit> iter = mUnits.iterator();
		while (iter.hasNext()) {
			Unit unit = iter.next();

			if (!unit.expired()) {

				unit.state.selected = true;

				mSpeed = Math.min(mSpeed, (int) unit.moveRange());
				mAttackRange = Math.max(mAttackRange, unit.attackRange());
				mAttacked = mAttacked && unit.attacked();
				mActive = unit.active();

				mSide = unit.side();

				mVisibility.add(unit.visibility());
			}
			mRevealSubs |= unit.revealSubs();
			mMoved |= unit.moved();
		}
	}

	public final boolean moved() {
		return mMoved;
	}

	public float speed() {
		return mSpeed;
	}

	public final void expire() {
		expireMove();
		expireAttack();
	}

	/**
	 * Sets the group as moved while leaving mAttacked as it is, so expired() then depends only on
	 * mAttacked.
	 */
	public void expireMove() {
		Iterator<Unit> iter = units();
		while (iter.hasNext()) {
			iter.next().expireMove();
		}
		mMoved = true;
	}

	/**
	 * Returns the hex actually reached, which can fall short of toHex when a sea path is blocked,
	 * and fills overruns and loot along the way.
	 */
	public final Hex move(Hex toHex, Vector<Overrun> overruns, Vector<Hex> loot, boolean animate) {

		final Map map = map();
		Hex finalHex = mHex;

		Unit unit0 = mUnits.getFirst();

		if (unit0.isLand()) {
			if (toHex.isLand() && !unit0.embarked()) {
				// The path budget is twice the speed, and the path finder receives the costs left
				// by the land search.
				Pather.HexPath path = Pather.getInstance().getMovePathLand(this, mUnits.getFirst(), mHex, toHex, mMoveCosts, mSpeed * 2);
				Iterator<Hex> iter = path.iterator();
				while (iter.hasNext()) {
					Hex pathHex = iter.next();

					// The end hex is handled after the loop, where its overrun is resolved for any
					// land destination, embarked moves included.
					if (pathHex == path.endHex()) {
						break;
					}

					Overrun overrun = Overrun.create(mGame, pathHex, unit0.side(), pathHex.control());
					if (overrun != null) {
						overrun.resolve();
						overruns.add(overrun);
					}
					if (mGame.loot(pathHex, mSide)) {
						loot.add(pathHex);
					}
					((LandUnit) unit0).takeExpandedControl(pathHex);
				}
				finalHex = path.endHex();
			} else {
				// Embarked land units and land units bound for a sea hex go straight to toHex.
				finalHex = toHex;
			}
			if (finalHex.isLand()) {
				Overrun overrun = Overrun.create(mGame, finalHex, unit0.side(), finalHex.control());
				if (overrun != null) {
					overrun.resolve();
					overruns.add(overrun);
				}
			}
		} else if (unit0.superType() == UnitSuperType.SEA) {
			Pather.HexPath path = Pather.getInstance().getMovePathSea(mUnits.getFirst(), mHex, toHex, mSpeed);
			Iterator<Hex> iter = path.iterator();
			while (iter.hasNext()) {
				Hex hex = iter.next();
				// Sea moves stop before the first hex the lead unit cannot enter; a hidden enemy
				// sub there is revealed with a sound unless the group already reveals subs.
				if (unit0.canEnter(hex)) {
					finalHex = hex;
					map.addHexVisibility(mSide, hex, mVisibility.land, mVisibility.sea, 0, 1.f, mRevealSubs);
				} else {
					if (hex.seaUnit().isSub() && hex.seaUnit().side() != mSide && !mRevealSubs) {
						SoundManager.play(UnitType.SS.soundSelect);
						map.addHexVisibility(mSide, hex, 0, 0, 0, 1.f, true);
					}
					break;
				}
			}
		} else {
			finalHex = toHex;
		}

		// Read before the units move, since moving can change embarkation.
		final boolean rcUnit = unit0.embarked() && unit0.isLand();

		Iterator<Unit> iter = units();
		while (iter.hasNext()) {
			Unit unit = iter.next();
			if (mGame.loot(finalHex, mSide)) {
				loot.add(finalHex);
			}
			// Embarked state is read before the move so that units which were embarked expire on
			// arrival.
			final boolean embarked = unit.embarked();
			unit.move(finalHex);
			if (embarked) {
				unit.expire();
			}
			map.addHexVisibility(mSide, finalHex, mVisibility.land, mVisibility.sea, 0, 1.f, mRevealSubs);
			// When the group stopped short and a sub sits at the requested hex, that sub is
			// revealed unless the group already reveals subs.
			if (finalHex != toHex && toHex.hasSeaUnit() && toHex.seaUnit().isSub() && !mRevealSubs) {
				SoundManager.play(UnitType.SS.soundSelect);
				map.addHexVisibility(mSide, toHex, 0, 0, 0, 1.f, true);
			}
		}
		if (rcUnit) {
			((LandUnit) unit0).takeExpandedControl(finalHex);
		}
		mMoved = true;

		if (animate) {
			// The event records the original hex and toHex, so it is built before mHex changes.
			MoveEvent moveEvent = new MoveEvent(mHex, toHex, units(), size());
			mGame.getDelta().addEvent(moveEvent);
		}

		// mHex must change before updateHexFlags so the flags and minAttackRange come from the new
		// hex.
		mHex = finalHex;
		updateHexFlags();

		iter = units();
		while (iter.hasNext()) {
			Unit unit = iter.next();
			// A moved unit whose attack range is shorter than the nearest marked target leaves the
			// group; with no target minAttackRange is 999, so such units leave. Shore bombard
			// units stay unexpired only when a neighbour holds a land unit.
			if (unit.moved() && unit.attackRange() < mHexFlags.minAttackRange) {
				clearUnitState(unit);
				iter.remove();
				if (!unit.canShoreBombard()) {
					unit.expire();
				} else {
					boolean targets = false;
					for (int i = 0; !targets && i < Map.HEX_SIDE_COUNT; i++) {
						Hex adj = finalHex.adj[i];
						targets = adj != null && !adj.edge && adj.hasLandUnit() && unit != adj.landUnit();
					}
					if (!targets) {
						unit.expire();
					}
				}
			}
		}

		if (mUnits.size() < 1) {
			clearValues();
		}
		return finalHex;
	}

	@Override
	public final void clear() {
		Iterator<Unit> iter = units();
		while (iter.hasNext()) {
			Unit unit = iter.next();
			clearUnitState(unit);
			iter.remove();
		}
		clearValues();
	}

	public final void reset() {
		mUnits.clear();
		clearValues();
	}

	protected final void clearValues() {
		mHexFlags.clear();
		mSide = null;
		mHex = null;
		mAttacked = false;
		// An attack range of -1 marks an empty group.
		mAttackRange = -1;
		mMoved = false;
		mSpeed = 0;
		mActive = false;
		mRevealSubs = false;
		mVisibility.clear();
		Arrays.fill(mTerrainCosts, 0);
		Arrays.fill(mWeatherMods, 0);
	}

	protected final void refreshMoveCosts() {
		Arrays.fill(mTerrainCosts, 0);
		Arrays.fill(mWeatherMods, 0);
		Iterator<Unit> iter = units();
		while (iter.hasNext()) {
			Unit unit = iter.next();
			addMoveCosts(unit);
		}
	}

	/**
	 * Costs are divided by the unit's move range and the group keeps the largest per terrain, so
	 * the slowest unit sets the pace. For example, terrain cost 2 with move range 4 gives 0.5,
	 * cost 3 with range 4 gives 0.75, and the group uses 0.75.
	 */
	protected final void addMoveCosts(Unit unit) {
		float speed = unit.moveRange();
		for (Terrain terrain : Terrain.values()) {
			int ordinal = terrain.ordinal();
			float moveCost = unit.record().move.terrain[ordinal] / speed;
			mTerrainCosts[ordinal] = Math.max(mTerrainCosts[ordinal], moveCost);
		}
		for (HexWeather weather : HexWeather.values()) {
			int ordinal = weather.ordinal();
			float weatherMod = unit.record().move.weather[ordinal];
			mWeatherMods[ordinal] = Math.max(mWeatherMods[ordinal], weatherMod);
		}
	}

	/**
	 * Taken from the last unexpired unit merged, so it reflects one unit rather than the whole
	 * group.
	 */
	protected final boolean active() {
		return mActive;
	}
}
