/*
 * Edits the local user's audio, notification and tooltip preferences along with the inherited
 * profile fields and avatar choice. The constructor places the audio and notification views side
 * by side, then adds tooltips, the profile and the avatar table. Back works like OK: onOk
 * validates the user and compares each widget's value with the stored User. If anything changed,
 * it saves through putUser and writeUserPrefs. If nothing changed, it finishes at once with a null
 * result. populateUser, an override of the inherited hook, copies the widget choices into the
 * User.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.settings.Settings;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.scrollpanes.AvatarTable;
import com.velmeria.ww.windows.view.LanguageView;
import com.velmeria.ww.windows.view.TooltipsView;
import com.velmeria.ww.windows.view.settings.AudioSettingsView;
import com.velmeria.ww.windows.view.settings.NotificationSettingsView;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;

/**
 * Settings screen
 */
public class SettingsScreen extends UserProfileScreen {

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }

    private final LanguageView mLanguage = null;
    private final Settings mSettings = new Settings();
    private final LanguageChangeListener mLanguageListener;
    private final AudioSettingsView mAudio;
    private final NotificationSettingsView mNotifications;
    private final TooltipsView mTooltips;

    public SettingsScreen(final ScreenId id, final ScreenListener screenListener, final LanguageChangeListener languageListener) {
        super(id, true, screenListener);

        mLanguageListener = languageListener;

        final float pad = WindowConstants.getScaled("pad");
        mBody.defaults().pad(pad);

        final Table prefsTable = new Table();

        mBody.add(prefsTable).top().fillX().expandX().row();

        // Audio
        mAudio = new AudioSettingsView(mSkin);
        // The two preference views share one row. Each expands and fills its half, with a gap of
        // one pad on each side of the split.
        prefsTable.add(mAudio).top().expandY().expandX().fillX().padRight(pad);

        // Notifications
        mNotifications = new NotificationSettingsView(mSkin);
        prefsTable.add(mNotifications).top().expandY().expandX().fillX().padLeft(pad);

        mTooltips = new TooltipsView(mSkin);
        mBody.add(mTooltips).fillX().expandX().top().row();

        // The profile cell has no bottom pad, so the avatar table (which has no top pad) sits
        // directly under it.
        mBody.add(mUserProfile).fillX().expandX().padBottom(0);
        mBody.row();

        final AvatarTable avatarTable = new AvatarTable(mSkin, this);
        mBody.add(avatarTable).top().expand().fill().padTop(0).padBottom(pad);
    }

    @Override
    public void render(final float unmodifiedDelta) {
        super.render(unmodifiedDelta);

        mStage.act(Gdx.graphics.getDeltaTime());
        mStage.draw();
    }

    @Override
    protected ScreenHeader createHeader() {
        return new TitledScreenHeader(Strings.get("settings_screen_title"), mSkin, this);
    }

    /**
     * Back never leaves without validation. It runs the same checks and saving as OK.
     */
    @Override
    public void onBack() {
        /*
         * Back key pressed. Act as if the user hit OK
         */
        onOk();
    }

    private final void onOk() {
        if (validateUser()) {
            // Update user
            final User user = LocalUser.get();

            // Any single difference counts as a change. This includes requesting a tooltip reset,
            // even when every other value matches.
            final boolean changed =
                    !mUserProfile.getUsername().equals(user.userName) ||
                    mAvatarIndex != user.pictureIndex ||
                    mAudio.getChoice(User.Pref.APP_SOUNDS) != user.getPref(User.Pref.APP_SOUNDS) ||
                    mAudio.getChoice(User.Pref.NOTIFICATION_SOUND) != user.getPref(User.Pref.NOTIFICATION_SOUND) ||
                    mAudio.getChoice(User.Pref.NOTIFICATION_VIBRATE) != user.getPref(User.Pref.NOTIFICATION_VIBRATE) ||
                    mNotifications.getChoice(User.Pref.NOTIFICATION_NEW_TURN) != user.getPref(User.Pref.NOTIFICATION_NEW_TURN) ||
                    mNotifications.getChoice(User.Pref.NOTIFICATION_CHAT) != user.getPref(User.Pref.NOTIFICATION_CHAT) ||
                    mNotifications.getChoice(User.Pref.NOTIFICATION_INVITATION) != user.getPref(User.Pref.NOTIFICATION_INVITATION) ||
                    ((mLanguage != null) && mLanguage.getLanguage() != user.getLanguageValue()) ||
                    mTooltips.getReset() ||
                    mTooltips.getAutoOn() != user.getPref(User.Pref.TIPS);

            if (changed) {
                // This branch persists the changes and does not call onScreenDone itself. Only the
                // unchanged branch finishes the screen directly.
                putUser();
                Settings.writeUserPrefs();
            } else {
                // No user changes made
                //
                mScreenListener.onScreenDone(this, null);
            }
        }
    }

    @Override
    protected final void populateUser() {
        // The base class fills in its own profile fields first, and then the preference values
        // from this screen's widgets are applied.
        super.populateUser();

        final User user = LocalUser.get();

        user.setPref(User.Pref.APP_SOUNDS, mAudio.getChoice(User.Pref.APP_SOUNDS));
        user.setPref(User.Pref.NOTIFICATION_SOUND, mAudio.getChoice(User.Pref.NOTIFICATION_SOUND));
        user.setPref(User.Pref.NOTIFICATION_VIBRATE, mAudio.getChoice(User.Pref.NOTIFICATION_VIBRATE));

        user.setPref(User.Pref.NOTIFICATION_NEW_TURN, mNotifications.getChoice(User.Pref.NOTIFICATION_NEW_TURN));
        user.setPref(User.Pref.NOTIFICATION_CHAT, mNotifications.getChoice(User.Pref.NOTIFICATION_CHAT));
        user.setPref(User.Pref.NOTIFICATION_INVITATION, mNotifications.getChoice(User.Pref.NOTIFICATION_INVITATION));

        // The TIPS preference takes the tooltip view's auto-on choice.
        user.setPref(User.Pref.TIPS, mTooltips.getAutoOn());

        // Tooltip tracking is cleared only when a reset was requested.
        if (mTooltips.getReset()) {
            user.tooltipTracking.reset();
        }
    }
}
