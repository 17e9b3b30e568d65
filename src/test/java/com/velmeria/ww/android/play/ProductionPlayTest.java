/*
 * Works the hex dialog opened from the capital's hex slot. It buys into the land factory until the
 * factory refuses more, cancels the unstarted tank for a refund and switches to the hex info tab.
 * It checks that after the dialog scrolls to another city and the tabs change, the store still
 * buys for the capital, and it opens the income dialog by tapping the money shown. Tabs are hit at
 * points computed from the HexDialog section of the window constants.
 */
package com.velmeria.ww.android.play;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.windows.dialog.IncomeDialog;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.HexDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.hex.HexPanel;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production.StorePanel;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.HexSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** The hex dialog of Canada's capital: production (buy, queue full, cancel with refund), hex info; the income dialog. */
public class ProductionPlayTest extends PlayHarness {

	@Test
	public void buyAtTheCapitalUntilTheQueueIsFullThenCancelABuild() throws Exception {
		openGame();
		final Hex capitalHex = hex(5, 2);
		// The capital's land factory, whose item count the test follows through buying and
		// cancelling.
		final Factory land = ((City) capitalHex.installation()).getFactory(UnitSuperType.LAND);   // size 2
		final float money = game.localSide().getMoney();
		tapHex(capitalHex);
		// The first hex slot icon in the land and air window opens the hex dialog, which must open
		// on production.
		tap(all(SlotWindowType.LAND_AIR.wnd, HexSlotIcon.class).get(0));   // the hex slot: production first
		final HexDialog dialog = find(HexDialog.class);
		assertTrue(dialog.inProduction());

		final List<Button> buy = all(find(StorePanel.class), Button.class);
		tap(buy.get(0));                                            // infantry, 8
		tap(buy.get(1));                                            // tank, 16
		// Two buys at 8 and 16 take 24 off the money and fill both places in the factory.
		assertEquals(money - 24, game.localSide().getMoney(), 1e-3);
		assertEquals(2, land.getItemCount());
		assertEquals(Event.EventType.PRODUCTION, lastEvent().type());
		tap(buy.get(0));
		// A third buy is refused with a message box, and the count stays at 2.
		assertTrue(shown(), texts().contains("This factory builds no more units this turn."));
		assertEquals(2, land.getItemCount());
		tap(find(find(MessageBox.class), Button.class));            // its close button

		// Factory slots are found by simple class name; skip(1) takes the second one, the tank,
		// which has not begun and so can be cancelled.
		tap(all(dialog, Actor.class).stream().filter(a -> a.getClass().getSimpleName().equals("FactorySlot"))
				.skip(1).findFirst().get());                          // the tank's slot: not begun
		assertTrue(shown(), texts().contains("Cancel this build? Its cost is refunded."));
		tap("YES");
		assertEquals(1, land.getItemCount());
		// The refund returns the tank's 16, leaving only the infantry's 8 spent.
		assertEquals(money - 8, game.localSide().getMoney(), 1e-3);
		assertEquals(ProductionEvent.Operation.REMOVE, ((ProductionEvent) lastEvent()).operation());

		tab(dialog, "HEX_INFO");
		assertFalse(dialog.inProduction());
		assertNotNull(find(HexPanel.class));
		assertTrue(shown(), texts().contains("CAPITAL"));
		tap("CLOSE");
		assertNull(find(HexDialog.class));
	}

	@Test
	public void afterScrollingCitiesAndTabsTheStoreBuysForTheCityShown() throws Exception {
		openGame();
		final City capital = (City) hex(5, 2).installation(), city = (City) hex(3, 1).installation();
		tapHex(capital.hex());
		tap(all(SlotWindowType.LAND_AIR.wnd, HexSlotIcon.class).get(0));
		final HexDialog dialog = find(HexDialog.class);
		// The dialog's first button scrolls it to Canada's other city.
		tap(find(dialog, Button.class));                            // the scroll to Canada's other city
		assertTrue(shown(), texts().contains(city.name().toUpperCase()));
		tab(dialog, "HEX_INFO");
		tab(dialog, "PRODUCTION");                                  // back on the capital's production
		// Going to the hex info tab and back to production shows the capital again, not the city
		// scrolled to.
		assertTrue(shown(), texts().contains(capital.name().toUpperCase()) && !texts().contains(city.name().toUpperCase()));

		tap(all(find(StorePanel.class), Button.class).get(0));

		assertEquals(1, capital.getFactory(UnitSuperType.LAND).getItemCount());
		// The buy went to the capital's land factory, and nothing went to the other city's.
		assertEquals(0, city.getFactory(UnitSuperType.LAND).getItemCount());
	}

	/** Taps the hex dialog's tab (a strip along its top, placed by constants.xml). */
	private void tab(HexDialog dialog, String name) {
		final float h = WindowConstants.getSection("HexDialog").getScaled("tabHeight");
		final float w = WindowConstants.getSection("HexDialog").getScaled("tabWidth");
		// Taps the middle of the named tab: its scaled tabX plus half the tab width across, and
		// half the tab height below the dialog's top, since local y grows upward; with a dialog
		// 600 high and tabs 40 high, y is 580.
		tapAt(dialog, WindowConstants.getSection("HexDialog").getSection(name).getScaled("tabX") + w / 2, dialog.getHeight() - h / 2);
	}

	@Test
	public void theMoneyOpensTheIncomeDialog() throws Exception {
		openGame();
		// The money label is found by its text, the local side's money cut to an int.
		tap(String.valueOf((int) game.localSide().getMoney()));
		assertNotNull(find(IncomeDialog.class));
		assertTrue(shown(), texts().contains("NET"));
		tapHex(hex(8, 8));                                          // a touch elsewhere closes it
		assertNull(find(IncomeDialog.class));
	}
}
