/*
 * Label whose text is derived from a nation: its code or its upper-cased name, or nothing for a
 * null or open nation.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velmeria.ww.db.Nation;

public class NationLabel
    extends Label
{
    //
    // Mode
    //

    public enum Mode
    {
        CODE,
        NAME;
    }
    
    //
    // Constructor
    //

    // null nation is acceptable
    public NationLabel(
        Nation nation,
        Mode mode,
        LabelStyle style)
    {
        // getText is static so it can be called before the superclass constructor runs.
        super(getText(nation, mode), style);
    }
    
    //
    // Supporting
    //

    // only relevant for non-open nations
    public static final String getText(
        Nation nation,
        Mode mode)
    {
        // Stays empty for a null nation, an open nation, or any other mode.
        String result = "";

        if (    nation != null &&
                !nation.isOpen()
            )
        {
            switch (mode)
            {
                case CODE:
                {
                    result = nation.getCode();
                }
                break;

                case NAME:
                {
                    // Upper-cased using the default locale.
                    result = nation.getName().toUpperCase();
                }
                break;
            }
        }

        return result;
    }
}
