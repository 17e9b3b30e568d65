/*
 * Draws one hex point from seven textures: an input texture plus six map textures whose
 * sub-regions are selected per point. bindTextures binds all seven units once. render copies the
 * per-hex brightness and records the point. setShaderConstants then uploads brightness, window
 * size and seven packed regions for that point.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.map.HexPoint;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.points.Float3;
import com.velmeria.ww.textures.MapTextures;

public class HexPointShaderFirstPass extends HexPointShader {
	
	private static final int UV_COUNT = 7;

	/**
	 * Static and shared by every instance. setMapTileSize replaces the reference for all of
	 * them.
	 */
	static Float2 windowSize = new Float2();
	
	int 	mUniWindowSize;
	int 	mUniBrightnessByHex;
	int 	mUniTexRegion;
	/**
	 * Copied field by field in render, so the caller's Float3 is not kept.
	 */
	final		Float3 	mBrightnessByHex = new Float3();
	

	@Override protected String getVertexShaderId() { return "hex_point_first_pass_v"; }
	@Override protected String getPixelShaderId() { return "hex_point_first_pass_p"; }
	
	
	
	
	@Override protected int getTextureCount() { return UV_COUNT; 	}
	
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		mUniBrightnessByHex 	= mProgram.getUniformLocation("u_hexBrightness");
		mUniWindowSize 	= mProgram.getUniformLocation("u_windowSize");
		mUniTexRegion 	= mProgram.getUniformLocation("u_texRegion[0]");
	}
	
	@Override protected void setShaderConstants() {
		super.setShaderConstants();
		
		mProgram.setUniformf(mUniBrightnessByHex, 	mBrightnessByHex.x, mBrightnessByHex.y, mBrightnessByHex.z); 
		mProgram.setUniformf(mUniWindowSize, 		windowSize.x, windowSize.y); 
		
		// Holds seven regions of four floats each, 28 floats written at offsets 0 to 24. The first
		// six follow the textures bound to units 1 to 6, in the same order.
		float[] regions = new float[UV_COUNT * 4];
		
		textureRegionToFloatArray(MapTextures.blockHexMask, 			regions, 0);
		textureRegionToFloatArray(MapTextures.landAndSeaMasks[ 	mHexPoint.land()], 	regions, 4);
        textureRegionToFloatArray(MapTextures.hexSpineBlock[0], 					regions, 8);
        textureRegionToFloatArray(MapTextures.hexSpineBlock[1], 					regions, 12);
        textureRegionToFloatArray(MapTextures.coast[mHexPoint.land()], 			regions, 16);
        // The modulo keeps the alternating tile index within the river's TEXTURES_PER_RIVER
        // variants. An index of 5 with 4 variants picks variant 1.
        textureRegionToFloatArray(MapTextures.rivers[mHexPoint.river()][mHexPoint.getAlternatingRiverTileIndex() % MapTextures.TEXTURES_PER_RIVER], regions, 20);
        textureRegionToFloatArray(MapTextures.borders[mHexPoint.border()],			regions, 24);

        // Uploads all 28 floats starting at the u_texRegion[0] location, filling the uniform array
        // element by element.
        mProgram.setUniform1fv(mUniTexRegion, regions, 0, UV_COUNT * 4);
	}
	
	public void bindTextures(Texture texInput) {
		this.bindTexture(GL20.GL_TEXTURE0, 0, texInput, 						mUniTex[0]);
		this.bindTexture(GL20.GL_TEXTURE1, 1, MapTextures.blockHexMask, 				mUniTex[1]);
		// Here and for coast and rivers below, only element 0's texture is bound. The region that
		// setShaderConstants picks per point from the same group is read through this unit.
		this.bindTexture(GL20.GL_TEXTURE2, 2, MapTextures.landAndSeaMasks[0].getTexture(), 	mUniTex[2]);
		this.bindTexture(GL20.GL_TEXTURE3, 3, MapTextures.hexSpineBlock[0], 	mUniTex[3]);
		this.bindTexture(GL20.GL_TEXTURE4, 4, MapTextures.hexSpineBlock[1], 	mUniTex[4]);
		this.bindTexture(GL20.GL_TEXTURE5, 5, MapTextures.coast[0].getTexture(), mUniTex[5]); 
		this.bindTexture(GL20.GL_TEXTURE6, 6, MapTextures.rivers[0][0].getTexture(), mUniTex[6]); 
	}
	
	public void render(Matrix4 projectionMatrix, Float2 pos, Float2 scale, float reveal, boolean reverse, HexPoint hexPoint, Float3 brightness) {
		
		mBrightnessByHex.x = brightness.x;
		mBrightnessByHex.y = brightness.y;
		mBrightnessByHex.z = brightness.z;
		
		
		// Brightness is fixed at 1 here; per-hex brightness goes through u_hexBrightness instead.
		super.render(projectionMatrix, pos, scale, 1f, reveal, reverse, hexPoint);
	}
	
	
	
	public static final void setMapTileSize(Float2 mapTileSize) {
		HexPointShaderFirstPass.windowSize = mapTileSize;
	}
}
