/*
 * Plays new-game flows end to end from the main screen: a quick match posted and then joined by a
 * second user; custom matches by name, by random opponent and by the recent opponent's row; a
 * match on the open map's side 1 played up to a combat; and the game limit that blocks a new game.
 * startAs switches users as if on a new device. Each created game is checked both on screen and in
 * what the server holds.
 */
package com.velmeria.ww.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.fasterxml.jackson.databind.JsonNode;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.PickNationScreen;
import com.velmeria.ww.screens.creategame.PickMapScreen;
import com.velmeria.ww.screens.creategame.PickOpponentScreen;
import com.velmeria.ww.windows.view.GameRowView;

import org.junit.Test;

import java.util.UUID;

/** Quick match, custom match and the game limit, from the main screen. */
public class NewGameTest extends GamesHarness {

	@Test
	public void quickMatchPostsAGameThatAnotherQuickMatchJoins() throws Exception {
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		server.putUser(server.user(a).put("prefs", 63));         // tips off
		startAs(a);
		GameTaskResult r = quickMatch();
		// createParams 1 marks the quick match. The posted game has the creator in seat 0 with CAN
		// and an empty seat 1.
		assertEquals(1, last("games/put_game.php").path("createParams").asInt());
		JsonNode players = server.game(r.game.id()).path("players");
		assertEquals(a.toString(), players.path(0).path("userId").asText());
		assertEquals(CAN, players.path(0).path("nationIndex").asInt());
		assertTrue(players.path(1).path("userId").isNull());
		// Alice ends her first turn from the menu: the game waits for a second player, and her list
		// shows it so once she is back (the box, then the game screen), without the sync interval.
		menu("END TURN");
		tap("YES");
		frameUntil("the posted message", () -> texts().contains("Your turn is posted. The game starts when an opponent joins."));
		// The first back leaves the message box, the second leaves the game screen, and settle
		// waits for the list to show the waiting game.
		back();
		back();
		settle();
		assertEquals(shown(), 1, rows(GameRowView.Type.WAITING));

		// The second user's quick match joins the posted game instead of creating one: same id,
		// local side 1, and seat 1 filled with VES and status 1.
		startAs(b);
		final UUID posted = r.game.id();
		r = quickMatch();
		assertEquals(posted, r.game.id());
		assertEquals(1, r.game.localSideIndex());
		players = server.game(posted).path("players");
		assertEquals(b.toString(), players.path(1).path("userId").asText());
		assertEquals(VES, players.path(1).path("nationIndex").asInt());
		assertEquals(1, players.path(1).path("invitationStatus").asInt());
	}

	/** New game, Quick match, OK on the owned nation the picker shows: the game loaded. */
	private GameTaskResult quickMatch() throws Exception {
		tap("New game");
		tap("Quick match");
		assertTrue(shown(), screen() instanceof PickNationScreen);
		// created returns only once the game screen is shown and the server holds the game.
		tap("OK");
		return created();
	}

	@Test
	public void customMatchesByNameByRecentRowAndAtRandom() throws Exception {
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		startAs(a);
		customMatch(true);
		tap("HISTORIC MAPS");
		assertTrue(texts().containsAll(java.util.List.of("VESTLAND BORDER", "CANADA", "VESTLAND")));
		tapAt(find(Slider.class), 0.02f, 0.5f);                  // side 1, Canada
		tap("NEXT");
		settle();
		assertTrue(shown(), screen() instanceof PickOpponentScreen);
		// The search field is tapped to take focus before typing. press is used because a label on
		// the screen also reads SEARCH.
		tap(find(TextField.class));
		type("bob");
		press("SEARCH");
		settle();
		tap("YES");
		GameTaskResult r = created();
		// A named opponent creates the game directly: no match_open, createParams 0, and the
		// opponent's seat is left at status 0.
		assertFalse(pages().contains("games/match_open.php"));
		assertEquals(0, last("games/put_game.php").path("createParams").asInt());
		JsonNode players = server.game(r.game.id()).path("players");
		assertEquals("Vestland Border", server.game(r.game.id()).path("name").asText());
		assertEquals(CAN, players.path(0).path("nationIndex").asInt());
		assertEquals(b.toString(), players.path(1).path("userId").asText());
		assertEquals(VES, players.path(1).path("nationIndex").asInt());
		assertEquals(0, players.path(1).path("invitationStatus").asInt());

		// The invited user's main screen lists the map name and the inviting user's name.
		startAs(b);
		assertTrue(shown(), texts().containsAll(java.util.List.of("VESTLAND BORDER", "alice")));

		startAs(a);                                               // random map, a nation, a random opponent
		customMatch(false);
		// scrollRight moves the map pager on to its random map entry.
		tap(find(Button.class, "scrollRight"));
		assertTrue(shown(), texts().contains("RANDOM MAP"));
		tap("NEXT");
		tap("OK");
		settle();
		assertTrue(shown(), texts().contains("bob"));             // the recent opponent's row
		press("RANDOM OPPONENT");
		tap("YES");
		r = created();
		// A random map sends a null scenarioId and createParams 2 | 4 = 6, and seat 1 stays empty.
		assertTrue(last("games/match_open.php").path("scenarioId").isNull());
		assertEquals(2 | 4, last("games/put_game.php").path("createParams").asInt());
		assertTrue(server.game(r.game.id()).path("players").path(1).path("userId").isNull());

		startAs(a);                                               // the recent opponent's row
		customMatch(false);
		tap("NEXT");
		tap("OK");
		settle();
		tap("bob");
		tap("YES");
		r = created();
		// Tapping the recent opponent's row sends createParams 2, against 6 for a random opponent,
		// and puts that user into seat 1.
		assertEquals(2, last("games/put_game.php").path("createParams").asInt());
		assertEquals(b.toString(), server.game(r.game.id()).path("players").path(1).path("userId").asText());
	}

	/**
	 * A custom match on the open map's side 1, the east: the game is switched so that the player
	 * is side 0, and it opens on the player's turn with the player's units active and the
	 * opponent's inactive; the tank next to an enemy attacks by touches.
	 */
	@Test
	public void aMatchOnTheOpenMapsSide1OpensWithThePlayersUnitsActive() throws Exception {
		final UUID v = user("vera", 1L << VES);
		server.putUser(server.user(v).put("prefs", 63));         // tips off
		startAs(v);
		customMatch(true);
		tapAt(find(Slider.class), 0.98f, 0.5f);                  // side 1
		tap("NEXT");
		tap("OK");                                                // Vestland
		settle();
		press("RANDOM OPPONENT");
		tap("YES");
		final Game game = created().game;
		final GamePlay play = ((GameScreen) screen()).getGamePlay();
		// The player's armour is on (4,7) and an enemy infantry on (4,4). Moving the enemy to
		// (4,6) puts it next to the tank, and visibility is refreshed so the taps can reach it.
		final Hex front = game.getMap().getHex(4, 7), target = game.getMap().getHex(4, 6);
		final Unit tank = Games.unit(front, UnitType.MARM), enemy = Games.unit(game.getMap().getHex(4, 4), UnitType.INF);
		assertSame(game.localSide(), tank.side());
		assertSame(game.localSide(), game.getCurrentSide());
		assertTrue(tank.active());
		assertFalse(enemy.active());
		enemy.move(target);                                       // setup: the enemy's infantry at the front
		game.getMap().refreshHexVisibility(game.localSide());

		// The first tap selects the tank as moveUnit, and its move group must accept the target
		// before the two taps on that hex.
		tapHex(front);
		assertSame(tank, play.moveUnit());
		assertTrue(play.moveGroup().target(target));
		tapHex(target);                                           // the attack, previewed
		tapHex(target);                                           // and resolved with the dice
		// The newest event in the game's delta must be the combat that the second tap resolved.
		assertEquals(Event.EventType.COMBAT, game.getDelta().getEvent(game.getDelta().getEventCount() - 1).type());
	}

	/** Custom match: first from the new game dialog; once a game was loaded, from the header. */
	private void customMatch(boolean first) {
		// Once a game has been loaded, Custom match is tapped without New game first; only the
		// first custom match goes through New game.
		if (first) tap("New game");
		tap("Custom match");
		assertTrue(shown(), screen() instanceof PickMapScreen);
	}

	/** The new game, posted to the server, in the game screen. */
	private GameTaskResult created() throws Exception {
		final GameTaskResult r = loaded();
		// A non-null stored node shows that the game was posted to the server.
		assertTrue(server.game(r.game.id()) != null);
		return r;
	}

	@Test
	public void theGameLimitBlocksANewGame() throws Exception {
		final UUID a = user("alice", 1L << CAN);
		// The limit is 1 + 3 × (1 − 1) = 1, and the stored game fills it. Quick match therefore
		// stays on the main screen with the limit message, which tells how many more games a
		// nation adds.
		server.serverConstants().with("gameLimits").put("freeGames", 1).put("gamesPerNation", 3);
		seed("Twin Bays", TWIN_BAYS, a);
		startAs(a);
		tap("New game");
		tap("Quick match");
		assertTrue(shown(), screen() instanceof MainScreen);
		assertTrue(shown(), texts().contains("Game limit reached"));
		assertTrue(shown(), texts().stream().anyMatch(t -> t.contains("adds 3 more")));
	}
}
