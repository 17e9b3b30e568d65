/*
 * Hex-window panel for unit production, made of a header with the city title, emblems and optional
 * scroll arrows, a FactoryPanel of factory rows, and a container showing one StorePanel at a time.
 * The constructor collects the cities to scroll through, builds the widgets and then shows the
 * city of the selected hex. setCity drives every display update, feeding the title, emblems,
 * factory rows and store panels. Factory clicks swap the visible store panel, buy and sell notices
 * refresh queues and store panels, and scrolling edits the shared city list and current index.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.Panel;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ProductionPanel extends Panel {
	private static final String BACKGROUND = "hex_window/background_production";
	private static final String CONSTANTS = "ProductionWindow";
	private static final String DRAWABLE_CAPITAL = "hex_window/capital_indicator";
	private static final String LABEL_STYLE_SUBTITLE = "productionSubtitle";
	private static final String LABEL_STYLE_TITLE = "productionTitle";
	private static final String STRING_KEY_SUBTITLE_OWNED = "production_window_subtitle";
	private static final String STRING_KEY_UNOCCUPIED = "production_window_unoccupied";
	private static final String[] BUTTON_STYLE_SCROLL =	{ "scrollLeft", "scrollRight" };
	
	/**
	 * Cities the scroll arrows cycle through: for an owned hex, the side's cities that can produce
	 * plus the hex's own city; otherwise just the hex's city.
	 */
	final Vector<City> mCities = new Vector<City>();
	/**
	 * Position of the shown city in mCities; set by buildCityScrolling and wrapped by
	 * onScrollCity.
	 */
	int mCurrentCityIndex;
	Label mTitle;
	final StorePanel[] mStorePanels = new StorePanel[UnitSuperType.values().length];
	final Image[] mEmblems = new Image[2];
	final Skin mSkin;
	final Table mStorePanelContainer;
	/**
	 * Tallest preferred height among all store panels, so the container keeps one height whichever
	 * panel is swapped in.
	 */
	float mStorePanelHeight;
	final FactoryPanel mFactoryPanel;
	
	public ProductionPanel(GamePlay play, Skin skin) {
		super(play, skin, BACKGROUND);
		mSkin = skin;
		
		// This must run before createHeader, which uses the city count to decide whether to show
		// scroll arrows.
		buildCityScrolling();
		
		Table header = createHeader(skin);
	 
		mStorePanelContainer = new Table();
		// Store panels are filled before any factory is selected, because onFactoryClicked reads
		// mStorePanels.
		createStorePanels(skin);
		
		mFactoryPanel = new FactoryPanel(this, play, skin);
		
		float pad = WindowConstants.pad;
		
		defaults().pad(0.0f);
		
		add(header).padBottom(pad).expandX().fillX().row();
		add(mFactoryPanel).padTop(pad).padBottom(pad).expandX().left().row();
		add(mStorePanelContainer).padTop(pad).padBottom(pad).height(mStorePanelHeight).expandX().fillX().row();
		// An empty cell takes the leftover vertical space so that the content stays at the top.
		add().expandY().fillY();
		
		assert(mCities.size() > 0) : "ProductionPanel: cities list is empty";
		// Shows the hex's own city, since buildCityScrolling set mCurrentCityIndex to its
		// position.
		setCity(mCities.get(mCurrentCityIndex));
	}

	public final void onFactoryClicked(UnitSuperType type) {
		StorePanel sp = mStorePanels[type.ordinal()];
		if (sp != null) {
			// Only one store panel is shown at a time; clearing first removes the previous one.
			mStorePanelContainer.clearChildren();
			mStorePanelContainer.add(sp).expandX().fillX().expandY().top().left();
		}
	}
	
	private final Table createHeader(Skin skin) {
		// With a single city the header holds only the title; otherwise the title sits between two
		// arrow buttons.
		boolean displayScroll = mCities.size() > 1;
		float scrollSize = WindowConstants.getSection(CONSTANTS).getScaled("scrollSize");
		
		Table table = new Table();
		if (displayScroll)
			table.add(createScroll(skin,0)).width(scrollSize).height(scrollSize).expandY().top();
		table.add(createTitle(skin)).expandX();
		if (displayScroll)
			table.add(createScroll(skin,1)).width(scrollSize).height(scrollSize).expandY().top();
		return table;
	}
	
	private final Button createScroll(Skin skin, final int index) {
		Button button = new Button(skin, BUTTON_STYLE_SCROLL[index]);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSelected();
				// The left arrow (index 0) steps back and the right arrow steps forward.
				onScrollCity(index == 0 ? -1 : 1);
			}
		});
		return button;
	}
	
	private final Table createTitle(Skin skin) {
		Table table = new Table();
		
		Side side = mPlay.getHex().control();
		float emblemSize = WindowConstants.getSection(CONSTANTS).getScaled("emblemSize");
		
		Table titleTab = new Table();
		titleTab.defaults().pad(0.0f, WindowConstants.pad, 0.0f, WindowConstants.pad);
		mTitle = new Label("", skin, LABEL_STYLE_TITLE);
	
		for (int i=0; i<2; ++i) {
			mEmblems[i] = new Image();
		}
		
		titleTab.add(mEmblems[0]).width(emblemSize).height(emblemSize);
		titleTab.add(mTitle);
		titleTab.add(mEmblems[1]).width(emblemSize).height(emblemSize);
		table.add(titleTab).row();
		
		table.add(new Label(Strings.get(STRING_KEY_SUBTITLE_OWNED).toUpperCase(), skin, LABEL_STYLE_SUBTITLE));
		return table;
	}

	private final void createStorePanels(Skin skin) {
		mStorePanelHeight = 0;
		for (UnitSuperType type : UnitSuperType.values()) {
			mStorePanels[type.ordinal()] = new StorePanel(this, mPlay, mSkin, type);
			mStorePanelHeight = Math.max(mStorePanelHeight, mStorePanels[type.ordinal()].getPrefHeight());
		}
	}
	
	private final boolean owned(Hex hex) {
		// A hex counts as owned only if a side controls it and that side's nation is not open;
		// this decides the title text, the emblem and which cities are listed.
		return hex.control() != null && !hex.control().nation().isOpen();
	}
	
	private final void onScrollCity(int val) {
		// A city that can no longer produce is dropped as it is left, and the index moves back
		// one. Example: with [A,B,C] at index 1 and step +1, removing B gives [A,C] and index 0,
		// then (2+0+1)%2 = 1 selects C.
		if (!mPlay.game.canProduce(mCities.get(mCurrentCityIndex)))
			mCities.remove(mCurrentCityIndex--);
	
		// Adding the size before the modulo keeps the result non-negative: with 3 cities, stepping
		// left from index 0 gives (3+0-1)%3 = 2, the last city.
		mCurrentCityIndex = (mCities.size() + mCurrentCityIndex + val) % mCities.size();
		setCity(mCities.get(mCurrentCityIndex));
	}
	
	private final void buildCityScrolling() {
		mCities.clear();
		Side side = mPlay.getHex().control();
		
		// если гекс принадлежит стороне, перебираем все её города
		if (owned(mPlay.getHex())) {
			Iterator<Installation> it = side.installations();
			while (it.hasNext()) {
				Installation inst = it.next();
				// берём города, способные производить, и текущий город
				if (inst.isCity() && (mPlay.game.canProduce((City)inst) || inst == mPlay.getHex().installation())) {
					City city = (City)inst;
					if (city == mPlay.getHex().installation())
						mCurrentCityIndex = mCities.size();
						
					mCities.add(city);
				}
			}
		}
		else {
			// Only the hex's own installation is listed, cast to City without a check.
			mCities.add((City) mPlay.getHex().installation());
			mCurrentCityIndex = 0;
		}
	}
	
	private void setCity(City city) {
		// A null city leaves every widget as it was.
		if (city != null) {
		
			// устанавливаем изображения и текст в заголовке, который описывает, как контролируется текущий сектор,
			// является ли он столицей и т.п.
			updateTitle(city);
			updateEmblems(city);
			
			// рисуем все фабрики, имеющиеся в городе
			mFactoryPanel.setCity(city);
	
			// ищем первый тип фабрики, имеющийся в городе
			UnitSuperType bestFactoryType = null;
			// This is the same first-in-enum-order rule FactoryPanel.setCity uses, so the store
			// panel shown matches the row that gets checked.
			for (UnitSuperType type : UnitSuperType.values())
				if (city.getFactorySize(type) > 0) {
					bestFactoryType = type;
					break;
				}
			
			// передаём панелям магазина фабрики текущего города
			for(StorePanel panel : mStorePanels) {
				// Every store panel receives its factory, which is null when the city lacks that
				// type.
				panel.setFactory(city.getFactory(panel.mType));
			}
			
			if (bestFactoryType != null) {
				// показываем панель магазина для этой фабрики
				onFactoryClicked(bestFactoryType);
			}			
			else {
				// в городе нет фабрик: очищаем контейнер панелей магазина
				mStorePanelContainer.clearChildren();
			}
		}
	}
	
	@Override
	public void refresh() {
		// Re-reads the hex's installation rather than the scrolled-to city, so a refresh returns
		// to the hex's own city; mCities is not rebuilt.
		super.refresh();
		// переустановка
		setCity((City)mPlay.getHex().installation());
	}
	
	private final void updateTitle(City city) {
		// Owned cities show their name. Otherwise the title is the installation type, prefixed
		// with the unoccupied text when no side controls the hex.
		if (owned(city.hex()))
			mTitle.setText(city.name().toUpperCase());
		else {
			if (city.hex().control() == null)
				mTitle.setText((Strings.get(STRING_KEY_UNOCCUPIED) + " " +
					Strings.get("installation_type_" + city.installationType().name().toLowerCase(Locale.ROOT))).toUpperCase());
			else 				
				mTitle.setText(Strings.get("installation_type_" + city.installationType().name().toLowerCase(Locale.ROOT)).toUpperCase());
		}
	}
	
	private final void updateEmblems(City city) {
		boolean owned = owned(city.hex());
		// The capital marker takes priority over the side emblem; an unowned city that is not a
		// capital shows no emblem on either side of the title.
		TextureRegion emblem = city.isCapital() ? mSkin.getRegion(DRAWABLE_CAPITAL) :
			owned ? (TextureRegion)(city.hex().control().getEmblem()) :
			null;
			
		// установка изображения на обоих представлениях, или очистите рисунок, если нет изображений
		for (int i=0; i<2; ++i)
			mEmblems[i].setDrawable(emblem != null ? new TextureRegionDrawable(emblem) : null);
	}

	public final void onBuyUnit(Factory factory) {
		// Only the bought factory's row is redrawn, but every store panel is notified.
		mFactoryPanel.updateQueue(factory);
		
		// обновляем все панели магазина
		for(StorePanel panel: mStorePanels)
			panel.onBuyUnit();
	}

	/**
	 * Unlike onBuyUnit, this leaves the factory rows alone, because FactoryRow redraws its own
	 * queue before calling here.
	 */
	public final void onUnitSold(Factory factory) {
		
		// после продажи юнита обновляем все панели магазина
		for(StorePanel panel: mStorePanels)
			panel.onUnitSold();
	}
	
	final void messageBox(String title, String message) {
		MessageBox.message(title, message, mSkin, getStage());
	}
}
