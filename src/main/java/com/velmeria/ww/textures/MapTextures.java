/*
 * Loads one map atlas through the shared AssetManager and hands its regions out to public static
 * arrays that map rendering reads: hex grid blocks, fog, land, coast, river and border masks,
 * terrain, mountains, features, weather, rail, roads and move tiles. create only queues the atlas,
 * so assign may run only after the manager has finished loading it, and destroy unloads it. A
 * pattern of connected hex sides is stored as a 6-bit mask (64 patterns). initFlipTiles, run first
 * inside assign, decides which masks reuse another mask's image mirrored in X, Y or both, so rail,
 * roads and terrain blends only need images for the owning masks.
 */
package com.velmeria.ww.textures;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.Constants;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.map.terrain.TerrainFeature;
import com.velmeria.ww.weather.HexWeather;

import java.util.Locale;

public class MapTextures extends TextureCollection {
	
	public static TextureRegion[] hexSpineBlock;
	public static TextureRegion selectedHex;
	public static TextureRegion[] landAndSeaMasks;
	public static TextureRegion[] coast;
	public static TextureRegion blockHexMask;
	public static TextureRegion[] terrainBlends;
	public static TextureRegion[] ground;
	public static TextureRegion[][] features;
	public static TextureRegion[] fog;
	public static TextureRegion[] mountain;
	public static TextureRegion[] desertMountain;
	public static TextureRegion[] weather;
	public static TextureRegion[] rrMountainMask;
	public static TextureRegion[] rail;
	public static TextureRegion[] roads;
	public static TextureRegion[][] rivers;
	public static TextureRegion[] borders;
	public static TextureRegion[] moveTiles;

	private static final String ATLAS = Constants.getMapPath() + "map.atlas";
	
	private static final String TERRAIN_BLEND_PATH = "terrain_blends";
	private static final String TERRAIN_PATH = "terrain";
	private static final String TERRAIN_FEATURE_PATH = "terrain_features";
	private static final String WEATHER_PATH = "weather";
	private static final String MOUNTAIN_MASK_PATH = "rr_mountain_masks";
	private static final String RAIL_PATH = "rail";
	private static final String ROAD_PATH = "road";
	private static final String RIVER_PATH = "rivers";
	public static final int TEXTURES_PER_RIVER = 3;
	private static final String BORDER_PATH = "borders";
	private static final String HEX_GRID_PATH = "hex_grids";
	private static final String LAND_MASK_PATH = "land_masks";
	private static final String COASTS_PATH = "coasts";
	private static final String MOVE_TILE_PATH = "move_tiles";
	
	enum HexType {
		SEA,
		LAND;
	}
	
	/**
	 * One entry per subset of the six hex sides, one bit per side, giving 64 patterns.
	 */
	private static final int FLIP_TILE_COUNT = (int)Math.pow(2, 6);

	/**
	 * Says which mask's image draws this mask and whether to mirror it; flipX and flipY are set to
	 * 1 for a mirror and otherwise keep their default 0.
	 */
	public static class FlipTile {
		public int texIndex;
		public float flipX;
		public float flipY;
	}
	/**
	 * Filled by initFlipTiles and indexed by side bit mask; initFlipTileTextures reads it to
	 * choose the image for each mask.
	 */
	public static FlipTile[] flipTiles = new FlipTile[FLIP_TILE_COUNT];
	
	/****************************************************************************
	 * create() - Load this tile set into memory
	 ****************************************************************************/
	public static void create() {
		Log.d("create map textures attempt");
		// Only queues the load; the atlas is not usable until the AssetManager has finished
		// loading, and a repeated call does not queue it twice.
		if (!am.isLoaded(ATLAS)) {
        	Log.d("loading map textures");
			am.load(ATLAS, TextureAtlas.class);
		}
	}
	
	/****************************************************************************
	 * destroy() - Remove this tile set from memory
	 ****************************************************************************/
	public static void destroy() {
		Log.d("destroy map textures attempt");
		if (am.isLoaded(ATLAS)) {
        	Log.d("unloading map textures");
			am.unload(ATLAS);
		}
	}
	
	/****************************************************************************
	 * assign() - The atlas is already loaded, just assign it out 
	 ****************************************************************************/
	public static void assign() {
		// The atlas must already be fully loaded by the AssetManager, because
		// get() throws for an asset that is only queued.
		TextureAtlas atlas = am.get(ATLAS);

		// Must run before the initFlipTileTextures calls below, which read flipTiles.
		initFlipTiles();
		int i;
		
		//Texture region to render the hex_block texture behind the spine grid textures
		hexSpineBlock = new TextureRegion[HexType.values().length];
		// Order must match the HexType ordinals: SEA takes block_sea and LAND takes block_land.
		String[] files = {"block_sea","block_land"};
		for (HexType h : HexType.values()) 
			hexSpineBlock[h.ordinal()] = findTexture(atlas,HEX_GRID_PATH,files[h.ordinal()]);
		
		//Texture region of the selected hex
		selectedHex = findTexture(atlas,HEX_GRID_PATH,"selected_hex");
		
		//Fog of War texture regions
		fog = new TextureRegion[2];
		// Index 0 holds the fog-off image and index 1 the fog-on image.
		fog[0] = findTexture(atlas,"","fog_off");
		fog[1] = findTexture(atlas,"","fog_on");
		
		//Land and sea mask regions
		int landMaskCount = (int)Math.pow(2,3);
		landAndSeaMasks = new TextureRegion[landMaskCount];
		String filename;
		for (i=0;i<landMaskCount;i++) {
			filename = "";
			// Writes i as three binary digits, highest bit first, so i = 6 gives "110"; a mask
			// missing from the atlas falls back to "000".
			for (int j = 2; j > -1; j--) filename += ((int)Math.pow(2, j) & i) > 0 ? "1" : "0";
			landAndSeaMasks[i] = findTexture(atlas,LAND_MASK_PATH,filename,"000");
		}
		
		//Shallow sea mask regions
		int shallowSeaMaskCount = (int)Math.pow(2, 3);
		coast = new TextureRegion[shallowSeaMaskCount];
		for (i=0;i<shallowSeaMaskCount;i++) {
			filename = "";
			// Coasts use the same three-digit names as the land masks, e.g. i = 3 gives "011",
			// with "000" as fallback.
			for (int j = 2; j > -1; j--) filename += ((int)Math.pow(2, j) & i) > 0 ? "1" : "0";
			coast[i] = findTexture(atlas,COASTS_PATH,filename,"000");
		}
		
		//The block hex mask image
		blockHexMask = findTexture(atlas,"","block_hex_mask");
		
		//The terrain texture regions
		ground = new TextureRegion[Terrain.values().length];
		// Terrains with no textureName leave a null entry in ground.
		for (Terrain t : Terrain.values()) 
			if (t.textureName != null) {
				i = t.ordinal();
				ground[i] = findTexture(atlas,TERRAIN_PATH,t.textureName);
				// setWrap acts on the whole atlas page texture this region lies on, so every other
				// region on that page also gets repeat wrapping.
				ground[i].getTexture().setWrap(Texture.TextureWrap.Repeat,Texture.TextureWrap.Repeat);
			}
		
		//Mountain textures
		mountain = new TextureRegion[MountainTile.values().length];
		// Each MountainTile name, lowercased, is its file name under "mountain", e.g. DESERT reads
		// "mountain/desert".
		for (MountainTile t : MountainTile.values()) 
			mountain[t.ordinal()] = findTexture(atlas,"mountain",t.name().toLowerCase(Locale.ROOT));
		
		//Terrain blend texture regions
		terrainBlends = initFlipTileTextures(atlas,TERRAIN_BLEND_PATH,"1111111");
		
		//The terrain feature texture regions
		features = new TextureRegion[TerrainFeature.values().length][];
		int imageCount;
		int texRegionCount;
		for (TerrainFeature f : TerrainFeature.values()) {
			imageCount = f.imageCount;
			// A feature with an image for an item underneath gets one extra slot, at index
			// imageCount, after its normal images.
			texRegionCount = imageCount + (f.hasImageForItemUnderneath ? 1 : 0);
			// Rows are indexed by the feature's own i field, not by its ordinal.
			features[f.i] = new TextureRegion[texRegionCount];
			for (i=0;i<imageCount;i++)
				features[f.i][i] = findTexture(atlas,TERRAIN_FEATURE_PATH,f.filePath(i));
			
			if (f.hasImageForItemUnderneath)
				features[f.i][imageCount] = findTexture(atlas,TERRAIN_FEATURE_PATH,f.filePathForWhenItemUnderneath());
		}
		
		//The weather texture regions
		weather = new TextureRegion[HexWeather.values().length];
		for (HexWeather w : HexWeather.values()) {
			i = w.ordinal();
			weather[i] = findTexture(atlas,WEATHER_PATH,w.name().toLowerCase(Locale.ROOT));
			// As with ground, this sets repeat wrapping on the whole page texture.
			weather[i].getTexture().setWrap(Texture.TextureWrap.Repeat,Texture.TextureWrap.Repeat);
		}
		
		//The Rail Road Mountain mask textures
		rrMountainMask = new TextureRegion[2];
		rrMountainMask[0] = findTexture(atlas,MOUNTAIN_MASK_PATH,"mask_off");
		rrMountainMask[1] = findTexture(atlas,MOUNTAIN_MASK_PATH,"mask_on");
		
		//Rail and road textures
		rail = initFlipTileTextures(atlas,RAIL_PATH,"000000");
		roads = initFlipTileTextures(atlas,ROAD_PATH,"000000");
		
		//River textures
		String num;
		int riverTypeCount = (int)Math.pow(2,3);
		rivers = new TextureRegion[riverTypeCount][];
		for (i=0;i<riverTypeCount;i++) {
			//Get the river type binary string
			filename = "";
			// Same three-digit type name as the masks above, e.g. i = 5 gives "101".
			for (int j = 2; j > -1; j--) filename += ((int)Math.pow(2, j) & i) > 0 ? "1" : "0";
			
			//Get all river images per type
			rivers[i] = new TextureRegion[TEXTURES_PER_RIVER];
			for (int j=0;j<TEXTURES_PER_RIVER;j++)
				try {
					num = String.valueOf(j + 1);
					// Images are numbered from 1, so type "101" reads "101_1" to "101_3", each
					// falling back to "000_1"; an exception is printed and leaves that slot null.
					rivers[i][j] = findTexture(atlas,RIVER_PATH,filename + "_" + num,"000_1");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		//The Border textures
		borders = new TextureRegion[riverTypeCount];
		for (i=0;i<riverTypeCount;i++) {
			try {
				//Get the border type binary string
				filename = "";
				for (int j = 2; j > -1; j--) filename += ((int)Math.pow(2, j) & i) > 0 ? "1" : "0";
				// Eight border types named like the masks, with "000" as fallback; an exception is
				// printed and leaves that entry null.
				borders[i] = findTexture(atlas,BORDER_PATH,filename,"000");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//The Move tile textures
		moveTiles = new TextureRegion[MoveTile.values().length];
		for (MoveTile mType : MoveTile.values()) {
			i = mType.ordinal();
			// No fallback name is passed, so a missing move tile image leaves a null entry.
			moveTiles[i] = findTexture(atlas,MOVE_TILE_PATH,mType.fileName,null);
		}
	}
	
	/**
	 * Returns 64 regions indexed by side mask; each takes the image of its owning mask from
	 * flipTiles, so a mirrored mask holds its owner's image and the flip flags say how to draw it.
	 */
	private static final TextureRegion[] initFlipTileTextures(TextureAtlas atlas, String path, String defaultFile) {
		TextureRegion[] region = new TextureRegion[FLIP_TILE_COUNT];
		for (int i=0;i<FLIP_TILE_COUNT;i++)
			region[i] = getTileTexture(atlas,flipTiles[i].texIndex,path,defaultFile);
		return region;
	}
	
	private static final TextureRegion getTileTexture(TextureAtlas atlas, int index, String path, String defaultFileName) {
		
		//Get the tile string
		String filename = binaryString(index);
		
		//Find the texture for the tile string
		return findTexture(atlas,path,filename,defaultFileName);
	}
	
	/**
	 * Formats the low six bits of index as binary, highest side first, e.g. 5 gives "000101".
	 */
	private static final String binaryString(int index) {
		String out = "";
		for (int j = 5; j > -1; j--) 
			out += ((int)Math.pow(2, j) & index) > 0 ? "1" : "0";
		return out;
	}
	
	/**
	 * Each mask i not yet claimed becomes its own owner, then its X, Y and XY mirrors are built
	 * bit by bit and, if still unclaimed, point to i with the matching flip flags. Because i runs
	 * upward, the lowest index of a mirror group owns the image.
	 */
	private static final void initFlipTiles() {
		int tmp;
		//Initialize the texture region index references
		for (int i=0;i<FLIP_TILE_COUNT;i++) {
			flipTiles[i] = new FlipTile();
			// -1 marks an entry not yet claimed by any owner.
			flipTiles[i].texIndex = -1;
		}
		
		//Side remaps for mirroring in X, in Y and in both
		int[] swapX = new int[] {0,5,4,3,2,1};
		int[] swapY = new int[] {3,2,1,0,5,4};
		int[] swapXY = new int[] {3,4,5,0,1,2};
				
		int x,y,xy;
		for (int i=0;i<FLIP_TILE_COUNT;i++) 
			if (flipTiles[i].texIndex < 0) {
				flipTiles[i].texIndex = i;
				x = y = xy = 0;
				for (int s=0;s<Map.HEX_SIDE_COUNT;s++) {

					// Copies bit swapX[s] of i into bit s of x. For i = 1, swapY[3] is 0, so at s
					// = 3 y becomes 8, and mask 8 is set to use mask 1's image with flipY.
					tmp = (1 << swapX[s] & i) >> swapX[s];
					x |= tmp << s;
					
					tmp = (1 << swapY[s] & i) >> swapY[s];
					y |= tmp << s;
					
					tmp = (1 << swapXY[s] & i) >> swapXY[s];
					xy |= tmp << s;

					// Checked after each side; only an entry still at -1 is taken, so an earlier
					// owner is kept.
					if(flipTiles[x].texIndex < 0) {
						flipTiles[x].texIndex = i;
						flipTiles[x].flipX = 1;
					}
					
					if (flipTiles[y].texIndex < 0) {
						flipTiles[y].texIndex = i;
						flipTiles[y].flipY = 1;
					}
					
					if (flipTiles[xy].texIndex < 0) {
						flipTiles[xy].texIndex = i;
						flipTiles[xy].flipX = 1;
						flipTiles[xy].flipY = 1;
					}
				}
			}
	}
	
	/**
	 * Prints to standard output, for each owning mask, a hex diagram of its sides with X for a set
	 * bit. It then prints a table of all 64 masks with their image source and flip flags.
	 */
	public static final void logFlipTiles() {
		int i;
		int k;
		FlipTile tile;
		int usedCount = 0;
		System.out.println("--------------------------------------------------------------------");
		System.out.println("USED TILES");
		System.out.println("--------------------------------------------------------------------");
		System.out.println("INDEX \tFILE");
		System.out.println("--------------------------------------------------------------------");
		String line = "";
		// Rows of the diagram: side 0 on top, then sides 5 and 1, sides 4 and 2, and side 3 at the
		// bottom; -1 marks an empty column.
		int[][] pointIndexByLine = new int[][] {
				{0,-1},
				{5,1},
				{4,2},
				{3,-1}
		};
		// Extra tab per row, so the top and bottom sides sit between the two middle columns.
		int[] pointXByLine = new int[] {1,0,0,1};
		int spaces;
		int pointLoc;
		int pointIndex;
		for (i=0;i<FLIP_TILE_COUNT;i++) {
			
			tile = flipTiles[i];
			if (tile.texIndex == i) {
				
				usedCount++;
				System.out.println("--------------------------------------------");
				System.out.println(i + " \t" + binaryString(i));
				
				for (int l=0;l<pointIndexByLine.length;l++) {
					
					line = "";
					
					//Left over spaces
					spaces = pointXByLine[l] + 4;
					for (int x=0;x<spaces;x++)
						line += "\t";
					
					for (int j=0;j<2;j++) {
						
						pointLoc = pointIndexByLine[l][j];
						if (pointLoc > -1) {
							pointIndex = (1 << (pointLoc)) & i & 0b111111;
							line += pointIndex > 0 ? "X" : "0";
							line += "\t\t";
						}
					}
					System.out.println(line);
					System.out.println("");
				}
			}
		}
		
		System.out.println("--------------------------------------------------------------------");
		System.out.println("TOTAL USED = " + usedCount);
		System.out.println("--------------------------------------------------------------------");

		System.out.println("INDEX \tFILE \t\tUSES \t\tFlip X \t\tFlipY");
		System.out.println("--------------------------------------------------------------------");
		for (k=0;k<FLIP_TILE_COUNT;k++) {
			tile = flipTiles[k];
			line = k + " \t" + binaryString(k) + " \t\t";
			// OWN marks a mask that uses its own image; otherwise the owner's binary name is
			// shown.
			line += tile.texIndex == k ? "OWN" : binaryString(tile.texIndex);
			line += " \t\t" + (tile.flipX > 0 ? "Y" : " ");
			line += " \t\t" + (tile.flipY > 0 ? "Y" : " ");
			System.out.println(line);
		}
	}
	
	//The types to be used in the terrain mountain order on the map
	public enum MountainTile {
			/**
			 * Ordinals index the mountain array, and lowercased names are the file names.
			 */
			NONE,NORMAL,DESERT,SNOW;
	}
	
	public enum MoveTile {
		NONE("none"),
		SELECT_SEA("hex_select_sea"),
		SELECT_LAND("hex_select_land"),
		MOVE_SEA("move_sea"),
		MOVE_LAND("move_land");
		
		/**
		 * File name of this tile's image under move_tiles.
		 */
		final String fileName;
		private MoveTile(String fileName) {
			this.fileName = fileName;
		}
	}
}
