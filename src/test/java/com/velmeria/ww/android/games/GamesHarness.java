package com.velmeria.ww.android.games;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.TaskScreens;
import com.velmeria.ww.tasks.Task;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.dialog.GameLoadDialog;
import com.velmeria.ww.windows.dialog.TaskDialog;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.view.GameRowView;
import com.velmeria.ww.windows.widgets.rows.gamerow.GameRow;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The app behind the licence check, with ready users on the game server stand-in, for the jobs
 * that start and open games.
 */
public abstract class GamesHarness extends AppHarness {
	static final ObjectMapper M = new ObjectMapper();
	/** Nation indexes in db/app.db: 0 and 1 open, 2 Canada, 3 Vestland. */
	static final int CAN = 2, VES = 3;
	static final String TWIN_BAYS = "bc0351a7-5582-3971-96df-8deab8e6115b";

	/** A user with a name, an avatar and the nations of the bit set, stored on the server. */
	UUID user(String name, long nations) {
		final UUID id = UUID.randomUUID();
		server.putUser(M.createObjectNode().put("id", id.toString()).put("userName", name).put("pictureIndex", 1)
				.put("language", 0).put("freeNation", nations));
		return id;
	}

	/**
	 * Starts the app as the user and waits for the main screen's first list. Each user is another
	 * device: what a process keeps (LocalUser, the screens' tips) and the app's preferences (the
	 * last nation picked, settings, the push registration) start over.
	 */
	void startAs(UUID id) throws Exception {
		newInstall();
		for (String prefs : new String[] {"prefs", "Settings", "GCM"})
			RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		final Field tips = AbstractScreen.class.getDeclaredField("help");
		tips.setAccessible(true);
		tips.set(null, null);
		startBehindLicence(id);
		settle();
	}

	/** Frames until the screen's task (e.g. the game list) is done, and what it shows is laid out. */
	void settle() {
		frameUntil("the screen's task", () -> !TaskScreens.busy(screen()));
		frames(2);
	}

	/**
	 * The shown GameLoadDialog's task (NewGameTask or OpenGameTask) succeeded, and the dialog went
	 * on to the game screen with its game.
	 */
	GameTaskResult loaded() throws Exception {
		final GameTaskResult r = loadResult();
		assertTrue(String.valueOf(r.getException()), r.isSuccess());
		frameUntil("the game screen", () -> screen() instanceof GameScreen);
		return r;
	}

	/** The result of the shown GameLoadDialog's task, waited for without drawing. */
	GameTaskResult loadResult() throws Exception {
		final GameLoadDialog dialog = find(GameLoadDialog.class);
		if (dialog == null) throw new AssertionError("no game load dialog on " + shown());
		return (GameTaskResult) taskResult(TaskDialog.class, dialog);
	}

	/** The result of the task that the owner (a TaskDialog or TaskScreen, the holder) tracks, waited for without drawing. */
	static TaskResult taskResult(Class<?> holder, Object owner) throws Exception {
		final Field f = holder.getDeclaredField("mTask");
		f.setAccessible(true);
		final Task task = (Task) f.get(owner);
		final Field r = Task.class.getDeclaredField("mExecutorResult");
		r.setAccessible(true);
		final AsyncResult<?> result = (AsyncResult<?>) r.get(task);
		final long end = System.currentTimeMillis() + 30000;
		while (!result.isDone()) {
			if (System.currentTimeMillis() > end) throw new AssertionError(task.getClass().getSimpleName() + " did not end");
			Thread.sleep(10);
		}
		return (TaskResult) result.get();
	}

	/** Taps the button showing the text (where a label shows the same text too). */
	void press(String text) {
		final TextButton button = button(screen().getStage().getRoot(), text);
		if (button == null) throw new AssertionError("no button \"" + text + "\" on " + shown());
		tap(button);
	}

	private TextButton button(Actor actor, String text) {
		if (actor instanceof TextButton && actor.isVisible() && text.equals(((TextButton) actor).getText().toString())) return (TextButton) actor;
		if (actor instanceof Group && actor.isVisible()) {
			for (Actor child : ((Group) actor).getChildren()) {
				final TextButton found = button(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The first visible widget of the type with the style named in the skin. */
	<T extends Actor> T find(Class<T> type, String style) throws Exception {
		final Object wanted = screen().getSkin().get(style, type.getMethod("getStyle").getReturnType());
		return find(screen().getStage().getRoot(), type, wanted);
	}

	private <T extends Actor> T find(Actor actor, Class<T> type, Object style) throws Exception {
		if (!actor.isVisible()) return null;
		if (type.isInstance(actor) && type.getMethod("getStyle").invoke(actor) == style) return type.cast(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				final T found = find(child, type, style);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Touches the actor at a fraction of its width and height (0,0 its lower left). */
	void tapAt(Actor actor, float fx, float fy) {
		final Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
		actor.getStage().stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	/**
	 * The game NewGameTask creates for a custom match on the named map, side 0 with the nation,
	 * against the opponent (GameManager.createGame, as the load dialog runs it).
	 */
	Game createGame(String map, int nation, UUID opponent) throws Exception {
		final PlayGameParams p = new PlayGameParams();
		for (Iterator<Scenario> it = DB.getInstance().getScenarios(); it.hasNext(); ) {
			final Scenario s = it.next();
			if (s.getName().equals(map)) p.scenario = s;
		}
		p.localSideIndex = 0;
		p.localNation = DB.getInstance().getNation(nation);
		p.opponent = User.get(opponent);
		return GameManager.get().createGame(p);
	}

	/** A game record stored on the server alone (no data sections), the player on side 0 with Canada. */
	UUID seed(String name, String scenarioId, UUID player) {
		final UUID id = UUID.randomUUID();
		server.putGame(M.createObjectNode().put("id", id.toString()).put("name", name).put("scenarioId", scenarioId)
				.put("scenarioOpen", 1).set("players", M.createArrayNode().add(M.createObjectNode()
						.put("userId", player.toString()).put("nationIndex", CAN).put("invitationStatus", 1))));
		return id;
	}

	/** Taps the middle of a hex, as the map window's pick finds it. */
	void tapHex(Hex hex) {
		final Vector2 v = pointOf(((GameScreen) screen()).mapWindow(), hex.col * 192 + 128, hex.row * 192 + hex.col % 2 * 96 + 96);
		tap(v.x, v.y);
	}

	/** Opens the game screen's menu and taps the entry. */
	void menu(String entry) {
		final Menu menu = find(Menu.class);
		if (!menu.isOpen()) tap(find(menu, Image.class));
		tap(entry);
	}

	/** The main screen's game rows in the group. */
	int rows(GameRowView.Type type) throws Exception {
		final Field f = GameRowView.class.getDeclaredField("mType");
		f.setAccessible(true);
		for (GameRowView v : all(screen().getStage().getRoot(), GameRowView.class))
			if (f.get(v) == type) return all(v, GameRow.class).size();
		throw new AssertionError("no group " + type);
	}

	/** Taps the shown dialog's close button. */
	void closeDialog() throws Exception {
		tap(find(Button.class, "windowClose"));
	}

	/** Pages the server was sent, in order. */
	List<String> pages() {
		return server.requests().stream().map(r -> r.path("page").asText()).collect(Collectors.toList());
	}

	/** The body of the last request to the page. */
	JsonNode last(String page) {
		JsonNode last = null;
		for (ObjectNode r : server.requests()) if (r.path("page").asText().equals(page)) last = r.path("body");
		return last;
	}
}
