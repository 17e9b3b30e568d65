/*
 * Base for scroll panes that wrap one widget and scroll only vertically. Each of the four
 * constructors passes its arguments to the parent pane. Each then turns off horizontal scrolling
 * and makes the scroll bars fade.
 */
package com.velmeria.ww.windows.scrollpanes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.windows.gamescreenwindows.dialog.chat.MyScrollPane;

public abstract class AbstractWidgetScrollPane extends MyScrollPane
{

    public AbstractWidgetScrollPane(Actor widget)
    {
        super (widget);
        // The first argument disables the x axis and the second leaves the y axis on, so content
        // wider than the pane is not panned sideways.
        setScrollingDisabled(true, false);
        setFadeScrollBars(true);
    }

    public AbstractWidgetScrollPane(Actor widget, Skin skin)
    {
        super(widget, skin);
        setScrollingDisabled(true, false);
        setFadeScrollBars(true);
    }

    public AbstractWidgetScrollPane(Actor widget, ScrollPane.ScrollPaneStyle style)
    {
        super(widget, style);
        setScrollingDisabled(true, false);
        setFadeScrollBars(true);
    }

    public AbstractWidgetScrollPane(Actor widget, Skin skin, String styleName)
    {
        super(widget, skin, styleName);
        setScrollingDisabled(true, false);
        setFadeScrollBars(true);
    }

}
