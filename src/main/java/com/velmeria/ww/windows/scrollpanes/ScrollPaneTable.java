/*
 * Base table that applies the skin's light background drawable when constructed; subclasses add
 * their content to it.
 */
package com.velmeria.ww.windows.scrollpanes;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class ScrollPaneTable extends Table {

    private static final String BACKGROUND = "background_light";

    protected ScrollPaneTable(Skin skin) {
        super(skin);
        setBackground(BACKGROUND);
    }

}
