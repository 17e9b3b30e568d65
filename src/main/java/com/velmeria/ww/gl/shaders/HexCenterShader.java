/*
 * Textured-quad shader for a hex centre marker. render records the hex and a reveal value, and
 * setShaderConstants adds the map tile size as u_windowSize.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;

public class HexCenterShader extends TexturedQuadShader {
	
	/**
	 * Static, so one size is shared by every instance. setMapTileSize must run before the first
	 * render, or setShaderConstants reads a null reference.
	 */
	protected static Float2 windowSize;
	
	protected int mUniWindowSize;
	
	protected Hex mHex;

	
	public HexCenterShader() {
		super(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override protected String getVertexShaderId() { return "hex_point_center_v"; }
	@Override protected String getPixelShaderId() { return  "hex_point_center_p"; }
	
	
	@Override protected int getTextureCount() { return 2; }
	
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		
		mUniWindowSize 	= mProgram.getUniformLocation("u_windowSize"); 
	}
	
	@Override protected void setShaderConstants() {
		super.setShaderConstants();
		
		mProgram.setUniformf(mUniWindowSize, windowSize.x, windowSize.y); 
		
	}
	
	public void bindTexture(Texture tileNumbers) {
		// Binds the tile-number texture to unit 0 under the first texture uniform.
		this.bindTexture(GL20.GL_TEXTURE0, 0, tileNumbers, mUniTex[0]);
	}
	
	public void render(Matrix4 projectionMatrix, Float2 pos, Float2 scale, float reveal, Hex hex) {
		mHex = hex;
		
		super.render(projectionMatrix, pos, scale, null, reveal, 1, (TextureRegion)null, false);
	}
	
	public static final void setMapTileSize(Float2 mapTileSize) {
		// Keeps the caller's object, so later changes to it are seen at the next render.
		HexCenterShader.windowSize = mapTileSize;
	}
}
