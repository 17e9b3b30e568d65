package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;

/**
 * Wraps an {@link Image} to get the correct size, per {@link ScreenScaling}
 */
public abstract class ScaledImage
    extends Image
{
    //
    // Private
    //

    private final float
        mWidth,
        mHeight;

    //
    // Constructors
    //
    
    public ScaledImage(
        Skin skin,
        String drawable)
    {
        // get the image and create the drawable
        final TextureRegion image = skin.getRegion(drawable);
        setDrawable(new TextureRegionDrawable(image));

        // set the sizes
        final float resScale = ScreenScaling.resScale;

        // The size is the region's pixel size times resScale. A 40×20 region at 1.5 gives 60×30.
        mWidth = resScale * image.getRegionWidth();
        mHeight = resScale * image.getRegionHeight();
    }

    //
    // Measurements
    //

    @Override
    public float getMinWidth()
    {
        // Minimum and preferred sizes are equal, so layouts give the image exactly its scaled
        // size.
        return mWidth;
    }

    @Override
    public float getMinHeight()
    {
        return mHeight;
    }

    @Override
    public float getPrefWidth()
    {
        return mWidth;
    }

    @Override
    public float getPrefHeight()
    {
        return mHeight;
    }
}
