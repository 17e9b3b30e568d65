/*
 * Base for shaders that draw the shared hex mesh with the map_v vertex shader. render records the
 * hex and brightness, which setShaderConstants and subclasses read while the mesh is drawn.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;

public abstract class HexShader extends TexturedShader {
	
	float mBrightness;
	protected int mUniTexRegion;
	
	private int mUniBrightness;
	
	Hex mHex;
	
	public HexShader() {
		// Source colour is added unscaled, and the destination is scaled by one minus source
		// alpha.
		super(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override protected String getVertexShaderId() { return "map_v"; }
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		mUniBrightness = mProgram.getUniformLocation("u_brightness");
		mUniTexRegion = mProgram.getUniformLocation("u_texRegion"); 
	}

	@Override protected void setShaderConstants() {
		mProgram.setUniformf(mUniBrightness, mBrightness); 
	}
	
	public final void render(Matrix4 projectionMatrix, Hex hex, Float2 pos, Float2 scale, float brightness) {
		
		mHex = hex;
		// Both fields must be set before super.render, because the draw reads them through
		// setShaderConstants.
		mBrightness = brightness;
		
		super.render(GL.hexMesh(), projectionMatrix, pos.x, pos.y, scale.x, scale.y);
	}
	
	
}
