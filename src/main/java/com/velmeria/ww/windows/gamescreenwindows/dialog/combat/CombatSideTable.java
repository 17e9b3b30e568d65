package com.velmeria.ww.windows.gamescreenwindows.dialog.combat;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.CombatResult;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.combat.UnitCombatResult;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.windows.scrollpanes.AbstractWidgetScrollPane;

/**
 * The panel showing status information about the combat that occurred for a single side. 
 * 
 * 
 *
 */
public class CombatSideTable extends AbstractWidgetScrollPane
{
    
    /**
     * The key for the killed icon to show on units that were killed 
     */
    private static final String ICON_KILLED = "icon_unit_killed";
    
    /**
     * The key for the style of the combat text about the damage the unit took
     */
    private static final String LABEL_STYLE_DAMAGE = "combatDialogDamage";
    
    /**
     * The key for the style of the combat text about the health of the unit
     */
    private static final String LABEL_STYLE_HEALTH = "combatDialogHealth";
    
    /**
     * The key for the style of the combat text about the type of the unit
     */
    private static final String LABEL_STYLE_UNIT_TYPE_NAME = "combatDialogUnitTypeName";
    
    
    /**
     * The style of the unit type shortcut in the display of each unit in the combat for this side
     */
    final Label.LabelStyle mLabelStyleUnitTypeName;
    
    /**
     * The style of the combat text about the health of the unit
     */
    final Label.LabelStyle mLabelStyleHealth;
    
    /**
     * The style of the combat text about the damage the unit took
     */
    final Label.LabelStyle mLabelStyleDamage;
    
    /**
     * The size of the icon for the unit
     */
    final float      mUnitSize;
    
    /**
     * The size of the icon for a killed unit
     */
    final float      mKilledSize;
    
    /**
     * The icon shown when a unit has been killed
     */
    final TextureRegion mKilledTex;
    
    /**
     * The width of the health bar display
     */
    final float      mBarWidth;
    
    /**
     * The height of the health bar display
     */
    final float      mBarHeight;
    
    
    /**
     * Creates a new CombatSideTable
     *
     * @param lSkin The skin to create the table from
     */
    public CombatSideTable(Skin lSkin)
    {
        // The inner Table has no skin. Every row is rebuilt by update.
        super(new Table());
        
        mLabelStyleUnitTypeName = lSkin.get(LABEL_STYLE_UNIT_TYPE_NAME, Label.LabelStyle.class);
        mLabelStyleHealth = lSkin.get(LABEL_STYLE_HEALTH, Label.LabelStyle.class);
        mLabelStyleDamage = lSkin.get(LABEL_STYLE_DAMAGE, Label.LabelStyle.class);
        mUnitSize = WindowConstants.getScaled("combatDialogUnitSize");
        mKilledSize = WindowConstants.getScaled("combatDialogUnitKilledSize");
        mKilledTex = lSkin.getRegion(ICON_KILLED);
        mBarWidth = WindowConstants.getScaled("combatDialogBarWidth");
        mBarHeight = WindowConstants.getScaled("combatDialogBarHeight");
    }
    
    /**
     * Updates the side of the panel with the units of a combat
     * 
     * @param lCombat The combat to get data from
     * @param lSide The side of the combat to show on the panel
     */
    public final void update(Combat lCombat, int lSide)
    {
        // Rows come in TargetType declaration order, one per unit. Results are indexed as
        // [side][target ordinal][item], so the results array must follow that same ordering.
        final Table lTable = ((Table)getWidget());
        lTable.clearChildren();
        final CombatResult lResults = lCombat.getResult();
        
        // Get the various category of units and display them
        for (final TargetType lTarget : TargetType.values())
        {
            final int lItemCount = lCombat.getItemCount(lSide, lTarget);
           
            for (int i = 0; i < lItemCount; i++)
            {
                final Unit u = lCombat.getItem(lSide, lTarget, i);
                // Without a combat result, as in a preview, every unit gets a null result and
                // shows as unaffected.
                createRow(lTable, u, lResults != null ? lResults.results[lSide][lTarget.ordinal()][i] : null, lSide);
            }
        }
        
        pack();
    }
    
    /**
     * Each row has four cells: the icon, the type name, the health bar and a feedback cell. The
     * feedback cell is always mKilledSize wide so columns line up from row to row.
     */
    private final void createRow(Table lTable, Unit lUnit, UnitCombatResult lResult, int lSide)
    {
        final float tPad      =  WindowConstants.pad;
        final float tPadHalf  =  0.5f * tPad;
        final float tPadQuart = 0.25f * tPad;
        final Image    tImage = new Image((TextureRegion)lUnit.icon());
        final Label     tType = new Label(lUnit.record().unitType().shortName.toUpperCase(), mLabelStyleUnitTypeName);
        // A unit counts as killed only when a result exists. In a preview, a unit that is not
        // alive still shows as unaffected.
        final boolean tKilled = lResult != null && !lUnit.alive();
        
        // Padding is reset to 0 before each row, because the outer cells set their own pads.
        lTable.defaults().pad(0f);
        lTable.add(tImage).width(mUnitSize).height(mUnitSize).left().padRight(tPad);
        lTable.add(tType).left().width(mUnitSize);
        
        if (tKilled)
        {
            // The unit has been killed, display its health bar and the killed icon
            lTable.add(new HealthBar(lUnit.health())).width(mBarWidth).height(mBarHeight).padLeft(tPadQuart).padRight(tPadQuart);
            lTable.add(new Image(mKilledTex)).width(mKilledSize).height(mKilledSize);
        }
        else
        {
            if (lResult != null)
            {
                // The unit was damaged, make it appear as such
                lTable.add(new HealthBar(lUnit.health())).width(mBarWidth).height(mBarHeight).padLeft(tPadQuart).padRight(tPadQuart);
                
                final Table tCell = new Table();
                // The damage fraction is shown as a negative percentage.
                tCell.add(createPctLabel(lResult.damage, mLabelStyleDamage));
                lTable.add(tCell).width(mKilledSize);
            }
            else
            {
                // The unit was unaffected, display its health bar and an empty slot for its feedback
                lTable.add(new HealthBar(lUnit.health())).width(mBarWidth).height(mBarHeight).padLeft(tPadQuart).padRight(tPadQuart);
                // The empty cell keeps the feedback column's size so this row aligns with killed
                // and damaged rows.
                lTable.add().width(mKilledSize).height(mKilledSize);
            }
        }
        
        lTable.row();
    }
    
    /**
     * Turns a fraction into a negative percent, truncated. For example, 0.256 becomes "-25%". The
     * %% prints a literal percent sign.
     */
    private final Label createPctLabel(float lPct, Label.LabelStyle lStyle) 
    { 
        return new Label(String.format("-%d%%", (int)(100f * lPct)), lStyle); 
    }
}
