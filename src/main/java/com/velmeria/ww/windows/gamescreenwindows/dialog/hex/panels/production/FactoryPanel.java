/*
 * Stacks one FactoryRow per UnitSuperType, indexed by the enum ordinal, and all row buttons share
 * one ButtonGroup. setCity passes the city to every row and checks the first row whose type the
 * city actually has; updateQueue redraws only the row matching a factory's type. Factory clicks
 * and unit sales reported by rows are forwarded to the owning ProductionPanel.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;

public class FactoryPanel extends Table {
	/**
	 * The array length equals the number of enum constants, so any type's ordinal() is a valid row
	 * index.
	 */
	static final int ROW_COUNT = UnitSuperType.values().length;
	
	FactoryRow[] mRow = new FactoryRow[ROW_COUNT];
	final ProductionPanel mPanel;
	final Game mGame;
	
	FactoryPanel(ProductionPanel panel, GamePlay play, Skin skin) {
		float resScale = ScreenScaling.resScale;
		mPanel = panel;
		mGame = play.game;
		// One group shared by every row, so with the ButtonGroup default of a single checked
		// button, checking one factory button unchecks the others.
		ButtonGroup factoryButtons = new ButtonGroup();
		
		defaults().pad(0.0f);
		
		for (UnitSuperType type : UnitSuperType.values()) {
			int index = type.ordinal();
			mRow[index] = new FactoryRow(play, this, factoryButtons, type, skin);
		
			add(mRow[index]).padBottom(WindowConstants.pad);
			row();
		}
	}
	
	final void setCity(City city) {
		boolean factorySelected = false;
		for (UnitSuperType type : UnitSuperType.values()) {
			int index = type.ordinal();
		
			mRow[index].setCity(city);
			
			// выбираем первую попавшуюся доступную фабрику
			if (!factorySelected) {
				// Only the first type in enum order with a factory size above zero is selected; if
				// the city has no factories, no row is checked here.
				if (city.getFactorySize(type) > 0) {
					// Checking the button fires its ChangeListener in FactoryRow, which ends in
					// ProductionPanel.onFactoryClicked showing the matching store panel.
					mRow[index].select();
					factorySelected = true;
				}
			}
		}
	}
	
	final void updateQueue(Factory factory) {
		mRow[factory.getType().ordinal()].updateQueue();
	}

	public final void onFactoryClicked(UnitSuperType type) {
		mPanel.onFactoryClicked(type);
	}

	public final void onUnitSold(Factory factory) {
		mPanel.onUnitSold(factory);
	}
}
