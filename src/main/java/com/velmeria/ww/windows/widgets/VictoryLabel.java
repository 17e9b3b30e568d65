/*
 * Banner showing the outcome and score of a finished game, or nothing while the game-over state is
 * not visible. The background is the victory style only when there is a winner and it is the local
 * side; otherwise it is the defeat style.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.strings.Strings;

public class VictoryLabel extends LabelTable {

	private static final String STRING_VICTORY = "victory";
	private static final String STRING_DEFEAT = "defeat";
	private static final String STRING_SURRENDER = "surrender";
	private static final String STRING_DROPPED = "dropped";
	private static final String STRING_EXPIRED = "expired";
	private static final String STRING_DECLINED = "declined";
	
	public VictoryLabel(final Skin iSkin, final GameState iGameState) {
		super("",iSkin,LabelTable.Type.ROW_VICTORY);
		update(iGameState);
	}
	
	public final void update(final GameState iGameState) {
		if ((iGameState != null) && iGameState.gameOverVisible()) {
			final int giLocalIndex = iGameState.getLocalSideIndex();
			final boolean bVictory = iGameState.hasWinner() && (iGameState.getWinnerIndex() == giLocalIndex);  
			setBackground(bVictory ? LabelTable.Type.ROW_VICTORY.background : LabelTable.Type.ROW_DEFEAT.background);
			// Text is the uppercase outcome word, three spaces, then the local side's score.
			setText(getLabelText(iGameState).toUpperCase()+"   "+getScoreText(iGameState,giLocalIndex));
		} else {
			setText("");
			setBackground((Drawable) null);
		}
	}
	
	/**
	 * Checked in priority order: local win, then surrender or defeat when there is a winner, then
	 * dropped, expired and declined; if none applies, the text is empty.
	 */
	private final String getLabelText(final GameState iGameState) {
		return (iGameState.getWinnerIndex() == iGameState.getLocalSideIndex()) 
				? Strings.get(STRING_VICTORY) 
				: iGameState.hasWinner() 
					? Strings.get(iGameState.surrendered() ? STRING_SURRENDER : STRING_DEFEAT)
					: iGameState.dropped() 
						? Strings.get(STRING_DROPPED) 
						: iGameState.expired() 
							? Strings.get(STRING_EXPIRED) 
							: iGameState.declined() 
								? Strings.get(STRING_DECLINED)
								: "";
	}
	
	private final String getScoreText(final GameState iGameState, final int iLocalIndex) {
		final int score = iGameState.getScore(iLocalIndex);
		// Positive scores get a plus sign; for example, 12 gives "+12 pts", 0 gives "0 pts" and -3
		// gives "-3 pts".
		return ((score > 0) ? "+" : "") + score + " pts";
	}
}
