package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.tasks.GameListTask;
import com.velmeria.ww.games.tasks.UpdateInvitationTask;
import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.messenger.Message;
import com.velmeria.ww.screens.creategame.PickMapScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.gamebugreport.GameBugReportTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.AccountDisabledDialog;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.GameInvitationDialog;
import com.velmeria.ww.windows.dialog.GameLoadDialog;
import com.velmeria.ww.windows.dialog.GameLoadErrorDialog;
import com.velmeria.ww.windows.dialog.NewGameDialog;
import com.velmeria.ww.windows.dialog.UpgradeDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.menu.MenuEntry;
import com.velmeria.ww.windows.view.GameRowView;
import com.velmeria.ww.windows.widgets.LocalUserProfile;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.WaitCursor;
import com.velmeria.ww.windows.widgets.rows.gamerow.GameRowListener;
import com.velmeria.ww.xml.XML;

import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Main game screen.
 */
public class MainScreen extends TaskScreen implements GameRowListener, ScreenListener, SettingsScreen.LanguageChangeListener
{
	//
	// Constants
	//
	
	// game list sync intervals
	private static final float GAME_LIST_FORCE_SYNC_INTERVAL = 1.2f;
	/**
	 * Seconds of render time between automatic game list syncs; mLastSync accumulates frame deltas
	 * and is compared against this value.
	 */
	private static final float GAME_LIST_SYNC_INTERVAL = 30f;
	
	// drawables
	private static final String DRAWABLE_OR = "or";
	private static final String GAME_LOGO = "game_logo";
	
	// layouts
	private static final String BACKGROUND_GAME_LIST_HEADING = "background_subheader";
	
	// styles
	private static final String BUTTON_STYLE_NEW_GAME = "generalButtonLight";
	private static final String LABEL_STYLE_GAME_LIST_HEADING = "mainScreenCurrentGamesHeading";

	// strings
	private static final String STRING_BUTTON_QUICK_MATCH = "quickmatch";
	private static final String STRING_BUTTON_CUSTOM_MATCH = "custommatch";
	private static final String STRING_KEY_BUTTON_NEW_GAME = "newgame";
	private static final String STRING_KEY_GAME_LIST_HEADING = "mainScreenCurrentGamesHeading";
	private static final String STRING_KEY_SHARE_BODY = "shareBody";
	private static final String STRING_KEY_SHARE_SUBJECT = "shareSubject";
	private static final String STRING_KEY_SHARE_WINDOW_TITLE = "shareWindowTitle";
	
	//
	// Static Data
	//

	// identifies locally-visible screens in this class; see AbstractScreen
	private enum Screens implements ScreenId{ RANKINGS, SETTINGS, GAME, PICK_MAP, PICK_NATION, CREDITS, CONTACT_US }
	
	//
	// Members
	//

	// UI
	private final Table mTableGames;
	private TextButton mBtnCustomMatch;
	private Image mImgOr;
	private TextButton mBtnQuickMatch;
	private TextButton mBtnNewGame;
	private Table mTableButtons;
	private float mPlayButtonPadding;
	private final GameRowView[] mGameRowGroups;
	private final WaitCursor mWaitCursor;
	private final Table mWaitCursorGameListWrapper;
	private final LocalUserProfile mLocalUserProfile;
	
	// state and control
	private float mLastSync;
	private final PlayGameParams mPlayGameParams;
	private boolean mAutoLaunch;
	private boolean mFirstSync;
	private boolean mPauseGameListSync;

	// was the nation picker opened from the store menu entry rather than to pick a nation for a game?
	private boolean mInStore;

	public MainScreen(final ScreenId id, final ScreenListener listener, final PlayGameParams playGameParams)
	{
		// ...screen behavior applying to all supersets is specified in super class
		// such as whether the back button goes to previous screen via listener, etc
		super(id, false, listener, "background_screens");

		// if the params contain a game record, that game is launched after the first game list sync
		mPlayGameParams = new PlayGameParams(playGameParams);
		// Auto-launch is decided only here. The game is launched once, after the first successful
		// game list sync, and never on later syncs.
		mAutoLaunch = mPlayGameParams.gameRecord != null;
		
		// scale commonly-used metrics
		final float scale = scale(1f);
		final float pad = WindowConstants.getScaled("pad");

		// layout
		final Element eScreen = openLayout("main_screen");

		// menu, must add to stage
		checkForAndCreateMenu(eScreen);
		// Places the menu so only its tab shows at the top edge of the screen.
		mMenu.setY(mSize.y - mMenu.getTabHeight());
		mStage.addActor(mMenu);

		// game list
		final Table gameListHeading = new Table(mSkin);
		gameListHeading.setBackground(BACKGROUND_GAME_LIST_HEADING);
		gameListHeading.add(new Label(Strings.get(STRING_KEY_GAME_LIST_HEADING).toUpperCase(), mSkin, LABEL_STYLE_GAME_LIST_HEADING)).pad(pad);
		
		// we have game row groups for each type of row group
		mTableGames = new Table(mSkin);
		final float gameRowGroupPad = scale * XML.aFloat(eScreen, "gameRowGroupPad");
		mTableGames.defaults().expandX().fillX().padTop(gameRowGroupPad);
		// One row group per GameRowView.Type, indexed by ordinal. The groups are stacked in the
		// enum's declaration order.
		mGameRowGroups = new GameRowView[GameRowView.Type.values().length];
		for(final GameRowView.Type t : GameRowView.Type.values())
		{
			mGameRowGroups[t.ordinal()] = new GameRowView(this, t);
			mTableGames.add(mGameRowGroups[t.ordinal()]);
			mTableGames.row();
		}

		// setup waitcursor for game list progress
		mWaitCursor = new WaitCursor(mSkin);
		mWaitCursorGameListWrapper = new Table();
		mWaitCursorGameListWrapper.defaults().expandX().fillX();
		mWaitCursorGameListWrapper.add(mTableGames);
		
		// game list wrapped in scrollpane
		final ScrollPane scrollGames = new ScrollPane(mWaitCursorGameListWrapper, mSkin);
		// Vertical scrolling only.
		scrollGames.setScrollingDisabled(true, false);
		scrollGames.setFadeScrollBars(true);
		scrollGames.addCaptureListener(new DragListener()
		{
			@Override
			public void touchDragged(InputEvent event, float x, float y,int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				Log.d("last sync = " + mLastSync);
				// if we're at top of scrollpane and user drags downward, sync games list
				if((scrollGames.getMaxY() == 0f || scrollGames.getScrollPercentY() == 0f) && !mPauseGameListSync && !hasTask() && mLastSync >= GAME_LIST_FORCE_SYNC_INTERVAL)
				{
					// must be downward drag
					float d = y - getTouchDownY();
					Log.d("" + d);
					if(d < 0)
					{
						doGameSync(true);
					}
				}
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer)
			{
				super.dragStop(event, x, y, pointer);
			}
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer)
			{
				super.dragStart(event, x, y, pointer);
			}

		});

		// add subheading and game list scrollpane to body
		mBody.add(gameListHeading).fillX().expandX().row();
		mBody.add(scrollGames).fillX().expand().top();
		
		// local user profile
		mLocalUserProfile = new LocalUserProfile(mSkin);
		final float w = mLocalUserProfile.getPrefWidth();
		final float h = mLocalUserProfile.getPrefHeight();
		mLocalUserProfile.setSize(w, h);
		// Centres the profile vertically on the bottom edge of the list heading. For example, with
		// screen height 1000, header 300, heading 50 and profile height 100, y = 600, so the
		// profile spans 600 to 700 around the edge at 650.
		final float playTablePosY = mSize.y - mHeader.getHeight() - gameListHeading.getPrefHeight() - (0.5f * h);
		mLocalUserProfile.setPosition(mSize.x - w, playTablePosY);
		mStage.addActor(mLocalUserProfile);
		
		// listener for dismissing menu when touching outside of it
		mStage.addCaptureListener(new MainScreenGestureListener());
	}

	@Override
	protected ScreenHeader createHeader()
	{
		
		float resScale = ScreenScaling.resScale;
		float pad = WindowConstants.getScaled("pad");
		
		// load padding for play game button from layout xml so we have the same value
		// available for refresh of play table later on
		final Element eScreen = openLayout("main_screen");
		// refreshButtonTable reads this value, so it must be set before the button table is first
		// filled.
		mPlayButtonPadding = scale(XML.aFloat(eScreen, "playButtonPadding"));
		
		// header
		final ScreenHeader header = new ScreenHeader(mSkin);
	
		// background drawable, header height is based on native background size and current screen width
		final TextureRegionDrawable background = new TextureRegionDrawable(mSkin.getRegion("main_header"));
		
		header.setBackground(background);
		float headerWidth = mSize.x;
		// The header keeps the art's aspect ratio at full screen width. For example, a 720x200
		// region on a 1080-wide screen gives a scale of 1.5 and a header 300 high.
		float headerScale = headerWidth / background.getRegion().getRegionWidth();
		float headerHeight = background.getRegion().getRegionHeight() * headerScale;
		header.setHeight(headerHeight);
		
		// create data for layout
		final Image logo = new Image(mSkin, GAME_LOGO);
		
		// store buttons and other widget references we need later
		mTableButtons = new Table(mSkin);
		
		if(GameManager.get().getGameRecordCount() > 0) 
		{
		}
		
		// new custom match button
		mBtnCustomMatch = textButton(getString(STRING_BUTTON_CUSTOM_MATCH), BUTTON_STYLE_NEW_GAME);
		mBtnCustomMatch.addListener(new ClickListener()
		{
			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				playSelectSound();
				onNewMatch(false);
			}
		});
		
		// 'or' icon
		mImgOr = new Image(mSkin.getDrawable(DRAWABLE_OR));

		// new quick match button
		mBtnQuickMatch = textButton(getString(STRING_BUTTON_QUICK_MATCH), BUTTON_STYLE_NEW_GAME);
		mBtnQuickMatch.addListener(new ClickListener()
		{
			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				playSelectSound();
				onNewMatch(true);
			}
		});
		
		// 'new game' button
		mBtnNewGame = textButton(getString(STRING_KEY_BUTTON_NEW_GAME), BUTTON_STYLE_NEW_GAME);
		mBtnNewGame.addListener(new ClickListener()
		{
			@Override
			public void clicked(final InputEvent event, final float x, final float y)
			{
				playSelectSound();
				onNewGame();
			}
		});
		
		// layout
		header.defaults().pad(pad);
		header.add(logo).padBottom(pad).expandY().bottom().row();
		// Only mTableButtons is added here. Its contents are chosen later by refreshButtonTable,
		// depending on whether the create-game tooltip has been seen.
		header.add(mTableButtons).padBottom(4 * pad).row();
		return header;
	}

	/**
	 * Listen for language changing and refresh header and games list
	 */
	@Override
	public void onLanguageChanged()
	{
		// refresh menu and button texts for the new language
		mMenu.onLanguageChanged();
		mBtnCustomMatch.setText(Strings.get(STRING_BUTTON_CUSTOM_MATCH));
		mBtnQuickMatch.setText(Strings.get(STRING_BUTTON_QUICK_MATCH));
		mBtnNewGame.setText(Strings.get(STRING_KEY_BUTTON_NEW_GAME));
		refreshGamesList();
	}
	
	@Override
	public void show()
	{
		// base class shows all standard screen widgets
		super.show();
		
		// refresh button table
		refreshButtonTable();

		// set things up for game list sync
		resetGameSync();
		mFirstSync = true;
		
		// force a sync immediately whenever the screen is shown, or as soon as a tracked task ends
		checkGameSync(GAME_LIST_SYNC_INTERVAL);
		
		// The disabled-account dialog ends this screen through the listener when dismissed (see
		// ACCOUNT_DISABLED in onDialogDone).
		if(LocalUser.get() != null && LocalUser.get().disabled())
		{
			showDialog(new AccountDisabledDialog(mSkin, this, DialogId.ACCOUNT_DISABLED), true);
		}
	}
	
	@Override
	public void hide()
	{
		// set last sync to zero here (time in screen), so when screen comes back into focus,
		// game list sync timer will begin again
		mLastSync = 0f;
		super.hide();
	}
	
	@Override
	public void resize(final int width, final int height)
	{
		super.resize(width, height);
	}

	@Override
	public void render(final float delta)
	{
		super.render(delta);
		
		// run stage and draw it
		mStage.act(delta);
		mStage.draw();
		
		checkGameSync(delta);
	}
	
	/**
	 * The timer only advances while sync is not paused and no task is running. Time spent waiting
	 * on a task does not count toward the interval.
	 */
	private final void checkGameSync(final float deltaTime)
	{
		// do game list sync if applicable
		if(!mPauseGameListSync && !hasTask())
		{
			mLastSync += deltaTime;
			if(mLastSync >= GAME_LIST_SYNC_INTERVAL)
			{
				// Only the first sync after show() shows the wait cursor. Periodic syncs update
				// silently, and pull-to-refresh always shows it.
				doGameSync(mFirstSync);  // if this is first sync, show wait cursor
			}
		}
	}
	
	/**
	 * Setting the timer to the full interval means the next checkGameSync with no task running
	 * starts a sync at once.
	 */
	private final void resetGameSync()
	{
		// timer set high so we get a sync as soon as current task (if any) finishes
		mLastSync = GAME_LIST_SYNC_INTERVAL;
		
		// resume games sync if was paused
		mPauseGameListSync = false;
	}
	
	private final void doGameSync(final boolean showWaitCursor)
	{
		// if requested, show wait cursor above games list
		if(showWaitCursor)
		{
			// The wrapper is rebuilt with the cursor above the list. onTaskComplete removes the
			// cursor when the GAME_LIST task ends, whether or not it succeeded.
			mWaitCursorGameListWrapper.clearChildren();
			mWaitCursorGameListWrapper.add(mWaitCursor).padTop(WindowConstants.pad).row();
			mWaitCursorGameListWrapper.add(mTableGames);
		}
		
		// initiate sync
		mFirstSync = false;
		// Resetting here as well as on completion stops checkGameSync and the drag listener from
		// starting a second sync.
		mLastSync = 0f;
		runTask(new GameListTask());
	}

	@Override
	protected void onTaskComplete(final TaskResult result)
	{
		switch(result.taskId())
		{
			case GAME_LIST:
			{
				if(result.isSuccess())
				{
					// NOTE got game list, update ui as appropriate
					refreshButtonTable();
					refreshGamesList();
					
					// if a game was passed in for auto-launch, finish launching it
					if(mAutoLaunch)
					{
						// Cleared before launching so a later sync cannot launch the same game
						// again.
						mAutoLaunch = false;
						launchGame();
					}
				}
				// The interval is measured from when the sync ends. After a failed sync, the next
				// attempt comes a full interval later. A sync begun before the screen was shown
				// again (mFirstSync still set) is followed by one at once.
				if(!mFirstSync)
					mLastSync = 0f;
				mWaitCursor.remove();
			}
			break;
			
			case UPDATE_INVITATION:
			{
				// NOTE we finished processing for confirming/denying an invitation;
				// if we accepted, start the game, otherwise refresh the list
				if(result.isSuccess())
				{
					final GameRecord gameRecord = (GameRecord)result.getObject();
					if(gameRecord.invitationAccepted(LocalUser.get()))
					{
						mPlayGameParams.gameRecord = gameRecord;
						launchGame();
					}
					else
					{
						// Invitation declined: nothing is left to launch, so drop the pending game
						// and show the updated list.
						mPlayGameParams.clear();
						refreshGamesList();
					}
				}
			}
			break;

			case GAME_BUG_REPORT:
			{
				// A bug report follows a failed load, which paused syncing. This resumes syncing
				// and requests a sync as soon as possible.
				resetGameSync();
			}
			break;
				
			default:
				break;
		}
	}
	
	private final void onNewGame()
	{
		showDialog(new NewGameDialog(this), true);
	}
	
	/**
	 * Callback from screens launched by this screen. From here, we will launch the game in question
	 * if local human nation is set etc.
	 * 
	 * @param screen
	 * @param result
	 * @return true if the callback was processed
	 */
	@Override
	public boolean onScreenDone(final AbstractScreen screen, final Object result)
	{
		boolean handled = true;
		final ScreenId id = screen.id();
		if(id == Screens.PICK_MAP)
		{
			showScreen(this);
			onCreateGameDone((PlayGameParams)result);
		}
		else if(id == Screens.PICK_NATION)
		{
			final Nation nation = (Nation)result;
			if(nation != null && mInStore == false)
			{
				onNationPicked(nation);
			}
			else
			{
				// user backed out of picking a country, or came from the store, so return to main screen
				showScreen(this);
			}
			// Reset on every return from the nation picker, whichever way it was closed.
			mInStore = false;
		}
		else if(id == Screens.GAME)
		{
			showScreen(this);
		}
		else if(id == Screens.SETTINGS)
		{
			showScreen(this);
			refreshLocalUser();
		}
		else if(id == Screens.RANKINGS)
		{
			showScreen(this);
		}
		else if(id == Screens.CREDITS)
		{
			showScreen(this);
		}
		else if(id == Screens.CONTACT_US)
		{
			showScreen(this);
		}
		else
		{
			handled = false;
		}
		return handled;
	}
	
	/**
	 * When the user picks a particular game to resume
	 * 
	 * @param params
	 */
	public final void launchGame(final PlayGameParams params)
	{
		// if we're currently displaying the game load dialog, don't allow another
		// attempt to load a game until it is done
		if(mCurrentDialog == null || mCurrentDialogId != DialogId.GAME_LOAD)
		{
			// Any other dialog is closed and replaced. Only an open game load dialog blocks a new
			// launch.
			closeDialog();
			mPlayGameParams.copy(params);
			launchGame();
		}
	}
	
	/**
	 * Launches the game described by the current play game params
	 */
	private final void launchGame()
	{
		// Branch order matters. An unaccepted invitation is confirmed first, then a missing or
		// open local nation is picked, and only then is the game loaded. Finished games skip both
		// prompts. A null game record, as for a quick match, always goes straight to loading.
		final GameRecord gameRecord = mPlayGameParams.gameRecord;
		
		// if this is a valid invitation, request confirmation
		if(gameRecord != null && !gameRecord.invitationAccepted(LocalUser.get()) && !gameRecord.gameOver())
		{
			GameInvitationDialog dlg = new GameInvitationDialog(mSkin, gameRecord, this, DialogId.CONFIRM_INVITATION);
			showDialog(dlg, true);
		}
		
		// if we don't have a valid local nation, let the user pick one so we can load the game
		else if(gameRecord != null && (mPlayGameParams.localNation == null || mPlayGameParams.localNation.isOpen()) && !gameRecord.gameOver())
		{
			// we need to launch the screen. as soon as the user picks a country, we will call our onNationPicked(...)
			// method
			// disallow picking a country already selected by the other player
			final PickNationScreen screen = new PickNationScreen(Screens.PICK_NATION, this, false, NationOkBuyButton.OKCloseValue.OK);
			// The opponent's nation is shown as taken. onNationPicked also ignores a pick that
			// matches it.
			final int opponentIndex = gameRecord.opponentSideIndex();
			screen.setTakenNation(gameRecord.players[opponentIndex].nationIndex, gameRecord.players[opponentIndex].userName);
			showScreen(screen);
		}
		
		// otherwise we can load it directly
		else
		{
			// pause game sync while the game is loading
			mPauseGameListSync = true;
			
			// dialog loads the game
			final GameLoadDialog dlg = new GameLoadDialog(mSkin, mPlayGameParams, this);
			showDialog(dlg, true);
			// Once marked seen, refreshButtonTable shows the quick/custom match pair instead of
			// the single new game button.
			help.setSeen(Tooltip.CREATE_GAME);
			mPlayGameParams.clear();
		}
	}
	
	/**
	 * Called when the game load dialog is done
	 * 
	 * @param result
	 */
	private final void onGameLoaded(final GameTaskResult result)
	{
		// if successfully loaded, move to game screen
		if(result.isSuccess())
		{
			final GameScreen screen = new GameScreen(Screens.GAME, this, result.game);
			showScreen(screen);
		}
		else
		{
			// IO errors are handled generically, anything else shows the load error dialog
			final Exception e = result.getException();
			// IO-type JSON errors go to the generic exception handler. Every other failure shows
			// the load error dialog, which can lead to a bug report.
			if(e != null && e instanceof JSONException && ((JSONException)e).type == JSONException.Type.IO)
			{
				handleException(result.getException(), false);
				resetGameSync();
			}
			else
			{
				showDialog(new GameLoadErrorDialog(mSkin, this, DialogId.GAME_LOAD_ERROR, result), true);
			}
		}
	}
	
	/**
	 * User has picked a nation with which to play
	 * @param nation
	 */
	private final void onNationPicked(final Nation nation)
	{
		assert(nation != null);
		if(mPlayGameParams.gameRecord != null)
		{
			// resume game with selected nation, but only if it isn't already being used by the opponent
			final GameRecord gr = mPlayGameParams.gameRecord;
			// If the opponent's nation is picked, nothing happens here and no screen switch is
			// made.
			if(nation.getIndex() != gr.players[gr.opponentSideIndex()].nationIndex)
			{
				// clear() also drops the game record, so it is restored right after.
				mPlayGameParams.clear();
				mPlayGameParams.gameRecord = gr;
				mPlayGameParams.localNation = nation;
				mPlayGameParams.localSideIndex = gr.localSideIndex();
				showScreen(this);
				launchGame();
			}
		}
		else
		{
			// no game to resume, so create a quick match with this nation
			mPlayGameParams.clear();
			mPlayGameParams.localNation = nation;
			mPlayGameParams.quickMatch = true;
			showScreen(this);
			launchGame();
		}
	}
	
	/**
	 * User has created a game via Create Game screen
	 * 
	 * @param params
	 */
	private final void onCreateGameDone(final PlayGameParams params)
	{
		if(params != null)
		{
			mPlayGameParams.copy(params);
			launchGame();
		}
	}

	/**
	 * refresh local user profile widget from user record
	 */
	private final void refreshLocalUser()
	{
		mLocalUserProfile.refresh();
	}
	
	/**
	 * Refresh the games list taking into account games the user has and ordering them properly for display
	 * in their groups
	 */
	private final void refreshGamesList()
	{
		for(final GameRowView.Type t : GameRowView.Type.values())
		{
			mGameRowGroups[t.ordinal()].refresh(this);
		}
	}
	
	private final void refreshButtonTable()
	{
		mTableButtons.clearChildren();
		if(help.seen(Tooltip.CREATE_GAME))
		{
			
			float resScale = ScreenScaling.resScale;
			float pad = WindowConstants.pad;
			// Both match buttons get the width of the wider one. For example, preferred widths of
			// 180 and 220 give both 220.
			final float playGameButtonWidth = Math.max(mBtnCustomMatch.getPrefWidth(), mBtnQuickMatch.getPrefWidth());
			mTableButtons.add(mBtnQuickMatch).width(playGameButtonWidth).pad(0, 0, 0, mPlayButtonPadding);
			mTableButtons.add(mImgOr);
			mTableButtons.add(mBtnCustomMatch).width(playGameButtonWidth).padTop(2 * pad).expand(false, false).pad(0, mPlayButtonPadding, 0, 0);
		}
		else
		{
			mTableButtons.add(mBtnNewGame);
		}
	}
	
	/**
	 * All dialogs come here 
	 */
	@Override
	public void onDialogDone(final DialogId dialogId, final DialogResult result, final Object returnObject)
	{
		// base class handles common dialog processing
		super.onDialogDone(dialogId, result, returnObject);

		// user tapped yes
		final boolean yesNo = AbstractDialog.StandardDialogResult.YES == result ? true : false;
		switch(dialogId)
		{
			case GAME_LOAD:
			{
				// A null result skips handling, so the load dialog's return object is only cast
				// when a result exists.
				if(result != null)
				{
					onGameLoaded((GameTaskResult)returnObject);
				}
			}
			break;
			
			case CONFIRM_INVITATION:
			{
				if(result instanceof GameInvitationDialog.Result)
				{
					// The return object is the invited game record, passed to the task along with
					// the user's choice.
					final boolean accept = (result == GameInvitationDialog.Result.ACCEPT) ? true : false;
					runTask(new UpdateInvitationTask((GameRecord)returnObject, accept));
				}
			}
			break;
			
			case ACCOUNT_DISABLED:
			{
				// local user is disabled, so tell our listener we're done
				mScreenListener.onScreenDone(this, null);
			}
			break;
			
			case ERROR_LOADING_GAME:
			case GAME_LOAD_ERROR:
			{
				// send a bug report if the user chose so
				if(yesNo && returnObject != null)
				{
					runTask(new GameBugReportTask((UUID)returnObject));
				}
				else
				{
					resetGameSync();
				}
			}
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Implementation of menu events
	 */
	@Override
	public boolean onMenu(final MenuEntry entry)
	{
		boolean handled = true;
		switch(entry)
		{
			// Handled with no action, so they are not passed to the base class.
			case HELP:
			case TUTORIAL:
				break;
				
			case CONTACT_US:
				showScreen(new ContactScreen(Screens.CONTACT_US, this));
				break;
				
			case RATE_US:
				GameApp.get().getPlatform().openRateUs();
				break;
				
			case NATION_STORE:
				// let the user pick a country, then go to buy options for it if they want
				showScreen(new PickNationScreen(Screens.PICK_NATION, this, false, NationOkBuyButton.OKCloseValue.CLOSE));
				// Read and reset in onScreenDone, so a nation picked from the store does not
				// launch a game.
				mInStore = true;
				break;
				
			case SHARE:
				onShare();
				break;
				
			case FORUM:
				GameApp.get().getPlatform().openForum();
				break;
				
			case QUIT:
				Gdx.app.exit();
				break;
				
            case RANKINGS:
                showScreen(new RankingScreen(Screens.RANKINGS, this));
                break;
                
			case SETTINGS:
				showScreen(new SettingsScreen(Screens.SETTINGS, this, this));
				break;

			default:
				handled = super.onMenu(entry);
				break;
		}
		return handled;
	}
	
	/**
	 * Incoming message; force a game list sync as soon as possible
	 */
	@Override
	protected void processMessage(final Message msg)
	{
		// The next checkGameSync starts a sync. A paused sync stays paused.
		mLastSync = GAME_LIST_SYNC_INTERVAL;
	}
	
	private final void onShare()
	{
		String windowTitle = Strings.get(STRING_KEY_SHARE_WINDOW_TITLE);
		String subject = Strings.get(STRING_KEY_SHARE_SUBJECT);
		String body = Strings.get(STRING_KEY_SHARE_BODY);
		GameApp.get().getPlatform().share(windowTitle, subject, body);
	}

	/**
	 * A new game was requested from the ui
	 *
     * @param quickMatch
	 */
	public final void onNewMatch(final boolean quickMatch)
    {
		// The limit check comes first. Neither the nation nor the map picker opens once the limit
		// is reached.
		if(!GameManager.get().underGameLimit()) {
			messageBox(Strings.get("max_games_reached_title"),
					String.format(Strings.get("max_games_reached_message"),
							GameApp.get().getServerConstants().gameLimits.gamesPerNation));
		}
		else if(quickMatch)
		{
			showScreen(new PickNationScreen(Screens.PICK_NATION, this, false, NationOkBuyButton.OKCloseValue.OK));
		}
		else
		{
			showScreen(new PickMapScreen(Screens.PICK_MAP, this));
		}
	}
	
	/**
	 * Handle clicks from various games rows. If the game allows playing, this will launch
	 * the game, otherwise will show an upgrade message.
	 * 
	 * @param gameRecord
	 */
	@Override
	public void onGameRowClick(final GameRecord gameRecord)
	{
		// A game whose scenario is missing from the DB cannot be loaded. The pending params are
		// cleared and an upgrade prompt is shown instead.
		if(DB.getInstance().getScenario(gameRecord.scenarioId)!= null)
		{
			mPlayGameParams.update(gameRecord);
			launchGame();	
		}
		else
		{
			// user is trying to load the game, but we don't have the scenario
			mPlayGameParams.clear();
			showUpgradeMessage(UpgradeDialog.Reason.SCENARIO, false);
		}
	}
		
	/**
	 * Listens for background touch.
	 */
	class MainScreenGestureListener extends ActorGestureListener
	{
		@Override
		public void touchUp (final InputEvent event, final float x, final float y, final int pointer, final int button)
		{
			final boolean menuOpen = mMenu.isOpen();
			final Actor target = event.getTarget();
			// Closes an open menu when the touch ends on any actor outside it.
			if(menuOpen && !target.isDescendantOf(mMenu))
			{
				mMenu.close();
			}
		}
	};
	
	
}
