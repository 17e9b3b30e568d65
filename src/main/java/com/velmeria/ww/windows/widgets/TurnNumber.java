/*
 * Label showing a game's turn number, styled by one of the TurnNumberColor values.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.strings.Strings;

public class TurnNumber extends Label {

	public static enum TurnNumberColor {
		GAME_HEADER("gameHeaderTurn"),
		GAME_ROW("gameRowTurn"),
		GAME_LOAD("gameLoadTurn");
		
		/**
		 * Skin label style name used when the label is built.
		 */
		final String style;
		TurnNumberColor (final String iStyle) {
			style = iStyle;
		}
	}
	
	private static final String STRING_KEY = "game_turn_tag";
	
	public TurnNumber(final Skin iSkin, final GameState iGame, final TurnNumberColor iColor) {
		super("",iSkin,iColor.style);
		update(iGame);
	}

	public TurnNumber(final Skin iSkin, final int iTurnNumber, final TurnNumberColor iColor) {
		super("",iSkin,iColor.style);
		update(iTurnNumber);
	}

	public final void update(final GameState game) {
		// A null game maps to -1, which update(int) shows as empty text.
		update((game != null) ? game.getTurn() : -1);
	}
	
	public final void update(final int iTurnNumber) {
		// Turns are zero-based internally and shown one-based; for example, turn 0 shows the tag
		// followed by 1.
		setText((iTurnNumber > -1) ? Strings.get(STRING_KEY)+(iTurnNumber+1) : "");
	}
}
