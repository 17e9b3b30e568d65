/*
 * Builds a title tab: a skin background holding the upper-cased title between two star images.
 * Each star sits a full pad from the tab edge and half a pad from the text.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;

public class ViewTitleTab extends Table {
	private static final String BACKGROUND = "view_title_tab";
	private static final String TITLE_STYLE = "eternalSmallBlack";
	private static final float STAR_SIZE = WindowConstants.getScaled("viewTitleStarSize");

	public ViewTitleTab(Skin skin, String title) {
		super(skin);
		float pad = WindowConstants.getScaled("pad");
		float halfPad = pad * 0.5f;
		defaults().pad(0, pad, 0, pad);
		setBackground(BACKGROUND);
		addStar(skin, pad, halfPad);
		Label text = new Label(title.toUpperCase(), skin, TITLE_STYLE);
		// The label drops the default side padding, so the only gap between the text and each star
		// is that star's half pad.
		add(text).padLeft(0).padRight(0);
		addStar(skin, halfPad, pad);
	}

	private final void addStar(final Skin skin, float padLeft, float padRight) {
		Image image = new Image(skin, "star_black");
		add(image).width(STAR_SIZE).height(STAR_SIZE).padLeft(padLeft).padRight(padRight);
	}
}
