/*
 * Builds the game screen's header bar, with one column per player on each side of a centre column
 * that shows the game name, turn indicators and turn/victory info. Display slots 0 and 1 are
 * mapped to game sides through sideIndex, which swaps them when the game reports switched sides,
 * so every per-player lookup goes through that mapping. The constructor must create both side
 * columns and the centre before attaching the chat listener and calling refresh, since both read
 * the arrays those builders fill. Later calls to refresh re-link the header to a new GameState and
 * restyle names, indicators and ranks in place.
 */
package com.velmeria.ww.windows.gamescreenwindows;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.Constants;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.games.Player;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.AvatarFlagTable;
import com.velmeria.ww.windows.widgets.ScaledNinePatch;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TurnAndVictoryTable;
import com.velmeria.ww.windows.widgets.TurnNumber;
import com.velmeria.ww.windows.widgets.flag.Flag;

/**
 * Header for Game screen
 */

public class GameScreenHeader extends ScreenHeader
{
    /**
     * Atlas is fetched from the app's asset manager in the constructor, so it must already be
     * loaded before the header is built.
     */
    private static final String ATLAS = Constants.getScreensPath() + "game/game.atlas";

    private static final String BACKGROUND = "header_background";

    private static final String LABEL_STYLE_USERNAME_ACTIVE_TURN = "headerUsernameActiveTurn";
    private static final String LABEL_STYLE_USERNAME_NON_ACTIVE_TURN = "headerUsernameNonActiveTurn";
    private static final String LABEL_STYLE_RANK = "headerRank";
    private static final String LABEL_STYLE_TURN = "headerTurn";

    private static final String STRING_KEY_RANK = "rank";

    private static final String[] DRAWABLE_TURN_INDICATOR_ON = new String[] { "turn_indicator_on_left", "turn_indicator_on_right" };
    private static final String[] DRAWABLE_TURN_INDICATOR_OFF = new String[] { "turn_indicator_off_left", "turn_indicator_off_right" };

    private GameState mGame;
    private final GameScreen mScreen;
    private final Skin mSkin;
    private TurnAndVictoryTable mTurnAndVictoryTable;
    /**
     * These four arrays are indexed by display slot (0 left, 1 right), not by game side; sideIndex
     * converts between the two.
     */
    private final AvatarFlagTable[] mAvatarFlagTable = new AvatarFlagTable[2];
    private final Label[] mUsername = new Label[2];
    private final Label[] mRank = new Label[2];
    private final Image[] turnIndicator = new Image[2];

    public GameScreenHeader(final GameScreen screen, final Skin skin, final GameState game)
    {
        mScreen = screen;
        mSkin = skin;
        mGame = game;

        final float scale = ScreenScaling.resScale;
        final float pad = WindowConstants.pad;

        // get the nine patch region
        final NinePatch patch = ScaledNinePatch.create(GameApp.get().getAssetManager().get(ATLAS, TextureAtlas.class), BACKGROUND);
        final NinePatchDrawable background = new NinePatchDrawable(patch);
        setBackground(background);

        // Every cell gets the window pad on top, left and right, but none at the bottom, so the
        // side columns and centre sit flush with the header's lower edge.
        defaults().pad(pad).padBottom(0);
        add(createSide(0));
        // Only the centre column expands, so the two side columns keep their preferred widths and
        // all spare width goes to the title and turn row.
        add(createCenter()).expandX().fillX().expandY();
        add(createSide(1));

        // add button click listener for chat
        int opponentSide = game.getOpponentIndex();     // used to get the opponents chat dialog
        // sideIndex is its own inverse, so it also turns the opponent's game side into the display
        // slot where that opponent is drawn; tapping that avatar opens chat.
        mAvatarFlagTable[sideIndex(opponentSide)].addListener(new ClickListener()
        {
            @Override
            public void clicked (InputEvent event, float x, float y)
            {
                mScreen.playSelectSound();
                onChat();
            }
        });

        // refresh applies the real turn styles and rank text before pack, so the packed size
        // already reflects them.
        refresh(mGame);
        pack();
    }

    private final Table createSide(int index)
    {
        // A quarter of the window pad, halved again between avatar, name and rank, with the full
        // quarter below the rank.
        final float pad = 0.25f * WindowConstants.pad;

        final Table t = new Table();
        mAvatarFlagTable[index] = new AvatarFlagTable(mSkin, mGame, Flag.Mode.NONE, sideIndex(index), null);
        // Starts in the active-turn style; refresh replaces it with the correct style for the
        // current subturn.
        mUsername[index] = new Label(mGame.getUsername(sideIndex(index)), mSkin, LABEL_STYLE_USERNAME_ACTIVE_TURN);
        // Rank text is left empty here and filled or hidden by refresh according to whether the
        // player has a user id.
        mRank[index] = new Label("", mSkin, LABEL_STYLE_RANK);

        t.add(mAvatarFlagTable[index]).padBottom(pad * 0.5f).row();
        t.add(mUsername[index]).padBottom(pad * 0.5f).row();
        t.add(mRank[index]).padBottom(pad);
        return t;
    }

    private final Table createCenter()
    {
        final float pad = WindowConstants.pad;

        final Table t = new Table();

        Table titleTable = new Table(mSkin);
        titleTable.setBackground("label_background_game_header_title");

        // create game name table
        Label nameLabel = new Label(mGame.getName().toUpperCase(), mSkin, "gameHeaderTitle");
        nameLabel.setAlignment(Align.center);
        titleTable.add(nameLabel).expandX().fillX();

        // create turn indicator table
        Table turnIndicatorTable = new Table();

        // turn indicators
        turnIndicator[0] = new Image();
        mTurnAndVictoryTable = new TurnAndVictoryTable(mSkin, mGame, TurnNumber.TurnNumberColor.GAME_HEADER);
        turnIndicator[1] = new Image();

        // The two indicator images expand and hug the outer edges, leaving the turn/victory table
        // centred between them.
        turnIndicatorTable.add(turnIndicator[0]).expandX().left();
        turnIndicatorTable.add(mTurnAndVictoryTable).expandX().fillX();
        turnIndicatorTable.add(turnIndicator[1]).expandX().right();

        t.add(titleTable).expandX().fillX().expandY().top().padBottom(pad).row();
        t.add(turnIndicatorTable).expandX().expandY().bottom().fillX();

        return t;
    }

    /**
     * Re-link to GameState and refresh UI
     * @param game  GameState for this game
     */
    public final void refresh(GameState game)
    {
        // Refreshes every child from the new state; the avatar tables are re-linked too, so none
        // keep pointing at the previous GameState.
        mGame = game;

        for (int i=0; i < 2; i++)
        {
            final int side = sideIndex(i);
            // A slot counts as active when its mapped game side equals the current subturn; e.g.
            // with switched sides, slot 0 maps to side 1 and is active when the subturn is 1.
            final boolean turn = (side == mGame.getSubturn());
            final Player p = mGame.getPlayer(side);
            mAvatarFlagTable[i].setGameState(game, side);
            mAvatarFlagTable[i].refresh(mGame);

            // player's username
            String style = (turn ? LABEL_STYLE_USERNAME_ACTIVE_TURN : LABEL_STYLE_USERNAME_NON_ACTIVE_TURN);
            mUsername[i].setStyle(mSkin.get(style, Label.LabelStyle.class));
            mUsername[i].setText(mGame.getUsername(side));

            // turn indicators
            mTurnAndVictoryTable.update(mGame);
            // While the game-over display is visible neither indicator is drawn; otherwise slot i
            // uses the left or right drawable for its position, in its on or off variant.
            if (mGame.gameOverVisible())
            {
                turnIndicator[i].setDrawable(null);
            }
            else
            {
                turnIndicator[i].setDrawable(mSkin, (turn ? DRAWABLE_TURN_INDICATOR_ON[i] : DRAWABLE_TURN_INDICATOR_OFF[i]));
            }

            // rank only for players with a user id
            if (p.userId != null)
            {
                mRank[i].setVisible(true);
                mRank[i].setText(Strings.get(STRING_KEY_RANK) + " #" + p.rank);
            }
            else
            {
                mRank[i].setVisible(false);
            }
        }
    }

    // on press of chat button
    private final void onChat()
    {
        mScreen.showChatWindow();
    }

    /**
     * Return the player side index taking into account switched sides.
     * @param side  Side index as displayed
     * @return      Side index taking into account the switchedSides flag
     */
    private final int sideIndex(int side)
    {
        // if sides have been switched, swap the player's order
        if (mGame.switchedSides())
        {
            // Swapping 0 and 1 makes the mapping symmetric: applying it twice returns the original
            // index.
            side = (side == 0 ? 1 : 0);
        }
        return side;
    }

}
