/*
 * Runs the game's screen flow on libGDX. create sets up JSON, scaling and window constants and
 * then shows the app-load screen. onScreenDone advances from loading to user initialization,
 * nation picking and the main screen, and exits the app whenever a step ends without what the next
 * one needs. One instance is published through get() from create until dispose. The class also
 * holds the services passed to its constructor, the server constants and the current game,
 * forwards messages to the current screen, and turns exceptions into localized error messages on
 * that screen.
 */
package com.velmeria.ww.app;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.apploader.LoadAppTaskResult;
import com.velmeria.ww.billing.Billing;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.gameservices.GameServices;
import com.velmeria.ww.json.JSON;
import com.velmeria.ww.json.JSONException;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.messenger.Message;
import com.velmeria.ww.platform.Platform;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.AppLoadScreen;
import com.velmeria.ww.screens.InitializeUserScreen;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.screens.PickNationScreen;
import com.velmeria.ww.screens.ScreenId;
import com.velmeria.ww.screens.ScreenListener;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.appload.AppLoadTask;
import com.velmeria.ww.textures.TextureCollection;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;

import java.util.UUID;

public class GameApp extends Game implements ScreenListener
{
	/**
	 * Set in create and cleared in dispose, so get() returns null before create runs and after
	 * dispose.
	 */
	private static GameApp singleInstance;

	public static final GameApp get()
	{
		return singleInstance;
	}

	/**
	 * Static, so the current game is shared by every GameApp instance and outlives dispose.
	 */
	private static GameRecord mCurrentGame;

	private MainScreen mMainScreen;
	/**
	 * Becomes true only through onAppLoaded with a successful result; while it is false, create
	 * starts from the app-load screen.
	 */
	private boolean mInitialized = false;
    private AppLoadTask mAppLoadTask;
	private ServerConstants mServerConstants;

	public final DB getDB()
	{
		return DB.getInstance();
	}
	
	public final GameManager getGameManager()
	{
		return GameManager.get();
	}
	
	public final boolean isInitialized()
	{
		return mInitialized;
	}
	private final AssetManager mAssetManager;
	private final Billing mBilling;
	private final GameServices mGameServices;
	private final Platform mPlatform;
	/**
	 * Game to open when the main screen is first built; createMainScreen clears it, so it is used
	 * at most once.
	 */
	private UUID mLaunchGameId;
	
	public final AssetManager getAssetManager()
	{
		return mAssetManager;
	}
	
	public final Billing getBilling()
	{
		return mBilling;
	}
	
	public final GameServices getGameServices()
	{
		return mGameServices;
	}
	
	public final Platform getPlatform()
	{
		return mPlatform;
	}
	
	public final boolean isVisible()
	{
		return mVisible;
	}
	public final GameRecord getCurrentGame()
	{
		return mCurrentGame;
	}
	
	public final void setCurrentGame(GameRecord currentGame)
	{
		mCurrentGame = currentGame;
	}


	public final ServerConstants getServerConstants() 
	{
		return mServerConstants;
	}
	
	public final void setServerConstants(ServerConstants serverConstants)
	{
		mServerConstants = serverConstants;
	}
	
	/**
	 * Identifies each screen in the flow so that onScreenDone can tell which one finished.
	 */
	enum Screens implements ScreenId
	{
		APP_LOAD,
		INITIALIZE_USER,
		PICK_NATION,
		MAIN
	}

	public GameApp(
			DB db,
			AppLoadTask appLoadTask,
			Billing billing,
			GameServices gameServices,
			Platform platform,
			String deviceLanguage)
	{
		// Delegates with a null game id, so no game is opened when the main screen is created.
		this(db, appLoadTask, billing, gameServices, platform, deviceLanguage, null);
	}

	public GameApp(
			DB db,
			AppLoadTask appLoadTask,
			Billing billing,
			GameServices gameServices,
			Platform platform,
			String deviceLanguage,
			UUID gameId)
	{
		mAppLoadTask = appLoadTask;
		mBilling = billing;
		mGameServices = gameServices;
		mPlatform = platform;
		// Initialize AssetManager.
		mAssetManager=new AssetManager();

		Language.setLanguageFromName(deviceLanguage);
		
		mLaunchGameId = gameId;
		
		// Shares this asset manager with TextureCollection in the constructor, so it is in place
		// before create shows any screen.
		TextureCollection.setAssetManager(mAssetManager);		
	}

	@Override
	public void create()
	{
		Log.setLevel(3);

		// Published first so that code running during the rest of create can reach this instance
		// through get().
		singleInstance = this;
		
		try
		{
			JSON.init();
		}
		catch(Exception e)
		{
			Log.e(e);
			// Returning here leaves no screen set and mVisible unchanged; the failure below has
			// the same effect.
			return;
		}
		
		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();
		// Scaling uses the current backbuffer size here and is redone on every resize.
		ScreenScaling.init(width, height);
		
		try
		{
			WindowConstants.create();
		}
		catch(Exception e)
		{
			Log.e("Error loading constants", e);
			return;
		}

        // When an earlier load has already succeeded, it skips the load screen and shows
        // mMainScreen again.
        if(!mInitialized)
        {
			setScreen(new AppLoadScreen(Screens.APP_LOAD, mAppLoadTask, this));
        }
        else
        {
        	showMainScreen();
        }

        mVisible = true;
	}

	@Override
	public void resize(int width, int height)
	{
		// Scaling is updated before the base class forwards the new size to the current screen.
		ScreenScaling.init(width, height);
		super.resize(width, height);
	}

	@Override
	public void dispose()
	{
		Log.d("disposing app");
		singleInstance = null;
		super.dispose();
	}

	/**
	 * Advances the flow according to which screen finished. Loading leads to onAppLoaded, or to
	 * exit when no task result is given. User initialization leads to nation picking only if the
	 * user is ready to play. Nation picking leads to the main screen once the user is no longer
	 * fresh. Finishing the main screen clears the screen and exits. It always returns true.
	 */
	@Override
	public boolean onScreenDone(final AbstractScreen screen, Object task)
	{
        ScreenId id = screen.id();

        if(id == Screens.APP_LOAD)
        {
        	if(task != null)
        	{
        		onAppLoaded((LoadAppTaskResult)task);
        	}
        	else
        	{
        		Gdx.app.exit();
        	}
        }
        else if(id == Screens.INITIALIZE_USER)
        {
        	if(LocalUser.isReadyToPlay())
        	{
        		showScreen(new PickNationScreen(Screens.PICK_NATION, this, false, NationOkBuyButton.OKCloseValue.OK));
        	}
        	else
        	{
        		Gdx.app.exit();
        	}
        }
        else if(id == Screens.PICK_NATION)
        {
        	if(!LocalUser.get().fresh())
        	{
        		createMainScreen();
        		showMainScreen();
        	}
        	else
        	{
        		Gdx.app.exit();
        	}
        }
        else if(id == Screens.MAIN)
        {
        	// Clearing the screen first lets the base class hide the main screen before exit is
        	// requested.
        	setScreen(null);
        	Gdx.app.exit();
        }

        return true;
    }

	private enum AppState
	{
		NULL,
		HIDDEN, /* created but loading */
		VISIBLE, /* visible in front screen */
		IN_GAME /* visible, in game */
	}
	
	/**
	 * Records whether loading succeeded and drops the load task. On success it loads every
	 * nation's name and routes to user setup, nation picking or the main screen, using the same
	 * checks as onScreenDone. On failure it reports the result's exception as fatal, or a generic
	 * exception when the result has none.
	 */
	public void onAppLoaded(LoadAppTaskResult result)
	{
		mInitialized = result.isSuccess();
		mAppLoadTask = null;
    		
		if(mInitialized)
    	{
			/* load all names */
			for(int i = 0; i < getDB().getNationCount(); i++)
			{
				getDB().getNation(i).loadName();
			}
			
    		if(!LocalUser.isReadyToPlay())
    		{
			    showScreen(new InitializeUserScreen(Screens.INITIALIZE_USER, this));
    		}
    		else if(LocalUser.get().fresh())
    		{
        		showScreen(new PickNationScreen(Screens.PICK_NATION, this, false, NationOkBuyButton.OKCloseValue.OK));
    		}
    		else
    		{
    			createMainScreen();
    			showMainScreen();
    		}
    	}
		else
		{
			Exception exception = result.getException();
			if(exception == null)
			{
				exception = new Exception("app load failure");
			}
			handleException(exception, true);
		}
	}

	/**
	 * createMainScreen
	 * called when app load init is done and local user is good to go and has a nation
	 */
	private final void createMainScreen()
	{
		PlayGameParams playGameParams = null;
		/* checks for a GameId to load. if it exists, creates a PlayGameParams to start the game upon creating the MainScreen */
		if(mLaunchGameId != null)
		{
			GameRecord gameRecord = GameManager.get().getGameRecord(mLaunchGameId);
			if(gameRecord != null)
			{
				playGameParams = new PlayGameParams(gameRecord, true, true);
			}

			/* cleared so that the launch game id is not reused later on */
			mLaunchGameId = null;
		}
		
		mMainScreen = new MainScreen(Screens.MAIN, this, playGameParams);
	}


	private final void showMainScreen()
	{
		showScreen(mMainScreen);
	}

	/**
	 * launchGame
	 * Public method intended for launch game requests if MainScreen currently exists
	 */
	public final void launchGame(UUID gameId)
	{
		try
		{
			if(gameId != null && mMainScreen != null && GameManager.get() != null && GameManager.get().hasGameRecord(gameId))
			{
				if(getScreen() != mMainScreen)
				{
					setScreen(mMainScreen);
				}

				PlayGameParams playGameParams =
						new PlayGameParams(GameManager.get().getGameRecord(gameId), true, true);

				mMainScreen.launchGame(playGameParams);
			}
		}
		catch(Exception ex)
		{

		}
	}

	public final void showScreen(final Screen screen)
	{
		super.setScreen(screen);
	}

	private final void setScreenRunnable(final Screen screen)
	{
		Screen currentScreen=getScreen();

		if(screen != currentScreen)
		{
			if(currentScreen != mMainScreen)
			{
			}
		}

		super.setScreen(screen);
	}

	/**
	 * Disposes the given screen and ignores null.
	 */
	private final void destroyScreen(final Screen screen)
    {
        if(screen != null)
        {
            screen.dispose();
        }
    }


    /**
     * Static, so visibility is shared across instances; it is set true at the end of a full create
     * and on resume, and false on pause.
     */
    private static boolean mVisible;

	@Override
	public void pause()
	{
		Log.d("ON APP PAUSE");
		mVisible = false;
		super.pause();
	}
	
	@Override
	public void resume()
	{
		super.resume();
		mVisible = true;
	}

	public final void onMessage(Message m)
    {
    	Screen screen = getScreen();
    	if(screen != null)
    	{
	    	// Assumes the current screen is an AbstractScreen; a failed cast or a failure in
	    	// postMessage is only logged.
	    	try
	    	{
	    		((AbstractScreen)screen).postMessage(m);
	    	}
	    	catch(Exception ex)
	    	{
	    		Log.d(ex);
	    	}
    	}
    };

    private static final String EXCEPTION_MESSAGE_JSON_IO = "json_io";
    private static final String EXCEPTION_MESSAGE_OTHER = "other";
    
    /**
     * Shows a localized error on the current screen and passes fatal to it. The string key is
     * handle_exception_json_io for an IO-type JSONException and handle_exception_other for
     * anything else. If the message cannot be shown the app exits; with no screen, the app exits
     * only when fatal is true.
     */
    public final void handleException(Exception exception, boolean fatal)
    {
    	if(fatal)
    	{
    		Log.d("Fatal");
    	}
    	Log.d(exception);

    	// This cast assumes that any current screen is an AbstractScreen.
    	AbstractScreen screen=(AbstractScreen)getScreen();
    	if(screen != null)
    	{
    		Log.d(exception);

    		String exceptionMessageKey;
    		
    		if(exception != null && exception instanceof JSONException)
    		{
    			JSONException jex=(JSONException)exception;
    			if(jex.type == JSONException.Type.IO)
    			{
        			exceptionMessageKey = EXCEPTION_MESSAGE_JSON_IO;
    			}
    			else
    			{
        			exceptionMessageKey = EXCEPTION_MESSAGE_OTHER;
    			}
    		}
    		else
			{
    			exceptionMessageKey = EXCEPTION_MESSAGE_OTHER;
			}

    		try
    		{
    			Strings.ensureLoaded();
    			String message=Strings.get("handle_exception_" + exceptionMessageKey);
    			screen.errorMessage(message, fatal);
    		}
    		catch(Exception ex)
    		{
    			Log.e("GameApp::handleException::Exception displaying message", ex);
    			Log.e("GameApp::handleException::Exception for message", exception);
    			Gdx.app.exit();
    		}
    	}
    	else
    	{
    		if(fatal)
    		{
    			Gdx.app.exit();
    		}
    	}
    }

	public final int getGameLimit()
	{
		return getGameLimit(LocalUser.get());
	}

	/**
	 * Free games plus gamesPerNation for each nation beyond the first. For example, freeGames 3,
	 * gamesPerNation 2 and 3 nations give 3 + 2*2 = 7, and a user with 0 nations gets 3 - 2 = 1.
	 * Server constants must be set first, because they are dereferenced without a check.
	 */
	public final int getGameLimit(User user)
	{
        GameLimits limits = getServerConstants().gameLimits;
        int nationCount=user.getNationCount();
        return limits.freeGames + (limits.gamesPerNation * (nationCount - 1));
	}	

	/**
	 * Hides the current screen, if there is one, without disposing or replacing it.
	 */
	public final void onStop()
	{
		if(getScreen() != null)
		{
			getScreen().hide();
		}
	}
}
