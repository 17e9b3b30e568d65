/*
 * Base for hex point shaders: render records the point for subclass uniforms and draws the
 * textured quad.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.map.HexPoint;
import com.velmeria.ww.points.Float2;

public abstract class HexPointShader extends TexturedQuadShader {
	
	protected HexPoint mHexPoint;

	
	/**
	 * GL_ONE, GL_ZERO makes each drawn pixel replace what is already in the target.
	 */
	public HexPointShader()   { super(GL20.GL_ONE, GL20.GL_ZERO);	}
	
	
	public void render(Matrix4 projectionMatrix, Float2 pos, Float2 scale, float brightness, float reveal, boolean reverse, HexPoint hexPoint) {
		mHexPoint = hexPoint;
		
		super.render(projectionMatrix, pos, scale, null, brightness, reveal, (TextureRegion)null, reverse);
	}
}
