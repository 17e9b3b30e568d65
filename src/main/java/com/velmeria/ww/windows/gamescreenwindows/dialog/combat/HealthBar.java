package com.velmeria.ww.windows.gamescreenwindows.dialog.combat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;

/**
 * A health bar for units with health that hasn't maxed out.
 * 
 * 
 *
 */
public class HealthBar extends Actor
{

    
    /**
     * The current health value of this bar
     */
    final float            mVal;
    
    /**
     * Creates a new health bar
     *
     * @param lVal The health value, clamped between 0 and 1
     */
    public HealthBar(float lVal)
    {
        super();
        // Clamping keeps both fills inside the bar. For example, 1.3 becomes 1 and -0.2 becomes 0.
        mVal = Math.max(0, Math.min(lVal, 1));
    }
    
    public void draw(Batch lBatch, float lAlpha)
    {
        float w = getWidth();
        float h = getHeight();
        float x = getX();
        float y = getY();
        
        // Find the appropriate colored bar to use for the damage bar
        int i = 0;
        // Stops at the first lower border not above mVal. The table needs such an entry for every
        // value from 0 to 1, or the index runs past its end.
        for ( ; HealthBarProperties.badColorLowerBorder[i] > mVal; i++);

        // The good color fills the left mVal share and the bad color fills the rest. For example,
        // with w 100 and mVal 0.3, good covers 0 to 30 and bad covers 30 to 100.
        lBatch.setColor(HealthBarProperties.goodColor);
        lBatch.draw(GameIconTextures.healthBarColor, x, y, w * mVal, h);
        lBatch.setColor(HealthBarProperties.badColor[i]);
        lBatch.draw(GameIconTextures.healthBarColor, x + mVal * w, y, w * (1 - mVal), h);

        // The tint is reset to white so the border texture is drawn in its own colors.
        lBatch.setColor(Color.WHITE);
        GameIconTextures.healthBarBorder9.draw(lBatch, x, y, w, h);
    }
}
