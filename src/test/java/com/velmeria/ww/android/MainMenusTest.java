/*
 * Drives the main screen through its menu as a user would, by tapping actors found in the scene2d
 * stage. It also asserts on what reaches the in-process server (stored user JSON, request log) and
 * on the intents the launcher asked Android to start. Each test first stores a user and runs
 * startAs, which makes a new install and starts behind the licence check, then waits until the
 * first game list has loaded. Helpers find visible actors by type, text or skin style, count
 * server requests after a marked index, and read the prefs bit field kept on the device.
 */
package com.velmeria.ww.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.SnapshotArray;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.ContactScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.PickNationScreen;
import com.velmeria.ww.screens.RankingScreen;
import com.velmeria.ww.screens.SettingsScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.dialog.AccountDisabledDialog;
import com.velmeria.ww.windows.dialog.TrophyDialog;
import com.velmeria.ww.windows.dialog.UpgradeDialog;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.dialog.unitstats.CombatStatsTable;
import com.velmeria.ww.windows.dialog.unitstats.MoveStatsTable;
import com.velmeria.ww.windows.dialog.unitstats.TerrainStatsTable;
import com.velmeria.ww.windows.dialog.unitstats.UnitStatsDialog;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.menu.MenuEntry;
import com.velmeria.ww.windows.scrollpanes.AvatarScrollPane;
import com.velmeria.ww.windows.widgets.NationButton;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;
import com.velmeria.ww.windows.widgets.WaitCursor;
import com.velmeria.ww.windows.widgets.rows.UserScoreRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The main screen's menus (settings, rankings and trophies, contact, nation store, unit
 * stats, rate, share, forum, quit), the disabled-account and forced-upgrade dialogs and the error
 * box of a link nothing opens; then the rules they rest on.
 */
public class MainMenusTest extends AppHarness {
	/**
	 * A shared Jackson mapper, used only to build user and nation-stats JSON nodes.
	 */
	private static final ObjectMapper M = new ObjectMapper();
	/** Nation indexes of db/app.db: 2 Canada, 3 Vestland (both closed). */
	private static final int CAN = 2, VES = 3;

	// ------------------------------------------------------------------------------------ jobs

	@Test
	public void settingsSavesNameAvatarAndPrefsOnBack() throws Exception {
		final UUID id = startAs(user("alice"));
		menu(MenuEntry.SETTINGS);
		assertTrue(shown(), screen() instanceof SettingsScreen);

		final TextField name = find(TextField.class);
		tap(name);
		// Five deletes empty the five-letter name "alice", so "Q" alone is the one-character name
		// the screen refuses.
		key(KeyEvent.KEYCODE_DEL, 5);
		type("Q");
		back();                                                   // refused: the message beside the name
		assertTrue(shown(), texts().contains(Strings.get("user_profile_username_invalid")));
		// The toggle and avatar taps happen while the refusal is showing, which checks that the
		// screen stayed open and editable.
		tap(prefButton(User.Pref.NOTIFICATION_CHAT));             // the toggles stay on the screen
		tap(avatarButton(3));
		tap(name);
		// One delete removes the "Q" before typing the new name.
		key(KeyEvent.KEYCODE_DEL, 1);
		type("bob");
		assertEquals("bob", name.getText());

		back();
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		assertTrue("the profile badge shows the new name", texts().contains("bob"));
		final ObjectNode user = server.user(id);
		assertEquals("bob", user.path("userName").asText());
		assertEquals(3, user.path("pictureIndex").asInt());
		// The user was stored without prefs, and the expected value is every bit set except the
		// chat bit, the only toggle tapped.
		final int prefs = -1 & ~bit(User.Pref.NOTIFICATION_CHAT);
		assertEquals(prefs, user.path("prefs").asInt());
		assertEquals("the user prefs (Settings) on the device", prefs, devicePrefs());
	}

	@Test
	public void rankingsShowOwnRowAndTopRowsAndTrophyRoomOfARow() throws Exception {
		// zed's nation stats are keyed by the nation index as a string, here "2" for Canada.
		server.putUser((ObjectNode) user("zed").put("score", 90).put("wins", 6).put("losses", 2).set("nationStats",
				M.createObjectNode().set(String.valueOf(CAN), M.createObjectNode().put("wins", 6).put("losses", 2).put("score", 90))));
		server.putUser(user("yan").put("score", 50));
		startAs(user("alice"));
		menu(MenuEntry.RANKINGS);
		assertTrue(shown(), screen() instanceof RankingScreen);
		// Three users give four rows, the own row and the top rows. alice ranks third, hence "#3".
		frameUntil("the rows", () -> all(UserScoreRow.class).size() == 4);
		final List<String> texts = texts();
		assertTrue(texts.toString(), texts.indexOf("zed") < texts.indexOf("yan"));
		assertTrue(texts.toString(), texts.contains("#3"));

		// The row at index 1 is zed's, the one the trophy room below shows; its last child is
		// tapped.
		tap(all(UserScoreRow.class).get(1).getChildren().peek());
		final TrophyDialog room = find(TrophyDialog.class);
		assertNotNull(shown(), room);
		// 75 is zed's win rate, 6 wins of 6 + 2 = 8 games, which also gives the "8" checked next.
		frameUntil("the trophy room", () -> textsOf(room).contains("75"));
		assertTrue(textsOf(room).toString(), textsOf(room).containsAll(List.of("zed", "#1", "90", "8", "6")));
	}

	@Test
	public void contactScreenOpensContactFaqAndRatePages() throws Exception {
		startAs(user("alice"));
		menu(MenuEntry.CONTACT_US);
		assertTrue(shown(), screen() instanceof ContactScreen);
		assertTrue(texts().contains(Strings.get("contact_view_credits_title")));

		// Button labels are compared upper-cased because the screen shows them that way.
		tapButton(Strings.get("contact_view_contact_button").toUpperCase());
		assertView(url("contactUs"));
		tapButton(Strings.get("contact_view_faq_button").toUpperCase());
		assertView(url("help"));
		tapButton(Strings.get("contact_view_rate_us_button").toUpperCase());
		assertView(url("rateUs"));

		back();
		assertTrue(shown(), screen() instanceof MainScreen);
	}

	@Test
	public void menuRatesSharesOpensForumAndQuits() throws Exception {
		startAs(user("alice"));
		menu(MenuEntry.RATE_US);
		assertView(url("rateUs"));
		menu(MenuEntry.FORUM);
		assertView(url("forum"));

		menu(MenuEntry.SHARE);
		// getNextStartedActivity removes the intent it returns, so each assertView or share check
		// sees only the newest start.
		final Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Strings.get("shareWindowTitle"), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(Strings.get("shareSubject"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Strings.get("shareBody"), send.getStringExtra(Intent.EXTRA_TEXT));

		assertFalse(launcher.isFinishing());
		menu(MenuEntry.QUIT);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void unitStatsDialogSwitchesItsThreeTabs() throws Exception {
		startAs(user("alice"));
		menu(MenuEntry.NATION_STORE);
		tapButton(Strings.get("button_unit_stats"));
		final UnitStatsDialog dialog = find(UnitStatsDialog.class);
		assertNotNull(shown(), dialog);
		// The combat table is on top when the dialog opens; the tabs are then tapped by computed
		// position, not found as actors.
		assertTrue(topPanelHas(dialog, CombatStatsTable.class));
		tapTab(dialog, "TERRAIN");
		assertTrue(topPanelHas(dialog, TerrainStatsTable.class));
		tapTab(dialog, "MOVE");
		assertTrue(topPanelHas(dialog, MoveStatsTable.class));
		tapTab(dialog, "COMBAT");
		assertTrue(topPanelHas(dialog, CombatStatsTable.class));

		tapButton(Strings.get("close").toUpperCase());
		assertNull(find(UnitStatsDialog.class));
		// Closing the dialog returns to the nation store, a PickNationScreen.
		assertTrue(screen() instanceof PickNationScreen);
	}

	@Test
	public void nationStoreBrowsesNationsAndClosesOnAnOwnedOne() throws Exception {
		startAs(user("alice"));
		menu(MenuEntry.NATION_STORE);
		assertTrue(shown(), texts().contains(Strings.get("screen_title_pick_nation_buy").toUpperCase()));
		final NationOkBuyButton ok = find(NationOkBuyButton.class);
		assertEquals(Strings.get("close"), ok.getText().toString());

		// Vestland is closed, so the button offers to unlock it; Canada is this user's free
		// nation, so the button goes back to Close.
		tap(nationButton(VES));
		assertEquals(Strings.get("unlock"), ok.getText().toString());
		tap(nationButton(CAN));
		assertEquals(Strings.get("close"), ok.getText().toString());

		// Only requests made after this index are counted, so the start's own requests don't
		// count.
		final int requests = server.requests().size();
		tap(ok);
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		assertEquals("no game started", 0, count("games/put_game", requests) + count("games/match_open", requests));
	}

	@Test
	public void disabledAccountOffersContactThenExits() throws Exception {
		startAs(user("alice").put("disabled", 1));
		final AccountDisabledDialog dialog = find(AccountDisabledDialog.class);
		assertNotNull(shown(), dialog);
		assertTrue(texts().contains(Strings.get("accountDisabledDialogMessage")));

		tapButton(Strings.get("accountDisabledDialogContactButton"));
		assertView(url("contactUs"));
		// Opening the contact page leaves the dialog open; only its close button exits.
		assertNotNull("the dialog stays", find(AccountDisabledDialog.class));

		tap(closeButton(dialog));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void newerServerVersionForcesUpgradeAndQuit() throws Exception {
		startAs(user("alice"));
		// Raising the server's version after the start makes the check fire on the next task, here
		// the rankings load.
		server.serverConstants().put("version", 2).put("upgradeMessage", "Version 2 is out.");
		menu(MenuEntry.RANKINGS);
		frameUntil("the upgrade dialog", () -> find(UpgradeDialog.class) != null);
		assertTrue(shown(), screen() instanceof RankingScreen);
		assertNull("forced: no close button", closeButton(find(UpgradeDialog.class)));
		final List<String> texts = textsOf(find(UpgradeDialog.class));
		assertTrue(texts.toString(), texts.containsAll(List.of(Strings.get("upgradeDialogTitle"),
				String.format(Strings.get("upgradeDialogMessage1"), Strings.get("appName")),
				Strings.get("upgradeDialogMessage2GENERAL"), "Version 2 is out.")));
		// The rankings task's result is not delivered while the upgrade is forced, so no rows
		// appear.
		assertTrue("the rankings were withheld", all(UserScoreRow.class).isEmpty());

		tapButton(Strings.get("upgradeDialogButton"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void linkNothingOpensShowsErrorBoxThatCloses() throws Exception {
		startAs(user("alice"));
		menu(MenuEntry.CONTACT_US);
		// With activity checking on, Robolectric refuses intents no activity resolves, so opening
		// the FAQ link fails and the error box appears.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapButton(Strings.get("contact_view_faq_button").toUpperCase());
		final MessageBox box = find(MessageBox.class);
		assertNotNull(shown(), box);
		assertTrue(textsOf(box).containsAll(List.of(Strings.get("error_title"), Strings.get("error_open_url"))));

		tap(closeButton(box));
		assertNull(find(MessageBox.class));
		assertTrue(screen() instanceof ContactScreen);
		assertFalse(launcher.isFinishing());
	}

	// ----------------------------------------------------------------------------------- rules

	/** TaskScreen.checkVersion: a server version equal to the app's delivers the task's result. */
	@Test
	public void upgradeCheckPassesAnEqualVersion() throws Exception {
		startAs(user("alice"));
		// Precondition of this test: the harness server's default version equals the app's
		// versionCode.
		assertEquals(launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionCode,
				server.serverConstants().path("version").asInt());
		menu(MenuEntry.RANKINGS);
		// One stored user gives two rows, the own row and the top row.
		frameUntil("the rows", () -> all(UserScoreRow.class).size() == 2);
		assertNull(find(UpgradeDialog.class));
	}

	/** OK (Back) with nothing changed leaves at once; a tips reset alone counts as a change; a taken name stays. */
	@Test
	public void settingsSaveOnlyWhatChangedAndStayOnARefusedName() throws Exception {
		server.putUser(user("carol"));
		// TIPS is off, and the general tracking holds the create-game tip bit OR'd with 5.
		final UUID id = startAs((ObjectNode) user("alice").put("prefs", -1 & ~bit(User.Pref.TIPS)).set("tooltipTracking",
				M.createObjectNode().put("general", Tooltip.CREATE_GAME.bit | 5).put("units", 3).put("installations", 0).put("slots", 0)));
		menu(MenuEntry.SETTINGS);
		final int requests = server.requests().size();
		back();
		assertTrue(shown(), screen() instanceof MainScreen);
		// Leaving with nothing changed sends no put_user.
		assertEquals("unchanged: no put_user", 0, count("users/put_user.php", requests));

		menu(MenuEntry.SETTINGS);
		tapButton(Strings.get("tooltip_view_reset").toUpperCase());
		back();
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		final ObjectNode reset = server.user(id);
		// The reset clears the general bits except the create-game tip (the 5 is gone) and zeroes
		// units.
		assertEquals("tips reset but the create-game tip", Tooltip.CREATE_GAME.bit, reset.path("tooltipTracking").path("general").asInt());
		assertEquals(0, reset.path("tooltipTracking").path("units").asInt());
		// Resetting tips also turns the TIPS pref back on, giving all bits set, -1.
		assertEquals("and tips on", -1, reset.path("prefs").asInt());

		menu(MenuEntry.SETTINGS);
		tap(find(TextField.class));
		key(KeyEvent.KEYCODE_DEL, 5);
		// "carol" was stored first, so the server refuses it as taken.
		type("carol");
		final int before = server.requests().size();
		back();
		// Waits for both the put_user request and the refusal text, since the refusal arrives only
		// after the server answers.
		frameUntil("the refusal", () -> count("users/put_user.php", before) > 0 && texts().contains(Strings.get("user_profile_username_taken")));
		assertTrue(screen() instanceof SettingsScreen);
		// The refused name is not applied locally or on the server.
		assertEquals("alice", LocalUser.get().userName);
		assertEquals("alice", server.user(id).path("userName").asText());
	}

	/** User.Pref bits: the load writes the server's bits to the device, settings shows and edits them bit by bit. */
	@Test
	public void userPrefsBitsFollowTheServerAndTheSettings() throws Exception {
		final int prefs = bit(User.Pref.NOTIFICATION_CHAT) | bit(User.Pref.TIPS);
		final UUID id = startAs(user("alice").put("prefs", prefs));
		// The load copied the server's prefs bits into the device preferences unchanged.
		assertEquals(prefs, devicePrefs());

		menu(MenuEntry.SETTINGS);
		for (User.Pref p : User.Pref.values()) {
			// TIPS is skipped here because it is shown as a pair of On/Off buttons, checked just
			// below, not as a toggle.
			if (p != User.Pref.TIPS) assertEquals(p.name(), p == User.Pref.NOTIFICATION_CHAT, prefButton(p).isChecked());
		}
		assertTrue(button(Strings.get("on").toUpperCase()).isChecked());
		tap(prefButton(User.Pref.APP_SOUNDS));
		// The sounds toggle adds its bit, and Off clears TIPS, so the saved bits are chat plus
		// sounds.
		tapButton(Strings.get("off").toUpperCase());
		back();
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		final int saved = bit(User.Pref.NOTIFICATION_CHAT) | bit(User.Pref.APP_SOUNDS);
		assertEquals(saved, server.user(id).path("prefs").asInt());
		assertEquals(saved, devicePrefs());
	}

	// --------------------------------------------------------------------------------- helpers

	/** A user ready to play (name, avatar 1, the free nation Canada), not yet stored. */
	private static ObjectNode user(String name) {
		// freeNation is a bit mask of nation indexes: 1L << 2 = 4 makes Canada free.
		return M.createObjectNode().put("id", UUID.randomUUID().toString()).put("userName", name).put("pictureIndex", 1)
				.put("language", 0).put("freeNation", 1L << CAN);
	}

	/** Stores the user and starts the app as that user (a new install), on the main screen once its list is in. */
	private UUID startAs(ObjectNode user) throws Exception {
		server.putUser(user);
		// newInstall comes before the start, so each test begins from fresh device state.
		newInstall();
		startBehindLicence(UUID.fromString(user.path("id").asText()));
		// The wait cursor disappearing marks that the first game list is in; checking the screen
		// type alone would be too early.
		frameUntil("the main screen's first game list", () -> screen() instanceof MainScreen && find(WaitCursor.class) == null);
		return UUID.fromString(user.path("id").asText());
	}

	/** Opens the main screen's menu by its tab and taps the entry's row. */
	private void menu(MenuEntry entry) {
		final Menu menu = find(Menu.class);
		// The menu opens by tapping its tab, the first Image inside it.
		tap(find(menu, Image.class));
		// The row label comes from the key "menu_" plus the lower-case entry name, e.g. SETTINGS →
		// "menu_settings", shown upper-cased.
		tap(Strings.get("menu_" + entry.name().toLowerCase()).toUpperCase());
	}

	private static int bit(User.Pref p) {
		// One bit per Pref by its ordinal: ordinal 3 gives 8.
		return 1 << p.ordinal();
	}

	private int devicePrefs() {
		// Reads the "Settings" preferences file the app writes; 0 if the key is absent.
		return launcher.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("prefs", 0);
	}

	private int count(String pagePrefix, int from) {
		int n = 0;
		final List<ObjectNode> requests = server.requests();
		// Counts requests from index from onward whose page starts with the prefix, e.g.
		// "users/put_user.php".
		for (int i = from; i < requests.size(); i++) if (requests.get(i).path("page").asText().startsWith(pagePrefix)) n++;
		return n;
	}

	private static String url(String key) {
		return WindowConstants.getSection("URL").getString(key);
	}

	/** The activity the app last asked Android to start is a view of the address. */
	private void assertView(String url) {
		// Null if nothing was started since the last call, which fails with "nothing started".
		final Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/** The first visible text button showing the text. */
	private TextButton button(String text) {
		// all() skips invisible actors and their children, so hidden buttons with the same text
		// are never returned.
		for (TextButton b : all(TextButton.class)) if (text.equals(b.getText().toString())) return b;
		throw new AssertionError("no button \"" + text + "\" on " + shown());
	}

	private void tapButton(String text) {
		tap(button(text));
	}

	/** A dialog's close button (style windowClose), or null. */
	private static Button closeButton(Actor dialog) {
		// Matches by identity with the skin's windowClose style, so a button styled any other way
		// is not taken for a close button.
		final Button.ButtonStyle close = AbstractScreen.skin().get("windowClose", Button.ButtonStyle.class);
		final List<Button> buttons = new ArrayList<>();
		all(dialog, Button.class, buttons);
		for (Button b : buttons) if (b.getStyle() == close) return b;
		return null;
	}

	private Button prefButton(User.Pref pref) {
		// Finds the pref's label, then the first button within the label's parent, the toggle on
		// its row.
		return find(find(Strings.get("settings_" + pref.name())).getParent(), Button.class);
	}

	private Actor avatarButton(int index) {
		// Avatar indexes are 1-based, as pictureIndex is on the server.
		return all(AvatarScrollPane.AvatarButton.class).get(index - 1);
	}

	private Actor nationButton(int index) {
		for (NationButton b : all(NationButton.class)) if (b.getNation().getIndex() == index) return b;
		throw new AssertionError("no nation " + index);
	}

	/** The panel drawn on top of the unit stats dialog's stack holds a table of the type. */
	private static boolean topPanelHas(UnitStatsDialog dialog, Class<?> type) {
		// A Stack draws its children in order, so the last child, peek(), is the panel on top.
		final SnapshotArray<Actor> panels = find(dialog, Stack.class).getChildren();
		return find(panels.peek(), type) != null;
	}

	/** Taps the middle of a tab rectangle as the dialog places it (constants section UnitStatsDialog). */
	private void tapTab(UnitStatsDialog dialog, String tab) {
		final Constants c = WindowConstants.getSection("UnitStatsDialog");
		final float panelHeight = find(dialog, Stack.class).getChildren().peek().getHeight();
		// Tab positions come from the UnitStatsDialog constants section: x is the tab's left edge
		// plus half the tab width, and y is measured down from the top of the panel by half the
		// tab height.
		final Vector2 p = dialog.localToStageCoordinates(new Vector2(c.getSection(tab).getScaled("tabX") + c.getScaled("tabWidth") / 2,
				panelHeight - c.getScaled("tabHeight") / 2));
		// tap takes screen coordinates, so the stage point is converted after the local-to-stage
		// step.
		dialog.getStage().stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	private <T> List<T> all(Class<T> type) {
		final List<T> found = new ArrayList<>();
		all(screen().getStage().getRoot(), type, found);
		return found;
	}

	private static <T> void all(Actor actor, Class<T> type, List<T> found) {
		// An invisible actor prunes its whole subtree from the search.
		if (!actor.isVisible()) return;
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) all(child, type, found);
	}

	private static List<String> textsOf(Actor root) {
		final List<String> texts = new ArrayList<>();
		final List<com.badlogic.gdx.scenes.scene2d.ui.Label> labels = new ArrayList<>();
		// Only Label texts are gathered, so button texts count only when shown through a Label.
		all(root, com.badlogic.gdx.scenes.scene2d.ui.Label.class, labels);
		for (com.badlogic.gdx.scenes.scene2d.ui.Label l : labels) texts.add(l.getText().toString());
		return texts;
	}

	/** Key presses as the device sends them, e.g. the delete key. */
	private void key(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			// Each press is a down and an up event sent through the libGDX view, as a device sends
			// them; the two frames after the loop let the text field handle them.
			graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
		frames(2);
	}

}
