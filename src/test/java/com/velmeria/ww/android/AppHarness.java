/*
 * Base class for app-level tests. A local game server runs around each test, and the test calls
 * one of the start methods: start only brings up the launcher and creates the app on a fake
 * surface, startBehindLicence and beginBehindLicence drive the load through the load screen, and
 * loadBehindLicence runs it directly. Tests then step frames by hand and act as the device through
 * tap, touch, type, dragDown, back and push, finding actors by label text or type on the current
 * stage. With the looper paused, main-thread work runs only when a helper idles it.
 */
package com.velmeria.ww.android;

import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.AppLoadScreen;
import com.velmeria.ww.screens.TaskScreens;
import com.velmeria.ww.tasks.appload.AppLoadTask;
import com.velmeria.ww.tasks.appload.BehindLicenceLoad;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.testing.GameServer;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;
import com.velmeria.ww.testing.NoPixelGL10;
import com.velmeria.ww.testing.NoPixelGL20;
import com.velmeria.ww.testing.ShadowAndroidGraphics;
import com.velmeria.ww.users.LocalUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the device would: AndroidLauncher under Robolectric, the renderer stand-in, and
 * the GL thread's part (surface change, one onDrawFrame a frame) done on the test thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppHarness {
	/**
	 * Portrait, the layouts' base size (ScreenScaling: 1080 x 1920; the manifest's orientation).
	 * One size for every test: sizes scaled once per process (ScaledSkin, Avatar.Size, ...) keep
	 * the first test's scale.
	 */
	public static final int WIDTH = 1080, HEIGHT = 1920;

	/**
	 * Set by start and null before it, so every helper that reaches the launcher or graphics needs
	 * start called first.
	 */
	protected ActivityController<AndroidLauncher> controller;
	protected AndroidLauncher launcher;
	protected AndroidGraphics graphics;
	protected final NoPixelGL10 gl10 = new NoPixelGL10();
	/** The game server stand-in, on the port that res/values names. */
	protected final GameServer server = new GameServer();

	@Before
	public void startServer() throws Exception {
		// Started before each test, so a start in the test already finds the server listening.
		server.start(8087);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the launcher and lets libGDX create the app on the first surface change. */
	protected void start() {
		// setup runs the activity through create, start and resume.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		// The GL replacement is installed before the first surface change, so the app's creation
		// and every frame use it.
		graphics.setGL20(new NoPixelGL20());
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	/**
	 * Starts the app and runs its load behind the licence check, as the given user, with the
	 * game server stand-in running; ends once the load screen has handed over.
	 */
	protected void startBehindLicence(UUID userId) throws Exception {
		start();
		// The app's load task is a private field of GameApp, so reflection fetches it to hand to
		// BehindLicenceLoad.
		final java.lang.reflect.Field task = GameApp.class.getDeclaredField("mAppLoadTask");
		task.setAccessible(true);
		TaskScreens.runTask(screen(), new BehindLicenceLoad((AppLoadTask) task.get(GameApp.get()), userId));
		// The handover is detected as the current screen no longer being an AppLoadScreen.
		frameUntil("the load", () -> !(screen() instanceof AppLoadScreen));
	}

	/**
	 * Makes the next start a new install's: LocalUser keeps its first id for the life of the
	 * process (as on a device), and tests share one process, so a start as another user (or in
	 * a later test) needs it forgotten first.
	 */
	protected static void newInstall() throws Exception {
		final java.lang.reflect.Field user = LocalUser.class.getDeclaredField("mSingleInstance");
		user.setAccessible(true);
		user.set(null, null);
	}

	/**
	 * Starts the app and runs its load behind the licence check on this thread, handing over to no
	 * screen: for tests of the model and managers the screens rest on.
	 */
	protected void loadBehindLicence(UUID userId) throws Exception {
		// Unlike startBehindLicence and beginBehindLicence, this clears the user itself before
		// starting.
		newInstall();
		start();
		final java.lang.reflect.Field task = GameApp.class.getDeclaredField("mAppLoadTask");
		task.setAccessible(true);
		// call runs the load on the test thread and returns its result, so no frames are involved.
		final LoadAppTaskResult result = (LoadAppTaskResult) new BehindLicenceLoad((AppLoadTask) task.get(GameApp.get()), userId).call();
		// A failed load ends the test with the failing step, the message and the cause attached.
		if (!result.isSuccess()) throw new AssertionError("load failed at " + result.step + ": " + result.getMessage(), result.getException());
	}

	/** Starts the app and hands the load screen the load begun behind the licence check; no frames run. */
	protected BehindLicenceLoad beginBehindLicence(UUID userId) throws Exception {
		start();
		final java.lang.reflect.Field task = GameApp.class.getDeclaredField("mAppLoadTask");
		task.setAccessible(true);
		final BehindLicenceLoad load = new BehindLicenceLoad((AppLoadTask) task.get(GameApp.get()), userId);
		// No frames run here; the caller drives them and keeps the returned load to check.
		TaskScreens.runTask(screen(), load);
		return load;
	}

	protected void frame() {
		// onDrawFrame does the GL thread's work for one frame; idling the paused main looper
		// afterwards runs whatever that frame posted to the main thread.
		graphics.onDrawFrame(gl10);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** Runs frames until the condition holds, failing after the timeout. */
	protected void frameUntil(String what, BooleanSupplier condition) {
		// Wall-clock limit of 30 seconds, so a condition that never holds fails with the screen
		// and its texts instead of hanging.
		final long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; showing " + shown());
			}
			frame();
			// The short sleep gives threads outside the frame loop time to progress between
			// frames.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	protected AbstractScreen screen() {
		return (AbstractScreen) GameApp.get().getScreen();
	}

	/** Texts of every visible label on the current screen's stage. */
	protected List<String> texts() {
		final List<String> texts = new ArrayList<>();
		if (GameApp.get() != null && GameApp.get().getScreen() != null) {
			collect(screen().getStage().getRoot(), texts);
		}
		return texts;
	}

	private static void collect(Actor actor, List<String> texts) {
		// A hidden actor hides its whole subtree, so nothing under it is collected.
		if (!actor.isVisible()) return;
		if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, texts);
	}

	protected String shown() {
		final Object screen = GameApp.get() == null ? null : GameApp.get().getScreen();
		return (screen == null ? "no screen" : screen.getClass().getSimpleName()) + " " + texts();
	}

	/** Finds the first visible actor whose label text equals the text. */
	protected Actor find(String text) {
		return find(screen().getStage().getRoot(), text);
	}

	private static Actor find(Actor actor, String text) {
		if (!actor.isVisible()) return null;
		if (actor instanceof Label && text.equals(((Label) actor).getText().toString())) return actor;
		// TextButton is checked before its children, so a caption match returns the button itself
		// rather than the label inside it.
		if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())) return actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				final Actor found = find(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The first visible actor of the type on the current screen's stage, or null. */
	protected <T> T find(Class<T> type) {
		return find(screen().getStage().getRoot(), type);
	}

	/** The first visible actor of the type at or under the actor, or null. */
	protected static <T> T find(Actor actor, Class<T> type) {
		if (!actor.isVisible()) return null;
		// A match is returned before its children are searched, so an outer match wins over one
		// nested inside it.
		if (type.isInstance(actor)) return type.cast(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				final T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Every actor of the type at or under the actor, hidden ones included. */
	protected static <T> List<T> all(Actor actor, Class<T> type) {
		final List<T> found = new ArrayList<>();
		// The starting actor itself counts, and matches come parent first in depth-first order.
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) found.addAll(all(child, type));
		return found;
	}

	/** Touches the middle of the actor as the device would, then runs the frame that handles it. */
	protected void tap(Actor actor) {
		final Stage stage = actor.getStage();
		final Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Converts the stage point into the top-left-origin pixels a MotionEvent carries.
		stage.stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	protected void tap(String text) {
		final Actor actor = find(text);
		if (actor == null) throw new AssertionError("no \"" + text + "\" on " + shown());
		tap(actor);
	}

	/** Where a point of the map (its pixels, as MapWindow.screenToMap gives them) is on the screen. */
	protected static Vector2 pointOf(MapWindow map, float mapX, float mapY) {
		// screenToMap is affine in the window's local point: invert it from three points
		final Float2 o = map.screenToMap(0, 0), ex = map.screenToMap(1, 0), ey = map.screenToMap(0, 1);
		final float tx = mapX - o.x, ty = mapY - o.y;
		// Cramer's rule on the 2x2 system: if (0,0), (1,0) and (0,1) map to (10,20), (12,20) and
		// (10,23), then a = 2, b = 0, c = 0, d = 3 and det = 6, and map point (14,26) gives tx =
		// 4, ty = 6 and local point (2, 2).
		final float a = ex.x - o.x, b = ey.x - o.x, c = ex.y - o.y, d = ey.y - o.y, det = a * d - b * c;
		final Vector2 p = map.localToStageCoordinates(new Vector2((d * tx - b * ty) / det, (a * ty - c * tx) / det));
		return map.getStage().stageToScreenCoordinates(p);
	}

	/** Screen coordinates, origin top left, as the device gives them. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up are separated by frames, so the app sees them in different frames rather
		// than as one batch.
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	protected void touch(int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, meta state is 0, and there is a single pointer at
		// (x, y).
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		final View view = graphics.getView();
		view.dispatchTouchEvent(event);
		// The event goes back to the platform pool once dispatched and must not be used
		// afterwards.
		event.recycle();
	}

	/** Text as the on-screen keyboard sends it: one key event carrying the characters. */
	protected void type(String text) {
		// This KeyEvent constructor makes an ACTION_MULTIPLE event whose characters are the whole
		// string.
		graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		frames(2);
	}

	/** A finger drag from the middle of the actor, dy pixels down the screen, in steps, as the device reports it. */
	protected void dragDown(Actor actor, float dy) {
		final Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		frame();
		for (int i = 1; i <= 4; i++) {
			// Four equal steps: dy = 400 moves to 100, 200, 300 and 400 pixels below the start,
			// one frame each.
			touch(MotionEvent.ACTION_MOVE, p.x, p.y + dy * i / 4);
			frame();
		}
		touch(MotionEvent.ACTION_UP, p.x, p.y + dy);
		frames(2);
	}

	/** Lets the device's clock (Robolectric's, which the backend's frame times read) run on, then runs a frame. */
	protected void later(long millis) {
		// Advances Robolectric's clock by millis and runs main-looper work due by then, so timers
		// and frame times see the time pass.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		frame();
	}

	/** The device's back key. */
	protected void back() {
		final View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	/**
	 * Plays the messaging service: hands the app one push (the fields the game server stand-in
	 * kept from send_game_message.php, see GameServer.pushes) as the broadcast the service sends,
	 * every field a string, and lets the receiver run.
	 */
	protected void push(com.fasterxml.jackson.databind.node.ObjectNode push) {
		// The action the receiver checks; the package and category address this app only.
		final android.content.Intent intent = new android.content.Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(launcher.getPackageName()).addCategory(launcher.getPackageName());
		push.fields().forEachRemaining(f -> {
			// Only non-null scalar fields are copied, each as its text form: 3 becomes "3" and
			// true becomes "true", while objects and arrays are dropped.
			if (f.getValue().isValueNode() && !f.getValue().isNull()) intent.putExtra(f.getKey(), f.getValue().asText());
		});
		// the service holds the permission the receiver asks of its sender
		org.robolectric.Shadows.shadowOf(launcher.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		// Sent requiring this app's C2D_MESSAGE permission, so only receivers holding it get the
		// broadcast.
		launcher.sendBroadcast(intent, Manifest.permission.C2D_MESSAGE);
		// Delivery happens on the paused main looper, so idling it runs onReceive before push
		// returns.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}
