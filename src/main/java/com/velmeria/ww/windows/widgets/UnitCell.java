/*
 * Unit portrait with the unit's name and type labels beneath it. The labels are pulled up over the
 * image by a scaled offset chosen per unit super type. The cell's reported heights drop by the
 * same amount so that parents do not reserve space for the overlap. setNation fills the cell from
 * the nation's record for this super type and slot.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.unitrecord.UnitRecord;

public class UnitCell extends Table {

	private static final String LABEL_STYLE_NAME = "unitCellName";
	private static final String LABEL_STYLE_TYPE = "unitCellType";
	
	/**
	 * Indexed by UnitSuperType ordinal, so entries must follow the enum's declaration order.
	 */
	private static final float TEXT_OFFSET[] = {
		WindowConstants.getScaled("unitCellTextOffsetLand"),
		WindowConstants.getScaled("unitCellTextOffsetAir"),
		WindowConstants.getScaled("unitCellTextOffsetSea")																					
	};

	final float textOffset;
	final UnitSuperType unitSuperType;
	final int unitSlotIndex;
	final Image image;
	final MultilineLabelTable type;
	final Label name;
	
	public UnitCell(final Skin iSkin, final UnitSuperType iUnitSuperType, final int iUnitSlotIndex, final float iUnitSize) {
		unitSuperType = iUnitSuperType;
		unitSlotIndex = iUnitSlotIndex;
		defaults().pad(0);
		image = new Image();
		add(image).width(iUnitSize).height(iUnitSize);
		row();

		textOffset = TEXT_OFFSET[iUnitSuperType.ordinal()];
		final Table labels = new Table();		
		// name
		name = new Label("",iSkin,LABEL_STYLE_NAME);
		labels.add(name);
		labels.row();
		// type
		type = new MultilineLabelTable(iSkin,LABEL_STYLE_TYPE);
		labels.add(type);			
		// The negative top pad moves the labels upward by textOffset, overlapping the bottom of
		// the image.
		add(labels).padTop(-textOffset);
	}
	    
	public void setNation(final Nation iNation) {
		// Fetches the record for this cell's super type and slot index.
		final UnitRecord unitRecord = iNation.getUnitRecord(unitSuperType,unitSlotIndex);
    	image.setDrawable(new TextureRegionDrawable((TextureRegion)unitRecord.getIcon()));
    	name.setText(unitRecord.getName().toUpperCase());
		type.setText(unitRecord.mUnitType.longName);
	}
	
	@Override
    public float getPrefHeight() {
    	// Subtracts the overlap so the reported height matches the visible content.
    	return super.getPrefHeight()-textOffset;
    }

	@Override
    public float getMinHeight() {
    	return super.getMinHeight()-textOffset;
    }

}
