/*
 * Search box made of a clickable search icon and a text field on one background, with a fixed
 * scaled width. WIDTH is read once from the window constants when the class loads.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;

public class SearchTextField extends Table {

	public static final String SEARCH_ICON = "search_icon";
	public static final String BACKGROUND = "background_textfield";
	public static final String TEXT_FIELD_STYLE = "searchBox";
	
	public static final float WIDTH = WindowConstants.getScaled("searchFieldWidth");
	
	private final TextField mText;
	
	public final String getText() {
		return mText.getText();
	}
	
	public SearchTextField(final Skin iSkin) {
		super(iSkin);
		final float scale = ScreenScaling.resScale;

		final Table inner = new Table(iSkin);
		inner.setBackground(BACKGROUND);
		
		final Image icon = new Image(iSkin,SEARCH_ICON);
		inner.add(icon);
		// A click on the icon plays the selection sound and passes the same input event on to the
		// text field.
		icon.addListener(new ClickListener() {
			@Override
			public void clicked (final InputEvent event, final float x, final float y) {
				SoundManager.playSelected();
				// mText is assigned after this listener is created, but the listener runs only on
				// a click, which comes after the constructor has finished.
				mText.fire(event);
			}
		});

		mText = new TextField("",iSkin,TEXT_FIELD_STYLE);
		// The field expands and fills, so it takes all the width the icon leaves inside WIDTH.
		inner.add(mText).expandX().fillX();
		
		add(inner).width(WIDTH);
	}
}
