/*
 * Handles advancing after combat: when the combat hex is land and has no land unit left, the
 * surviving land attackers become candidates to move into it. One unit at a time is selected, and
 * its movable hexes are recomputed: the combat hex, plus adjacent clear or desert hexes when a
 * blitz is possible. move then carries out the advance, resolving overruns, loot, visibility and
 * control along a one- or two-hex path, records a history event, and drops candidates that can no
 * longer advance. setCombat must come first, and a unit must be selected before move.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.CombatAdvanceEvent;
import com.velmeria.ww.items.gameitems.mapitems.ItemState;
import com.velmeria.ww.items.gameitems.mapitems.units.LandUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.map.terrain.Terrain;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class CombatAdvanceGroup extends UnitGroup {
// FIELDS
  
  // state
  private boolean mCanBlitz;
  /**
   * Null until setCombat and again after clear; add and move read it without checking.
   */
  private Combat mCombat;
  /**
   * Only selectUnit assigns it; move casts it to LandUnit and then clears it.
   */
  private Unit mCurrentUnit;
  
  // hex toggles
  private final HexFlags mHexFlags = new HexFlags();
  
 
// QUERIES

  public final Unit selectedUnit() {
    return mCurrentUnit;
  }

  public final boolean canMove( Hex hex ) {
    return mHexFlags.move[ hex.index ];
  }

  public final int combatIndicator( Hex hex ) {
    return mHexFlags.combatIndicators[ hex.index ];
  }
  
  public final boolean canAdvance() {
    // Advancing is possible as long as any candidate remains; every path that removes a candidate
    // also takes it out of mUnits.
    return mUnits.size() > 0;
  }  

// CONSTRUCTOR

  public CombatAdvanceGroup( Game game ) {
    super( game );
  }


//PUBLIC

  public final void setCombat( Combat combat ) {
    // formAdvance replaces the whole candidate list, and a single candidate is selected
    // automatically so its move flags are ready without user input.
    mCombat = combat;
    formAdvance();
    
    if ( mUnits.size() == 1 ) selectFirstUnit();
  } 
  
  public final Unit getNextUnit() {
    // Returns the unit after the current one in list order, wrapping to the first: with [A, B, C]
    // and C current, no later unit is found and firstUnit gives A.
    if ( null != mCurrentUnit && size() >= 2 ) {
      boolean loop = false;
      for ( Iterator< Unit > unit = mUnits.iterator(); unit.hasNext(); ) {
        Unit u = unit.next();
        loop |= ( u == mCurrentUnit );
        if ( loop && u != mCurrentUnit ) return u;
      }
    }
  
    return firstUnit();
  }

  public final void selectFirstUnit() {
    selectUnit( firstUnit() );
  }
  
  public final void selectUnit( Unit unit ) {
    if ( null != mCurrentUnit ) mCurrentUnit.state.selected = false;
    mCurrentUnit = unit;
    if ( null != mCurrentUnit ) mCurrentUnit.state.selected = true;
  
    // Move flags always follow the selection, and a null selection leaves every flag false.
    updateMoveFlags();
  }
  
  public final Hex selectedUnitHex() {
    return null != mCurrentUnit ? mCurrentUnit.hex() : null;
  }
  
  /**
   * Scans candidates in list order and returns the first on the given hex, or null.
   */
  public final Unit getFirstUnitFromHex( Hex hex ) {
    for ( Iterator< Unit > i = units();  i.hasNext(); ) {
      Unit u = i.next();
      if ( u.hex() == hex ) return u;
    }

    return null;
  }
  
  @Override
  public final void add( Unit unit ) {
    mUnits.add( unit );
    unit.state.combat = ItemState.CombatState.Advance;
    // Requires mCombat, since the indicator comes from the combat's attacker hex side for this
    // unit.
    unit.state.combatIndicator = mCombat.getAttackerHexSide( unit );
    
    mHexFlags.combatIndicators[ unit.hex().index ] = unit.state.combatIndicator;
    // Counts candidates per hex so that processUnitRemoved can reset the indicator only when the
    // last one leaves.
    mHexFlags.eligibleAdvancers[ unit.hex().index ]++;
  }

  @Override
  public final void add( Vector< Unit > group ) {
    for ( int i = 0;  i < group.size();  ++i )
      add( group.get( i ) );
  }

  @Override
  public final void remove( Unit unit ) {
    mUnits.remove( unit );
    processUnitRemoved( unit );
  }
  
  @Override
  public final void remove( Iterable< Unit > group ) {
    for ( Iterator< Unit > unit = group.iterator(); unit.hasNext(); )
      remove( unit.next() );
  }

  private final void processUnitRemoved( Unit unit ) {
    clearUnitState( unit );
    // A removed candidate is also expired, as it is in clear and for units dropped after a move.
    unit.expire();
    mHexFlags.eligibleAdvancers[ unit.hex().index ]--;
    // For example, two candidates on one hex give a count of 2; removing one leaves 1 and keeps
    // the indicator, and removing the second resets it to -1.
    if ( mHexFlags.eligibleAdvancers[ unit.hex().index ] < 1 )
      mHexFlags.combatIndicators[ unit.hex().index ] = -1; 
  }
  
  /**
   * Intentionally empty: candidates are chosen by selectUnit, not by hex.
   */
  @Override
  public final void selectUnits( Hex hex ) {}
  
  @Override
  public final void clear() {
    // Every unit is expired as well as having its state reset, before the list itself is cleared.
    for ( Iterator< Unit > unit = mUnits.iterator();  unit.hasNext(); ) {
      Unit u = unit.next();
      clearUnitState( u );
      u.expire();
    }

    mUnits.clear();
    mHexFlags.clear();
    mCombat = null;
    mCanBlitz = false;
  }

  /**
   * Needs a selected LandUnit and a hex whose move flag is set; the assert checks only the flag
   * and only when assertions are enabled. Overruns and looted hexes are appended to the caller's
   * vectors.
   */
  public final void move( Hex hex, Vector< Overrun > overruns, Vector< Hex > loots, boolean history ) {    
    Map map = map();
    
    assert mHexFlags.move[ hex.index ] : "CombatAdvanceUnits:move() hex is not moveable";

    LandUnit unit = (LandUnit)mCurrentUnit;

    // overrun hex is the combat hex  
    Hex[] path;
    int pathCount;
    // Advancing into the combat hex gives a one-hex path; a blitz to a neighbour passes through
    // the combat hex first, giving two.
    if ( hex == mCombat.getHex() ) {
      path = new Hex[]{ mCombat.getHex() };
      pathCount = 1;
    }
    else {
      path = new Hex[]{ mCombat.getHex(), hex };
      pathCount = 2;
    }

    // Controllers are captured before the loop, because setControl inside it would otherwise
    // change what Overrun.create sees for later hexes.
    Side[] control = new Side[ pathCount ];
    for ( int i = 0;  i < pathCount;  ++i )
      control[ i ] = path[ i ].control(); 
    
    for ( int ii = 0;  ii < pathCount;  ++ii ) {
      Hex tHex = path[ ii ];
      // An overrun is created only when Overrun.create returns one, and it is resolved before
      // being reported.
      Overrun o = Overrun.create( mGame, tHex, unit.side(), control[ ii ] );
      if ( null != o ) {
        o.resolve();
        overruns.add( o );
      }
      
      if ( mGame.loot( tHex, unit.side() ) )
        loots.add( tHex );

      map.addHexVisibility( unit.side(), tHex, unit.visibilityLand(), unit.visibilitySea(), 0, 1.0f );
      // Every hex on the path passes to the advancing side, after overrun and loot have been
      // handled against the previous controller.
      tHex.setControl( unit.side() );
      // Only while blitzing through the combat hex, empty land neighbours without installations
      // that are not under enemy zone of control are also taken.
      if ( ii == 0 && pathCount > 1 )
        for ( int iii = 0;  iii < Map.HEX_SIDE_COUNT;  ++iii ) {
          Hex adj = tHex.adj[ iii ];
          if ( adj == null || !adj.isLand() || adj.control() == unit.side() ||
               adj.hasUnit() || adj.hasInstallation() ) continue;
          if ( !unit.enemyZoc( adj, null ) ) {
            adj.setControl( unit.side() );
            map.addHexVisibility( unit.side(), adj, 0, 0, 0, 1.0f );
          }
        }
    }

    if ( history ) {
      // The event is built before unit.move, so unit.hex() still gives the source hex.
      CombatAdvanceEvent event =
          new CombatAdvanceEvent( unit.hex(), hex, unit );
      mGame.getDelta().addEvent( event );
    }

    // Removing the unit first expires it and lowers its hex's candidate count before it changes
    // hex.
    remove( unit );
    
    if ( mGame.loot( hex, unit.side() ) )
      loots.add( hex );
    
    // takeExpandedControl runs after the move, so it works from the destination hex.
    unit.move( hex );
    unit.takeExpandedControl( hex );
    
    // drop units that can no longer advance
    for ( Iterator< Unit > i = units();  i.hasNext(); ) {
    Unit u = i.next();
      // The advance may have filled the combat hex, so each remaining candidate is rechecked.
      if ( !canAdvance( u ) ) {
        // The iterator's own remove is used instead of remove(u), which would change mUnits during
        // the walk and break the iterator.
        i.remove();
        processUnitRemoved( u );
      }
    }
    
    // Clears the selection and all move flags, so the caller must pick the next unit.
    selectUnit( null );
  }

// PRIVATE

  private final void formAdvance() {
    // Starts from empty. Candidates exist only if the combat hex is land, has no land unit left,
    // and there was at least one land attacker.
    mUnits.clear();
    mHexFlags.clear();
    mCanBlitz = false;
    
    Hex combatHex = mCombat.getHex();
    int landAttackerCount = mCombat.getAttackerCount( TargetType.Land );

    if ( combatHex.isLand() && !combatHex.hasLandUnit() && landAttackerCount > 0 ) {
      for ( int i = 0;  i < landAttackerCount;  ++i ) {
        Unit unit = mCombat.getAttacker( TargetType.Land, i );
        if ( unit.alive() ) add( unit );
        // A blitz is enabled by any living, non-embarked land attacker whose type can initiate a
        // blitz; dead attackers neither join nor enable it.
        mCanBlitz = mCanBlitz || ( unit.alive() &&
                                   unit.type().initiateBlitz &&
                                   !unit.embarked() );
      }
    }
  }
  
  private final void updateMoveFlags() {
    mHexFlags.clearMove();
    
    if ( null != mCurrentUnit ) {
      Hex hex = mCombat.getHex();
      // The combat hex is movable only if the unit can stack one more there.
      mHexFlags.move[ hex.index ] = mCurrentUnit.canStack( hex, 1 );
      
      // Blitz needs clear or desert terrain in the combat hex, a blitz-enabled group, a unit type
      // that can join, and a unit that is not embarked; the unit's own hex is excluded as a
      // target.
      if ( ( Terrain.CLEAR == hex.terrain() || Terrain.DESERT == hex.terrain() ) &&
           mCanBlitz && mCurrentUnit.type().joinBlitz && !mCurrentUnit.embarked() ) {
        for ( int i = 0;  i < Map.HEX_SIDE_COUNT;  ++i ) {
          Hex adj = hex.adj[ i ];
          if ( adj == null || adj.edge || adj == mCurrentUnit.hex() ) continue;
          if ( Terrain.CLEAR == adj.terrain() || Terrain.DESERT == adj.terrain() )
            mHexFlags.move[ adj.index ] = mCurrentUnit.canStack( adj, 1 );
        }
      }
    }
  }
    
  private final boolean canAdvance( Unit unit ) {
    boolean ret = true;    
    Hex hex = mCombat.getHex();

    // A unit that can stack in the combat hex always stays; otherwise it stays only if a blitz
    // could still take it to a clear or desert neighbour with room.
    if ( !unit.canStack( hex, 1 ) ) {
      ret = false;
      
      // blitz
      if ( ( Terrain.CLEAR == hex.terrain() || Terrain.DESERT == hex.terrain() ) &&
         mCanBlitz && unit.type().joinBlitz && !unit.embarked() ) {
        for ( int i = 0;  i < Map.HEX_SIDE_COUNT;  ++i ) {
          Hex adj = hex.adj[ i ];
          if ( adj != null && !adj.edge ) {
            if ( ( Terrain.CLEAR == adj.terrain() || Terrain.DESERT == adj.terrain() ) &&
                   unit.canStack( adj, 1 ) ) {
              ret = true;
              break;
            }
          }
        }
      }
    }
    
    return ret;
  }

// INNER CLASSES

  private class HexFlags {
    /**
     * Each array is indexed by Hex.index and sized to the map's hex count; it is built during
     * field initialization, after the superclass constructor has run.
     */
    boolean[] move;
    int[] combatIndicators;
    int[] eligibleAdvancers;
        
    HexFlags() {
      int hc = mGame.getMap().getHexCount();
      move = new boolean[ hc ];
      combatIndicators = new int[ hc ];
      eligibleAdvancers = new int[ hc ];
      
      clear();
    }
    
    /**
     * combatIndicators resets to -1 (no indicator), matching processUnitRemoved.
     */
    void clear() {
      Arrays.fill( move, false );
      Arrays.fill( combatIndicators, -1 );
      Arrays.fill( eligibleAdvancers, 0 );
    }
    
    /**
     * Resets only the move flags, keeping candidate counts and indicators for updateMoveFlags.
     */
    void clearMove() {
      Arrays.fill( move, false );
    }
  }
}
