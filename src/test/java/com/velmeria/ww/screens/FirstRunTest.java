/*
 * Runs the app behind its licence check against the harness's fake server, and walks a new install
 * through its first screens by tapping and typing. putUser and game seed the server with JSON user
 * and game records. startAs starts a fresh install as a given user id, and the first screen then
 * follows from that user's record. In these tests a user with no record gets InitializeUserScreen,
 * a freeNation of 0 gets PickNationScreen, and a set freeNation gets MainScreen. sent counts the
 * logged requests for one page made by the local user; the tests use it to prove that a step sent
 * nothing, or sent exactly once.
 */
package com.velmeria.ww.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.scrollpanes.AvatarScrollPane;
import com.velmeria.ww.windows.widgets.NationButton;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/** First run behind the licence check: profile, free nation, main screen with its game list. */
public class FirstRunTest extends AppHarness {
	private static final ObjectMapper M = new ObjectMapper();
	/**
	 * freeNation is a bit mask with one bit per nation index. Canada is nation 2 and Vestland
	 * nation 3 in the shipped data, so CAN is 4 and VES is 8.
	 */
	private static final long CAN = 1 << 2, VES = 1 << 3;

	private void putUser(UUID id, String name, int picture, long freeNation) {
		server.putUser(M.createObjectNode().put("id", id.toString()).put("userName", name).put("pictureIndex", picture)
				.put("language", 0).put("freeNation", freeNation));
	}

	/** A new install's start behind the licence check, up to the first frame laid out after the load. */
	private void startAs(UUID id) throws Exception {
		newInstall();
		startBehindLicence(id);
		// Two frames, so the screen chosen after the load is on show before the test looks.
		frames(2);
	}

	/** Requests of that page from the local user (a request still retried by an earlier test's app may come in). */
	private long sent(String page) {
		// Matching on the authentication id keeps out requests from other users, such as a
		// leftover retry from an earlier test.
		return server.requests().stream().filter(r -> r.get("page").asText().equals(page)
				&& r.at("/body/authentication/id").asText().equals(String.valueOf(LocalUser.get().id))).count();
	}

	/** The avatar button of that atlas index (the grid starts at 1). */
	private Actor avatar(int index) {
		// The grid's first child is atlas index 1, so avatar(2) is child 1; the test later sees
		// that index stored as pictureIndex.
		return ((Table) find(AvatarScrollPane.class).getWidget()).getChildren().get(index - 1);
	}

	private Actor nationButton(String code) {
		Actor a = find(code);
		while (!(a instanceof NationButton)) a = a.getParent();
		return a;
	}

	@Test
	public void profileIsSavedAndANameTheServerHoldsIsRefusedInline() throws Exception {
		putUser(UUID.randomUUID(), "Ann", 3, CAN);
		final UUID id = UUID.randomUUID();
		startAs(id);
		assertTrue(shown(), screen() instanceof InitializeUserScreen);

		tap(find(TextField.class));
		// The server already holds "Ann", so the test expects a name that differs only in case to
		// be refused.
		type("ann");
		tap(avatar(2));
		tap("OK");
		frameUntil("the refusal", () -> texts().contains(Strings.get("user_profile_username_taken")));
		assertTrue(screen() instanceof InitializeUserScreen);
		// After the refusal neither the local profile nor the server record has a name.
		assertEquals("", LocalUser.get().userName);
		assertEquals("", server.user(id).get("userName").asText());

		// The avatar picked before the refusal is kept, so only the name is typed again.
		tap(find(TextField.class));
		type("Bea");
		tap("OK");
		frameUntil("the nation pick", () -> screen() instanceof PickNationScreen);
		assertEquals("Bea", server.user(id).get("userName").asText());
		assertEquals(2, server.user(id).get("pictureIndex").asInt());
	}

	@Test
	public void nameRulesAreCheckedOnTheScreenAndNothingIsSent() throws Exception {
		startAs(UUID.randomUUID());
		final long before = sent("users/put_user.php");
		final String invalid = Strings.get("user_profile_username_invalid");
		// Each name breaks one rule: empty, one character, fourteen characters, a space, an '@'.
		for (String name : new String[] {"", "a", "abcdefghijklmn", "ab cd", "ab@cd"}) {
			tap(find(TextField.class));
			// setText puts the name in directly, so no typing filter can change it before the
			// check.
			find(TextField.class).setText(name);
			tap("OK");
			assertTrue(name + ": " + shown(), texts().contains(invalid));
		}
		// a good name (13 characters, every sign allowed) still needs an avatar
		tap(find(TextField.class));
		find(TextField.class).setText("[Ab]-c_d.e901");
		tap("OK");
		assertTrue(shown(), texts().contains(Strings.get("user_profile_avatar_invalid")));
		// No refusal on the screen sent a put_user request.
		assertEquals(before, sent("users/put_user.php"));

		tap(avatar(1));
		tap("OK");
		frameUntil("the nation pick", () -> screen() instanceof PickNationScreen);
		assertEquals("[Ab]-c_d.e901", LocalUser.get().userName);
	}

	@Test
	public void freshUserTakesAFreeNationAndGoesOnToTheMainScreen() throws Exception {
		final UUID id = UUID.randomUUID();
		putUser(id, "Bea", 2, 0);
		startAs(id);
		assertTrue(shown(), screen() instanceof PickNationScreen);

		assertTrue(shown(), texts().contains(String.format(Strings.get("freeNationMessage"), "$0.99")));
		// The first button of the free-nation message box closes it, so the nation buttons can be
		// tapped.
		tap(find(find(MessageBox.class), Button.class));
		tap(nationButton("VES"));
		tap("OK");
		assertTrue(shown(), texts().contains(String.format(Strings.get("freeNationConfirmationMessage"), "Vestland")));
		tap("YES");
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		// The choice reaches the server on its own after the main screen appears, so the test
		// waits for the server record to hold VES.
		frameUntil("the free nation saved", () -> server.user(id).get("freeNation").asLong() == VES);
		// The saved last nation is Vestland's index 3, not its bit mask.
		assertEquals(3, Gdx.app.getPreferences("prefs").getInteger("lastnation", -1));
	}

	private ObjectNode game(String name, UUID me, UUID other, int subTurn, int victor) {
		final ObjectNode g = M.createObjectNode().put("id", UUID.randomUUID().toString()).put("name", name)
				.put("scenarioId", UUID.nameUUIDFromBytes("scenario:Twin Bays".getBytes(StandardCharsets.UTF_8)).toString())
				.put("scenarioOpen", 1).put("turn", 3).put("subTurn", subTurn).put("victorSideIndex", victor);
		// The local user plays nation 2 (Canada) and the other user nation 3. victoryVisible is 1
		// only when a victor is set, and victor −1 means none.
		g.putArray("players").add(M.createObjectNode().put("userId", me.toString()).put("nationIndex", 2)
				.put("invitationStatus", 1).put("victoryVisible", victor >= 0 ? 1 : 0))
				.add(M.createObjectNode().put("userId", other.toString()).put("nationIndex", 3).put("invitationStatus", 1));
		return g;
	}

	@Test
	public void mainScreenListsGamesInGroupsRefreshesOnPullDownAndOpensTheMenu() throws Exception {
		final UUID id = UUID.randomUUID(), other = UUID.randomUUID();
		putUser(id, "Bea", 2, CAN);
		putUser(other, "Cid", 3, VES);
		server.putGame(game("Bay one", id, other, 0, -1));
		server.putGame(game("Bay two", id, other, 1, -1));
		server.putGame(game("Bay three", id, other, 1, 0));
		startAs(id);
		assertTrue(shown(), screen() instanceof MainScreen);

		// on show: the list from get_gamelist, each game in its group
		frameUntil("the game list", () -> texts().contains("BAY THREE"));
		final List<String> t = texts();
		// subTurn 0 puts a game under YOUR TURN, subTurn 1 under THEIR TURN, and a victor under
		// FINISHED; names show in capitals.
		assertTrue(t.toString(), t.indexOf("YOUR TURN") < t.indexOf("BAY ONE") && t.indexOf("BAY ONE") < t.indexOf("THEIR TURN")
				&& t.indexOf("THEIR TURN") < t.indexOf("BAY TWO") && t.indexOf("BAY TWO") < t.indexOf("FINISHED")
				&& t.indexOf("FINISHED") < t.indexOf("BAY THREE"));
		assertEquals(1, sent("games/get_gamelist.php"));

		// pull-down, once the list has rested a moment: a game new on the server shows
		server.putGame(game("Bay four", id, other, 0, -1));
		// Lets the list rest a moment first, as the test's comment above asks.
		later(1300);
		dragDown(find(ScrollPane.class), 300);
		frameUntil("the refreshed list", () -> texts().contains("BAY FOUR"));
		assertEquals(2, sent("games/get_gamelist.php"));

		// the menu tab opens the menu
		final Table menu = find(Menu.class);
		// peek gives the last cell of the menu table, the menu tab.
		tap(menu.getCells().peek().getActor());
		assertTrue(shown(), texts().contains(Strings.get("menu_settings").toUpperCase()));
	}
}
