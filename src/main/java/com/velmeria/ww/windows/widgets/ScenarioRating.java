/*
 * Two-row table showing a difficulty caption above a rating image picked from the skin by scenario
 * difficulty. The image cell is sized once in the constructor, and update swaps only the drawable
 * and text.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.ScenarioDifficulty;
import com.velmeria.ww.strings.Strings;

public class ScenarioRating extends Table {

	private static final String STRING_KEY_DIFFICULTY = "scenarioDifficulty";
	private static final String STRING_KEY_RANDOM = "scenarioDifficultyRandom";
	
	private static final String DRAWABLE_PREFIX = "rating_5_";
	
	private static final String LABEL_STYLE = "scenarioDifficulty";
	
	private final Skin mSkin;
	
	private final Image mImage;
	private final Label mLabel;
	
	public ScenarioRating(final Skin iSkin) {
		mSkin = iSkin;
		mImage = new Image();
		mLabel = new Label("",iSkin,LABEL_STYLE);
		
		final float scale = ScreenScaling.resScale;
		// The cell size comes from the "rating_5_0" region scaled by resScale, so every later
		// rating drawable is shown in a cell of this fixed size.
		final TextureRegion region = mSkin.getRegion(DRAWABLE_PREFIX+"0");
		final float w = region.getRegionWidth()*scale;
		final float h = region.getRegionHeight()*scale;

		add(mLabel).row();
		add(mImage).width(w).height(h).padTop(WindowConstants.pad*0.5f);
	}
	
	public final void update (final Scenario iScenario) {
		if (iScenario != null) {
			final ScenarioDifficulty difficulty = iScenario.getDifficulty();
			// The drawable name is the prefix plus the difficulty's ordinal; for example, ordinal
			// 2 selects "rating_5_2".
			mImage.setDrawable(mSkin.getDrawable(DRAWABLE_PREFIX+difficulty.ordinal()));
			mLabel.setText(Strings.get(STRING_KEY_DIFFICULTY).toUpperCase());
		} else {			
			// A null scenario clears the image and shows the random-difficulty text instead.
			mImage.setDrawable(null);
			mLabel.setText(Strings.get(STRING_KEY_RANDOM).toUpperCase());
		}
		// Resizes the table to its new preferred size after the text change.
		pack();
	}
}
