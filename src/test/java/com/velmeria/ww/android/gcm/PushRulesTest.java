/*
 * Checks, without starting the app, the plain rules GCMReceiver rests on. These are which message
 * types a user's notification settings let through, which notification defaults the sound and
 * vibrate settings give, how message codes map to MessageType, and that every payload key the
 * receiver reads is a public field of PutSendGameMessageRequest. prefs builds a settings mask with
 * bit n set for each User.Pref whose ordinal is n.
 */
package com.velmeria.ww.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.velmeria.ww.json.request.PutSendGameMessageRequest;
import com.velmeria.ww.messenger.GameMessage;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.users.User;

import org.junit.Test;

/** The rules the push receiver rests on. */
public class PushRulesTest {

	private static int prefs(User.Pref... on) {
		int bits = 0;
		// Ordinals 0 and 2, for example, give 1 | 4 = 5.
		for (User.Pref p : on) bits |= 1 << p.ordinal();
		return bits;
	}

	@Test
	public void eachNotificationSettingLetsThroughItsOwnMessageType() {
		// -1 has every bit set, 0 none.
		final int all = -1, none = 0;
		assertTrue(GCMReceiver.allows(MessageType.NEW_TURN, prefs(User.Pref.NOTIFICATION_NEW_TURN)));
		assertTrue(GCMReceiver.allows(MessageType.CHAT, prefs(User.Pref.NOTIFICATION_CHAT)));
		assertTrue(GCMReceiver.allows(MessageType.NEW_GAME, prefs(User.Pref.NOTIFICATION_INVITATION)));
		// every other bit on, the type's own off
		assertFalse(GCMReceiver.allows(MessageType.NEW_TURN, all & ~prefs(User.Pref.NOTIFICATION_NEW_TURN)));
		assertFalse(GCMReceiver.allows(MessageType.CHAT, all & ~prefs(User.Pref.NOTIFICATION_CHAT)));
		assertFalse(GCMReceiver.allows(MessageType.NEW_GAME, all & ~prefs(User.Pref.NOTIFICATION_INVITATION)));
		// no setting covers updates and general messages; an unknown message never shows
		assertTrue(GCMReceiver.allows(MessageType.UPDATE, none));
		assertTrue(GCMReceiver.allows(MessageType.MESSAGE, none));
		assertFalse(GCMReceiver.allows(MessageType.UNKNOWN, all));
		// sound and vibrate settings give the notification's defaults
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, GCMReceiver.defaults(all));
		assertEquals(Notification.DEFAULT_VIBRATE, GCMReceiver.defaults(prefs(User.Pref.NOTIFICATION_VIBRATE)));
		// With sound and vibrate off and every other bit on, no defaults are given.
		assertEquals(0, GCMReceiver.defaults(all & ~prefs(User.Pref.NOTIFICATION_SOUND, User.Pref.NOTIFICATION_VIBRATE)));
	}

	@Test
	public void messageCodesMapToTypesAsTheSenderWritesThem() {
		final MessageType[] expected = {MessageType.UNKNOWN, MessageType.NEW_GAME, MessageType.NEW_TURN,
				MessageType.CHAT, MessageType.UPDATE, MessageType.MESSAGE};
		for (int code = 0; code < expected.length; code++) {
			// The code is the MessageType ordinal, so the array index and the ordinal must agree
			// for every code.
			assertEquals(expected[code], MessageType.fromInt(code));
			assertEquals(code, expected[code].ordinal()); // PutSendGameMessageRequest sends the ordinal
			// A GameMessage built from just the code derives its type from that code.
			assertEquals(expected[code], new GameMessage(code, null, 0, 0, null, false).type());
		}
		// Codes outside 0 to 5 give null from fromInt, yet a GameMessage turns them into UNKNOWN.
		assertNull(MessageType.fromInt(-1));
		assertNull(MessageType.fromInt(expected.length));
		assertEquals(MessageType.UNKNOWN, new GameMessage(expected.length, null, 0, 0, null, false).type());
	}

	@Test
	public void theReceiverReadsTheFieldsTheSenderSends() throws Exception {
		for (String key : new String[] {GCMReceiver.KEY_MESSAGE_CODE, GCMReceiver.KEY_GAME_ID, GCMReceiver.KEY_GAME_NAME,
				GCMReceiver.KEY_TEXT, GCMReceiver.KEY_TURN_NUMBER, GCMReceiver.KEY_SUB_TURN_NUMBER,
				GCMReceiver.KEY_NEW_VICTORY, GCMReceiver.KEY_FROM_PLAYER_NAME}) {
			// getField throws NoSuchFieldException, failing the test, when a receiver key names no
			// public field of the request class.
			PutSendGameMessageRequest.class.getField(key);
		}
	}
}
