/*
 * Shows a confirmation dialog for scrapping the units of the current move group, with a NO and a
 * YES button whose results go to the supplied listener under the given id. The title is plural
 * when the group has more than one member and singular otherwise. A vertically scrolling list
 * holds one row per unit, each with its icon, an explanation and its maintenance cost. Units
 * carried inside other units are added recursively right after their carrier.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.scrapunit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.Money;

import java.util.Iterator;

public class ScrapUnitDialog extends AbstractDialog {
    private static final String STYLE = "scrapUnit";

    private static final String YES_STRING = "ok";

    private static final String NO_STRING = "cancel";

    private static final String BUTTON_STYLE = "generalButtonLight";

    private static final String LABEL_STYLE_EXPLANATION = "scrapUnitDialogExplanation";

    private static final String STRING_TITLE_SINGLE = "scrapUnitDialogTitleSinglular";

    private static final String STRING_TITLE_MULTIPLE = "scrapUnitDialogTitleMultiple";

    private static final String STRING_EXPLANATION = "scrapUnitDialogExplanation";

    private static final String STRING_ITEM_EXPLANATION = "scrapUnitDialogItemExplanation";

    private static final String LABEL_STYLE_ITEM_EXPLANATION = "scrapUnitDialogItemExplanation";

    private final GamePlay mPlay;

    public ScrapUnitDialog(final Skin skin, final GamePlay play,
                           DialogListener mesListener, DialogId id) {
        super("", skin, STYLE, mesListener, id, null, false);
        this.mPlay = play;

        final float pad = WindowConstants.pad;
        final float pad2 = 2f * pad;
        final float unitSize = WindowConstants
                .getScaled("scrapUnitDialogUnitSize");

        final Table contentTable = getContentTable();
        contentTable.defaults().pad(WindowConstants.pad);

        String title = null;

        // Counts only the group's top-level members, so a single carrier holding other units still
        // gets the singular title.
        if (play.moveGroup().size() > 1) {
            title = Strings.get(STRING_TITLE_MULTIPLE);
        } else {
            title = Strings.get(STRING_TITLE_SINGLE);
        }
        title = title.toUpperCase();

        final Label labelTitle = new Label(title, new Label.LabelStyle(
                getStyle().titleFont, getStyle().titleFontColor));

        contentTable.add(labelTitle).row();
        Label labelExplanation = new Label(
                Strings.get(STRING_EXPLANATION).toUpperCase(), skin,
                LABEL_STYLE_EXPLANATION);
        contentTable.add(labelExplanation).padTop(0f).padBottom(0f);

        final Table tableUnits = new Table();
        ScrollPane scrollPane = new ScrollPane(tableUnits);
        // Horizontal scrolling is turned off and vertical scrolling stays on.
        scrollPane.setScrollingDisabled(true, false);

        Iterator<Unit> units = play.moveGroup().units();
        while (units.hasNext()) {
            this.addUnit(tableUnits, units.next(), skin, unitSize);
        }
        contentTable.row();
        contentTable.add(scrollPane);

        addButton(Strings.get(NO_STRING), AbstractDialog.StandardDialogResult.NO,
                skin, BUTTON_STYLE);
        addButton(Strings.get(YES_STRING), AbstractDialog.StandardDialogResult.YES,
                skin, BUTTON_STYLE);

        // Cell 0 is NO and cell 1 is YES, in the order they were added; each gets double padding
        // on its outer side and at the bottom.
        getButtonTable().getCells().get(0)
                .pad(pad, pad2, pad2, pad);
        getButtonTable().getCells().get(1)
                .pad(pad, pad, pad2, pad2);
    }

    /**
     * Depth-first: the unit's row is added, then each carried unit, and their contents, in turn.
     * Recursion ends when a unit's units() iterator is empty.
     */
    private final void addUnit(Table tableUnits, Unit unit, Skin skin,
                               float unitSize) {
        Table tableRow = new Table();
        createUnitRow(tableRow, unit, skin, unitSize);
        tableUnits.add(tableRow);
        tableUnits.row();

        Iterator<Unit> units = unit.units();
        while (units.hasNext()) {
            this.addUnit(tableUnits, units.next(), skin, unitSize);
        }
    }

    private final void createUnitRow(Table tableRow, Unit unit, Skin skin,
                               float unitSize) {

        tableRow.defaults().pad(WindowConstants.pad);

        Image imgIcon = new Image((TextureRegion) unit.icon());

        tableRow.add(imgIcon).width(unitSize).height(unitSize);

        Label labelExplanation = new Label(
                Strings.get(STRING_ITEM_EXPLANATION).toUpperCase(),
                skin.get(LABEL_STYLE_ITEM_EXPLANATION, Label.LabelStyle.class));
        tableRow.add(labelExplanation);

        // Maintenance is shown rounded up, priced with the local side's nation.
        Money money = new Money(Money.Size.SMALL, Money.Rounding.UP, skin,
                this.mPlay.localSide.nation(), unit.maintenance());
        tableRow.add(money);
    }
}
