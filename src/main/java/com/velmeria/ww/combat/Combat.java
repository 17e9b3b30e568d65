/*
 * Resolves one battle on a single hex between an attacking and a defending side. The constructor
 * picks land, air or sea combat from the attacking unit's super type. It gathers the hex's units
 * of the matching super types, including planes carried by carriers, into per-side lists split by
 * target type, and it sets installation and port modifiers. addItem files any unit by its side, so
 * further units, such as attackers, can be added before resolve runs. resolve then runs fixed
 * phases in order: each sums the firing side's strength, scales it by a two-dice chart, and
 * spreads the damage over the receiving units by weighted absorb shares.
 */
package com.velmeria.ww.combat;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.items.gameitems.mapitems.ItemState;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Vector;

public class Combat {
    
    /**
     * Every per-side array has this length and is indexed by ATTACK or DEFEND; in each two-sided
     * phase the receiver is whichever of the two indices is not the giver.
     */
    public static final int SIDES = 2;
                                              
    public static final int ATTACK = 0;
    public static final int DEFEND = 1;
    /**
     * Applied in strengthLandAttack when the river bit on the attacker's hex side is set.
     */
    public static final float RIVER_MULTIPLIER=0.72f;
    /**
     * Added to a chart index only when a roll is logged, so index 0 is written as a dice total of
     * 2.
     */
    static final int MIN_ROLL = 2;
    static final int MAX_ROLL = 10;
    static final int DICE_SIZE = 6;
    static final int DICE_COUNT = 2;
    /**
     * One slot per total of two six-sided dice, 2 through 12, so chart index = total - 2.
     */
    static final int CHART_SIZE = 11;
    /**
     * Static and filled once by createCharts, then shared by all instances. Maps a roll index to a
     * damage multiplier, from 0.75 at total 2 up to 1.25 at total 12, with 1.0 at total 7.
     */
    static float[] mChartCombat;
    static final int TARGET_TYPE_COUNT = TargetType.values().length;
    public static final float PORT_STRIKE_MOD = 2f;
    public static final float AIR_TO_SURFACE_MOD = 2f;
    CombatEvent mCombatEvent;
    /**
     * Static, so every Combat writes to the same log; flushLog empties it.
     */
    static final CombatLog log = new CombatLog();
    /**
     * Static table filled by createCharts: the multiplier on a unit's base absorb, from 0.25 at
     * total 2 up to 4 at total 12.
     */
    static float[] mChartDamageAbsorb;
    final Game mGame;
    final Hex mHex;
    /**
     * DEFEND starts as the hex's controlling or sea-unit side and ATTACK as the constructor
     * argument; addItem overwrites the slot with the side of each unit it files.
     */
    final Side[] mSides;
    float[][] mAttackStrength;
    /**
     * Holds every unit of each side, while mItemsByType holds the same units split by
     * TargetType.i. addItem and removeItem keep the two in step. Result slots are built from the
     * positions in mItemsByType, so the lists must not change once resolve has started.
     */
    final Vector<Unit>[] mItems;
    final Vector<Unit>[][] mItemsByType;
    private final Type mType;
    CombatResult mResult;
    /**
     * Set at the start of resolve to 0.25 or 1 and used only by strengthAirtoAir for active units.
     */
    float mAirbaseAttackMod;
    /**
     * Both bonuses are 1 + bonus * migration mod, or 1 when the hex has no installation. They
     * divide damage taken by the defender, so a land bonus of 0.5 with a mod of 1 gives 1.5 and
     * cuts land damage to two thirds.
     */
    float mInstallationLandDefenseBonus;
    float mInstallationAADefenseBonus;
    /**
     * PORT_STRIKE_MOD (2) when the hex has a port or a city, otherwise 1; applied only to
     * attacking air units striking ships.
     */
    float mPortStrikeMod;
    public final Hex getHex() {
        return mHex;
    }
    public final int getItemCount(int side) {
        return mItems[side].size();
    }
    public final int getItemCount(int side, TargetType targetType) {
        return mItemsByType[side][targetType.i].size();
    }
    public final Unit getItem(int side, int i) {
        return mItems[side].get(i);
    }
    public final Unit getItem(int side, TargetType targetType, int i) {
        return mItemsByType[side][targetType.i].get(i);
    }
    public final int getDefenderCount(TargetType targetType) {
        return mItemsByType[DEFEND][targetType.i].size();
    }
    public final int getAttackerCount(TargetType targetType) {
        return mItemsByType[ATTACK][targetType.i].size();
    }
    public final Unit getAttacker(TargetType targetType, int i) {
        return mItemsByType[ATTACK][targetType.i].get(i);
    }
    public final Side getNation(int side) {
        return mSides[side];
    }
    public final Side getAttacker() {
        return getNation(ATTACK);
    }
    public final Side getDefender() {
        return getNation(DEFEND);
    }
    public final CombatResult getResult() {
        return mResult;
    }
    public enum Type {
        LAND, AIR, SEA
    }
    public final boolean isLandCombat() {
        return Type.LAND == mType;
    }
    public final boolean isAirCombat() {
        return Type.AIR == mType;
    }
    public final boolean isSeaCombat() {
        return Type.SEA == mType;
    }
    public final boolean hasTargetType(int side, TargetType targetType) {
        return mItemsByType[side][targetType.i].size() > 0;
    }
    public final boolean hasLand(int side) {
        return hasTargetType(side, TargetType.Land);
    }
    public final boolean hasAir(int side) {
        return hasTargetType(side, TargetType.Air);
    }
    public final boolean hasSurface(int side) {
        return hasTargetType(side, TargetType.Surface);
    }
    public final boolean hasSub(int side) {
        return hasTargetType(side, TargetType.Sub);
    }                                    
    /**
     * True only in land combat, and only when at least one attacking land unit has a type flagged
     * to initiate a blitz.
     */
    public final boolean isBlitz() {
        if (isLandCombat()) {
            for (int i=0; i<mItemsByType[ATTACK][TargetType.Land.i].size(); ++i) {
                if (mItemsByType[ATTACK][TargetType.Land.i].get(i).type().initiateBlitz)
                    return true;
            }
        }
        return false;
    }
                                    
    /**
     * Only the hex's own units are gathered here. The per-side lists are allocated empty first
     * because addDefenders files into them through addItem.
     */
    public Combat(Game game, Hex hex, Side attacker, Unit unit) {
        super();
        mGame = game;
        mHex = hex;
        mSides = new Side[SIDES];
        // On land the defender is whoever controls the hex; at sea it is the side of the hex's sea
        // unit.
        mSides[DEFEND] = hex.isLand()? hex.control(): hex.seaUnit().side();
        mSides[ATTACK] = attacker;
        mAttackStrength = new float[SIDES][TARGET_TYPE_COUNT];
        mItems = new Vector[SIDES];
        mItemsByType = new Vector[SIDES][TARGET_TYPE_COUNT];
        for (int side=0; side<SIDES; ++side) {
            mItems[side] = new Vector<Unit>();
            mItemsByType[side] = new Vector[TARGET_TYPE_COUNT];
            for (int i=0; i<TARGET_TYPE_COUNT; ++i)
                mItemsByType[side][i] = new Vector<Unit>();
        }
        // Fills the shared charts before any combat that might roll against them.
        createCharts();
        mType = determineCombatType(game, hex, attacker, unit);  
        // Land combat pulls in land and air units, air combat air units only, and sea combat air
        // and sea units.
        switch (mType) {
        case LAND:
            addDefenders(UnitSuperType.LAND);
            addDefenders(UnitSuperType.AIR);
            break;
            
        case AIR:
            addDefenders(UnitSuperType.AIR);
            break;
            
        case SEA:
            addDefenders(UnitSuperType.AIR);
            addDefenders(UnitSuperType.SEA);
            break;
                                
        default:
            break;
        }
                                
        // Example: a land defense bonus of 0.4 with a migration mod of 1 gives 1.4; without an
        // installation the multiplier stays 1, so damage is unchanged.
        mInstallationLandDefenseBonus = mHex.hasInstallation()? (mHex.installation().getLandDefenseBonus() * game.migrationVersion6To7InstallationBonusMod()+1f): 1f;
        mInstallationAADefenseBonus = mHex.hasInstallation()? (mHex.installation().getAADefenseBonus() * game.migrationVersion6To7InstallationBonusMod()+1f): 1f;
        mPortStrikeMod = (mHex.hasPort() || mHex.hasCity())? PORT_STRIKE_MOD: 1f;
    }
    
    /**
     * Land attackers give LAND and sea attackers SEA. Air attackers give SEA when the hex holds a
     * sea unit, otherwise AIR.
     */
    private final Type determineCombatType(Game game, Hex hex, Side attackingNation, Unit attackingUnit) {
        Type type;
        switch (attackingUnit.superType()) {
        case LAND:
            type = Type.LAND; 
            break;
            
        case AIR:
            type = hex.hasSeaUnit()? Type.SEA: Type.AIR;
            break;
            
        case SEA:
            type = Type.SEA; 
            break;
            
        default:
            assert false: "Combat::determineCombatType, unit.superType is null";
            type = null; 
            break;
        }
        return type;
    }

    /**
     * Units are filed by getCombatSide, so a unit in the hex whose side is not the defender's ends
     * up in the attacker lists. A carrier of type CV with cargo brings its planes in as separate
     * items right after it.
     */
    private final void addDefenders(UnitSuperType superType) {
        Iterator<Unit> itUnits = mHex.units(superType);
        while (itUnits.hasNext()) {
            Unit item = itUnits.next();
            addItem(item);
            if (item.type() == UnitType.CV && item.hasCargo()) {
                Iterator<Unit> itCarrierPlanes = item.units();
                while (itCarrierPlanes.hasNext()) {
                    Unit carrierPlane = itCarrierPlanes.next();
                    addItem(carrierPlane);
                }
            }
        }
    }
    /**
     * The side is chosen before mSides is written. For a defender the write changes nothing; for
     * an attacker it records that unit's side in the ATTACK slot. Adding the same unit twice lists
     * it twice.
     */
    public void addItem(Unit item) {
        int side = getCombatSide(item);
        mItems[side].add(item);
        mItemsByType[side][item.targetType().i].add(item);
        mSides[side] = item.side();
    }
    /**
     * Removes the first matching entry from both lists. Because result slots follow list
     * positions, this has to happen before resolve builds them.
     */
    public void removeItem(MapItem item) {
        int side = getCombatSide(item);
        mItems[side].remove(item);
        mItemsByType[side][item.targetType().i].remove(item);
    }
    /**
     * The null checks make this run once per process; later instances reuse the same arrays.
     */
    void createCharts() {
        if (null == mChartCombat) {
            mChartCombat = new float[CHART_SIZE];
            mChartCombat[0] = 0.75f; // 2
            mChartCombat[1] = 0.80f; // 3
            mChartCombat[2] = 0.85f; // 4
            mChartCombat[3] = 0.90f; // 5
            mChartCombat[4] = 0.95f; // 6
            mChartCombat[5] = 1f; // 7
            mChartCombat[6] = 1.05f; // 8
            mChartCombat[7] = 1.1f; // 9
            mChartCombat[8] = 1.15f; // 10
            mChartCombat[9] = 1.20f; // 11
            mChartCombat[10] = 1.25f; // 12
        }
                                
        if (null == mChartDamageAbsorb) {
            mChartDamageAbsorb = new float[CHART_SIZE];
            mChartDamageAbsorb[0] = 0.25f; // 2
            mChartDamageAbsorb[1] = 0.33f; // 3
            mChartDamageAbsorb[2] = 0.4f; // 4
            mChartDamageAbsorb[3] = 0.5f; // 5
            mChartDamageAbsorb[4] = 0.75f; // 6
            mChartDamageAbsorb[5] =1f; // 7
            mChartDamageAbsorb[6] = 1.5f; // 8
            mChartDamageAbsorb[7] = 2f; // 9
            mChartDamageAbsorb[8] = 2.5f; // 10
            mChartDamageAbsorb[9] = 3f; // 11
            mChartDamageAbsorb[10] = 4f; // 12
        }
    }
                
    /**
     * Creates one UnitCombatResult per unit at the same [side][target type][i] position the unit
     * has in mItemsByType. Every later phase reads a unit and its result with the same i, and this
     * pairing depends on that.
     */
    private final void initCombatResult() {
        mResult = new CombatResult();
        mResult.results = new UnitCombatResult[SIDES][][];
        for (int s=0; s<SIDES; ++s) {
            mResult.results[s] = new UnitCombatResult[TARGET_TYPE_COUNT][];
            for (TargetType tt : TargetType.values()) {
                final int count = mItemsByType[s][tt.i].size();
                mResult.results[s][tt.i] = new UnitCombatResult[count];
                for (int i=0; i<count; ++i) {
                    Unit unit = mItemsByType[s][tt.i].get(i);
                    UnitCombatResult r = new UnitCombatResult(unit);
                    mResult.results[s][tt.i][i] = r;
                }
            }
        }
    }
                
    /// resolve the attack
    public CombatResult resolve(CombatEvent ev) {
        // Phases run in a fixed order. Damage is applied at once through applyDamage, and every
        // strength method multiplies by health, so units hurt in an earlier phase fire weaker in
        // later ones.
        log.logBegin(this);
        mCombatEvent = ev;
                                                
        // if neither attacker nor defender has land units on a land hex, reduce the air attack modifier
        mAirbaseAttackMod = mHex.isLand() && mItemsByType[ATTACK][TargetType.Land.i].size() == 0 && mItemsByType[DEFEND][TargetType.Land.i].size() == 0 ? 0.25f : 1f;
        // With neither side holding land units on a land hex, active air units fight at a quarter
        // strength in air-to-air combat; at sea or with any land unit present the mod is 1.
        log("mAirBaseAttackMod", mAirbaseAttackMod);
        // Must run before the first phase, since damage and morale are written into these slots.
        initCombatResult();
        // Attacking subs fire before anything else. Defending subs fire only at step 278, after
        // surface ships and aircraft have already attacked them.
        resolveSubToSurface(ATTACK,DEFEND);
        resolveAirToAir();
        resolveAntiAir();
        resolveAirToSub();
        resolveAirToSurface();
        resolveSurfaceToSub();
        resolveSubToSurface(DEFEND,ATTACK);
        resolveSurfaceToSurface();
        resolveLandToLand();
        // expire surviving attackers and their carriers
        for (TargetType tt : TargetType.values()) {
            // Only attackers still alive are expired, together with the carrier that holds them.
            final int count = mItemsByType[ATTACK][tt.i].size();
            for (int i=0; i<count; ++i) {
                Unit unit = getItem(ATTACK, tt, i);
                if (unit.alive()) {
                    unit.expire();
                    if (unit.carrier() != null)
                        unit.carrier().expire();
                }
            }
        }

        // Runs after all phases so that units destroyed in any phase are removed together.
        killUnits();
        // Clears combat state on every unit, dead or alive. It must come after the strength
        // methods, which read combatIndicator, combatRange and the combat state.
        for (int s=0; s<SIDES; ++s ) {
            for (TargetType tt : TargetType.values()) {
                final int count = mItemsByType[s][tt.i].size();
                for (int i=0; i<count; ++i) {
                    Unit unit = getItem(s, tt, i);
                    unit.state.clear();
                }
            }
        }
        log.logResult(mResult);
        return mResult;
    }
    /**
     * Base land value from the unit's record, times the terrain and weather factors of the combat
     * hex, times health. For example 10 * 0.8 terrain * 1 weather * 0.5 health = 4, before any
     * river penalty.
     */
    final float strengthLandAttack(Unit unit) {
                        
        float val = unit.record().getCombat().vals[TargetType.Land.i];
        val *= unit.combatProperties().terrain[mHex.terrain().ordinal()];
        val *= unit.combatProperties().weather[mHex.weather.ordinal()];
        val *= unit.health();
        int hexSide = unit.state.combatIndicator;
        // The river bit of the attacker's own hex on the side facing the combat hex (the combat
        // indicator) is tested. When set, strength drops to 72%, for example 10 to 7.2.
        if ((unit.hex().river & (1 << hexSide)) > 0)
        {
            val*=RIVER_MULTIPLIER;
        }
        return val;
    }
    /**
     * Defenders get no terrain, weather or river factor here; their terrain benefit comes through
     * the installation bonus when damage is applied.
     */
    final float strengthLandDefend(Unit unit) {
        float val = unit.combatProperties().vals[TargetType.Land.i];
        val *= unit.health();
        return val;
    }
    /**
     * Terrain factor times the land value times health. Units that are not active are further
     * scaled by interceptMod.
     */
    final float strengthAirToLand(Unit unit) {
        float intercept = interceptMod(unit);
        float val1 = unit.combatProperties().terrain[mHex.terrain().ordinal()];
        val1 *= unit.active()? 1f: intercept;
        float val = unit.combatProperties().vals[TargetType.Land.i] * val1;
        val *= unit.health();
        return val;
    }
    /**
     * Active units use the airbase mod (0.25 or 1) and all others use interceptMod, so an inactive
     * unit that is not intercepting fights at full value.
     */
    final float strengthAirtoAir(Unit unit) {
        float intercept = interceptMod(unit);
        float airbase = unit.active() ? mAirbaseAttackMod : intercept;
        float val = unit.combatProperties().vals[TargetType.Air.i] * airbase * unit.health();
        return val;
    }
    /**
     * Twice the value against the target type, times health and interceptMod. Attacking units also
     * get the port mod. For example 3 * 2 * health 1 * mod 1 * port 2 = 12.
     */
    final float strengthAirToSea(Unit unit, TargetType tt) {
        float intercept = interceptMod(unit);
        float porthit = (unit.side() == mSides[ATTACK])? mPortStrikeMod: 1f;
        float val =  2f * unit.combatProperties().vals[tt.i] * unit.health() * intercept * porthit;
        return val;
    }
    final float strengthSeaToSea(Unit unit, TargetType tt) {
        float val = unit.combatProperties().vals[tt.i];
        val *= unit.health();
        return val;
    }
    /**
     * Used only for attacking surface ships bombarding in resolveLandToLand.
     */
    final float strengthSeaToLand(Unit unit) {
        float val = unit.combatProperties().terrain[mHex.terrain().ordinal()]
            * unit.combatProperties().vals[TargetType.Land.i];

        val *= unit.health();
        return val;
    }
    /**
     * Uses the unit's air value, so any surface or land unit with a nonzero air value adds AA
     * fire.
     */
    final float strengthAntiAir(Unit unit) {
        float val = unit.combatProperties().vals[TargetType.Air.i];
        val *= unit.health();
        return val;
    }
                
                
    /**
     * Not intercepting gives 1. Intercepting in land combat gives a flat 0.6. Intercepting
     * elsewhere gives 0.6 * min((range - r) / range + 1 / range, 1), so with range 4 and r 2 it is
     * 0.6 * 0.75 = 0.45, and at r 0 it is the full 0.6.
     */
    final float interceptMod(Unit unit) {
        float mod = 0.6f;
        float range = unit.attackRange();
        float r = unit.state.combatRange;
        if (unit.state.combat == ItemState.CombatState.Intercept) {
            if (!isLandCombat()) {
                // intercept
                mod = 0.6f * Math.min((range-r)/range + 1f/range, 1f);
            }
        } else {
            mod = 1f;
        }
        return mod;
    }
    /**
     * Both sides' totals are summed before either side takes damage, so the exchange is
     * simultaneous and the defender fires with its pre-damage strength.
     */
    final void resolveAirToAir() {
        logMethod("Resolve Air To Air");
        if (hasAir(ATTACK) && hasAir(DEFEND)) {
            float[] strength = new float[SIDES];
            strength[ATTACK] = 0f;
            strength[DEFEND] = 0f;
            for (int side=0; side<SIDES; ++side) {
                final int count = mItemsByType[side][TargetType.Air.i].size();
                for (int i=0; i<count; ++i) {
                    Unit unit = mItemsByType[side][TargetType.Air.i].get(i);
                    strength[side] += strengthAirtoAir(unit);
                }
            }
            for (int giver=0; giver<SIDES; ++giver) {
                log.logStrength(giver, TargetType.Air, TargetType.Air, strength[giver]);
                if (0f < strength[giver]) {
                    int receiver = giver == ATTACK? DEFEND: ATTACK;
                    doDamageToAir(strength[giver], receiver);
                }
            }
            logMethod("End Resolve Air To Air");
        } else {
            log.log("Resolve Air To Air, No Air");
        }
    }
    /**
     * A side fires AA with all its surface and land units only when the other side has aircraft.
     * Both totals are summed before any damage, and only the defender's fire gets the installation
     * AA bonus.
     */
    final void resolveAntiAir() {
        float[] aaStrength = new float[SIDES];
        aaStrength[ATTACK] = 0f;
        aaStrength[DEFEND] = 0f;
        for (int s=0; s<SIDES; ++s) {
            int other = (s == ATTACK)? DEFEND: ATTACK;
            if (hasAir(other)) {
                final int seaUnitCount = mItemsByType[s][TargetType.Surface.i].size();
                for (int i=0; i<seaUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Surface.i].get(i);
                    aaStrength[s] += strengthAntiAir(unit);
                }
                final int landUnitCount = mItemsByType[s][TargetType.Land.i].size();
                for (int i=0; i<landUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Land.i].get(i);
                    aaStrength[s] += strengthAntiAir(unit);
                }
            }
        }
        for (int giver = 0; giver<SIDES; ++giver) {
            if (0f < aaStrength[giver]) {
                int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                float installaAABonus = (giver == DEFEND)? mInstallationAADefenseBonus: 1f;
                doDamageToAir(aaStrength[giver]*installaAABonus, receiver);
            }
        }
    }
    /**
     * Every air unit of a side joins in when the other side has surface units. The same planes
     * also fire in the air-to-air and air-to-sub phases.
     */
    final void resolveAirToSurface() {
        float[] airToSurfaceStrength = new float[SIDES];
        airToSurfaceStrength[ATTACK] = 0f;
        airToSurfaceStrength[DEFEND] = 0f;
        for (int s=0; s<SIDES; ++s) {
            int other = (s == ATTACK)? DEFEND: ATTACK;
            if (hasAir(s) && hasSurface(other)) {
                final int airUnitCount = mItemsByType[s][TargetType.Air.i].size();
                for (int i=0; i<airUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Air.i].get(i);
                    airToSurfaceStrength[s] += strengthAirToSea(unit, TargetType.Surface);
                }
            }
        }
        for (int giver = 0; giver<SIDES; ++giver) {
            log.logStrength(giver, TargetType.Air, TargetType.Surface, airToSurfaceStrength[giver]);
            if (0f < airToSurfaceStrength[giver]) {
                int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                doDamageToSea(airToSurfaceStrength[giver], receiver, TargetType.Surface);
            }
        }
    }
    final void resolveAirToSub() {
        float[] airToSubStrength = new float[SIDES];
        airToSubStrength[ATTACK] = 0f;
        airToSubStrength[DEFEND] = 0f;
        for (int s=0; s<SIDES; ++s) {
            int other = (s == ATTACK)? DEFEND: ATTACK;
            if (hasAir(s) && hasSub(other)) {
                final int airUnitCount = mItemsByType[s][TargetType.Air.i].size();
                for (int i=0; i<airUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Air.i].get(i);
                    airToSubStrength[s] += strengthAirToSea(unit, TargetType.Sub);
                }
            }
        }
        for (int giver = 0; giver<SIDES; ++giver) {
            log.logStrength(giver, TargetType.Air, TargetType.Sub, airToSubStrength[giver]);
            if (0f < airToSubStrength[giver]) {
                int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                doDamageToSea(airToSubStrength[giver], receiver, TargetType.Sub);
            }
        }
    }
    /**
     * Land strength is each land unit's morale times its attack or defend strength. Bombardment
     * comes from both sides' aircraft plus the attacker's surface ships.
     */
    final void resolveLandToLand() {
        logMethod("Resolve Land To Land");
        float[] bombardStrength = new float[SIDES];
        bombardStrength[ATTACK] = 0f;
        bombardStrength[DEFEND] = 0f;
        float[] landStrength = new float[SIDES];
        landStrength[ATTACK] = 0f;
        landStrength[DEFEND] = 0f;
        for (int side=0; side<SIDES; ++side) {
            final int landUnitCount = mItemsByType[side][TargetType.Land.i].size();
            for (int i=0; i<landUnitCount; ++i) {
                Unit unit = mItemsByType[side][TargetType.Land.i].get(i);
                UnitCombatResult result = mResult.results[side][TargetType.Land.i][i];
                landStrength[side] += result.morale
                    * (side==ATTACK? strengthLandAttack(unit): strengthLandDefend(unit));
            }
            final int airUnitCount = mItemsByType[side][TargetType.Air.i].size();
            for (int i=0; i<airUnitCount; ++i) {
                Unit unit = mItemsByType[side][TargetType.Air.i].get(i);
                bombardStrength[side] += strengthAirToLand(unit);
            }
        }
        final int surfaceUnitCount = mItemsByType[ATTACK][TargetType.Surface.i].size();
        for (int i=0; i<surfaceUnitCount; ++i) {
            Unit unit = mItemsByType[ATTACK][TargetType.Surface.i].get(i);
            bombardStrength[ATTACK] += strengthSeaToLand(unit);
        }
        float[] attackStrength = new float[SIDES];
        for (int i=0; i<SIDES; ++i) {
            // land plus bombard strength, capped at twice the land strength
            attackStrength[i] = Math.min(landStrength[i]*2f, landStrength[i] + bombardStrength[i]);
        }
                                
        // Only the attacker gets this factor, so 20 becomes 30.
        attackStrength[ATTACK] *= 1.5f;
        // The ratio of raw land strengths is truncated into the attacker's dice modifier. For
        // example 25 / 10 = 2.5 gives +2 on the roll index. With no defending land strength the
        // float ratio is infinite, its int cast is the largest int, and rollDice clamps the index
        // to 10.
        float attackerRatio = landStrength[0]/landStrength[1];
        int[] diceMods = new int[SIDES];
        diceMods[ATTACK] = (int)attackerRatio;
        diceMods[DEFEND] = 0;
        for (int giver = 0; giver<SIDES; ++giver) {
            log.logStrength(giver, TargetType.Land, TargetType.Land, landStrength[giver]);
            // A side with no land strength deals neither morale nor land damage, even if it has
            // bombardment.
            if (0f < landStrength[giver]) {
                int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                // Morale is hit first because doDamageToLand divides by the receiver's morale, so
                // lost morale raises the damage that follows.
                doDamageToLandMorale(bombardStrength[giver], receiver);
                doDamageToLand(attackStrength[giver], receiver, diceMods[giver]);
            }
        }
        logMethod("END Resolve Land To Land");
    }
    /**
     * One-way and called twice from resolve, attacker first and defender last. Only the subs of
     * the giving side fire at the other side's surface units.
     */
    final void resolveSubToSurface(int giver, int receiver) {
        if (hasSub(giver) && hasSurface(receiver)) {
            float subToSurfaceStrength = 0f;
            final int subUnitCount = mItemsByType[giver][TargetType.Sub.i].size();
            for (int i=0; i<subUnitCount; ++i) {
                Unit unit = mItemsByType[giver][TargetType.Sub.i].get(i);
                subToSurfaceStrength+=strengthSeaToSea(unit, TargetType.Surface);
            }
            log.logStrength(giver, TargetType.Sub, TargetType.Surface, subToSurfaceStrength);
            if (0f < subToSurfaceStrength) {
                doDamageToSea(subToSurfaceStrength, receiver, TargetType.Surface);
            }
        }
    }
    /**
     * Runs only when both sides have surface units. Both totals are summed before any damage is
     * dealt.
     */
    final void resolveSurfaceToSurface() {
        if (hasSurface(ATTACK) && hasSurface(DEFEND))
        {
            float[] surfaceToSurfaceStrength = new float[SIDES];
            surfaceToSurfaceStrength[ATTACK] = 0f;
            surfaceToSurfaceStrength[DEFEND] = 0f;
            for (int s=0; s<SIDES; ++s) {
                final int surfaceUnitCount = mItemsByType[s][TargetType.Surface.i].size();
                for (int i=0; i<surfaceUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Surface.i].get(i);
                    surfaceToSurfaceStrength[s] += strengthSeaToSea(unit, TargetType.Surface);
                }
            }
            for (int giver = 0; giver<SIDES; ++giver) {
                log.logStrength(giver, TargetType.Surface, TargetType.Surface, surfaceToSurfaceStrength[giver]);
                if (0f < surfaceToSurfaceStrength[giver]) {
                    int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                    doDamageToSea(surfaceToSurfaceStrength[giver], receiver, TargetType.Surface);
                }
            }
        }
    }
    /**
     * Each side's surface units fire at the other side's subs when those exist. Both totals are
     * summed before any damage is dealt.
     */
    final void resolveSurfaceToSub() {
        float[] surfaceToSubStrength = new float[SIDES];
        surfaceToSubStrength[ATTACK] = 0f;
        surfaceToSubStrength[DEFEND] = 0f;
        for (int s=0; s<SIDES; ++s) {
            int other = (s == ATTACK)? DEFEND: ATTACK;
            if (hasSurface(s) && hasSub(other)) {
                final int surfaceUnitCount = mItemsByType[s][TargetType.Surface.i].size();
                for (int i=0; i<surfaceUnitCount; ++i) {
                    Unit unit = mItemsByType[s][TargetType.Surface.i].get(i);
                    surfaceToSubStrength[s] += strengthSeaToSea(unit, TargetType.Sub);
                }
            }
        }
        for (int giver = 0; giver<SIDES; ++giver) {
            log.logStrength(giver, TargetType.Surface, TargetType.Sub, surfaceToSubStrength[giver]);
            if (0f < surfaceToSubStrength[giver]) {
                int receiver = (giver == ATTACK)? DEFEND: ATTACK;
                doDamageToSea(surfaceToSubStrength[giver], receiver, TargetType.Sub);
            }
        }
    }
    /**
     * Gives each receiving unit a weight of 1, 0.5, 0.25 and so on, starting from one unit and
     * wrapping around the list. For example with 3 units and a start at 1 the weights are [0.25,
     * 1, 0.5]. Each unit's share is its rolled absorb times its weight; shares are stored in the
     * results and their sum is returned, or 0 with no units.
     */
    private final float buildDamageAbsorb(TargetType tt, int side) {
        logMethod("Build Damage Absorb");
        final int count = mItemsByType[side][tt.i].size();
        float totalAbsorbDamage;
        if (0 == count) {
            totalAbsorbDamage = 0f;
        } else { 
            float[] distribution = new float[count];
            int i; 
            // Against ships in a port the first-listed surface unit always takes the largest
            // weight; otherwise the start is random.
            if (mHex.hasPort() && TargetType.Surface == tt) {
                i = 0;
            } else {
                i = rollRandom(count);
            }
            float dist=1f;
            for (int n=0; n<count; ++n)
            {
                distribution[i] = dist;
                dist *=0.5f;
                i=(i+1)%count;
            }
            totalAbsorbDamage = 0f;
            for(i=0; i<count; ++i) {
                Unit unit = mItemsByType[side][tt.i].get(i);
                float damageAbsorb = getAbsorbDamage(unit, side) * distribution[i];
                log(unit);
                mResult.results[side][tt.i][i].damageAbsorb = damageAbsorb;
                log("damage absorb", damageAbsorb);
                totalAbsorbDamage += damageAbsorb;
            }
            log("total damage absorb", totalAbsorbDamage);
            logMethod("END Build Damage Absorb");
        }
        return totalAbsorbDamage;
    }
    /**
     * The base absorb is read per side (ATTACK or DEFEND) and scaled by a fresh roll. For example
     * base 2 with total 9 (index 7) gives 2 * 2 = 4.
     */
    private final float getAbsorbDamage(Unit unit, int side) {
        float val = unit.type().damageAbsorb[side];
        int i = rollDice();
        val *= mChartDamageAbsorb[i];
        return val;
    }
    /**
     * Lowers morale only and never touches health. Chart value times strength times 4 is shared by
     * absorb fraction and divided by defense times the installation bonus. For example strength 5
     * at total 7 gives 20; a half share with defense 4 and bonus 1.5 costs 20 * 0.5 / 6 ≈ 1.67
     * morale.
     */
    final void doDamageToLandMorale(float strength, int receiver) {
        logMethod("Do Damage To Land Morale");
        if (0 < strength) {
            log("strength", strength);
            int i = rollDice();
            log("Roll = " + i);
            float damage = mChartCombat[i];
            damage *= strength * 4f;
            log("damage", damage);
            if (0f < damage) {
                float multiplier = (receiver == DEFEND)? mInstallationLandDefenseBonus: 1f;
                TargetType tt = TargetType.Land;
                float totalAbsorbDamage = buildDamageAbsorb(tt, receiver);
                final int count = mItemsByType[receiver][tt.i].size();
                for (i=0; i<count; ++i) {
                    Unit unit = mItemsByType[receiver][tt.i].get(i);
                    UnitCombatResult r = mResult.results[receiver][tt.i][i];
                    float dmg = damage * (r.damageAbsorb/totalAbsorbDamage) 
                        * (1f/(unit.combatProperties().defense*multiplier));
                    log(unit);
                    log("unit.health()", unit.health());
                    log("r.damageAbsorb", r.damageAbsorb);
                    log("damageToApply", dmg);
                    mResult.results[receiver][tt.i][i].addMorale(-dmg);
                    log("r.morale", r.morale);
                }
            }
        }
        logMethod("END Do Damage To Land Morale");
    }
    /**
     * The roll index is shifted by diceModifier before the chart lookup. Each unit's share is also
     * divided by its morale, so a unit at morale 0.5 takes twice the damage it would at morale 1.
     */
    final void doDamageToLand(float strength, int receiver, int diceModifier) {
        if (0 < strength) {
            int i = rollDice(diceModifier);
            float damage = mChartCombat[i] * strength;
            if (0f < damage) {
                float multiplier = (DEFEND == receiver)? mInstallationLandDefenseBonus: 1f;
                TargetType tt = TargetType.Land;
                float totalAbsorbDamage = buildDamageAbsorb(tt, receiver);
                final int count = mItemsByType[receiver][tt.i].size();
                for (i=0; i<count; ++i) {
                    Unit unit = mItemsByType[receiver][tt.i].get(i);
                    UnitCombatResult r = mResult.results[receiver][tt.i][i];
                    float moraleFactor = 1f/mResult.results[receiver][tt.i][i].morale;
                    float dmg = damage * moraleFactor * (r.damageAbsorb/totalAbsorbDamage) 
                        * (1f/(unit.combatProperties().defense*multiplier));
                    r.damage += dmg;
                    unit.applyDamage(dmg);
                    // KILLED once health reaches 0 or below; otherwise DAMAGE. The unit stays in
                    // the lists until killUnits.
                    r.result = unit.health() <= 0f? UnitCombatResult.KILLED: UnitCombatResult.DAMAGE;
                }
            }
        }
    }
    /**
     * Each unit's share is multiplied by its interceptMod and then capped at that same mod. A unit
     * that is not intercepting therefore takes at most 1 per call, and an interceptor at 0.45
     * takes at most 0.45.
     */
    final void doDamageToAir(float strength, int receiver) {
        if (0f < strength) {
            float damage;
            int i = rollDice();
            damage = mChartCombat[i] * strength;
            if (0f < damage) {
                TargetType tt = TargetType.Air;
                float totalAbsorbDamage = buildDamageAbsorb(tt, receiver);
                final int count = mItemsByType[receiver][tt.i].size();
                for (i=0; i<count; ++i) {
                    Unit unit = mItemsByType[receiver][tt.i].get(i);
                    UnitCombatResult r = mResult.results[receiver][tt.i][i];
                    float mod = interceptMod(unit);
                    float dmg = damage*(r.damageAbsorb/totalAbsorbDamage) 
                        *(1f/unit.combatProperties().defense)*mod;
                    dmg = Math.min(mod, dmg);
                    r.damage += dmg;
                    unit.applyDamage(dmg);
                    r.result = unit.health() <= 0f? UnitCombatResult.KILLED: UnitCombatResult.DAMAGE;
                }
            }
        }
    }
    /**
     * Surface and sub damage uses no installation bonus and no cap. Each unit takes its absorb
     * fraction of the rolled damage divided by its defense.
     */
    final void doDamageToSea(float strength, int receiver, TargetType tt) {
        if (0f < strength) {
            int i = rollDice();
            float damage = mChartCombat[i] * strength;
            if (0f < damage) {
                float totalAbsorbDamage = buildDamageAbsorb(tt, receiver);
                final int count = mItemsByType[receiver][tt.i].size();
                for (i=0; i<count; ++i) {
                    Unit item = mItemsByType[receiver][tt.i].get(i);
                    UnitCombatResult r = mResult.results[receiver][tt.i][i];
                    float damage2 = damage *(r.damageAbsorb/totalAbsorbDamage) *(1f/item.combatProperties().defense);
                    r.damage += damage2;
                    item.applyDamage(damage2);
                    r.result = item.health() <= 0f? UnitCombatResult.KILLED: UnitCombatResult.DAMAGE;
                }
            }
        }
    }
    /**
     * Any side other than the recorded defender counts as the attacker, so more than one attacking
     * side shares the ATTACK lists.
     */
    int getCombatSide(MapItem unit) {
        return unit.side() != mSides[DEFEND] ? ATTACK: DEFEND;
    }
    /**
     * Kills dead units and then checks every unit's cargo, alive or not. Dead cargo is collected
     * into a separate list first and killed afterward, so no kill call runs while the cargo
     * iterator is open.
     */
    private final void killUnits() {
        for (int s=0; s<SIDES; ++s) {
            Iterator<Unit> itUnits = mItems[s].iterator();
            while (itUnits.hasNext()) {
                Unit unit = itUnits.next();
                if (!unit.alive()) {
                    log.logKill(unit);
                    unit.kill();
                }

                Vector<Unit> deadCargo = new Vector<Unit>();
                Iterator<Unit> itCargo = unit.units();
                while (itCargo.hasNext()) {
                    Unit cargoUnit = itCargo.next();
                    if (!cargoUnit.alive()) {
                        deadCargo.add(cargoUnit);
                    }
                }

                for (int i=0; i<deadCargo.size(); ++i) {
                    log.logCargoKill(deadCargo.get(i));
                    deadCargo.get(i).kill();
                }
            }
        }
    }
    /**
     * For non-air units, returns the index of the neighbour of the unit's own hex that is the
     * combat hex, or -1 if they are not adjacent; air units get 1.
     */
    public final int getAttackerHexSide(Unit attackingUnit) {
        if (UnitSuperType.AIR != attackingUnit.superType()) {
            for (int side=0; side<Map.HEX_SIDE_COUNT; ++side) {
                Hex hex =  attackingUnit.hex().adj[side];
                if (hex != null && hex == mHex) {
                    return side;
                }
            }
            return -1;
        } else {
            return 1;
        }
    }
    /**
     * Because && binds tighter than ||, the last line pairs isSeaCombat with the parenthesised
     * count test. Sea combat is therefore valid with any attacking air, surface or sub unit.
     */
    public boolean validate() {
        return (isLandCombat() && 0 < getAttackerCount(TargetType.Land))
            || (isAirCombat() && 0 < getAttackerCount(TargetType.Air))
            || (isSeaCombat()) 
            && (0 < getAttackerCount(TargetType.Air) 
                || 0 < getAttackerCount(TargetType.Surface) 
                || 0 < getAttackerCount(TargetType.Sub));

    }
    /**
     * Unmodified roll used for the chart lookups and for absorb rolls.
     */
    private final int rollDice() {
        return rollDice(0);
    }
    /**
     * The value from mGame.rollDice is used directly as a chart index. After the modifier it is
     * clamped to 0..10, so index 9 with +2 becomes 10. The log records index + 2 as the dice
     * total.
     */
    private final int rollDice(int mod) {
        int roll = mGame.rollDice(DICE_COUNT, DICE_SIZE - 1);
        roll += mod;
        roll = Math.max(0, Math.min(roll,CHART_SIZE-1));
        log.addDiceRoll(DICE_COUNT, DICE_SIZE, roll+MIN_ROLL);
        return roll;
    }
    /**
     * Used as the start index in buildDamageAbsorb, so it must fall in 0..size-1; the log shows it
     * one-based.
     */
    private final int rollRandom(int size){
        int roll = mGame.rollDice(size);
        log.addDiceRoll(1, size, roll+1);
        return roll;
    }
    private final void logSection(String msg) {
        log.logSection(msg);
    }
    private final void logMethod(String msg) {
        log.logMethod(msg);
    }
    private void log(String msg) {
        log.log(msg);
    }
    private final void log(Unit unit) {
        log.log(unit);
    }
    private final void log(String name, float val) {
        log.log(name, val);
    }
    /**
     * Static because the log is shared. Any exception from flush is caught and written to the
     * general log, so callers never see it.
     */
    public final static void flushLog() {
        if (null != log)
            try {
                log.flush();
            } catch (Exception e) {
                Log.d("Exception flushing combat log", e);
            }
    }
}
