/*
 * A table with a usage-specific background holding one label that shows a rank as #n, and hides
 * itself when there is no positive rank.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.Locale;

/**
 * Wrapper for a background table and a rank label
 */
public class RankLabel
    extends Table
{
    //
    // Constants
    //

    public static final String
        BACKGROUND_PREFIX = "label_background_rank_";

    //
    // Methods
    //

    public final void setRank(
        int rank)
    {
        // A rank of zero or below clears the text and hides the whole table; 3 shows as #3.
        label.setText(
            rank > 0 ?
                ('#' + String.valueOf(rank)) : "");

        setVisible(rank > 0);
    }

    //
    // Public
    //

    public enum Usage
    {
        ROW,
        TROPHY;

        public Drawable getDrawable(
            Skin skin)
        {
            // Lower-cased with Locale.ROOT so the key does not depend on the device locale; ROW
            // maps to label_background_rank_row.
            return skin.getDrawable(
                BACKGROUND_PREFIX + name().toLowerCase(Locale.ROOT));
        }
    }

    //
    // Private
    //

    static final String
        LABEL_STYLE = "rank";

    //
    // View Components
    //

    private final Label
        label;

    //
    // Constructors
    //

    public RankLabel(
        Skin skin,
        Usage usage)
    {
        // Rank 0 keeps the table hidden until setRank gets a positive value.
        this(skin, usage, 0);
    }

    public RankLabel(
        Skin skin,
        Usage usage,
        final int rank)
    {
        super(skin);

        // setup the label and the table

        setBackground(
            usage.getDrawable(skin));

        label = new Label(
            "",
            skin,
            LABEL_STYLE);

        add(label);

        // initialize the label
        setRank(rank);
    }
}
