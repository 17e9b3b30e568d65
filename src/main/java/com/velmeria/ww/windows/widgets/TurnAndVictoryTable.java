/*
 * Shows either a turn number or a victory label built once in the constructor. update clears the
 * table and adds back only the one that fits the current game state.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.games.GameState;

public class TurnAndVictoryTable extends Table {

	private final TurnNumber mTurnNumber;
	private final VictoryLabel mVictoryLabel;
	
	public TurnAndVictoryTable(final Skin iSkin, final GameState iGame, final TurnNumber.TurnNumberColor iColor) {
		mTurnNumber = new TurnNumber(iSkin, iGame, iColor);
		mVictoryLabel = new VictoryLabel(iSkin, iGame);

		update(iGame);
	}
	
	public final void update(final GameState iGame) {
		clearChildren();
		// A null game falls through to the turn number, which then shows empty text.
		if ((iGame != null) && iGame.gameOverVisible()) {
			mVictoryLabel.update(iGame);
			add(mVictoryLabel);
		} else {
			mTurnNumber.update(iGame);
			add(mTurnNumber);
		}
	}
}
