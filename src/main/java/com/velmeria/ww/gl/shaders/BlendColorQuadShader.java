/*
 * Textured-quad shader using the quad_blend_color shader pair with standard alpha blending: source
 * alpha over one minus source alpha.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;

public class BlendColorQuadShader extends TexturedQuadShader {
	
	public BlendColorQuadShader() {
		super(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	protected String getVertexShaderId() { return "quad_blend_color_v"; }
	
	@Override
	protected String getPixelShaderId() { return  "quad_blend_color_p"; }
}
