/*
 * Builds the production store for one unit super type: a header row plus one row per unit slot,
 * with four slots for land/air and five for sea. Each slot row shows the unit's icon, name and
 * type, cost, build turns and a buy button. The constructor fills a cell grid, measures the widest
 * cell in each column and then lays the cells out into row tables. Buy buttons stay disabled until
 * setFactory supplies a factory. A buy click passes the unit record to GamePlay.buyUnit and then
 * notifies the owning ProductionPanel, and onBuyUnit() and onUnitSold() re-evaluate the button
 * states.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.Money;

public class StorePanel extends Table {
    private static final String CONSTANTS = "ProductionWindow";

    private static final String LABEL_STYLE_COLUMN = "productionStoreColumnHeader";

    private static final String LABEL_STYLE_UNIT_TYPE = "productionStoreUnitType";

    private static final String LABEL_STYLE_UNIT_NAME = "productionStoreUnitName";

    private static final String LABEL_STYLE_TURNS = "productionStoreTurns";

    private static final String BACKGROUND_COLUMN = "box_black";

    private static final String BACKGROUND_ITEM_ROW = "box_black";

    private static final String BUTTON_STYLE_BUY = "productionStoreBuy";

    final GamePlay mPlay;

    final Game mGame;

    final UnitSuperType mType;

    final RowType mRowType;

    Factory mFactory;

    final ProductionPanel mProductionPanel;

    /**
     * Grid of cell widgets: row 0 is the header, rows 1 to count are unit slots, and the column
     * index is the Column ordinal. Null entries become empty spacer cells during layout.
     */
    private final Table[][] cells;

    private final Table[] rows;

    /**
     * Indexed by slot, so slot i's button sits in grid row i + 1.
     */
    final Button[] btnBuy;

    private final float pad;
    private final float unitSize;
    private final float buyButtonSize;

    StorePanel(ProductionPanel productionPanel, GamePlay play, Skin skin,
               UnitSuperType unitType) {
        this.mPlay = play;
        this.mGame = this.mPlay.game;
        this.mType = unitType;
        // Only SEA gets the five-slot layout; every other super type uses the four-slot LAND_AIR
        // layout.
        this.mRowType = (unitType == UnitSuperType.SEA) ? RowType.SEA : RowType.LAND_AIR;
        this.mProductionPanel = productionPanel;

        // One extra grid row for the header.
        final int[] dimensions = new int[]{this.mRowType.count + 1,
                Column.values().length};
        this.cells = new Table[dimensions[0]][dimensions[1]];
        this.rows = new Table[dimensions[0]];
        this.btnBuy = new Button[this.mRowType.count];
        this.pad = WindowConstants.pad * 0.5f;
        this.unitSize = WindowConstants.getSection(CONSTANTS).getScaled(
                "storeUnitSize");
        this.buyButtonSize = WindowConstants.getSection(CONSTANTS).getScaled(
                "storeBuyButtonSize");

        createColumnHeaders(skin);
        createItemRows(skin);

        // Width pass: each column's shared width becomes the largest preferred width found in any
        // row, e.g. a 60-wide header and an 80-wide Money widget give COST a width of 80.
        for (int i = 0; i < this.cells.length; i++) {
            for (Column col : Column.values()) {
                if (this.cells[i][col.ordinal()] != null) {
                    col.width = Math.max(col.width,
                            this.cells[i][col.ordinal()].getPrefWidth());
                }
            }
        }

        // Layout pass: DESCRIPTION absorbs the spare horizontal space while every other column is
        // pinned to its measured width, so columns line up across rows.
        for (int i = 0; i < this.cells.length; i++) {
            for (Column col : Column.values()) {
                if (this.cells[i][col.ordinal()] != null) {
                    switch (col) {
                        case DESCRIPTION:
                            rows[i].add(this.cells[i][col.ordinal()]).expandX()
                                    .fillX();
                            break;
                        default:
                            rows[i].add(this.cells[i][col.ordinal()])
                                    .width(col.width);
                            break;
                    }
                } else {
                    switch (col) {
                        case DESCRIPTION:
                            rows[i].add().expandX().fillX();
                            break;
                        default:
                            rows[i].add().width(col.width);
                            break;
                    }
                }
            }
            // The header row keeps its natural height; item rows get the scaled row height, and
            // every row except the last is padded below.
            switch (i) {
                case 0:
                    add(rows[i]).padBottom(this.pad).expandX().fillX().left().row();
                    break;
                default:
                    float f = i < this.cells.length - 1 ? this.pad : 0;
                    add(rows[i]).padBottom(f).height(this.mRowType.rowHeight())
                            .expandX().fillX().left().row();
                    break;
            }
        }
    }

    /**
     * Call this before expecting working buy buttons, because canBuy returns false while no
     * factory is set.
     */
    public final void setFactory(Factory factory) {
        this.mFactory = factory;
        refreshBuyButtons();
    }

    private final void createColumnHeaders(Skin skin) {
        final float hpad = this.pad * 0.5f;
        this.rows[0] = new Table();
        this.cells[0] = new Table[Column.values().length];
        for (Column col : Column.values()) {
            final Table wrap = new Table();
            final Table table = new Table(skin);
            table.setBackground(BACKGROUND_COLUMN);
            final Label label = new Label(col.text.toUpperCase(), skin,
                    LABEL_STYLE_COLUMN);
            table.add(label).pad(this.pad, this.pad, this.pad, this.pad);
            // The width computed here is replaced by the width pass in the constructor.
            col.width = wrap.getPrefWidth();

            // The first column gets no left padding and the last no right padding, so neighbouring
            // headers are separated by two half-pads, i.e. one pad.
            wrap.add(table).pad(0, (col.ordinal() == 0 ? 0 : hpad), 0, (col.ordinal() == Column.values().length - 1 ? 0 : hpad)).expandX().fillX();

            this.cells[0][col.ordinal()] = wrap;
        }
    }

    private final void createItemRows(Skin skin) {
        final float unitSize = this.unitSize;
        final float buyButtonSize = WindowConstants.getSection(CONSTANTS).getScaled("storeBuyButtonSize");

        for (int rowIndex = 0; rowIndex < this.mRowType.count; rowIndex++) {
            createItemRow(rowIndex, skin, unitSize, buyButtonSize);
        }
    }

    /**
     * Fills grid row rowIndex + 1. When the hex has no controlling side, or its nation is open,
     * only the buy button is created and it gets no click listener.
     */
    private final void createItemRow(final int rowIndex, Skin skin,
                                     float unitSize, float buyButtonSize) {
        Table tableRow = new Table(skin);
        this.rows[rowIndex + 1] = tableRow;
        this.cells[rowIndex + 1] = new Table[Column.values().length];
        tableRow.setBackground(BACKGROUND_ITEM_ROW);

        // The row contents come from the side controlling the hex, while buying uses the side of
        // the factory's city.
        Side side = mPlay.getHex().control();
        Nation nation = null;
        if (side != null) {
            nation = side.nation();
        }

        if (side != null && !nation.isOpen()) {

            // The slot index doubles as the index into the nation's unit records for this super
            // type.
            UnitRecord unit = nation.getUnitRecord(this.mType, rowIndex);

            Image icon = new Image((TextureRegion) unit.getIcon());
            Table tableIcon = new Table();
            tableIcon.add(icon).width(unitSize).height(unitSize);
            this.cells[rowIndex + 1][Column.ICON.ordinal()] = tableIcon;

            Table tableNameAndDetails = new Table();
            tableNameAndDetails.defaults().left().expandX()
                    .padLeft(4.0f * this.pad);
            Label labelName = new Label(unit.getName().toUpperCase(), skin,
                    LABEL_STYLE_UNIT_NAME);
            tableNameAndDetails.add(labelName).row();
            Label labelType = new Label(unit.unitType().longName.replace("\n", " "), skin,
                    LABEL_STYLE_UNIT_TYPE);
            tableNameAndDetails.add(labelType);
            this.cells[rowIndex + 1][Column.DESCRIPTION.ordinal()] = tableNameAndDetails;

            // The cost is shown rounded down, in the nation's money.
            Money money = new Money(Money.Size.SMALL, Money.Rounding.DOWN,
                    skin, nation, unit.getProductionCost());
            this.cells[rowIndex + 1][Column.COST.ordinal()] = money;

            Table tableTurns = new Table();
            Label labelTurns = new Label("" + unit.getProductionTurns(), skin,
                    LABEL_STYLE_TURNS);
            tableTurns.add(labelTurns);
            this.cells[rowIndex + 1][Column.TURNS.ordinal()] = tableTurns;

            icon.addListener(new ClickListener() {
                @Override
                public void clicked(final InputEvent event, final float x,
                                    final float y) {

                    onUnitInfo(rowIndex);
                }
            });

        }
        // The button is created for every slot, so refreshBuyButtons can iterate btnBuy without
        // null checks.
        this.btnBuy[rowIndex] = new Button(skin, BUTTON_STYLE_BUY);
        Table tableBuy = new Table();
        tableBuy.add(this.btnBuy[rowIndex]).width(buyButtonSize)
                .height(buyButtonSize);
        this.cells[rowIndex + 1][Column.BUILD.ordinal()] = tableBuy;
        if (side != null && !nation.isOpen()) {
            this.btnBuy[rowIndex].addListener(new ClickListener() {
                @Override
                public void clicked(final InputEvent event, final float x,
                                    final float y) {

                    onBuyUnit(rowIndex);
                }
            });
        }
    }

    /**
     * Checks run in order: a decided game does nothing, an unbuyable unit plays the illegal-move
     * sound, and a full queue plays the sound and shows a message box. Only after all of these
     * pass is the unit bought and the panel notified.
     */
    private final void onBuyUnit(final int rowIndex) {
        if (this.mGame.hasWinner()) {
        } else if (!canBuy(rowIndex)) {
            SoundManager.play(GameSound.ILLEGAL_MOVE.sound);
        } else if (this.mFactory.full()) {
            SoundManager.play(GameSound.ILLEGAL_MOVE.sound);
            this.mProductionPanel.messageBox(
                    Strings.get("production_window_queue_full_title"),
                    Strings.get("production_window_queue_full_message"));
        } else {
            Side side = this.mFactory.city().side();
            UnitRecord unitRecord = side.nation().getUnitRecord(this.mType, rowIndex);
            this.mPlay.buyUnit(this.mFactory, unitRecord);

            this.mProductionPanel.onBuyUnit(this.mFactory);
        }
    }

    /**
     * A button is disabled when canBuy fails or the game refuses production at the factory's city.
     */
    private final void refreshBuyButtons() {
        for (int i = 0; i < this.btnBuy.length; i++) {
            this.btnBuy[i].setDisabled(!canBuy(i) || !mPlay.game.canProduce(mFactory.city()));
        }
    }

    /**
     * True only when a factory is set, its city's side exists with a nation that is not open, the
     * game allows production there, that side is both the local side and the side to move, and it
     * can afford the unit record for this slot.
     */
    private final boolean canBuy(final int rowIndex) {
        if (this.mFactory == null) {
            return false;
        }
        Side side = this.mFactory.city().side();
        if (side == null || side.nation().isOpen() || !mPlay.game.canProduce(mFactory.city())) {
            return false;
        }
        UnitRecord unitRecord = side.nation().getUnitRecord(this.mType, rowIndex);
        if ((this.mFactory == null
                || this.mFactory.city().side() != this.mGame.localSide() || this.mFactory.city()
                .side() != this.mGame.getCurrentSide()
                || !side.canAfford(unitRecord))) {
            return false;
        }
        return true;
    }

    /**
     * Public hooks that re-evaluate every buy button after the queue changes.
     */
    public final void onBuyUnit() {
        refreshBuyButtons();
    }

    public final void onUnitSold() {
        refreshBuyButtons();
    }

    private final void onUnitInfo(final int rowIndex) {
    }

    /**
     * Ordinals give both the grid column index and the left-to-right order. Each label is looked
     * up and upper-cased once when the enum loads. width lives on the enum constant, so it is
     * shared by every StorePanel.
     */
    enum Column {
        ICON("production_window_col_icon"),

        DESCRIPTION("production_window_col_description"),

        COST("production_window_col_cost"),

        TURNS("production_window_col_turns"),

        BUILD("production_window_col_build");

        final String text;
        float width;

        Column(String textKey) {
            this.text = Strings.get(textKey).toUpperCase();
        }

    }

    ;

    /**
     * count is the number of unit slots; rowHeight re-reads the scaled constant on each call.
     */
    enum RowType {
        LAND_AIR(4, "storeRowHeightLandAir"), SEA(5, "storeRowHeightSea");

        final int count;

        final String rowHeightConstantName;

        final float rowHeight() {
            return WindowConstants.getSection(CONSTANTS).getScaled(
                    this.rowHeightConstantName);
        }

        RowType(int count, String rowHeightConstantName) {
            this.count = count;
            this.rowHeightConstantName = rowHeightConstantName;
        }
    }

    ;

}
