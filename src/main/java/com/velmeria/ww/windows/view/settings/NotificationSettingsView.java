/*
 * Notifications settings page with toggles for new-turn, chat and invitation notifications. The
 * parent settings view builds one labeled checkbox row per preference.
 */
package com.velmeria.ww.windows.view.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.User;

public class NotificationSettingsView extends SettingsView {
	private static final String STRING_KEY_TITLE = "view_title_settings_notifications";

	public NotificationSettingsView(Skin skin) {
		super(skin, Strings.get(STRING_KEY_TITLE), new User.Pref[] { User.Pref.NOTIFICATION_NEW_TURN, User.Pref.NOTIFICATION_CHAT, User.Pref.NOTIFICATION_INVITATION });
	}
}
