/*
 * Builds the scenario picker: a tab bar for open and historic scenarios, a scrollable map image
 * with title and difficulty, and a two-side panel where a slider chooses the local player's side.
 * The constructor sorts every DB scenario into one list per tab and ends the open list with a null
 * entry, which the view treats as a random map. Switching tabs or scrolling writes the chosen
 * scenario into the shared PlayGameParams, resets the side to none through the slider, and then
 * calls refresh to redraw everything. show must run before either map scroll button is used,
 * because onScrollMap reads mTab, which stays null until the first onTab.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.creategame.PickMapScreen;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.textures.ScenarioImageTextures;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.scrollpanes.NationScrollPane;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.Footer;
import com.velmeria.ww.windows.widgets.MultilineLabelTable;
import com.velmeria.ww.windows.widgets.NationLabel;
import com.velmeria.ww.windows.widgets.RadioTextButton;
import com.velmeria.ww.windows.widgets.ScenarioRating;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;

public class PickScenarioView extends GeneralView implements NationScrollPane.NationListener {
	private static final String DRAWABLE_HEADER_BACKGROUND = "background_subheader";
	private static final String LABEL_STYLE_SIDE_ON = "sideTitleOn";
	private static final String LABEL_STYLE_SIDE_OFF = "sideTitleOff";
	private static final String LABEL_STYLE_SLIDER_EXPLANATION = "sliderExplanation";
	private static final String LABEL_STYLE_USERNAME = "username";
	private static final String STRING_SLIDER_EXPLANATION = "pick_scenario_view_slider_explanation";
	private static final int SIDES = 2;
	private static final String[] SIDE_ROW_BACKGROUND = new String[] {"background_slider", "background_light"};

	/**
	 * Each tab stores its selected index on the enum constant, so the position survives switching
	 * tabs; because enum constants are singletons, every instance of this view shares that index.
	 */
	enum Tab {OPEN, HISTORIC;
		int currentScenarioIndex;
	}

	Tab mTab;
	Label[] sideName = new Label[SIDES];
	SideBody[] mSideBodies = new SideBody[SIDES];
	/**
	 * One list per tab, indexed by Tab ordinal, each kept in ascending Scenario.compareTo order by
	 * the constructor's insertion loop.
	 */
	final Vector<Scenario>[] mScenarios = new Vector[Tab.values().length];
	/**
	 * True only while resetSide moves the slider, so that if the move reaches onSlider the side
	 * widgets are not redrawn there; resetSide's callers call refresh afterwards anyway.
	 */
	private boolean skipSideRefresh = false;
	/**
	 * Per side, whether the local user may play it; filled by updateAvailableSides and read by
	 * scenarioAvailable.
	 */
	private final boolean[] mAvailableSides = new boolean[SIDES];

	private final PlayGameParams mPlayGameParams;
	private final AbstractScreen mScreen;

	final Label.LabelStyle mLabelStyleOn;
	final Label.LabelStyle mLabelStyleOff;

	/**
	 * Size of the map image cell: the screen XML values multiplied by resScale.
	 */
	float mMaxMapWidth;
	float mMaxMapHeight;

	ButtonGroup mTabButtonGroup;
	RadioTextButton[] mTabs;
	
	Table mMapTable;
	Image mMap;
	Label mTitle;
	ScenarioRating mDifficulty;

	Table mSidesPanel;
	Slider mSlider;

	public PickScenarioView(AbstractScreen screen, Footer footer, PlayGameParams params, Element eScreen) {
		super(screen.getSkin(), null, null, footer, null);
		mScreen = screen;
		mPlayGameParams = params;
		final Skin skin = mSkin;
		final float tabPad = WindowConstants.pad * 2;
		final float lrPad = WindowConstants.pad * 0.5f;
		mLabelStyleOn = skin.get(LABEL_STYLE_SIDE_ON, Label.LabelStyle.class);
		mLabelStyleOff = skin.get(LABEL_STYLE_SIDE_OFF, Label.LabelStyle.class);

		for (Tab tab : Tab.values()) {
			mScenarios[tab.ordinal()] = new Vector<Scenario>();
		}

		Iterator<Scenario> iter = DB.getInstance().getScenarios();
		while (iter.hasNext()) {
			Scenario scenario = iter.next();
			Tab tab;
			if (scenario.isOpen()) {
				tab = Tab.OPEN;
			} else {
				tab = Tab.HISTORIC;
			}
			Vector<Scenario> v = mScenarios[tab.ordinal()];
			int i;
			// Insertion sort: stop at the first entry that is not less than the new scenario and
			// insert there, e.g. adding B to [A, C] with A < B < C stops at i = 1 and gives [A, B,
			// C]; a tie is placed before the equal entries already present.
			for (i = 0; i < v.size(); i++) {
				Scenario present = v.get(i);
				if (present.compareTo(scenario) >= 0) {
					break;
				}
			}
			v.add(i, scenario);
		}
		
		// add the "RANDOM MAP" entry at the end of the list
		mScenarios[Tab.OPEN.ordinal()].add(null);

		// The XML gives base sizes; the tabs and the map scale by resScale, but the slider width
		// scales by resScaleX.
		final float tabWidth = ScreenScaling.resScale * XML.aFloat(eScreen, "tabWidth");
		final float tabHeight = ScreenScaling.resScale * XML.aFloat(eScreen, "tabHeight");
		mMaxMapWidth = ScreenScaling.resScale * XML.aFloat(eScreen, "mapWidth");
		mMaxMapHeight = ScreenScaling.resScale * XML.aFloat(eScreen, "mapHeight");
		final float sliderWidth = ScreenScaling.resScaleX * XML.aFloat(eScreen, "sliderWidth");

		Table body = mBody;

		// tabs
		mTabButtonGroup = new ButtonGroup();
		Table tabTable = new Table(skin);
		tabTable.setBackground(DRAWABLE_HEADER_BACKGROUND);
		tabTable.defaults().pad(tabPad, WindowConstants.pad, tabPad, WindowConstants.pad);
		mTabs = new RadioTextButton[Tab.values().length];
		for (final Tab tab : Tab.values()) {
			int i = tab.ordinal();
			// The string key comes from the tab name, e.g. OPEN gives
			// create_game_screen_map_open_maps; Locale.ROOT keeps the lowercasing independent of
			// the device language.
			mTabs[i] = new RadioTextButton(tab, Strings.get("create_game_screen_map_" + tab.name().toLowerCase(Locale.ROOT) + "_maps").toUpperCase(), skin);
			// The button group lets only one tab be checked at a time.
			mTabButtonGroup.add(mTabs[i]);
			tabTable.add(mTabs[i]).width(tabWidth).height(tabHeight);
			mTabs[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onTab(tab);
				}
			});
		}

		// map
		Table mapPanel = new Table();
		mMapTable = new Table();
		Button scrollLeft = new Button(skin, "scrollLeft");
		Button scrollRight = new Button(skin, "scrollRight");
		mMap = new Image();
		mMapTable.add(mMap).width(mMaxMapWidth).height(mMaxMapHeight);

		mapPanel.add(scrollLeft);
		mapPanel.add(mMapTable).width(mMaxMapWidth).height(mMaxMapHeight).pad(0, WindowConstants.pad, 0, WindowConstants.pad);
		mapPanel.add(scrollRight);
		scrollLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSelected();
				onScrollMap(-1);
			}
		});
		scrollRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSelected();
				onScrollMap(1);
			}
		});

		// map title
		mTitle = new Label("", skin, "bannerScenario");

		// difficulty
		mDifficulty = new ScenarioRating(skin);

		// sides panel
		mSidesPanel = new Table();
		Table[] sideRow = new Table[SIDES];
		Table[] sideTitleTable = new Table[SIDES];
		// sideRow holds layout rows, not sides: row 0 carries both side titles and the slider, row
		// 1 carries both side bodies and the explanation, and each row gets its own background
		// from SIDE_ROW_BACKGROUND.
		for (int i = 0; i < SIDES; i++) {
			sideRow[i] = new Table(skin);
			sideRow[i].defaults().pad(WindowConstants.pad);

			sideRow[i].setBackground(SIDE_ROW_BACKGROUND[i]);

			sideTitleTable[i] = new Table();
			sideName[i] = new Label(sideName(i), mLabelStyleOff);
			sideTitleTable[i].add(sideName[i]);

			mSideBodies[i] = new SideBody(skin, i, this);
		}
		// Range 0..2 with step 1 gives three stops: 0 is side 0, 1 is no side, 2 is side 1; the
		// slider starts in the middle.
		mSlider = new Slider(0, SIDES, 1, false, skin);
		mSlider.setValue(1);
		mSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Changes are ignored while the thumb is being dragged, so a side is picked only
				// once the slider rests. A value that maps to the current side is ignored too, so
				// there is no repeated sound or refresh.
				if (!mSlider.isDragging()) {
					int sideIndex = sliderToSideIndex((int) mSlider.getValue());
					if (sideIndex != mPlayGameParams.localSideIndex) {
						SoundManager.playSelected();
						onSlider(sideIndex);
					}
				}
			}
		});
        MultilineLabelTable sliderExplanation = new MultilineLabelTable(skin, Strings.get(STRING_SLIDER_EXPLANATION), LABEL_STYLE_SLIDER_EXPLANATION);

		// Both side columns take side 0's minimum width and height, so the two sides line up.
		final float sideWidth = mSideBodies[0].getMinWidth();
		// The middle column is as wide as the slider or its explanation, whichever is wider.
		final float sliderColumnWidth = Math.max(sliderWidth, sliderExplanation.getPrefWidth());
		final float sideHeight = mSideBodies[0].getMinHeight();

		sideRow[0].defaults().padTop(0).padBottom(0);
		sideRow[0].add(sideTitleTable[0]).width(sideWidth);
		sideRow[0].add(mSlider).width(sliderColumnWidth);
		sideRow[0].add(sideTitleTable[1]).width(sideWidth);

		sideRow[1].defaults().padTop(tabPad);
		sideRow[1].add(mSideBodies[0]).width(sideWidth).height(sideHeight);
		sideRow[1].add(sliderExplanation).width(sliderColumnWidth);
		sideRow[1].add(mSideBodies[1]).width(sideWidth).height(sideHeight);

		mSidesPanel.defaults().expandX().fillX();
		mSidesPanel.add(sideRow[0]);
		mSidesPanel.row();
		mSidesPanel.add(sideRow[1]);

		body.add(tabTable).pad(0, 0, WindowConstants.pad, 0).expandX().fillX().top().row();
		body.add(mapPanel).pad(WindowConstants.pad).row();
		body.add(mTitle).pad(WindowConstants.pad, WindowConstants.pad, WindowConstants.pad, WindowConstants.pad).row();
		body.add(mDifficulty).pad(WindowConstants.pad, WindowConstants.pad, WindowConstants.pad, WindowConstants.pad).row();
		body.add(mSidesPanel).bottom().pad(0).expand().fillX();
	}

	public final void show() {
		// The first show selects the open tab, which sets the scenario and runs refresh; later
		// shows only reapply the map image.
		if (mTab == null) {
			onTab(Tab.OPEN);
		} else {
			updateScenarioImage();
		}
	}

	public final void hide() {
	}

	private final void onTab(Tab tab) {
		// Clicking the tab that is already active does nothing. The scenario is set before
		// resetSide and refresh because both read mPlayGameParams.scenario.
		if (mTab != tab) {
			if (mTab != null) {
				// don't make sound first time
				SoundManager.playSelected();
			}
			mTab = tab;
			// Restores the scenario at the index this tab last showed, which is 0 on first use.
			mPlayGameParams.scenario = mScenarios[mTab.ordinal()].get(mTab.currentScenarioIndex);
			resetSide();
			refresh();
		}
	}

	public final void refresh() {
		updateAvailableSides();
		mDifficulty.update(mPlayGameParams.scenario);
		updateScenarioImage();
		Scenario scenario = mPlayGameParams.scenario;
		// A null scenario is the trailing entry of the open list, so the title shows the
		// random-map string.
		mTitle.setText(scenario == null? Strings.get("create_game_screen_map_random_map").toUpperCase(): scenario.getName().toUpperCase());
		refreshSides();
	}

	private final void updateScenarioImage() {
		Scenario scenario = mPlayGameParams.scenario;
		mMap.setDrawable(new TextureRegionDrawable(getScenarioImage(scenario)));
	}

	private final TextureRegion getScenarioImage(Scenario scenario) {
		return ScenarioImageTextures.get(scenario);
	}

	private final void refreshSides() {
		for (int i = 0; i < SIDES; i++) {
			sideName[i].setStyle(i == mPlayGameParams.localSideIndex ? mLabelStyleOn : mLabelStyleOff);
			Scenario scenario = mPlayGameParams.scenario;
			// Open scenarios and the random map show generic side labels, while historic scenarios
			// show the nation name of each side.
			if ((scenario == null) || scenario.isOpen()) {
				sideName[i].setText(sideName(i));
			} else {
				sideName[i].setText(NationLabel.getText(scenario.nation(i), NationLabel.Mode.NAME));
			}
			mSideBodies[i].refresh(i);
		}
	}

	private final void onScrollMap(int direction) {
		int tabIndex = mTab.ordinal();
		int count = mScenarios[tabIndex].size();
		// Wraps around in both directions: with 5 scenarios, index 0 and direction -1 gives -1 + 5
		// = 4, and index 4 and direction +1 gives 5 - 5 = 0. Only one step is corrected, which is
		// enough for direction ±1.
		int newIndex = mTab.currentScenarioIndex + direction;
		if (newIndex < 0) {
			newIndex += count;
		} else if (newIndex >= count) {
			newIndex -= count;
		}
		mTab.currentScenarioIndex = newIndex;
		mPlayGameParams.scenario = mScenarios[mTab.ordinal()].get(mTab.currentScenarioIndex);
		resetSide();
		refresh();
	}

	private final void resetSide() {
		// -1 means no side is chosen; setting the slider to 1 puts the thumb back in the middle.
		mPlayGameParams.localSideIndex = -1;
		skipSideRefresh = true;
		mSlider.setValue(1);
		skipSideRefresh = false;
	}

	private final void onSlider(int sideIndex) {
		mPlayGameParams.localSideIndex = sideIndex;
		// Only historic scenarios tie a nation to a side; a side index of -1 clears localNation.
		if ((mPlayGameParams.scenario != null) && mPlayGameParams.scenario.isHistoric()) {
			mPlayGameParams.localNation = sideIndex == -1 ? null : mPlayGameParams.scenario.nation(sideIndex);
		}
		if (!skipSideRefresh) {
			refreshSides();
		}
	}

	private final int sliderToSideIndex(int val) {
		int sideIndex = -1;
		// Only the end stops pick a side; 1 and any other value give -1.
		switch (val) {
		case 0:
			sideIndex = 0;
			break;
		case 2:
			sideIndex = 1;
			break;
		}
		return sideIndex;
	}

	/**
	 * True when the local user may play at least one side; outside historic games both sides are
	 * always available.
	 */
	public final boolean scenarioAvailable() {
		return mAvailableSides[0] || mAvailableSides[1];
	}

	private final void updateAvailableSides() {
		Scenario scenario = mPlayGameParams.scenario;
		boolean historic = mPlayGameParams.historic();
		for (int i = 0; i < mAvailableSides.length; i++) {
			// In a historic game a side is available only if the local user owns that side's
			// nation; otherwise every side is available.
			mAvailableSides[i] = historic? LocalUser.get().hasNation(scenario.nation(i)): true;
		}
	}

	@Override
	public void onNationPicked(Nation nation) {
		// offer the in-app purchase for this nation
		((PickMapScreen)mScreen).offerPurchase(nation);
	}
	
	final String sideName(int sideIndex) {
		// Side keys start at 1: side index 0 reads create_game_screen_map_side1.
		return Strings.get("create_game_screen_map_side" + (sideIndex + 1)).toUpperCase();
	}

	/**
	 * The avatar-and-flag block and the player name for one side, drawn from the outer view's
	 * PlayGameParams.
	 */
	class SideBody extends Table {
		AvatarFlagTable avatarFlag;
		Label username;

		SideBody(Skin skin, int sideIndex, NationScrollPane.NationListener nationListener) {
			avatarFlag = new AvatarFlagTable(skin, null, Flag.Mode.PURCHASEABLE, sideIndex, nationListener);
			// Starts with the same single-space text that refresh gives to a side the local user
			// has not taken.
			username = new Label(" ", skin, LABEL_STYLE_USERNAME);
			this.row();
			this.add(avatarFlag);
			this.row();
			this.add(username);
		}

		final void refresh(int sideIndex) {
			Scenario scenario = mPlayGameParams.scenario;
			// The flag shows a nation only for historic scenarios and is null for open ones and
			// the random map.
			avatarFlag.setNation(((scenario == null) || scenario.isOpen())? null: scenario.nation(sideIndex));
			// Only the local side shows the user's avatar and display name; the other side gets
			// avatar 0 and blank text.
			if (sideIndex == mPlayGameParams.localSideIndex) {
				LocalUser localUser = LocalUser.get();
				avatarFlag.setAvatar(localUser.pictureIndex);
				username.setText(localUser.getDisplayName(true));
			} else {
				avatarFlag.setAvatar(0);
				username.setText(" ");
			}
		}
	}
}
