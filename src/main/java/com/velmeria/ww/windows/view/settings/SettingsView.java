/*
 * Builds one checkbox row per given preference, labeled from a string key made by prefixing the
 * enum name, and keeps the buttons in an array indexed by preference ordinal. The constructor
 * builds the rows, then calls setChoice to load the local user's stored values into the
 * checkboxes. getChoice later reads back the on-screen state, which may not be saved yet. Clicking
 * any checkbox plays the selection sound, and the app-sounds checkbox also switches sound on or
 * off at once.
 */
package com.velmeria.ww.windows.view.settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.view.GeneralView;

public class SettingsView extends GeneralView {
	private static final String BUTTON_STYLE = "checkbox";
	private static final String DRAWABLE_LINE_DIVIDER = "line_divider";
	private static final String LABEL_STYLE = "settings";
	private static final String STRING_KEY_PREFIX = "settings_";

	private final Button[] mButtons;
	private final User.Pref[] mPrefs;

	SettingsView(Skin skin, String title, User.Pref[] prefs) {
		super(skin, title, null, null);
		// Sized for every preference, not only the shown ones, so slots for preferences this view
		// does not show stay null; setChoice skips those and getChoice reports false for them.
		mButtons = new Button[User.Pref.values().length];
		mPrefs = prefs;
		float pad = WindowConstants.getScaled("pad");
		float vpad = pad * 2;
		float halfpad = 0.5f * pad;
		mBody.defaults().pad(pad);
		for (int i = 0; i < prefs.length; i++) {
			final User.Pref pref = prefs[i];
			Table row = new Table();
			row.add(new Label(Strings.get(STRING_KEY_PREFIX + pref.name()), skin, LABEL_STYLE)).left().expandX();
			final Button btn = new Button(skin, BUTTON_STYLE);
			row.add(btn).right();
			mBody.add(row).expandX().fillX().left().row();
			// Dividers go only between rows, so three rows get two dividers.
			if (i < prefs.length - 1) {
				addDivider(skin, mBody, 0);
			}
			mButtons[pref.ordinal()] = btn;
			btn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// For the app-sounds toggle, the new sound state is applied before the
					// selection sound is played.
					if (pref == User.Pref.APP_SOUNDS) {
						SoundManager.setSoundOn(btn.isChecked());
					}
					SoundManager.playSelected();
				}
			});
		}
		setChoice();
	}

	protected final void addDivider(final Skin skin, Table tableDest, float vpad) {
	}

	/**
	 * Update all the settings to the user's current preferences.
	 */
	public final void setChoice() {
		LocalUser user = LocalUser.get();
		for (User.Pref pref : User.Pref.values()) {
			final int i = pref.ordinal();
			if (mButtons[i] != null) {
				mButtons[i].setChecked(user.getPref(pref));
			}
		}
	}

	/**
	 * Get the current choice temporarily stored in the UI, not necessarily the
	 * value in the {@link User}.
	 *
	 * @param pref
	 *            the {@link User.Pref} to get the setting from.
	 * @return {@code true} if the setting is on.
	 */
	public final boolean getChoice(User.Pref pref) {
		final int i = pref.ordinal();
		return mButtons[i] != null ? mButtons[i].isChecked() : false;
	}
}
