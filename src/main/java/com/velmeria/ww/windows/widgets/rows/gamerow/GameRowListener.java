package com.velmeria.ww.windows.widgets.rows.gamerow;

import com.velmeria.ww.games.GameRecord;

/**
 * Receives the record of the game row that was clicked.
 */
public interface GameRowListener {

    public void onGameRowClick(GameRecord record);
}
