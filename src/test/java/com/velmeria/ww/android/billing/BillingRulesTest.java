/*
 * Checks two things with the app's database opened after start: how billing turns owned SKUs into
 * nation bits and a price, and how a User keeps its free and purchased nations as bits indexed by
 * nation. IabHelper's static paid set is cleared around every test, so each test starts with
 * nothing owned.
 */
package com.velmeria.ww.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.users.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The store's answers as nation bits and prices, and the bits a user's nations are kept in. */
public class BillingRulesTest extends AppHarness {

	@Before
	@After
	public void unpaid() {
		IabHelper.clearPaid();
	}

	@Test
	public void ownedSkusBecomeNationBitsAndEveryOfferedNationGetsItsPrice() throws Exception {
		start();
		DB.getInstance().open();
		final Nation opa = nation("OPA"), can = nation("CAN"), ves = nation("VES");
		final AndroidBilling billing = (AndroidBilling) GameApp.get().getBilling();
		// getNationPrice starts null. It returns IabHelper.PRICE once the nations' prices have
		// been read in the loop below.
		assertNull(billing.getNationPrice());

		assertEquals(0L, billing.getNations());
		IabHelper.setPaid(ves.getSku());
		// VES has index 3, so its SKU maps to 1L << 3 = 8. Adding CAN's SKU ORs in 4, giving 12.
		assertEquals(1L << 3, billing.getNations());
		assertEquals(ves.getBitValue(), billing.getNations());
		IabHelper.setPaid(can.getSku());
		assertEquals(can.getBitValue() | ves.getBitValue(), billing.getNations());

		for (Nation n : new Nation[] {can, ves}) {
			assertTrue(n.skuAvailable());
			assertEquals(IabHelper.PRICE, n.getPrice());
		}
		// OPA is open to everyone, so there is no SKU to sell for it.
		assertFalse("an open nation is never sold", opa.skuAvailable());
		assertEquals(IabHelper.PRICE, billing.getNationPrice());

		// After destroy, the same object reports no nations even though both SKUs are still marked
		// paid.
		billing.destroy(); // a store that is gone owns nothing
		assertEquals(0L, billing.getNations());
	}

	@Test
	public void purchasedAndFreeNationsAreBitsByNationIndex() throws Exception {
		start();
		DB.getInstance().open();
		final Nation opa = nation("OPA"), can = nation("CAN"), ves = nation("VES");
		final User user = new User();
		// A new User holds no nation bits, so it counts as fresh and sees nothing locked, yet it
		// still holds OPA.
		assertTrue(user.fresh());
		assertFalse("a fresh user sees nothing locked", user.nationLocked(ves));
		assertTrue(user.hasNation(opa));

		// Taking CAN free sets bit 2 (4) and makes VES locked. Adding VES as purchased sets bit 3
		// (8); getNations ORs both sets for 12 and counts two nations.
		user.acquireFreeNation(can);
		assertEquals(1L << 2, user.freeNation);
		assertTrue(user.nationLocked(ves));
		user.addPurchasedNation(ves);
		assertEquals(1L << 3, user.purchasedNations);
		assertEquals(can.getBitValue() | ves.getBitValue(), user.getNations());
		assertFalse(user.nationLocked(ves));
		assertEquals(2, user.getNationCount());
	}

	private static Nation nation(String code) {
		return DB.getInstance().findNationByCode(code);
	}
}
