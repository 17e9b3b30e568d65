/*
 * Shows a dialog for the hex that GamePlay currently holds. It has a hex info panel, plus a
 * production panel when the hex has a city, and clicking a tab area along the top edge switches
 * between them. The constructor builds the panels and tab rectangles, stacks a close button over
 * them and selects the last panel. While production is shown, a money display outside the dialog's
 * bounds is positioned, drawn and updated by hand, and while the dialog is visible it listens to
 * GamePlay to keep that money current.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayListener;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.Panel;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.hex.HexPanel;
import com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production.ProductionPanel;
import com.velmeria.ww.windows.widgets.Money;

public class HexDialog extends Dialog implements GamePlayListener {
    private static final String STYLE = "hexWindow";
    private static final String CONSTANTS = "HexDialog";
    private static final String CONSTANT_MONEY_VERTICAL_OFFSET = "moneyVerticalOffsetFromTop";
    private static final String CONSTANT_TAB_HEIGHT = "tabHeight";
    private static final String CONSTANT_TAB_WIDTH = "tabWidth";
    private static final String CONSTANT_TAB_X = "tabX";
    private static final String BACKGROUND_MONEY = "background_dialog_dark";

    public boolean inProduction() {
        return mPanelType == PanelType.PRODUCTION;
    }

    /**
     * The panel and tab rectangle are stored on the enum constants themselves, so all HexDialog
     * instances share them and each new dialog replaces them.
     */
    private enum PanelType {
        HEX_INFO, PRODUCTION;
        Panel panel;
        Rectangle tabRect;
    }

    private final GamePlay mPlay;
    private final DialogListener mListener;
    private final DialogId mId;

    /**
     * Holds the panel types in ordinal order, so mPanels[i].ordinal() equals i; setPanel relies on
     * this when it indexes by ordinal.
     */
    private final PanelType[] mPanels;
    private final Table mBody;
    private final Table mPanelTable;
    private final Table mMoneyTable;
    private final Money mMoney;
    private final float mMoneyVerticalOffset;
    private PanelType mPanelType;

    public HexDialog(final Skin skin, GamePlay play, final DialogListener listener, final DialogId id) {
        super("", skin, STYLE);
        mPlay = play;
        mListener = listener;
        mId = id;
        final float pad = WindowConstants.pad;

        Hex hex = play.getHex();
        // One slot, or two when the hex has a city; PRODUCTION is only ever added as the second
        // slot.
        mPanels = new PanelType[hex.hasCity() ? 2 : 1];
        mPanels[0] = PanelType.HEX_INFO;
        if (hex.hasCity()) {
            mPanels[1] = PanelType.PRODUCTION;
        }

        mBody = getContentTable();
        mBody.defaults().pad(0.0f).space(0.0f);
        // Fills type.panel for each type, which the reserve loop below needs; the returned table
        // stays empty until setPanel runs.
        mPanelTable = createPanelTable(skin);
        createTabs();

        mMoneyTable = new Table(skin);
        mMoneyTable.defaults().pad(0.0f);

        mMoneyTable.setBackground(BACKGROUND_MONEY);
        mMoney = new Money(Money.Size.LARGE, Money.Rounding.DOWN, skin, play.localSide, true);
        mMoneyTable.add(mMoney).pad(pad, 2.0f * pad, 0.0f, 3.0f * pad);
        mMoneyVerticalOffset = WindowConstants.getSection(CONSTANTS).getScaled(CONSTANT_MONEY_VERTICAL_OFFSET);
        // The money table is never added to the dialog, so no parent layout sizes it and its
        // preferred size is applied here.
        mMoneyTable.setWidth(mMoneyTable.getPrefWidth());
        mMoneyTable.setHeight(mMoneyTable.getPrefHeight());

        final Table buttonTable = new Table();
        final TextButton closeButton = createCloseButton(skin);
        buttonTable.add(closeButton).pad(2.0f * pad, pad, 4.0f * pad, pad).expand().bottom();
        // Reserve room at the bottom of each panel for the close button
        for (PanelType type : mPanels) {
            type.panel.add().height(buttonTable.getPrefHeight()).pad(0.0f);
        }
        // The button table is stacked over the panel table, so the empty cell reserved above keeps
        // panel content from lying under the close button.
        mBody.stack(mPanelTable, buttonTable).expand().top().fill();

        // Opens on PRODUCTION when the hex has a city, otherwise on HEX_INFO.
        setPanel(mPanels[mPanels.length - 1]);

        // Switch panels when a tab area is clicked
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // x and y are in the dialog's local coordinates, the same space positionChanged
                // uses for tabRect; points on an edge count as inside.
                for (PanelType type : mPanels) {
                    if (x >= type.tabRect.getX() && x <= type.tabRect.getX() + type.tabRect.getWidth() &&
                            y >= type.tabRect.getY() && y <= type.tabRect.getY() + type.tabRect.getHeight()) {
                        SoundManager.playSelected();
                        setPanel(type);
                    }
                }
            }
        });

        pack();
    }

    private final Table createPanelTable(final Skin skin) {
        final Table table = new Table();
        for (PanelType type : mPanels) {
            type.panel = createPanel(type, skin);
        }
        return table;
    }

    private final Panel createPanel(final PanelType type, final Skin skin) {
        return type == PanelType.HEX_INFO ? new HexPanel(mPlay, skin) : new ProductionPanel(mPlay, skin);
    }

    private final void createTabs() {
        Constants con = WindowConstants.getSection(CONSTANTS);
        final float w = con.getScaled(CONSTANT_TAB_WIDTH);
        final float h = con.getScaled(CONSTANT_TAB_HEIGHT);
        for (PanelType type : mPanels) {
            type.tabRect = new Rectangle(0.0f, 0.0f, w, h);
        }
    }

    @Override
    protected void positionChanged() {
        final Constants con = WindowConstants.getSection(CONSTANTS);
        final float tabHeight = con.getScaled(CONSTANT_TAB_HEIGHT);
        for (PanelType type : mPanels) {
            // Each tab's x comes from a constants subsection named after its enum constant, and
            // every tab shares a y that puts its top at the dialog's top edge.
            final float x = con.getSection(type.name()).getScaled(CONSTANT_TAB_X);
            final float y = getHeight() - tabHeight;
            type.tabRect.setPosition(x, y);
        }
        // Place the money display above the dialog's top right corner, kept on screen
        float x = getX() + getWidth() - mMoneyTable.getPrefWidth();
        float y = getY() + getHeight() + mMoneyVerticalOffset;
        // Example: on a 720-pixel screen, with a 40-pixel money table and pad 10, y is capped at
        // 670, so the table's top stays pad below the screen top.
        y = Math.min(y, Gdx.graphics.getHeight() - mMoneyTable.getPrefHeight() - WindowConstants.pad);
        mMoneyTable.setPosition(x, y);
    }

    private final TextButton createCloseButton(Skin skin) {
        final TextButton btnClose = new TextButton(Strings.get("close").toUpperCase(), skin, "generalButtonLight");
        btnClose.pack();

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSelected();
                // The dialog does not hide itself here; it only passes its id and two nulls to the
                // listener.
                mListener.onDialogDone(mId, null, null);
            }
        });
        return btnClose;
    }

    private final void setPanel(PanelType type) {
        mPanelType = type;
        mPanelTable.clearChildren();
        // Stack the panels so that the selected one ends up on top
        final Actor[] stack = new Actor[mPanels.length];
        for (int i = 0; i < stack.length; i++) {
            // Walks back from the selected ordinal, wrapping round, and fills the array from the
            // end, so the selected panel goes last and Stack draws it on top. With two panels and
            // HEX_INFO selected, i=0 puts HEX_INFO in stack[1] and i=1 puts PRODUCTION in
            // stack[0].
            final int index = (type.ordinal() - i + stack.length) % stack.length;
            stack[stack.length - 1 - i] = mPanels[index].panel;
        }
        mPanelTable.stack(stack).bottom();
        // Each panel's refresh runs only when that panel is selected.
        mPanelType.panel.refresh();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Registration lasts only while the dialog is visible; hiding it through
            // setVisible(false) removes the listener.
            mPlay.addListener(this);
        } else {
            mPlay.removeListener(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The money table has no parent, so it is drawn after the dialog, at the position set in
        // positionChanged, and only in production mode.
        if (mMoneyTable != null && mPanelType == PanelType.PRODUCTION) {
            mMoneyTable.draw(batch, parentAlpha);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (mMoneyTable != null && mPanelType == PanelType.PRODUCTION) {
            mMoneyTable.act(delta);
        }
    }

    @Override
    public void onGamePlayChanged(GamePlay play) {
        mMoney.refresh(true);
    }
}
