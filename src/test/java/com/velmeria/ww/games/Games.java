/*
 * Builds games for the model tests without any screen. db readies a silent Gdx.app, a LocalUser
 * singleton and the shipped DB; scenario finds a scenario by name; create makes a Game from it and
 * swaps in seeded dice so that fights repeat. Every call to db makes a new AssetDB the singleton
 * and opens it again. The other helpers read hexes, count the recorded dice and find units by
 * type.
 */
package com.velmeria.ww.games;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.items.dice.Dice;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.UUID;

/**
 * Games for the model tests, without the screen: the shipped data (src/main/assets/db) read by
 * DB.open, and a Game made from a scenario as GameManager.createGame makes it (Game.create). The
 * log goes to a silent Gdx.app; the local user is set as LocalUser.init would set it.
 */
public final class Games {
	public static final String OPEN = "Twin Bays", HISTORIC = "Vestland Border";
	/**
	 * Nation indexes for the localNation argument of create.
	 */
	public static final int CAN = 2, VES = 3;

	static final class AssetDB extends DB {
		/**
		 * A relative path, so the tests must run from the module root.
		 */
		final File dir = new File("src/main/assets/db");
		AssetDB() { singleInstance = this; }
		@Override protected InputStream getFileIS() throws Exception { return new FileInputStream(new File(dir, "app.db")); }
		@Override public InputStream getScenarioIS(UUID id) throws Exception {
			return new FileInputStream(new File(dir, "scenarios/" + Scenario.scenarioFileName(id)));
		}
	}

	public static DB db() throws Exception {
		// Set only when no Gdx.app exists: a proxy for Application answers int methods with 0,
		// boolean methods with false and every other method with null, so logging calls do
		// nothing.
		if (Gdx.app == null) Gdx.app = (Application) Proxy.newProxyInstance(Games.class.getClassLoader(),
				new Class<?>[] { Application.class }, (p, m, a) ->
						m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		if (LocalUser.get() == null) {
			// Reflection calls LocalUser's UUID constructor and stores the instance in
			// mSingleInstance, which sets the singleton without LocalUser.init; this is done only
			// when none exists.
			final Constructor<LocalUser> c = LocalUser.class.getDeclaredConstructor(UUID.class);
			c.setAccessible(true);
			final Field f = LocalUser.class.getDeclaredField("mSingleInstance");
			f.setAccessible(true);
			f.set(null, c.newInstance(UUID.randomUUID()));
		}
		// The new AssetDB registers itself as the singleton before open, so getInstance returns
		// it.
		new AssetDB().open();
		return DB.getInstance();
	}

	public static Scenario scenario(String name) throws Exception {
		// Each call opens the DB again through db().
		for (Iterator<Scenario> it = db().getScenarios(); it.hasNext(); ) {
			final Scenario s = it.next();
			if (s.getName().equals(name)) return s;
		}
		throw new AssertionError("no scenario " + name);
	}

	/** A game as GameManager.createGame builds it, the local user on the side given, seeded dice. */
	public static Game create(String scenario, int localSide, int localNation, long seed) throws Exception {
		final PlayGameParams params = new PlayGameParams();
		params.scenario = scenario(scenario);
		params.localSideIndex = localSide;
		// In an open scenario the local nation is chosen by index; otherwise the scenario fixes
		// the nation of each side.
		params.localNation = params.scenario.isOpen() ? DB.getInstance().getNation(localNation) : params.scenario.nation(localSide);
		final User opponent = new User();
		opponent.id = UUID.randomUUID();
		params.opponent = opponent;
		final Game game = new Game(params, LocalUser.get());
		// The scenario body is read from its file into the game, and the stream is then closed.
		final InputArchive ar = new InputArchive(DB.getInstance().getScenarioIS(params.scenario.id()));
		game.create(ar);
		ar.close();
		game.setId(UUID.randomUUID());
		// Seeding comes last, so it replaces whatever dice the game was made with.
		seed(game, seed);
		return game;
	}

	public static void seed(Game game, long seed) throws Exception {
		// mDice is private, so reflection swaps in a Dice built from the seed.
		final Field f = Game.class.getDeclaredField("mDice");
		f.setAccessible(true);
		f.set(game, new Dice(seed));
	}

	/** Rebuilds the current side's reinforcement list, as a turn's start does. */
	public static void refreshReinforcements(Game game) { game.refreshReinforcements(); }

	public static Hex hex(Game game, int row, int col) { return game.getMap().getHex(row, col); }

	/** How many dice the game has rolled (recorded in its delta). */
	public static int diceCount(Game game) {
		int n = 0;
		// Reads rolls until the index runs past the end; n is incremented even on the read that
		// fails, so n - 1 is the count. With three rolls, reads 0 to 2 work, read 3 fails with n
		// at 4, and 3 is returned.
		try { while (true) game.getDelta().getDiceRoll(n++); } catch (ArrayIndexOutOfBoundsException e) { return n - 1; }
	}

	/** The first unit of that type on the hex, cargo included. */
	public static Unit unit(Hex hex, UnitType type) {
		// Checks each unit on the hex and then its cargo before moving on, so a carrier's cargo is
		// found before units that come later on the hex.
		for (Iterator<Unit> it = hex.units(); it.hasNext(); ) {
			final Unit u = it.next();
			if (u.type() == type) return u;
			for (Iterator<Unit> c = u.units(); c.hasNext(); ) {
				final Unit cargo = c.next();
				if (cargo.type() == type) return cargo;
			}
		}
		// No match throws, with the type and the hex position in the message.
		throw new AssertionError("no " + type + " on " + hex.row + "," + hex.col);
	}
}
