/*
 * Runs the app from a fresh install through the load behind the licence check against the test
 * server, then checks what each load step left behind: the screen shown, the server pages the
 * local user asked for in order, and the local user, DB, game manager, billing and messenger
 * state. The tests rely on process-wide singletons such as LocalUser and GameApp, so each test
 * calls newInstall before it starts a load. The failure test makes get_user fail in two ways and
 * checks that the load stops at LOCAL_USER with the message text picked for that kind of failure.
 */
package com.velmeria.ww.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.android.gcm.GCM;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.apploader.LoadAppStep;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.screens.InitializeUserScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.TaskScreens;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.appload.BehindLicenceLoad;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The load steps behind the licence check, through the launcher's own load task. */
public class LoadStepsTest extends AppHarness {

	/** Pages the local user sent (a request still retried by an earlier test's app may come in). */
	private List<String> pages() {
		// Keeps only the recorded requests whose body carries the current local user's id, in the
		// order they arrived, so other users' requests are left out; callers compare the result
		// with an exact ordered list, so any extra or reordered page fails the test.
		final List<String> pages = new ArrayList<>();
		for (ObjectNode r : server.requests())
			if (r.at("/body/authentication/id").asText().equals(String.valueOf(LocalUser.get().id))) pages.add(r.get("page").asText());
		return pages;
	}

	/** Live worker threads of the tasks' executors (libGDX's AsyncExecutor names them so). */
	private static long executorThreads() {
		// Counts threads by exact name across the whole JVM, so the count includes workers left by
		// earlier tests; callers compare a before and an after count rather than an absolute
		// number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AsynchExecutor-Thread")).count();
	}

	@Test
	public void newUserLoadsAndIsAskedForAProfile() throws Exception {
		// A fresh random id keeps this user apart from the users other tests put on the same
		// server.
		final UUID id = UUID.randomUUID();
		newInstall();
		startBehindLicence(id);
		// shown() gives the failure message, so a failed check reports what was on screen.
		assertTrue(shown(), screen() instanceof InitializeUserScreen);

		// local user made by get_user, its language saved with put_user, then the messenger's registration
		assertEquals(List.of("users/get_user.php", "users/put_user.php", "gcm/register.php"), pages());
		// The local user takes the id that was passed to startBehindLicence.
		assertEquals(id, LocalUser.get().id);
		// The language stored on the server is the English ordinal, which is what put_user sent.
		assertEquals(Language.ENGLISH.ordinal(), server.user(id).get("language").asInt());
		assertNotNull(GameApp.get().getServerConstants());

		// DB and game manager; closed nations named from the strings
		assertEquals(4, DB.getInstance().getNationCount());
		// CAN is a closed nation whose name comes from the strings, so this checks that both the
		// DB step and the strings ran.
		final Nation can = DB.getInstance().findNationByCode("CAN");
		assertEquals("Canada", can.getName());
		assertEquals(0, GameManager.get().getGameRecordCount());

		// billing: the closed nations offered at the store's price, none owned
		assertTrue(can.skuAvailable() && DB.getInstance().findNationByCode("VES").skuAvailable());
		// Nation 0 is an open nation, so it has no SKU to offer.
		assertFalse(DB.getInstance().getNation(0).skuAvailable());
		assertEquals(IabHelper.PRICE, can.getPrice());
		assertEquals(IabHelper.PRICE, GameApp.get().getBilling().getNationPrice());
		assertEquals(0, LocalUser.get().purchasedNations);

		// messenger: the stand-in's registration id, kept by the app and given to the server
		final String regId = new GCM().getRegistrationId(launcher);
		assertNotNull(regId);
		assertEquals(regId, server.registration(id));
	}

	@Test
	public void userWithNameAvatarAndNationLandsOnMainScreen() throws Exception {
		final UUID id = UUID.randomUUID();
		// The user exists on the server before the load, with a name, a picture, a language and a
		// free nation, so the load goes straight to MainScreen and sends no put_user.
		server.putUser(new ObjectMapper().createObjectNode().put("id", id.toString()).put("userName", "Bea")
				.put("pictureIndex", 2).put("language", Language.ENGLISH.ordinal()).put("freeNation", 4L));
		// Counted before the install, so the later check is relative to any workers earlier tests
		// left.
		final long threads = executorThreads();
		newInstall();
		startBehindLicence(id);
		assertTrue(shown(), screen() instanceof MainScreen);
		assertEquals("Bea", LocalUser.get().userName);
		assertFalse("the language was set: no put_user", pages().contains("users/put_user.php"));
		// each finished task (the load, the game list) let its worker thread go; the one left is the
		// launcher's own load task, which the test's replaced and nothing polls
		frameUntil("the game list", () -> !TaskScreens.busy(screen()));
		// Exactly one worker more than before: the launcher's load task.
		assertEquals(threads + 1, executorThreads());
	}

	@Test
	public void getUserFailureFailsTheLoadAtLocalUserWithTheMessageHandleExceptionPicks() throws Exception {
		// server unreachable: an IO failure, after JSON.run's retries
		server.stop();
		newInstall();
		BehindLicenceLoad load = beginBehindLicence(UUID.randomUUID());
		// The failure appears as a MessageBox, so frames are run until one exists.
		frameUntil("the load failure", () -> find(MessageBox.class) != null);
		// The step in the result records where the load stopped.
		assertEquals(LoadAppStep.LOCAL_USER, ((LoadAppTaskResult) load.getResult()).step);
		assertTrue(shown(), texts().contains(Strings.get("handle_exception_json_io")));

		// get_user refused (code -1): any other failure, in a new activity
		final HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8087), 0);
		refusing.createContext("/public/", ex -> {
			final byte[] body = "{\"code\":-1,\"message\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		refusing.start();
		// The finally block stops the server even when a check fails, so the next test can bind
		// the port.
		try {
			newInstall();
			load = beginBehindLicence(UUID.randomUUID());
			frameUntil("the load failure", () -> find(MessageBox.class) != null);
			assertEquals(LoadAppStep.LOCAL_USER, ((LoadAppTaskResult) load.getResult()).step);
			assertTrue(shown(), texts().contains(Strings.get("handle_exception_other")));
		} finally {
			// A delay of 0 closes the server at once, without waiting for open exchanges.
			refusing.stop(0);
		}
	}
}
