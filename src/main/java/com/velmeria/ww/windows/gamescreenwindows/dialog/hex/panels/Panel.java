/*
 * Abstract base for the hex dialog's panels: a skinned Table with a named background and a shared
 * GamePlay.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.gameplay.GamePlay;

public abstract class Panel extends Table {

    final protected GamePlay mPlay;

    protected Panel(GamePlay play, Skin skin, String backgroundName) {
        super(skin);
        mPlay = play;
        setBackground(backgroundName);
    }

    /**
     * Does nothing by default; HexDialog calls it whenever this panel is selected.
     */
    public void refresh() {

    }
}
