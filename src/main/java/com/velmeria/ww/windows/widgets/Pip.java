/*
 * Small label that shows a number either as a value with two decimals or as a whole percentage.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

// a pip is small label like this: 0.99 or 35 %
public class Pip
    extends Label
{
    public enum Usage
    {
        VALUE,
        PERCENT;
    }
    
    //
    // Constants
    //
    
    private static final String STYLE = "pip";
    
    //
    // View Components
    //
    
    private final Usage usage;

    //
    // Constructor
    //

    public Pip (
        Skin skin,
        Usage usage)
    {
        this(skin, usage, 0f);
    }

    public Pip (
        Skin skin,
        Usage usage,
        float val)
    {
        super("", skin, STYLE);
        
        this.usage = usage;

        update(val);
    }
    
    //
    // Methods
    //

    public final void update(
        float val)
    {
        switch (usage)
        {
        case VALUE:
        {
            // Zero and negative values hide the pip, including the default of 0. String.format
            // uses the default locale, so 0.987 shows as 0.99 with that locale's decimal mark.
            if (val > 0)
            {
                setText(
                    String.format("%.2f", val));
                
                setVisible(true);
            }
            else
            {
                setVisible(false);
            }
        }
        break;
        
        case PERCENT:
        {
            // Multiplied by 100 and truncated, so 0.355 shows as 35 %; visibility is left
            // unchanged here.
            setText(
                String.format("%d %%", (int)(100 * val)));
        }
        break;
        }
    }
}
