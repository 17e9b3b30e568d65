/*
 * A row of footer text buttons keyed by ids the caller picks. A click plays the select sound and
 * passes the id to the listener, if one is set. Buttons appear left to right in the order added.
 * The id lookups in getButton, setButton, enableButton, disableButton and isButtonEnabled expect
 * that id to have been added since the last clearButtons.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;

import java.util.HashMap;

public class Footer extends Table {
	public interface FooterListener {
		void onFooterButton(int id);
	}

	private final FooterListener mListener;
	private final TextButton.TextButtonStyle mButtonStyle;
	/**
	 * Maps each id to its button. Adding a second button with an existing id replaces the map
	 * entry, but the earlier button stays in the table.
	 */
	private final HashMap<Integer, TextButton> mButtons;

	public Footer(Skin skin, FooterListener listener) {
		super(skin);
		mListener = listener;
		mButtonStyle = skin.get("generalButtonDark", TextButton.TextButtonStyle.class);
		mButtons = new HashMap<Integer, TextButton>();
	}

	public final TextButton getButton(int id) {
		return mButtons.get(id);
	}

	public final void setButton(int id, String title) {
		mButtons.get(id).setText(title);
	}

	public final void enableButton(int id) {
		mButtons.get(id).setDisabled(false);
	}

	public final void disableButton(int id) {
		mButtons.get(id).setDisabled(true);
	}

	public final boolean isButtonEnabled(int id) {
		return !mButtons.get(id).isDisabled();
	}

	public final void addButton(final int id, String title) {
		// The title is upper-cased before the button is made; the other overload uses the given
		// button's text as it is.
		addButton(id, new TextButton(title.toUpperCase(), mButtonStyle));
	}

	public final void addButton(final int id, final TextButton btn) {
		float pad = WindowConstants.getScaled("footerPad");
		// Cell defaults are set again on every add and apply to cells added after this point,
		// giving each button the scaled general button size and the footer padding.
		defaults()
			.width(WindowConstants.getScaled("generalButtonWidth"))
			.height(WindowConstants.getScaled("generalButtonHeight"))
			.pad(pad);
		add(btn);
		mButtons.put(id, btn);
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSelected();
				onButton(id);
			}
		});
	}

	public final void clearButtons() {
		// Clears both the table cells and the map, so old ids no longer find removed buttons.
		clearChildren();
		mButtons.clear();
	}

	private final void onButton(int id) {
		if (mListener != null) {
			mListener.onFooterButton(id);
		}
	}
}
