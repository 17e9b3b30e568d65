/*
 * Lays out trophy icons for the nations whose bits are set in a trophy bitmask, wrapping to a new
 * row after a set number of icons. update rebuilds the table from scratch each time it is called.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;

public class TrophyTable extends Table {

	/**
	 * Trophy cell size: 52 by 84 units scaled by resScale.
	 */
	private final float TROPHY_WIDTH = 52*ScreenScaling.resScale;
	private final float TROPHY_HEIGHT = 84*ScreenScaling.resScale;
	
	private final Skin skin;
	/**
	 * Must be positive, since update uses it as a modulo divisor.
	 */
	private final int trophiesPerRow;

		
	public TrophyTable(final Skin iSkin, final int iTrophiesPerRow) {
		this(iSkin,iTrophiesPerRow,0);
	}

	public TrophyTable(final Skin iSkin, final int iTrophiesPerRow, final int iTrophies) {
		skin = iSkin;
		trophiesPerRow = iTrophiesPerRow;
		defaults().pad(0f);
		update(iTrophies);
	}
	    
	public final void update(final int iTrophies) {

		clearChildren();
		int numAdded = 0;
		final float pad = WindowConstants.pad;
		final float halfPad = 0.5f*pad;
		float padLeft = 0;
		
		final DB db = DB.getInstance();
		final int nations = db.getNationCount();
		for (int index = 0; index < nations; ++index) {
			// Bit index equals nation index; for example, a mask of 0b101 selects nations 0 and 2.
			final int mask = 0x01 << index;
			if ((mask & iTrophies) > 0) {
				final Nation nation = db.getNation(index);
				if (nation.isOpen()) {
					// don't show trophies for nations that are fully open
					continue;
				}
		    	final Image icon = new Image(new TextureRegionDrawable((TextureRegion) nation.getTrophy()));
				add(icon).width(TROPHY_WIDTH).height(TROPHY_HEIGHT).padLeft(padLeft);
				++numAdded;
				// With three trophies per row, the third icon ends the row: the fourth starts with
				// no left pad, and later rows get a top pad through the table defaults.
				if (numAdded % trophiesPerRow == 0) {
					padLeft = 0;
					row();
					defaults().padTop(pad);
				} else {
					// Icons after the first in a row are separated by one pad.
					padLeft = pad;
				}
			}
		}
	}
}
