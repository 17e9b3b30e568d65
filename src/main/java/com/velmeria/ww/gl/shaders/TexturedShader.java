/*
 * Adds texture samplers to AbstractShader: each subclass states how many textures it uses, and
 * handle setup looks up one sampler uniform per texture, named u_texture0, u_texture1 and so on.
 * Every bindTexture overload ends in one method that optionally uploads a region's UV rectangle,
 * activates a texture unit, binds the texture there and points the sampler uniform at that unit.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class TexturedShader extends AbstractShader {

    private static final String UNI_TEX = "u_texture";
	
	protected int[] mUniTex;

	protected TexturedShader(int src, int dest) {
		super(src, dest);
	}

	protected abstract int getTextureCount();

	@Override
	protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();

		int texCount = getTextureCount();
		if (texCount > 0) {
			mUniTex = new int[texCount];
			// Handles follow unit order, so mUniTex[i] is the sampler for unit i.
			for (int i = 0; i < texCount; i++) mUniTex[i] = mProgram.getUniformLocation(UNI_TEX + i);
		}
	}

	protected final void bindTexture(int glIndex, int index, Texture texture, int uniHandle) {
		bindTexture(glIndex, index, texture, null, uniHandle, -1);
	}

	protected final void bindTexture(int glIndex, int index, TextureRegion texture, int uniHandle) {
		bindTexture(glIndex, index, texture, uniHandle, -1);
	}

	protected final void bindTexture(int glIndex, int index, TextureRegion texture, int uniHandle, int UVhandle) {
		bindTexture(glIndex, index, texture.getTexture(), texture, uniHandle, UVhandle);
	}

	protected final void bindTexture(int glIndex, int index, Texture texture, TextureRegion textureRegion, int uniHandle, int UVhandle) {
        // A UV handle of -1, as the shorter overloads pass, skips the region upload.
        if (UVhandle > -1) setRegionUV(textureRegion, UVhandle);
		Gdx.gl.glActiveTexture(glIndex);
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
		// The sampler takes the unit number, so index must match glIndex, for example GL_TEXTURE2
		// with 2.
		mProgram.setUniformi(uniHandle, index);
	}

    protected final void setRegionUV(TextureRegion textureRegion, int UVhandle) {
        mProgram.setUniformf(UVhandle, textureRegion.getU(), textureRegion.getV(), textureRegion.getU2(), textureRegion.getV2());
    }

	protected final void textureRegionToFloatArray(TextureRegion region, float[] array, int startAt) {
		// Writes u, v, u2 and v2 starting at startAt, so the array needs at least startAt + 4
		// slots.
		array[startAt] = region.getU();
		array[startAt+1] = region.getV();
		array[startAt+2] = region.getU2();
		array[startAt+3] = region.getV2();

	}

}
