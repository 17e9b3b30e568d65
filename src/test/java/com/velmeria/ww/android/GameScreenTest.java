package com.velmeria.ww.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.tasks.NewGameTask;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.gl.shaders.AbstractShader;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.points.Int2;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.ScreenId;
import com.velmeria.ww.textures.GameTextures;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;
import com.velmeria.ww.world.WorldTile;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.UUID;

/** The game screen opened behind the licence check: the map is built and drawn, picking, Back saves. */
public class GameScreenTest extends AppHarness {

	@Test
	public void gameScreenDrawsTheMapMovesAUnitAndSavesOnBack() throws Exception {
		final GameScreen screen = openQuickMatch();
		final GamePlay play = screen.getGamePlay();
		frames(10);
		for (AbstractShader s : new AbstractShader[] { GL.hexFirstPassShader(), GL.hexPointShader(), GL.hexCenterShader(),
				GL.hexShaderRR(), GL.hexUpdateShader(), GL.texQuadShader(), GL.colorQuadShader(), GL.blendColorQuadShader(),
				GL.borderShader(), GL.healthShader() }) {
			assertTrue(s.getClass().getSimpleName(), ((ShaderProgram) field(AbstractShader.class, "mProgram").get(s)).isCompiled());
		}
		boolean drawn = false;
		for (WorldTile[] row : (WorldTile[][]) field(MapWindow.class, "mTiles").get(screen.mapWindow())) {
			for (WorldTile t : row) {
				assertNotNull(t.textureFull);
				drawn |= t.drawRect.visible;
			}
		}
		assertTrue(drawn);
		assertTrue(shown(), texts().contains("Turn " + (play.game.getTurn() + 1)));
		assertTrue(shown(), texts().contains(String.valueOf((int) play.game.localSide().getMoney())));

		// tap one of the own units, then a hex it may move to
		Unit unit = null;
		for (int i = 0; i < play.map().getHexCount() && unit == null; i++) {
			final Hex h = play.map().getHex(i);
			if (h.hasLandUnit() && h.landUnit().side() == play.game.localSide() && !h.edge) unit = h.landUnit();
		}
		tapHex(screen.mapWindow(), unit.hex());
		assertSame(unit.hex(), play.getHex());
		assertSame(unit, play.moveGroup().firstUnit());
		Hex target = null;
		for (int s = 0; s < 6 && target == null; s++)
			if (unit.hex().adj[s] != null && play.moveGroup().move(unit.hex().adj[s])) target = unit.hex().adj[s];
		tapHex(screen.mapWindow(), target);
		assertSame(target, unit.hex());

		final String saved = server.game(play.game.id()).path("data").asText();
		back();
		frameUntil("the save (put_game.php)", () -> !server.game(play.game.id()).path("data").asText().equals(saved));
		assertTrue(shown(), screen() instanceof MainScreen);
	}

	/** The pick bitmap gives the hex that holds the point, except within a pixel of a hex edge. */
	@Test
	public void screenToHexIndexPicksTheHexUnderThePoint() throws Exception {
		final MapWindow map = openQuickMatch().mapWindow();
		final Map m = map.mPlay.map();
		final Random random = new Random(8);
		int checked = 0;
		for (int i = 0; i < 20000; i++) {
			final float x = random.nextFloat() * map.getWidth(), y = random.nextFloat() * map.getHeight();
			final Float2 p = map.screenToMap(x, y);
			int col = (int) Math.floor(p.x / 192), row = (int) Math.floor((p.y - col % 2 * 96) / 192);
			float lx = p.x - col * 192, ly = p.y - col % 2 * 96 - row * 192;
			float inside = 128 - Math.abs(ly - 96) * 2 / 3 - Math.abs(lx - 128);   // > 0 inside hex (col, row)
			if (inside < 0) {                                                       // else the previous column's
				col--;
				row = (int) Math.floor((p.y - Math.floorMod(col, 2) * 96) / 192);
				lx += 192;
				ly = p.y - Math.floorMod(col, 2) * 96 - row * 192;
				inside = 128 - Math.abs(ly - 96) * 2 / 3 - Math.abs(lx - 128);
			}
			if (Math.abs(inside) < 1.5f || col < 0 || row < 0 || col >= m.cols() || row >= m.rows()) continue;
			final Int2 picked = map.screenToHexIndex(x, y);
			assertEquals("x of " + p.x + "," + p.y, col, picked.x);
			assertEquals("y of " + p.x + "," + p.y, row, picked.y);
			checked++;
		}
		assertTrue(checked > 2000);
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * Behind the licence check on the main screen, opens a quick match the way the main screen does
	 * (its game load dialog runs NewGameTask, then creates and assigns the game textures) and shows
	 * the game screen with the main screen as its listener.
	 */
	private GameScreen openQuickMatch() throws Exception {
		final UUID me = UUID.randomUUID();
		server.putUser(new ObjectMapper().createObjectNode().put("id", me.toString()).put("userName", "Ann")
				.put("pictureIndex", 1).put("language", 0).put("freeNation", 4L).put("prefs", 63));   // every pref but tips
		newInstall();
		startBehindLicence(me);
		final MainScreen main = (MainScreen) screen();
		final PlayGameParams params = new PlayGameParams();
		params.quickMatch = true;
		params.localNation = DB.getInstance().getNation(2);                                   // the free nation
		final GameTaskResult result = (GameTaskResult) new NewGameTask(params).call();
		if (!result.isSuccess()) throw result.getException();
		GameTextures.create();
		UnitTextures.create(result.game.getGameRecord());
		GameApp.get().getAssetManager().finishLoading();
		GameTextures.assign();
		UnitTextures.assignGameUnits(result.game.getGameRecord());
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final ScreenId game = (ScreenId) Enum.valueOf((Class) Class.forName(MainScreen.class.getName() + "$Screens"), "GAME");
		GameApp.get().showScreen(new GameScreen(game, main, result.game));
		frame();
		return (GameScreen) screen();
	}

	/** Taps the middle of a hex, as the map window's pick finds it. */
	private void tapHex(MapWindow map, Hex hex) {
		// screenToMap is affine in the window's local point: invert it from three points
		final Float2 o = map.screenToMap(0, 0), ex = map.screenToMap(1, 0), ey = map.screenToMap(0, 1);
		final float tx = hex.col * 192 + 128 - o.x, ty = hex.row * 192 + hex.col % 2 * 96 + 96 - o.y;
		final float a = ex.x - o.x, b = ey.x - o.x, c = ex.y - o.y, d = ey.y - o.y, det = a * d - b * c;
		final Vector2 p = map.localToStageCoordinates(new Vector2((d * tx - b * ty) / det, (a * ty - c * tx) / det));
		map.getStage().stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		final Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
