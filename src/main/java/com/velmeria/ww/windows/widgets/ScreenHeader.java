/*
 * Plain table serving as the common base type for screen headers.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ScreenHeader extends Table {

	public ScreenHeader() {
	}
	
	public ScreenHeader(final Skin iSkin) {
		super(iSkin);
	}
}
