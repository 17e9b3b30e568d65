/*
 * A button row whose content goes into one body table with a nine-patch background; subclasses add
 * their widgets to mBody. The body's cell pads, fills and expands, with extra scaled padding on
 * its right.
 */
package com.velmeria.ww.windows.widgets.rows;

import com.velmeria.ww.constants.WindowConstants;

public class AbstractRow extends com.badlogic.gdx.scenes.scene2d.ui.Button
{
	private static final float RIGHT_BODY_PAD = WindowConstants.getScaled("rowBodyRightPad");
	private static final String BACKGROUND = "row_inner_background";

	protected final com.badlogic.gdx.scenes.scene2d.ui.Skin mSkin;
	protected final com.badlogic.gdx.scenes.scene2d.ui.Table mBody;



	public AbstractRow(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, String style)
	{
		super(skin, style);

		mSkin = skin;

		final float pad = WindowConstants.pad;
		// Set before the body is added so its cell picks up these defaults.
		defaults().pad(pad).fill().expand();

		// Create body and layout
		mBody = new com.badlogic.gdx.scenes.scene2d.ui.Table(skin);
		mBody.defaults().pad(pad);
		mBody.setBackground(new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(skin.getPatch(BACKGROUND)));
		add(mBody).padRight(RIGHT_BODY_PAD);
	}
}
