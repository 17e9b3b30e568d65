/*
 * Runs push messages through the app with each user on a device of their own. Every payload the
 * app hands to the messaging service reaches the server's push listener and is kept in sent; a
 * test then delivers a chosen payload back to a device with push. The tests cover a new turn while
 * the game is open, a list resync on the main screen, a system notification while the activity is
 * stopped, and chat delivery with its header flag. twoTurns and aliceEndsHerTurn fill the shared
 * fields game, afterAlice and afterBob, which tests put back on the server to stage what a device
 * sees. The other helpers read pushes by recipient and inspect the chat UI.
 */
package com.velmeria.ww.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.gamescreenwindows.GameScreenHeader;
import com.velmeria.ww.windows.gamescreenwindows.dialog.chat.ChatBubble;
import com.velmeria.ww.windows.gamescreenwindows.dialog.chat.ChatDialog;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pushes through the app. The test plays the messaging service with what the server
 * stand-in kept from send_game_message.php for the user's registration (AppHarness.push).
 */
public class PushJobsTest extends GamesHarness {
	/**
	 * Both users are made for each test instance, with one nation each and the settings player
	 * stores.
	 */
	private final UUID alice = player("alice", CAN), bob = player("bob", VES);
	private UUID game;
	/** The game on the server after alice's first turn, and after bob's. */
	private ObjectNode afterAlice, afterBob;
	/** What the messaging service was handed (send_game_message.php), in order. */
	private final List<ObjectNode> sent = java.util.Collections.synchronizedList(new ArrayList<>());

	@Before
	public void service() {
		// Set before every test so each send_game_message request from the app lands in sent, in
		// request order.
		server.setPushListener((regId, push) -> sent.add(push));
	}

	@Test
	public void aNewTurnWhileTheOpponentHasTheGameOpenReopensItWithTheReplayOffer() throws Exception {
		twoTurns();
		server.putGame(afterAlice);                  // alice opens the game before bob's turn lands
		device(alice);
		tap("VESTLAND BORDER");
		loaded();
		assertFalse(shown(), texts().contains(Strings.get("offer_replay_title")));
		// get_game requests counted before the push; the push must cause exactly one more fetch.
		final int gets = count("games/get_game.php");

		server.putGame(afterBob);
		// lastTo picks the newest payload addressed to this user, which here comes from the
		// opponent's turn.
		push(lastTo(alice));
		frameUntil("the replay offer", () -> texts().contains(Strings.get("offer_replay_title")));
		assertEquals(gets + 1, count("games/get_game.php"));
		// The reopened game is at turn 1, the state the opponent saved, not the one loaded before
		// the push.
		assertEquals(1, ((GameScreen) screen()).getGamePlay().game.getGameRecord().turn);
	}

	@Test
	public void onTheMainScreenAPushResyncsTheList() throws Exception {
		device(bob);
		device(alice);
		game = createGame("Vestland Border", CAN, bob).id();
		// The game as created is kept so the invitee's list can first be staged from before the
		// first turn.
		final ObjectNode created = server.game(game);
		aliceEndsHerTurn();
		afterAlice = server.game(game);

		server.putGame(created);                     // bob's list before alice's turn lands
		device(bob);
		// The game row must come after the THEIR TURN heading in the visible texts now, and before
		// it once the push has brought the new list.
		assertTrue(shown(), texts().indexOf("VESTLAND BORDER") > texts().indexOf("THEIR TURN"));
		final int lists = count("games/get_gamelist.php");
		server.putGame(afterAlice);
		push(lastTo(bob));
		// Waits for exactly one more list request, the resync the push caused.
		frameUntil("the list again", () -> count("games/get_gamelist.php") == lists + 1);
		settle();
		assertTrue(shown(), texts().indexOf("VESTLAND BORDER") < texts().indexOf("THEIR TURN"));
	}

	@Test
	public void whileTheAppIsHiddenANotificationOpensTheGame() throws Exception {
		twoTurns();
		device(alice);
		// pause then stop puts the activity in the background, so the push turns into a system
		// notification.
		controller.pause().stop();
		push(lastTo(alice));
		final NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		final List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Vestland Border", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("bob has played: your turn", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// opening it: Android brings the running activity back with the notification's intent
		final Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		// The notification's saved intent carries the game id as a string extra.
		assertEquals(game.toString(), open.getStringExtra("gameId"));
		// restart, newIntent and resume follow the lifecycle of a stopped activity brought back
		// with a new intent.
		controller.restart();
		controller.newIntent(open);
		controller.resume();
		// The notification is cleared once the app resumes with it.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(game, loaded().game.id());
		frameUntil("the replay offer", () -> texts().contains(Strings.get("offer_replay_title")));
	}

	@Test
	public void chatOpensFromTheHeaderOrMenuAndReachesTheOtherSide() throws Exception {
		device(bob);
		device(alice);
		game = createGame("Vestland Border", CAN, bob).id();
		device(alice);
		tap("VESTLAND BORDER");
		loaded();

		// alice opens the chat from bob's avatar in the header and sends two lines
		tap(opponentAvatar());
		frameUntil("the chat", () -> find(ChatDialog.class) != null);
		// Opening the chat asks the server for its history exactly once.
		frameUntil("the history asked for", () -> count("games/get_chats.php") == 1);
		say("hello");
		say("there");
		// Each line must be both stored as a chat and pushed to the other player before the checks
		// below.
		frameUntil("both lines stored and pushed", () -> server.chats(game).size() == 2 && to(bob).size() == 2);
		assertEquals("hello", server.chats(game).get(0).path("message").asText());
		final List<ObjectNode> pushes = to(bob);
		// The chat payload carries message code 3, which PushRulesTest maps to MessageType.CHAT.
		assertEquals(3, pushes.get(0).path("messageCode").asInt());
		assertEquals("hello", pushes.get(0).path("text").asText());

		// bob has the game open with the chat closed: the header flags a new chat
		device(bob);
		tap("VESTLAND BORDER");
		tap("Accept");
		settle();
		loaded();
		// The first stored chat push is handed to this device by hand; two frames give the app
		// time to handle it.
		push(pushes.get(0));
		frames(2);
		// With the chat closed, the push only raises newChats to 1 and sets the header flag.
		assertEquals(1, ((GameScreen) screen()).getGamePlay().game.getGameRecord().newChats);
		assertTrue(chatMarked());

		// he opens it from the menu: the history, the flag gone; a line arriving now shows in it
		menu(Strings.get("menu_chat").toUpperCase());
		// Opening the chat loads the stored history, so both lines appear, and the flag is
		// cleared.
		frameUntil("the history", () -> bubbles().equals(List.of("hello", "there")));
		assertFalse(chatMarked());
		push(pushes.get(1));
		frames(2);
		// The second push arrives while the chat is open and is appended, so "there" shows twice:
		// once from the history and once from the push.
		assertEquals(List.of("hello", "there", "there"), bubbles());
	}

	// ------------------------------------------------------------------------------------------

	/** A ready user with every setting on but the tips. */
	private UUID player(String name, int nation) {
		final UUID id = user(name, 1L << nation);
		// The user record is rewritten with prefs 63 and stored back before any app start reads
		// it.
		server.putUser(server.user(id).put("prefs", 63));
		return id;
	}

	/** Starts the app as the user on a device of their own, with its own push registration. */
	private void device(UUID id) throws Exception {
		// The gcm_stub preferences are cleared before each start so that a registration kept from
		// the previous user's start is not reused for this one.
		RuntimeEnvironment.getApplication().getSharedPreferences("gcm_stub", Context.MODE_PRIVATE).edit().clear().commit();
		startAs(id);
	}

	/** alice starts the game against bob and ends her turn; bob accepts, declines the replay and ends his. */
	private void twoTurns() throws Exception {
		device(bob);
		device(alice);
		// game is shared with the tests and with the wait condition in aliceEndsHerTurn.
		game = createGame("Vestland Border", CAN, bob).id();
		aliceEndsHerTurn();
		afterAlice = server.game(game);
		device(bob);
		tap("VESTLAND BORDER");
		tap("Accept");
		settle();
		loaded();
		// NO declines the replay offer that comes up when the opponent's turn opens.
		tap("NO");
		settle();
		endTurn();
		// The turn number reaches 1 once the second player's turn is saved.
		frameUntil("bob's turn saved", () -> server.game(game).path("turn").asInt() == 1);
		afterBob = server.game(game);
	}

	private void aliceEndsHerTurn() throws Exception {
		device(alice);
		tap("VESTLAND BORDER");
		loaded();
		endTurn();
		// After the first player ends her turn the sub-turn is 1 while the turn stays 0.
		frameUntil("alice's turn saved", () -> server.game(game).path("subTurn").asInt() == 1);
	}

	private void endTurn() {
		menu(Strings.get("menu_end_turn").toUpperCase());
		tap("YES");
	}

	private GameScreenHeader header() {
		return ((GameScreen) screen()).headerWindow();
	}

	/** The avatar of the side that is not the local player's. */
	private AvatarFlagTable opponentAvatar() {
		final List<AvatarFlagTable> avatars = all(header(), AvatarFlagTable.class);
		// The header's avatars are taken in side order, so indexing by the opponent's side index
		// picks the other player's avatar.
		return avatars.get(((GameScreen) screen()).getGamePlay().game.getGameRecord().getOpponentIndex());
	}

	private boolean chatMarked() throws Exception {
		// mShowChat is private and read by reflection, so renaming that field breaks this check.
		final Field f = AvatarFlagTable.class.getDeclaredField("mShowChat");
		f.setAccessible(true);
		return f.getBoolean(opponentAvatar());
	}

	/** Types a line in the chat: the field opens the device's text input, whose OK sends it. */
	private void say(String text) {
		tap(find(find(ChatDialog.class), TextField.class));
		// Tapping the chat's TextField opens an Android AlertDialog for input; the latest dialog
		// is the one just shown.
		final AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(input).getView()).setText(text);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(2);
	}

	private List<String> bubbles() {
		final List<String> lines = new ArrayList<>();
		for (ChatBubble b : all(find(ChatDialog.class), ChatBubble.class)) {
			final List<Label> labels = all(b, Label.class);
			// The last Label in each bubble holds the message text.
			lines.add(labels.get(labels.size() - 1).getText().toString());
		}
		return lines;
	}

	private int count(String page) {
		return (int) pages().stream().filter(page::equals).count();
	}

	/** The pushes handed to the service for the user, in order. */
	private List<ObjectNode> to(UUID user) {
		final List<ObjectNode> list = new ArrayList<>();
		// Filters a copy of sent by toUserId, keeping the send order.
		for (ObjectNode p : new ArrayList<>(sent)) if (p.path("toUserId").asText().equals(user.toString())) list.add(p);
		return list;
	}

	private ObjectNode lastTo(UUID user) {
		final List<ObjectNode> list = to(user);
		// Throws when nothing was sent to the user.
		return list.get(list.size() - 1);
	}
}
