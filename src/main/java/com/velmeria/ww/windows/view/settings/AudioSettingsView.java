/*
 * Audio settings page with toggles for app sounds, notification sound and notification vibrate.
 * The parent settings view builds one labeled checkbox row for each.
 */
package com.velmeria.ww.windows.view.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.User;

public class AudioSettingsView extends SettingsView {
	private static final String STRING_KEY_TITLE = "view_title_settings_audio";

	public AudioSettingsView(Skin skin) {
		super(skin, Strings.get(STRING_KEY_TITLE), new User.Pref[] { User.Pref.APP_SOUNDS, User.Pref.NOTIFICATION_SOUND, User.Pref.NOTIFICATION_VIBRATE });
	}
}
