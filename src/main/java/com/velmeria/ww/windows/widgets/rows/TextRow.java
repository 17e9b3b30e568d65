/*
 * A row whose body holds one label with the given text; the row and the label both use a style
 * named textRow.
 */
package com.velmeria.ww.windows.widgets.rows;

public class TextRow extends AbstractRow
{
	private static final String ROW_STYLE = "textRow";
	private static final String LABEL_STYLE = "textRow";



	public TextRow(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, String text)
	{
		super(skin, ROW_STYLE);

		final com.badlogic.gdx.scenes.scene2d.ui.Label lbl = new com.badlogic.gdx.scenes.scene2d.ui.Label(text, skin, LABEL_STYLE);
		mBody.add(lbl);
	}
}
