/*
 * A ranking-list row built directly on Button rather than the shared row base, laid out left to
 * right as rank, tiny avatar, username, score and trophy button. Clicking the trophy asks the
 * owning screen to show the trophy room for this score.
 */
package com.velmeria.ww.windows.widgets.rows;

public class UserScoreRow extends com.badlogic.gdx.scenes.scene2d.ui.Button
{
	private static final float AVATAR_SIZE = com.velmeria.ww.windows.widgets.Avatar.Size.TINY.size;
	private static final String STYLE = "scoreRow";
	private static final String LABEL_STYLE_USERNAME = "scoreUsername";
	private static final String LABEL_STYLE_SCORE = "score";

	public static final String BUTTON_STYLE_TROPHY = "trophy";



	public UserScoreRow(final com.velmeria.ww.screens.AbstractScreen screen, final com.velmeria.ww.users.rankings.UserScore score)
	{
		super(screen.getSkin(), STYLE);

		final com.badlogic.gdx.scenes.scene2d.ui.Skin skin = screen.getSkin();
		final float pad = com.velmeria.ww.constants.WindowConstants.pad;
		// Set before any add so every cell in the row gets the same pad.
		defaults().pad(pad);
		add(new com.velmeria.ww.windows.widgets.RankLabel(skin, com.velmeria.ww.windows.widgets.RankLabel.Usage.ROW, score.rank));
		add(new com.velmeria.ww.windows.widgets.Avatar(score.avatar)).width(AVATAR_SIZE).height(AVATAR_SIZE);
		// The username is the only expanding cell, so it takes the spare width while the others
		// keep their preferred size.
		add(new com.badlogic.gdx.scenes.scene2d.ui.Label(score.username, skin, LABEL_STYLE_USERNAME)).expandX().fillX();
		final com.badlogic.gdx.scenes.scene2d.ui.Label lblScore = new com.badlogic.gdx.scenes.scene2d.ui.Label(""+score.score, skin, LABEL_STYLE_SCORE);
		lblScore.setAlignment(com.badlogic.gdx.utils.Align.center);
		// Every row uses the ranking screen's SCORE column width, so the score column has the same
		// width from row to row.
		add(lblScore).width(com.velmeria.ww.screens.RankingScreen.ColWidth.SCORE.width);
		final com.badlogic.gdx.scenes.scene2d.ui.Button btnTrophy = new com.badlogic.gdx.scenes.scene2d.ui.Button(skin, BUTTON_STYLE_TROPHY);
		add(btnTrophy);

		btnTrophy.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				screen.showTrophyRoom(score);
			}
		});
	}
}
