/*
 * Finds hex-by-hex movement routes on the game map for land and sea units, and tests whether a
 * unit's hex can be linked over friendly land to a supply source. Every search runs a best-first
 * search over per-hex scratch arrays indexed by Hex.index, with an open list kept in F order.
 * Because of that, searches must run one at a time. Each search clears the arrays and the open
 * list, expands from the start hex until the destination gets a parent or the open list empties,
 * then rebuilds the route by following parent indices back from the destination. Move searches
 * return the single shared HexPath, which the next search overwrites. The supply search instead
 * writes its results into a caller-owned per-hex array that it also reads as a cache.
 */
package com.velmeria.ww.pathing;

import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.SupplyDistributor;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.unitgroups.MoveGroup;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class Pather {
	
	//A* path hexes
	private final LinkedList<Hex> m_openHexes = new LinkedList<Hex>();
	
	//A* path
	private final HexPath mHexPath;

	static final int MAX_HEX_PATH_NODES = 64;
	private final Game mGame;
	private final Map mMap;

	/**
	 * Holds the instance made by the latest create call; getInstance returns null until create has
	 * run, and each create replaces the previous instance.
	 */
	private static Pather mSingleInstance;
	
	/**
	 * Per-hex state values stored in mOpenClosed; zero, set by clearHexNodes, means the hex has
	 * not been reached in the current search.
	 */
	static final byte OPEN = (byte) 0x01;
	static final byte CLOSED = (byte) 0x10;

	private final int stackCount = 0;
	/**
	 * Index of the hex each hex was reached from; route rebuilding follows these indices back to
	 * the start hex.
	 */
	private final int[]			parent;
	/**
	 * Side index s of the parent's adj array through which the hex was entered.
	 */
	private final int[]		 	fromSide;
	/**
	 * G is the cost accumulated so far, H the estimate still to go, and F the sort key for the
	 * open list; each search variant fills them with its own formulas.
	 */
	private final float[]		G;
	private final float[]		H;
	private final float[]		F;
	private final byte[]		mOpenClosed;
	
	/**
	 * Sizes every scratch array as rows times cols of the game's map, so each Hex.index must fall
	 * below that product; a different map needs a new create call.
	 */
	private Pather(Game game) {
		mGame = game;
		mMap = mGame.getMap();
		final int hexCount = mMap.rows() * mMap.cols();
		parent = new int[hexCount];
		fromSide = new int[hexCount];
		G = new float[hexCount];
		H = new float[hexCount];
		F = new float[hexCount];
		mOpenClosed = new byte[hexCount];
		mHexPath = new HexPath();
	}
	
	public static final Pather getInstance() {
		return mSingleInstance;
	}
	
	public static final Pather create(Game game) {
		mSingleInstance = new Pather(game);
		return mSingleInstance;
	}
	
	/**
	 * Zeroes all per-hex scratch state so that values from an earlier search cannot leak into
	 * parent links or G comparisons.
	 */
	void clearHexNodes() { 
		Arrays.fill(parent, 0);
		Arrays.fill(fromSide, 0);
		Arrays.fill(G, 0.0f);
		Arrays.fill(H, 0.0f);
		Arrays.fill(F, 0.0f);
		Arrays.fill(mOpenClosed,(byte)0);
	}
	
	/**
	 * Hex distance computed straight from col and row as axial coordinates; for col 0 row 0 to col
	 * 2 row 1, dx 2 and dy 1 give (2+1+1)/2 = 2.
	 */
	public static final int getHexDistance(final Hex h1, final Hex h2) {
		final int dx = h2.col - h1.col;
		final int dy = h2.row - h1.row;
		return (Math.abs(dx) + Math.abs(dy) + Math.abs(dx - dy)) / 2;
	}
	
	/**
	 * Shifts each row by col/2 (integer division) before measuring; from col 0 row 0 to col 3 row
	 * 0 the second y becomes -1, and hexDistance returns max(3, 1) = 3.
	 */
	public static final int getHexCountDistance(final Hex pHex1, final Hex pHex2) {return hexDistance(pHex1.col, pHex1.row - pHex1.col / 2, pHex2.col, pHex2.row - pHex2.col / 2);}
	/**
	 * Swaps the ends so x1 <= x2, then adds both deltas when y grows, or takes the larger delta
	 * when y shrinks.
	 */
	static final int hexDistance(final int x1, final int y1, final int x2, final int y2) {if (x1>x2) { return hexDistance(x2, y2, x1, y1); } if (y2 >= y1) { return x2 - x1 + y2 - y1; } return Math.max(x2 - x1, y1 - y2); }

	/**
	 * Marks the hex open and places it in the sorted list; callers set F beforehand, because
	 * InsertOpen reads F to choose the position.
	 */
	final void Open(final Hex pHex) {
		mOpenClosed[pHex.index] = OPEN;
		InsertOpen(pHex);
	}
	
	/**
	 * Marks the hex only; it does not remove the hex from the open list.
	 */
	final void Close(final Hex pHex) {
		mOpenClosed[pHex.index] = CLOSED;
	}
	
	final boolean IsOpen(final Hex pHex) {
		return OPEN == mOpenClosed[pHex.index];
	}
	
	final boolean IsClosed(final Hex pHex) {
		return CLOSED == mOpenClosed[pHex.index];
	}

	// keeps the open list sorted by descending F, so the best hex is last
	final void InsertOpen(final Hex pHex)
	{
	   // Walks from the head, which holds the largest F, to find the first hex whose F is no
	   // larger than the new one, so the scan is linear in the list length.
	   final float F1 = F[pHex.index];

	   int location = 0;
	   final Iterator<Hex> it = m_openHexes.iterator();
	   while (it.hasNext())
	   {
		   final Hex pHex2 = it.next();
	      // A tie stops the scan, so the new hex goes ahead of existing hexes with equal F; for F
	      // values [9,5,2], a new 5 lands at index 1, and removeLast reaches older equal-F hexes
	      // first.
	      if ( F[pHex2.index] <= F1 ) break;
	      ++location;
	   }

	   m_openHexes.add(location, pHex);
	}
	
	final void removeOpen(final Hex hex) {
		m_openHexes.remove(hex);
	}

	/**  Treats map as planar, which it isn't, but comes close enough for government work.
	 */
	public final HexPath getMovePathLand(final MoveGroup moveGroup, final Unit unit, final Hex pFrom, final Hex hexTo, final float[] moveCosts, final int maxDistance) {
		// A start equal to the destination returns null rather than an empty path.
		if (pFrom != hexTo) {
			// clear lists
			m_openHexes.clear();
			clearHexNodes();
			
		   // put initial hex in open list
		   final Hex pHex = pFrom;
		   
		   Open(pHex);
		   search: {
		   for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		      final Hex pAdj = pHex.adj[s];
		      // canEnterLand admits unseen land hexes, so the planned route may later be cut short
		      // during rebuilding.
		      if (pAdj == null || pAdj.edge || !canEnterLand(unit, pAdj)) continue;
		      // Skips any neighbour where the unit would have to stop, unless that neighbour is
		      // the destination, so stopping hexes can only end a route.
		      if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ){
		    	  continue;
		      }
			  final int hexCountDist = getHexCountDistance(pAdj, hexTo);
			  // The limit is measured from the neighbour to the destination, not from the start; a
			  // hex more than maxDistance hexes from hexTo is closed and never expanded.
			  if (hexCountDist > maxDistance) {
				  Close(pAdj);
				  continue;
			  }
			  
		      parent[pAdj.index]	= pHex.index;
		      fromSide[pAdj.index] = s;
		      G[pAdj.index] = moveGroup.landMoveCost(pAdj, pHex, s);
		      // Reaching the destination jumps past the no-path return straight to route
		      // rebuilding; its H and F are left unset because it is never expanded.
		      if (pAdj == hexTo) {
				  break search;
		      }
		      // H already contains G, so F equals 2G plus the hex count; with G 3 and distance 4,
		      // H is 7 and F is 10.
		      H[pAdj.index] = G[pAdj.index] + hexCountDist * 1.0f;
		      F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		      
		      Open(pAdj);
		   }

		   // The start hex is taken off the open list here, so the main loop begins with its
		   // neighbours only.
		   Close(pHex);
		   m_openHexes.remove(pHex);

		   // Each pass takes the list tail, the lowest F, and closes it; the loop ends when the
		   // list empties, which falls through to return null.
		   while ( m_openHexes.size() > 0 && !IsClosed(hexTo)) {
		      // select the minimum fF hex
		      final Hex pHex_BestF = m_openHexes.removeLast();
		      Close(pHex_BestF);
		      
		      // for each adjacent hex
		      for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		         final Hex pAdj = pHex_BestF.adj[s];
		         if (pAdj == null || pAdj.edge || IsClosed(pAdj) || !canEnterLand(unit, pAdj)) continue;
		      	 if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ) {
			    	  continue;
			     }
		         
		         // A hex seen for the first time gets its distance check, parent link and scores;
		         // an already open hex is only relinked when the new G is lower.
		         if (!IsOpen(pAdj)) {
		        	 final int hexCountDist = getHexCountDistance(pAdj, hexTo);
					 if (hexCountDist > maxDistance) {
						 Close(pAdj);
						 continue;
					 }
		         	 parent[pAdj.index]	= pHex_BestF.index;
		             fromSide[pAdj.index]	= s;
		             G[pAdj.index] = G[pHex_BestF.index] + moveGroup.landMoveCost(pAdj, pHex_BestF, s);
		             if (pAdj == hexTo) { 
		            	 break search;
		             }
		             H[pAdj.index] = G[pAdj.index] + hexCountDist * 1;
		             F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		             Open(pAdj);
		         } else {
		        	 
		        	 // On relinking, H is kept and F becomes H plus the new G.
		        	 final float newG = G[pHex_BestF.index] + moveGroup.landMoveCost(pAdj, pHex_BestF, s);
		             
		             // if better, update the hex (G and parent)
		             if( newG < G[pAdj.index] ) {
		            	 parent[pAdj.index]	= pHex_BestF.index;
		            	 fromSide[pAdj.index]	= s;
	
		            	 G[pAdj.index] = newG;
	
		            	 if (pAdj == hexTo) { 
			            	 break search; 
		            	 }
		            	 // update F
		            	 F[pAdj.index] = H[pAdj.index] + newG;
		             } // g lower
		         } // if IsOpen(pAdj)
		     } // next adjacent
		   } // next best-F hex
		   // no path found
		   return null;
		   }
		   	// Clears the shared path; callers holding a result from an earlier search see it
		   	// replaced.
		   	mHexPath.clear();
			// Walks parent links back from the destination, prepending each hex, so the route runs
			// from the first step after pFrom to hexTo and excludes pFrom.
			for(Hex pHex_Trace = hexTo; pHex_Trace != pFrom; pHex_Trace = mMap.getHex(parent[pHex_Trace.index]) ) {
				// A hex where the unit must stop drops everything beyond it, and a hex it cannot
				// enter drops everything beyond it and itself; the route therefore ends at the
				// first such stop hex, or just before the first blocked hex, and may come back
				// empty.
				if (unit.canEnter(pHex_Trace)) {
					if (unit.mustStop(pHex_Trace, null)) mHexPath.reset();
					mHexPath.addFirst(pHex_Trace);
				} else {
					// don't cross enemy units along path or don't go into the water
					mHexPath.reset();
				}
			}
			return mHexPath;
		}
		return null;
	}

	public final HexPath getMovePathLandMiddle(final Unit unit, final Hex pFrom, final Hex hexTo, final float[] moveCosts, final int maxDistance) {
		if (pFrom != hexTo) {
			// clear lists
			m_openHexes.clear();
			clearHexNodes();
			
		   // put initial hex in open list
		   final Hex pHex = pFrom;
		   
		   Open(pHex);
		   search: {
		   for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		      final Hex pAdj = pHex.adj[s];
		      if (pAdj == null || pAdj.edge || !canEnterLand(unit, pAdj)) continue;
		      if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ) {
		    	  continue;
		      }
			  final int hexCountDist = getHexCountDistance(pAdj, hexTo);
			  if (hexCountDist > maxDistance) {
				  Close(pAdj);
				  continue;
			  }
			  
		      parent[pAdj.index]	= pHex.index;
		      fromSide[pAdj.index] = s;
		      // G takes moveCosts of the hex itself rather than adding to the parent's G.
		      G[pAdj.index] = moveCosts[pAdj.index];
		      if (pAdj == hexTo) {
				  break search;
		      }
		      // With moveCosts 4 here and 10 at the destination, G is 4, H is 6 and F is 10; every
		      // newly opened hex gets F equal to moveCosts[hexTo.index], so ties decide their
		      // order.
		      H[pAdj.index] = moveCosts[hexTo.index] - moveCosts[pAdj.index];
		      F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		      
		      Open(pAdj);
		   }

		   Close(pHex);
		   m_openHexes.remove(pHex);

		   while ( m_openHexes.size() > 0 && !IsClosed(hexTo)) {
		      // select the minimum fF hex
		      final Hex pHex_BestF = m_openHexes.removeLast();
		      Close(pHex_BestF);
		      
		      // for each adjacent hex
		      for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		         final Hex pAdj = pHex_BestF.adj[s];
		         if (pAdj == null || pAdj.edge || IsClosed(pAdj) || !canEnterLand(unit, pAdj)) continue;
		      	 if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ) {
			    	  continue;
			     }
		         
		         if (!IsOpen(pAdj)) {
		        	 final int hexCountDist = getHexCountDistance(pAdj, hexTo);
					 if (hexCountDist > maxDistance) {
						 Close(pAdj);
						 continue;
					 }
		         	 parent[pAdj.index]	= pHex_BestF.index;
		             fromSide[pAdj.index]	= s;
		             G[pAdj.index] = moveCosts[pAdj.index];
		             if (pAdj == hexTo) { 
		            	 break search;
		             }
		             H[pAdj.index] = H[pAdj.index] = moveCosts[hexTo.index] - moveCosts[pAdj.index];
		             F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		             Open(pAdj);
		         } else {
		        	 
		        	 // An already open hex is rescored as its parent's G plus one step of 1.0.
		        	 final float newG = G[pHex_BestF.index] + 1.0f;
		             
		             // if better, update the hex (G and parent)
		             if( newG < G[pAdj.index] ) {
		            	 parent[pAdj.index]	= pHex_BestF.index;
		            	 fromSide[pAdj.index]	= s;
	
		            	 G[pAdj.index] = newG;
	
		            	 if (pAdj == hexTo) { 
			            	 break search; 
		            	 }
		            	 // update F
		            	 F[pAdj.index] = H[pAdj.index] + newG;
		             } // g lower
		         } // if IsOpen(pAdj)
		     } // next adjacent
		   } // next best-F hex
		   // no path found
		   return null;
		   }
		   	mHexPath.clear();
			for(Hex pHex_Trace = hexTo; pHex_Trace != pFrom; pHex_Trace = mMap.getHex(parent[pHex_Trace.index]) ) {
				if (unit.canEnter(pHex_Trace)) {
					if (unit.mustStop(pHex_Trace, null)) mHexPath.reset();
					mHexPath.addFirst(pHex_Trace);
				} else {
					// don't cross enemy units along path or don't go into the water
					mHexPath.reset();
				}
			}
			return mHexPath;
		}
		return null;
	}
	
	public final HexPath getMovePathLandOriginal(final Unit unit, final Hex pFrom, final Hex hexTo, final float[] moveCosts, final int maxDistance) {
		if (pFrom != hexTo) {
			// clear lists
			m_openHexes.clear();
			clearHexNodes();

			// put initial hex in open list
			final Hex pHex = pFrom;

			Open(pHex);
			search: {
			for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
				final Hex pAdj = pHex.adj[s];
				if (pAdj == null || pAdj.edge || !canEnterLand(unit, pAdj)) continue;
				if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ) {
					continue;
				}
				final int hexCountDist = getHexCountDistance(pAdj, hexTo);
				if (hexCountDist > maxDistance) {
					Close(pAdj);
					continue;
				}

				parent[pAdj.index]	= pHex.index;
				fromSide[pAdj.index] = s;
				float pathCost = moveCosts[pAdj.index];
				// G accumulates moveCosts of each entered hex along the chain.
				G[pAdj.index] = G[pHex.index]+pathCost;
				if (pAdj == hexTo) {
					break search;
				}
				// H scales the hex count by the entered hex's own cost; with parent G 2, cost 3
				// and distance 4, G is 5, H is 12 and F is 17.
				H[pAdj.index] = hexCountDist*pathCost;
				F[pAdj.index] = G[pAdj.index] + H[pAdj.index];

				Open(pAdj);
			}

			Close(pHex);
			m_openHexes.remove(pHex);

			while ( m_openHexes.size() > 0 && !IsClosed(hexTo)) {
				// select the minimum fF hex
				final Hex pHex_BestF = m_openHexes.removeLast();
				Close(pHex_BestF);

				// for each adjacent hex
				for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
					final Hex pAdj = pHex_BestF.adj[s];
					if (pAdj == null || pAdj.edge || IsClosed(pAdj) || !canEnterLand(unit, pAdj)) continue;
					if (!(pAdj == hexTo || !unit.mustStop(pAdj, mMap.visibility(unit.side())) ) ) {
						continue;
					}

					if (!IsOpen(pAdj)) {
						final int hexCountDist = getHexCountDistance(pAdj, hexTo);
						if (hexCountDist > maxDistance) {
							Close(pAdj);
							continue;
						}
						parent[pAdj.index]	= pHex_BestF.index;
						fromSide[pAdj.index]	= s;
						float pathCost = moveCosts[pAdj.index];
						G[pAdj.index] = G[pHex_BestF.index] + pathCost;
						if (pAdj == hexTo) {
							break search;
						}
						H[pAdj.index] = hexCountDist*pathCost;
						F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
						Open(pAdj);
					} else {

						// Relinking prices the step with the game's path cost instead of the
						// moveCosts array.
						final float newG = G[pHex_BestF.index] + mGame.getPathCost(unit, pHex_BestF, s);

						// if better, update the hex (G and parent)
						if( newG < G[pAdj.index] ) {
							parent[pAdj.index]	= pHex_BestF.index;
							fromSide[pAdj.index]	= s;

							G[pAdj.index] = newG;

							if (pAdj == hexTo) {
								break search;
							}
							// update F
							F[pAdj.index] = H[pAdj.index] + newG;
						} // g lower
					} // if IsOpen(pAdj)
				} // next adjacent
			} // next best-F hex
			// no path found
			return null;
			}
			mHexPath.clear();
			for(Hex pHex_Trace = hexTo; pHex_Trace != pFrom; pHex_Trace = mMap.getHex(parent[pHex_Trace.index]) ) {
				if (unit.canEnter(pHex_Trace)) {
					if (unit.mustStop(pHex_Trace, null)) mHexPath.reset();
					mHexPath.addFirst(pHex_Trace);
				} else {
					// don't cross enemy units along path or don't go into the water
					mHexPath.reset();
				}
			}
			return mHexPath;
		}
		return null;
	}

	/**
	 * On hexes the unit's side can see, the unit's own entry rule applies; on unseen hexes, any
	 * land hex counts as enterable.
	 */
	public final boolean canEnterLand(final Unit unit, final Hex hex) {
		return mMap.visible(unit.side(), hex) ? unit.canEnter(hex) : hex.isLand();
	}
	
	/**  Treats map as planar, which it isn't, but comes close enough for government work.
	 */
	public final HexPath getMovePathSea(final Unit unit, final Hex pFrom, final Hex hexTo, final int maxDistance) {
		if (pFrom != hexTo) {
			// clear lists
			m_openHexes.clear();
			clearHexNodes();
			
		   // put initial hex in open list
		   final Hex pHex = pFrom;
		   
		   Open(pHex);
		   search: {
		   for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		      final Hex pAdj = pHex.adj[s];
		      // Sea search applies no must-stop filter, so it can route through any hex
		      // canEnterSea admits.
		      if (pAdj == null || pAdj.edge || !canEnterSea(unit, pAdj)) continue;
		      
			  final int hexCountDist = getHexCountDistance(pAdj, hexTo);
			  if (hexCountDist > maxDistance) {
				  Close(pAdj);
				  continue;
			  }
			  
		      parent[pAdj.index]	= pHex.index;
              fromSide[pAdj.index]	= s;
              
              // The step cost comes from the unit for leaving the parent through side s, and H
              // scales the hex count by that same step cost.
              final float pathCost = unit.moveCost(pHex, s);
              G[pAdj.index] = G[parent[pAdj.index]] + pathCost;
              if (pAdj == hexTo) {
            	  break search;
            	 }
              H[pAdj.index] = hexCountDist * pathCost;
              F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		      
		      Open(pAdj);
		   }

		   Close(pHex);

		   while ( m_openHexes.size() > 0 && !IsClosed(hexTo)) {
		      // select the minimum fF hex
		      final Hex pHex_BestF = m_openHexes.removeLast();
		      Close(pHex_BestF);
		      
		      // for each adjacent hex
		      for(int s = 0; s < Map.HEX_SIDE_COUNT; ++s) {
		         final Hex pAdj = pHex_BestF.adj[s];
		         if (pAdj == null || pAdj.edge || IsClosed(pAdj) || !canEnterSea(unit, pAdj)) continue;
		         
		         if (!IsOpen(pAdj)) {
		        	 final int hexCountDist = getHexCountDistance(pAdj, hexTo);
					 if (hexCountDist > maxDistance) {
						 Close(pAdj);
						 continue;
					 }
		         	 parent[pAdj.index]	= pHex_BestF.index;
		             fromSide[pAdj.index]	= s;
		             
		             final float pathCost = unit.moveCost(pHex_BestF, s);
		             G[pAdj.index] = G[parent[pAdj.index]] + pathCost;
		             if (pAdj == hexTo) {
		            	 break search;
		             }
			         H[pAdj.index] = hexCountDist * pathCost;
			         F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
		             Open(pAdj);
		         } else {
		        	 // An already open hex is rescored as its parent's G plus a step of 1.
		        	 final float newG = G[pHex_BestF.index] + 1;
		             
		             // if better, update the hex (G and parent)
		             if( newG < G[pAdj.index] ) {
		            	 parent[pAdj.index]	= pHex_BestF.index;
		            	 fromSide[pAdj.index]	= s;
	
		            	 G[pAdj.index] = newG;
	
		            	 if (pAdj == hexTo) {
			            	 break search;
		            	 }
		            	 // update F
		            	 F[pAdj.index] = H[pAdj.index] + newG;
		             } // g lower
		         } // if IsOpen(pAdj)
		     } // next adjacent
		   } // next best-F hex
		   // no path found
		   return null;
		   }
		   	mHexPath.clear();
		   	// Route rebuilding here keeps every traced hex, with no truncation.
		   	for(Hex pHex_Trace = hexTo; pHex_Trace != pFrom; pHex_Trace = mMap.getHex(parent[pHex_Trace.index]) )  {
				mHexPath.addFirst(pHex_Trace);
			}
			return mHexPath;
		}
		return null;
	}
	
	/**
	 * Ternary binds loosest, so a visible hex passes if it is sea that is empty, holds a same-side
	 * ship or holds a submarine, or if it has a port controlled by the unit's side; an unseen hex
	 * passes if it is sea.
	 */
	private final boolean canEnterSea(final Unit unit, final Hex hex) {
		return !hex.edge && (mMap.visible(unit.side(), hex) ? hex.isSea() && (!hex.hasSeaUnit() || unit.side() == hex.seaUnit().side() || hex.seaUnit().isSub()) 
					|| hex.hasPort() && unit.side() == hex.control() : hex.isSea());
	}
	
	final boolean hasSupplyNode(Hex hex) {
		return hex.hasInstallation() && hex.installation().getSupplyNode() != null;
	}
	/**
	 * Needs an installation with a supply node whose InSupply reports true.
	 */
	final boolean inSupply(Hex hex) {
		return hex.hasInstallation() && hex.installation().getSupplyNode() != null && hex.installation().getSupplyNode().InSupply();
	}

	// Looks for a land path from the unit's hex to any supply source of its side.
	public boolean supplyPathLand(final Unit unit, final int[] hexSupply) {
	   // hexSupply codes per hex: 1 is linked to supply, -1 is ruled out, 0 is unknown.
	   boolean supplyPathFound = false;

	   final Hex hex = unit.hex();

	   final Side nation = unit.side();

	   // Sources are tried in iterator order and stop at the first that links; each try reuses
	   // hexSupply, so hexes marked 1 by one try short-circuit the next.
	   final Iterator<SupplyDistributor> it = nation.supplySources();
	   while (!supplyPathFound && it.hasNext()) {
	      final SupplyDistributor ss = it.next();
	      if ( findLandSupplyPath( unit.side(), hex, ss.hex(), hexSupply, 99.0f ) ) {
	    	  supplyPathFound = true;
	      }
	   }

	   // The unit's hex is marked -1 only after every source has failed.
	   if (!supplyPathFound) {
	      hexSupply[ hex.index ] = -1;
	   }

	   return supplyPathFound;
	}
	
	/**
	 * Searches over friendly land hexes with a step cost of 1, the hex count as H, and maxDistance
	 * measured to hexTo.
	 */
	final boolean findLandSupplyPath(Side nation, Hex hexFrom, Hex hexTo, int[] hexSupply, float maxDistance) {
		
		boolean pathFound = false;

		// A hex already marked 1 by an earlier search succeeds without searching.
		if (hexSupply[hexFrom.index] == 1) {
			pathFound = true;
		} else if (hexFrom == hexTo) {
			hexSupply[hexFrom.index] = 1;
			pathFound = true;
		} else {
			// clear lists
			m_openHexes.clear();
			clearHexNodes();

			// put initial hex in open list
			final Hex pHex = hexFrom;

			Open(pHex);
			for (int s = 0; s < Map.HEX_SIDE_COUNT && !pathFound; ++s) {
				final Hex pAdj = pHex.adj[s];
				if (pAdj == null || pAdj.edge)
					continue;

				// A ruled-out neighbour is skipped, and a neighbour already linked makes the start
				// hex linked at once.
				switch (hexSupply[pAdj.index]) {
				case -1:
					continue;
				case 1:
					hexSupply[hexFrom.index] = 1;
					return true;
				case 0:
					// Only land hexes whose control is the same Side object as nation are crossed.
					if (hexSupply[pAdj.index] == -1 || !pAdj.isLand() || nation != pAdj.control())
						continue;

					final int hexCountDist = getHexCountDistance(pAdj, hexTo);
					// A hex beyond the distance limit is also marked -1 in hexSupply, so later
					// calls sharing the array skip it too.
					if (hexCountDist > maxDistance) {
						Close(pAdj);
						hexSupply[pAdj.index] = -1;
						continue;
					}

					parent[pAdj.index] = pHex.index;
					fromSide[pAdj.index] = s;
					G[pAdj.index] = G[parent[pAdj.index]] + 1.0f;
					if (pAdj == hexTo) {
						pathFound = true;
						break;
					}
					H[pAdj.index] = hexCountDist * 1.0f;
					F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
					Open(pAdj);
					break;
				} // switch

			}

			Close(pHex);
			// The pathFound check lets a link found while expanding the start hex skip the main
			// loop.
			while (!pathFound && m_openHexes.size() > 0 && !IsClosed(hexTo)) {
				// select the minimum fF hex
				final Hex pHex_BestF = m_openHexes.removeLast();
				Close(pHex_BestF);

				// for each adjacent hex
				for (int s = 0; s < Map.HEX_SIDE_COUNT && !pathFound; ++s) {
					final Hex pAdj = pHex_BestF.adj[s];
					if (pAdj == null || pAdj.edge)
						continue;
					switch (hexSupply[pAdj.index]) {
					case -1:
						continue;
					// Meeting a hex already marked 1 retargets the route to it and links its
					// parent, so the rebuilding below marks the connecting hexes as well.
					case 1:
						hexSupply[hexFrom.index] = 1;
						pathFound = true;
						hexTo = pAdj;
						parent[pAdj.index] = pHex_BestF.index;
						break;
					case 0:
						if (IsClosed(pAdj) || !pAdj.isLand() || nation != pAdj.control() )
							continue;

						if (!IsOpen(pAdj)) {
							final int hexCountDist = getHexCountDistance(pAdj, hexTo);
							if (hexCountDist > maxDistance) {
								Close(pAdj);
								hexSupply[pAdj.index] = -1;
								continue;
							}

							parent[pAdj.index] = pHex_BestF.index;
							fromSide[pAdj.index] = s;
							G[pAdj.index] = G[parent[pAdj.index]] + 1.0f;

							if (pAdj == hexTo) {
								pathFound = true;
								break;
							}
							H[pAdj.index] = hexCountDist * 1.0f;
							F[pAdj.index] = G[pAdj.index] + H[pAdj.index];
							Open(pAdj);

						} else {

							final float newG = G[pHex_BestF.index] + 1.0f;

							// if better, update the hex (G and parent)
							if (newG < G[pAdj.index]) {
								parent[pAdj.index] = pHex_BestF.index;
								fromSide[pAdj.index] = s;

								G[pAdj.index] = newG;

								if (pAdj == hexTo) {
									pathFound = true;
									break;
								}
								// update F
								F[pAdj.index] = H[pAdj.index] + newG;
							} // g lower
						}
						break;
					} // switch
				} // next adjacent
			} // next best-F hex
			// Marks every hex on the found route 1, from the reached hex back toward hexFrom, then
			// hexFrom itself.
			if (pathFound) {
				for (Hex pHex_Trace = hexTo; pHex_Trace != hexFrom; pHex_Trace = mMap
						.getHex(parent[pHex_Trace.index]))
					hexSupply[pHex_Trace.index] = 1;

				hexSupply[hexFrom.index] = 1;
			}
		}
		
		return pathFound;
	}
	
	final boolean IsLegalLandSupplyPath( Hex pHexFrom, Hex pHexTo )
	{
		return true;
	}

	/**
	 * Returns the constant step cost of 1.0.
	 */
	final float GetLandSupplyPathCost( Hex pHexFrom, int hexSideIndex )
	{
		return 1.0f;
	}
	
	
	/**
	 * Non-static inner class; the Pather keeps one instance and refills it on every move search.
	 */
	public class HexPath {
		
		LinkedList<Hex> mPath = new LinkedList<Hex>();
		
		public int size() {
			return mPath.size();
		}
		
		public Hex get(int index) {
			return mPath.get(index);
		}
		
		public Hex hex(int index) {
			return mPath.get(index);
		}

		void addFirst(Hex hex) {
			mPath.addFirst(hex);
		}

		void addLast(Hex hex) {
			mPath.addLast(hex);
		}
		
		/**
		 * LinkedList.getFirst throws NoSuchElementException on an empty path, which truncated
		 * routes can produce; endHex does the same.
		 */
		public final Hex startHex() {
			return mPath.getFirst();
		}
		
		public final Hex endHex() { 
			return mPath.getLast();
		}
		
		final void clear() {
			mPath.clear();
		}

		public final Iterator<Hex> iterator() {
			return mPath.iterator();
		}

		/**
		 * Same effect as clear; route rebuilding calls it to drop the hexes collected so far.
		 */
		void reset() {
			mPath.clear();
		}
	}
	
}
