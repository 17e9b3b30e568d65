/*
 * Profile panel in one row: the local user's avatar, an editable username field and a hidden
 * message label. A null or blank stored name is shown as filler text, and the filler is cleared
 * when the field is clicked so the user can type a name. The caller reads the trimmed name with
 * getUsername and reports problems through setMessage.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.widgets.Avatar;

public class UserProfileView extends GeneralView {

	private static final String STRING_TITLE = "view_title_user_profile";
	private static final String STRING_USERNAME_FILLER = "username_filler";
	private static final String USERNAME_SPACING_PREFIX = "";

	private static final float AVATAR_SIZE = Avatar.Size.LARGE.size;

	private static final String LABEL_STYLE_MESSAGE = "userProfileMessage";
	private static final String BACKGROUND = "background_dark";

	private static final float USERNAME_WIDTH = WindowConstants.getScaled("userProfileUsernameWidth");
	private static final float USERNAME_HEIGHT = WindowConstants.getScaled("userProfileUsernameHeight");

	private final Avatar mAvatar;
	private final TextField mUsername;
	private final Label mMessage;

	public UserProfileView(Skin skin) {
		super(skin, Strings.get(STRING_TITLE), null, null, BACKGROUND);
		float pad = WindowConstants.getScaled("pad");
		mBody.defaults().pad(pad);
		mAvatar = new Avatar(LocalUser.get().pictureIndex);
		mBody.add(mAvatar).width(AVATAR_SIZE).height(AVATAR_SIZE).padLeft(pad * 2);
		String username = LocalUser.get().userName;
		// A null or whitespace-only name is replaced with the filler string before the prefix is
		// added.
		username = USERNAME_SPACING_PREFIX + (((username == null) || (username.trim().length() <= 0))? Strings.get(STRING_USERNAME_FILLER): username);
		mUsername = new TextField(username, skin);
		mUsername.getStyle().cursor.setMinWidth(2);
		mBody.add(mUsername).width(USERNAME_WIDTH).height(USERNAME_HEIGHT);
		mUsername.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A click hides any earlier message. If the stored name is blank, the field still
				// holds the filler, so it is emptied; then the cursor moves to the end of the
				// text.
				mMessage.setVisible(false);
				if ((LocalUser.get().userName == null) || (LocalUser.get().userName.trim().length() < 1)) {
					mUsername.setText("");
				}
				mUsername.setCursorPosition(mUsername.getText().length());
			}
		});
		mMessage = new Label("", skin, LABEL_STYLE_MESSAGE);
		mBody.add(mMessage).left().expandX();
		mMessage.setVisible(false);
	}

	public final String getUsername() {
		// Trimmed, so leading and trailing spaces never reach the caller.
		return mUsername.getText().trim();
	}

	public final void setAvatar(int picture) {
		mAvatar.setImage(picture);
	}

	/**
	 * The message stays visible until the username field is clicked again.
	 */
	public final void setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisible(true);
	}
}
