/*
 * Renders a hex map as a scene2d actor and turns touches on it into game actions. The map is cut
 * into square world tiles. createGraphics builds each tile's base terrain once into an off-screen
 * texture, and refresh then redraws units, installations, fog and highlights on top. draw copies
 * only the part of each tile that the camera can see, then draws the border rectangles and
 * animated sprites. The gesture listener calls onClickDown/onClickUp, scroll, zoom and
 * onLongPress. These methods map screen points to hexes through a pick bitmap and call
 * onHexSelected, which changes GamePlay state for the current InteractionMode. GamePlay reports
 * each state change back through onGamePlayChanged, which triggers a refresh.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayActor;
import com.velmeria.ww.gameplay.GamePlayListener;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.gl.ExtendedFrameBuffer;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.gl.shaders.HexCenterShader;
import com.velmeria.ww.gl.shaders.HexPointShaderFirstPass;
import com.velmeria.ww.gl.shaders.HexShaderFirstPass;
import com.velmeria.ww.gl.shaders.HexShaderRR;
import com.velmeria.ww.gl.shaders.HexShaderUpdate;
import com.velmeria.ww.gl.shaders.TexturedQuadShader;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.unitgroups.AttackerGroup;
import com.velmeria.ww.items.unitgroups.CombatAdvanceGroup;
import com.velmeria.ww.items.unitgroups.MoveGroup;
import com.velmeria.ww.items.unitgroups.ReinforcementGroup;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.HexPoint;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.map.terrain.TerrainFeature;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.points.Float3;
import com.velmeria.ww.points.Int2;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.settings.Settings;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.sprites.SpriteType;
import com.velmeria.ww.sprites.Sprites;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.textures.GameSpriteTextures;
import com.velmeria.ww.textures.MapTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.world.Screenshot;
import com.velmeria.ww.world.WorldTile;
import com.velmeria.ww.xml.XML;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

public class MapWindow extends Actor implements GamePlayListener, GamePlayActor
{
	public static final String CONSTANTS = "MapWindow";
	
	/**
	 * Skin region name of the image stretched over the four map border rectangles.
	 */
	private static final String MAP_BORDER = "nonlinear/map_border";

	/**
	 * Base brightness of a fogged hex; hexBrightness adds up to one third on top, so a fogged hex
	 * stays between 2/3 and full brightness.
	 */
	private static final float FOG = 2f / 3f;

	/**
	 * Side of one world tile texture in pixels. Hex columns are 192 apart, so one tile holds four
	 * columns.
	 */
	private final static int TILE_SIZE = 768;
	private static final float HALF_HEX = 96f;

	/**
	 * Smallest camera zoom (most zoomed in); at this value one world pixel covers 1/resScale
	 * screen pixels.
	 */
	private static final float MIN_ZOOM = 1 / ScreenScaling.resScale;
	
	private static final float BORDER_SIZE = WindowConstants.getScaled("mapBorderSize");
	
	/**
	 * Static, so it is shared by all instances and set by the most recent constructor; it holds
	 * the row count used by hexToScreen to flip rows.
	 */
	private static int mapRowsSpecial = 0;

	private static final float SPAWN_BRIGHTNESS = 1.25F;
	
	/**
	 * Owning screen; supplies the skin, the screen camera, unit brightness and the unit info
	 * dialog.
	 */
	public GameScreen mScreen;
	public final GamePlay mPlay;
	/**
	 * In screenshot mode, edge hexes are not darkened, stack indicators and health bars are not
	 * drawn, and clicks do not select hexes.
	 */
	private boolean mScreenshotMode;
	private boolean mUnFogHexes;
	private boolean mUnFogUnits;
	private boolean mForceFogUnits;
	private boolean mShowInstallationFlags;
	
	/**
	 * Offset and size of the ownership flag relative to an installation image, read from the
	 * window constants.
	 */
	public final Rectangle mInstallationFlagRect;
	
	/**
	 * World camera whose zoom and position drive both drawing and screen-to-map conversion.
	 */
	private final Camera mCamera;
	/**
	 * Camera for rendering into one tile texture; it covers exactly 0..TILE_SIZE on both axes.
	 */
	private final OrthographicCamera mTileCamera;

	private final float mScreenHeight;
	private final float mHeaderHeight;
	/**
	 * Clamp range for the camera position, recomputed by updateScrollBounds.
	 */
	private final Vector2 mMinScroll;
	private final Vector2 mMaxScroll;

	private MoveGroup mMoveGroup;
	private AttackerGroup mAttackerGroup;
	private CombatAdvanceGroup mCombatAdvanceGroup;
	private ReinforcementGroup mReinforcementGroup;
	private boolean mReinforcementIndicatorsOn;
	
	/**
	 * Shared framebuffer; each pass calls setTexture to choose which texture it renders into.
	 */
	ExtendedFrameBuffer mFbWorld;
	
	protected HealthBarProperties mHealthBarProperties;
	protected final Sprites mSprites;
	
	/**
	 * Set by setScroll; draw recomputes every tile's visible rectangle once and then clears it.
	 */
	protected boolean mTileDrawRectsDirty;

	private final int mTileCols;
	private final int mTileRows;
	/**
	 * Indexed [row][col]. Row 0 is drawn at the top of the world, because updateTileDrawRects
	 * places it at the highest y.
	 */
	private final WorldTile mTiles[][];
	
	/**
	 * Per side index, whether unit and indicator images are drawn mirrored; exactly one of the two
	 * sides is reversed.
	 */
	private final boolean mReverseUnitsByNation[];
	
	/** Pixel width and height of entire map */
	private final Float2 mWorldSize = new Float2();

	/** Pixel width and height of entire drawn world. */
	private final Float2 mWorldTileSize = new Float2();

	protected final Fade mZoomFade = new Fade();

	private final Vector<ReinforcementIndicator> mReinforcementIndicators = new Vector<ReinforcementIndicator>();
	
	public final HashMap<String, Sound> mSoundBatch = new HashMap<String, Sound>(); 

	private Hex mClickedHex = null;
	private boolean scrolling = false;

	/**
	 * Pick bitmap that screenToHexIndex samples to correct the column near slanted hex edges.
	 */
	Pixmap mHexPick;
	
	private final TextureRegion mBorderTexture;
	private final Rectangle mBorder[];
	
	/**
	 * Largest zoom (most zoomed out); getFullScreenZoom fits the whole map into the window.
	 */
	private float mMaxZoom;
	
	public MapWindow(GameScreen screen, Element eWindow, float _x, float _y, float _width, float _height)
	{
		mScreen = screen;
		mPlay = screen.getGamePlay();
		// mTiles is still null at this point, so setGame only caches the unit group references and
		// skips updating the tiles.
		setGame(mPlay.game);
		
		Constants con = WindowConstants.getSection(CONSTANTS);

		mScreenshotMode = WindowConstants.getSection(CONSTANTS).getBoolean("mapScreenShotMode");
		// Both kinds of fog are lifted once the game is over. In screenshot mode, hex fog is
		// always lifted, unit fog is lifted only for historic games, and units are always hidden
		// in open games.
		mUnFogHexes = mPlay.gameOver() || mScreenshotMode;
		mUnFogUnits = mPlay.gameOver() || (mScreenshotMode && mPlay.game.isHistoric());
		mForceFogUnits = mScreenshotMode && mPlay.game.isOpen();
		mShowInstallationFlags = ! mScreenshotMode || mPlay.game.isHistoric();
		mInstallationFlagRect = new Rectangle();
		mInstallationFlagRect.x = con.getFloat("installationFlagX");
		mInstallationFlagRect.y = con.getFloat("installationFlagY");
		mInstallationFlagRect.width = con.getFloat("installationFlagWidth");
		mInstallationFlagRect.height = con.getFloat("installationFlagHeight");
		
		// The viewport is the whole screen, while the actor may be shorter; the header height
		// below accounts for the difference.
		mCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		((OrthographicCamera) mCamera).zoom = MIN_ZOOM;
		mCamera.update();

		mTileCamera = new OrthographicCamera(TILE_SIZE, TILE_SIZE);
		// Shifts the camera to the tile centre, so tile-local coordinates 0..768 fill the render
		// target.
		mTileCamera.translate(TILE_SIZE / 2, TILE_SIZE / 2, 0);
		mTileCamera.update();

		setPosition(_x, _y);
		setSize(_width, _height);

		mScreenHeight = Gdx.graphics.getHeight();
		mHeaderHeight = Gdx.graphics.getHeight() - _height;

		mMinScroll = new Vector2();
		mMaxScroll = new Vector2();

		// World size from the hex pitch of 192 pixels; for example, a 21-column map is 4032 pixels
		// wide.
		mWorldSize.x = mPlay.map().cols() * 192f;
		mWorldSize.y = mPlay.map().rows() * 192f;

		// Must run after the world size is known, because the scroll limits are derived from it.
		updateScrollBounds();
		
		Element eHealthBarProps = XML.element(eWindow, "HealthBar");
		if(eHealthBarProps!=null)
		{
			mHealthBarProperties = new HealthBarProperties();
			mHealthBarProperties.create(eHealthBarProps);
		}

		// The point and centre shaders need the tile size to place their output inside a tile
		// texture.
		Float2 mapTileSize = new Float2(TILE_SIZE, TILE_SIZE);
		HexPointShaderFirstPass.setMapTileSize(mapTileSize);
		HexCenterShader.setMapTileSize(mapTileSize);

		mSprites = new Sprites(XML.element(eWindow, "Sprites"), GameSpriteTextures.getAtlas());
		
		addListener(new MapGestureListener(this));
		
		// Rounds up to whole tiles: 4032 wide gives 5 full tiles plus a remainder of 192, so 6
		// tile columns. An exact 3840 gives 5.
		int fullCols = (int) mWorldSize.x / TILE_SIZE;
		mTileCols = fullCols + ((int) mWorldSize.x % TILE_SIZE > 0 ? 1 : 0);
		
		int fullRows = (int) mWorldSize.y / TILE_SIZE;
		mTileRows = fullRows + ((int) mWorldSize.y % TILE_SIZE > 0 ? 1 : 0);
		
		int sizes[] = new int[] { mTileRows, mTileCols };
		// Builds the two-dimensional array as rows by cols; each element is filled in by the loop
		// below.
		mTiles = (WorldTile[][]) Array.newInstance(WorldTile.class, sizes);
		
		mWorldTileSize.x = mTileCols * TILE_SIZE;
		mWorldTileSize.y = mTileRows * TILE_SIZE;
		
		// Side 0 is reversed when its capital lies in a higher column than side 1's. For example,
		// capitals in columns 30 and 5 make side 0 mirrored and side 1 not. Every side is expected
		// to have a capital.
		mReverseUnitsByNation = new boolean[2];
		mReverseUnitsByNation[0] = false;
		
		int capitalCols[] = new int[2];
		for(int side = 0; side < 2; side++)
		{
			Installation capital = mPlay.game.side(side).getCapital();
			capitalCols[side] = capital.hex().col;
		}
		mReverseUnitsByNation[0] = capitalCols[0] > capitalCols[1];
		mReverseUnitsByNation[1] = ! mReverseUnitsByNation[0];

		// Loaded once and kept for the life of the window, for hex picking.
		FileHandle fh = Gdx.files.internal("hex_pick/hex_pick.bmp");
		mHexPick = new Pixmap(fh);

		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				mTiles[r][c] = new WorldTile(mPlay.map(), r, c);
			}
		}

		mBorderTexture = mScreen.getSkin().getRegion(MAP_BORDER);
		mBorder = new Rectangle[4];
		// The vertical adjustment of the last tile row also shifts the border, so the border lines
		// up with the drawn tiles.
		float adjustY = mTiles[mTileRows - 1][0].adjustY;
		
		// Builds the frame as left (0), bottom (1), right (2) and top (3). The right and top
		// pieces are placed from the left piece's height and the bottom piece's width, so the two
		// case 0 and case 1 pieces must be computed first.
		for(int b = 0; b < 4; b++)
		{
			mBorder[b] = new Rectangle();
			
			switch(b)
			{
			case 0:
				mBorder[b].x = 192f - (mCamera.viewportWidth * .5f) - BORDER_SIZE;
				mBorder[b].y = HALF_HEX - (mCamera.viewportHeight * .5f) - BORDER_SIZE + adjustY;
				mBorder[b].width = BORDER_SIZE;
				mBorder[b].height = mWorldSize.y - 288f + (BORDER_SIZE * 2);
				break;
			case 1:
				mBorder[b].x = mBorder[0].x;
				mBorder[b].y = mBorder[0].y;

				mBorder[b].width = mWorldSize.x - 384f + 64f + (BORDER_SIZE * 2);
				mBorder[b].height = BORDER_SIZE;
				break;
			case 2:
				mBorder[b].x = mBorder[0].x + mBorder[1].width - BORDER_SIZE;
				mBorder[b].y = mBorder[0].y;
				mBorder[b].width = BORDER_SIZE;
				mBorder[b].height = mBorder[0].height;
				break;
				
			case 3:
				mBorder[b].x = mBorder[1].x;
				mBorder[b].y = mBorder[1].y + mBorder[0].height - BORDER_SIZE;
				mBorder[b].width = mBorder[1].width;
				mBorder[b].height = BORDER_SIZE;
				break;
			}
		}
		
		// figure out pattern of tile rows in mPlay.map()
		int adjust = 0;
		// The row count modulo 4 picks a correction. For example, 30 rows gives a remainder of 2,
		// an adjust of +1, and a mapRowsSpecial of 31.
		int mod = mPlay.map().rows() % 4;
		switch (mod)
		{
		case 0:
			adjust = -1;
			break;
		case 1:
			adjust = 2;
			break;
		case 2:
			adjust = 1;
			break;
		case 3:
			adjust = 0;
			break;
		}
		mapRowsSpecial = mPlay.map().rows() + adjust;
		
		// The zoom limit must be set before zoomOutFull, which applies it directly.
		mMaxZoom = getFullScreenZoom();
		
		zoomOutFull();
		
		// Indicators are created here only if the current state calls for them; see the on/off
		// toggle in updateReinforcementIndicators.
		updateReinforcementIndicators();
	}

	public final boolean inPlayback()
	{
		return mPlay.inPlayback();
	}
	
	/**
	 * The game parameter is not read; the group references and tile hex lists always come from
	 * mPlay.
	 */
	public final void setGame(Game game)
	{
		mMoveGroup = mPlay.moveGroup();
		mAttackerGroup = mPlay.attackerGroup();
		mCombatAdvanceGroup = mPlay.combatAdvanceGroup();
		mReinforcementGroup = mPlay.reinforcementGroup();
		
		if (mTiles != null)
		{
			for(int i = 0; i < mTiles.length; i++)
			{
				for(int j = 0; j < mTiles[i].length; j++)
				{
					mTiles[i][j].updateHexes(mPlay.map());
				}
			}
		}
	}

	/**
	 * Takes the smaller of the width and height fit ratios and inverts it. For example, a 1280x600
	 * window on a 3840x2880 world gives sx 0.333 and sy 0.208, so the zoom is 4.8. The result
	 * never drops below MIN_ZOOM.
	 */
	final float getFullScreenZoom()
	{
		float w = getWidth();
		float h = getHeight();
		
		float sx = w / mWorldSize.x;
		float sy = h / mWorldSize.y;
		float s = Math.min(sx, sy);

		// scale for full world fill
		s = 1 / s;

		// clamp to allowable values
		s = Math.max(MIN_ZOOM, s);

		return s;
	}

	/**
	 * Must run before the first draw and after destroyGraphics. It creates the shared framebuffer,
	 * bakes every tile's base terrain, and then draws the dynamic layer.
	 */
	public final void createGraphics()
	{
		Log.d("MapWindow createGraphics");
		
		mFbWorld = new ExtendedFrameBuffer();
		mFbWorld.create(TILE_SIZE, TILE_SIZE, 0);
		
		drawBaseTiles();
		refresh();
	}
	
	/**
	 * Frees the GPU resources of each tile and of the framebuffer; createGraphics rebuilds them.
	 */
	public final void destroyGraphics()
	{
		Log.d("MapWindow destroyGraphics");

		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				if(mTiles[r][c]!=null)
				{
					mTiles[r][c].destroyResources();
				}
			}
		}
		
		mFbWorld.destroy();
	}

	/**
	 * A single scratch texture receives each tile's first terrain pass in turn and is freed at the
	 * end. Each tile keeps its result in its own textureBase.
	 */
	private final void drawBaseTiles()
	{
		Log.d("MapWindow drawBaseTiles");

		Texture texRTBaseTerrain = new Texture(TILE_SIZE, TILE_SIZE, Pixmap.Format.RGBA8888);
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		mFbWorld.begin();

		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				mTiles[r][c].createResources();
				drawTileBase(mTiles[r][c], texRTBaseTerrain);
			}
		}
		
		Gdx.gl.glDisable(GL20.GL_BLEND);

		mFbWorld.end();
		texRTBaseTerrain.dispose();
	}
	
	/**
	 * With force true, every tile is redrawn; otherwise only tiles flagged dirty are redrawn, and
	 * the flag is cleared afterwards.
	 */
	private final void updateTiles(boolean force)
	{
		mFbWorld.begin();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				if (force || mTiles[r][c].dirty)
				{
					updateTile(mTiles[r][c]);
					
					mTiles[r][c].dirty = false;
				}
			}
		}
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		mFbWorld.end();
	}
	
	/**
	 * Computes for each tile the part that is visible with the current camera and zoom.
	 */
	private final void updateTileDrawRects()
	{
		// The visible world rectangle is the window size times the zoom, anchored so that the
		// camera position stays at the viewport centre as zoom grows.
		final float zoom = ((OrthographicCamera) mCamera).zoom;
		final float ww = getWidth();
		final float wh = getHeight();

		final float vw = mCamera.viewportWidth;
		final float vh = mCamera.viewportHeight;

		final float wx = getX();
		final float wy = getY();
		
		final float hx = vw * .5f;
		final float hy = vh * .5f;
		
		final float cw = vw * zoom;
		final float ch = vh * zoom;
		
		float cx = mCamera.position.x - ((cw - vw) * .5f);
		float cy = mCamera.position.y - ((ch - vh) *.5f);
		
		Rectangle rectScreen = new Rectangle(cx, cy, ww * zoom, wh * zoom);
		Rectangle rectDraw = new Rectangle();
		
		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				WorldTile tile = mTiles[r][c];
				WorldTile.DrawRect out = tile.drawRect;

				float tx = (c * TILE_SIZE) + tile.innerRect.x;
				// Tile rows are counted from the top, so row r sits at world y (rows-1-r)*768,
				// plus that tile's inner offset and vertical adjustment.
				float ty = ((mTileRows - 1 - r) * TILE_SIZE) + tile.innerRect.y + tile.adjustY;
				float y = tile.size.y;
				
				Rectangle rectTile = new Rectangle(tx, ty, tile.innerRect.width, tile.innerRect.height);
				
				boolean intersect = Intersector.intersectRectangles(rectScreen, rectTile, rectDraw);
				
				if(intersect)
				{
					// The destination is shifted by half the viewport, because the batch uses the
					// world camera centred on its position; the actor's y offset is scaled by the
					// zoom.
					out.x = rectDraw.x - hx;
					out.y = (rectDraw.y - hy) + (wy * zoom);
					
					out.w = rectDraw.width;
					out.h = rectDraw.height;

					// The source x is the intersection's offset inside the tile texture.
					out.sx = (int) (rectDraw.x % TILE_SIZE);

					// Render-to-texture output is upside down, so the source y is measured from
					// the top. For example, y 1000 and height 200 give -232-200 = -432, which
					// wraps to 336.
					float y2 = - rectDraw.y % TILE_SIZE;
					
					out.sy = (int) (y2 - out.h); // flip for RTT
					
					out.sy = out.sy < 0 ? out.sy + TILE_SIZE : out.sy;
				}
				
				// Tiles outside the view are marked invisible and skipped by draw.
				tile.drawRect.visible = intersect;
			}
		}
	}

	@Override
	public void act(float delta)
	{
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		OrthographicCamera cam = (OrthographicCamera) mScreen.getCamera();

		// Fade step: val shrinks linearly to zero over totalTime and is applied as a relative zoom
		// change.
		if (mZoomFade.active)
		{
			long time = System.currentTimeMillis();
			float timeDiff = time - mZoomFade.lastTime;
			
			timeDiff = Math.min(mZoomFade.timeLeft, timeDiff);
			
			float val = mZoomFade.val - (mZoomFade.val * (((mZoomFade.totalTime - mZoomFade.timeLeft) + timeDiff) / mZoomFade.totalTime));

			// zoom calls setZoom, which clears active; the assignment below sets it again while
			// time remains.
			zoom(val);

			mZoomFade.active = (mZoomFade.timeLeft -= timeDiff) > 0;
		}

		if (mTileDrawRectsDirty)
		{
			updateTileDrawRects();
			
			mTileDrawRectsDirty = false;
		}
		
		// The batch is switched to world coordinates for the tiles, border and sprites, and
		// switched back to the screen camera at the end so that later actors draw in screen space.
		batch.setProjectionMatrix(mCamera.combined);
		
		for(int r = 0; r < mTileRows; r++)
		{
			for(int c = 0; c < mTileCols; c++)
			{
				WorldTile tile = mTiles[r][c];
				Texture tex = tile.textureFull;
				if(tile.drawRect.visible)
				{
					WorldTile.DrawRect td = tile.drawRect;
					
					// Copies only the visible part (sx, sy, w, h) of the tile's finished texture.
					batch.draw(tex, td.x, td.y, td.w, td.h, td.sx, td.sy, (int) td.w, (int) td.h, false, false);
				}
				
			}
		}
		
		for(int i = 0; i < 4; i++)
		{
			batch.draw(mBorderTexture, mBorder[i].x, mBorder[i].y, mBorder[i].width, mBorder[i].height);
		}

		
		float vw = mCamera.viewportWidth;
		float vh = mCamera.viewportHeight;

		float offsetX = -vw * .5f;
		float offsetY = -vh * .5f;

		// Sprites are positioned relative to the viewport's lower-left corner.
		mSprites.render(batch, offsetX, offsetY);
		
		batch.setProjectionMatrix(cam.combined);
	}
	
	/**
	 * Bakes the static terrain of one tile into tile.textureBase in four passes: hex terrain into
	 * the scratch texture, hex corner points sampling that texture, hex centres, and then roads
	 * and railroads.
	 */
	private final void drawTileBase(WorldTile tile, Texture texRTBaseTerrain)
	{
		int startCol = tile.startHexCol;
		int startRow = tile.startHexRow;

		int endCol = tile.endHexCol;
		int endRow = tile.endHexRow;

		Float2 pointBoxSize = new Float2();
		pointBoxSize.x = 128;
		pointBoxSize.y = 96;

		int hexCount = mPlay.map().getHexCount();

		mFbWorld.setTexture(texRTBaseTerrain);

		// first render pass
		HexShaderFirstPass shaderFirstPass = GL.hexFirstPassShader();

		shaderFirstPass.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		
		float offsetX = tile.offsetX;
		float offsetY = tile.offsetY;

		// This pass scans every hex on the map and keeps only those inside the tile's hex column
		// and row range; the later passes use the tile's own hex list.
		for(int i = 0; i < hexCount; i++)
		{
			Hex hex = mPlay.map().getHex(i);
			if(hex.col >= startCol && hex.col < endCol && hex.row >= startRow && hex.row < endRow)
			{
				shaderFirstPass.bindTextures(hex);
				
				Float2 pos = new Float2();
				pos.x = hex.col * 192f + offsetX;
				// Odd columns sit half a hex (96 pixels) higher than even ones.
				pos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;
				
				
				// Edge hexes are darkened to 0.48, except in screenshot mode.
				float hexBrightness = hex.edge && ! mScreenshotMode ? 0.48f : 1f;
				shaderFirstPass.render(mTileCamera.combined, hex, pos, new Float2(1,1), hexBrightness);
			}
		}

		shaderFirstPass.end();

		// render second pass
		mFbWorld.setTexture(tile.textureBase);
		HexPointShaderFirstPass shaderHexPoint = GL.hexPointShader();

		shaderHexPoint.begin();
		shaderHexPoint.bindTextures(texRTBaseTerrain);

		
		hexCount = tile.hex.length;
		
		HexPoint[] points = mPlay.map().points();
		int pointCount = points.length;

		// A corner is shared by up to three hexes; this flag array, indexed by point.index, makes
		// sure each corner is drawn only once per tile.
		boolean[] pointsDrawn = new boolean[pointCount];

		for(int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];

			for(int p = 0; p < 6; p++)
			{
				HexPoint point = hex.points[p];
				if(!pointsDrawn[point.index])
				{
					Float2 pointBoxPosOffset = new Float2(pointBoxSize.x / 2, pointBoxSize.y * .5f);
					Float2 pos = new Float2();
					// Point positions are in hex units: x is scaled by 256 and y by 192, and the
					// box is then centred by subtracting half its 128x96 size.
					pos.x = point.pos.x * 256f + offsetX - pointBoxPosOffset.x;
					pos.y = (point.pos.y * 192f) + offsetY - pointBoxPosOffset.y;
					
					boolean left = point.direction == HexPoint.Direction.LEFT;
					
					Float3 brightnessByHex = new Float3();
					
					brightnessByHex.x = 1;
					brightnessByHex.y = 1;
					brightnessByHex.z = 1;

					float brightness = 1;
					
					shaderHexPoint.render(mTileCamera.combined, pos, pointBoxSize, brightness, left, point, brightnessByHex);
					pointsDrawn[point.index] = true;
				}
			}
		}
		shaderHexPoint.end();

		HexCenterShader shaderHexCenter = GL.hexCenterShader();

		shaderHexCenter.begin();
		for(int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];

			// The centre box is offset by 64 and 48, which is half the box size, from the hex's
			// corner position.
			float x = hex.col * HALF_HEX * 2 + offsetX + 64f;
			float y = hex.row * HALF_HEX * 2 + offsetY + (hex.col % 2) * HALF_HEX + 48f;
			
			Float2 pos = new Float2(x, y);
			Float2 size = pointBoxSize;
			
			shaderHexCenter.render(mTileCamera.combined, pos, size, 1, hex);
		}
		shaderHexCenter.end();

		// roads and railroads
		HexShaderRR shaderRR = GL.hexShaderRR();

		shaderRR.begin();
		for(int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];

			// Only hexes with a road or a rail get a road pass.
			if (hex.road > 0 || hex.rail > 0)
			{
				Float2 pos = new Float2();
				pos.x = hex.col * 192f + offsetX;
				pos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;
				
				shaderRR.render(mTileCamera.combined, hex, pos, new Float2(1,1));
			}
		}
		
		shaderRR.end();
	}
	
	@SuppressWarnings("unused")
	private final void updateTile(WorldTile tile)
	{
		TexturedQuadShader quadShader = GL.texQuadShader();

		Map map = mPlay.map();

		float offsetX = tile.offsetX;
		float offsetY = tile.offsetY;
		int hexCount = tile.hex.length;
		Float2 itemSize = new Float2(256, 256);
		
		Float2 pos = new Float2();
		Float2 size = new Float2();
		boolean playback = inPlayback();
		
		mFbWorld.setTexture(tile.textureFull);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		quadShader.begin();
		size.x = TILE_SIZE;
		size.y = TILE_SIZE;
		// The first quad copies the baked base texture over the whole tile.
		quadShader.render(mTileCamera.combined, pos, size, null, 1f, 1, tile.textureBase, false);
		quadShader.end();
		
		quadShader.begin();
		size.x = 256;
		size.y = 256;
		for (int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];
			
			if(hex.hasInstallation())
			{
				Installation installation = hex.installation();

				Float2 hexPos = new Float2(hex.col * 192f + offsetX,
						(hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY);
				
				Float2 itemPos = centerImageOnHex(hexPos, itemSize);
				
				float brightness = hexBrightness(hex);
				
				renderInstallation(mTileCamera.combined, itemPos, itemSize, installation, brightness);
			}
		}
		quadShader.end();

		HexShaderUpdate hexUpdateShader = GL.hexUpdateShader();
		hexUpdateShader.begin();

		size.x = 1;
		size.y = 1;
		
		for(int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];

			int moveTileIndex = getMoveTileIndex(hex);
			// A hex gets fog when the local side cannot see it, unless hex fog has been lifted.
			boolean fog = ! map.visible(mPlay.localSide, hex) && ! mUnFogHexes;
			
			if(moveTileIndex > 0 || fog)
			{
				pos.x = (hex.col * 192f) + offsetX;
				pos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;
				
				int fogIndex = 0;
				// The six low bits stand for the six hex sides. A bit is cleared for each side
				// whose neighbour is visible. For example, visible neighbours on sides 0 and 3
				// turn 63 into 54.
				int fogBlendIndex = 63;
				
				if (fog) // = not seen
				{
					fogIndex = 1;
					
					for (int s = 0; s < Map.HEX_SIDE_COUNT; s++)
					{
						if((hex.adj[s] != null) && map.visible(mPlay.localSide, hex.adj[s])) // no fog blending towards visible adjacent hexes
						{
							fogBlendIndex &= ~(1 << s);   
						}
					}
				}
				
				hexUpdateShader.render(mTileCamera.combined, hex, pos, size, 1, moveTileIndex, fogIndex, fogBlendIndex);
			}
		}
		
		hexUpdateShader.end();

		quadShader.begin();
		// From here on, quads use premultiplied-alpha blending; this function stays set after the
		// method returns.
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		size.x = 256;
		size.y = 256;
		 
		for (int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];
			Terrain terrain = hex.terrain();
			Float2 hexPos = new Float2();
			hexPos.x = hex.col * 192f + offsetX;
			hexPos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;

			Float2 itemPos = centerImageOnHex(hexPos, itemSize);
			float brightness = hexBrightness(hex);

			if(terrain.feature != null && terrain.feature.placement == TerrainFeature.Placement.OVER_RR)
			{
				// A variant is picked by position, so the same hex always gets the same image. For
				// example, row 3, column 4 and 3 images give index 2.
				int index = (hex.row + hex.col + 1) % terrain.feature.imageCount;

				pos.x = hexPos.x;
				pos.y = hexPos.y - 32;
				
				quadShader.render(mTileCamera.combined, pos, size, null, brightness,
						1, MapTextures.features[terrain.feature.i][index], false);
			}

			Unit unit = getHexRenderUnit(hex);
			
			if (unit != null)
			{
				// Units are mirrored according to the side of the hex's unit.
				final boolean reverse = mReverseUnitsByNation[hex.unit().side().index];
				
				quadShader.render(mTileCamera.combined, itemPos, itemSize, null, mScreen.unitBrightness(unit), 
						GameScreen.unitAlpha(unit), (TextureRegion) unit.icon(), reverse);
			}
		}

		for (int i = 0; i < hexCount; i++)
		{
			Hex hex = tile.hex[i];

			Float2 hexPos = new Float2();
			hexPos.x = hex.col * 192f + offsetX;
			hexPos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;

			Float2 itemPos = centerImageOnHex(hexPos, itemSize);
			float brightness = hexBrightness(hex);
			
			Unit unit = getHexRenderUnit(hex);
			boolean reverse = unit != null ? mReverseUnitsByNation[unit.side().index] : false;

			Terrain terrain = hex.terrain();
			if(terrain.feature != null && terrain.feature.placement == TerrainFeature.Placement.OVER_ITEM)
			{
				// If a unit or installation is underneath and the feature has a special image for
				// that, the image at index imageCount (the one after the variants) is used;
				// otherwise a positional variant is used.
				int imageIndex = (unit == null && !hex.hasInstallation() || ! terrain.feature.hasImageForItemUnderneath) ? (hex.row + hex.col + 1) % terrain.feature.imageCount : terrain.feature.imageCount;

				pos.x = hexPos.x;
				pos.y = hexPos.y - 32;
				
				quadShader.render(mTileCamera.combined, pos, size, null, brightness,
						1, MapTextures.features[terrain.feature.i][imageIndex], reverse);
			}

			if (unit != null)
			{
				switch (mPlay.mode())
				{
				case COMBAT_SELECTION:
					if (mAttackerGroup.eligibleCount(hex) > 0 || mAttackerGroup.includedCount(hex) > 0)
					{
						TextureRegion texture;
						
						// The indicator shows none, some, or all of the eligible attackers in the
						// hex as included.
						if (mAttackerGroup.includedCount(hex) == 0)
							texture = GameIconTextures.combatIndicatorEligible;
						else if (mAttackerGroup.eligibleCount(hex) > mAttackerGroup.includedCount(hex))						
							texture = GameIconTextures.combatIndicatorsIncludedPartial[mAttackerGroup.indicator(hex)];
						else
							texture = GameIconTextures.combatIndicatorsIncluded[mAttackerGroup.indicator(hex)];
						
						quadShader.render(mTileCamera.combined, itemPos, itemSize, texture);
					}
					else if (mAttackerGroup.interceptorCount(hex) > 0)
					{
						quadShader.render(mTileCamera.combined, itemPos, itemSize, GameIconTextures.combatIndicatorIntercept);
					}
					
					break;
					
				case COMBAT_ADVANCE:
					int combatIndicator = mCombatAdvanceGroup.combatIndicator(hex);
					
					// A value of -1 means the hex has no advance indicator.
					if (combatIndicator > - 1)
					{
						quadShader.render(mTileCamera.combined, itemPos, itemSize,
								GameIconTextures.combatIndicatorsIncluded[combatIndicator]);
					}
					break;
				}
				
				if (! mScreenshotMode)
				{
					int landCount = hex.landUnitCount();
					int carrierAirCount = hex.getCarrierPlaneCount();
					int hexAirCount = hex.airUnitCount();
					int airCount = hexAirCount + carrierAirCount;
					int seaCount = hex.seaUnitCount();
					
					// The land badge appears for two or more land units. The air badge appears for
					// several planes, any carrier plane, or planes sharing the hex with land
					// units. The sea badge appears for several ships, or ships sharing the hex
					// with land or air units.
					if (landCount > 1)
					{
						drawStackIndicator(mTileCamera.combined, StackIndicatorProperties.LAND, itemPos, 1, landCount);
					}
					
					if (airCount > 1 || carrierAirCount > 0 || (hexAirCount > 0 && landCount > 0))
					{
						drawStackIndicator(mTileCamera.combined, StackIndicatorProperties.AIR, itemPos, 1, airCount);
					}
					
					if (seaCount > 1 || (seaCount > 0 && (landCount > 0 || hexAirCount > 0)))
					{
						drawStackIndicator(mTileCamera.combined, StackIndicatorProperties.SEA, itemPos, 1, seaCount);
					}
				}
			}
			
			switch (mPlay.mode())
			{
			case MOVE:
				// Target markers are hidden during playback.
				if (mMoveGroup.target(hex) && ! playback)
				{
					pos = centerImageOnHex(hexPos, itemSize);
					quadShader.render(mTileCamera.combined, pos, itemSize, GameIconTextures.targets[0]);
				}
				break;

			case COMBAT_SELECTION:
				if (mPlay.combat.getHex() == hex)
				{
					pos = centerImageOnHex(hexPos, itemSize);
					quadShader.render(mTileCamera.combined, pos, itemSize, GameIconTextures.targets[1]);
				}
				break;
				
			default:
				break;
			}
		}
		
		quadShader.end();
		
		if (! mScreenshotMode)
		{
			GL.healthShader().begin();
			GL.healthShader().bindTexture(mHealthBarProperties);
			
			for (int i = 0; i < hexCount; i++)
			{
				Hex hex = tile.hex[i];
				Unit unit = getHexRenderUnit(hex);
				
				// Health bars are drawn only for the rendered unit, and only when it is below full
				// health (1).
				if (unit != null && unit.health() < 1)
				{
					Float2 hexPos = new Float2();
					hexPos.x = hex.col * 192f + offsetX;
					hexPos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX) + offsetY;
					
					Float2 itemPos = centerImageOnHex(hexPos, itemSize);
					
					renderHealth(mTileCamera.combined, itemPos, unit.health(), mHealthBarProperties);
				}
			}
			
			GL.healthShader().end();
		}
	}

	/**
	 * True only outside playback, during the local player's turn, for a city the local side
	 * controls that has reinforcements waiting.
	 */
	private final boolean showReinforcementIndicator(Hex hex)
	{
		return !inPlayback() && hex.hasCity() && ((City) hex.installation()).getReinforcementCount() > 0 && hex.control() == mPlay.localSide  && mPlay.localPlayerTurn();
	}
	
	public void renderInstallation(Matrix4 projectionMatrix, Float2 pos, Float2 size, Installation installation, float brightness)
	{
		installation.installationType();
		
		GL.texQuadShader().render(projectionMatrix, pos, size, null, brightness, 1, (TextureRegion) installation.icon(), false);
		
		Hex hex = installation.hex();
		
		// The flag shows the controlling nation's icon, or a no-owner flag when nobody controls
		// the hex.
		TextureRegion region = hex.control() != null ? (TextureRegion) hex.control().nation().getIcon() : GameIconTextures.installationFlagNoOwner;
		
		if(mShowInstallationFlags)
		{
			Float2 flagPos = new Float2();
			flagPos.x = pos.x + mInstallationFlagRect.x;
			flagPos.y = pos.y + mInstallationFlagRect.y;
			
			Float2 flagSize = new Float2();
			flagSize.x = mInstallationFlagRect.width;
			flagSize.y =  mInstallationFlagRect.height;
			
			GL.texQuadShader().render(projectionMatrix, flagPos, flagSize, null, 1, 1, region, false);
		}
	}
	
	public final void renderHealth(Matrix4 projectionMatrix, Float2 pos, float health, HealthBarProperties hbp)
	{
		// The bar is placed at the image position plus the offsets from the health bar properties.
		float left = pos.x + hbp.left;
		float top = pos.y + hbp.top;
		Float2 barSize = new Float2(hbp.width, hbp.height);
		Float2 barPos = new Float2(left, top);
		
		int badColorIndex = 0;
		while(HealthBarProperties.badColorLowerBorder[badColorIndex]>health)
		{
			badColorIndex++;
		}
		
		GL.healthShader().render(projectionMatrix, barPos, barSize, health);
	}

	/**
	 * Returns the MoveTile ordinal of the highlight for a hex; updateTile treats values above zero
	 * as a highlight. It returns 0 during playback and in modes not listed here.
	 */
	private final int getMoveTileIndex(Hex hex)
	{
		MapTextures.MoveTile tile = MapTextures.MoveTile.NONE;
		
		if (inPlayback())
		{
			return 0;
		}
		
		switch(mPlay.mode())
		{
		case MOVE:
			if(mMoveGroup.move(hex))
				tile = hex.isSea() ? MapTextures.MoveTile.MOVE_SEA : MapTextures.MoveTile.MOVE_LAND;
			else if (mPlay.getHex() == hex)
				tile = hex.isSea() ? MapTextures.MoveTile.SELECT_SEA : MapTextures.MoveTile.SELECT_LAND;
			break;
			
		case COMBAT_ADVANCE:
			if(mCombatAdvanceGroup.canMove(hex))
				tile = MapTextures.MoveTile.MOVE_LAND;
			break;
		case PLACE_REINFORCEMENT:
			if (mReinforcementGroup.canSpawn(hex))
			{
				tile = hex.isSea() ? MapTextures.MoveTile.MOVE_SEA : MapTextures.MoveTile.MOVE_LAND;
			}
			break;
		default:
			return 0;
		}
		
		return tile.ordinal();
	}

	/**
	 * The selection marker shows only when the local player may act now on the selected hex with a
	 * live move group belonging to the current side.
	 */
	private final boolean hexActionable(Hex hex)
	{
		return !mPlay.inPlayback() && mPlay.localPlayerTurn() && mPlay.getHex() == hex && mMoveGroup.size() > 0
				&& mMoveGroup.side() == mPlay.game.getCurrentSide()
				&& !mMoveGroup.firstUnit().expired();
	}

	/**
	 * Chooses which unit image represents a hex. The selected hex shows the move group's first
	 * unit. A target hex shows the unit the attacker would face. Otherwise the top unit is used.
	 * It returns null when the unit is not visible.
	 */
	private final Unit getHexRenderUnit(Hex hex)
	{
		Unit unit = null;
		
		switch (mPlay.mode())
		{
		case MOVE:
			if(hex.hasUnit() && unitVisible(hex.unit()))
			{
				unit = mMoveGroup.hex() == hex && mMoveGroup.size() > 0 ? mMoveGroup.firstUnit() : mMoveGroup.target(hex) ? firstTargetUnit(mMoveGroup.firstUnit(), hex) : hex.unit();
			}
			break;
			
		case PLACE_REINFORCEMENT:
			if(hex.hasUnit() && unitVisible(hex.unit()))
			{
				unit = hex.unit();
			}
			break;
			
		case COMBAT_SELECTION:
			// Any exception while choosing a unit leaves it null, so no unit is drawn for that hex
			// in this mode.
			try
			{
			if(hex.hasUnit() && unitVisible(hex.unit()))
			{
				unit = mAttackerGroup.eligibleCount(hex) > 0 && hex.isLand() ? hex.firstEligibleAttackUnit() : mPlay.combat.getHex() == hex ? firstTargetUnit(mPlay.combat.getItem(0, 0), hex) : hex.unit();
			}
			}
			catch(Exception e)
			{
				
			}
			
			break;
			
		case COMBAT_ADVANCE:
			if(hex.hasUnit() && unitVisible(hex.unit()))
			{
				unit = mCombatAdvanceGroup.selectedUnitHex() == hex ? mCombatAdvanceGroup.selectedUnit() : hex.unit();
			}
			break;
		}
		
		return unit;
	}

	private final boolean unitVisible(Unit unit)
	{
		// Forced unit fog hides every unit, and units of an open nation are never shown, whatever
		// the visibility.
		return ! mForceFogUnits && (mPlay.game.unitVisible(unit) || mUnFogUnits) && ! unit.side().nation().isOpen();
	}

	/**
	 * A land attacker faces a land unit if there is one; air and sea attackers face a sea unit
	 * first, then an air unit. Otherwise the top unit is used. A null attacker gives null.
	 */
	private final Unit firstTargetUnit(Unit attacker, Hex hex)
	{
		Unit unit = null;
		try
		{
			if(attacker != null)
			{
				switch (attacker.superType())
				{
				case LAND:
					unit = hex.hasLandUnit() ? hex.landUnit() : hex.unit();
					break;
				case AIR:
					unit = hex.hasSeaUnit() ? hex.seaUnit() : hex.hasAirUnit() ? hex.airUnit() : hex.unit();
					break;
				case SEA:
					unit = hex.hasSeaUnit() ? hex.seaUnit() : hex.hasAirUnit() ? hex.airUnit() : hex.unit();
					break;
				}
			}
		}
		catch (Exception ex)
		{
		}

		return unit;
	}
	
	final Float2 centerImageOnHex(Float2 hexPos, Float2 imageSize)
	{
		// Centres an image on a hex that is 256 wide and 192 tall. For example, a 256x256 image
		// gets offsets of 0 and -32.
		float x = hexPos.x + (128f - (imageSize.x * .5f));
		float y = hexPos.y + (HALF_HEX - (imageSize.y * .5f));
		return new Float2(x, y);
	}
	
	final Float2 posFromHex(Hex hex)
	{
		return posFromHex(hex, ((OrthographicCamera) mCamera).zoom);
	}
	
	final Float2 posFromHex(Hex hex, float zoom)
	{
		float c = hex.col;
		float r = hex.row;
		
		// Position relative to the camera, scaled by zoom, with odd columns raised by half a hex.
		float x = (c - mCamera.position.x / 192f) * zoom * 192f;
		float y = zoom * ((r - mCamera.position.y / 192f) * 192f + c % 2 * HALF_HEX);
		
		return new Float2(x,y);
	}

	/**
	 * Converts a stage point into world pixels. It applies the same zoom-anchored view origin as
	 * updateTileDrawRects and flips y, because tile rows are stored from the top.
	 */
	public final Float2 screenToMap(float screenX, float screenY)
	{
		Vector2 tmp = new Vector2(screenX, screenY);
		
		tmp = screenToLocalCoordinates(tmp);
		tmp.y -= getY();
		
		float zoom = ((OrthographicCamera) mCamera).zoom;
		
		Float2 out = new Float2();
		
		float vw = mCamera.viewportWidth;
		float vh = mCamera.viewportHeight;
		
		float cw = vw * zoom;
		float ch = vh * zoom;
		
		float cx = mCamera.position.x - ((cw - vw) * .5f);
		float cy = mCamera.position.y - ((ch - vh) *.5f);

		out.x = tmp.x * zoom + cx;
		out.y = mWorldTileSize.y - cy - (mScreenHeight * zoom - tmp.y * zoom);
		
		return out;
	}
	
	public final Int2 screenToHexIndex(float screenX, float screenY)
	{
		Float2 mapPoint = screenToMap(screenX, screenY);
		
		Int2 hexIndex = new Int2();
		// First guess of the column from the x position; the pick bitmap then corrects it where
		// the slanted hex edges cross column boundaries.
		hexIndex.x = (int) (mapPoint.x / 192f);
		float mapPointPickAdjustY = hexIndex.x % 2 * HALF_HEX;
		int pixelX = (int) mapPoint.x % 192;
		// Odd columns are shifted by half a hex before the position inside a 192-pixel cell is
		// taken.
		int pixelY = (int) (mapPoint.y + mapPointPickAdjustY) % 192;
		
		// Scales the cell offset to the pick bitmap's resolution; the compound assignments
		// truncate to whole pixels.
		float bmpRatio = mHexPick.getWidth() / 192f;
		
		pixelX *= bmpRatio;
		pixelY *= bmpRatio;
		int pixel = mHexPick.getPixel(pixelX, pixelY);
		
		// the pick bitmap encodes the column shift in the top bits
		pixel >>= 28;
		// The shift keeps the sign, so the value lies between -8 and 7 and moves the column guess
		// by that amount.
		hexIndex.x -= pixel;

		// The row is found only after the column is final, because the odd-column offset depends
		// on it.
		mapPoint.y -= hexIndex.x % 2 * HALF_HEX;
		hexIndex.y = (int) (mapPoint.y / 192f);

		return hexIndex;
	}
	
	private final Hex screenToHex(float screenX, float screenY)
	{
		Int2 index = screenToHexIndex(screenX, screenY);
		
		// Points outside the map grid give null instead of an index error.
		return (index.x >= 0 && index.x < mPlay.map().cols() && index.y >= 0 && index.y < mPlay.map().rows()) ? mPlay.map().getHex(index.y, index.x) : null;
	}
	
	public static final Vector2 hexToScreen(Hex hex)
	{
		float hexX = hex.col * 192f;
		// Flips rows using mapRowsSpecial and returns the hex centre. For example, with 31 and hex
		// column 3, row 10, the result is x 576+128 = 704 and y 4032-96+96 = 4032.
		float hexY = (mapRowsSpecial - hex.row) * 192f - hex.col % 2 * HALF_HEX;
		
		hexX += 128f;
		hexY += HALF_HEX;
		
		return new Vector2(hexX, hexY);
	}

	public void onClickDown(float x, float y)
	{
		scrolling = false;
		// Remembers the hex under the press; the release only counts as a click on that same hex.
		mClickedHex = screenToHex(x, y);
	}

	public void onClickUp(float x, float y)
	{
		if (inPlayback())
			return;
		
		// Reinforcement indicators take priority over the hex beneath them.
		ReinforcementIndicator indicator = screenToIndicator(x, y);
		
		if (indicator != null)
		{
			onReinforcementIndicatorClicked(indicator);
		}
		else
		{
			Hex hex = screenToHex(x, y);
			// A click selects the hex only if it is on the map, not an edge hex, the same hex as
			// at the press, with no scroll in between, and not in screenshot mode. Any other
			// release drops the pending click.
			if (hex != null && !hex.edge && hex == mClickedHex && !scrolling && !mScreenshotMode)
				onHexSelected(hex);
			else 
			{
				mClickedHex = null;
				scrolling = false;
			}
		}
	}

	public void onLongPress(float x, float y)
	{
		if (inPlayback())
			return;
		
		Hex hex = screenToHex(x, y);
		
		// Unit info is shown only for hexes the local side can see.
		if (hex != null && hex.unit() != null && mPlay.map().visible(mPlay.localSide, hex))
		{
			Unit unit = hex.unit();
			
			showUnitInfo(unit, x, y);
		}
	}
	
	public final void onLongPressOver()
	{
		hideUnitInfo();
	}
	
	private final ReinforcementIndicator screenToIndicator(float screenX, float screenY)
	{
		final Float2 pos = screenToMap(screenX, screenY);
		ReinforcementIndicator indicator = null;
		
		ReinforcementIndicator ri;
		int size = mReinforcementIndicators.size();
		for(int i = 0; i < size; i++)
		{
			ri = mReinforcementIndicators.get(i);
			
			float x = ri.pos.x;
			float y = ri.pos.y;
			float w = ri.size.x;
			float h = ri.size.y;
			
			// Hit test in world pixels with inclusive edges; the first matching indicator wins.
			if (pos.x >= x && pos.x <= x + w &&
				pos.y >= y && pos.y <= y + h)
			{
				indicator = ri;
				break;
			}
		}
		
		return indicator;
	}
	
	private final void onReinforcementIndicatorClicked(ReinforcementIndicator indicator)
	{
		// Switches to reinforcement placement centred on the indicator's city.
		updatePlay(InteractionMode.PLACE_REINFORCEMENT, indicator.city.hex());
		playSound(GameSound.SELECT_REINFORCEMENT_INDICATOR);
	}
	
	private final WorldTile hexToTile(Hex hex)
	{
		return mTiles[hex.row / WorldTile.HEXES_PER_SIDE][hex.col / WorldTile.HEXES_PER_SIDE];
	}
	
	public final void zoom(float diff)
	{
		if(! inPlayback())
		{
			final float zoom = ((OrthographicCamera) mCamera).zoom;
			// The change is relative to the current zoom. For example, zoom 2 with diff 0.1 gives
			// 2.2, before clamping. It is ignored during playback.
			setZoom(zoom + diff * zoom);
		}
	}

	public final void zoomInFull()
	{
		setZoom(MIN_ZOOM);
	}

	public final void zoomOutFull()
	{
		((OrthographicCamera) mCamera).zoom = mMaxZoom;
		
		centerMap();
	}

	public final void setZoom(float zoom)
	{
		// Clamps to the range from MIN_ZOOM to mMaxZoom. It cancels any fade and re-applies the
		// current position, so the position stays inside the scroll bounds and the visible tile
		// rectangles are recomputed.
		float max = Math.max(Math.min(zoom, mMaxZoom) ,MIN_ZOOM);
		((OrthographicCamera) mCamera).zoom = max;
		
		mZoomFade.active = false;
		
		setScroll(mCamera.position.x, mCamera.position.y);
	}

	public final void beginZoomFade(float fade)
	{
		long time = System.currentTimeMillis();
		
		mZoomFade.totalTime = 1500;
		mZoomFade.timeLeft = mZoomFade.totalTime;
		mZoomFade.lastTime = time;
		// Runs for 1500 ms, starting from a step of twice the requested fade; draw lowers the step
		// to zero over that time.
		mZoomFade.val = fade * 2;
		mZoomFade.active = true;
	}
	
	public final void scroll(float x, float y)
	{
		if(! inPlayback())
		{
			float scale = ((OrthographicCamera) mCamera).zoom;
			// Drag distances are scaled by zoom, so the map moves the same number of screen pixels
			// at any zoom; for example, a 10-pixel drag at zoom 2 moves 20 world pixels. It also
			// cancels the pending click.
			setScroll(mCamera.position.x + x * scale, mCamera.position.y + y * scale);
			scrolling = true;
		}
	}
	
	public final void centerMap()
	{
		float zoom = ((OrthographicCamera) mCamera).zoom;
		// Centres on the middle of the scroll range, corrected for the header and for the row
		// count modulo 4, at the current zoom and resolution scale.
		setScroll((mMaxScroll.x - mMinScroll.x) * .5f, (mMaxScroll.y - mMinScroll.y) * .5f - mHeaderHeight + (mPlay.map().rows() % 4) * 192f * zoom * ScreenScaling.resScale);
	}
	
	public final void centerHex(Hex hex)
	{
		Float2 size = new Float2(getWidth(), getHeight());
		// Places the hex in the middle of the window, measuring y from the top row and accounting
		// for the odd-column shift.
		float x = hex.col * 192f - (size.x * .5f) + HALF_HEX;
		float y = (mPlay.map().rows() - hex.row) * 192f - (size.y * .5f) - (hex.col % 2) * HALF_HEX -  HALF_HEX;
		setScroll(x, y);
	}
	
	public final void playbackFocusHex(Hex hex)
	{
	}

	/**
	 * Scroll so point is centered.
	 */
	private final void setScroll(float x, float y)
	{
		// The camera never leaves the range between mMinScroll and mMaxScroll; draw consumes the
		// dirty flag.
		float sx = Math.max(mMinScroll.x, Math.min(mMaxScroll.x, x));
		float sy = Math.max(mMinScroll.y, Math.min(mMaxScroll.y, y));
		
		mCamera.position.x = sx;
		mCamera.position.y = sy;
		
		mCamera.update();
		
		mTileDrawRectsDirty = true;
	}

	/**
	 * The branches below are tried in order, and the first match wins. They are: place a
	 * reinforcement, advance after combat, resolve combat on the combat hex, toggle attackers,
	 * start a combat on a move target, move units, drop the move selection when it is not the
	 * local side's turn, select units, select another hex, or clear the state.
	 */
	public void onHexSelected(Hex hex)
	{
		boolean localTurn = mPlay.localPlayerTurn();
		
		if (hex != null && ! hex.edge)
		{
			mScreen.setReadyForTooltips();
			
			// Only a visible unit counts for selection.
			Unit hexUnit = hex.hasUnit() && unitVisible(hex.unit()) ? hex.unit() : null;
			
			if (InteractionMode.PLACE_REINFORCEMENT == mPlay.mode())
			{
				if (mReinforcementGroup.canSpawn(hex))
				{
					playMoveSound(mReinforcementGroup.firstUnit());
					// After a spawn, placement stays on the same city while units remain; an empty
					// group ends the state.
					mReinforcementGroup.spawn(hex, true);
					
					if (mReinforcementGroup.size() == 0)
						mPlay.clearState();
					else
						updatePlay(mReinforcementGroup.getCity().hex());
				}
				else
				{
					mPlay.clearState();
					updatePlay(hex);
				}
			}
			else if (InteractionMode.COMBAT_ADVANCE == mPlay.mode())
			{
				if (mCombatAdvanceGroup.canMove(hex))
				{
					playMoveSound(mCombatAdvanceGroup.selectedUnit());
					
					Vector<Overrun> overruns = new Vector<Overrun>();
					Vector<Hex> loots = new Vector<Hex>();
					// Moves may overrun enemies or loot hexes; these results are filled into the
					// lists and shown as sprites.
					mCombatAdvanceGroup.move(hex, overruns, loots, true);
					
					showOverrunResults(overruns);
					showLoots(loots);
					
					if (mCombatAdvanceGroup.size() == 0)
						mPlay.clearState();
					else
						updatePlay(hex);
				}
				else if (mCombatAdvanceGroup.combatIndicator(hex) > -1 && hexUnit != null)
				{
					Unit advanceUnit = mCombatAdvanceGroup.getFirstUnitFromHex(hex);
					
					if (advanceUnit != null)
					{
						// Tapping the advancing unit that is already selected deselects it;
						// tapping another one selects it.
						if (mCombatAdvanceGroup.selectedUnit() != advanceUnit)
							mPlay.selectCombatAdvanceUnit(advanceUnit);
						else
							mPlay.selectCombatAdvanceUnit(null);
					}
					
					updatePlay(hex);
				}
			}
			else if (InteractionMode.COMBAT_SELECTION == mPlay.mode() && localTurn && mPlay.combat.getHex() == hex)
			{
				assert mPlay.combat != null && mPlay.combat.getHex() == hex : "GameScreen::resolve combat, hex is not combat hex";
				
				// The combat is recorded as an event in the game delta before it is resolved.
				CombatEvent event = new CombatEvent(mPlay.combat);
				mPlay.game.getDelta().addEvent(event);
				
				resolveCombat(event);
			}
			else if (InteractionMode.COMBAT_SELECTION == mPlay.mode())
			{
				if (mAttackerGroup.eligibleCount(hex) > 0)
				{
					Unit firstUnit = mAttackerGroup.getFirstEligibleUnit(hex);
					
					if (firstUnit != null)
					{
						// Tapping an eligible unit adds it to the attack. Tapping an included one
						// removes it, and if the combat no longer validates, the state is cleared.
						switch (firstUnit.state.combat)
						{
						case Eligible:
							mAttackerGroup.add(firstUnit);
							playSelectUnitSound(firstUnit);
							break;
							
						case Included:
							mAttackerGroup.remove(firstUnit);
							
							if (! mPlay.combat.validate())
								mPlay.clearState();
							break;
							
						default:
							break;
						}
					}
				}
				else
				{
					mPlay.clearState();
				}
				
				updatePlay(hex);
			}
			else if (InteractionMode.MOVE == mPlay.mode() && ! mPlay.gameOver() && localTurn && mMoveGroup.target(hex))
			{
				mPlay.newCombat(hex);
				playSound(GameSound.NEW_COMBAT);
			}
			else if (InteractionMode.MOVE == mPlay.mode() && ! mPlay.gameOver() && mMoveGroup.move(hex) && localTurn
					&& mMoveGroup.side() == mPlay.game.getCurrentSide())
			{
				playMoveSound(mPlay.moveUnit());
				
				Vector<Overrun> overruns = new Vector<Overrun>();
				Vector<Hex> loots = new Vector<Hex>();
				// The move can end on a different hex than the one tapped, and the play state
				// follows that final hex.
				Hex finalHex = mPlay.moveUnits(hex, overruns, loots, true);
				
				showOverrunResults(overruns);
				showLoots(loots);
				
				if (mMoveGroup.size() == 0)
					mPlay.clearState();
				
				updatePlay(finalHex);
			}
			else if (InteractionMode.MOVE == mPlay.mode() && mMoveGroup.move(hex) && hexUnit == null
					&& (! localTurn || mMoveGroup.side() != mPlay.game.getCurrentSide()))
			{
				mPlay.clearState();
			}
			else if (! mPlay.gameOver() && InteractionMode.MOVE == mPlay.mode() && hexUnit != null
					&& ! hexUnit.expired() && mPlay.game.hexVisible(hex)
					&& (hex != mPlay.getHex() || mMoveGroup.size() < 1))
			{
				selectUnitsForMove(hexUnit, hex);
			}
			else if (hex != mPlay.getHex())
			{
				mPlay.clearState();
				updatePlay(hex);
				playSound(GameSound.SELECT_HEX);
			}
			else
			{
				mPlay.clearState();
			}
		}
		else
		{
			mPlay.clearState();
		}
	}

	public final float hexBrightness(Hex hex)
	{
		float brightness = 1;
		
		if (! mUnFogHexes)
		{
			// Fogged visibility maps onto 2/3 to 1; for example, a visibility of 0.5 gives 0.8333.
			// Hexes highlighted in the current mode return full brightness, or 1.25 for spawn
			// hexes. Modes not listed here give 0.
			float visibility = FOG + mPlay.game.visibility(hex) * 0.3333333f;
			brightness = 0;
			
			switch(mPlay.mode())
			{
			case MOVE:
				brightness = mPlay.moveGroup().target(hex) && mPlay.game.hexVisible(hex) ? 1 : visibility;
				break;
				
			case COMBAT_SELECTION:
				brightness = mPlay.attackerGroup().eligibleCount(hex) > 0 || mPlay.combat.getHex() == hex ? mPlay.game.hexVisible(hex) ? 1 : visibility : visibility; 
				break;
			
			case COMBAT_ADVANCE:
				brightness = visibility;
				break;
				
			case PLACE_REINFORCEMENT:
				brightness = mPlay.reinforcementGroup().canSpawn(hex) && mPlay.game.hexVisible(hex) ? 
						SPAWN_BRIGHTNESS : visibility;
				break;
			}
		}
			
		return brightness;
	}

	private final void updatePlay(Hex hex)
	{
		updatePlay(mPlay.mode(), hex);
	}
	
	private final void updatePlay(InteractionMode mode, Hex hex)
	{
		mPlay.setState(mode, hex);
	}

	/**
	 * Zooms fully out and queues an income sprite on each local installation with income. It also
	 * queues a repair sprite on each local unit hex, scaled by the largest heal there: 0.5 +
	 * maxHeal, so a heal of 0.25 gives 0.75.
	 */
	public void onTurnEnd() {
		zoomOutFull();
		
		float maxIncome = Installation.MAX_INCOME;
		
		int hexCount = mPlay.map().getHexCount();
		
		Vector<Hex> incomeHexes = new Vector<Hex>();
		Vector<Float> incomeScales = new Vector<Float>();
		
		Vector<Hex> healthHexes = new Vector<Hex>();
		Vector<Float> healthScales = new Vector<Float>();
		
		for (int i = 0; i < hexCount; i++)
		{
			Hex hex = mPlay.map().getHex(i);
			
			if (hex.control() == mPlay.localSide)
			{
				if (hex.hasInstallation())
				{
					float income = mPlay.game.getIncome(hex.installation(), mPlay.localSide);
					
					if (income > 0)
					{
						incomeHexes.add(hex);
						incomeScales.add(0.5f);
					}
				}
				
				if (hex.hasUnit() && hex.unit().side() == mPlay.localSide)
				{
					float maxHeal = 0;
					
					for(UnitSuperType type : UnitSuperType.values())
					{
						if(hex.hasUnit(type))
						{
							Iterator<Unit> it = hex.units(type);
							while(it.hasNext())
							{
								maxHeal = Math.max(maxHeal, it.next().healed()); 
							}
						}
					}
					
					if (maxHeal > 0)
					{
						healthHexes.add(hex);
						float scale = 0.5f + (0.5f * (maxHeal / 0.5f));
						healthScales.add(scale);
					}
				}
			}
		}
		
		if (incomeHexes.size() > 0)
		{
			mSprites.add(SpriteType.INCOME, incomeHexes.toArray(new Hex[incomeHexes.size()]), incomeScales.toArray(new Float[incomeScales.size()]));
		}
		
		if (healthHexes.size() > 0)
		{
			mSprites.add(SpriteType.REPAIR, healthHexes.toArray(new Hex[healthHexes.size()]), healthScales.toArray(new Float[healthScales.size()]));
		}
	}

	private final void updateHexSelectionIndicator()
	{
		// Both selection sprites are removed first, so at most one marker remains.
		mSprites.clear(SpriteType.UNIT_SELECTED_LAND);
		mSprites.clear(SpriteType.UNIT_SELECTED_SEA);
		
		switch (mPlay.mode())
		{
		case MOVE:
		case COMBAT_ADVANCE:
			if (hexActionable(mPlay.getHex()))
			{
				mSprites.add(mPlay.getHex().isSea() ? SpriteType.UNIT_SELECTED_SEA : SpriteType.UNIT_SELECTED_LAND, mPlay.getHex(), true);
			}
			break;
		}
	}
	
	@Override
	public void onGamePlayChanged(GamePlay play)
	{
		// Once the game is over, fog is lifted and never comes back, because these flags are only
		// ever OR-ed here.
		mUnFogHexes |= play.gameOver();
		mUnFogUnits |= play.gameOver();
		
		refresh();
	}
	
	/**
	 * Re-bakes the static terrain and then redraws the dynamic layer; it needs createGraphics to
	 * have run.
	 */
	public final void refreshBase()
	{
		drawBaseTiles();
		refresh();
	}
	
	/**
	 * Redraws every tile's dynamic layer and then updates the overlays that depend on the play
	 * state.
	 */
	public final void refresh()
	{
		updateScrollBounds();
		updateTiles(true);
		updateReinforcementIndicators();
		updateHexSelectionIndicator();
	}
	
	private final void updateReinforcementIndicators()
	{
		final Map map = mPlay.map(); 
		// Indicators exist only during the local player's own MOVE turn, outside playback and
		// before game over. The list and the sprites are rebuilt only when this on/off state
		// changes.
		final boolean indicatorsOn = ! mPlay.gameOver() && mPlay.mode() == InteractionMode.MOVE && ! inPlayback() && mPlay.localPlayerTurn();
		
		if (indicatorsOn != mReinforcementIndicatorsOn)
		{
			if (indicatorsOn)
			{
				Float2 itemSize = new Float2(SpriteType.REINFORCEMENT_INDICATOR.getScreenSize());
				int hexCount = map.getHexCount();
				
				for(int i = 0; i < hexCount; i++)
				{
					Hex hex = map.getHex(i);

					if (showReinforcementIndicator(hex))
					{
					
						Float2 hexPos = new Float2();
						hexPos.x = hex.col * 192f;
						// Indicator positions are in world pixels without tile offsets, matching
						// the coordinates returned by screenToMap for hit tests.
						hexPos.y = (hex.row * 192f) + ((hex.col % 2) * HALF_HEX);
						
						Float2 itemPos = centerImageOnHex(hexPos, itemSize);
						boolean reverse = mReverseUnitsByNation[hex.control().index];

						if(showReinforcementIndicator(hex))
						{
							City city = (City) hex.installation();
							ReinforcementIndicator ri = new ReinforcementIndicator(city, 
									itemPos.x + SpriteType.REINFORCEMENT_INDICATOR.offsetX, itemPos.y - SpriteType.REINFORCEMENT_INDICATOR.offsetY,
									itemSize.x, itemSize.y);
							
							mReinforcementIndicators.add(ri);
							mSprites.add(SpriteType.REINFORCEMENT_INDICATOR, hex, true, reverse, 0f);
						}
					}
				}
			}
			else
			{
				mReinforcementIndicators.clear();
				mSprites.clear(SpriteType.REINFORCEMENT_INDICATOR);
			}
			
			mReinforcementIndicatorsOn = indicatorsOn;
		}
	}
	
	private final void updateScrollBounds()
	{
		float resScaleX = ScreenScaling.resScaleX;
		float scaleY = 1f / ScreenScaling.resScaleY;
		
		float slotHeight = mScreen.getSlotGroupHeight();
		
		mMinScroll.x = 0;
		// The lower limit allows scrolling below the map by the slot group height, adjusted by the
		// partial tile remainder. The upper limit allows one extra tile of height.
		mMinScroll.y = -slotHeight + ((mWorldSize.y % TILE_SIZE) * scaleY);
		
		mMaxScroll.x = mWorldSize.x - getWidth();
		mMaxScroll.y = mWorldSize.y - getHeight() + TILE_SIZE;
	}
	
	void selectUnitsForMove(Unit unit, Hex hex)
	{
		// The unit selection setting decides the action. None selects only on a second tap of the
		// current hex and otherwise clears. Top selects the tapped unit. All selects the hex's
		// units.
		switch(Settings.unitSelection)
		{
		case None:
			if (hex == mPlay.getHex())
			{
				mMoveGroup.set(unit);
				
				playSelectUnitSound(unit);
			}
			else
				mMoveGroup.clear();
			
			break;
			
		case Top:
			mMoveGroup.set(unit);
			
			playSelectUnitSound(unit);
			break;
			
		case All:
			mMoveGroup.selectUnits(hex);
			
			playSelectUnitSound(unit);
			break;
		}
		
		updatePlay(InteractionMode.MOVE, hex);
	}

	private final void resolveCombat(CombatEvent event)
	{
		// Media first, so the explosion and sound are chosen from the combatants before resolution
		// changes them; the combat log is flushed afterwards.
		resolveCombatMedia();
		mPlay.resolveCombat(event);
		
		mScreen.flushCombatLog();
	}

	public final void resolveCombatMedia()
	{
		final GameSound sound;
		
		if (mPlay.combat.isLandCombat())
		{

			boolean hard = false;
			boolean plane = false;
			
			// In a land combat, armour, artillery and ships count as hard, and aircraft count as
			// plane. The labelled break stops scanning both sides once both are found. The empty
			// cases fall through to share one assignment.
			SIDES: for(int s = 0; s < 2; s++)
			{
				for(int u = 0; u < mPlay.combat.getItemCount(s); u++)
				{
					if(hard && plane)
						break SIDES;
					
					Unit unit = mPlay.combat.getItem(s, u);
					
					switch (unit.type())
					{
					case LARM:
					case MARM:
					case MECH:
					case HARM:
					
					case ART:
					case AG:
					case SPA:
						
					case CL:
					case BB:
					case SHK:
						hard = true;
						break;

					case BMB:
					case CBMB:

					case FTR:
					case CFTR:
						plane = true;
						break;

					default:;
					}
				}
			}

			sound = (hard ? (plane ? GameSound.BATTLE_HARD_PLANE : GameSound.BATTLE_HARD) : (plane ? GameSound.BATTLE_SOFT_PLANE : GameSound.BATTLE_SOFT));
		}
		else
		{
			
			if(mPlay.combat.getHex().isLand())
			{ 
				sound = GameSound.BATTLE_PLANE;
			}
			else
			{
			
				// Per-side flags for surface ships, planes and submarines. The inner break skips
				// the rest of a side once all three are found.
				boolean[] surface = new boolean[2];
				boolean[] plane = new boolean[2];
				boolean[] sub = new boolean[2];
				
				for(int s = 0; s < 2; s++)
				{
					for(int u = 0; u < mPlay.combat.getItemCount(s); u++)
					{
						if (surface[s] && plane[s] && sub[s])
							break;
						
						Unit unit = mPlay.combat.getItem(s, u);
					
						switch(unit.type())
						{
						case CL:
						case BB:
							surface[s] = true;
							break;
							
						case BMB:
						case CBMB:
						case FTR:
						case CFTR:
							plane[s] = true;
							break;
						
						case SS:
							sub[s] = true;
							break;
						}
					}

				}
				
				// A side-0 submarine sound is used only when side 0 has nothing but submarines.
				// For example, side 0 with {SS} against side 1 with {FTR} gives BATTLE_SUB_PLANE.
				sub[0] = sub[0] && ! surface[0] && ! plane[0];
				
				
				// The anti-aircraft case is side-0 planes facing side-1 surface ships with no
				// side-0 surface ships.
				boolean aa = plane[0] && surface[1] && ! surface[0];
				
				sound = aa ? GameSound.BATTLE_PLANE_AA :
							(sub[0] ? (plane[1] ? GameSound.BATTLE_SUB_PLANE : GameSound.BATTLE_SUB) : 
							(plane[0] ? (! surface[0] && ! surface[1] ? GameSound.BATTLE_PLANE : GameSound.BATTLE_SURFACE_PLANE) :
							GameSound.BATTLE_SURFACE));
			}
		}

		addSprite(mPlay.combat.getHex(), SpriteType.EXPLOSION, sound);
	}
	
	private final void drawStackIndicator(Matrix4 projectionMatrix, StackIndicatorProperties props, Float2 pos, float scale, int stackCount)
	{
		Float2 size = new Float2(StackIndicatorProperties.size.x * scale, StackIndicatorProperties.size.y * scale);
		Float2 stackBoxPos = new Float2(pos.x + (props.pos * scale),
				pos.y + (StackIndicatorProperties.top * scale));
		
		// The image index is the stack count minus one, so a count of 2 uses image 1.
		GL.texQuadShader().render(projectionMatrix, stackBoxPos, size, props.image[stackCount - 1]);
	}
	
	final void playSelectUnitSound(Unit unit)
	{
		SoundManager.play(unit.type().soundSelect);
	}
	
	/**
	 * Always plays the generic move sound, whatever the unit.
	 */
	final void playMoveSound(Unit unit)
	{
		playSound(GameSound.MOVE_UNIT);
	}
	
	final void playSound(GameSound sound)
	{
		SoundManager.play(sound.sound);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// // (GamePlayActor) Results Windows
	// ////////////////////////////////////////////////////////////////////////////////////////
	public final void showOverrunResults(Vector<Overrun> overruns)
	{
		int count = overruns.size();
		
		for(int i = 0; i < count; i++)
		{
			Overrun overrun = overruns.get(i);
			float[] damage = overrun.damage();
			
			// One overrun sprite, with its sound, is added for each damage entry.
			for(int d = 0; d < damage.length; d++)
			{
				addSprite(overrun.hex(), SpriteType.OVERRUN);
			}
		}
	}
	
	public final void showLoots(Vector<Hex> loots)
	{
		int count = loots.size();
		
		for(int i = 0; i < count; i++)
		{
			Hex hex = loots.get(i);
			
			addSprite(hex, SpriteType.LOOT);
		}
	}
	
	public final void showIncomes(Vector<Hex> incomes)
	{
		int count = incomes.size();
		
		for(int i = 0; i < count; i++)
		{
			Hex hex = incomes.get(i);
			
			addSprite(hex, SpriteType.INCOME);
		}
	}

	private final void addSprite(Hex hex, SpriteType spriteType)
	{
		addSprite(hex, spriteType, spriteType.sound);
	}
	
	/**
	 * A null sound adds the sprite silently.
	 */
	private final void addSprite(Hex hex, SpriteType spriteType, GameSound sound)
	{
		mSprites.add(spriteType, hex);
		
		if(sound != null)
		{
			playSound(sound);
		}
	}
	
	public final void pauseSprites()
	{
		mSprites.pause();
	}
	
	public final void unpauseSprites()
	{
		mSprites.unpause();
	}

	
	public final void onScrapUnits(Hex hex)
	{
		addSprite(hex, SpriteType.SCRAP_UNITS);
	}
	
	public final void showUnitInfo(Unit unit, float screenX, float screenY)
	{
		mScreen.showUnitInfoDialog(unit, screenX, screenY, true);
	}
	
	public final void hideUnitInfo()
	{
		mScreen.hideUnitInfoDialog();
	}
	
	private final void log(String msg)
	{
	}
	
	public final void saveScreenshot()
	{
		// The screenshot file is named after the game's icon name.
		String fileName = mPlay.game.getIconName();
		
		Screenshot.saveMapTexture(fileName);
	}
}
