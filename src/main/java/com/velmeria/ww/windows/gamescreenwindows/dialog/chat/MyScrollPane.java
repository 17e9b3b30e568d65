/*
 * Each constructor forwards to the matching ScrollPane one: no skin means no style, a Skin alone
 * uses its default style, and a style name selects a named ScrollPaneStyle from the skin.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.chat;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Common base of the project's scroll panes (through AbstractWidgetScrollPane). It adds nothing
 * to ScrollPane; the constructors pass straight through.
 */
public class MyScrollPane extends ScrollPane
{
	public MyScrollPane(Actor widget)
	{
		super(widget);
	}
	
	public MyScrollPane(Actor widget, Skin skin)
	{
		super(widget, skin);
	}
	
	public MyScrollPane(Actor widget, ScrollPane.ScrollPaneStyle style)
	{
		super(widget, style);
	}
	
	public MyScrollPane(Actor widget, Skin skin, String styleName)
	{
		super(widget, skin, styleName);
	}
}
