/*
 * Draws the per-turn overlay of a hex, made of a movement tile, a fog tile and a terrain blend,
 * through the hex_update shader with three texture units. render stores the three indices and the
 * hex, binds the moveTiles, fog and terrainBlends textures to units 0 to 2, then calls the parent
 * render with the caller's brightness. setShaderConstants reads the same stored indices to upload
 * the matching UV rectangles and the blend tile's flip flags, so these fields are assigned before
 * either step.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.textures.MapTextures;

public class HexShaderUpdate extends HexShader {

    private static final int UV_COUNT = 3;

    int mUniTexRegion;
    int mUniFlipFogBlend;
    int mMoveTileIndex;
    int mFogIndex;
    int mFogBlendIndex;

    @Override
    protected String getVertexShaderId() {
        return "hex_update_v";
    }

    @Override
    protected String getPixelShaderId() {
        return "hex_update_p";
    }

    @Override
    protected int getTextureCount() { return UV_COUNT; }

    @Override
    protected void setShaderVariableHandles() {
        super.setShaderVariableHandles();
        mUniTexRegion = mProgram.getUniformLocation("u_texRegion[0]");
        mUniFlipFogBlend = mProgram.getUniformLocation("u_flipFogBlend");
    }

    @Override
    protected void setShaderConstants() {
        super.setShaderConstants();

        float[] texRegions = new float[12];
        textureRegionToFloatArray(MapTextures.moveTiles[mMoveTileIndex], texRegions, 0);
        textureRegionToFloatArray(MapTextures.fog[mFogIndex],  texRegions, 4);
        textureRegionToFloatArray(MapTextures.terrainBlends[mFogBlendIndex],  texRegions, 8);
        mProgram.setUniform1fv(mUniTexRegion, texRegions, 0, UV_COUNT*4);

        // The blend index also selects the flip entry, so the blend tile is mirrored through the
        // same flipTiles table that the rail and road overlays use.
        MapTextures.FlipTile flipTile = MapTextures.flipTiles[mFogBlendIndex];
        mProgram.setUniformf(mUniFlipFogBlend, flipTile.flipX, flipTile.flipY);
    }

    protected final void bindTextures() {
        bindTexture(GL20.GL_TEXTURE0, 0, MapTextures.moveTiles[mMoveTileIndex], mUniTex[0]);
        bindTexture(GL20.GL_TEXTURE1, 1, MapTextures.fog[mFogIndex], mUniTex[1]);
        bindTexture(GL20.GL_TEXTURE2, 2, MapTextures.terrainBlends[mFogBlendIndex], mUniTex[2]);
    }

    public final void render(Matrix4 projectionMatrix, Hex hex, Float2 pos, Float2 scale, float brightness,
                             int moveTileIndex, int fogIndex, int fogBlendIndex) {

        mMoveTileIndex = moveTileIndex;

        mFogIndex = fogIndex;
        mFogBlendIndex = fogBlendIndex;

        // Any positive fog index collapses to 1, so a fog value of 3 reads fog[1], while 0 stays
        // 0.
        if (mFogIndex > 0) mFogIndex = 1;

        mHex = hex;

        bindTextures();
        super.render(projectionMatrix, hex, pos, scale, brightness);
    }
}
