/*
 * Lists user score rows in a single column, either directly in the body or inside a scroll pane
 * that scrolls only vertically. Each update call removes the old rows and adds one UserScoreRow
 * for each score given.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.users.rankings.UserScore;
import com.velmeria.ww.windows.widgets.rows.UserScoreRow;

public class UserScoreView extends GeneralView {
	/**
	 * Gap below each row: half the standard window pad.
	 */
	static final float BOTTOM_PAD = WindowConstants.pad * 0.5f;

	final AbstractScreen screen;
	final Table rows;

	public UserScoreView(AbstractScreen screen, String title, boolean addScrollPane) {
		super(screen.getSkin(), title, null, null, null);
		this.screen = screen;

		rows = new Table();

		getBody().defaults().pad(0);

		if (addScrollPane) {
			ScrollPane scrollPane = new ScrollPane(rows, mSkin);
			// Horizontal scrolling is off and vertical scrolling is on, so rows keep the pane's
			// width.
			scrollPane.setScrollingDisabled(true, false);
			scrollPane.setFadeScrollBars(true);
			getBody().add(scrollPane).expandX().fillX();
		} else {
			getBody().add(rows).expand().fill();
		}
	}

	private final void clearScores() {
		// Removes every row before new ones are added, so an update never adds to the old list.
		rows.clearChildren();
	}

	public final void update(UserScore score) {
		clearScores();
		addScore(score);
	}

	public final void update(UserScore[] scores) {
		clearScores();
		// Rows appear in array order; an empty array leaves the list empty.
		for (int i = 0; i < scores.length; i++) {
			addScore(scores[i]);
		}
	}

	private final void addScore(UserScore score) {
		UserScoreRow row = new UserScoreRow(screen, score);
		rows.add(row).expandX().fillX().padBottom(BOTTOM_PAD).row();
	}
}
