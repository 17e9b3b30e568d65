/*
 * A text button whose caption and style show whether the local user can use a nation: ok or close
 * in the dark style if so, unlock in the light style if not. setNation applies both, and
 * setOkClose only changes which word the next setNation uses.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;

public class NationOkBuyButton
    extends TextButton
{
    // Public

    /**
     * Controls what maps to "ok" and what maps to "close" for {@link #setNation}
     */
    public enum OKCloseValue
    {
        OK,

        CLOSE
    }

    // Private

    private static final String
        STYLE_BUY = "generalButtonLight",
        STYLE_OK = "generalButtonDark";
    
    private final TextButton.TextButtonStyle
        mLabelStyleOK,
        mLabelStyleBUY;
    
    private OKCloseValue
        mOkCloseValue = OKCloseValue.OK;


    public NationOkBuyButton (
        Skin skin)
    {
        // Starts with empty text in the ok style until setNation is called.
        super("", skin, STYLE_OK);

        mLabelStyleOK =
            skin.get(STYLE_OK, TextButtonStyle.class);

        mLabelStyleBUY =
            skin.get(STYLE_BUY, TextButtonStyle.class);
    }

    public void setOkClose (
        OKCloseValue value)
    {
        // Not applied to the current text until setNation runs again.
        mOkCloseValue =
            value;
    }
    
    /**
     * Updates text and style for the given nation
     */
    public final void setNation(
        Nation nation)
    {
        updateText(nation);
        
        updateStyle(nation);
    }
    
    //
    // Private Methods
    //
    
    private final void updateText(
        Nation nation)
    {
        String text = null;

        // Without a nation the button reads ok and is disabled; any nation enables it again.
        if (null == nation)
        {
            text = Strings.get("ok");

            setDisabled(true);
        }
        else
        {
            if (ok(nation))
            {
                text = Strings.get(
                    (mOkCloseValue == OKCloseValue.OK ?
                        "ok" : "close"));
            }
            else
            {
                text = Strings.get("unlock");
            }

            setDisabled(false);
        }
        
        setText(text);    
    }
    
    private final void updateStyle(
        Nation nation)
    {
        // A null nation also gets the dark ok style, matching its disabled ok text.
        TextButton.TextButtonStyle style =
            (nation == null || ok(nation) ?
                mLabelStyleOK :
                mLabelStyleBUY);
            
        setStyle(style);
    }
    
    private final boolean ok(
        Nation nation)
    {
        // A fresh user counts as owning every nation.
        return
            (LocalUser.get().hasNation(nation) ||
                LocalUser.get().fresh());
    }

}
