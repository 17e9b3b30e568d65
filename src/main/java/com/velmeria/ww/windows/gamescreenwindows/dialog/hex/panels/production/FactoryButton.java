/*
 * A button for one unit super type, with a silhouette text button in its top-right corner showing
 * how many factories of that type the current city has. setCity looks up the city's factory of the
 * button's type, writes its size into the silhouette label and disables the button when that size
 * is zero.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;

public class FactoryButton extends Button {
	private static final String BUTTON_STYLE_PREFIX = "factory";
	private static final String CONSTANTS = "ProductionWindow";
	private static final String TEXT_BUTTON_STYLE_FACTORY_ICON = "factoryIcon";
	
	private final UnitSuperType mType;
	private final TextButton mFactorySilhouette;
	
	public FactoryButton(Skin skin, UnitSuperType type) {
		// The style name is "factory" followed by the upper-cased enum name, so the skin needs one
		// button style for each UnitSuperType.
		super(skin, BUTTON_STYLE_PREFIX + type.name().toUpperCase());
		float resScale = ScreenScaling.resScale;
		
		Constants c = WindowConstants.getSection(CONSTANTS);
		mType = type;
		
		mFactorySilhouette = new TextButton("", skin, TEXT_BUTTON_STYLE_FACTORY_ICON);
		
		align(Align.right | Align.top);
		add(mFactorySilhouette).
			width(c.getScaled("factorySilhouetteWidth")).
			height(c.getScaled("factorySilhouetteHeight")).
			top().
			right();
	}
	
	public final void setCity(City city) {
		Factory factory = city.getFactory(mType);
		// A missing factory counts as size 0, so the button is disabled and the label reads "0".
		int size = factory != null ? factory.getSize() : 0;
		this.setDisabled(size == 0);
		
		//ными словами рисуем количество имеющихся фабрик
		mFactorySilhouette.getLabel().setText(size + "");
	}
}
