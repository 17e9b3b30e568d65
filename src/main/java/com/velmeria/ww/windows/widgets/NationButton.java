/*
 * A selectable button showing a nation's small flag with its code underneath. The label style is
 * recomputed from the checked state and the local user's lock on the nation whenever the button is
 * built, checked or refreshed. refreshLock first gives the flag the user's owned nations and then
 * restyles the label.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;

/**
 * Wrapper for {@link Flag} and {@link NationLabel}
 */
public class NationButton
    extends Button
{
    //
    // Public
    //

    public final Nation getNation ()
    {
        return mNation;    
    }
    
    //
    // Private
    //
    
    //
    // Constants
    //
    
    private static final String
        LABEL_STYLE_LOCKED = "nationButtonLocked",
        LABEL_STYLE_OFF = "nationButtonOff",
        LABEL_STYLE_ON = "nationButtonOn";

    private static final String
        BUTTON_STYLE = "choice";

    //
    // View Components
    //
    
    final Skin
        mSkin;
    
    final Nation
        mNation;
    
    final OverlayedFlag
        mFlag;
    
    final NationLabel
        mLabel;

    //
    // Constructor
    //

    public NationButton (
        Nation nation,
        Skin skin)
    {
        // Defaults to a purchasable flag with no padding above it.
        this(nation, skin, Flag.Mode.PURCHASEABLE, 0f);
    }

    public NationButton (
        Nation nation,
        Skin skin,
        Flag.Mode flagMode,
        float topPadding)
    {
        super(skin, BUTTON_STYLE);

        final float
            pad = WindowConstants.pad,
            half = (pad * .5f);
        
        mSkin = skin;

        mNation = nation;

        // Removes the default cell padding so the flag and label sit tightly together; topPadding
        // is the only gap above.
        defaults().pad(0f);

        mFlag = new OverlayedFlag(skin, flagMode, nation);

        add(mFlag)
            .width(Flag.Size.SMALL.width())
            .height(Flag.Size.SMALL.height())
            .padTop(topPadding);

        row();

        // Starts in the off style; refresh at the end of the constructor replaces it with the
        // style that fits.
        mLabel =
            new NationLabel(
                nation,
                NationLabel.Mode.CODE,
                mSkin.get(LABEL_STYLE_OFF, Label.LabelStyle.class));

        add(mLabel).padTop(0f);

        refresh();
    }

    //
    // Methods
    //

    @Override
    public void setChecked(
        boolean isChecked)
    {
        super.setChecked(isChecked);

        // Overridden so the label follows every checked change without the caller refreshing it.
        refresh();
    }

    // basic refresh method
    public final void refresh()
    {
        refreshLabelStyle();
    }

    // to respond to change in user data
    public final void refreshLock()
    {
        // The user's nation value is cast to int before the flag receives it.
        mFlag.setOwnedNations(
            (int)LocalUser.get().getNations());

        refreshLabelStyle();
    }

    public final void refreshLabelStyle()
    {
        // Checked takes priority over locked, so a selected locked nation still shows the on
        // style; a null nation is never treated as locked.
        if (isChecked())
        {
            mLabel.setStyle(
                mSkin.get(LABEL_STYLE_ON, Label.LabelStyle.class));
        }
        else if ((mNation != null) &&
            LocalUser.get().nationLocked(mNation))
        {
            mLabel.setStyle(
                mSkin.get(LABEL_STYLE_LOCKED, Label.LabelStyle.class));
        }
        else
        {
            mLabel.setStyle(
                mSkin.get(LABEL_STYLE_OFF, Label.LabelStyle.class));
        }
    }
}
