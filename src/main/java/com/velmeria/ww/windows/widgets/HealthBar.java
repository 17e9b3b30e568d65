/*
 * Draws a horizontal health bar for one map item: the filled part in a fixed good color, the rest
 * in a color picked by health level, then a nine-patch border on top. setItem must be called
 * before the first draw, since draw reads the item's health.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;

public class HealthBar extends Widget {
	private final HealthBarProperties mHealthBarProps;
	private final float mScale;
	public MapItem mItem;

	public HealthBar(HealthBarProperties healthBarProps, float scale) {
		mHealthBarProps = healthBarProps;
		mScale = scale;
	}

	public final void setItem(MapItem item) {
		mItem = item;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Health is used as a fraction from 0 to 1. At 0.25 with width 100, the good part is 25
		// wide and the bad part fills the other 75, starting at x plus 25.
		float health = mItem.health();
		float width = mHealthBarProps.width * mScale;
		float height = mHealthBarProps.height * mScale;
		float x = getX();
		float y = getY();
		int badColorIndex = 0;
		// Steps past each lower border that is above the health, so the chosen bad color is the
		// first one whose border is at or below the health.
		while (HealthBarProperties.badColorLowerBorder[badColorIndex] > health) {
			badColorIndex++;
		}
		batch.setColor(HealthBarProperties.goodColor);
		batch.draw(GameIconTextures.healthBarColor, x, y, width * health, height);
		batch.setColor(HealthBarProperties.badColor[badColorIndex]);
		batch.draw(GameIconTextures.healthBarColor, x + width * health, y, width * (1 - health), height);
		// Resets the batch tint to white so the border and any later draws are not tinted.
		batch.setColor(Color.WHITE);
		GameIconTextures.healthBarBorder9.draw(batch, x, y, width, height);
	}

	@Override
	public float getPrefWidth() {
		return mScale * mHealthBarProps.width;
	}

	@Override
	public float getPrefHeight() {
		return mScale * mHealthBarProps.height;
	}
}
