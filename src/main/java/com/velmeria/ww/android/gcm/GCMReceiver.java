/*
 * Turns a push broadcast into a GameMessage and routes it by app state. onReceive builds the
 * message from string extras through text and integer, then either posts it to the running game or
 * calls notify. notify reads the saved notification bits, filters the message through allows and
 * picks sound and vibrate through defaults. It then posts a notification whose id and tap intent
 * are keyed by the game id.
 */
package com.velmeria.ww.android.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.velmeria.ww.android.AndroidLauncher;
import com.velmeria.ww.android.R;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.messenger.GameMessage;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.settings.Settings;
import com.velmeria.ww.users.User;

/**
 * Receives the pushes the messaging service delivers (com.google.android.c2dm.intent.RECEIVE).
 * Their extras are the fields Messenger sends to gcm/send_game_message.php (messageCode, gameId,
 * gameName, text, turnNumber, subTurnNumber, newVictory, fromPlayerName), as strings. While the
 * game is visible the message goes to GameApp.onMessage on the GL thread; otherwise a notification
 * is posted if the user's notification settings allow the message's type, and tapping it opens
 * AndroidLauncher with the "gameId" extra.
 */
public class GCMReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String KEY_MESSAGE_CODE = "messageCode";
	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_GAME_NAME = "gameName";
	public static final String KEY_TEXT = "text";
	public static final String KEY_TURN_NUMBER = "turnNumber";
	public static final String KEY_SUB_TURN_NUMBER = "subTurnNumber";
	public static final String KEY_NEW_VICTORY = "newVictory";
	public static final String KEY_FROM_PLAYER_NAME = "fromPlayerName";

	private static final String CHANNEL_ID = "games";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (!ACTION_RECEIVE.equals(intent.getAction()) || extras == null) {
			return;
		}
		// A missing newVictory parses to 0 and gives false; any nonzero number, such as "1", gives
		// true.
		final GameMessage message = new GameMessage(
				integer(extras, KEY_MESSAGE_CODE),
				text(extras, KEY_GAME_ID),
				integer(extras, KEY_TURN_NUMBER),
				integer(extras, KEY_SUB_TURN_NUMBER),
				text(extras, KEY_TEXT),
				integer(extras, KEY_NEW_VICTORY) != 0);

		final GameApp app = GameApp.get();
		// Without Gdx.app there is no GL thread to post to, so the message falls back to a
		// notification.
		if (app != null && app.isVisible() && Gdx.app != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because the app may have gone between
					// posting and the GL thread running it.
					if (GameApp.get() != null) {
						GameApp.get().onMessage(message);
					}
				}
			});
		} else {
			notify(context, message, text(extras, KEY_GAME_NAME), text(extras, KEY_FROM_PLAYER_NAME));
		}
	}

	/**
	 * Which message types the user's notification settings (User.Pref bits) let through: a new
	 * game is an invitation, a new turn (or victory) a turn, a chat a chat; updates and general
	 * messages have no setting; an unknown message never shows.
	 */
	public static boolean allows(final MessageType type, final int prefs) {
		// GameMessage maps unknown codes to UNKNOWN, so its type() reaches this switch non-null
		// and unknown codes land in default.
		switch (type) {
		case NEW_GAME:
			return User.hasPref(User.Pref.NOTIFICATION_INVITATION, prefs);
		case NEW_TURN:
			return User.hasPref(User.Pref.NOTIFICATION_NEW_TURN, prefs);
		case CHAT:
			return User.hasPref(User.Pref.NOTIFICATION_CHAT, prefs);
		case UPDATE:
		case MESSAGE:
			return true;
		default:
			return false;
		}
	}

	/** Notification defaults for the sound and vibrate settings. */
	public static int defaults(final int prefs) {
		// Each enabled bit adds its flag: sound only gives DEFAULT_SOUND, both give DEFAULT_SOUND
		// | DEFAULT_VIBRATE, and neither gives 0, meaning no sound or vibration.
		return (User.hasPref(User.Pref.NOTIFICATION_SOUND, prefs) ? Notification.DEFAULT_SOUND : 0)
				| (User.hasPref(User.Pref.NOTIFICATION_VIBRATE, prefs) ? Notification.DEFAULT_VIBRATE : 0);
	}

	private static void notify(final Context context, final GameMessage message, final String gameName, final String from) {
		// The settings the load and the settings screen write (Settings.writeUserPrefs).
		final int prefs = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE).getInt(Settings.PREFS_KEY, 0);
		// With no saved settings the value is 0, so invitations, turns and chats are filtered out
		// while updates and general messages still pass.
		if (!allows(message.type(), prefs)) {
			return;
		}
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final String appName = context.getString(R.string.app_name);
		final int defaults = defaults(prefs);

		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// One channel per sound and vibrate choice, since a channel's own settings rule there.
			final NotificationChannel channel = new NotificationChannel(CHANNEL_ID + defaults, appName, NotificationManager.IMPORTANCE_DEFAULT);
			// The channel id is CHANNEL_ID with the defaults value appended, so sound without
			// vibration gives "games1" and both give "games3"; with sound off the channel gets no
			// sound at all.
			if ((defaults & Notification.DEFAULT_SOUND) == 0) {
				channel.setSound(null, null);
			}
			channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channel.getId());
		} else {
			builder = new Notification.Builder(context).setDefaults(defaults);
		}

		final Intent open = new Intent(context, AndroidLauncher.class);
		// NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP lets a
		// launcher already on top take the intent instead of stacking a second one.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (message.gameId() != null) {
			open.putExtra(KEY_GAME_ID, message.gameId());
		}
		// One notification per game: a newer message for the same game replaces it.
		final int id = (message.gameId() != null) ? message.gameId().hashCode() : 0;
		// The same id is the request code, so each game gets its own PendingIntent and
		// FLAG_UPDATE_CURRENT refreshes its gameId extra; messages without a game id all share id
		// 0.
		final PendingIntent pending = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The title falls back to the app name when the push carried no game name or an empty one;
		// auto-cancel removes the notification once tapped.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle((gameName != null && gameName.length() > 0) ? gameName : appName)
				.setContentText(content(context, message, from))
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}

	private static String content(final Context context, final GameMessage message, final String from) {
		final String who = (from != null) ? from : "";
		switch (message.type()) {
		case NEW_GAME:
			return context.getString(R.string.notification_new_game, who);
		case NEW_TURN:
			return context.getString(message.newVictory() ? R.string.notification_game_over : R.string.notification_new_turn, who);
		case CHAT:
			return context.getString(R.string.notification_chat, who, message.textMessageContent());
		default:
			// Updates, general messages and unknown types show the raw text, which is null when
			// the push had none.
			return message.textMessageContent();
		}
	}

	private static String text(final Bundle extras, final String key) {
		final Object value = extras.get(key);
		return (value != null) ? String.valueOf(value) : null;
	}

	/** The service hands every field over as a string; a missing or malformed one gives 0. */
	private static int integer(final Bundle extras, final String key) {
		try {
			// trim allows surrounding spaces, so " 12 " gives 12; a null from text throws inside
			// the try and also gives 0.
			return Integer.parseInt(text(extras, key).trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}
