/*
 * A clickable menu row made of an icon and an upper-cased label, both found from the entry's
 * lower-cased name with a menu_ prefix. Label styles for enabled and disabled rows are read from
 * the skin once and shared by all rows. setDisabled swaps between these styles and tints the icon
 * to match.
 */
package com.velmeria.ww.windows.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;

import java.util.Locale;

public class MenuRow extends Button {
    // Statics =================================================================================================================

    private static final String STYLE="menu_row";
    /**
     * Loaded from the first skin passed to any row; later skins are not consulted.
     */
    private static Label.LabelStyle mLabelStyleEnabled;
    private static Label.LabelStyle mLabelStyleDisabled;


    // Members =================================================================================================================

    private final MenuEntry mEntry;
    private Label mLabel;
    private Image mIcon;



    // Methods =================================================================================================================

    public MenuRow(MenuEntry entry, Skin skin) {
        super(skin.get(STYLE, ButtonStyle.class));
        mEntry = entry;
        ensureStatics(skin);
        build(skin);
    }

    private final void ensureStatics(Skin skin) {
        if (mLabelStyleEnabled == null) {
            mLabelStyleEnabled = skin.get("menu", Label.LabelStyle.class);
            mLabelStyleDisabled = skin.get("menuDisabled", Label.LabelStyle.class);
        }
    }

    private final void build(Skin skin) {
        float scale = ScreenScaling.resScale;

        float pad = WindowConstants.getSection("Menu").getScaled("pad");

        // Locale.ROOT keeps the drawable and string keys the same whatever the device locale.
        mIcon = new Image(skin, "menu_"+mEntry.name().toLowerCase(Locale.ROOT));
        // A new row always starts in the enabled style; Menu.enable applies the disabled look
        // afterwards.
        mLabel = new Label(getLabelText(), mLabelStyleEnabled);
        // Half padding on the inner sides leaves one full pad between icon and label.
        add(mIcon).pad(pad, pad, pad, 0.5f*pad).left();
        add(mLabel).pad(pad, 0.5f * pad, pad, pad).left().expandX().fillX();
    }
    

    @Override
    public void setDisabled(boolean isDisabled) {
        if (isDisabled) {
            // The icon takes the disabled font colour so it fades with the label; re-enabling sets
            // it back to white, which leaves the texture untinted.
            mIcon.setColor(mLabelStyleDisabled.fontColor);
            mLabel.setStyle(mLabelStyleDisabled);
        }
        else {
            mIcon.setColor(Color.WHITE);
            mLabel.setStyle(mLabelStyleEnabled);
        }
        super.setDisabled(isDisabled);
    }

    public void refresh() {
        // Refetches the string so a language change shows without rebuilding the row.
        mLabel.setText(getLabelText());
    }

    private final String getLabelText() {
        return Strings.get("menu_" + mEntry.name().toLowerCase(Locale.ROOT)).toUpperCase();
    }

}
