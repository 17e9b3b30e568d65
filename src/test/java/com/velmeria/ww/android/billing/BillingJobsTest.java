/*
 * Drives the launched app through its screens to buy nations. Each test stores a user on the
 * server with free and purchased nation bits, restarts the app as that user with startAs, then
 * taps through the picker, the store or the unit pack dialog. IabHelper's static paid set decides
 * what each store purchase answers. Helpers find widgets by text or type, walk up from a label to
 * its NationButton, and read the requests the server recorded to check what the app sent.
 */
package com.velmeria.ww.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velmeria.ww.android.AndroidLauncher;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.android.gameservices.AndroidGameServices;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.PickNationScreen;
import com.velmeria.ww.screens.TaskScreens;
import com.velmeria.ww.screens.creategame.PickMapScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.dialog.UnitPackPurchaseDialog;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.scrollpanes.NationScrollPane;
import com.velmeria.ww.windows.view.PickScenarioView;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.NationButton;
import com.velmeria.ww.windows.widgets.UnitTable;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Buying nations and unit packs through AndroidBilling and the store stand-in. */
public class BillingJobsTest extends AppHarness {

	/**
	 * Runs both before and after every test, because IabHelper's paid state is static and would
	 * otherwise carry a purchase into the next test.
	 */
	@Before
	@After
	public void unpaid() {
		IabHelper.clearPaid();
	}

	@Test
	public void pickersAndTheStoreOfferEachListedNationAtTheStorePrice() throws Exception {
		// With both bit sets zero the user has no nation yet, and the app opens on the nation
		// picker rather than the main screen.
		final UUID id = user("Ann", 0, 0);
		startAs(id);
		// a fresh user's picker: the store's price in the free-nation note, each listed nation offered
		assertTrue(shown(), screen() instanceof PickNationScreen);
		// The note is the localized format filled with IabHelper.PRICE, so this holds only if the
		// picker took its price from billing.
		assertTrue(shown(), texts().contains(String.format(Strings.get("freeNationMessage"), IabHelper.PRICE)));
		assertEquals(List.of("CAN", "VES"), nationCodes());
		// Closes the note's message box through its first Button before a nation is tapped.
		tap(find(find(MessageBox.class), Button.class));
		tap(nationButton("CAN"));
		tap(Strings.get("ok"));
		// After the nation is picked and confirmed twice, the frame loop waits for the main screen
		// that follows.
		tap("YES");
		frameUntil("the main screen", () -> screen() instanceof MainScreen);

		// the store offers the same nations
		openStore();
		assertEquals(List.of("CAN", "VES"), nationCodes());
	}

	@Test
	public void unlockBuysTheNationOnlyWhenTheStoreIsPaid() throws Exception {
		// Holding CAN free leaves VES as the locked nation the store can sell.
		final UUID id = user("Ann", CAN, 0);
		startAs(id);
		openStore();
		tap(nationButton("VES"));

		// the store's default answer: unpaid, the failure shown, the nation still locked
		tap(Strings.get("unlock"));
		// With nothing marked paid, the purchase fails: the store's own message is shown under the
		// localized apology.
		assertTrue(shown(), texts().containsAll(List.of(Strings.get("sorry"), "Item not paid for.")));
		tap(find(find(MessageBox.class), Button.class));
		// a cancel shows nothing
		IabHelper.setNextResult(IabHelper.IABHELPER_USER_CANCELLED);
		tap(Strings.get("unlock"));
		assertFalse(shown(), texts().contains(Strings.get("sorry")));
		assertEquals(0, LocalUser.get().purchasedNations);
		assertFalse(sent("users/put_user.php"));

		// paid: the nation is bought, put_user sent, and it is owned (Close, no longer Unlock)
		IabHelper.setPaid("nation_ves");
		tap(Strings.get("unlock"));
		assertEquals(VES, LocalUser.get().purchasedNations);
		frameUntil("put_user", () -> server.user(id).path("purchasedNations").asLong() == VES);
		assertTrue(shown(), texts().contains(Strings.get("close")) && !texts().contains(Strings.get("unlock")));
		assertFalse(texts().contains(Strings.get("sorry")));

		// the next load's billing step reports it owned, whatever the server holds
		server.putUser(server.user(id).put("purchasedNations", 0));
		startAs(id);
		assertEquals(VES, LocalUser.get().purchasedNations);
	}

	@Test
	public void aLockedHistoricSideOffersTheUnitPackAndTheSamePurchase() throws Exception {
		final UUID id = user("Ann", CAN, 0);
		startAs(id);
		tap("New game");
		tap("Custom match");
		tap("HISTORIC MAPS");
		// The second AvatarFlagTable in the scenario view holds the locked side's flag. Tapping
		// that flag opens the unit pack dialog.
		final Actor vestland = find(all(find(PickScenarioView.class), AvatarFlagTable.class).get(1), OverlayedFlag.class);
		tap(vestland);
		assertNotNull(shown(), find(UnitPackPurchaseDialog.class));

		tap(Strings.get("unlock"));
		assertTrue(shown(), texts().containsAll(List.of(Strings.get("sorry"), "Item not paid for.")));
		tap(find(find(MessageBox.class), Button.class));

		// paid, from the pack offered again: the nation bought, the pack closed
		tap(vestland);
		IabHelper.setPaid("nation_ves");
		tap(Strings.get("unlock"));
		// A paid unlock closes the pack dialog and leaves the map picker on screen.
		assertNull(shown(), find(UnitPackPurchaseDialog.class));
		assertEquals(VES, LocalUser.get().purchasedNations);
		frameUntil("put_user", () -> server.user(id).path("purchasedNations").asLong() == VES);
		assertTrue(shown(), screen() instanceof PickMapScreen);
	}

	@Test
	public void tappingALockedFlagFiveTimesGivesTheNationFreeWhenTheServerAllowsIt() throws Exception {
		final UUID id = user("Ann", CAN, 0);
		startAs(id);
		openStore();
		tap(nationButton("VES"));
		// While easterEggAvailable is unset, five taps change nothing: the free bits stay CAN.
		for (int i = 0; i < 5; i++) tapFlag();
		assertEquals(CAN, LocalUser.get().freeNation);

		// the server allows it: its constants come with the next answer (the main screen's list)
		server.serverConstants().put("easterEggAvailable", 1);
		back();
		frameUntil("the constants", () -> GameApp.get().getServerConstants().easterEggAvailable == 1);
		openStore();
		tap(nationButton("VES"));
		// Four taps still do nothing. The fifth adds VES, giving free bits CAN | VES = 4 | 8 = 12,
		// and put_user carries that value.
		for (int i = 0; i < 4; i++) tapFlag();
		assertEquals(CAN, LocalUser.get().freeNation);
		tapFlag();
		assertEquals(CAN | VES, LocalUser.get().freeNation);
		frameUntil("put_user", () -> server.user(id).path("freeNation").asLong() == (CAN | VES));
		assertTrue(shown(), texts().contains(Strings.get("close")));
	}

	@Test
	public void activityResultsGoToBillingFirstThenToGameServices() throws Exception {
		start();
		final List<String> seen = new ArrayList<>();
		// the store's helper takes its own purchase flow's result (request code 1) and no other
		set(GameApp.get().getBilling(), AndroidBilling.class, "mHelper", new IabHelper(launcher, "") {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("billing " + requestCode);
				return requestCode == 1;
			}
		});
		set(launcher, AndroidLauncher.class, "mGameServices", new AndroidGameServices(launcher) {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("services " + requestCode);
			}
		});
		// Code 1 is taken by billing and goes no further. Code 9001 is declined by billing and
		// then passed to game services, which gives the expected order of three entries.
		for (int requestCode : new int[] {1, 9001}) {
			final Intent started = new Intent("request " + requestCode);
			launcher.startActivityForResult(started, requestCode);
			// Robolectric's shadow delivers RESULT_OK to the launcher for the intent it started,
			// which runs its onActivityResult.
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent());
		}
		assertEquals(List.of("billing 1", "billing 9001", "services 9001"), seen);
	}

	/**
	 * CAN is 4 and VES is 8, the bit values that nation indexes 2 and 3 take in the app.
	 */
	private static final long CAN = 1 << 2, VES = 1 << 3;

	/**
	 * Stores a user with the given free and purchased bit sets on the server and returns its id.
	 * Picture and language are fixed, so only the nation bits vary.
	 */
	private UUID user(String name, long free, long purchased) {
		final UUID id = UUID.randomUUID();
		server.putUser(new ObjectMapper().createObjectNode().put("id", id.toString()).put("userName", name).put("pictureIndex", 1)
				.put("language", 0).put("freeNation", free).put("purchasedNations", purchased));
		return id;
	}

	/**
	 * Each start is a new install signed in as the user. It waits until the first screen's task is
	 * done, then two more frames so widgets are laid out before any tap.
	 */
	private void startAs(UUID id) throws Exception {
		newInstall();
		startBehindLicence(id);
		frameUntil("the screen's task", () -> !TaskScreens.busy(screen()));
		frames(2);
	}

	private void openStore() {
		// The menu's last cell holds the button that opens it, and the store entry is shown in
		// upper case.
		tap(find(Menu.class).getCells().peek().getActor());
		tap(Strings.get("menu_nation_store").toUpperCase());
		assertTrue(shown(), screen() instanceof PickNationScreen);
	}

	/** The codes on the picker's nation buttons, in order. */
	private List<String> nationCodes() {
		final List<String> codes = new ArrayList<>();
		// Each child of the scroll pane's table is one nation button, and its first Label carries
		// the nation code.
		for (Actor b : ((Table) find(NationScrollPane.class).getWidget()).getChildren()) {
			codes.add(find(b, Label.class).getText().toString());
		}
		return codes;
	}

	private Actor nationButton(String code) {
		// find returns the label that shows the code. Walking up its parents reaches the
		// NationButton that takes the tap.
		Actor a = find(code);
		while (!(a instanceof NationButton)) a = a.getParent();
		return a;
	}

	/** The flag over the picked nation's units. */
	private void tapFlag() {
		tap(find(find(UnitTable.class), OverlayedFlag.class));
	}

	private boolean sent(String page) {
		// Only requests whose authentication id is the current local user's count, so requests
		// from earlier starts in the same test are ignored.
		return server.requests().stream().anyMatch(r -> r.get("page").asText().equals(page)
				&& r.at("/body/authentication/id").asText().equals(String.valueOf(LocalUser.get().id)));
	}

	private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField searches only the given class, so type must be the class that declares
		// the field, not a subclass.
		final Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
