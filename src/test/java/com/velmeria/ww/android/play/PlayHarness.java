/*
 * Base class for the play tests. openGame puts a user on the test server, starts a fresh install
 * behind the licence check, builds a quick match with NewGameTask, loads the textures and shows
 * the game screen. After that, screen, play and game hold the live objects the tests read. The
 * other helpers turn hexes, actors and map points into screen coordinates, feed touches, pinches,
 * drags and keys to the device view, and run frames after each so the stage catches up. The base
 * taps, frames and finders come from AppHarness, and every helper needs openGame to have run
 * first.
 */
package com.velmeria.ww.android.play;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.tasks.NewGameTask;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.ScreenId;
import com.velmeria.ww.textures.GameTextures;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.tooltips.TooltipWindow;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A game opened for the in-game jobs: a ready user behind the licence check on the main screen, a
 * quick match with Canada (the open scenario, Canada on side 0, its turn) made by NewGameTask and
 * shown as the main screen's game load dialog shows it (textures, then the game screen).
 */
public abstract class PlayHarness extends AppHarness {
	/**
	 * A fresh user id per test instance; openGame registers it and signs in with it, and
	 * HelpPlayTest reads the saved user back by it.
	 */
	protected final UUID me = UUID.randomUUID();
	/**
	 * screen, play and game stay null until openGame reads them back from the screen the app
	 * shows.
	 */
	protected GameScreen screen;
	protected GamePlay play;
	protected Game game;

	/** Opens the game for a user with the tips switched off (every pref but TIPS). */
	protected void openGame() throws Exception {
		// 63 sets the six bits below 64, so every pref but TIPS.
		openGame(63);
	}

	/** Opens the game for a user with the prefs given (User.Pref bits; TIPS is 64). */
	protected void openGame(int prefs) throws Exception {
		openGame(prefs, g -> { });
	}

	/** As above, with the game set up before its screen is built (as a turn before this one left it). */
	protected void openGame(int prefs, java.util.function.Consumer<Game> before) throws Exception {
		// The user record, with this id and the prefs given, goes on the test server before
		// newInstall and the sign-in.
		server.putUser(new ObjectMapper().createObjectNode().put("id", me.toString()).put("userName", "Ann")
				.put("pictureIndex", 1).put("language", 0).put("freeNation", 1L << 2).put("prefs", prefs));
		newInstall();
		// the screens' tip manager is made once a process and keeps the user's tracking it met
		// first: a new install's process starts without one
		final java.lang.reflect.Field help = AbstractScreen.class.getDeclaredField("help");
		help.setAccessible(true);
		// help is static, so nulling it makes the next screen build a tip manager from this user's
		// tracking instead of reusing one from an earlier test in the same process.
		help.set(null, null);
		startBehindLicence(me);
		final PlayGameParams p = new PlayGameParams();
		p.quickMatch = true;
		p.localNation = DB.getInstance().getNation(2);
		p.localSideIndex = 0;                                      // the west, as a custom match may pick it
		// as the main screen's game load dialog does: NewGameTask, then the game textures
		final GameTaskResult r = (GameTaskResult) new NewGameTask(p).call();
		if (!r.isSuccess()) throw r.getException();
		GameTextures.create();
		UnitTextures.create(r.game.getGameRecord());
		// finishLoading blocks until the queued textures are loaded; the assign calls must come
		// after it, and the screen is built only after them.
		GameApp.get().getAssetManager().finishLoading();
		GameTextures.assign();
		UnitTextures.assignGameUnits(r.game.getGameRecord());
		// The hook runs on the new game after the textures are assigned and before the GameScreen
		// is made, so its changes are in place when the screen is first built.
		before.accept(r.game);
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final ScreenId id = (ScreenId) Enum.valueOf((Class) Class.forName(MainScreen.class.getName() + "$Screens"), "GAME");
		GameApp.get().showScreen(new GameScreen(id, (MainScreen) screen(), r.game));
		// Three frames let the app switch to the new screen before it is read back.
		frames(3);
		screen = (GameScreen) screen();
		play = screen.getGamePlay();
		game = play.game;
	}

	protected Hex hex(int row, int col) { return game.getMap().getHex(row, col); }

	/** Where the middle of the hex is on the screen (origin top left), as the map window picks it. */
	protected Vector2 pointOf(Hex hex) {
		// Each column adds 192 and odd columns sit 96 lower: hex (4,5) gives x = 5*192+128 = 1088
		// and y = 4*192+96+96 = 960 in map pixels, which are then mapped to the screen.
		return pointOf(hex.col * 192 + 128, hex.row * 192 + hex.col % 2 * 96 + 96);
	}

	/** Where a point of the map (its pixels, as MapWindow.screenToMap gives them) is on the screen. */
	protected Vector2 pointOf(float mapX, float mapY) {
		return pointOf(screen.mapWindow(), mapX, mapY);
	}

	/**
	 * Taps the hex. One out of view, or under the header, toolbar or slot windows, is first brought
	 * to the free middle of the map the way a pan does (MapWindow.scroll), zoomed in if need be.
	 */
	protected void tapHex(Hex hex) {
		if (!onMap(pointOf(hex))) {
			final MapWindow map = screen.mapWindow();
			// A zoom above 1 is reset to 1 first, so the scroll below works at a known scale.
			if (camera().zoom > 1) map.setZoom(1);
			final Vector2 t = map.getStage().stageToScreenCoordinates(new Vector2(map.getWidth() / 2, find(Toolbar.class).getY() / 2));
			// The map point now under the middle of the map's width, at half the toolbar's height,
			// is where the hex will be brought.
			final Float2 to = map.screenToMap(map.getWidth() / 2, find(Toolbar.class).getY() / 2);
			// The distance from that point to the hex middle, using the same formula as pointOf,
			// is divided by the zoom and passed to scroll, with y negated.
			map.scroll((hex.col * 192 + 128 - to.x) / camera().zoom, -(hex.row * 192 + hex.col % 2 * 96 + 96 - to.y) / camera().zoom);
			frame();
		}
		final Vector2 p = pointOf(hex);
		// A hex still covered after the scroll fails the test rather than tapping whatever lies
		// over it.
		if (!onMap(p)) throw new AssertionError("hex " + hex.row + "," + hex.col + " is not in view");
		tap(p.x, p.y);
	}

	protected OrthographicCamera camera() {
		// The camera is a private field of the map window, read by reflection.
		return (OrthographicCamera) field(screen.mapWindow(), "mCamera");
	}

	/** A field the test reads that the class keeps to itself. */
	protected static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only in the owner's own class, not its superclasses; a
			// missing field or denied access becomes an AssertionError.
			final java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private boolean onMap(Vector2 screenPoint) {
		final Vector2 s = screen.getStage().screenToStageCoordinates(screenPoint.cpy());
		final Actor hit = screen.getStage().hit(s.x, s.y, true);
		// Only a hit on the map window or one of its children counts; another window over the
		// point, or no actor at all, gives false.
		return hit != null && (hit == screen.mapWindow() || hit.isDescendantOf(screen.mapWindow()));
	}

	/** Holds a touch past the long press time, runs the check, then lifts it. */
	protected void longPress(float x, float y, Runnable whileHeld) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// About 600 ms of frames in 20 ms steps while the finger stays down.
		final long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) { frame(); Thread.sleep(20); }
		whileHeld.run();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A key as the device sends it. */
	protected void key(int keyCode) {
		final View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	/** Every visible actor of the type at or under the actor. */
	protected static <T> List<T> all(Actor actor, Class<T> type) {
		final List<T> found = new ArrayList<>();
		collect(actor, type, found);
		return found;
	}

	private static <T> void collect(Actor actor, Class<T> type, List<T> found) {
		// An invisible actor is skipped along with its whole subtree, so hidden windows contribute
		// nothing.
		if (!actor.isVisible()) return;
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
	}

	/** The slot showing the item in the slot window. */
	protected SlotIcon slot(Actor window, Object item) {
		// Items are matched by identity, not equals; the first match wins.
		for (SlotIcon icon : all(window, SlotIcon.class)) if (icon.getItem() == item) return icon;
		throw new AssertionError("no slot for " + item + " in " + window.getClass().getSimpleName());
	}

	/** Closes the tips shown (their first button). */
	protected void closeTips() {
		// Each shown tip gets one tap on its first button.
		for (TooltipWindow w : all(screen.getStage().getRoot(), TooltipWindow.class)) tap(find(w, Button.class));
	}

	/** As AppHarness taps it, once its middle is found on the screen where a finger can reach it. */
	@Override
	protected void tap(Actor actor) {
		final Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// The actor's centre in screen pixels must lie within WIDTH by HEIGHT; otherwise the test
		// fails instead of tapping somewhere else.
		if (p.x < 0 || p.y < 0 || p.x > WIDTH || p.y > HEIGHT)
			throw new AssertionError(actor.getClass().getSimpleName() + " is off the screen at " + p);
		super.tap(actor);
	}

	/** Touches a point of the actor given in its own coordinates (origin bottom left). */
	protected void tapAt(Actor actor, float x, float y) {
		final Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
		tap(p.x, p.y);
	}

	/** Opens the game menu by its tab and taps the entry. */
	protected void menu(String entry) {
		final Menu menu = find(Menu.class);
		final List<Image> images = all(menu, Image.class);
		// The tab is taken to be the last visible Image in the menu; tap(entry) then picks the row
		// by its text.
		tap(images.get(images.size() - 1));                        // the tab, below the rows
		tap(entry);
	}

	/** Two fingers spread (or pinched) by the given distance about a point, as the device sends them. */
	protected void pinch(float x, float y, float from, float to) {
		final long t = SystemClock.uptimeMillis();
		final View view = graphics.getView();
		final int steps = 5;
		for (int i = 0; i <= steps + 1; i++) {
			// half is half the finger gap, moving from from to to over the 5 steps and held at to
			// for the last event; from 200 to 600 gives 100 at i=0 and 140 at i=1.
			final float half = (from + (to - from) * Math.min(i, steps) / steps) / 2;
			// Event 0 puts one finger down, event 1 adds the second (pointer index 1), events 2 to
			// 5 move both, and event 6 lifts the second.
			final int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: i == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			final int count = i == 0 ? 1 : 2;
			final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
			final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int k = 0; k < count; k++) {
				props[k] = new MotionEvent.PointerProperties();
				props[k].id = k;
				coords[k] = new MotionEvent.PointerCoords();
				coords[k].x = x + (k == 0 ? -half : half);
				coords[k].y = y;
			}
			// All events share the down time t and are spaced 20 ms apart in event time.
			final MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
			frames(2);
		}
		// The first finger lifts where it ended, left of the centre by half the final gap.
		touch(MotionEvent.ACTION_UP, x - to / 2, y);
		frames(2);
	}

	/** One finger dragged from a point to another. */
	protected void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frames(2);
		for (int i = 1; i <= 5; i++) {
			// Five moves of a fifth of the way each, with frames between them so the motion
			// arrives as a drag.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
			frames(2);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		frames(2);
	}

	/**
	 * The last event of the game's delta; at least one event must have been recorded.
	 */
	protected Event lastEvent() { return game.getDelta().getEvent(game.getDelta().getEventCount() - 1); }
}
