package com.velmeria.ww.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameDataTest;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.UUID;

/** The rules the first-run screens route by: a user's nation bits, and LocalUser.isReadyToPlay. */
public class UserRulesTest {

	@Test
	public void nationBitsFreePurchasedAndFresh() throws Exception {
		final DB db = new GameDataTest.AssetsDB();
		db.open();
		final Nation open = db.getNation(0), can = db.findNationByCode("CAN"), ves = db.findNationByCode("VES");
		final User user = new User();

		// fresh: no nation bits; open nations are everyone's, and nothing shows locked yet
		assertTrue(user.fresh());
		assertTrue(user.hasNation(open));
		assertFalse(user.hasNation(can));
		assertFalse(user.nationLocked(can));

		user.acquireFreeNation(can);
		assertEquals(can.getBitValue(), user.freeNation);
		assertFalse(user.fresh());
		assertTrue(user.hasNation(can) && !user.nationLocked(can));
		assertTrue(user.nationLocked(ves));
		assertEquals(1, user.getNationCount());

		user.addPurchasedNation(ves);
		assertEquals(ves.getBitValue(), user.purchasedNations);
		assertEquals(can.getBitValue() | ves.getBitValue(), user.getNations());
		assertEquals(2, user.getNationCount());
		assertFalse(user.nationLocked(ves));
	}

	@Test
	public void readyToPlayNeedsANameAndAPicture() throws Exception {
		final Constructor<LocalUser> make = LocalUser.class.getDeclaredConstructor(UUID.class);
		make.setAccessible(true);
		final LocalUser user = make.newInstance(UUID.randomUUID());
		final Field single = LocalUser.class.getDeclaredField("mSingleInstance");
		single.setAccessible(true);
		single.set(null, user);
		try {
			user.pictureIndex = 0;
			assertFalse("no name", LocalUser.isReadyToPlay());
			user.userName = "  ";
			assertFalse("a blank name", LocalUser.isReadyToPlay());
			user.userName = "Ann";
			assertTrue(LocalUser.isReadyToPlay());
			user.pictureIndex = -1;
			assertFalse("no picture", LocalUser.isReadyToPlay());
		} finally {
			single.set(null, null);
		}
	}
}
