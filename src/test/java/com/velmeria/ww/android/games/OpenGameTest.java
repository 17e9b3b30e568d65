/*
 * Drives the app through GamesHarness to check what happens when a game row on the main screen is
 * tapped: a plain open, an invitation answered first, a seat whose nation is still open, a game on
 * a map the app lacks, and a game whose data cannot load. Each test puts users and games on the
 * server, starts the app as one user and taps by visible text. It then asserts on both the shown
 * screen and the requests the server recorded, read through last and pages. The opened helper
 * checks that the load result belongs to the expected game id.
 */
package com.velmeria.ww.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.PickNationScreen;

import org.junit.Test;

import java.util.List;
import java.util.UUID;

/** A game opened from its row, invitations, a nation for an open seat, a missing map, a failed load. */
public class OpenGameTest extends GamesHarness {

	@Test
	public void aGameOpensFromItsRow() throws Exception {
		// The second argument is a nation mask with one bit per nation index, so here the creator
		// owns only CAN and the invitee only VES.
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		startAs(a);
		final UUID game = createGame("Vestland Border", CAN, b).id();
		// startAs runs again after the game is created so the main screen is built with that game
		// in its list.
		startAs(a);
		tap("VESTLAND BORDER");
		final GameTaskResult r = opened(game);
		// The creator holds the first seat, so the local side index is 0.
		assertEquals(0, r.game.localSideIndex());
		// The load must have fetched this very game; its id is read from the body of the last
		// get_game request.
		assertEquals(game.toString(), last("games/get_game.php").path("id").asText());
	}

	@Test
	public void anInvitationIsDeclinedOrAcceptedAndThenOpens() throws Exception {
		final UUID a = user("alice", 1L << CAN), b = user("bob", 1L << VES);
		startAs(a);
		// Two games with the same title are made so that one can be declined and the other still
		// opened from a row with the same text.
		final UUID first = createGame("Vestland Border", CAN, b).id(), second = createGame("Vestland Border", CAN, b).id();
		startAs(b);
		tap("VESTLAND BORDER");
		assertTrue(shown(), texts().containsAll(List.of("You are invited to a game", "alice", "bob")));
		tap("Decline");
		settle();
		// Both rows read the same, so which game the first tap declined is not known in advance;
		// it is read back from the request.
		final UUID declined = UUID.fromString(last("games/update_invitation.php").path("id").asText());
		// The test expects 2 both as the value sent for the declined invitation and as the game
		// status the server then stores.
		assertEquals(2, last("games/update_invitation.php").path("value").asInt());
		assertEquals(2, server.game(declined).path("status").asInt());
		assertTrue(shown(), texts().stream().anyMatch(t -> t.startsWith("DECLINED")));

		tap("VESTLAND BORDER");                                   // the other one, still waiting
		tap("Accept");
		settle();
		// The accepted game is whichever of the pair was not declined.
		final UUID accepted = declined.equals(first) ? second : first;
		// Accepting stores invitation status 1 on the entry for seat 1, and the invitee then plays
		// from that seat.
		assertEquals(1, server.game(accepted).path("players").path(1).path("invitationStatus").asInt());
		assertEquals(1, opened(accepted).game.localSideIndex());
	}

	@Test
	public void anOpenSeatTakesANationTheOpponentDoesNotPlay() throws Exception {
		// The second user owns both nations, so the pick screen offers CAN too; picking it must be
		// refused because the opponent already plays it.
		final UUID a = user("alice", 1L << CAN), b = user("bob", (1L << CAN) | (1L << VES));
		startAs(a);
		final UUID game = createGame("Twin Bays", CAN, b).id();
		final ObjectNode g = server.game(game);                   // bob has accepted; his seat's nation is still open
		((ObjectNode) g.path("players").path(1)).put("invitationStatus", 1);
		// putGame stores the edited game back, so the next list the app fetches shows the seat
		// accepted with no nation.
		server.putGame(g);
		startAs(b);
		tap("TWIN BAYS");
		settle();
		assertTrue(shown(), screen() instanceof PickNationScreen);
		// CAN is tried first only to bring up the refusal; after the dialog closes, VES is picked
		// and the game opens.
		tap("CAN");
		tap("OK");
		assertTrue(shown(), texts().contains("Canada is played by alice."));
		closeDialog();
		tap("VES");
		tap("OK");
		opened(game);
		// The picked nation is stored on the server for seat 1.
		assertEquals(VES, server.game(game).path("players").path(1).path("nationIndex").asInt());
	}

	@Test
	public void aGameOnAMissingMapAsksForAnUpgrade() throws Exception {
		final UUID a = user("alice", 1L << CAN);
		// The map id is a fresh random UUID, so no map the app knows can match it.
		seed("Lost Map", UUID.randomUUID().toString(), a);
		startAs(a);
		tap("LOST MAP");
		assertTrue(shown(), texts().contains("Please update the app to play this map."));
		closeDialog();
		assertTrue(shown(), screen() instanceof MainScreen);
		// The missing map is caught before any game data is requested.
		assertFalse(pages().contains("games/get_game.php"));
	}

	@Test
	public void aGameThatFailsToLoadIsReportedAndDisabled() throws Exception {
		final UUID a = user("alice", 1L << CAN);
		final UUID game = seed("Broken", TWIN_BAYS, a);           // no data sections: the game cannot load
		startAs(a);
		tap("BROKEN");
		// The load fails while frames run, so the test renders frames until the error dialog with
		// its Report bug button appears.
		frameUntil("the load error", () -> texts().contains("Report bug"));
		// A report naming the game id is already on the server before the user taps Report bug.
		assertTrue(server.reports().get(0).path("msg").asText().contains("Game Id: " + game));
		tap("Report bug");
		settle();
		// Reporting disables the game on the server; the list is then fetched again without it.
		assertEquals(game.toString(), last("games/disable_game.php").path("id").asText());
		final List<String> pages = pages();
		// The list request must be the very last one, so the refresh came after the disable.
		assertEquals("games/get_gamelist.php", pages.get(pages.size() - 1));
		assertFalse(shown(), texts().contains("BROKEN"));
	}

	@Test
	public void aGameThatFailsToLoadAndIsNotReportedLeavesTheListSyncing() throws Exception {
		final UUID a = user("alice", 1L << CAN);
		seed("Broken", TWIN_BAYS, a);
		startAs(a);
		tap("BROKEN");
		frameUntil("the load error", () -> texts().contains("Report bug"));
		// The list syncs counted at the error let the next sync be seen as a rise in the count.
		final long lists = pages().stream().filter("games/get_gamelist.php"::equals).count();
		closeDialog();                                              // no report: the list syncs again at once
		frameUntil("a list sync", () -> pages().stream().filter("games/get_gamelist.php"::equals).count() > lists);
	}

	/** The game the load dialog opened (OpenGameTask), in the game screen. */
	private GameTaskResult opened(UUID game) throws Exception {
		// loaded gives the result of the load the last tap started; the id check makes sure it is
		// the expected game and not another.
		final GameTaskResult r = loaded();
		assertEquals(game, r.game.id());
		return r;
	}
}
