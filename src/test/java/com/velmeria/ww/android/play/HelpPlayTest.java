/*
 * Checks tooltips for a user whose prefs have every bit set. It expects the welcome tip at start,
 * the unit and slot tips on the first tap of a tank, none on a second look, and both again from
 * the toolbar's help. The seen tips must then be written back to the test server's user record
 * when the game is left.
 */
package com.velmeria.ww.android.play;

import com.fasterxml.jackson.databind.JsonNode;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.tooltips.TooltipWindow;

import org.junit.Test;

import static org.junit.Assert.*;

/** First-use tips and the toolbar's help for a user with tips on; what was seen goes back with the user. */
public class HelpPlayTest extends PlayHarness {

	@Test
	public void tipsShowOnFirstUseAndOnHelpAndTheirTrackingIsSaved() throws Exception {
		// -1 has every bit of prefs set, TIPS included.
		openGame(-1);                                               // every pref on, tips included
		assertEquals(1, all(screen.getStage().getRoot(), TooltipWindow.class).size());   // welcome
		closeTips();

		tapHex(hex(4, 4));                                          // a tank, first time: its tips
		frames(3);
		assertTrue(shown(), texts().contains(UnitType.MARM.longName.toUpperCase()));
		assertEquals(2, all(screen.getStage().getRoot(), TooltipWindow.class).size());   // the unit's and the slot's
		closeTips();
		assertEquals(0, all(screen.getStage().getRoot(), TooltipWindow.class).size());
		frames(3);
		// Once closed, the tips are marked seen, so more frames bring none back.
		assertEquals(0, all(screen.getStage().getRoot(), TooltipWindow.class).size());   // seen: not again

		tap(Toolbar.Item.HELP.btn);                                 // help shows what applies, seen or not
		assertEquals(2, all(screen.getStage().getRoot(), TooltipWindow.class).size());
		closeTips();

		back();                                                     // leaving saves the user (put_user)
		frameUntil("the main screen", () -> screen() instanceof MainScreen);
		// The user put by openGame carries no tracking, so units reads 0 until the save made on
		// leaving reaches the server; this polls for that.
		frameUntil("the tips saved", () -> server.user(me).path("tooltipTracking").path("units").asInt() != 0);
		final JsonNode saved = server.user(me).path("tooltipTracking");
		assertEquals(Tooltip.WELCOME.bit, saved.path("general").asInt() & Tooltip.WELCOME.bit);
		// units and slots must equal one value each, so only the tank and the land slot were
		// recorded, while general is masked so only the welcome bit is tested.
		assertEquals(UnitType.MARM.bitIndex, saved.path("units").asInt());
		assertEquals(SlotType.LAND.bitIndex, saved.path("slots").asInt());
	}
}
