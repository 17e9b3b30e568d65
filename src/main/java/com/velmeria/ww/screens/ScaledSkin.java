/*
 * A Skin that resizes each resource as it is registered, using ScreenScaling.resScale. Every add
 * call passes the resource through scale before storing it, so fonts, drawables and nine patches
 * loaded from the skin file come out at the screen's resolution.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.velmeria.ww.ScreenScaling;

public class ScaledSkin extends Skin {

    /**
     * Captured once when the class loads. Later changes to resScale do not affect it.
     */
    private static final float scale = ScreenScaling.resScale;

    public ScaledSkin(final FileHandle skinFileHandle) {
        super(skinFileHandle);
    }

    @Override
    public void add(final String name, final Object resource, final Class type) {
        scale(resource);

        super.add(name, resource, type);
    }
    
    private final void scale(final Object resource) {

        if (resource instanceof BitmapFont) {
            final BitmapFont font = (BitmapFont) resource;
            // Linear filtering keeps the scaled glyphs smooth instead of blocky.
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            font.getData().setScale(scale);
        }

        if (resource instanceof BaseDrawable) {
            final BaseDrawable drawable = (BaseDrawable) resource;

            final float minWidth = drawable.getMinWidth();
            // Only nonzero minimum sizes are multiplied. For example, with a scale of 2, a
            // minWidth of 16 becomes 32.
            if (minWidth != 0) {
                drawable.setMinWidth(minWidth * scale);
            }

            final float minHeight = drawable.getMinHeight();
            if (minHeight != 0) {
                drawable.setMinHeight(minHeight * scale);
            }
        }

        // Nine patches are scaled on both axes by the same factor.
        if (resource instanceof NinePatch) {
            ((NinePatch) resource).scale(scale, scale);
        }
    }
}
