/*
 * Draws a hex's rail and road overlays, plus a mountain mask, through the hex_rr shader program
 * using three texture units. render records the hex and picks the mask, binds the rail, road and
 * mask textures to units 0 to 2, then calls the parent render at full brightness.
 * setShaderConstants uses the same masked indices to pack the three UV rectangles and the rail and
 * road flip flags into uniform arrays, so each unit's sampler and its UV slot describe the same
 * tile.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.textures.MapTextures;

public class HexShaderRR extends HexShader {

    private static final int UV_COUNT = 3;

    int mUniTexRegion;
    int mUniReverse;
    /**
     * Holds rail flipX, rail flipY, road flipX and road flipY in that order, matching the four
     * floats uploaded to u_reverse.
     */
    final float[] mReverse = new float[4];
    int mMountainMaskIndex;

    @Override
    protected String getVertexShaderId() {
        return "hex_rr_v";
    }

    @Override
    protected String getPixelShaderId() {
        return "hex_rr_p";
    }

    @Override
    protected int getTextureCount() { return UV_COUNT; }

    @Override
    protected void setShaderVariableHandles() {
        super.setShaderVariableHandles();
        mUniTexRegion = mProgram.getUniformLocation("u_texRegion[0]");
        mUniReverse = mProgram.getUniformLocation("u_reverse[0]");
    }

    @Override
    protected void setShaderConstants() {
        super.setShaderConstants();

        float[] texRegions = new float[12];
        // Only the low six bits pick the tile, so a rail value of 70 reads entry 70 & 63 = 6.
        // Offsets 0, 4 and 8 give each region its own four floats in the 12-float array.
        textureRegionToFloatArray(MapTextures.rail[mHex.rail & 0x3f], texRegions, 0);
        textureRegionToFloatArray(MapTextures.roads[mHex.road & 0x3f],  texRegions, 4);
        textureRegionToFloatArray(MapTextures.rrMountainMask[mMountainMaskIndex],  texRegions, 8);

        mProgram.setUniform1fv(mUniTexRegion, texRegions, 0, UV_COUNT*4);

        MapTextures.FlipTile flipTile = MapTextures.flipTiles[mHex.rail & 0x3f];
        mReverse[0] = flipTile.flipX;
        mReverse[1] = flipTile.flipY;

        flipTile = MapTextures.flipTiles[mHex.road & 0x3f];
        mReverse[2] = flipTile.flipX;
        mReverse[3] = flipTile.flipY;

        mProgram.setUniform1fv(mUniReverse, mReverse, 0, mReverse.length);
    }

    protected final void bindTextures() {
        bindTexture(GL20.GL_TEXTURE0, 0, MapTextures.rail[mHex.rail & 0x3f], mUniTex[0]);
        bindTexture(GL20.GL_TEXTURE1, 1, MapTextures.roads[mHex.road & 0x3f], mUniTex[1]);
        bindTexture(GL20.GL_TEXTURE2, 2, MapTextures.rrMountainMask[mMountainMaskIndex], mUniTex[2]);
    }

    public final void render(Matrix4 projectionMatrix, Hex hex, Float2 pos, Float2 scale) {
        mHex = hex;

        // Index 1 selects the mountain variant of the mask and 0 the plain one; setShaderConstants
        // reads this field, so it is set before binding and drawing.
        mMountainMaskIndex = (hex.terrain().mountain) ? 1 : 0;

        bindTextures();
        super.render(projectionMatrix, hex, pos, scale, 1.0f);
    }
}
