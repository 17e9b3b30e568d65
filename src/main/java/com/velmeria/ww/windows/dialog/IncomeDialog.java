/*
 * Shows one side's per-turn economy: income from installations on hexes the side controls,
 * maintenance of living units and their living carried units, and the net of the two, under the
 * nation's currency name. The constructor lays out a header (currency name, "per turn") and a
 * two-column body of labels and Money widgets separated by dividers. It then computes and fills
 * the values once and packs. Nothing refreshes the values after construction.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.Map;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.Money;

import java.util.Iterator;

public class IncomeDialog extends Window
{
    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------
    private static final String     STYLE = "incomeDialog";
    /**
     * All three amounts use the small Money size with downward rounding.
     */
    private static final Money.Size       MONEY_SIZE = Money.Size.SMALL;
    private static final Money.Rounding   ROUNDING = Money.Rounding.DOWN;
    private static final String     STRING_KEY_PER_TURN = "incomeDialogPerTurn";
    private static final String     STRING_KEY_INCOME = "incomeDialogLineItemIncome";
    private static final String     STRING_KEY_MAINTENANCE = "incomeDialogLineItemMaintenance";
    private static final String     STRING_KEY_NET = "incomeDialogLineItemNet";
    private static final String     LABEL_STYLE_CURRENCY_NAME = "incomeDialogCurrencyName";
    private static final String     LABEL_STYLE_PER_TURN = "incomeDialogPerTurn";
    private static final String     LABEL_STYLE_INCOME_LINE_ITEM = "incomeDialogLineItem";
    private static final String     DRAWABLE_LINE_DIVIDER = "line_divider";
    
    //------------------------------------------------------------------------------------------------------------------
    // Views
    //------------------------------------------------------------------------------------------------------------------
    private final Label             mCurrencyName;
    /**
     * Value cells for the income, maintenance and net lines; filled once in populateValues.
     */
    private final Money             mIncome;
    private final Money             mMaintenance;
    private final Money             mNet;
    
    //==================================================================================================================
    // Constructor
    //==================================================================================================================
    public IncomeDialog(Skin skin, Game game, Side side)
    {
        super("", skin, STYLE);
        float pad = WindowConstants.pad;
        // Used as the divider padding and the gap under the "per turn" label.
        float hpad = 0.5f * pad;
        float vpad = 0.25f * pad;
        mCurrencyName = new Label("", skin, LABEL_STYLE_CURRENCY_NAME);
        Label perTurn = new Label(Strings.get(STRING_KEY_PER_TURN).toUpperCase(), skin, LABEL_STYLE_PER_TURN);
        Label lineItemIncome = new Label(Strings.get(STRING_KEY_INCOME).toUpperCase(), skin, LABEL_STYLE_INCOME_LINE_ITEM);
        Label lineItemMaintenance = new Label(Strings.get(STRING_KEY_MAINTENANCE).toUpperCase(), skin, LABEL_STYLE_INCOME_LINE_ITEM);
        Label lineItemNet = new Label(Strings.get(STRING_KEY_NET).toUpperCase(), skin, LABEL_STYLE_INCOME_LINE_ITEM);
        // Income and net use the same constructor; maintenance uses the overload that takes a
        // Nation and an extra boolean.
        mIncome = new Money(MONEY_SIZE, ROUNDING, skin, null);
        // The cast to Nation picks that overload for a null argument.
        mMaintenance = new Money(MONEY_SIZE, ROUNDING, skin, (Nation) null, false);
        mNet = new Money(MONEY_SIZE, ROUNDING, skin, null);
        Table header = new Table();
        Table body = new Table();
        header.add(mCurrencyName).padBottom(0.0f).row();
        header.add(perTurn).padBottom(hpad);
        // The body is two columns, labels right-aligned against their values, with one divider
        // above the income lines and one above the net line.
        addDivider(skin, body, hpad);
        // expandX with right alignment pushes each label against its amount.
        body.add(lineItemIncome).expandX().right();
        body.add(mIncome).padLeft(pad).right().row();
        body.add(lineItemMaintenance).padTop(0.0f).expandX().right();
        body.add(mMaintenance).padLeft(pad).padTop(0.0f).right().row();
        addDivider(skin, body, hpad);
        body.add(lineItemNet).expandX().right();
        body.add(mNet).padLeft(pad).right();
        add(header).expandX().row();
        add(body).expandX();
        // Values are filled before pack, so the window sizes to the final text.
        populateValues(game, side);
        pack();
    }
    //===================================================================================================================
    // addDivider
    //===================================================================================================================
    private final void addDivider(Skin skin, Table tableDest, float vpad)
    {
        // colspan(2) stretches the divider across both body columns.
        tableDest.add(new Image(skin.getDrawable(DRAWABLE_LINE_DIVIDER)))
            .colspan(2)
            .pad(vpad, 0.0f, vpad, 0.0f)
            .expandX()
            .fillX()
            .row();
        
    }
    //===================================================================================================================
    // populateValues
    //===================================================================================================================
    private final void populateValues(Game game, Side side)
    {
        //------------------------------------------------------------------------------------------------------------------
        // Variables
        //------------------------------------------------------------------------------------------------------------------
        Nation nation;
        Map map;
        float installationIncome;
        float unitMaintenance;
        Hex hex;
        int hexCount;
        Unit unit;
        int maintenance;
        //------------------------------------------------------------------------------------------------------------------
        // Formulate Values
        //------------------------------------------------------------------------------------------------------------------
        nation = side.nation();
        map = game.getMap();
        // Both totals start at zero; a side with no qualifying hexes shows 0 income, 0 maintenance
        // and 0 net.
        installationIncome = unitMaintenance = 0.0f;

        hexCount = map.getHexCount();
        for (int idx = 0; idx < hexCount; idx++)
        {
            hex = map.getHex(idx);
            // Income counts only installations on hexes whose control is this side.
            if (hex.hasInstallation() && hex.control() == side)
            {
                installationIncome += game.getIncome(hex.installation(), side);
            }

            // Units are counted on hexes the side controls, or on sea hexes whose sea unit belongs
            // to the side. On a controlled hex, every unit of every super type is counted.
            if (hex.hasUnit() && (hex.control() == side || (hex.isSea() && hex.seaUnit().side() == side)))
            {
                // Each super type has its own unit iterator, so all of them are walked.
                for (UnitSuperType type : UnitSuperType.values())
                {
                    Iterator<Unit> units = hex.units(type);
                    while (units.hasNext())
                    {
                        unit = units.next();
                        // A dead unit is skipped together with everything it carries.
                        if (unit.alive())
                        {
                            unitMaintenance += unit.maintenance();
                            // Carried units are counted one level deep; units carried by a carried
                            // unit are not visited.
                            Iterator<Unit> passengers = unit.units();
                            while (passengers.hasNext())
                            {
                                Unit t = passengers.next();
                                if (t.alive())
                                {
                                    unitMaintenance += t.maintenance();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Positive maintenance is truncated but never drops below 1: 0.4 becomes 1 and 3.7 becomes
        // 3. Zero stays 0.
        if (unitMaintenance > 0.0f)
            maintenance = Math.max(1, (int) unitMaintenance);
        else
            maintenance = (int) unitMaintenance;
        //------------------------------------------------------------------------------------------------------------------
        // Assign
        //------------------------------------------------------------------------------------------------------------------
        mCurrencyName.setText(nation.getCurrencyName().toUpperCase());
        mIncome.refresh(installationIncome, nation);
        // Maintenance is shown negated, while net subtracts it from the unrounded income. For
        // example, 12.5 income and 3 maintenance give 9.5 net before the Money widget rounds.
        mMaintenance.refresh(-maintenance, nation);
        mNet.refresh(installationIncome - maintenance, nation);
    }

}
