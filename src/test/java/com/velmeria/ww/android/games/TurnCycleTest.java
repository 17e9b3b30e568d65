package com.velmeria.ww.android.games;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.db.Server;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.TaskScreen;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.menu.MenuEntry;
import com.velmeria.ww.windows.view.GameRowView;

import org.junit.Test;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/** The turn cycle between two players, each driven through the app in turn. */
public class TurnCycleTest extends GamesHarness {
	UUID a, b;

	/** Alice (Canada) and Bob (Vestland), their tips off. */
	void users() {
		a = user("alice", 1L << CAN);
		b = user("bob", 1L << VES);
		for (UUID u : new UUID[] {a, b}) server.putUser(server.user(u).put("prefs", 63));
	}

	@Test
	public void endTurnSendsTheTurnAndTellsTheOpponent() throws Exception {
		users();
		startAs(a);
		final UUID id = createGame("Vestland Border", CAN, b).id();
		startAs(a);
		final Game game = open("VESTLAND BORDER").game;
		menu("END TURN");
		assertTrue(shown(), texts().contains("End your turn now?"));
		final int before = server.requests().size();
		tap("YES");
		frameUntil("the turn sent", () -> server.game(id).path("subTurn").asInt() == 1);
		settle();
		// The turn-end event closes the turn; the opponent is told of the new game, then the turn is saved.
		assertTrue(game.getDelta().hasTurnEnd());
		assertEquals(List.of("gcm/send_game_message.php", "games/put_game.php"), pages().subList(before, pages().size()));
		final JsonNode message = last("gcm/send_game_message.php");
		assertEquals(1, message.path("messageCode").asInt());                 // NEW_GAME
		assertEquals(b.toString(), message.path("players").path(0).asText());
		assertEquals(1, message.path("subTurnNumber").asInt());
		final JsonNode put = last("games/put_game.php");
		assertEquals(1, put.path("newTurn").asInt());
		assertEquals(0, put.path("game").path("turn").asInt());
		assertArrayEquals(GameManager.get().getGameRecord(id).getData(), server.game(id).path("data").binaryValue());
		assertFalse(MenuEntry.END_TURN.enabled);

		// A quick match with no opponent yet: the ended turn posts the game for matching.
		back();
		settle();
		if (find("Quick match") == null) tap("New game");
		tap("Quick match");
		tap("OK");
		final Game posted = loaded().game;
		menu("END TURN");
		tap("YES");
		frameUntil("the posted message", () -> texts().contains("Your turn is posted. The game starts when an opponent joins."));
		assertEquals(1, last("games/put_game.php").path("newTurn").asInt());
		assertEquals(1, server.game(posted.id()).path("subTurn").asInt());
		assertEquals(1, pages().stream().filter("gcm/send_game_message.php"::equals).count());
	}

	@Test
	public void surrenderEndsTheGameWithScoresAndTheWinnerSeesIt() throws Exception {
		users();
		startAs(a);
		final UUID id = createGame("Vestland Border", CAN, b).id();
		startAs(a);
		open("VESTLAND BORDER");
		menu("SURRENDER");                                        // no turn played yet
		assertTrue(shown(), texts().contains("You can surrender once the first turn has been played."));
		closeMessage();
		endTurn(id, 0, 1);
		startAs(b);
		open("VESTLAND BORDER");
		tap("NO");                                                // no replay
		settle();
		endTurn(id, 1, 0);
		startAs(a);
		open("VESTLAND BORDER");
		tap("NO");
		settle();
		menu("SURRENDER");
		assertTrue(shown(), texts().contains("A win gives 30 points; surrendering now gives you 2. Surrender?"));
		tap("YES");
		frameUntil("the game over", () -> server.game(id).path("victorSideIndex").asInt() == 1);
		settle();
		// Turn 2 of 20 on average: the surrender scores, the winner takes the win's points.
		final JsonNode put = last("games/put_game.php");
		assertEquals(1, put.path("addScores").asInt());
		assertEquals(1, put.path("game").path("surrender").asInt());
		assertEquals(1, last("gcm/send_game_message.php").path("newVictory").asInt());
		assertTrue(shown(), texts().containsAll(List.of("DEFEAT", "YOU SURRENDERED", "+2 PTS", "+30 PTS")));
		assertEquals(2, server.user(a).path("score").asInt());
		assertEquals(1, server.user(a).path("surrenders").asInt());
		assertEquals(30, server.user(b).path("score").asInt());

		startAs(b);
		open("VESTLAND BORDER");
		settle();
		assertTrue(shown(), texts().containsAll(List.of("VICTORY", "THEY SURRENDERED")));
		secondSeatSawTheEndAndListsItFinished(id);
	}

	@Test
	public void dropIsDeniedOnceSomeoneJoinedThenDrops() throws Exception {
		users();
		startAs(a);
		tap("New game");
		tap("Quick match");
		tap("OK");
		final UUID id = loaded().game.id();
		// Bob takes the open seat while Alice still looks at the game without an opponent.
		final ObjectNode g = server.game(id);
		((ObjectNode) g.path("players").path(1)).put("userId", b.toString()).put("userName", "bob").put("invitationStatus", 1);
		server.putGame(g);
		menu("DROP GAME");
		tap("YES");
		frameUntil("the answer", () -> texts().contains("Game not dropped"));
		assertEquals(1, last("games/drop_game.php").path("checkOpponentJoined").asInt());
		assertTrue(shown(), texts().contains("bob has joined this game."));
		assertEquals(-1, server.game(id).path("dropSide").asInt());
		tap("MAIN SCREEN");
		listed();
		open("TWIN BAYS");
		menu("DROP GAME");                                        // still the first turn: Game.canDrop
		tap("YES");
		frameUntil("the answer", () -> texts().contains("You dropped this game."));
		assertEquals(0, last("games/drop_game.php").path("checkOpponentJoined").asInt());
		assertEquals(0, server.game(id).path("dropSide").asInt());
		tap("MAIN SCREEN");
		listed();
		assertEquals(1, rows(GameRowView.Type.FINISHED));
	}

	@Test
	public void theOpponentReplaysTheTurnOrDeclinesItToTheSameState() throws Exception {
		users();
		startAs(a);
		final Game setup = createGame("Vestland Border", CAN, b);
		final UUID id = setup.id();
		// Bob's infantry stands at the river line, next to Alice's infantry and artillery.
		setup.getMap().getHex(3, 7).landUnit().move(setup.getMap().getHex(3, 6));
		GameManager.get().saveGame(setup, true, false, false);
		startAs(a);
		final Game game = open("VESTLAND BORDER").game;
		final GamePlay play = ((GameScreen) screen()).getGamePlay();
		final Hex front = game.getMap().getHex(3, 5), target = game.getMap().getHex(3, 6);
		tapHex(front);
		assertTrue(play.moveGroup().target(target));
		tapHex(target);                                           // the attack, previewed
		tapHex(target);                                           // and resolved with the dice
		assertEquals(Event.EventType.COMBAT, game.getDelta().getEvent(game.getDelta().getEventCount() - 1).type());
		endTurn(id, 0, 1);
		final String alice = state(game);
		final ObjectNode sent = server.game(id);

		startAs(b);
		open("VESTLAND BORDER");
		assertTrue(shown(), texts().contains("alice has played a turn. Watch the replay?"));
		tap("YES");
		final GamePlay replay = ((GameScreen) screen()).getGamePlay();
		assertTrue(replay.inPlayback());
		for (int i = 0; i < 100 && replay.inPlayback(); i++) later(400);  // a step each 0.4 s
		settle();
		assertEquals(alice, state(replay.game));

		server.putGame(sent);                                     // Bob again, at the turn as Alice sent it
		startAs(b);
		open("VESTLAND BORDER");
		tap("NO");
		settle();
		assertEquals(alice, state(((GameScreen) screen()).getGamePlay().game));
	}

	@Test
	public void aFallenCapitalWinsAndTheLoserSeesIt() throws Exception {
		users();
		startAs(a);
		final Game setup = createGame("Vestland Border", CAN, b);
		final UUID id = setup.id();
		// Turn 1: Bob's capital stands empty, Alice's tank next to it.
		GameManager.get().endTurn(setup);
		GameManager.get().endTurn(setup);
		final Hex capital = setup.side(1).getCapital().hex();
		while (capital.hasUnit()) capital.unit().kill();
		Hex next = null;
		for (int s = 0; s < 6 && next == null; s++) if (capital.adj[s].isLand() && !capital.adj[s].hasUnit()) next = capital.adj[s];
		for (Iterator<Unit> it = setup.localCapital().hex().units(); it.hasNext(); ) {
			final Unit u = it.next();
			if (u.type() == UnitType.MARM) { u.move(next); u.unexpire(); break; }
		}
		GameManager.get().saveGame(setup, true, false, false);
		startAs(a);
		final Game game = open("VESTLAND BORDER").game;
		tapHex(game.getMap().getHex(next.index));
		tapHex(game.getMap().getHex(capital.index));
		frameUntil("the game over", () -> server.game(id).path("victorSideIndex").asInt() == 0);
		settle();
		assertTrue(shown(), texts().containsAll(List.of("VICTORY", "+30 PTS", "+2 PTS")));
		assertEquals(1, last("games/put_game.php").path("addScores").asInt());
		assertEquals(1, last("gcm/send_game_message.php").path("newVictory").asInt());
		assertEquals(30, server.user(a).path("score").asInt());
		assertEquals(1, server.user(b).path("losses").asInt());

		startAs(b);
		assertEquals(1, rows(GameRowView.Type.READY));           // a victory he has not seen
		open("VESTLAND BORDER");
		tap("YES");                                               // the replay, then the game over
		final GamePlay replay = ((GameScreen) screen()).getGamePlay();
		for (int i = 0; i < 100 && replay.inPlayback(); i++) later(400);
		settle();
		assertTrue(shown(), texts().containsAll(List.of("DEFEAT", "+2 PTS")));
		secondSeatSawTheEndAndListsItFinished(id);
	}

	@Test
	public void leavingTheMapSavesTheTurnAndAFailedSaveIsSentLater() throws Exception {
		users();
		startAs(a);
		final UUID id = createGame("Vestland Border", CAN, b).id();
		startAs(a);
		Game game = open("VESTLAND BORDER").game;
		final Hex capital = game.localCapital().hex();
		final Hex to = moveFrom(capital);
		assertTrue(game.getDelta().isDirty());
		final String data = server.game(id).path("data").asText();
		final GameScreen map = (GameScreen) screen();
		menu("EXIT MAP");
		frameUntil("the save", () -> !server.game(id).path("data").asText().equals(data));
		assertTrue("the save task reports success", taskResult(TaskScreen.class, map).isSuccess());
		assertEquals(0, last("games/put_game.php").path("newTurn").asInt());
		assertFalse(game.getDelta().isDirty());
		listed();

		game = open("VESTLAND BORDER").game;                      // her own turn: no replay, the move stands
		assertTrue(game.getMap().getHex(to.index).hasUnit());
		moveFrom(game.getMap().getHex(capital.index));
		final String saved = server.game(id).path("data").asText(), url = Server.get().url;
		Server.get().url = "http://localhost:1";                  // off line
		menu("EXIT MAP");
		frameUntil("the cached save", () -> Gdx.files.local("gamecache").list().length == 1);
		settle();
		assertEquals(saved, server.game(id).path("data").asText());
		Server.get().url = url;                                   // on line again: the next call sends it
		listed();
		assertEquals(0, Gdx.files.local("gamecache").list().length);
		assertArrayEquals(GameManager.get().getGameRecord(id).getData(), server.game(id).path("data").binaryValue());
		assertFalse(saved.equals(server.game(id).path("data").asText()));
	}

	/** Moves the first unit of the hex to a neighbour it may move to, by taps: the neighbour. */
	Hex moveFrom(Hex hex) {
		final GamePlay play = ((GameScreen) screen()).getGamePlay();
		tapHex(hex);
		for (Hex to : hex.adj) {
			if (to != null && play.moveGroup().move(to)) {
				tapHex(to);
				assertTrue(to.hasUnit());
				return to;
			}
		}
		throw new AssertionError("no move from " + hex.index);
	}

	/** What the players see of a game: each hex's controller and units (id, health, active), the money, the turn. */
	static String state(Game game) {
		final StringBuilder s = new StringBuilder(game.getTurn() + "/" + game.getSubturn());
		for (int k = 0; k < 2; k++) s.append(' ').append(game.side(k).getMoney());
		for (int i = 0; i < game.getMap().getHexCount(); i++) {
			final Hex h = game.getMap().getHex(i);
			s.append('\n').append(i).append(' ').append(h.control() == null ? -1 : h.control().index);
			for (Iterator<Unit> it = h.hasUnit() ? h.units() : Collections.emptyIterator(); it.hasNext(); ) {
				final Unit u = it.next();
				s.append(' ').append(u.id()).append(':').append(u.health()).append(u.active() ? 'a' : 'i');
			}
		}
		return s.toString();
	}

	/** End turn from the menu, confirmed; waits for the server to hold the next turn. */
	void endTurn(UUID id, int turn, int subTurn) {
		menu("END TURN");
		tap("YES");
		frameUntil("the turn sent", () -> server.game(id).path("turn").asInt() == turn && server.game(id).path("subTurn").asInt() == subTurn);
		settle();
	}

	/** Back on the main screen, the game list as its next sync brings it. */
	void listed() {
		settle();
		final int lists = (int) pages().stream().filter("games/get_gamelist.php"::equals).count();
		later(31000);
		frameUntil("the list", () -> pages().stream().filter("games/get_gamelist.php"::equals).count() > lists);
		settle();
	}

	/** Closes the shown message box. */
	void closeMessage() {
		tap(find(find(MessageBox.class), Button.class));
	}

	/** Opens the game from its main screen row (accepting an invitation first): its game screen. */
	GameTaskResult open(String row) throws Exception {
		tap(row);
		if (texts().contains("You are invited to a game")) {
			tap("Accept");
			settle();
		}
		final GameTaskResult r = loaded();
		frames(2);
		return r;
	}

	/** The second seat's victory_visible is sent and stored, and the main screen lists the game finished. */
	private void secondSeatSawTheEndAndListsItFinished(UUID id) throws Exception {
		assertEquals(1, last("games/update_victory_visible.php").path("playerIndex").asInt());
		assertEquals(1, server.game(id).path("players").path(1).path("victoryVisible").asInt());
		tap("Main screen");
		listed();
		assertEquals(1, rows(GameRowView.Type.FINISHED));
	}
}
