/*
 * A scene2d table that plays an animated wait sprite centred in its bounds on every draw, and asks
 * layouts for exactly the sprite type's on-screen size.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class WaitCursor extends Table
{
	private static final String STRING_KEY = "waitCursor";
	private static final String LABEL_STYLE = "waitCursor";

	private final com.velmeria.ww.sprites.SpriteType SPRITE_TYPE = com.velmeria.ww.sprites.SpriteType.WAIT_CURSOR;
	private final com.velmeria.ww.sprites.Sprite sprite;



	public WaitCursor(Skin skin)
	{
		super(skin);

		sprite = new com.velmeria.ww.sprites.Sprite(SPRITE_TYPE, this, 1f, true, false, 0f, null);
	}



	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The table's own background and children are drawn first, so the sprite ends up on top of
		// them.
		super.draw(batch, parentAlpha);

		// Render the animated sprite centred in the widget
		sprite.render(batch, Gdx.graphics.getDeltaTime(), getWidth()*0.5f, getHeight()*0.5f);
	}



	@Override
	public float getPrefWidth()
	{
		// Preferred width and height both come straight from the sprite type's screen size.
		return SPRITE_TYPE.getScreenSize().x;
	}

	@Override
	public float getPrefHeight()
	{
		return SPRITE_TYPE.getScreenSize().y;
	}
}
