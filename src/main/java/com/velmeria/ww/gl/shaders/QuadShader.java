/*
 * Draws a flat coloured quad on the shared textured quad mesh with the quad_color shader and no
 * texture units. render stores colour, alpha and brightness, and setShaderConstants uploads them
 * as u_color, u_alpha and u_brightness for the parent to draw the mesh translated and scaled.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.points.Float2;

public class QuadShader extends TexturedShader {

	protected int mUniColor, mUniAlpha, mUniBrightness; 
	
	protected Color mColor;
	protected float mAlpha, mBrightness;
	
	public QuadShader(int src, int dest) {
		super(src, dest);
	}

	@Override
	protected String getVertexShaderId() { return "quad_color_v"; }

	@Override
	protected String getPixelShaderId() { return "quad_color_p"; }

	/**
	 * A count of zero makes the parent skip creating sampler handles, leaving mUniTex null.
	 */
	@Override
	protected int getTextureCount() { return 0; }	
	
	@Override 
	protected void setShaderVariableHandles() {	
		super.setShaderVariableHandles();
		
		mUniColor = mProgram.getUniformLocation("u_color");
		mUniAlpha = mProgram.getUniformLocation("u_alpha");
		mUniBrightness = mProgram.getUniformLocation("u_brightness");
	}

	@Override
	protected void setShaderConstants() {
		mProgram.setUniformf(mUniColor, mColor);
		mProgram.setUniformf(mUniAlpha, mAlpha);
		mProgram.setUniformf(mUniBrightness, mBrightness);
	}
	
	public void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, Color color) {
		// Defaults brightness and alpha to 1.
		render(projectionMatrix, translate, scale, color, 1.0f, 1.0f);
	}
	
	public void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, Color color, float brightness, float alpha) {

		// A null colour becomes transparent black, 0,0,0,0, so setShaderConstants always has a
		// Color to upload.
		mColor = (color == null) ? new Color(0,0,0,0) : color;
		mAlpha = alpha;
		mBrightness = brightness;

		super.render(GL.texturedQuadMesh(), projectionMatrix, translate.x, translate.y, scale.x, scale.y);
	}
}
