/*
 * Tests the rules the screen tests rest on: the game limit from server constants and owned
 * nations, how a GameRecord finds the local and opposing seats, and the requests createGame sends
 * for quick, random and named matches. Each test stores users and games through GamesHarness and
 * starts the app as one of them, so LocalUser and the recorded requests belong to that start.
 */
package com.velmeria.ww.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.Player;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

import org.junit.Test;

import java.util.UUID;

/** The rules the game jobs rest on: the game limit, GameRecord's seats, what createGame sends. */
public class GameRulesTest extends GamesHarness {

	@Test
	public void theLimitGrowsWithTheNationsOwnedAndCountsGamesNotOver() throws Exception {
		// With two owned nations, freeGames 2 and gamesPerNation 1, the limit is 2 + 1 × (2 − 1) =
		// 3: the first nation adds nothing beyond the free games.
		final UUID a = user("alice", (1L << CAN) | (1L << VES));
		server.serverConstants().with("gameLimits").put("freeGames", 2).put("gamesPerNation", 1);
		final ObjectNode won = server.game(seed("Won", TWIN_BAYS, a)), declined = server.game(seed("Declined", TWIN_BAYS, a));
		// A game with a victor and a declined game are not counted, so two open games stay under
		// the limit of 3. A third open game reaches the limit once refreshGameRecords reloads the
		// records the check reads.
		server.putGame(won.put("victorSideIndex", 0));
		server.putGame(declined.put("status", GameRecord.Status.DECLINED.ordinal()));
		seed("One", TWIN_BAYS, a);
		seed("Two", TWIN_BAYS, a);
		startAs(a);
		assertEquals(2 + 1 * (2 - 1), GameApp.get().getGameLimit());
		assertTrue(GameManager.get().underGameLimit());           // 2 games not over, limit 3
		seed("Three", TWIN_BAYS, a);
		GameManager.get().refreshGameRecords();
		assertFalse(GameManager.get().underGameLimit());
	}

	@Test
	public void seatsAreFoundByTheLocalUser() throws Exception {
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		startAs(a);
		final GameRecord r = new GameRecord();
		// The local user sits in the second array slot, so its side is 1 and the opponent's is 0.
		r.players = new Player[] {seat(b, VES, 1), seat(a, CAN, 0)};
		assertEquals(1, r.localSideIndex());
		assertEquals(0, r.opponentSideIndex());
		assertEquals(CAN, r.localNation().getIndex());
		// Invitation status 0 in the local seat is not accepted. Setting ACCEPTED's ordinal flips
		// the answer.
		assertFalse(r.invitationAccepted(LocalUser.get()));
		r.players[1].invitationStatus = GameRecord.InvitationStatus.ACCEPTED.ordinal();
		assertTrue(r.invitationAccepted(LocalUser.get()));
		// A seat with a null user still counts as the opponent's side, whichever slot it is in.
		r.players = new Player[] {seat(a, CAN, 1), seat(null, 0, 0)};  // posted, waiting for a second player
		assertEquals(0, r.localSideIndex());
		assertEquals(1, r.opponentSideIndex());
		r.players = new Player[] {seat(null, 0, 0), seat(a, CAN, 1)};  // seat 0 still open
		assertEquals(1, r.localSideIndex());
		assertEquals(0, r.opponentSideIndex());
		// A user found in neither seat gives -1.
		assertEquals(-1, r.sideIndexFromUser(User.get(b)));
	}

	/**
	 * Builds one seat. A null user marks a seat nobody has taken yet.
	 */
	private static Player seat(UUID user, int nation, int invitation) {
		final Player p = new Player();
		p.userId = user;
		p.nationIndex = nation;
		p.invitationStatus = invitation;
		return p;
	}

	@Test
	public void createGameMatchesFirstUnlessAnOpponentIsNamed() throws Exception {
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		startAs(a);
		// A quick match sends match_open with a null scenarioId and the picked nation, offering
		// the intro map while the user has fewer than two games. It then sends put_game with
		// createParams 1.
		PlayGameParams p = new PlayGameParams();                  // quick match: a nation, any map
		p.quickMatch = true;
		p.localNation = DB.getInstance().getNation(CAN);
		GameManager.get().createGame(p);
		JsonNode match = last("games/match_open.php");
		assertTrue(match.path("scenarioId").isNull());
		assertEquals(CAN, match.path("localNationIndex").asInt());
		assertEquals(TWIN_BAYS, match.path("scenarioIds").path(0).asText());   // fewer than 2 games: intro maps
		assertEquals(1, last("games/put_game.php").path("createParams").asInt());

		// Empty params send match_open again, and put_game carries createParams 2 | 4 = 6.
		GameManager.get().createGame(new PlayGameParams());      // custom: random map, random opponent
		assertEquals(2, pages().stream().filter("games/match_open.php"::equals).count());
		assertEquals(2 | 4, last("games/put_game.php").path("createParams").asInt());

		// A named map and opponent skip match_open and send createParams 0. The opponent goes into
		// seat 1, and the creator's seat 0 is already accepted.
		createGame("Vestland Border", CAN, b);                    // custom: this map, this opponent
		assertEquals(2, pages().stream().filter("games/match_open.php"::equals).count());
		final JsonNode put = last("games/put_game.php");
		assertEquals(0, put.path("createParams").asInt());
		assertEquals(b.toString(), put.path("game").path("players").path(1).path("userId").asText());
		assertEquals(GameRecord.InvitationStatus.ACCEPTED.ordinal(), put.path("game").path("players").path(0).path("invitationStatus").asInt());
	}
}
