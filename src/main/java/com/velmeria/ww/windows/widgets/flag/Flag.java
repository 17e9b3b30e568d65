/*
 * Shows a nation's flag icon as an image, or a random-flag placeholder when no nation is set. The
 * nation is given directly or resolved from a game state and side index through the database
 * singleton, and each setter ends in refresh, which swaps in a new drawable. Mode and skin are
 * only stored here; this refresh ignores them, leaving them to subclasses.
 */
package com.velmeria.ww.windows.widgets.flag;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameState;

public class Flag extends com.badlogic.gdx.scenes.scene2d.ui.Image
{
	protected Nation mNation;



	public static enum Mode
	{
		NONE,
		PURCHASEABLE,
	}

	/**
	 * Each size reads its width and height through WindowConstants.getScaled on every call, so the
	 * values follow the current scaling instead of being cached.
	 */
	public static enum Size
	{
		TINY("flagWidthTiny", "flagHeightTiny"),
		SMALL("flagWidthSmall", "flagHeightSmall"),
		LARGE("flagWidthLarge", "flagHeightLarge"),
		XLARGE("flagWidthXLarge", "flagHeightXLarge");

		final String stringKeyWidth;
		final String stringKeyHeight;

		public final float width() { return WindowConstants.getScaled(stringKeyWidth); }
		public final float height() { return WindowConstants.getScaled(stringKeyHeight); }

		private Size(String stringKeyWidth, String stringKeyHeight)
		{
			this.stringKeyWidth = stringKeyWidth;
			this.stringKeyHeight = stringKeyHeight;
		}
	}

	protected Mode mMode = Mode.NONE;
	GameState mGame;
	int mSideIndex;
	final com.badlogic.gdx.scenes.scene2d.ui.Skin mSkin;



	/**
	 * No refresh runs here, so the image has no drawable until a nation or game state is set.
	 */
	public Flag()
	{
		mMode = null;
		mGame = null;
		mSideIndex = -1;
		mSkin = null;
	}

	public Flag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode)
	{
		mSkin = skin;
		mMode = mode;
		mGame = null;
		mSideIndex = -1;
	}

	public Flag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, GameState game, int sideIndex)
	{
		mSkin = skin;
		mMode = mode;
		// setGameState ends in refresh, so an overriding refresh in a subclass runs here before
		// that subclass's own fields are assigned.
		setGameState(game, sideIndex);
	}

	public Flag(Nation nation)
	{
		mMode = null;
		mGame = null;
		mSideIndex = -1;
		mSkin = null;
		setNation(nation);
	}

	public final Nation getNation()
	{
		return mNation;
	}

	public final void setGameState(GameState game, int sideIndex)
	{
		mGame = game;
		mSideIndex = sideIndex;

		// A null game gives index -1, and any negative index gives a null nation, so the
		// placeholder flag is shown.
		final int nationIndex = game != null ? game.getNationIndex(mSideIndex) : -1;
		setNation(nationIndex > -1 ? DB.getInstance().getNation(nationIndex) : null);
	}

	public void setNation(Nation nation)
	{
		mNation = nation;
		refresh();
	}

	public final void setMode(Mode mode)
	{
		mMode = mode;
		refresh();
	}

	public void refresh()
	{
		setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(
			mNation == null
			? Nation.RANDOM_FLAG
			: (TextureRegion) mNation.getIcon()));
	}
}
