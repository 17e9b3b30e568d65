/*
 * A text button whose style switches between on and off styles to follow its checked state, with
 * an optional id object that callers can read back.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class RadioTextButton
    extends TextButton
{
    //
    // Public
    //

    public final Object getId ()
    {
        return mId;
    }

    //
    // Private
    //

    //
    // Constants
    //

    private static final String
        STYLE_OFF = "radioOff",
        STYLE_ON = "radioOn";

    //
    // View Components
    //

    protected final Object mId;
    
    protected final Skin mSkin;
    
    //
    // Constructors
    //

    public RadioTextButton (
        String text,
        Skin skin)
    {
        // Built without an id, so getId returns null for these buttons.
        this(null, text, skin);
    }

    public RadioTextButton (
        final Object id,
        final String text,
        final Skin skin)
    {
        // Starts in the off style whatever the checked state.
        super(text, skin, STYLE_OFF);

        mId = id;

        mSkin = skin;

        // The style only updates when a change event reaches this listener, so the look follows
        // the checked state as each change is reported.
        addListener(
            new ChangeListener()
        {
            @Override
            public void changed(
                ChangeListener.ChangeEvent event,
                Actor actor)
            {
                onChanged();
            }
        });    
    }

    // switches style to match the checked state
    private final void onChanged() {
        setStyle(
            mSkin.get(
                (isChecked() ? STYLE_ON : STYLE_OFF),
                TextButtonStyle.class));
    }
}
