package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Shows the skin image named by IMAGE.
 */
public class CorporateLogo extends ScaledImage {
	private static final String IMAGE = "corporate_logo";

	/**
	 * Create a new corporate logo.
	 *
	 * @param skin
	 *            the {@link Skin} to use for style.
	 */
	public CorporateLogo(Skin skin) {
		super(skin, IMAGE);
	}
}
