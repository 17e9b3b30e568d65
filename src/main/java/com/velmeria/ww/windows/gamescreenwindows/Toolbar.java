/*
 * Builds the game screen's toolbar as a row of buttons, one per Item value, over a nine-patch
 * strip drawn wider than the row itself. It registers with GamePlay, so every play change calls
 * update, which enables each button from the play's mode, turn, playback and game-over state;
 * clicks on enabled buttons are forwarded to the supplied Listener. Each enum constant keeps a
 * reference to its button, so Item.enable and disableAll act on whichever toolbar most recently
 * created its buttons.
 */
package com.velmeria.ww.windows.gamescreenwindows;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayListener;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.screens.GameScreen;

/** GameScreen toolbar */

public class Toolbar extends Table implements GamePlayListener
{
    private final String BACKGROUND = "background_toolbar";

    public static enum Item
    {
        NEXT_UNIT, CANCEL, SCRAP_UNIT, HELP, COMBAT_DIALOG, END_COMBAT_ADVANCE;

        /**
         * Set by addButton; it stays null until a Toolbar has been built, so enable must not be
         * called before then.
         */
        public Button btn;

        final String style()
        {
            // Skin style names follow the constant name, e.g. NEXT_UNIT looks up
            // "toolbarNEXT_UNIT".
            return "toolbar" + name();
        }

        public final void enable(boolean enable)
        {
            btn.setDisabled(!enable);
        }
    }

    public static interface Listener
    {
        void onToolbarButton(Item item);
    }

    final Listener mListener;
    final GameScreen mScreen;
    final NinePatchDrawable mBackground;
    final float mBackgroundHeight;
    final float mBackgroundWidth;
    final float mBackgroundOffsetX;

    public Toolbar(GameScreen screen, Skin skin, Listener listener)
    {
        super(skin);

        mScreen = screen;

        final float pad = WindowConstants.getScaledX("toolbarPad");
        final float btnSize = WindowConstants.getScaled("toolbarButtonSize");

        mBackground = new NinePatchDrawable(skin.getPatch(BACKGROUND));
        mBackgroundHeight = WindowConstants.getScaled("toolbarBackgroundHeight");
        // Background width covers each button plus padding on both sides and the patch borders;
        // e.g. with pad 4 and button size 40, six items give 6 * 48 = 288 plus the left and right
        // border widths.
        mBackgroundWidth = (Item.values().length) * (2f * pad + btnSize)
                        + mBackground.getLeftWidth() + mBackground.getRightWidth();
        // Shifts the strip left by its left border plus one pad, so the first button, which has no
        // left pad, still sits inside the border.
        mBackgroundOffsetX = -(mBackground.getLeftWidth() + pad);

        mListener = listener;

        // Registers this toolbar with the play, so it receives onGamePlayChanged and stays in sync
        // with every game-play change.
        screen.getGamePlay().addListener(this);

        defaults().pad(pad);

        for (final Item item : Item.values())
        {
            addButton(item, skin, pad, btnSize);
        }
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        final float h = mBackgroundHeight;
        final float x = getX() + mBackgroundOffsetX;
        // The strip is anchored to the table's top edge with a fixed height, regardless of the
        // table's own height, and is drawn before the buttons so they appear on top.
        final float y = getY() + getHeight() - h;
        final float w = mBackgroundWidth;
        mBackground.draw(batch, x, y, w, h);

        super.draw(batch, alpha);
    }

    private final void addButton(final Item item, Skin skin, float pad, float size)
    {
        final Button btn = new Button(skin, item.style());
        item.btn = btn;
        btn.setUserObject(item);
        // Left pad is dropped for the first button and right pad for the last, so gaps appear only
        // between buttons while the defaults still pad top and bottom.
        add(btn).width(size).height(size).padLeft(item.ordinal() == 0 ? 0 : pad)
                        .padRight(item.ordinal() >= (Item.values().length - 1) ? 0 : pad);
        btn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Guards against disabled buttons still receiving clicks, so the listener only
                // hears from buttons update has enabled.
                if (!btn.isDisabled())
                {
                    mListener.onToolbarButton(item);
                }
            }
        });
    }

    @Override
    public void onGamePlayChanged(GamePlay play)
    {
        update(play);
    }

    public final void update(GamePlay play)
    {
        final InteractionMode mode = play.mode();
        final boolean lpt = play.localPlayerTurn();
        final boolean pb = play.inPlayback();
        final boolean go = play.gameOver();
        enableItem(Item.NEXT_UNIT, !pb && lpt && !go && play.hasAvailableMoveUnit());
        // Scrap requires move mode with a non-empty group whose first unit belongs to the local
        // side and has neither moved nor attacked this turn.
        enableItem(Item.SCRAP_UNIT, !pb && lpt && !go && mode == InteractionMode.MOVE
                        && play.moveGroup().size() > 0
                        && play.moveGroup().firstUnit().side() == play.game.localSide()
                        && !play.moveGroup().firstUnit().moved() && !play.moveGroup().firstUnit().attacked());
        enableItem(Item.CANCEL,
                        !pb && lpt && !go && play.unitGroup() != null && play.unitGroup().firstUnit() != null);
        enableItem(Item.END_COMBAT_ADVANCE, !pb && !go && lpt && mode == InteractionMode.COMBAT_ADVANCE);
        // Combat dialog does not depend on whose turn it is or on game over; it only needs combats
        // pending on either side outside playback.
        enableItem(Item.COMBAT_DIALOG, !pb && (play.game.localSide().getCombatCount() > 0
                        || play.game.opponentSide().getCombatCount() > 0));
        enableItem(Item.HELP, !pb && mScreen.helpAvailable());
    }

    public final void disableAll()
    {
        for (final Item item : Item.values())
        {
            item.enable(false);
        }
    }

    private final void enableItem(Item item, boolean enable)
    {
        item.enable(enable);
    }
}
