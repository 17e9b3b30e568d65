/*
 * Adds an optional marker drawn over the whole flag. Only PURCHASEABLE mode can produce one: a set
 * nation whose bit is clear in the owned-nations mask gets the skin region flag_marker_lock, and
 * every other case clears the overlay. The mask starts from the local user's nations and can be
 * replaced through setOwnedNations or update.
 */
package com.velmeria.ww.windows.widgets.flag;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.users.LocalUser;

public class OverlayedFlag extends Flag
{
	protected TextureRegion mOverlay;
	protected boolean mOverlayVisible;
	/**
	 * Bit mask of owned nations: bit i set means the nation whose getIndex is i is owned.
	 */
	protected int ownedNations;

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		if (mOverlayVisible)
		{
			// The overlay is drawn after the flag and stretched to the widget's full bounds, so it
			// covers the flag exactly.
			batch.draw(
				mOverlay,
				getX(),
				getY(),
				getWidth(),
				getHeight());
		}
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode)
	{
		super(skin, mode);
		this.ownedNations = (int)LocalUser.get().getNations();
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, Nation nation)
	{
		super(skin, mode);
		this.ownedNations = (int)LocalUser.get().getNations();
		setNation(nation);
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, int sideIndex)
	{
		super(skin, mode);
		this.ownedNations = (int)LocalUser.get().getNations();
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, int sideIndex, float width, float height)
	{
		super(skin, mode);
		this.ownedNations = (int)LocalUser.get().getNations();
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, GameState game, int sideIndex)
	{
		super(skin, mode, game, sideIndex);
		this.ownedNations = (int)LocalUser.get().getNations();
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, Mode mode, GameState game, int sideIndex, float width, float height)
	{
		super(skin, mode, game, sideIndex);
		this.ownedNations = (int)LocalUser.get().getNations();
	}

	public OverlayedFlag(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, int ownedNations)
	{
		super(skin, Mode.PURCHASEABLE);
		this.ownedNations = (int)LocalUser.get().getNations();
		// The argument replaces the mask read from the local user; no nation is set yet, so the
		// recomputed overlay is empty.
		setOwnedNations(ownedNations);
	}

	public final void update(Nation nation, int ownedNations)
	{
		mNation = nation;
		// Both fields are set before a single refresh, so the flag and overlay are rebuilt once
		// against the new pair.
		this.ownedNations = ownedNations;
		refresh();
	}

	public final void setOwnedNations(int ownedNations)
	{
		this.ownedNations = ownedNations;
		// Only the overlay depends on the mask, so the flag drawable is left as it is.
		refreshOverlay();
	}

	@Override
	public final void refresh()
	{
		super.refresh();

		refreshOverlay();
	}

	protected void refreshOverlay()
	{
		String overlayRegionName = null;
		switch(mMode)
		{
			case PURCHASEABLE:
				// For example, nation index 3 with mask 0b0101 tests 8 & 5 = 0, giving the lock;
				// index 2 tests 4 & 5 = 4, giving no overlay.
				overlayRegionName = null == mNation
					? null
					: 0 != (ownedNations & (1<<mNation.getIndex()))
						? null
						: "lock";
				break;

			default:
				break;
		}

		if (null != overlayRegionName)
		{
			mOverlay = mSkin.getRegion("flag_marker_" + overlayRegionName);
			mOverlayVisible = true;
		}
		else
		{
			mOverlay = null;
			mOverlayVisible = false;
		}
	}
}
