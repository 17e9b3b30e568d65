/*
 * Draws a damage fraction as a bar filled to that share of its width in a fixed bad-health color,
 * framed by a border of the same width.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.combat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;

public class DamageBar extends Actor 
{

    
    /**
     * The current damage value of this bar
     */
    final float            mVal;
    
    /**
     * Creates a new damage bar
     *
     * @param lVal The damage value, capped at 1
     */
    public DamageBar(float lVal)
    {
        super();
        // Only the top is capped: 1.5 draws as 1, but negatives pass through.
        mVal = Math.min(1, lVal);
    }
    
    public void draw(Batch lBatch, float lAlpha)
    {
        float w = getWidth();
        float h = getHeight();
        float x = getX();
        float y = getY();
        lBatch.setColor(HealthBarProperties.badColor[2]);
        lBatch.draw(GameIconTextures.healthBarColor, x, y, w * mVal, h);
        // Resetting to white draws the border untinted.
        lBatch.setColor(Color.WHITE);
        // The border frames only the filled part, e.g. 25 units of a 100-wide bar at 0.25.
        GameIconTextures.healthBarBorder9.draw(lBatch, x, y, w * mVal, h);
    }

}
