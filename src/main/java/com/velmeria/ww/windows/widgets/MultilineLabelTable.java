package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

// used to center multi line text
public class MultilineLabelTable
    extends Table
{
    //
    // View Components
    //

    final Label mLabel;

    public MultilineLabelTable (
        Skin skin,
        String labelText,
        String labelStyle)
    {
        super(skin);

        // create the label, centered
        mLabel =
            new Label(labelText, skin, labelStyle);
        // Each line is centred within the label.
        mLabel.setAlignment(Align.center);

        // add the label to the table
        add(mLabel);
    }

    // use in case text should be set elsewhere
    public MultilineLabelTable (
        Skin skin,
        String labelStyle)
    {
        // The label starts empty, and setText fills it later.
        super(skin);

        // create the label, centered
        mLabel =
            new Label("", skin, labelStyle);
        mLabel.setAlignment(Align.center);

        // add the label to the table
        add(mLabel);
    }

    //
    // Public Methods
    //

    public final void setText (
        String text)
    {
        mLabel.setText(text);
    }
}
