/*
 * Extends the coloured quad with one sampled texture, either a region of an atlas or a whole
 * Texture, plus a reverse flag read by the quad_tex shader. Each full render overload binds the
 * texture to unit 0 with its UV rectangle, records the flag, then falls through to
 * QuadShader.render, whose constants step also uploads u_reverse.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.points.Float2;

public class TexturedQuadShader extends QuadShader {

	protected int mUniTexRegion, mUniReverse;
	protected boolean mReverse;

	public TexturedQuadShader(int src, int dest) {
		super(src, dest);
	}
	
	@Override
	protected String getVertexShaderId() { return "quad_tex_v"; }

	@Override
	protected String getPixelShaderId() { return "quad_tex_p"; }	

	@Override
	protected int getTextureCount() { return 1; }	
	
	@Override 
	protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		mUniTexRegion = mProgram.getUniformLocation("u_texRegion");
		mUniReverse = mProgram.getUniformLocation("u_reverse");
	}

	@Override
	protected void setShaderConstants() {
		super.setShaderConstants();
        // The flag is sent as 1.0 or 0.0 because the uniform is a float.
        mProgram.setUniformf(mUniReverse, mReverse ? 1.0f : 0.0f);
	}

	public final void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, TextureRegion region) {
		// Region-only calls pass a null colour, which QuadShader turns into transparent black,
		// with brightness and alpha both 1.
		render(projectionMatrix, translate, scale, null, 1.0f, 1.0f, region, false);
	}

    public final void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, TextureRegion region, boolean reverse) {
        render(projectionMatrix, translate, scale, null, 1.0f, 1.0f, region, reverse);
    }

	public final void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, Color color, float brightness, float alpha, TextureRegion texture, boolean reverse) {
		// A null region skips binding, so unit 0 keeps whichever texture was bound before.
		if (texture != null) bindTexture(GL20.GL_TEXTURE0, 0, texture, mUniTex[0], mUniTexRegion);
		mReverse = reverse;
		super.render(projectionMatrix, translate, scale, color, brightness, alpha);
	}
	
	public final void render(Matrix4 projectionMatrix, Float2 translate, Float2 scale, Color color, float brightness, float alpha, Texture texture, boolean reverse) {
		// A whole Texture spans UV 0,0 to 1,1, so the region uniform is set directly rather than
		// read from a TextureRegion.
		mProgram.setUniformf(mUniTexRegion, 0,0,1,1);
		bindTexture(GL20.GL_TEXTURE0, 0, texture, mUniTex[0]);
		mReverse = reverse;
		super.render(projectionMatrix, translate, scale, color, brightness, alpha);
	}
}
