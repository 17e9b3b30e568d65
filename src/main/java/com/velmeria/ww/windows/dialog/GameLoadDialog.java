/*
 * Shows a loading dialog for one game and closes itself once the game and its textures are ready.
 * The constructor builds a title, a two-sided table (avatars, usernames, turn, trophies) and a
 * progress bar, then starts a new-game or open-game task. TaskDialog.draw hands the finished
 * result to onTaskComplete. On success, onTaskComplete swaps in the stored game record, refreshes
 * the widgets and creates textures. Later draw calls poll the AssetManager, advance the bar and,
 * once loading is done, assign textures and report through onDone. Failures report through onDone
 * with the task result attached.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.games.Player;
import com.velmeria.ww.games.tasks.NewGameTask;
import com.velmeria.ww.games.tasks.OpenGameTask;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.textures.GameTextures;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.view.GeneralView;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.LabelTable;
import com.velmeria.ww.windows.widgets.TrophyTable;
import com.velmeria.ww.windows.widgets.TurnAndVictoryTable;
import com.velmeria.ww.windows.widgets.TurnNumber;
import com.velmeria.ww.windows.widgets.flag.Flag;

/*======================================================================================================================
 * GameLoadDialog
 *====================================================================================================================*/
public class GameLoadDialog extends TaskDialog
{
    
    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------
    private static final String     STYLE = "gameLoad";
    /**
     * Skin drawable drawn behind the GeneralView body.
     */
    private static final String     BACKGROUND = "background_dialog";
    /**
     * Passed to each TrophyTable as its per-row count.
     */
    private static final int        TROPHIES_PER_ROW = 4;
    /**
     * Number of opposing sides; sizes every per-side widget array and bounds every per-side loop.
     */
    private static final int        SIDES = 2;
    
    private static final String     LABEL_STYLE_USERNAME = "gameLoadUsername";
    private static final String     STRING_TITLE = "game_load_view_title";
    private static final String     PROGRESS_STYLE = "gameLoad";
    private static final String     VS_IMAGE = "image_vs";
    
    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private final AvatarFlagTable      [] mAvatarFlagsTables = new AvatarFlagTable[SIDES];
    private final Label                [] mUsernames = new Label[SIDES];
    private final TrophyTable          [] mTrophies = new TrophyTable[SIDES];
    /**
     * Starts as a copy of the launch parameters so the widgets have something to show, and is
     * replaced by the stored game record after the task succeeds.
     */
    private GameState                  mGameState;
    private final LabelTable           mGameTitle;
    private TurnAndVictoryTable        mTurn;
    private ProgressBar                mProgress;

    /**
     * Stays null while the task runs; draw treats null as "nothing to load yet".
     */
    private GameTaskResult             mTaskResult;
    /**
     * Smoothed progress value, eased toward the asset manager's real progress each frame.
     */
    private float                      mLoadPercent;
    private final AssetManager         mAssetManager;
    
    
    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public GameLoadDialog(Skin skin, PlayGameParams gameParams, DialogListener listener)
    {
        // No title text, no return object and no close button; the result object is supplied later
        // through onDone.
        super("", skin, STYLE, listener, DialogId.GAME_LOAD, null, false);
        // Held as a copy, separate from the copy handed to loadGame.
        mGameState = new PlayGameParams(gameParams);
        //------------------------------------------------------------------------------------------------------------------
        // Container
        //------------------------------------------------------------------------------------------------------------------
        mAssetManager = GameApp.get().getAssetManager();
        float resScale = ScreenScaling.resScale;
        float pad =     WindowConstants.getScaled("pad");
        float doublePad =  2 * pad;
        GeneralView genView;
        Table top;
        genView = new GeneralView(
            skin,
            Strings.get(STRING_TITLE), 
            WindowConstants.getScaled("gameLoadDialogTitlePad"),
            null, 
            null,
            BACKGROUND);
        
        //------------------------------------------------------------------------------------------------------------------
        // Game Title
        //------------------------------------------------------------------------------------------------------------------
        getContentTable().add(genView);
        // The game title, the info table and the progress bar are added to the GeneralView body,
        // one per row.
        top = genView.getBody();
        // Zero padding by default; each cell sets its own padding below.
        top.defaults().pad(0.0f).expandX();
        mGameTitle = new LabelTable("", skin, LabelTable.Type.GAME_ROW_TITLE);
        top.row();
        top.add(mGameTitle).padTop(pad).padBottom(pad);

        //------------------------------------------------------------------------------------------------------------------
        // Game Info
        //------------------------------------------------------------------------------------------------------------------
        Table gameInfo = buildGameInfoTable(skin);
        top.row();
        top.add(gameInfo).padTop(pad);
        
        //------------------------------------------------------------------------------------------------------------------
        // Progress Bar
        //------------------------------------------------------------------------------------------------------------------
        float width = WindowConstants.getScaled("gameLoadScreenProgressBarWidth");
        float height = WindowConstants.getScaled("gameLoadScreenProgressBarHeight");
        // The bar runs from 0 to 1 so it can take the asset manager's progress fraction directly.
        mProgress = new ProgressBar(0.0f, 1.0f, 0.1f, false, skin, PROGRESS_STYLE);
        top.row();
        top.add(mProgress)
            .width(width)
            .height(height)
            .padTop(doublePad)
            .padBottom(pad);
        // Fill the widgets from the parameter copy first, so the dialog shows the players before
        // the task finishes.
        refreshUI();
        // Starts the task; its result arrives later through onTaskComplete, driven by draw.
        loadGame(new PlayGameParams(gameParams));
    }

    //==================================================================================================================
    // buildGameInfoTable
    //==================================================================================================================
    final Table buildGameInfoTable(Skin skin)
    {
        //------------------------------------------------------------------------------------------------------------------
        // Variables
        //------------------------------------------------------------------------------------------------------------------
        Table table;
        Image vs;
        float pad = WindowConstants.getScaled("pad");
        float hpad = pad;
        //------------------------------------------------------------------------------------------------------------------
        // Create Views
        //------------------------------------------------------------------------------------------------------------------
        for (int i = 0; i < SIDES; i++)
        {
            // Built against the initial state; refreshUI calls setGameState again whenever
            // mGameState changes.
            mAvatarFlagsTables[i] = new AvatarFlagTable(
                skin,
                mGameState,
                Flag.Mode.NONE,
                i,
                null);
            mUsernames[i] = new Label("", skin, LABEL_STYLE_USERNAME);
            mTrophies[i] = new TrophyTable(skin, TROPHIES_PER_ROW, 0);
        }
        vs = new Image(skin, VS_IMAGE);
        mTurn = new TurnAndVictoryTable(skin, mGameState, TurnNumber.TurnNumberColor.GAME_ROW);
        //------------------------------------------------------------------------------------------------------------------
        // Assemble
        //------------------------------------------------------------------------------------------------------------------
        table = new Table();
        // Horizontal padding only, so the three columns are spaced apart while rows sit tight.
        table.defaults().pad(0.0f, hpad, 0.0f, hpad).expandX();
        table.add(mAvatarFlagsTables[0]);
        table.add(vs);
        table.add(mAvatarFlagsTables[1]);
        table.row();
        table.add(mUsernames[0]);
        table.add(mTurn);
        table.add(mUsernames[1]);
        table.row();
        // Applies only to cells added after this point, giving the trophy row a top gap.
        table.defaults().padTop(pad);
        table.row();
        table.add(mTrophies[0]);
        // An empty middle cell keeps both trophy tables under their own side's column.
        table.add();
        table.add(mTrophies[1]);
        return table;
    }
    //===================================================================================================================
    // Mutator
    //===================================================================================================================
    final void refreshUI()
    {
        // Falls back to a generic title through getGameTitle when the game has no name.
        mGameTitle.setText(getGameTitle().toUpperCase());
        for (int side = 0; side < SIDES; side++)
        {
            // Rebinding each side lets the same widgets show first the parameter copy and then the
            // stored record.
            mAvatarFlagsTables[side].setGameState(mGameState, side);
            Player player = mGameState.getPlayer(side);
            String name = mGameState.getUsername(side);
            // A null username becomes a single space, so the label is never given null text.
            String nameToAssign = name == null ? " " : name;
            mUsernames[side].setText(nameToAssign);
            // A missing player shows zero trophies.
            int trophies = 0;
            if (player != null)
                trophies = player.trophies;
            mTrophies[side].update(trophies);
        }
        mTurn.update(mGameState); 
        // Resizes the dialog to fit the new text lengths.
        pack();
    }
    //===================================================================================================================
    // Public Game Load
    //===================================================================================================================
    public void loadGame(PlayGameParams gameParams)
    {
        // No record means there is no saved game yet, so a new game is created; otherwise the
        // recorded game is opened.
        GameRecord gameRecord = gameParams.gameRecord;
        if (gameRecord == null)
            runTask(new NewGameTask(gameParams));
        else
            runTask(new OpenGameTask(gameParams));
    }
    //===================================================================================================================
    // Draw
    //===================================================================================================================
    @Override
    public void draw(Batch batch, float parentAlpha) 
    {
        // Until a successful result exists, draw only renders; a failed result has already been
        // reported by onTaskComplete.
        super.draw(batch, parentAlpha);
        if (mTaskResult == null || mTaskResult.isSuccess() == false)
            return;
        // AssetManager.update loads the next piece of queued work and returns true only when
        // everything queued has finished.
        if (mAssetManager.update())
        {
            try
            {
                // Assignment runs only after the asset manager reports completion.
                assignTextures(mGameState, mTaskResult.game);
            }
            catch (Exception e)
            {
                mTaskResult.setFail(e);
                // A failure here is reported with YES, so the listener has to tell success from
                // failure by the attached result.
                onDone(mDialogId, StandardDialogResult.YES, mTaskResult);
                return;
            }
            // Show a full bar before the dialog closes.
            mProgress.setValue(1.0f);
            onDone(mDialogId, StandardDialogResult.YES, mTaskResult);
            return;
        }
        // Moves the bar 10% of the remaining distance each frame. For example, with real progress
        // 0.5 the shown value goes 0, 0.05, 0.095, and so on, so it eases rather than jumps.
        mLoadPercent = Interpolation.linear.apply(mLoadPercent, mAssetManager.getProgress(), 0.1F);
        mProgress.setValue(mLoadPercent);
    }

    //==================================================================================================================
    // Implementation of TaskDialog
    //==================================================================================================================
    @Override
    protected void onTaskComplete(TaskResult result)
    {
        // Stored before the check, so a failed result is still passed on to the listener; a null
        // result leaves this null.
        mTaskResult = (GameTaskResult) result;
        if (result == null || result.isSuccess() == false)
        {
            onDone(mDialogId, StandardDialogResult.NO, mTaskResult);
            return;
        }
        // Switches to the stored record by game id, so the widgets show what the task actually
        // produced.
        mGameState = GameManager.get().getGameRecord(mTaskResult.game.id());
        refreshUI();
        try
        {
            // Textures are created here; the assets are assigned later in draw, once the asset
            // manager finishes.
            GameTextures.create();
            UnitTextures.create(mGameState);
        }
        catch (Exception e)
        {
            // Creation failures are reported with NO, the same way as a failed task.
            mTaskResult.setFail(e);
            onDone(mDialogId, StandardDialogResult.NO, mTaskResult);
        }
    }
    //==================================================================================================================
    // getGameTitle
    //==================================================================================================================
    private final String getGameTitle()
    {
        // Falls back to a localized generic title when the state has no name.
        String title = mGameState.getName();
        if (title == null)
            title = Strings.get("game_load_view_generic_game_title");
        return title;
    }
    //===================================================================================================================
    // assignTextures
    //===================================================================================================================
    private final void assignTextures(GameState gameState, Game game) throws Exception
    {
        // Message prefix, set only after GameTextures.assign succeeds, because only the
        // unit-assignment failure uses it.
        String err;
        try
        {
            GameTextures.assign();
            err = "assignTextures Error: ";
        }
        catch (Exception e)
        {
            // Logged here and rethrown unchanged, so draw's catch still reports it.
            Log.e(GameLoadDialog.class.getSimpleName(), e);
            throw e;
        }
        try
        {
            UnitTextures.assignGameUnits(gameState);
        }
        catch (Exception e)
        {
            // Adds one line per side describing its nation index, e.g. "Side 0 Nation Index = 3",
            // to help diagnose the unit-assignment failure.
            for (int i = 0; i < SIDES; i++)
            {
                int nationIndex = gameState.getPlayer(i).nationIndex;
                // A negative index is reported as a missing nation instead of a number.
                if (nationIndex > -1)
                    err += String.format("Side %d Nation Index = %d", i, nationIndex);
                else
                    err += String.format("Nation %d nation id is null", i);
                err += "\n";
            }
            Log.d(e);
            // Wraps the original exception as the cause, so its stack trace stays attached.
            throw new Exception(err, e);
        }
    }

}
