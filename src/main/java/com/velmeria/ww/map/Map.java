/*
 * Models a hex grid of rows by columns, keeping each hex in a [row][col] array and in a row-major
 * list, with six neighbour links per hex and corner points shared by up to three hexes. The
 * constructor with dimensions, load and setSize all rebuild in the same order: set rows and cols,
 * create hexes with their neighbours, then create the corner points. For given dimensions this
 * gives every corner the same index, which the stored point data relies on. Load and setSize then
 * derive per-hex and per-corner masks from terrain, land and control. Per-side visibility tables
 * are indexed by side index and hex index.
 */
package com.velmeria.ww.map;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;
import java.util.Iterator;

public class Map {

	/**
	 * Sides run 0 to 5: 0 is straight up, 3 straight down, and the rest go clockwise, as set by
	 * the offset tables in setHexAdjacencies.
	 */
	public static final int MAX_HEX_SIDE = 5;
	public static final int HEX_SIDE_COUNT = MAX_HEX_SIDE+1;

	 /* Hex side types */
	public static final int HS_SEA = 0;
	public static final int HS_LAND = 1;
	public static final int HS_RIVER = 2;
	public static final int HS_RAIL = 3;
	public static final int HS_ROAD = 4;
	/**
	 * HS_NONE shares the value 0 with HS_SEA; addHexSide and removeHexSide have no case for 0, so
	 * both leave the hex unchanged.
	 */
	public static final int HS_NONE = 0;
	
    int cols = 0;									/* Number of hex columns */
    int rows = 0;									/* Number of hex rows */
    
    /**
     * Number of corner points, sized in createHexPoints from rows, cols and the hex count.
     */
    private int mPointCount = 0;
    
    Scenario mScenario = null;
    
    /**
     * Holds the same Hex objects as mHexes in row-major order, so a hex's index is row * cols +
     * col; e.g. with 10 columns, row 2 col 3 is index 23.
     */
    Hex[] mHexesLinear = null;
    Hex[][] mHexes = null;
    int mHexCount = 0;
    /**
     * Indexed by HexPoint.index, which createHexPoints assigns in creation order.
     */
    private HexPoint[] mPoints = null;

    /**
     * One table per side, indexed by side.index; it is null until createHexVisibility runs, so the
     * visibility accessors need that call first.
     */
    private HexVisibility[] mVisibility = null;
    
    
    public final int cols() {
    	return cols;
    }
    
    public final int rows() {
    	return rows;
    }
    
    public final Scenario scenario() {
    	return mScenario;
    }
    
    public final HexPoint[] points() {
    	return mPoints;
    }
    
	public final boolean visible(Side side, Hex hex) {
		return mVisibility[side.index].visible[hex.index];
	}
	
	public final float visibility(Side side, Hex hex) {
		return mVisibility[side.index].visibility[hex.index];
	}
	
	public final HexVisibility visibility(Side side) {
		return mVisibility[side.index];
	}
	
	/**
	 * Replaces any existing tables, so earlier visibility is lost; each new table is sized to the
	 * current hex count.
	 */
	public final void createHexVisibility(int side_count) {
		mVisibility = new HexVisibility[side_count];
		for (int i = 0; i < side_count; i++) {
			mVisibility[i] = new HexVisibility(mHexCount);
		}
	}
    
	// recomputes visibility for a side from the land hexes it controls and its sea units
	public final void refreshHexVisibility(Side side) {
		// Clearing first is required because addHexVisibility only ORs visibility in and never
		// removes it.
		mVisibility[side.index].clear();

		for (int i = 0; i < mHexesLinear.length; i++) {
			Hex hex = mHexesLinear[i];

			// A land hex is a source when this side controls it, and a sea hex when its sea unit
			// belongs to this side; each uses the radii and sub-reveal flag stored on the hex
			// itself.
			if (hex.isLand() && side == hex.control()) {
				addHexVisibility(side, hex, hex.mVisibility.land, hex.mVisibility.sea, 0, 1.0f, hex.mRevealSubs);
			} else if (hex.isSea() && hex.hasSeaUnit() && hex.seaUnit().side() == side) {
				addHexVisibility(side, hex, hex.mVisibility.land, hex.mVisibility.sea, 0, 1.0f, hex.mRevealSubs);
			}
		}
	}
	
	/**
	 * Overload that never reveals submarines.
	 */
	public final void addHexVisibility(Side side, Hex center, int land_radius, int sea_radius, int n, float miss_chance) {
		addHexVisibility(side, center, land_radius, sea_radius, n, miss_chance, false);
	}

	// occurs recursively
	public final void addHexVisibility(Side side, Hex center, int land_radius, int sea_radius, int n, float miss_chance, boolean subs_reveal) {
		// The centre is seen when the radius for its own kind, land or sea, is still zero or more,
		// and ORing means a later visit with a negative radius cannot hide it. Example: land 2,
		// sea 1 from a land hex shows land hexes up to two steps away but sea hexes only one step
		// away, since the second ring gets land 0 and sea -1.
		mVisibility[side.index].visible[center.index] |= center.isLand() ? (land_radius >= 0) : (sea_radius >= 0);
		// The float is 1 or 0, taken from the flag; no partial values are produced here.
		mVisibility[side.index].visibility[center.index] = mVisibility[side.index].visible[center.index] ? 1.0f : 0.0f;
		// Submarines are revealed only where this call carries the flag, and the recursion passes
		// it on only while n < 1, so it reaches the centre and its six neighbours.
		mVisibility[side.index].subsVisible[center.index] |= subs_reveal && mVisibility[side.index].visible[center.index];

		/* Check if we are adding to adjacent hexes */
		for (int i = 0; (sea_radius > 0 || land_radius > 0) && i < Map.HEX_SIDE_COUNT; i++) {
			Hex adj = center.adj[i];
			
			if (adj != null) {
				addHexVisibility(side, adj, land_radius-1, sea_radius-1, n+1, miss_chance, subs_reveal && n < 1);
			}
		}
	}
	
	/**
	 * Compares hex2 by reference against hex1's six neighbour slots.
	 */
	public final boolean isAdjacent(Hex hex1, Hex hex2) {
		for (int i = 0; i < Map.HEX_SIDE_COUNT; i++) {
			if (hex2 == hex1.adj[i]) {
				return true;
			}
		}

		return false;
	}
	
    /**
     * Leaves the grid empty, with no hexes, points or visibility tables; load fills them.
     */
    public Map(Scenario scenario) {
    	mScenario = scenario;
    }
    
    public Map(Scenario scenario, int cols, int rows) {
    	mScenario = scenario;

    	this.cols = cols;
    	this.rows = rows;
    	// rows, cols and mHexCount must be set before createHexes and createHexPoints, which read
    	// them.
    	mHexCount = this.rows * this.cols;
    	
    	createHexes();
    	createHexPoints();
    	
    	for (int i = 0; i < getHexCount(); i++) {
    		Hex hex = getHex(i);
    		// Starts every hex with no nationality and no controller.
    		hex.setInitialNationalityAndControl(null);
    	}
    	
		// A new map gets tables for two sides.
		createHexVisibility(2);
    }
    
    protected void createHexes() {
    	/*
    	 *  Hexes are stored row by row, each row going
    	 *  from column 0 to cols()-1.
    	 *  
    	 *  Columns that are even (2m) will be above odd columns
    	 *  (2m+1).
    	 */
    	
    	int count = rows * cols;
    	
    	mHexes = new Hex[rows][cols];
    	mHexesLinear = new Hex[count];
    	
    	int i = 0;
    	
    	for (int row = 0; row < rows; row++) {
    		for (int col = 0; col < cols; col++, i++) {
    			// edge marks the outer ring: the first or last row or column.
    			boolean edge = row == 0 || col == 0;
    			edge |= row == rows - 1 || col == cols - 1;
    			
    			// The running counter i equals row * cols + col, so each hex's index matches its
    			// place in mHexesLinear.
    			mHexes[row][col] = new Hex(this, i, row, col, edge);
    			mHexesLinear[i] = mHexes[row][col];
    		}
    	}
    	
    	// Neighbours are wired right after creation because createHexPoints depends on them.
    	setHexAdjacencies(rows, cols);
    }
    
    final void setHexAdjacencies(int rows, int cols) {
    	// Offsets for sides 0 to 5; the row offset depends on column parity because even columns
    	// sit half a hex higher. Example: at even column 2, row 2, side 1 leads to row 1 col 3 and
    	// side 2 to row 2 col 3. At odd column 3, row 2, side 1 leads to row 2 col 4 and side 2 to
    	// row 3 col 4.
    	final int[] adj_col = {0, 1, 1, 0, -1, -1};
    	final int[][] adj_row = {
    		{-1, -1, 0, 1, 0, -1},
    		{-1, 0, 1, 1, 1,  0}
    	};
    		
    	for (int row = 0; row < rows; row++) {
        	for (int col = 0; col < cols; col++) {
        		Hex hex = getHex(row, col);
        		
        		for (int i = 0; i < HEX_SIDE_COUNT; i++) {
        			int adj_c = col + adj_col[i];
        			int adj_r = row + adj_row[col % 2][i];
        			
        			// Neighbours off the grid stay null on edge hexes.
        			if (adj_c >= 0 && adj_c < cols && adj_r >= 0 && adj_r < rows) {
        				Hex adjHex = getHex(adj_r, adj_c);
        				hex.adj[i] = adjHex;
        			}
        		}
        	}
    	}
    }
    
    public final Hex getHex(int row, int col) {
    	return mHexes[row][col];
    }
    
    public final Hex getHex(int index) {
    	return mHexesLinear[index];
    }
    
    public final int getHexCount() {
    	return mHexCount;
    }
    
	public void load(InputArchive ar) throws IOException {
		// Reads columns before rows, the same order that store writes them.
		cols = ar.i();
		rows = ar.i();
		mHexCount = cols * rows;
		
    	createHexes();
    	// Points are created fresh before reading, so their indices match the ones store wrote in
    	// index order.
    	createHexPoints();
    	
    	// a hex that fails to load stops loading and reports the error
    	try {
        	for (int i = 0; i < mHexCount; i++) {
        		mHexesLinear[i].load(ar);
        	}
    	} catch (Exception e) {
    		// Any failure while reading a hex is rethrown as an IOException wrapping it.
    		throw new IOException(e);
    	}
    	
    	for (int i = 0; i < mPointCount; i++) {
    		mPoints[i].load(ar);
    	}
    	
    	// The masks depend on every hex and point being read, so they come after both loops.
    	setHexMasks();
    	setHexPointMasks();
    	
		createHexVisibility(2);
    }
	
	public void store(OutputArchive ar) throws IOException {
		// The write order (cols, rows, hexes in linear order, then points in index order) must
		// match load.
		ar.w(cols);
		ar.w(rows);
		
    	for (int i = 0; i < mHexCount; i++) {
    		mHexesLinear[i].store(ar);
    	}
    	
    	for (int i = 0; i < mPointCount; i++) {
    		mPoints[i].store(ar);
    	}
	}
	
	public byte[] generateRiversBitmap() {
		/*
		 * 32 bytes per hex
		 */
		
		int size = mHexesLinear.length * 32;
		byte[] bitmap = new byte[size];
		Hex hex;
		
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				hex = mHexes[row][col];
				
				for (int i = 0; i < HEX_SIDE_COUNT; i++) {
					
					if (hex.hasRiver(i)) {

					}
				}
				
			}
		}
		
		return bitmap;
	}
	
	protected final void createHexPoints() {
		// Example: a grid of 3 rows by 4 columns has 12 hexes, giving 24 + 6 + 8 = 38 slots.
		mPointCount = mHexCount * 2 + rows * 2 + cols * 2;
		mPoints = new HexPoint[mPointCount];
		
		// Corner offsets in hex-local units of width 1 and height 1: 0 top-left, 1 top-right, 2
		// right tip, 3 bottom-right, 4 bottom-left, 5 left tip.
		float[] x = new float[HEX_SIDE_COUNT];
		x[0] = 0.25f;
		x[1] = 0.75f;
		x[2] = 1.0f;
		x[3] = 0.75f;
		x[4] = 0.25f;
		x[5] = 0.0f;
		
		float[] y = new float[HEX_SIDE_COUNT];
		y[0] = 0.0f;
		y[1] = 0.0f;
		y[2] = 0.5f;
		y[3] = 1.0f;
		y[4] = 1.0f;
		y[5] = 0.5f;
		
		int[] hex_point = new int[] {2, 2, 1, 0, 0, 1};
		
		// Corner i is shared with the neighbours on sides i-1 and i, wrapping within 0 to 5.
		// adj_hex_point gives its corner number in each neighbour, and point_adj_hex gives the
		// slot it takes there. Example: corner 0, top-left, is corner 2 of the side-5 neighbour
		// and corner 4 of the side-0 neighbour.
		int[][] adj_hex = new int[][] {
			{5, 0},
			{0, 1},
			{1, 2},
			{2, 3},
			{3, 4},
			{4, 5}
		};
		
		int[][] adj_hex_point = new int[][] {
			{2, 4},
			{3, 5},
			{4, 0},
			{5, 1},
			{0, 2},
			{1, 3}
		};
		
		int[][] point_adj_hex = new int[][] {
			{1, 0},
			{0, 1},
			{0, 2},
			{1, 2},
			{2, 1},
			{0, 2}
		};
		
		int pi = 0;
		
		for (int hi = 0; hi < mHexCount; hi++) {
			Hex hex = getHex(hi);
			
			for (int i = 0; i < HEX_SIDE_COUNT; i++) {
				if (hex.points[i] == null) {
					// screenIndex is row + col of the hex that creates the point.
					int screenIndex = hi / cols + hi % cols;
					// Each corner still missing gets a new point with the next index; corners
					// already set by an earlier neighbour are reused, so each shared corner is
					// created once.
					HexPoint point = new HexPoint(pi++, i % 2 > 0 ? HexPoint.Direction.RIGHT : HexPoint.Direction.LEFT, screenIndex);
					
					// Columns advance by 0.75 of a hex width and odd columns drop half a hex, so
					// shared corners get the same position from every hex.
					point.pos.x = hex.col * .75f + x[i];
					point.pos.y = hex.row + hex.col % 2 * .5f + y[i];
					
					mPoints[point.index] = point;
					hex.points[i] = point;
					
					point.setHex(hex, hex_point[i]);
					
					for (int j = 0; j < 2; j++) {
						Hex adj = hex.adj[adj_hex[i][j]];
						
						if (adj != null) {
							// Registering the point in the neighbours stops them from creating a
							// duplicate later in the loop.
							adj.points[adj_hex_point[i][j]] = point;
							point.setHex(adj, point_adj_hex[i][j]);
						}
					}
				}
			}
		}
		
		// Second pass: every corner is set by now, so each point is linked to three neighbouring
		// corners, two along this hex's edges and one outward. Corners 3 to 5 fall back to a
		// second neighbour, otherwise null is used.
		for (int hi = 0; hi < mHexCount; hi++) {
			Hex hex = getHex(hi);
			
			for (int i = 0; i < HEX_SIDE_COUNT; i++) {
				HexPoint point = hex.points[i];
				
				switch (i) {
				case 0:
					point.setAdj(hex.adj[0] != null ? hex.adj[0].points[5] : null, 0);
					point.setAdj(hex.points[1], 1);
					point.setAdj(hex.points[5], 2);
					break;
				case 1:
					point.setAdj(hex.adj[0] != null ? hex.adj[0].points[2] : null, 0);
					point.setAdj(hex.points[0], 1);
					point.setAdj(hex.points[2], 2);
					break;
				case 2:
					point.setAdj(hex.points[1], 0);
					point.setAdj(hex.adj[2] != null ? hex.adj[2].points[1] : null, 1);
					point.setAdj(hex.points[3], 2);
					break;
				case 3:
					point.setAdj(hex.points[2], 0);
					point.setAdj(hex.adj[2] != null ? hex.adj[2].points[4] : hex.adj[3] != null ? hex.adj[3].points[2] : null, 1);
					point.setAdj(hex.points[4], 2);
					break;
				case 4:
					point.setAdj(hex.points[5], 0);
					point.setAdj(hex.points[3], 1);
					point.setAdj(hex.adj[3] != null ? hex.adj[3].points[5] : hex.adj[4] != null ? hex.adj[4].points[3] : null, 2);
					break;
				case 5:
					point.setAdj(hex.points[0], 0);
					point.setAdj(hex.adj[5] != null ? hex.adj[5].points[4] : hex.adj[4] != null ? hex.adj[4].points[0] : null, 1);
					point.setAdj(hex.points[4], 2);
					break;
				}
			}
		}
	}

    /**
     * Returns the same side as seen from the neighbour across side i, which is (i + 3) mod 6; e.g.
     * side 1 maps to 4.
     */
    public final static int adjHexSideIndex(int i) {
    	final int[] adjIndex = new int[] {
    		3, 4, 5,
    		0, 1, 2
    	};

    	return adjIndex[i];
    }
    
    /**
     * Uses the same table as adj_hex_point: the number of corner index in the first (pIndex 0) or
     * second (pIndex 1) neighbour sharing it; e.g. (0, 1) gives 4.
     */
    public static final int adjHexPointIndex(int index, int pIndex) {
    	final int[][] adjPI = new int[][] {
    		{2, 4},
    		{3, 5},
    		{4, 0},
    		{5, 1},
    		{0, 2},
    		{1, 3},
    	};
    	return adjPI[index][pIndex];
    }
    
	/**
	 * Sets one bit per side (bit 0 for side 0) in the mask chosen by value; river, rail and road
	 * are trimmed to the six side bits.
	 */
	public void addHexSide(Hex hex, int side, int value) {
		switch (value) {
		case HS_LAND:
			hex.landMaskIndex |= 1 << side;
			break;
		case HS_RIVER:
			hex.river |= 1 << side;
			hex.river &= 0x3F;
			break;
		case HS_RAIL:
			hex.rail |= 1 << side;
			hex.rail &= 0x3F;
			break;
		case HS_ROAD:
			hex.road |= 1 << side;
			hex.road &= 0x3F;
			break;
		}
	}
    
	/**
	 * Clears the matching bit; as in addHexSide, HS_SEA and unknown values change nothing.
	 */
	public void removeHexSide(Hex hex, int side, int value) {
		switch (value) {
		case HS_LAND:
			hex.landMaskIndex &= ~(1 << side);
			break;
		case HS_RIVER:
			hex.river &= ~(1 << side);
			hex.river &= 0x3F;
			break;
		case HS_RAIL:
			hex.rail &= ~(1 << side);
			hex.rail &= 0x3F;
			break;
		case HS_ROAD:
			hex.road &= ~(1 << side);
			hex.road &= 0x3F;
			break;
		}
	}

  	/**
  	 * Rebuilds the per-hex masks from scratch, so it must run after terrain, land and control are
  	 * final. For land hexes only, landMaskIndex gets a bit for each side whose neighbour is land
  	 * or off the map, so a land hex with no sea neighbour gets 0x3F. border marks land neighbours
  	 * under a different controller. terrainBlend marks same-terrain neighbours for land and sea
  	 * hexes alike.
  	 */
  	private final void setHexMasks() {
		for (int r = 0; r < this.rows(); r++) {
			for (int c = 0; c < this.cols(); c++) {
				Hex hex = this.getHex(r, c);
				hex.landMaskIndex = 0;
				hex.border = 0;
				hex.coastal = false;
				hex.terrainBlend = 0;
				
				for (int i = 0; i < HEX_SIDE_COUNT; i++) {
					Hex adj = hex.adj[i];
					
					if (hex.isLand()) {
						hex.coastal |= adj != null && adj.isSea();
						hex.landMaskIndex |= adj == null || adj.isLand() ? 1 << i : 0;
					}

					if (hex.isLand() && adj != null && hex.control != adj.control && adj.isLand()) {
						hex.border |= 1 << i;
					}
					
					if (adj != null && adj.terrain() == hex.terrain()) {
						hex.terrainBlend |= 1 << i;
					}
				}
				
				hex.refreshStacking();
			}
		}
  	}
	
  	/**
  	 * Recomputes corner data from the up to three hexes in each point's slots.
  	 */
  	private final void setHexPointMasks() {
  		Terrain terrains[] = new Terrain[3];
  		
  		for (int i = 0; i < mPointCount; i++) {
  			HexPoint point = mPoints[i];
  			
  			// LAND is reset, then one value is added for each slot that holds a land hex.
  			point.setValue(HexPoint.HexEdgeProperty.LAND, 0);
  			
  			for (int j = 0; j < 3; j++) {
  				Hex hex = point.hexes[j];
  				
  				if (hex != null && hex.isLand()) {
  					point.addValue(HexPoint.HexEdgeProperty.LAND, j);
  				}
  				
  				terrains[j] = hex != null ? hex.terrain() : null;
  			}
  			
  			// Terrain is compared by reference and a missing hex counts as null, so two missing
  			// hexes match. The result is 1 when all three are equal, 2 when slots 0 and 1 match, 3
  			// when slots 0 and 2 match, 4 when slots 1 and 2 match, and 0 when all differ. For
  			// example, terrains {forest, null, null} on the rim give 4.
  			if (terrains[0] == terrains[1] || terrains[0] == terrains[2] || terrains[1] == terrains[2]) {
  				if (terrains[0] == terrains[1] && terrains[0] == terrains[2]) {
  					point.terrainBlendIndex = 1;
  				} else if (terrains[0] == terrains[1] && terrains[0] != terrains[2]) {
  					point.terrainBlendIndex = 2;
  				} else if (terrains[0] != terrains[1] && terrains[0] == terrains[2]) {
  					point.terrainBlendIndex = 3;
  				} else if (terrains[0] != terrains[1] && terrains[1] == terrains[2]) {
  					point.terrainBlendIndex = 4;
  				}
  			} else {
  				point.terrainBlendIndex = 0;
  			}
  		}
  	}
  	
	/**
	 * Grows the grid on each side, or shrinks it where an extent is negative, keeping the
	 * overlapping block of old hexes and moving their units. The old array is held because
	 * createHexes replaces mHexes.
	 */
	public final void setSize(int extend_left, int extend_up, int extend_right, int extend_down) {
		Hex[][] old_hexes = mHexes;
		
		int new_cols = this.cols + extend_left + extend_right;
		int new_rows = this.rows + extend_up + extend_down;
		
		/* Start and end columns for copying */
		int sc = Math.max(0, -extend_left);
		// Example: with 10 columns, extend_left -2 and extend_right 3, the new width is 11 and old
		// columns 2 to 9 are copied into new columns 0 to 7.
		int ec = Math.min(this.cols, this.cols + extend_right);
		
		/* Start and end rows for copying */
		int sr = Math.max(0, -extend_up);
		int er = Math.min(this.rows, this.rows + extend_down);
		
		// Fields are updated before createHexes and createHexPoints because both read rows, cols
		// and mHexCount.
		this.rows = new_rows;
		this.cols = new_cols;
		mHexCount = rows * cols;
		
		createHexes();
		createHexPoints();
		
		/* Start column on the new map */
		int n_sc = Math.max(0, extend_left);
		
		/* Start row on the new map */
		int n_sr = Math.max(0, extend_up);
		
		int cpy_rows = er - sr;
		int cpy_cols = ec - sc;

		/* Copy the old map to this new instance */
		for (int row = 0; row < cpy_rows; row++) {
			for (int col = 0; col < cpy_cols; col++) {

				/* Copy hex contents */
				Hex old = old_hexes[sr + row][sc + col];
				Hex h = mHexes[n_sr + row][n_sc + col];
				
				// Only these properties and the installation carry over; masks are rebuilt
				// afterwards by setHexMasks.
				h.setTerrain(old.terrain());
				h.pop = old.pop;
				h.rail = old.rail;
				h.river = old.river;
				h.road = old.road;
				h.weather = old.weather;
				h.setNationality(old.nationality());
				h.setControl(old.control());
				
				if (old.hasInstallation()) h.setInstallation(old.installation());
				
				/* Move the units of this hex to the new hex */
				for (UnitSuperType type : UnitSuperType.values()) {
					if (old.hasUnit(type)) {
						Iterator<Unit> it = old.units(type);

						while (it.hasNext()) {
							Unit unit = it.next();
							// Each unit is taken off the old hex and spawned on the new one.
							old.remove(unit);
							unit.spawn(h);
						}
					}
				}
			}
		}
		
		setHexMasks();
		setHexPointMasks();
		
		if (mVisibility != null) {
			// Tables are recreated for the same number of sides because the hex count changed, so
			// earlier visibility is cleared.
			createHexVisibility(mVisibility.length);
		}
	}
}
