/*
 * Draws a hex's terrain from five textures: base ground, top ground, a terrain blend, a mountain
 * overlay and weather. bindTextures must run for a hex before render. It picks the ground, blend
 * and mountain indices that setShaderConstants later turns into two packed texture regions. Those
 * regions are uploaded alongside hex index, terrain, nation colour, land flag and flip.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.textures.MapTextures;
import com.velmeria.ww.textures.MapTextures.FlipTile;
import com.velmeria.ww.textures.MapTextures.MountainTile;
import com.velmeria.ww.weather.HexWeather;

public class HexShaderFirstPass extends HexShader {

	private int mUniHexIndex;
	private int mUniHexTerrain;
	private int mUniHexIsLand;
	private int mUniNationColor;
	private int mUniReverseUV;
	 
	/**
	 * Indices into MapTextures arrays, set by bindTextures and read by setShaderConstants.
	 */
	int base;
	int top;
	int mountain;
	int terrainBlend;
	
	private static final int UV_COUNT = 2;
	
	final float[] regions = new float[UV_COUNT * 4];
	
	@Override protected String getPixelShaderId()  { return "map_p";	}
	
	@Override protected int getTextureCount() { return 5; }
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		mUniReverseUV 		= mProgram.getUniformLocation("u_reverseUV");
		mUniHexIndex 		= mProgram.getUniformLocation("u_hexIndex"); 
		mUniHexTerrain 		= mProgram.getUniformLocation("u_hexTerrain");
		mUniNationColor 	= mProgram.getUniformLocation("u_nationColor");
		mUniHexIsLand 		= mProgram.getUniformLocation("u_hexIsLand");
		mUniTexRegion 		= mProgram.getUniformLocation("u_texRegion[0]");
	}

	@Override protected void setShaderConstants() {
		super.setShaderConstants();
		
		mProgram.setUniformf(mUniHexIndex, 		mHex.col, mHex.row); 
		mProgram.setUniformf(mUniHexTerrain,	mHex.terrain().ordinal()); 
		Color nationColor;
		// A hex with no controlling nation gets opaque black.
		if(mHex.control() != null) nationColor = mHex.control().getColor();
		else nationColor =  new Color(0, 0, 0, 1);
		mProgram.setUniformf(mUniNationColor,	nationColor); 
		
		
		mProgram.setUniformf(mUniHexIsLand,  mHex.isLand() ? 1 : 0); 
		
		// Flip comes from the hex passed to render, while the regions use the terrainBlend field
		// set by bindTextures. The two agree only when the same hex was bound.
		FlipTile tF = MapTextures.flipTiles[mHex.terrainBlend];
		
		mProgram.setUniformf(mUniReverseUV, tF.flipX, tF.flipY); 
      	
      	textureRegionToFloatArray(MapTextures.terrainBlends[terrainBlend], regions, 0);
        textureRegionToFloatArray(MapTextures.mountain[mountain], regions, 4);
   
        
        // Two regions, eight floats: blend at offset 0 and mountain at offset 4.
        mProgram.setUniform1fv(mUniTexRegion, regions, 0, UV_COUNT * 4);
        
	}
	
	public final void bindTextures(Hex hex) {
		Terrain terrain = hex.terrain();
		
		// Reset on each call so a hex never inherits indices from the previous one. The default
		// case keeps base and top at 0 and no mountain.
		base = 0;
		top = 0;
		mountain = MountainTile.NONE.ordinal();
		terrainBlend = hex.terrainBlend;
		switch(terrain) {
			case SEA: 
			case CLEAR: 	
			case DESERT: 
				top = base = terrain.ordinal();
				break;
			case MARSH:		
			case FOREST: 	
			// Forest-like terrain draws its own ground over clear ground. For FOREST, base is
			// CLEAR's ordinal and top is FOREST's.
			case JUNGLE: 	base = Terrain.CLEAR.ordinal(); 
							top =  terrain.ordinal();
							break;
			case MOUNTAIN: 	base =  Terrain.CLEAR.ordinal(); 
							top = base;
							// Mountain sits on clear ground, using the snow tile when the hex
							// weather is SNOW.
							mountain = (hex.weather == HexWeather.SNOW) ? MountainTile.SNOW.ordinal() : MountainTile.NORMAL.ordinal(); 
							break;
			case DESERT_MOUNTAIN: base = Terrain.DESERT.ordinal();
								  top = Terrain.DESERT.ordinal();
								  mountain = MountainTile.DESERT.ordinal();
								  break;
			default: break;
		}
		
		this.bindTexture(GL20.GL_TEXTURE0, 0, MapTextures.ground[base],  	 mUniTex[0]);
		this.bindTexture(GL20.GL_TEXTURE1, 1, MapTextures.ground[top],  	 mUniTex[1]);
		this.bindTexture(GL20.GL_TEXTURE2, 2, MapTextures.terrainBlends[terrainBlend],  	 mUniTex[2]);
		this.bindTexture(GL20.GL_TEXTURE3, 3, MapTextures.mountain[mountain],  	 mUniTex[3]);
		this.bindTexture(GL20.GL_TEXTURE4, 4, MapTextures.weather[hex.weather.ordinal()],  	 mUniTex[4]);
	}
}
