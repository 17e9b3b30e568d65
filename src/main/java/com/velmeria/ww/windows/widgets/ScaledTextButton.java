/*
 * Text button created from a skin and a named TextButton style, adding no behaviour beyond the
 * superclass constructor.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ScaledTextButton extends TextButton {
	public ScaledTextButton(final String iText, final Skin iSkin, final String iStyleName) {
		super(iText,iSkin,iStyleName);
		final TextButtonStyle textButtonStyle = getStyle();
		final Drawable drawable = textButtonStyle.up;
	}
}
