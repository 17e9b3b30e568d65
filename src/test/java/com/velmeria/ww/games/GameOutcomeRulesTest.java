/*
 * Checks game outcomes and turn rules on games that GameManager makes after a load behind the
 * licence check, with two users put on the test server first. Each test calls loadAlice and then
 * aliceVsBob, so GameManager, DB and the server constants exist before a game is made. To reach
 * each case the tests set fields on the game record and on the shared server constants directly,
 * and the cache test points the server url at an unreachable address so saves fail, then puts it
 * back. The rules covered are the winner by capitals, scores by turn count and surrender, when a
 * drop or surrender is allowed, the cache of failed saves, and data sections surviving put and
 * get.
 */
package com.velmeria.ww.games;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.users.User;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.Server;
import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.testing.GameServer;
import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.util.Iterator;
import java.util.UUID;

/** The rules the turn cycle rests on, on games made by GameManager against the server stand-in. */
public class GameOutcomeRulesTest extends AppHarness {
	static final ObjectMapper M = new ObjectMapper();
	/**
	 * Fresh ids for each test instance keep these users apart from those of earlier tests on the
	 * same server.
	 */
	final UUID a = UUID.randomUUID(), b = UUID.randomUUID();

	/** Alice (Canada) and Bob (Vestland) on the server; the app loaded as Alice. */
	void loadAlice() throws Exception {
		// Each user gets a name, a language and a free nation.
		server.putUser(M.createObjectNode().put("id", a.toString()).put("userName", "Alice").put("language", 0).put("freeNation", 4));
		server.putUser(M.createObjectNode().put("id", b.toString()).put("userName", "Bob").put("language", 0).put("freeNation", 8));
		// Loads as user a, so the local user's side is side 0.
		loadBehindLicence(a);
	}

	/** A historic game Alice made against Bob, she on side 0. */
	Game aliceVsBob() throws Exception {
		final PlayGameParams params = new PlayGameParams();
		// The first scenario that is not open, which is the historic one.
		params.scenario = scenario(false);
		params.localSideIndex = 0;
		params.opponent = new User();
		// Only the opponent's id and name are filled in.
		params.opponent.id = b;
		params.opponent.userName = "Bob";
		return GameManager.get().createGame(params);
	}

	static Scenario scenario(boolean open) {
		for (Iterator<Scenario> it = DB.getInstance().getScenarios(); it.hasNext(); ) {
			final Scenario s = it.next();
			// Returns the first scenario whose isOpen matches; if none does, an AssertionError is
			// thrown.
			if (s.isOpen() == open) return s;
		}
		throw new AssertionError();
	}

	@Test
	public void winnerHoldsTheOtherSidesCapital() throws Exception {
		loadAlice();
		final Game game = aliceVsBob();
		// A new game has no winner, because each side holds its own capital.
		assertNull(game.checkForWinner());
		final Hex bobsCapital = game.side(1).getCapital().hex();
		// Taking the other side's capital makes side 0 the winner.
		bobsCapital.setControl(game.side(0));
		assertSame(game.side(0), game.checkForWinner());
		bobsCapital.setControl(game.side(1));
		// With side 1's capital given back and side 0's capital lost, side 1 wins.
		game.side(0).getCapital().hex().setControl(game.side(1));
		assertSame(game.side(1), game.checkForWinner());
		// Once a winner is recorded it stands, whatever the capitals.
		game.side(0).getCapital().hex().setControl(game.side(0));
		// A recorded victorSideIndex outweighs who holds the capitals.
		game.getGameRecord().victorSideIndex = 1;
		assertSame(game.side(1), game.checkForWinner());
	}

	@Test
	public void scoresFollowTheBandsOfTheAverageLength() throws Exception {
		loadAlice();
		final Game game = aliceVsBob();
		final GameRecord record = game.getGameRecord();
		// The record takes the server's average turn count.
		assertEquals(GameServer.AVG_TURNS, record.avgTurns, 0);
		// avgTurns 20: a loss in 10..30 turns is average, sooner decisive, later marginal.
		final int[][] cases = { // turn, surrender, winner's points, loser's points
				{0, 0, 0, 0}, {9, 0, 30, 5}, {29, 0, 30, 5}, {8, 0, 30, 2}, {30, 0, 30, 10}, {8, 1, 30, 2}, {9, 1, 30, 0}};
		// Each case sets the turn, makes side 1 the winner and checks both scores. With avgTurns
		// 20, turns 9 and 29 give 30 to 5, turn 8 gives 30 to 2, turn 30 gives 30 to 10, and turn
		// 0 gives no points; with a surrender, turn 8 still gives the loser 2 and turn 9 gives 0.
		for (int[] c : cases) {
			record.turn = c[0];
			// setWinner is called again on the same record for every case, and the scores must
			// reflect only this case's turn and surrender flag.
			game.setWinner(game.side(1), c[1] == 1);
			assertEquals(1, record.victorSideIndex);
			assertEquals(c[1], record.surrender);
			assertEquals("turn " + c[0], c[2], record.players[1].score);
			assertEquals("turn " + c[0], c[3], record.players[0].score);
		}
	}

	@Test
	public void dropAndSurrenderFollowTheTurnAndTheWait() throws Exception {
		loadAlice();
		final Game game = aliceVsBob();
		final GameRecord record = game.getGameRecord();
		// Turn 0, Alice's subturn: she may drop (dropFirstTurn), not surrender.
		assertTrue(game.canDrop());
		assertEquals(Game.SurrenderAvailable.NO_TURN_PLAYED, game.canSurrender());
		// Each endTurn moves on one subturn, so two of them reach turn 1.
		GameManager.get().endTurn(game);
		assertEquals(Game.SurrenderAvailable.NOT_LOCAL_TURN, game.canSurrender());
		GameManager.get().endTurn(game);
		// Turn 1, her own turn: no drop; surrender now.
		assertEquals(1, record.turn);
		assertFalse(game.canDrop());
		assertEquals(Game.SurrenderAvailable.YES, game.canSurrender());
		GameManager.get().endTurn(game);
		// Bob's turn: a drop only once dropSeconds have passed since his turn began.
		record.lastTurnDate = System.currentTimeMillis() / 1000;
		assertFalse(game.canDrop());
		// Three days and one second earlier, the wait has passed.
		record.lastTurnDate -= 3 * 24 * 3600 + 1;
		assertTrue(game.canDrop());
		// A negative dropSeconds makes canDrop false, even with the wait passed.
		GameApp.get().getServerConstants().gamePoints.dropSeconds = -1;
		assertFalse(game.canDrop());
		// With no wait at all, a game that has a victor still cannot be dropped, and surrender
		// reports GAME_OVER.
		GameApp.get().getServerConstants().gamePoints.dropSeconds = 0;
		record.victorSideIndex = 0;
		assertFalse(game.canDrop());
		assertEquals(Game.SurrenderAvailable.GAME_OVER, game.canSurrender());
	}

	@Test
	public void failedSaveIsCachedAndSentOnTheNextServerCall() throws Exception {
		loadAlice();
		final Game game = aliceVsBob();
		final GameManager manager = GameManager.get();
		// Ending the turn first gives the save something newer than the server's subturn 0.
		manager.endTurn(game);
		// The url is saved here so it can be set back below.
		final String url = Server.get().url;
		Server.get().url = "http://localhost:1"; // the network is down
		try {
			// The failed save throws an IO JSONException; the server keeps subturn 0 and one entry
			// is written to the gamecache directory.
			manager.saveGame(game, false, false, true);
			fail("the save reached no server");
		} catch (JSONException e) {
			assertEquals(JSONException.Type.IO, e.type);
		}
		assertEquals(0, server.game(game.id()).path("subTurn").asInt());
		assertEquals(1, Gdx.files.local("gamecache").list().length);
		// The record's data at the time of the failed save, compared later with what reaches the
		// server.
		final byte[] data = manager.getGameRecord(game.id()).getData();
		// The app starts again (the load makes a new GameManager, which reads the cache) while
		// still off line: the next call's replay fails on IO and keeps the entry.
		final GameManager restarted = GameManager.create();
		try {
			restarted.refreshGameRecords();
			fail();
		} catch (JSONException e) {
			assertEquals(1, Gdx.files.local("gamecache").list().length);
		}
		Server.get().url = url;
		final int before = server.requests().size();
		// With the url set back, refreshGameRecords first replays the cached put_game, so it is
		// the first request after the count taken in before.
		restarted.refreshGameRecords();
		final ObjectNode put = server.requests().get(before);
		assertEquals("games/put_game.php", put.path("page").asText());
		// The replay carries newTurn 1 and moves the server to subturn 1 with the same data, and
		// the cache is emptied.
		assertEquals(1, put.path("body").path("newTurn").asInt());
		assertEquals(1, server.game(game.id()).path("subTurn").asInt());
		assertArrayEquals(data, server.game(game.id()).path("data").binaryValue());
		assertEquals(0, Gdx.files.local("gamecache").list().length);
		// A save the server refuses is cached too, and dropped when the replay is refused again.
		restarted.getGameRecord(game.id()).turn = -1;
		try {
			restarted.saveGame(game, false, false, false);
			fail();
		} catch (Exception e) {
			assertEquals(1, Gdx.files.local("gamecache").list().length);
		}
		// When the replay fails again in the same way, the entry is deleted instead of kept.
		restarted.refreshGameRecords();
		assertEquals(0, Gdx.files.local("gamecache").list().length);
	}

	@Test
	public void recordSectionsSurvivePutAndGet() throws Exception {
		loadAlice();
		final Game game = aliceVsBob();
		final GameRecord sent = game.getGameRecord();
		final byte[][] before = sections(sent);
		assertTrue(before[0].length > 0 && before[2].length > 0);
		final PlayGameParams params = new PlayGameParams();
		params.gameRecord = sent;
		// openGame returns a different record object, whose sections must match byte for byte.
		final Game opened = GameManager.get().openGame(params);
		final GameRecord got = opened.getGameRecord();
		assertNotSame(sent, got);
		final byte[][] after = sections(got);
		for (int i = 0; i < 3; i++) assertArrayEquals(before[i], after[i]);
	}

	static byte[][] sections(GameRecord record) {
		// Indexes the sections by ordinal; the three slots assume GameData.Section has exactly
		// three values.
		final byte[][] s = new byte[3][];
		for (GameData.Section section : GameData.Section.values()) s[section.ordinal()] = record.getDataSection(section);
		return s;
	}
}
