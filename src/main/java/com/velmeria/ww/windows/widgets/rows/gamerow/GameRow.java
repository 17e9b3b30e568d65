/*
 * Lays out one game's summary from a game record as two rows in the inherited body table. The top
 * row holds the opponent's avatar and flag, the game title and the local side's flag. The bottom
 * row holds the remote username, a middle table with the turn and victory block beside the elapsed
 * time, and the local nation code. Cell defaults are reset before each row, so padding set for one
 * row does not carry into the next.
 */
package com.velmeria.ww.windows.widgets.rows.gamerow;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.Player;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.ElapsedTime;
import com.velmeria.ww.windows.widgets.LabelTable;
import com.velmeria.ww.windows.widgets.NationLabel;
import com.velmeria.ww.windows.widgets.TurnAndVictoryTable;
import com.velmeria.ww.windows.widgets.TurnNumber;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;
import com.velmeria.ww.windows.widgets.rows.AbstractRow;

public class GameRow extends AbstractRow {

    private static final String ROW_STYLE = "gameRow";
    private static final String NATION_NAME_STYLE = "gameRowLocalNationName";
    private static final String USERNAME_STYLE = "username";

    public GameRow(Skin skin, GameRecord record) {
        super(skin, ROW_STYLE);

        final float pad = WindowConstants.pad;
        final float padHalf = pad * 0.5f;
        final float padTwo = pad * 2f;

        // Clears inherited cell padding so only the pads set explicitly below apply.
        mBody.defaults().pad(0f);

        final Nation localNation = record.localNation();
        final Player remoteUser = record.remotePlayer();

        final AvatarFlagTable avatar = new AvatarFlagTable(skin, record, Flag.Mode.NONE, record.opponentSideIndex(), null);

        final LabelTable title = new LabelTable(record.name, skin, LabelTable.Type.GAME_ROW_TITLE);

        final OverlayedFlag localNationFlag = new OverlayedFlag(skin, Flag.Mode.NONE, record, record.localSideIndex());
        final Label remoteUsername;
        // A missing username still gets an empty label, which keeps the second row's first cell
        // under the avatar.
        if (remoteUser.userName != null) {
            remoteUsername = new Label(remoteUser.userName, skin, USERNAME_STYLE);
        } else {
            remoteUsername = new Label("", skin, USERNAME_STYLE);
        }

        final TurnAndVictoryTable turnAndVictory = new TurnAndVictoryTable(skin, record, TurnNumber.TurnNumberColor.GAME_ROW);

        final ElapsedTime elapsedTime = new ElapsedTime(skin, record.lastTurnDate);

        final NationLabel localNationLabel = new NationLabel(localNation, NationLabel.Mode.CODE,
                skin.get(NATION_NAME_STYLE, Label.LabelStyle.class));

        mBody.defaults().padTop(padTwo).padBottom(0f);

        mBody.add(avatar).padLeft(pad);
        // Title height matches the large flag so the top-row cells line up; expandX gives it the
        // spare width.
        mBody.add(title).height(Flag.Size.LARGE.height()).expandX().fillX();
        mBody.add(localNationFlag).width(Flag.Size.LARGE.width()).height(Flag.Size.LARGE.height()).padRight(pad);
        mBody.row();

        mBody.defaults().padTop(0f).padBottom(padHalf);
        mBody.add(remoteUsername).padLeft(pad);

        final Table midTable = new Table();
        // Games that show a game-over state get the normal pad on each side of the turn and
        // victory block; other games get six times that pad.
        float turnAndVictoryPad = (record.gameOverVisible()) ? pad : pad * 6f;
        // An empty cell as wide as the elapsed-time widget balances it on the left, keeping the
        // turn and victory block centred.
        midTable.add().width(elapsedTime.getPrefWidth()).padLeft(pad);
        midTable.add(turnAndVictory).padLeft(turnAndVictoryPad).padRight(turnAndVictoryPad).expandX();
        midTable.add(elapsedTime).padRight(pad);

        mBody.add(midTable);

        mBody.add(localNationLabel).padRight(pad);
    }
}
