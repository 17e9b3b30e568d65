/*
 * A button cell in a factory row that shows one queued unit: the unit's icon as the background of
 * an inner table, and its remaining turns in a label at the bottom right. update stores the item,
 * which FactoryRow reads through getItem to decide whether a click may cancel it; passing null
 * clears both the icon and the text.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;

class FactorySlot extends Button {
	private static final String CONSTANTS = "ProductionWindow";
	private static final String LABEL_STYLE = "factorySlotTurns";
	private static final String STYLE = "factorySlot";
	
	private Factory.FactoryItem mItem;
	/**
	 * Square inner table, factorySlotUnitSize on each side, whose background holds the unit icon.
	 */
	private final Table mUnit = new Table();
	private final Label mTurns;
	
	public final Factory.FactoryItem getItem() {
		return mItem;
	}
	
	FactorySlot(Skin skin) {
		super(skin, STYLE);

		mTurns = new Label("", skin, LABEL_STYLE);
		mUnit.add(mTurns).expand().bottom().right().pad(WindowConstants.pad);
		
		add(mUnit).width(WindowConstants.getSection(CONSTANTS).getScaled("factorySlotUnitSize")).height(WindowConstants.getSection(CONSTANTS).getScaled("factorySlotUnitSize"));
	}

	final void update(Factory.FactoryItem item) {
		mItem = item;
		if (item != null) {
			// The icon is cast to TextureRegion, so getIcon must return one at runtime.
			mUnit.setBackground(new TextureRegionDrawable((TextureRegion)
				(item.getUnitRecord().getIcon())));
			mTurns.setText(item.turns + "");
		} else {
			mUnit.setBackground((Drawable)null);
			mTurns.setText("");
		}
	}
}
