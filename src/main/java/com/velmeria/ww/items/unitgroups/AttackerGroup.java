/*
 * Builds and maintains the attacking side of one Combat: finds which units are eligible to attack
 * the combat hex, marks which of them are included, and adds enemy air units that can intercept. A
 * set call first clears everything, stores the Combat, marks eligible units within range, includes
 * the chosen attackers, and then recomputes interceptors. Later add, remove and selectUnits calls
 * change the included set and refresh interceptors each time, because interception depends on the
 * combat's current attacker and defender counts. Results live both on each unit's state fields and
 * in per-hex counters that the count queries expose.
 */
package com.velmeria.ww.items.unitgroups;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.items.gameitems.mapitems.ItemState;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.pathing.Pather;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class AttackerGroup extends UnitGroup {
// FIELDS
  
  // state
  protected Combat mCombat;
  
  /**
   * Holds the interceptors added for the defending side; clear resets their unit state separately
   * from the attackers.
   */
  protected final Vector< Unit > mDefenders = new Vector< Unit >();
  
  // hex attacker value data
  private final int[] mHexEligibleAttackers = new int[ map().getHexCount() ];
  /**
   * These per-hex arrays are indexed by Hex.index and sized from the map's hex count when the
   * object is built, so they assume the map does not change size afterwards.
   */
  private final int[] mHexIncludedAttackers = new int[ map().getHexCount() ];
  private final int[] mHexInterceptors = new int[ map().getHexCount() ];
  /**
   * Holds the attacker hex side of the last unit added from each hex, or -1 when that hex has
   * contributed none.
   */
  private final int[] mHexCombatIndicators = new int[ map().getHexCount() ];
  


// CONSTRUCTOR
  
  public AttackerGroup( Game game ) {
    super( game );
    clearHexCombatValues();
  }


// QUERIES

  public final int eligibleCount( Hex hex ) {
    // Reads a counter that only addEligibleAttacker increments and clear resets; it is not reduced
    // when a unit is dropped from the included set.
    return mHexEligibleAttackers[ hex.index ];
  }

  public final int includedCount( Hex hex ) {
    return mHexIncludedAttackers[ hex.index ];
  }

  public final int interceptorCount( Hex hex ) {
    return mHexInterceptors[ hex.index ];
  }
  
  public final int indicator( Hex hex ) {
    return mHexCombatIndicators[ hex.index ];
  }
  
  /**
   * The order matters: mCombat must be assigned before spanEligibleAttackers, which reads the
   * combat's hex and attacker side. Everything within five hexes becomes Eligible first, and only
   * then are the iterator's units and their carried units promoted to Included.
   */
  public final void set( Combat combat, Iterator< Unit > i, int range ) {
    clear();
    mCombat = combat;
    
    Hex hex = mCombat.getHex();
    spanEligibleAttackers( hex, 5 );

    // add air units for initiating bomber air attack
    while ( i.hasNext() ) {
      // A top-level unit is tested with ownAttackRange, while the units it carries are tested with
      // attackRange, and each carried unit is checked even when its carrier is not added.
      Unit unit = i.next();
      // leave out units already attacked
      if ( !unit.attacked() && unit.ownAttackRange() >= range &&
        unit.canInitiateAttack( hex, range ) )
        addAttacker( unit );
      
      Iterator< Unit > ii = unit.units();
      while ( ii.hasNext() ) {
        Unit cunit = ii.next();
        if ( cunit.attacked() ) continue;
        if ( cunit.attackRange() >= range && cunit.canInitiateAttack( hex, range ) )
          addAttacker( cunit );
      }
    }
    
    updateInterceptors();
  }
  
  /**
   * Replays a recorded combat: each recorded attacker is marked Eligible with its stored range and
   * then immediately Included, without searching the map.
   */
  public final void set( CombatEvent event, Combat combat ) {
    clear();
    mCombat = combat;
    
    for ( int i = 0, ic = event.getAttackerCount();  i < ic;  ++i ) {
      Unit unit = event.getAttackerUnit( i );
      addEligibleAttacker( unit, event.getAttackerRange( i ) );
      addAttacker( unit );
    }

    updateInterceptors();
  }

  /**
   * Calling these before a set call fails, because addAttacker and removeAttacker dereference
   * mCombat, which clear sets to null.
   */
  @Override
  public void add( Unit unit ) {
    addAttacker( unit );
    updateInterceptors();
  }

  @Override
  public void add( Vector< Unit > group ) {
    for ( Unit unit : group ) addAttacker( unit );
    updateInterceptors();
  }

  @Override
  public void remove( Unit unit ) {
    removeAttacker( unit );
    updateInterceptors();
  }

  @Override
  public void remove( Iterable< Unit > group ) {
    for ( Unit unit : group ) removeAttacker( unit );
    updateInterceptors();
  }

  @Override
  public void clear() {
    // The iterator's own remove is used so mUnits can be emptied while it is being walked.
    for ( Iterator< Unit > unit = mUnits.iterator(); unit.hasNext(); ) {
      Unit u = unit.next();
      clearUnitState( u ); 
      unit.remove();
    }

    clearHexCombatValues();
    
    for ( int i = 0;  i < mDefenders.size();  ++i )
      clearUnitState( mDefenders.get( i ) );
    
    mDefenders.clear();
    mCombat = null;
  }
  
  @Override
  public final void selectUnits( Hex hex ) {
    // Drops every Included unit back to Eligible across the whole group, so afterwards only the
    // chosen hex contributes included attackers.
    for ( Unit u : mUnits )
      if ( ItemState.CombatState.Included == u.state.combat ) removeAttacker( u );
    
    if ( hex.hasUnit() ) {
      for ( Iterator< Unit > unit = hex.units();  unit.hasNext(); ) {
        Unit u = unit.next(); 
        // Only units already marked Eligible by an earlier span or replay can be promoted;
        // aircraft carried by units in the hex are checked too.
        if ( ItemState.CombatState.Eligible == u.state.combat ) addAttacker( u );
        
        // attacking air unit embarked on CV
        for ( Iterator< Unit > cu = u.units(); cu.hasNext(); ) {
          Unit c = cu.next();
          if ( ItemState.CombatState.Eligible == c.state.combat ) addAttacker( c );
        }
      }
    }
    
    // Interceptors are refreshed only when a combat is set.
    if ( mCombat != null ) updateInterceptors();
  }

  protected final void clearHexCombatValues() {
    Arrays.fill( mHexEligibleAttackers, 0 );
    Arrays.fill( mHexIncludedAttackers, 0 );
    // Indicators reset to -1 rather than 0, meaning no attacker hex side is recorded for that hex.
    Arrays.fill( mHexCombatIndicators, -1 );
    Arrays.fill( mHexInterceptors, 0 );
  }
  
  protected final void addEligibleAttacker( Unit unit, int range ) {
    // This is the only place units enter mUnits; addAttacker changes state and counters but does
    // not add to the list.
    mUnits.add( unit );
    int indicator = mCombat.getAttackerHexSide( unit );
    unit.state.selected = true;
    unit.state.combatIndicator = indicator;
    unit.state.combat = ItemState.CombatState.Eligible;
    unit.state.combatRange = range;
    mHexEligibleAttackers[ unit.hex().index ]++;
    mHexCombatIndicators[ unit.hex().index ] = indicator;
  }

  protected final void addAttacker( Unit unit ) {
    mCombat.addItem( unit );
    unit.state.combatIndicator = mCombat.getAttackerHexSide( unit );
    unit.state.combat = ItemState.CombatState.Included;
    mHexIncludedAttackers[ unit.hex().index ]++;
    // The indicator for the hex is overwritten by the latest unit, so with several units on one
    // hex it reflects the last one added.
    mHexCombatIndicators[ unit.hex().index ] = unit.state.combatIndicator;
  }
  
  protected final void removeAttacker( Unit unit ) {
    mCombat.removeItem( unit );
    unit.state.combat = ItemState.CombatState.Eligible;
    // Decrements the included count but leaves the hex's combat indicator in place.
    mHexIncludedAttackers[ unit.hex().index ]--;
  }

  /**
   * Scans the clamped square of columns and rows around the target, then keeps only hexes within
   * true hex distance, since the square's corners lie farther than maxRange; for example, a target
   * at column 2 with maxRange 5 scans columns 0 through min(cols-1, 7).
   */
  final void spanEligibleAttackers( Hex targetHex, int maxRange ) {
    Map map = map();
    int col = targetHex.col, row = targetHex.row;
    int sCol = Math.max( 0, col - maxRange );
    int sRow = Math.max( 0, row - maxRange );
    int eCol = Math.min( map.cols() - 1, col + maxRange );
    int eRow = Math.min( map.rows() - 1, row + maxRange );

    for ( int c = sCol; c <= eCol; ++c ) {
      for ( int r = sRow; r <= eRow; ++r ) {
         Hex hex = map.getHex( r, c );
         int range = Pather.getHexCountDistance( hex, targetHex );
         // The target hex itself has distance 0 and is included, so units already in the combat
         // hex are considered.
         if ( range <= maxRange ) addEligibleAttackers( hex, range );
      }
    }
  }

  final void addEligibleAttackers( Hex hex, int range ) {
    Hex cHex = mCombat.getHex();
    Side nation = mCombat.getAttacker();
    
    // only for contiguous hexes and ground attacks
    if ( range < 2 && cHex.isLand() && hex.hasLandUnit() && hex.landUnit().side() == nation ) {
      // Land units are considered only from the combat hex or an adjacent one (range below 2),
      // only against a land hex, and only when the hex's land unit is on the attacking side.
      for ( Iterator< Unit > unit = hex.landUnits();  unit.hasNext(); ) {
        Unit u = unit.next();
        
        if ( !u.active() || u.attacked() || u.attackRange() < range ) continue;
        
        if ( u.canJoinAttack( mCombat, range ) )
          addEligibleAttacker( u, range );
      }
    }
    
    if ( hex.hasAirUnit() ) {
     for ( Iterator< Unit > unit = hex.airUnits();  unit.hasNext(); ) {
      Unit u = unit.next();

      // Aircraft have no side test here; canJoinAttack alone decides, after the active, attacked
      // and range filters.
      if ( !u.active() || u.attacked() || u.attackRange() < range ) continue;
   
      if ( u.canJoinAttack( mCombat, range ) )
        addEligibleAttacker( u, range );
     }
    }
    
    if ( hex.hasSeaUnit() ) {
      for ( Iterator< Unit > unit = hex.seaUnits();  unit.hasNext(); ) {
        Unit u = unit.next();
        
        // The ship's own range is used, so carried aircraft do not extend the ship's reach; its
        // cargo is examined whether or not the ship itself qualifies.
        if ( u.active() && !u.attacked() && u.ownAttackRange() >= range ) {
          if ( u.canJoinAttack( mCombat, range ) )
            addEligibleAttacker( u, range );
        }
 
        if ( u.unitCount() > 0 )
          if ( u.type() == UnitType.CV ) {
            Iterator< Unit > ui = u.units();
            while ( ui.hasNext() ) {
              Unit cu = ui.next();
              if ( !cu.active() || cu.attacked() || cu.attackRange() < range ) continue;
              if ( cu.canJoinAttack( mCombat, range ) )
                addEligibleAttacker( cu, range );
            }
          }
          else {
            // Land units aboard a non-carrier ship may join only from an adjacent hex (range 1)
            // against a land combat hex.
            Iterator< Unit > i = u.units();
            while ( i.hasNext() ) {
              Unit cu = i.next();
              if ( !cu.active() ) continue;
              if ( range == 1 &&
                   cu.superType() == UnitSuperType.LAND && 
                   cHex.isLand() &&
                   !cu.attacked() &&
                   cu.canJoinAttack( mCombat, range ) )
                addEligibleAttacker( cu, range );
            }
          }
      }      
    }
  }
  
  /**
   * Interception is possible on any land combat hex; on a sea hex it depends on whether the hex's
   * sea unit is a submarine.
   */
  private boolean canIntercept() {
    return mCombat.getHex().isLand() || !mCombat.getHex().seaUnit().isSub();
  }
  
  /**
   * Defending aircraft without A2A capability may also intercept when there are land defenders, or
   * when there are surface or sub defenders and at least one Surface attacker.
   */
  private boolean canInterceptBombers() {
    return mCombat.getDefenderCount( TargetType.Land ) > 0 ||
             ( ( mCombat.getDefenderCount( TargetType.Surface ) > 0 ||
               mCombat.getDefenderCount( TargetType.Sub ) > 0 ) &&
             mCombat.getAttackerCount( TargetType.Surface ) > 0 );
  }
  
  protected final void addInterceptor( Unit unit, int range ) {
    unit.state.combat = ItemState.CombatState.Intercept;
    unit.state.combatRange = range;
    
    // The interceptor is recorded in three places that must stay in step: the per-hex count, the
    // combat, and mDefenders, so that the removal branch of updateInterceptors can undo all three.
    mHexInterceptors[ unit.hex().index ]++;
    mCombat.addItem( unit );
    mDefenders.add( unit );
  }
  
  private final void updateInterceptors() {
    if ( canIntercept() ) {
      Hex hex = mCombat.getHex();
      // Starts one spoke from each of the six neighbours at range 1 and lets
      // spanEligibleInterceptors fill the wedge reaching six hexes out.
      for ( int i = 0, ic = 6;  i < ic;  ++i ) {
        Hex adj = hex.adj[ i ];
        if ( adj == null || adj.edge ) continue;
        spanEligibleInterceptors( adj, i, true, 1, 6 );
      }
    }
    else
      for ( Iterator< Unit > unit = mDefenders.iterator();  unit.hasNext(); ) {
        // When interception becomes impossible, every Intercept unit is removed from the combat,
        // the counters and mDefenders; otherwise interceptors already added are left in place and
        // only new ones are appended.
        Unit u = unit.next();
        if ( ItemState.CombatState.Intercept != u.state.combat ) continue;
        clearUnitState( u );
        mCombat.removeItem( u );
        mHexInterceptors[ u.hex().index ]--;
        unit.remove();
    }
  }
  
  // spreads outward along the given side and, when sides is set, also along the preceding side
  final void spanEligibleInterceptors( Hex hex, int side, boolean sides, int range, int maxRange ) {
    // The current hex is examined before the range check, so a hex reached at exactly maxRange is
    // still searched.
    addEligibleInterceptors( hex, range );
    
    if ( range >= maxRange ) return;
    
    // Continues straight along the same side one step farther; null and edge hexes end the line.
    Hex adj = hex.adj[ side ];
    if ( adj != null && !adj.edge )
      spanEligibleInterceptors( adj, side, sides, range + 1, maxRange );
    
    if ( sides ) {
      // The branch turns to the previous side, wrapping side 0 to Map.MAX_HEX_SIDE. Because the
      // branch passes false, it continues straight without branching again, so each spoke and its
      // branches cover the wedge between two adjacent directions.
      int s = ( side == 0 ? Map.MAX_HEX_SIDE : side - 1 );
      adj = hex.adj[ s ];
      if ( adj != null && !adj.edge )
        spanEligibleInterceptors( adj, s, false, range + 1, maxRange );
    }
  }
  
  final void addEligibleInterceptors( Hex hex, int range ) {
    // Recomputed for every hex visited, reading the combat's current attacker and defender counts.
    boolean bomber = canInterceptBombers();
    Side attacker = mCombat.getAttacker();
    
    if ( hex.hasAirUnit() ) {
      for ( Iterator< Unit > unit = hex.airUnits();  unit.hasNext(); ) {
        Unit u = unit.next();
        if ( u.state.combat == ItemState.CombatState.Intercept || // already intercepting
             u.side() == attacker ) continue;
        
        // An aircraft qualifies if it is not on the attacking side, is not already intercepting,
        // has at least half health, has an attack range covering this distance, and either is an
        // A2A interceptor type or bomber interception is allowed.
        if ( ( u.type().canInterceptA2A || // good intercept plane
               bomber ) && // or attacking defending bombers
              u.health() >= 0.5f && u.attackRange() >= range )
          addInterceptor( u, range );
      }
    }
      
    // fighters on CVs
    if ( hex.hasSeaUnit() ) {
      for ( Iterator< Unit > unit = hex.seaUnits();  unit.hasNext(); ) {
        Unit u = unit.next();
        // Only aircraft carried by CVs are searched; other sea units and their cargo are ignored.
        if ( u.type() == UnitType.CV && u.unitCount() > 0 ) {
          for ( Iterator< Unit > i = u.units();  i.hasNext(); ) {
            Unit cu = i.next();
            if ( cu.state.combat == ItemState.CombatState.Intercept || // already intercepting
                 cu.side() == attacker ) continue;
            
            if ( ( cu.type().canInterceptA2A || bomber ) && 
                  cu.health() >= 0.5f && cu.attackRange() >= range )
              addInterceptor( cu, range );
          }
        }          
      }
    }
  }

  /**
   * Returns null when no eligible attackers are counted on the hex; otherwise the hex itself picks
   * its first eligible unit.
   */
  public final Unit getFirstEligibleUnit( Hex hex ) {
    return eligibleCount( hex ) > 0 ? hex.firstEligibleAttackUnit() : null;
  }  
}
