/*
 * Shown after a game fails to load: it displays a wrapped error message and, on construction,
 * sends a report built from the failed GameTaskResult as a background task. Its single button
 * notifies the listener with YES and the game id. The report task's completion is ignored, because
 * onTaskComplete does nothing.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameTaskResult;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.ReportTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;

import java.util.UUID;

import org.apache.commons.lang3.exception.ExceptionUtils;

/*======================================================================================================================
 * GameLoadErrorDialog
 *====================================================================================================================*/
public class GameLoadErrorDialog extends TaskDialog
{
    
    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------
    private static final String     STYLE = "messageBox";
    /**
     * Label style borrowed from the upgrade dialog's message text.
     */
    private static final String     LABEL_STYLE_MESSAGE = "upgradeDialogMessage";
    private static final String     BUTTON_STYLE = "generalButtonDark";
    private static final String     STRING_KEY_MESSAGE = "error_loading_game";
    /**
     * Localized caption for the report button.
     */
    private static final String     STRING_KEY_BUTTON = "reportBug";
    
    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public GameLoadErrorDialog(Skin skin, DialogListener listener, DialogId id, GameTaskResult result)
    {
        // Uses the fixed dialog id ERROR_LOADING_GAME and the failed game's id as the return
        // object, with a close button.
        super("", skin, STYLE, listener, DialogId.ERROR_LOADING_GAME, result.gameId, true);
        // One padding value serves both the message cell and the button cell.
        float PAD = WindowConstants.pad;
        
        
        //------------------------------------------------------------------------------------------------------------------
        // Variables
        //------------------------------------------------------------------------------------------------------------------
        Table tableDest;
        Label message;
        TextButton buttonReport;
        //------------------------------------------------------------------------------------------------------------------
        // Standard defaults
        //------------------------------------------------------------------------------------------------------------------
        tableDest = getContentTable();
        tableDest.defaults().pad(PAD);
        //------------------------------------------------------------------------------------------------------------------
        // Message
        //------------------------------------------------------------------------------------------------------------------
        message = new Label(Strings.get(STRING_KEY_MESSAGE), skin, LABEL_STYLE_MESSAGE);
        message.setWrap(true);
        message.setAlignment(Align.bottom, Align.center);
        // A wrapped label needs a width; 72% of the screen width sets it, and the label's
        // alignment keeps the text centered at the bottom of its cell.
        tableDest.add(message).expand().fill().prefWidth(Gdx.graphics.getWidth() * 0.72f).row();
        //------------------------------------------------------------------------------------------------------------------
        // Button Report
        //------------------------------------------------------------------------------------------------------------------
        buttonReport = new TextButton(Strings.get(STRING_KEY_BUTTON), skin, BUTTON_STYLE);
        // The button goes in the dialog's button row, under the message.
        getButtonTable().add(buttonReport).pad(PAD);
        buttonReport.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Calls the listener directly with the id passed to the constructor, not through
                // onDone, so this path does not call hide.
                listener.onDialogDone(id, StandardDialogResult.YES, result.gameId);
            }
        });
        // The report is sent as soon as the dialog is built, before any button is pressed.
        report(result);
    }
    //===================================================================================================================
    // report
    //===================================================================================================================
    private final void report(GameTaskResult result)
    {
        try
        {
            Game game = result.game;
            UUID gameId = result.gameId;
            Exception e = result.getException();
            // Missing values get placeholders: "-" for text, -1 for turn and sub-turn, -2 for the
            // winner index. A null game with an exception yields "Map: -", "Turn: -1", "Sub Turn:
            // -1", "Victor: -2", plus the exception text and its stack trace.
            String report = String.format("Game Id: %s\nMap: %s\nTurn: %d\nSub Turn: %d\nVictor: %d\nException: %s\nStack Trace: %s",
                gameId == null ? "-" : gameId.toString(),  
                game == null ? "-" : game.getName(),
                game == null ? -1 : game.getTurn(),
                game == null ? -1 : game.getSubturn(),  
                game == null ? -2 : game.getWinnerIndex(),
                e == null ? "-" : e.toString(),
                e == null ? "-" : ExceptionUtils.getStackTrace(e));
            // Runs through TaskDialog with no retries; the result is dropped by onTaskComplete.
            runTask(new ReportTask(report));
        }
        catch (Exception e)
        {
            // A failure while building or sending the report is only logged, so the error dialog
            // still appears.
            Log.d("GameLoadErrorDialog::report exception", e);
        }
    }
    //===================================================================================================================
    // Implementation of TaskDialog
    //===================================================================================================================
    @Override
    protected void onTaskComplete(TaskResult result)
    {
    }
    
}
