/*
 * Runs the in-game screen of a two-side turn game: it builds the header, map, slot windows, money
 * display, toolbar, chat and combat dialogs from the "game_screen" layout and registers itself,
 * the slot group and the map window as listeners on one shared GamePlay. On show it either asks
 * whether to replay the opponent's recorded moves or goes straight to finishing the turn's setup;
 * a chosen replay is stepped from render at a fixed interval, and each playback callback focuses
 * the map or skips the wait for hexes the local side cannot see. Saves, turn ends, game ends,
 * drops, reopenings and chat fetches run as tasks whose results come back through onTaskComplete,
 * and dialog answers come back through onDialogDone. UI refresh is deferred through a dirty flag
 * that render clears, and graphics are created and destroyed with show, hide, pause and resume
 * behind a single created flag.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.GSException;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.app.ServerConstants;
import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayActor;
import com.velmeria.ww.gameplay.GamePlayListener;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.gameplay.playback.PlaybackListener;
import com.velmeria.ww.games.DropGameTaskResult;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.chat.ChatMessage;
import com.velmeria.ww.games.gamehistory.events.CombatAdvanceEvent;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.games.gamehistory.events.DisembarkEvent;
import com.velmeria.ww.games.gamehistory.events.EmbarkEvent;
import com.velmeria.ww.games.gamehistory.events.MoveEvent;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.games.gamehistory.events.ReinforcementEvent;
import com.velmeria.ww.games.gamehistory.events.TurnEndEvent;
import com.velmeria.ww.games.tasks.DropGameTask;
import com.velmeria.ww.games.tasks.EndGameTask;
import com.velmeria.ww.games.tasks.EndTurnTask;
import com.velmeria.ww.games.tasks.OpenGameTask;
import com.velmeria.ww.games.tasks.SaveGameTask;
import com.velmeria.ww.games.tasks.UpdateVictoryVisibleTask;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.items.gameitems.mapitems.units.Overrun;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.messenger.Message;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.TaskListener;
import com.velmeria.ww.tasks.chat.GetChatsTask;
import com.velmeria.ww.tasks.chat.PutChatTask;
import com.velmeria.ww.tasks.taskresult.TaskProgress;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.tooltips.TooltipManager;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.GameDroppedDialog;
import com.velmeria.ww.windows.dialog.IncomeDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.unitstats.UnitStatsDialog;
import com.velmeria.ww.windows.gamescreenwindows.GameScreenHeader;
import com.velmeria.ww.windows.gamescreenwindows.GameScreenKeyListener;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.dialog.chat.ChatDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.combat.CombatDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.HexDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.scrapunit.ScrapUnitDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.unitinfowindow.UnitInfoDialog;
import com.velmeria.ww.windows.gamescreenwindows.dialog.victory.VictoryDialog;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.StackIndicatorProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotWindowGroup;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;
import com.velmeria.ww.windows.menu.MenuEntry;
import com.velmeria.ww.windows.tooltips.TooltipWindow;
import com.velmeria.ww.windows.widgets.Money;
import com.velmeria.ww.xml.XML;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Screen for one game; it acts as task listener, gameplay listener and actor, playback listener,
 * toolbar listener and screen listener, so most of its public methods are callbacks driven by
 * those collaborators.
 */
public class GameScreen
	extends TaskScreen
	implements TaskListener, GamePlayListener, GamePlayActor, PlaybackListener, Toolbar.Listener, ScreenListener {
	
	/**
	 * Screen id passed to the rankings screen opened from the game-over dialog.
	 */
	private enum MyScreenId implements ScreenId {
		RANKINGS
	}
	
	private static final String BACKGROUND = "background_game";
	
	/**
	 * Seconds between two playback steps; at about 60 frames per second (delta 0.0167) roughly 24
	 * frames pass before render plays the next step.
	 */
	public static final float PLAYBACK_TIME_INTERVAL = 0.4f;
	
	private static final String STRING_KEY_ERROR_LOADING_GAME = "error_loading_game";
	private static final String STRING_KEY_ERROR_TITLE = "error_title";
	private static final String STRING_KEY_DROP_INELIGABLE_MESSAGE = "drop_game_ineligible_message";
	private static final String STRING_KEY_DROP_INELIGIBLE_TITLE = "drop_game_ineligible_title";
	/**
	 * Completed with the name of the Game.SurrenderAvailable result to pick the message explaining
	 * why surrender is refused.
	 */
	private static final String STRING_KEY_SURRENDER_INELIGABLE_MESSAGE_PREFIX = "surrender_ineligible_message_";
	private static final String STRING_KEY_SURRENDER_INELIGIBLE_TITLE = "surrender_ineligible_title";
	// for debugging and troubleshooting only!
	private boolean forceSkipReplay = false;
	
	/**
	 * Time gathered by render toward the next playback step; playback handlers set it to the full
	 * interval so the very next frame advances instead of waiting.
	 */
	public float mAccumulatedPlaybackTime;
	
	/**
	 * Points at the screen whose create ran last.
	 */
	public static GameScreen instance;

	// sub windows
	private ChatDialog mChatDialog;
	private CombatDialog mCombatDialog;
	private MapWindow mMapWnd;
	private UnitInfoDialog mUnitInfoWnd;
	private SlotWindowGroup mSlotWindowGroup;
	
	// money on-screen display (OSD)
	private Table mMoneyTable;
	private Money mMoney;
	/**
	 * Gap in pixels around the money display, read from the layout and scaled by the resolution
	 * factor in create.
	 */
	private float mMoneyMargin;
	
	private Toolbar mToolbar;
	
	private GamePlay mPlay;
	
	/**
	 * Set whenever UI state changes; render refreshes the header, menu, money and toolbar once and
	 * clears it, so several changes in one frame cost one refresh.
	 */
	private boolean mDirty;
	/**
	 * While true, the capture listener stops every touch before it reaches any actor.
	 */
	private boolean mWait;
	/**
	 * True when the replay question must be or is being asked; it blocks the welcome tooltip, the
	 * save in hide and the reaction to new-turn messages until playback finishes.
	 */
	private boolean mOfferReplay;
	/**
	 * Becomes true once replay or its skipping has finished; tooltips and auto help wait for it.
	 */
	private boolean mPlaybackComplete;
	/**
	 * Sticky flag: once set it stays true, and it gates both help updates and auto help.
	 */
	private boolean mReadyForTooltips;

	/**
	 * Order matters: mPlay must exist before setGame uses it, the windows do not exist yet so
	 * setGame only records the game and marks the screen dirty, and determineReplay must run
	 * before create because create reads mOfferReplay for the welcome tooltip.
	 */
	public GameScreen(ScreenId id, ScreenListener screenListener, Game game) {
		super(id, true, screenListener, BACKGROUND);
		mPlay = new GamePlay(game);
		help.setGameScreen(this);
		setGame(game);
		determineReplay(game);
		create();
	}

	public final GamePlay getGamePlay() {
		 return mPlay;
	}
	
	public final MapWindow mapWindow() {
		return mMapWnd;
	}
	
	public final GameScreenHeader headerWindow() {
		return (GameScreenHeader)mHeader;
	}
	
	public final float getSlotGroupHeight() {
		return mSlotWindowGroup.getHeight();
	}
	
	/**
	 * True only while the hex dialog is the current dialog and that dialog reports it is
	 * producing.
	 */
	public final boolean inProduction() {
		return (mCurrentDialogId == DialogId.HEX_WINDOW && ((HexDialog)mCurrentDialog).inProduction());
	}
	
	public final void setReadyForTooltips() {
		// The OR keeps the flag set once playback has completed on a local turn; later calls never
		// clear it.
		mReadyForTooltips |= mPlaybackComplete && mPlay.localPlayerTurn();
	}

	/**
	 * Always records the game on the app and in the GamePlay; the header, map and slot windows are
	 * updated only when they exist, which is not the case during construction.
	 */
	public final void setGame(Game game) {
		GameApp.get().setCurrentGame(game.getGameRecord());
		mPlay.setGame(game);
		if(mMapWnd != null) {
			((GameScreenHeader)mHeader).refresh(game.getGameRecord());
			mMapWnd.setGame(game);
			mMapWnd.refresh();
			mSlotWindowGroup.setGame(game);
		}
		setDirty();
	}

	/**
	 * Decides whether to offer a replay. Example: local side index 0, game subturn 1, saved record
	 * subturn 0, a turn end in the delta, not declined or dropped gives true; with saved subturn 1
	 * it gives false because that subturn was already seen. A winner whose victory is not yet
	 * visible and who did not win by surrender forces true regardless.
	 */
	private final void determineReplay(Game game) {
		GameRecord gameRecord = game.getGameRecord();
		int subTurn = game.getSubturn();
		int localSideIndex = gameRecord.localSideIndex();
		boolean fresh = game.getDelta().hasTurnEnd();
		boolean dropped = game.dropped();
		boolean declined = game.declined();
		boolean hiddenVictory = gameRecord.hasWinner() && !gameRecord.victoryVisible() && !gameRecord.surrendered();
		
		// a victory that hasn't been shown yet always offers the replay; otherwise don't offer it if the opponent
		// declined, or the game was dropped, or there is no turn end to replay,
		// or the player is current side (they haven't moved yet!),
		// or if the sub-turn of the game picked up is the same as the currently saved one
		mOfferReplay = hiddenVictory || (!declined && !dropped && fresh && localSideIndex != subTurn && subTurn != gameRecord.subTurn); 
	}
		
	// ----------------------------------------------------------------------------------------------------
	//
	// Menu
	//
	// ----------------------------------------------------------------------------------------------------
	@Override
	public boolean includeMenuEntry(MenuEntry menuEntry) {
		// Every entry falls through to the break, so every menu entry is included.
		boolean include = true;
		switch(menuEntry) {
		case CHAT:
		case END_TURN:
		case EXIT_MAP:
		case FORUM:
		case HELP:
		case UNIT_STATS:
		case SURRENDER:
		case DROP_GAME:
		default:
			break;
		}
		return include;
	}
	
	// ----------------------------------------------------------------------------------------------------
	//
	// Operations
	//
	// ----------------------------------------------------------------------------------------------------
	
	protected void create() {
		instance = this;
		
		// All later layout lookups read child elements of this screen element.
		Element eScreen = openLayout("game_screen");
		// menu
		checkForAndCreateMenu(eScreen);
		
		Element eStackIndicatorProps = XML.element(eScreen, "StackIndicators");
		StackIndicatorProperties.create(eStackIndicatorProps);
					
		float rs = ScreenScaling.resScale;
		// Must be set before createWindows, which pads and places the money display with this
		// margin.
		mMoneyMargin = XML.aFloat(eScreen, "moneyMargin") * rs;
		
		// Created before createWindows because createWindows fills it from the layout.
		mSlotWindowGroup = new SlotWindowGroup(this);

		// Any failure while building the windows is logged and rethrown unchecked, so construction
		// aborts rather than leaving half-built windows.
		try {
			createWindows(XML.element(eScreen, "Windows"));
		}
		catch(Exception e) {
			Log.e(e);
			throw new RuntimeException(e);
		}
		
		// Built after the windows because it positions itself just below the header.
		createToolbar();
		// The screen, slot group and map window all hear GamePlay changes; clearState then starts
		// from no selection.
		mPlay.addListener(this);
		mPlay.addListener(mSlotWindowGroup);
		mPlay.addListener(mMapWnd);
		mPlay.clearState();

		// Actors are drawn in the order added, so the map is at the bottom and the menu over
		// everything else.
		mStage.addActor(mMapWnd);
		mStage.addActor(mHeader);
		mStage.addActor(mMoneyTable);
		mStage.addActor(mToolbar);
		mStage.addActor(mSlotWindowGroup);
		mStage.addActor(mMenu);
		
		// show welcome help
		if(autoHelp() && !mOfferReplay && mPlay.game.getTurn() == 0 && !help.seen(Tooltip.WELCOME)) {
			// The welcome tip appears here only when no replay question is pending, on turn 0 and
			// when the tip was not seen; otherwise onPlaybackComplete can show it later.
			showTooltip(Tooltip.WELCOME);
		}
		
		setDirty();
		
		// A capture listener sees touches before the actor they hit, which lets it block or
		// redirect them.
		mStage.addCaptureListener(new GameScreenGestureListener());
	}
	
	/**
	 * Filters stage touches: it blocks input while waiting or while the income dialog or the
	 * combat dialog is open, and closes those dialogs on outside taps.
	 */
	class GameScreenGestureListener extends ActorGestureListener {
		@Override
		public void touchDown(InputEvent event, float x ,float y, int pointer, int button) {
			// Stops the event when waiting, when the income dialog is open, or when the combat
			// dialog is open and the touch is outside it.
			if(mWait || 
				mCurrentDialogId == DialogId.COMBAT && !event.getTarget().isDescendantOf(mCombatDialog) ||
				mCurrentDialogId == DialogId.INCOME) {
				event.stop();
			}
						
			// A touch outside the open income or combat dialog closes that dialog, so these behave
			// like popups that dismiss on any outside tap.
			if((mCurrentDialogId == DialogId.INCOME || mCurrentDialogId == DialogId.COMBAT) && event.getTarget() != mCurrentDialog && !event.getTarget().isDescendantOf(mCurrentDialog)) {
				closeDialog();
			}
		}


		@Override
		public void touchUp(InputEvent event, float x ,float y, int pointer, int button) {			
			// An open menu closes on a touch released outside it; touches inside are left to the
			// menu.
			if(mMenu.isOpen()) {
				if(!event.getTarget().isDescendantOf(mMenu)) {
					mMenu.close();
				}
			}
		}

	}
	
	/**
	 * Sizes the toolbar to its preferred size and centres it just under the header. Example:
	 * screen width 1000 and toolbar width 400 put it at x 300.
	 */
	private final void createToolbar() {
		mToolbar = new Toolbar(this, mSkin, this);
		float tw = mToolbar.getPrefWidth();
		float th = mToolbar.getPrefHeight();
		mToolbar.setSize(tw, th);
		mToolbar.setPosition((mSize.x - tw) * 0.5f, mHeader.getY() - th);
		mToolbar.update(mPlay);
	}
	
	/**
	 * Starts the replay zoomed fully out. If playbackBegin returns false there is nothing to play
	 * and setup finishes immediately.
	 */
	private final void beginPlayback() {
		try {
			if(mMapWnd != null) {
				mMapWnd.zoomOutFull();
			}
			if(!mPlay.playbackBegin(this)) {
				onPlaybackComplete();
			}
		}
		catch(Exception e) {
			// On any playback error the client reloads the server state and then finishes anyway.
			Log.d(e);
			loadCurrentGameState();
			// if synchronizing the client with the server fails short of 
			// throwing a new exception up the stack a bad state would leave
			// the playback process hanging
			onPlaybackComplete();
		}
	}
	
	public final void flushCombatLog() {
		Combat.flushLog();
	}
	
	/**
	 * Asks a yes/no question naming the opponent; the answer arrives in onDialogDone under
	 * SHOW_REPLAY.
	 */
	private final void offerReplay() {
		closeDialog();
		String username = mPlay.game.opponentSide().user.userName;
		String message = String.format(Strings.get("offer_replay_message"), username);
		confirm(Strings.get("offer_replay_title"), message, DialogId.SHOW_REPLAY, null);
	}
	
	/**
	 * Replaces the local game state with the server's and pushes it through setGame; on failure
	 * shows an error box whose closing leaves the screen.
	 */
	private final void loadCurrentGameState() {
		// get the current game state from the server
		try {
			GameManager.get().loadCurrentGameState(mPlay.game);
			setGame(mPlay.game);
		}
		catch(Exception e) {
			Log.d("GameScreen::loadCurrentGameState, for game id " + mPlay.game.id().toString(), e);
			messageBox(Strings.get(STRING_KEY_ERROR_TITLE), Strings.get(STRING_KEY_ERROR_LOADING_GAME), DialogId.ERROR_LOADING_GAME, null);
		}		
	}
	
	/**
	 * Finishes a replay or its skipping: flushes the combat log, saves when a turn end is present
	 * on the local turn, marks a hidden victory visible locally and on the server, clears the
	 * interaction state and shows game over if needed.
	 */
	private final void onPlaybackComplete() {
		Log.d("GameScreen onPlaybackComplete");
		
		flushCombatLog();
		
		GameRecord gameRecord = mPlay.game.getGameRecord();
		// A synced save is needed only when the delta holds a turn end and it is now the local
		// side's turn.
		boolean sync = mPlay.game.getDelta().hasTurnEnd() && mPlay.game.localTurn();
		boolean hiddenVictory = gameRecord.hasWinner() && !gameRecord.victoryVisible();
		if(hiddenVictory) {
			// The local player's flag is set before the save and the update task so both send the
			// visible state; hiddenVictory was captured first and still triggers showGameOver
			// below.
			gameRecord.players[gameRecord.localSideIndex()].victoryVisible = 1;			
		}
		if(sync) {
			saveGame(true);
		}
		if(hiddenVictory) {
			runTask(new UpdateVictoryVisibleTask(gameRecord));
		}
		// Clearing mOfferReplay here re-enables saves in hide and reactions to new-turn messages.
		mOfferReplay = false;
		mPlaybackComplete = true;
		mPlay.clearState();
		
		if(hiddenVictory) {
			showGameOver();
		}
				
		if(autoHelp() && !help.seen(Tooltip.WELCOME) && mPlay.game.getTurn() == 0) {
			showTooltip(Tooltip.WELCOME);
		}
		// Refreshes at once rather than through the dirty flag, then redraws the map base.
		refreshUI();
		mMapWnd.refreshBase();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onMenu
	// ----------------------------------------------------------------------------------------------------
	@Override
	public boolean onMenu(MenuEntry menuEntry) {
		// A disabled entry is reported as not handled so the caller can react; enabled entries are
		// always handled, even unmatched ones.
		boolean handled = true;
		if(menuEntry.enabled) {
			switch(menuEntry) {
			case CHAT:
				showChatWindow();
				break;
			case END_TURN:				
				// Ending the turn waits for confirmation; a YES answer reaches endTurn through
				// onDialogDone.
				confirm(getString("confirm_end_turn_title"), getString("confirm_end_turn_body"), DialogId.END_TURN, null);				
				break;
			case EXIT_MAP:
				onBack();
				break;
			case FORUM:
				GameApp.get().getPlatform().openForum();
				break;
			case HELP:
				GameApp.get().getPlatform().openHelp();
				break;
			case UNIT_STATS:
				showUnitStatsDialog();
				break;
			case SURRENDER:
				onSurrender();
				break;
			case DROP_GAME:
				onDropGame();
				break;
			default:
				break;
			}
		}
		else {
			handled = false;
		}
		
		return handled;
	}
	
	// ----------------------------------------------------------------------------------------------------
	// saveGame
	// ----------------------------------------------------------------------------------------------------
	public void saveGame(boolean fresh) {
		// Runs the save as a task; fresh is true for the save made when playback completes and
		// false for the save made on hide.
		runTask(new SaveGameTask(mPlay.game, fresh));
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onTaskComplete
	// ----------------------------------------------------------------------------------------------------
	@Override
	protected void onTaskComplete(TaskResult result) {
		// Dispatches on the finished task's id; OPEN_GAME and END_TURN act only on success.
		switch(result.taskId()) {
		case OPEN_GAME:
			if(result != null && result.isSuccess()) {
				GameTaskResult taskResult = (GameTaskResult)result;
				
				// When a side's nation was open in the current game and is no longer open in the
				// reopened one, its unit textures are loaded before the game is swapped in.
				for(int i = 0; i < Scenario.SIDE_COUNT; i++) {
					if(mPlay.game.side(i).nation().isOpen() && !taskResult.game.side(i).nation().isOpen()) {
						UnitTextures.loadNationUnits(taskResult.game.side(i).nation());
					}
				}
				setGame(taskResult.game);
				// Replay is decided again for the reopened game, so a new opponent turn leads to
				// the replay question or directly to onPlaybackComplete.
				determineReplay(taskResult.game);
				
				if(mOfferReplay) {
					offerReplay();
				}
				else {
					onPlaybackComplete();
				}
			}
			break;
		case END_TURN:
			if(result != null && result.isSuccess()) {
				// No opponent user on turn 0 after the first subturn means the game was only
				// posted for matching, so the player is told so.
				if(mPlay.game.opponentSide().user == null && mPlay.game.getTurn() == 0 && mPlay.game.getSubturn() == 1) {
					messageBox(Strings.get("game_posted_for_matching_title"), Strings.get("game_posted_for_matching_message"));
				}
				if(mPlay.game.getGameRecord().dropped()) {
					handleDroppedByOpponent();
				}				
			}
			else {
				errorMessage(Strings.get("error_save_end_turn"), false);
			}
			break;
		case END_GAME:
			if(mPlay.game.getGameRecord().dropped()) {
				handleDroppedByOpponent();
			}				
			break;
		case DROP_GAME:
			closeDialog();
			// Closes the busy message opened by dropGame before reporting the outcome.
			onDropGameComplete((DropGameTaskResult)result);
			break;
		case GET_CHATS:
			// The chat dialog opened by showChatWindow is filled when the fetch returns.
			mChatDialog.populate(((GetChatsTask.GetChatsTaskResult)result).messages);
			break;
		default:
			break;
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	// show
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void show() {
		// Graphics must exist before the replay question or the finishing steps touch the map.
		super.show();
		createGraphics();
		if(mOfferReplay) {
			offerReplay();
		}
		else {
			onPlaybackComplete();
		}	
	}
	
	// ----------------------------------------------------------------------------------------------------
	// hide
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void hide() {
		// Saves on leaving only when no replay is pending or running, there is no winner, the
		// delta has unsaved changes and it is the local turn.
		Log.d("Hide");
		// if we are not in replay mode and the game has not ended and there is any data to save and it's the player's turn save
		// the turn
		if(!mOfferReplay && !mPlay.inPlayback() && !mPlay.game.hasWinner() && mPlay.game.getDelta().isDirty() && mPlay.localPlayerTurn()) {
			saveGame(false);
			// Clearing the dirty mark stops a later hide from saving the same changes again.
			mPlay.game.getDelta().clearDirty();
		}
		super.hide();
		// Graphics are released after the base class hides; show or resume creates them again.
		destroyGraphics();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// pause
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void pause() {
		// Graphics are released before the base pause and rebuilt in resume after pending assets
		// finish loading.
		destroyGraphics();
		super.pause();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// resume
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void resume() {
		mAssetManager.finishLoading();
		createGraphics();
		super.resume();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// resize
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
	// ----------------------------------------------------------------------------------------------------
	// render
	// ----------------------------------------------------------------------------------------------------
	
	final FPSLogger fps = new FPSLogger();
	@Override
	public void render(float delta) {
		// Nothing else runs until GL is initialized, so refreshes and playback stall while
		// graphics are missing.
		super.render(delta);
	
		if(GL.isInitialized()) {
			// Applies all changes marked since the last frame with one refresh.
			if(mDirty) {
				refreshUI();
				mDirty = false;
			}
			
			mStage.act(Gdx.graphics.getDeltaTime());
			mStage.draw();
			
			// Plays one step each time the accumulator reaches the interval. Example: with 0.0167
			// s frames it reaches 0.4 after 24 frames.
			if(mPlay.inPlayback()) {
				mAccumulatedPlaybackTime += delta;
				if(mAccumulatedPlaybackTime >= PLAYBACK_TIME_INTERVAL) {
					// Resetting before the call, not after, keeps any value a playback listener
					// sets during the call, which is how invisible events get skipped on the next
					// frame.
					mAccumulatedPlaybackTime = 0.0f;
					try {
						// True means more steps remain and the map is refreshed; false means
						// playback ended.
						if(mPlay.playbackPlay()) {
							mMapWnd.refresh();
						}
						else {
							onPlaybackComplete();
						}
					}
					catch(Exception e) {
						Log.d(e);
						loadCurrentGameState();
						// if synchronizing the client with the server fails short of 
						// throwing a new exception up the stack a bad state would leave
						// the playback process hanging
						onPlaybackComplete();
					}
				}
			}
		}
	}
	
	/**
	 * Builds the header, map window, slot windows, money display and the chat and combat dialogs,
	 * sized to the screen; the header height decides the space below it.
	 */
	private final void createWindows(Element eWindows) throws Exception {
		try {
			float rs = ScreenScaling.resScale;
			float pad = WindowConstants.pad;
			
			mHeader = new GameScreenHeader(this, mSkin, mPlay.game.getGameRecord());
			
			float hw = mSize.x;
			float hh = mHeader.getMinHeight();
			// The header sits flush with the top edge at its minimum height and full screen width.
			mHeader.setPosition(0.0f, mSize.y - hh);
			mHeader.setSize(hw, hh);
			
			float mw = mSize.x;
			float mh = mSize.y - hh;
			// The map fills the whole width and everything below the header.
			mMapWnd = new MapWindow(this, XML.element(eWindows, "MapWindow"), 0.0f, 0.0f, mw, mh);
				
			Element eSlotWindows = XML.element(eWindows, "SlotWindows");
			Element eSlotTypes = XML.element(eSlotWindows, "SlotTypes");
			// Slot types must be set up from the layout before the slot group builds its windows.
			SlotType.init(eSlotTypes);
			
			mSlotWindowGroup.create(eSlotWindows);
			mSlotWindowGroup.setPosition(0.0f, 0.0f);
			
			// The menu tab hangs directly under the header.
			mMenu.setY(mSize.y - hh - mMenu.getTabHeight());
			
			// create the money OSD
			mMoneyTable = new Table();
			Skin skin = getSkin();
			mMoney = new Money(Money.Size.LARGE, Money.Rounding.DOWN, skin, mPlay.game.localSide(), true);
			mMoney.pack();
			float moneyHeight = mMoney.getPrefHeight();
			mMoneyTable.add(mMoney).expandX().padRight(mMoneyMargin).right();
			// The money row sits below the header by its own height plus the margin. Example:
			// screen height 800, header 60, money 40, margin 10 gives y 690.
			mMoneyTable.setY(mSize.y - hh - moneyHeight - mMoneyMargin);
			mMoneyTable.setX(0.0f);
			mMoneyTable.setWidth(mSize.x);
			mMoneyTable.setHeight(moneyHeight);
			// A click on the money opens the income dialog.
			mMoney.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onMoneyClicked();
				}
			});
			
			// The chat dialog covers the area below the header and stays hidden until
			// showChatWindow.
			float cH = mSize.y - hh;
			mChatDialog = new ChatDialog(this, mPlay.game, cH);
			mChatDialog.setPosition(0.0f, 0.0f);
			mChatDialog.setSize(mSize.x, cH);
			mChatDialog.setVisible(false);
						
			mCombatDialog = new CombatDialog(this, mPlay);
			mCombatDialog.setVisible(false);
			
			// Graphics are created here and guarded by a flag, so the call in show does nothing
			// for the same lifecycle.
			createGraphics();
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	// showHexWindow
	// ----------------------------------------------------------------------------------------------------
	public final void showHexWindow() {
		// Opening the hex dialog cancels an ongoing move selection first.
		if(mPlay.mode() == InteractionMode.MOVE) {
			mPlay.clearState();
		}
		HexDialog dlg = new HexDialog(mSkin, mPlay, this, DialogId.HEX_WINDOW);
		showDialog(dlg, DialogId.HEX_WINDOW, true);
		
		// The production tip is offered only when the selected hex is controlled by the local
		// side.
		if(autoHelp() && !help.seen(Tooltip.PRODUCTION) && mPlay.getHex().control() == mPlay.game.localSide()) {
			showTooltip(Tooltip.PRODUCTION);
		}		
	}
	
	// ----------------------------------------------------------------------------------------------------
	// showUnitStatsDialog
	// ----------------------------------------------------------------------------------------------------
	public final void showUnitStatsDialog() {
		if(mPlay.mode() == InteractionMode.MOVE) {
			mPlay.clearState();
		}
		// The stats dialog starts on the local side's nation and can show either side's nation.
		UnitStatsDialog dlg = new UnitStatsDialog(mSkin, this, mPlay.game.localSide().nation(), new Nation[]{mPlay.game.side(0).nation(), mPlay.game.side(1).nation()});
		showDialog(dlg, DialogId.UNIT_STATS, true);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// showUnitInfoDialog
	// ----------------------------------------------------------------------------------------------------
	public final void showUnitInfoDialog(Unit unit, float x, float y, boolean checkMidline) {
		// Builds a new info dialog at its preferred size each call; the previous one should be
		// removed with hideUnitInfoDialog.
		mUnitInfoWnd = new UnitInfoDialog(mSkin, unit);
		mUnitInfoWnd.setSize(mUnitInfoWnd.getPrefWidth(), mUnitInfoWnd.getPrefHeight());
		
		float xx = x;
		float yy = y;
		if(checkMidline) {
			float mx = mSize.x * 0.5f;
			float my = mSize.y * 0.5f;
			// With checkMidline the box flips to the left of or below the point when the point is
			// past the screen centre. Example: on a 1000-wide screen a 300-wide box at x 700 is
			// placed at x 400.
			if(xx > mx) {
				xx -= mUnitInfoWnd.getPrefWidth();
			}
			if(yy > my) {
				yy -= mUnitInfoWnd.getPrefHeight();
			}
		}
		 
		mUnitInfoWnd.setPosition(xx, yy);
		mStage.addActor(mUnitInfoWnd);		
	}
	
	
	// ----------------------------------------------------------------------------------------------------
	// hideUnitInfoDialog
	// ----------------------------------------------------------------------------------------------------
	public final void hideUnitInfoDialog() {
		// Safe to call repeatedly; after the first call the field is null.
		if(mUnitInfoWnd != null) {
			mUnitInfoWnd.setVisible(false);
			mUnitInfoWnd.remove();
			mUnitInfoWnd = null;
		}
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// showChatWindow
	// ----------------------------------------------------------------------------------------------------	
	public final void showChatWindow() {
		// make sure there is an opponent to chat with
		if(mPlay.game.opponentSide().user != null) {
			// Chats are fetched as a task and the dialog is filled when it completes.
			runTask(new GetChatsTask(mPlay.game));
			showWindow(mChatDialog, DialogId.CHAT, true);
			
			// Opening chat clears the new-chat marker and refreshes the header only when the
			// marker was set.
			if(mPlay.game.getGameRecord().newChats != 0) {
				mPlay.game.getGameRecord().newChats = 0;
				((GameScreenHeader)mHeader).refresh(mPlay.game.getGameRecord());
			}
		}
		else {
			// Without an opponent the player is told so, with an extra hint appended only on the
			// local turn.
			String message = String.format("%s%s", Strings.get("chat_no_opponent_message"), mPlay.game.localTurn() ? Strings.get("chat_no_opponent_end_turn_message_suffix") : "");
			messageBox(Strings.get("chat_no_opponent_title"), message);
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	// unitBrightness
	// ----------------------------------------------------------------------------------------------------
	
	public static enum UnitBrightness {
		/**
		 * Brightness factors for drawing units; the first three come from window constants and the
		 * remaining four reuse the SELECTED value.
		 */
		NORMAL(WindowConstants.getFloat("unitBrightnessNormal")),
		SELECTED(WindowConstants.getFloat("unitBrightnessSelected")),
		SPENT(WindowConstants.getFloat("unitBrightnessSpent")),
		ADVANCE(SELECTED.val),
		ELIGIBLE(SELECTED.val),
		INCLUDED(SELECTED.val),
		CARRIER(SELECTED.val);
		
		UnitBrightness(float v) {
			val = v;
		}
		
		public final float val;
	}
	
	/**
	 * Chooses a brightness from the unit's combat state; a unit in no combat is SPENT when active
	 * and expired, SELECTED when selected, else NORMAL.
	 */
	public final float unitBrightness(Unit unit) {
		float brightness = 1.0f;
		switch(unit.state.combat) {
		case None:
			if(unit.active()) {
				if(unit.expired()) {
					brightness = UnitBrightness.SPENT.val;
				}
				else if(unit.state.selected) {
					brightness = UnitBrightness.SELECTED.val;
				}
				else {
					brightness = UnitBrightness.NORMAL.val;
				}
			}
			else {
				if(unit.state.selected) {
					brightness = UnitBrightness.SELECTED.val;
				}
				else {
					brightness = UnitBrightness.NORMAL.val;
				}
			}
			break;
		case Included:
			brightness = UnitBrightness.INCLUDED.val;
			break;
		case Eligible:
			brightness = UnitBrightness.ELIGIBLE.val;
			break;
		case Carrier:
			brightness = UnitBrightness.CARRIER.val;
			break;
		case Advance:
			// Only the unit chosen in the advance group is highlighted; other advancing units use
			// NORMAL.
			if(unit == mPlay.combatAdvanceGroup().selectedUnit()) {
				brightness = UnitBrightness.ADVANCE.val;
			}
			else {
				brightness = UnitBrightness.NORMAL.val;
			}
			break;
		default:
			// Unknown states trip the assertion only when assertions are on; otherwise the unit
			// keeps brightness 1.
			assert(false) : "Window unitBrightness unknown unit state";
			break;
		}
		
		return brightness;	
	}

	/**
	 * Transparency factors; an active unit that has expired is drawn at 0.72 alpha.
	 */
	public static enum UnitAlpha {
		NORMAL(1.0f),
		SPENT(0.72f);
		
		UnitAlpha(float v) {
			val = v;
		}
		public final float val;
	}
	
	/**
	 * Only units that are both active and expired are dimmed.
	 */
	public static final float unitAlpha(Unit unit) {
		return (unit.active() && unit.expired()) ? UnitAlpha.SPENT.val : UnitAlpha.NORMAL.val;
	}
	
	
	// ----------------------------------------------------------------------------------------------------	
	// onGamePlayChanged
	// ----------------------------------------------------------------------------------------------------
		@Override
		public void onGamePlayChanged(GamePlay play) {
			// Winner checks run only on the local turn and only while no winner is recorded; a
			// found winner ends the game and shows the victory dialog.
			if(!mPlay.game.getGameRecord().hasWinner() && mPlay.localPlayerTurn()) {
				Side winningSide = mPlay.game.checkForWinner();
				if(winningSide != null) {
					try {
						endGame(winningSide, false);
						showGameOver();
						play.clearState(false);
					}
					catch(Exception e) {
						Log.e("ShowGameOver", e);
					}
				}
			}
			// Help stays off until tooltips are ready or the game is over.
			if(mReadyForTooltips || play.gameOver()) {
				help.updateAvailable();
			}
			else {
				help.disable();
			}
			setDirty();
		}

	
	// ----------------------------------------------------------------------------------------------------
	// surrender
	// ----------------------------------------------------------------------------------------------------	
	private final void surrender() {
		
		try {
			// Surrender ends the game with the opponent as winner and the surrender flag set.
			endGame(mPlay.game.opponentSide(), true);
			showGameOver();
		}
		catch(Exception e) {				
		}
		mPlay.clearState();
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// dropGame
	// ----------------------------------------------------------------------------------------------------	
	private final void dropGame() {
		
		try {
			// Shows a busy message without buttons; the DROP_GAME task result closes it and
			// reports the outcome.
			messageBox(Strings.get("game_dropping_title"), null, null, null, false, true);
			runTask(new DropGameTask(mPlay.game.getGameRecord()));
		}
		catch(Exception e) {				
		}
		mPlay.clearState();
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// endGame
	// ----------------------------------------------------------------------------------------------------	
	private final void endGame(Side winner, boolean surrender) {
		// Ends the game in the local manager first, then sends it to the server as a task.
		GameManager.get().endGame(mPlay.game, winner, surrender);
		runTask(new EndGameTask(mPlay.game, surrender));
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// setDirty
	// ----------------------------------------------------------------------------------------------------	
	private final void setDirty() {
		mDirty = true;
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// refreshUI
	// ----------------------------------------------------------------------------------------------------	
	private final void refreshUI() {
		// The header is null until createWindows runs, so refreshes before that do nothing.
		if(mHeader != null) {
			((GameScreenHeader)mHeader).refresh(mPlay.game.getGameRecord());
			// End turn needs a running game on the local turn; surrender and drop need only a
			// running game.
			mMenu.enable(MenuEntry.END_TURN, !mPlay.gameOver() && mPlay.localPlayerTurn());
			mMenu.enable(MenuEntry.SURRENDER, !mPlay.gameOver());
			mMenu.enable(MenuEntry.DROP_GAME, !mPlay.gameOver());
			refreshMoney();
			mToolbar.update(mPlay);
			doAutoHelp();
		}
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// refreshMoney
	// ----------------------------------------------------------------------------------------------------	
	public final void refreshMoney() {
		// The money is cast to int, dropping any fraction, before it is shown.
		int money = (int)mPlay.game.localSide().getMoney();
		mMoney.refresh(money, true);
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// showGameOver
	// ----------------------------------------------------------------------------------------------------	
	public final void showGameOver() {
		// Closes any open dialog and shows the modal victory dialog, whose result returns as
		// GAME_OVER.
		closeDialog();
		VictoryDialog dlg = new VictoryDialog(mSkin, mPlay.game, this, DialogId.GAME_OVER);
		dlg.setModal(true);
		dlg.show(mStage);
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// endTurn
	// ----------------------------------------------------------------------------------------------------	
	public final void endTurn() {
		// Ends the turn locally, sends it as a task, resets the map and selection and hides the
		// slot windows; a failure anywhere leaves the remaining steps undone.
		try {
			GameManager.get().endTurn(mPlay.game);
			runTask(new EndTurnTask(mPlay.game));
			mMapWnd.onTurnEnd();
			mPlay.clearState();
			mSlotWindowGroup.setVisible(false);
			setDirty();
			mMapWnd.refreshBase();
		}
		catch(Exception e) {				
		}
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// onScreenDone
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public boolean onScreenDone(AbstractScreen screen, Object returnValue) {
		// Whatever screen returns here, such as rankings, the game screen is shown again.
		showScreen(this);
                return true;
	}

	// ----------------------------------------------------------------------------------------------------	
	// onDialogDone
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onDialogDone(DialogId msgBoxId, DialogResult result, Object returnValue) {
		// Most answers return at once; only SCRAP_UNITS and HEX_WINDOW reach the help refresh
		// after the switch.
		super.onDialogDone(msgBoxId, result, returnValue);
		if(msgBoxId != null) {
			boolean yesAnswer = AbstractDialog.StandardDialogResult.YES == result;
			switch(msgBoxId) {
			case END_TURN:
				if(yesAnswer) {
					endTurn();
				}
				return;
			case SURRENDER:
				if(yesAnswer) {
					surrender();
				}				
				return;
			case DROP_GAME:
				if(yesAnswer) {
					dropGame();
				}				
				return;
			case GAME_DROPPED:
				onBack();
				return; 
			case SHOW_REPLAY:
				if(yesAnswer) {
					// YES starts the replay; NO loads the server state and finishes as if playback
					// had ended.
					beginPlayback();
				}
				else {
					loadCurrentGameState();
					onPlaybackComplete();
				}				
				return;
			case SCRAP_UNITS:
				// After scrapping, control falls through into the HEX_WINDOW case and on to the
				// help refresh.
				if(yesAnswer) {
					scrapUnits();
				}
			case HEX_WINDOW:
				break;
			case ERROR_LOADING_GAME:
				onBack();
				return;
			case GAME_OVER:
				// Main screen leaves the game and rankings opens the ranking screen; other answers
				// just close.
				if(result instanceof VictoryDialog.VictoryDialogResult) {
					switch((VictoryDialog.VictoryDialogResult)result) {
					case MAIN_SCREEN:
						onBack();
						return;
					case RANKINGS:
						showScreen(new RankingScreen(MyScreenId.RANKINGS, this));
						return;
					default:
						break;
					}
				}
				return;
				default:
					return;
			}			
			
			// Help is recalculated after closing the hex or scrap dialog, since production or
			// scrapping can change which tips apply.
			help.updateAvailable();
			doAutoHelp();			
		}
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// updateTaskProgress
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void updateTaskProgress(TaskProgress taskProgress) {
	}

	// ----------------------------------------------------------------------------------------------------	
	// getInputListener
	// ----------------------------------------------------------------------------------------------------	
	@Override
	protected ScreenInputListener getInputListener() {
		// Keys on this screen go to the game screen key listener.
		return new GameScreenKeyListener(this);
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackCombatBegin
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackCombatBegin(CombatEvent e) {
		// Combat begin and end both centre the map on the combat hex; the end also plays the
		// combat results.
		mapWindow().playbackFocusHex(e.getHex());
	}

	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackCombatEnd
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackCombatEnd(CombatEvent e) {
		mapWindow().playbackFocusHex(e.getHex());
		mapWindow().resolveCombatMedia();
	}

	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackCombatAdvanceBegin
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackCombatAdvanceBegin(CombatAdvanceEvent e) {
		// The mode is set even when the hex is hidden, so the GamePlay state follows the replay.
		mPlay.setState(InteractionMode.COMBAT_ADVANCE, e.fromHex());
		
		if(mPlay.map().visible(mPlay.localSide, e.fromHex())) {
			mapWindow().playbackFocusHex(e.fromHex());
		}
		else {
			// A hidden origin hex means there is nothing to watch, so the next frame plays on
			// without waiting.
			mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
		}
	}
	

	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackCombatAdvanceEnd
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackCombatAdvanceEnd(CombatAdvanceEvent e, Vector<Overrun> overruns, Vector<Hex> loot) {
		if(mPlay.map().visible(mPlay.localSide, e.toHex())) {
			// The move sound and overrun and loot effects run only when the destination is visible
			// to the local side.
			SoundManager.play(GameSound.MOVE_UNIT.sound);
			mapWindow().playbackFocusHex(e.toHex());
			mapWindow().showOverrunResults(overruns);
			mapWindow().showLoots(loot);
		}
		else {
			mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
		}
	}

	@Override
	public void onPlaybackProduction(ProductionEvent e) {
		// Production, embark and disembark events skip the wait so they pass without delay.
		mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackMoveBegin
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackMoveBegin(MoveEvent e) {
		// The move mode is set on the origin hex; the select sound of the first moving unit plays
		// only when that hex is visible.
		Hex hex = e.fromHex();
		mPlay.setState(InteractionMode.MOVE, hex);
		
		if(mPlay.map().visible(mPlay.localSide, hex)) {
			SoundManager.play(e.unit(0).type().soundSelect);
			mapWindow().playbackFocusHex(hex);
		}
		else {
			mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
		}
	}
	
	
	// ----------------------------------------------------------------------------------------------------	
	// onPlaybackMoveEnd
	// ----------------------------------------------------------------------------------------------------	
	@Override
	public void onPlaybackMoveEnd(MoveEvent e, Vector<Overrun> overruns, Vector<Hex> loot) {
		if(mPlay.map().visible(mPlay.localSide, e.toHex())) {
			mapWindow().playbackFocusHex(e.toHex());
			mapWindow().showOverrunResults(overruns);
			mapWindow().showLoots(loot);
		}
		else {
			mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
		}
	}

	@Override
	public void onPlaybackEmbark(EmbarkEvent e) {
		mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
	}

	@Override
	public void onPlaybackDisembark(DisembarkEvent e) {
		mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
	}

	@Override
	public void onPlaybackPlaceReinforcement(ReinforcementEvent e) {
		// Reinforcements are focused only when visible to the local side, otherwise skipped at
		// once.
		if(mPlay.map().visible(mPlay.localSide, e.hex())) {
			mapWindow().playbackFocusHex(e.hex());
		}
		else {
			mAccumulatedPlaybackTime = PLAYBACK_TIME_INTERVAL;
		}
	}

	@Override
	public void onPlaybackTurnEnd(TurnEndEvent e) {
	}

	
	// ----------------------------------------------------------------------------------------------------	
	// createGraphics
	// ----------------------------------------------------------------------------------------------------	
	
	private boolean mGraphicsCreated = false;
	/**
	 * Builds GL and map graphics once; repeated calls do nothing until destroyGraphics clears the
	 * flag.
	 */
	private final void createGraphics() {
		Log.d("create graphics attempt");
		if(!mGraphicsCreated) {
			Log.d("create graphics needed");
			createGL();
			mMapWnd.createGraphics();
			mGraphicsCreated = true;
		}
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// destroyGraphics
	// ----------------------------------------------------------------------------------------------------	

	private final void destroyGraphics() {
		// Always releases the map graphics and GL and clears the flag, so the next createGraphics
		// rebuilds both.
		Log.d("destroy graphics");
		mMapWnd.destroyGraphics();
		GL.destroy();
		mGraphicsCreated = false;
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// createGL
	// ----------------------------------------------------------------------------------------------------	

	private final boolean createGL() {
		// Reports whether GL was created; a GSException is printed and gives false.
		boolean created = true;
		try {
			GL.create();
		} catch (GSException e) {
			created = false;
			e.printStackTrace();
		}
		return created;
	}
	
	// ----------------------------------------------------------------------------------------------------	
	// processMessage
	// ----------------------------------------------------------------------------------------------------	
	
	@Override
	protected void processMessage(Message msg) {
		// Only chat and new-turn messages matter here; others are ignored.
		switch(msg.type()) {
		case CHAT:
			processChatMessage(msg);
			break;
		case NEW_TURN:
			processNewTurnMessage(msg);
			break;
		default:
			// not relevant here
			break;
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// processChatMessage
	// ----------------------------------------------------------------------------------------------------
	final void processChatMessage(Message msg) {
		// Only messages for this game are used. With the chat open the text is added and no
		// new-chat marker is kept; otherwise the header shows a marker.
		if(msg.gameId() != null && msg.gameId().equals(mPlay.game.id().toString())) {
			if(mChatDialog.isVisible()) {
				// message should be added to the chat log
				ChatMessage chat = new ChatMessage(mPlay.game, false, msg.textMessageContent());
				mChatDialog.addChatMessage(chat);
				mPlay.game.getGameRecord().newChats = 0;
			}
			else {
				// flag the new chat in the header
				mPlay.game.getGameRecord().newChats = 1;
				((GameScreenHeader)mHeader).refresh(mPlay.game.getGameRecord());
			}
		}		
	}
	
	// ----------------------------------------------------------------------------------------------------
	// processNewTurnMessage
	// ----------------------------------------------------------------------------------------------------
	final void processNewTurnMessage(Message msg) {
		// Reopens the game when the message is for it and shows a later turn, the same turn with
		// another subturn, or a new victory, and only when no replay is pending or running and the
		// windows exist. Example: local turn 3 subturn 0 and message turn 3 subturn 1 reopens;
		// message turn 3 subturn 0 does not.
		if(msg.gameId() != null && msg.gameId().equals(mPlay.game.id().toString()) &&
			(
			msg.turnNumber() > mPlay.game.getTurn() ||									// has the game moved to a new turn?
			msg.turnNumber() == mPlay.game.getTurn() && msg.subTurnNumber() != mPlay.game.getSubturn() ||		// or has the game moved to a new subturn of the current turn?
			msg.newVictory()	// or we just found out there is a winner!
			) && 
			mPlay != null && !mPlay.inPlayback() && !mOfferReplay && mHeader != null) {
			try {
				PlayGameParams params = new PlayGameParams(mPlay.game.getGameRecord(), true, true);
				// The reopened game arrives in onTaskComplete under OPEN_GAME.
				runTask(new OpenGameTask(params));
			}
			catch(Exception e) {
				handleException(e, false);
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// sendChatMessage
	// ----------------------------------------------------------------------------------------------------
	public final ChatMessage sendChatMessage(String text) {
		// Sends the text to the opponent as a task and returns the message so the caller can show
		// it; an opponent user must exist.
		ChatMessage msg = new ChatMessage(mPlay.game, true, text);
		runTask(new PutChatTask(msg, mPlay.game.opponentSide().user.id));
		return msg;
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onMouseWheel
	// ----------------------------------------------------------------------------------------------------
	@Override 
	public boolean onMouseWheel(float x, float y, int amount) {
		// Each wheel notch zooms by a quarter. Example: amount 2 zooms by 0.5, amount -1 by -0.25.
		mMapWnd.zoom(0.25f * amount);
		return true;
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onMoneyClicked
	// ----------------------------------------------------------------------------------------------------
	private final void onMoneyClicked() {
		// The income dialog opens only when no other dialog is open.
		if(mCurrentDialog == null) {
			playSelectSound();
			
			// show the income window
			IncomeDialog dlg = new IncomeDialog(mSkin, mPlay.game, mPlay.game.localSide());
			float pad = WindowConstants.pad;
			float w = dlg.getPrefWidth();
			float h = dlg.getPrefHeight();
			// Right-aligned with a pad and hung just below the money row.
			dlg.setPosition(mSize.x - w - pad, mMoneyTable.getY() - h);
			showWindow(dlg, DialogId.INCOME, false);
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onToolbarButton
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public final void onToolbarButton(com.velmeria.ww.windows.gamescreenwindows.Toolbar.Item item) {
		switch(item) {
		case COMBAT_DIALOG:
			playSelectSound();
			onToggleCombatDialog();
			break;
		case NEXT_UNIT:
			// Next unit works only while moving; other modes ignore it.
			switch(mPlay.mode()) {
			case MOVE:
				selectNextMoveUnit();
				break;
			default:
				break;
			}
			break;
		case SCRAP_UNIT:
			playSelectSound();
			onScrapUnit();
			break;
		case CANCEL:
			playSelectSound();
			onCancelAction();
			break;
		case END_COMBAT_ADVANCE:
			playSelectSound();
			onEndCombatAdvance();
			break;
		case HELP:
			playSelectSound();
			onHelp();
			break;
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// selectNextMoveUnit
	// ----------------------------------------------------------------------------------------------------	
	private final void selectNextMoveUnit() {
		Unit unit = mPlay.getNextAvailableMoveUnit();
		if(unit != null) {
			mPlay.selectMoveUnit(unit, true);
			mMapWnd.centerHex(unit.hex());
			// A unit with no hex is aboard a carrier, so the carrier's hex is used for the move
			// state.
			mPlay.setState(InteractionMode.MOVE, unit.hex() != null ? unit.hex() : unit.carrier().hex());
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// onScrapUnit
	// ----------------------------------------------------------------------------------------------------
	private final void onScrapUnit() {
		// The scrap dialog is added modal to the stage, registered as the current dialog and then
		// fitted below the toolbar.
		ScrapUnitDialog dlg = new ScrapUnitDialog(mSkin, mPlay, this, DialogId.SCRAP_UNITS);
		dlg.setModal(true);
		dlg.setVisible(true);
		mStage.addActor(dlg);
		
		showDialog(dlg, DialogId.SCRAP_UNITS, true);
		fitDialog(dlg, false);
	}

	// ----------------------------------------------------------------------------------------------------
	// onCancelAction
	// ----------------------------------------------------------------------------------------------------	
	private final void onCancelAction() {
		mPlay.clearState();
	}

	// ----------------------------------------------------------------------------------------------------
	// onToggleCombatDialog
	// ----------------------------------------------------------------------------------------------------
	private final void onToggleCombatDialog() {
		// The toolbar button toggles the combat dialog; when opened it is updated from the current
		// play first.
		if(mCombatDialog.isVisible()) {
			closeDialog();
		}
		else {
			mCombatDialog.update(mPlay);
			showWindow(mCombatDialog, DialogId.COMBAT, false);
			Toolbar.Item.COMBAT_DIALOG.enable(true);
		}
	}
	
	/**
	 * Refits the combat dialog to its new content and centres the map on the combat hex once a
	 * result exists.
	 */
	public final void onCombatDialogUpdated(Combat combat) {
		fitDialog(mCombatDialog, false);
		if(combat.getResult() != null) {
			mMapWnd.centerHex(combat.getHex());
		}
	}
	
	private final void fitDialog(Window dlg, boolean wide) {
		// Fits below the toolbar with a height capped at 80 percent of the toolbar's y. Example:
		// toolbar y 600 caps height at 480.
		fitDialog(dlg, wide, false, mToolbar.getY(), mToolbar.getY() * 0.8f);
	}
	
	/**
	 * Sizes and places a dialog centred horizontally below top. Example: screen 1000 wide, pad 10
	 * so pad2 20, preferred size 400 by 500, top 600, cap 480 gives w 400, h 480, x 300, y 100.
	 */
	private final void fitDialog(Window dlg, boolean wide, boolean tall, float top, float maxHeight) {
		float pad = WindowConstants.pad;
		float pad2 = 2.0f * pad;
		float w, h, x, y;
		if(wide) {
			w = mSize.x - pad2 * 2.0f;
		}
		else {
			w = Math.min(dlg.getPrefWidth(), mSize.x - pad2 * 2.0f);
		}
		if(tall) {
			h = top - pad2 * 2.0f;
		}
		else {
			h = Math.min(dlg.getPrefHeight(), maxHeight);
		}
		x = (mSize.x - w) * 0.5f;
		y = top - h - pad2;
		dlg.setSize(w, h);
		dlg.setPosition(x, y);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onHelp 
	// ----------------------------------------------------------------------------------------------------
	private final void onHelp() {
		// Unlike auto help, the help button shows every available tip, seen or not.
		if(helpAvailable()) {
			Tooltip[] tips = Tooltip.values();
			for(Tooltip tip : tips) {
				if(help.available(tip)) {
					showTooltip(tip);
				}
			}
		}
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onEndCombatAdvance
	// ----------------------------------------------------------------------------------------------------
	private final void onEndCombatAdvance() {
		mPlay.clearState();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// showDialog - overridden to disable toolbar buttons
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	protected final void showDialog(AbstractDialog dlg, boolean modal) {
		// Opening any dialog disables the whole toolbar; closeDialog re-enables buttons from the
		// play state.
		mToolbar.disableAll();
		super.showDialog(dlg, modal);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// closeDialog - overridden to enable toolbar buttons
	// ----------------------------------------------------------------------------------------------------
	@Override
	protected final void closeDialog() {
		// The toolbar is rebuilt from the play state only when a dialog is actually open.
		if(mCurrentDialog != null) {
			mToolbar.update(mPlay);
			Toolbar.Item.COMBAT_DIALOG.btn.setChecked(mCurrentDialog == mCombatDialog);
		}
		super.closeDialog();
	}
	
	// ----------------------------------------------------------------------------------------------------
	// showTooltip
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void showTooltip(Tooltip tip) {
		// Map sprites pause while a tooltip is open; they resume when the last tooltip closes.
		mMapWnd.pauseSprites();
		super.showTooltip(tip, mPlay);		
	}
	
	// ----------------------------------------------------------------------------------------------------
	// setTooltipPosition
	// ----------------------------------------------------------------------------------------------------
	@Override
	protected void setTooltipPosition(TooltipWindow wnd, Tooltip tip) {
		// Tooltips are centred by default; some kinds are moved next to the header or the slot
		// windows they describe.
		float w = wnd.getWidth();
		float h = wnd.getHeight();
		float x = (mSize.x - wnd.getWidth()) * 0.5f;
		float y = (mSize.y - wnd.getHeight()) * 0.5f;
		float pad = WindowConstants.pad;
		
		switch(tip) {
		case COMBAT:
		case COMBAT_ADVANCE:
			y = mHeader.getY() - h - pad;
			break;
		case INSTALLATION:
			x = mSize.x - w - pad;
			y = SlotWindowType.LAND_AIR.wnd.getHeight() + pad;
			break;
		case PRODUCTION:
		case UNIT:
			x = mSize.x - w - pad;
			y = mHeader.getY() - h - pad;
			break;
		case SLOT:			
			x = pad;
			// Slot tips sit at the left edge just above the slot window for the slot type that
			// applies now.
			switch(TooltipManager.applicableSlotType(mPlay)) {				
			case AIR:
			case LAND:
				y = SlotWindowType.LAND_AIR.wnd.getHeight() + pad;
				break;
			case SEA:
				y = SlotWindowType.SEA.wnd.getY() + SlotWindowType.SEA.wnd.getHeight() + pad;
				break;
			case CARRIER_PLANE:
			case CARGO:
				// Cargo and carrier plane tips use the first cargo window for their height.
				y = SlotWindowType.CARGO.cargo[0].getY() + SlotWindowType.CARGO.cargo[0].getHeight() + pad;
				break;
			default:
				break;
			}
			// The slot case places the window itself and returns, skipping the shared call below.
			wnd.setPosition(x, y);
			return;
		default:
			break;
		}
		
		wnd.setPosition(x, y);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onTooltipWindowClosed
	// ----------------------------------------------------------------------------------------------------
	@Override
	public void onTooltipWindowClosed(TooltipWindow wnd) {
		super.onTooltipWindowClosed(wnd);
		// Sprites resume only when no tooltip windows remain.
		if(mTooltipWindows.size() == 0) {
			mMapWnd.unpauseSprites();
		}		
	}
	// ----------------------------------------------------------------------------------------------------
	// scrapUnits
	// ----------------------------------------------------------------------------------------------------	
	private final void scrapUnits() {
		// The hex is taken before scrapping so the map refreshes that hex.
		Hex hex = mPlay.getHex();
		mPlay.scrapUnits();
		mMapWnd.onScrapUnits(hex);
	}
	
	// ----------------------------------------------------------------------------------------------------
	// onKeyDown
	// ----------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keycode) {
		// Keys not matched here go to the base class, whose answer is returned.
		boolean keyConsumed = true;
		
		switch(keycode) {
		case Keys.E:
			if(mPlay.localPlayerTurn()) {
				// Unlike the menu, E ends the turn without a confirmation, and only on the local
				// turn.
				endTurn();
			}
			break;
		case Keys.S:
			forceSkipReplay = !forceSkipReplay;
			break;
		case Keys.T:
			Game game = mPlay.game;
			// simulate a new turn notification for this game
			Message msg = new TestMessage();
			processNewTurnMessage(msg);
			break;
		default:
			keyConsumed = super.onKeyDown(keycode);
			break;
		}
		
		return keyConsumed;
	}

	// ----------------------------------------------------------------------------------------------------
	// hasDialog
	// ----------------------------------------------------------------------------------------------------
	public final boolean hasDialog() {
		return mCurrentDialog != null;
	}
	
	// ----------------------------------------------------------------------------------------------------
	// doAutoHelp
	// ----------------------------------------------------------------------------------------------------
	private final void doAutoHelp() {
		// Auto help shows only unseen available tips, and only on the local turn after playback,
		// with no dialog or tooltip open and auto help on.
		if(mReadyForTooltips && mPlay.localPlayerTurn() && mPlaybackComplete && mCurrentDialog == null && autoHelp() && help.hasAvailable() && mTooltipWindows.size() == 0) {
			Tooltip[] tips = Tooltip.values();
			for(Tooltip tip : tips) {
				if(help.available(tip) && !help.seen(tip)) {
					showTooltip(tip);
				}
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// onSurrender
	// ----------------------------------------------------------------------------------------------------
	private final void onSurrender() {
		// Surrender asks for confirmation only when the game allows it; otherwise the refusal
		// reason picks the message.
		Game.SurrenderAvailable result = mPlay.game.canSurrender();
		switch(result) {
		case YES:
			ServerConstants constants = GameApp.get().getServerConstants();
			// The confirmation names the points a win is worth and what this surrender would
			// score.
			String message = String.format(Strings.get("confirm_surrender_body"), constants.gamePoints.win, mPlay.game.getSurrenderPoints());
			confirm(getString("confirm_surrender_title"), message, DialogId.SURRENDER, null);
			break;
		default:
			messageBox(getString(STRING_KEY_SURRENDER_INELIGIBLE_TITLE), getString(STRING_KEY_SURRENDER_INELIGABLE_MESSAGE_PREFIX + result.name()));
			break;
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// onDropGame
	// ----------------------------------------------------------------------------------------------------
	private final void onDropGame() {
		// When dropping is not allowed yet, the wait is shown in the largest unit it exceeds.
		// Example: 7200 seconds shows 2 hours; exactly 3600 shows 60 minutes; 45 shows 45 seconds.
		if(mPlay.game.canDrop()) {
			confirm(getString("confirm_drop_title"), getString("confirm_drop_body"), DialogId.DROP_GAME, null);
		}
		else {
			int dropSeconds = GameApp.get().getServerConstants().gamePoints.dropSeconds;
			String unit;
			int count;
			
			if(dropSeconds > 3600) {
				count = dropSeconds / 3600;
				unit = "hours";
			}
			else if(dropSeconds > 60) {
				count = dropSeconds / 60;
				unit = "minutes";
			}
			else {
				count = dropSeconds;
				unit = "seconds";
			}
			
			messageBox(getString(STRING_KEY_DROP_INELIGIBLE_TITLE), String.format(getString(STRING_KEY_DROP_INELIGABLE_MESSAGE), count, unit));
		}
	}

	/**
	 * Refreshes the header and UI and shows a modal notice naming the opponent; closing it answers
	 * GAME_DROPPED and leaves the screen.
	 */
	final void handleDroppedByOpponent() {
		
		GameRecord gameRecord = mPlay.game.getGameRecord();
		((GameScreenHeader)mHeader).refresh(gameRecord);	
		refreshUI();		
		
		GameDroppedDialog dlg = new GameDroppedDialog(
			getString("game_dropped_title"), 
			String.format(getString("game_dropped_by_opponent_message"), mPlay.game.getUsername(mPlay.game.getOpponentIndex())),
			mSkin,
			this);		
		
		showDialog(dlg, true);
	}
	
	/**
	 * A successful task can still report a record that was not dropped; dropResult then picks the
	 * reason, with codes 1 to 6 mapped to messages and anything else to an unknown failure.
	 */
	final void onDropGameComplete(DropGameTaskResult taskResult) {
		String title, message;
		
		if(taskResult.isSuccess()) {

			GameRecord gameRecord = mPlay.game.getGameRecord();
			((GameScreenHeader)mHeader).refresh(gameRecord);	
			refreshUI();
			
			// success
			if(gameRecord.dropped()) {
				title = Strings.get("game_dropped_success_title");
				message = Strings.get("game_dropped_success_message");
			}
			else {
				title = Strings.get("game_drop_fail_title");
				switch(taskResult.dropResult) {
				case 1:
					message = String.format(Strings.get("game_drop_fail_user_joined"), gameRecord.getUsername(gameRecord.opponentSideIndex()));
					break;
				case 2:
					message = String.format(Strings.get("game_drop_fail_turn_played"), gameRecord.getUsername(gameRecord.opponentSideIndex()));
					break;
				case 3:
					message = Strings.get("game_drop_fail_expired");
					break;
				case 4:
					message = Strings.get("game_drop_fail_game_not_found");
					break;
				case 5:
					message = String.format(Strings.get("game_drop_fail_game_over"), gameRecord.getUsername(gameRecord.opponentSideIndex()));
					break;
				case 6:
					message = String.format(Strings.get("game_drop_fail_already_dropped"), gameRecord.getUsername(gameRecord.opponentSideIndex()));
					break;
				default:
					message = Strings.get("game_drop_fail_unknown");
					break;				
				}				
			}
		}
		else {
			title = Strings.get("game_drop_fail_title");
			message = Strings.get("game_drop_fail_unknown");
		}
		
		GameDroppedDialog dlg = new GameDroppedDialog(title, message, mSkin, this);
		showDialog(dlg, true);
	}

	/**
	 * Builds a NEW_TURN message for this game from the current state, so processNewTurnMessage
	 * sees a later turn or subturn.
	 */
	private class TestMessage implements Message {

		@Override
		public MessageType type() {
			return MessageType.NEW_TURN;
		}

		@Override
		public String gameId() {
			return mPlay.game.id().toString();
		}

		@Override
		public String textMessageContent() {
			return "";
		}

		@Override
		public int turnNumber() {
			// Subturn 1 moves to the next turn number; any other subturn keeps the current one.
			return mPlay.game.getTurn() + (mPlay.game.getSubturn() == 1 ? 1 : 0);
		}

		@Override
		public int subTurnNumber() {
			// Advances the subturn by one, wrapping at the side count.
			return (mPlay.game.getSubturn() + 1) % Scenario.SIDE_COUNT;
		}

		@Override
		public boolean newVictory() {
			// Reports a victory only when a winner exists and game over has not been shown.
			return mPlay.game.hasWinner() && !mPlay.game.gameOverVisible();
		}
		
	}
}
