/*
 * Dialog inviting the player to a game. It shows the game name, both players' avatars with flags,
 * their usernames, and accept and decline buttons. The GameRecord is the return object, so the
 * listener gets it with the result. Accept and decline report this class's Result, while the close
 * button reports StandardDialogResult.NO, so a listener must handle both enums.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.LabelTable;
import com.velmeria.ww.windows.widgets.flag.Flag;

public class GameInvitationDialog extends AbstractDialog
{
    public GameInvitationDialog(Skin skin, GameRecord gameRecord, DialogListener listener, DialogId id)
    {
        super("", skin, STYLE, listener, id, gameRecord, true);

        float pad = WindowConstants.pad;

        Table body = getContentTable();
        // Every body cell gets twice as much horizontal padding as vertical.
        body.defaults().pad(pad, 2 * pad, pad, 2 * pad);

        body.add(new Label(Strings.get(STRING_KEY_TITLE), skin, LABEL_STYLE_TITLE)).row();
        body.add(new Label(Strings.get(STRING_KEY_SUBTITLE), skin, LABEL_STYLE_SUBTITLE)).row();

        body.add(new LabelTable(gameRecord.name, skin, LabelTable.Type.GAME_ROW_TITLE)).row();

        body.add(buildInfo(skin, gameRecord)).row();

        // Built here rather than through the text form of addButton, so the labels are not
        // uppercased.
        TextButton btnYes = new TextButton(Strings.get(STRING_KEY_BUTTON_YES), skin, "dialog");
        TextButton btnNo = new TextButton(Strings.get(STRING_KEY_BUTTON_NO), skin, "dialog");

        // Decline is added first, so it sits to the left of accept.
        addButton(btnNo, Result.DECLINE);
        addButton(btnYes, Result.ACCEPT);
    }

    /**
     * Two rows and three columns: avatar, versus image and avatar above slot 0's name, a blank
     * cell and slot 1's name.
     */
    private final Table buildInfo(Skin skin, GameRecord gameRecord)
    {
        float pad = WindowConstants.pad;

        Table table = new Table();
        table.add(new AvatarFlagTable(skin, gameRecord, Flag.Mode.NONE, 0, null));
        table.add(new Image(skin, DRAWABLE_VS)).padLeft(pad).padRight(pad);
        table.add(new AvatarFlagTable(skin, gameRecord, Flag.Mode.NONE, 1, null));
        table.row();

        table.add(new Label(gameRecord.getUsername(0), skin, LABEL_STYLE_USERNAME));
        // The empty middle cell sits under the versus image and takes the spare width.
        table.add().expandX().fillX();
        table.add(new Label(gameRecord.getUsername(1), skin, LABEL_STYLE_USERNAME));

        return table;
    }

    public enum Result implements DialogResult
    {
        ACCEPT, DECLINE
    }

    private final static String STRING_KEY_TITLE = "gameInvitationTitle";
    private final static String STRING_KEY_SUBTITLE = "gameInvitationSubTitle";
    private final static String STRING_KEY_BUTTON_YES = "gameInvitationAccept";
    private final static String STRING_KEY_BUTTON_NO = "gameInvitationDecline";

    private final static String STYLE = "gameInvitation";
    private final static String LABEL_STYLE_TITLE = "gameInvitationTitle";
    private final static String LABEL_STYLE_SUBTITLE = "gameInvitationSubTitle";
    private final static String LABEL_STYLE_USERNAME = "gameInvitationUsername";
    private final static String DRAWABLE_VS = "image_vs";
}
