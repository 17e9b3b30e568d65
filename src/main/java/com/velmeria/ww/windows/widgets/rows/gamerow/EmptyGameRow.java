/*
 * Builds the same row as its parent from a skin and game record, adding nothing.
 */
package com.velmeria.ww.windows.widgets.rows.gamerow;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.games.GameRecord;

public class EmptyGameRow extends GameRow {

    public EmptyGameRow(Skin skin, GameRecord record) {
        super(skin, record);
    }
}
