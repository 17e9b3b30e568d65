/*
 * Builds a read-only info panel for one unit as a scene2d window: a header with the unit's icon,
 * upper-cased name and type name, then a divider, then a body table of right-aligned labels paired
 * with left-aligned value widgets. The body is filled in a fixed order by the combat, movement and
 * maintenance sections. Each section appends two-cell rows to the same shared table and closes
 * them with row(), except the maintenance row, which comes last. Which combat and movement rows
 * appear depends on the unit's super type, and for sea units also on its exact type.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.unitinfowindow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.Money;
import com.velmeria.ww.windows.widgets.Pip;

public class UnitInfoDialog extends Window {

  /**
   * Section name looked up in WindowConstants for the scaled unit icon and move-hex sizes.
   */
  private static final String CONSTANTS_FOLDER = "UnitInfoDialog";
  
  /**
   * Drawable names resolved through the skin; the check and x drawables show whether a land unit
   * can join a breakthrough.
   */
  private static final String BACKGROUND_DIVIDER = "line_divider";
  private static final String DRAWABLE_CHECK = "check_mark";
  private static final String DRAWABLE_X = "x";

  private static final String STRING_KEY_ATTACK_RANGE = "unitInfoDialogAttackRange";
  private static final String STRING_KEY_ATTACK = "unitInfoDialogAttack";
  private static final String STRING_KEY_MOVE = "unitInfoDialogMove";
  private static final String STRING_KEY_DEFENSE = "unitInfoDialogDefense";
  private static final String STRING_KEY_BREAKTHROUGH = "unitInfoDialogCombatBreakthrough";
  /**
   * Joined with a CombatPropertyType constant name, e.g. unitInfoDialogCombatPropertyAA, to form
   * each combat row's string key.
   */
  private static final String STRING_KEY_COMBAT_PROPERTY_PREFIX = "unitInfoDialogCombatProperty";
  private static final String STRING_KEY_MAINTENANCE_COST = "unitInfoDialogMaintenance";
  private static final String STRING_KEY_MOVE_RANGE = "unitInfoDialogMoveRange";
  private static final String STRING_KEY_SEA_VISIBILITY = "unitInfoDialogSeaVisibility";
  
  private static final String STYLE = "unitInfoDialog";
  
  private static final String TEXT_BUTTON_STYLE_MOVE_HEX = "moveHex";
  
  private static final String LABEL_STYLE_COMBAT_HEADER = "unitInfoDialogCombatHeader";
  private static final String LABEL_STYLE_PROPERTY = "unitInfoDialogPropertyName";
  private static final String LABEL_STYLE_UNIT_NAME = "unitInfoDialogUnitName";
  private static final String LABEL_STYLE_UNIT_TYPE = "unitInfoDialogUnitType";

  private static final Money.Size MONEY_SIZE = Money.Size.SMALL;
  
  /**
   * Maps each displayed combat row to the CombatProperties.vals slot it reads, via a TargetType
   * ordinal. Some rows share a slot: LAND and SUPPORT both read the Land value, and AA and AIR
   * both read the Air value, so such rows differ only in their label key.
   */
  private static enum CombatPropertyType {
    LAND(TargetType.Land),
    AA(TargetType.Air),
    SHIP(TargetType.Surface),
    SUB(TargetType.Sub),
    SUPPORT(TargetType.Land),
    AIR(TargetType.Air),
    ;
    
    final int targetTypeIndex;
    
    private CombatPropertyType(TargetType targetType) {
      // Storing the ordinal ties each row to TargetType's declaration order; reordering that enum
      // changes which value each row shows.
      this.targetTypeIndex = targetType.ordinal();
    }
  }
  
  public UnitInfoDialog(Skin skin, Unit unit) {
    super("", skin, STYLE);
    
    final float pad = WindowConstants.pad;
    // Every cell added to the window gets the standard pad and stretches horizontally unless
    // overridden, as the header does with zero vertical pad.
    defaults().pad(pad).expandX().fillX();
    
    add(createHeaderSection(skin, unit)).padTop(0).padBottom(0).row();
    
    Table divider = new Table(skin);
    divider.setBackground(BACKGROUND_DIVIDER);
    add(divider).padTop(pad * 0.5f).row();
    
    add(createBodySection(skin, unit));
  }
  
  private final Table createHeaderSection(Skin skin, Unit unit) {
    final float imgSize = WindowConstants.getSection(CONSTANTS_FOLDER).getScaled("unitSize");
    
    Table table = new Table();
    table.defaults().pad(0, WindowConstants.pad, 0, WindowConstants.pad);
    
    Table innerTable = new Table();
    
    // The icon is cast to TextureRegion to build the Image, and the cell is a square of the scaled
    // unitSize so different icons take the same space.
    table.add(new Image((TextureRegion)unit.icon())).width(imgSize).height(imgSize);
    innerTable.add(new Label(unit.name().toUpperCase(), skin, LABEL_STYLE_UNIT_NAME)).expandX().left().row();
    // Line breaks in the long type name become spaces so the type stays on one header line.
    innerTable.add(new Label(unit.type().longName.toUpperCase().replace("\n", " "), skin, LABEL_STYLE_UNIT_TYPE)).expandX().left();
    
    table.add(innerTable);

    return table;
  }
  
  private final Table createBodySection(Skin skin, Unit unit) {
    Table table = new Table();
    final float pad = WindowConstants.pad;
    // Cells have no top pad, so consecutive rows are separated only by the bottom pad.
    table.defaults().pad(0, pad, pad, pad);
    
    createCombatSection(table, skin, unit);
    createMoveSection(table, skin, unit);
    createMaintenanceSection(table, skin, unit);
    
    return table;
  }
  
  private final void createCombatSection(Table table, Skin skin, Unit unit) {
    final CombatProperties cp = unit.combatProperties();
    
    // The defense row comes first, then an ATTACK header row whose second cell is left empty so
    // the two-column layout stays aligned for the attack rows below.
    table.add(new Label(Strings.get(STRING_KEY_DEFENSE).toUpperCase(), skin, LABEL_STYLE_COMBAT_HEADER)).expandX().right();
    table.add(new Pip(skin, Pip.Usage.VALUE, cp.defense)).left();
    table.row();
    
    table.add(new Label(Strings.get(STRING_KEY_ATTACK).toUpperCase(), skin, LABEL_STYLE_COMBAT_HEADER)).expandX().right();
    table.add().left();
    table.row();
    
    // Air units show air, ship, sub and support attack rows; land units show land and AA plus the
    // breakthrough indicator; sea units show ship, sub and AA, and every type except SS also shows
    // support. Any other super type gets only the ATTACK header.
    switch(unit.superType()) {
    case AIR:
      combatRow(table, skin, CombatPropertyType.AIR, cp);
      combatRow(table, skin, CombatPropertyType.SHIP, cp);
      combatRow(table, skin, CombatPropertyType.SUB, cp);
      combatRow(table, skin, CombatPropertyType.SUPPORT, cp);
      break;
    case LAND:
      combatRow(table, skin, CombatPropertyType.LAND, cp);
      combatRow(table, skin, CombatPropertyType.AA, cp);
      breakthroughRow(table, skin, unit);
      break;
    case SEA:
      switch(unit.type()) {
      case SS:
        combatRow(table, skin, CombatPropertyType.SHIP, cp);
        combatRow(table, skin, CombatPropertyType.SUB, cp);
        combatRow(table, skin, CombatPropertyType.AA, cp);
        break;
      default:
        combatRow(table, skin, CombatPropertyType.SHIP, cp);
        combatRow(table, skin, CombatPropertyType.SUB, cp);
        combatRow(table, skin, CombatPropertyType.AA, cp);
        combatRow(table, skin, CombatPropertyType.SUPPORT, cp);
      }
    }
  }

  private final void createMoveSection(Table table, Skin skin, Unit unit) {
    // Air units get three rows: attack range, move range and sea visibility. Every other super
    // type gets a single move row. moveRange is truncated to int for display, so 3.5 shows as 3.
    switch(unit.superType()) {
    case AIR:
      moveRow(table, skin, Strings.get(STRING_KEY_ATTACK_RANGE), unit.attackRange());
      moveRow(table, skin, Strings.get(STRING_KEY_MOVE_RANGE), (int)unit.moveRange());
      moveRow(table, skin, Strings.get(STRING_KEY_SEA_VISIBILITY), unit.visibilitySea());
      break;
    default:
      moveRow(table, skin, Strings.get(STRING_KEY_MOVE), (int)unit.moveRange());
    }
  }
  
  private final void createMaintenanceSection(Table table, Skin skin, Unit unit) {
    table.add(new Label(Strings.get(STRING_KEY_MAINTENANCE_COST).toUpperCase(), skin, LABEL_STYLE_PROPERTY)).expandX().right();
    // The cost is shown in the owning side's nation currency, rounded up.
    table.add(new Money(MONEY_SIZE, Money.Rounding.UP, skin, unit.side().nation(), unit.maintenance())).expandX().left();
  }
  
  /**
   * Reads the value in the property's target-type slot, e.g. AA reads
   * vals[TargetType.Air.ordinal()], and labels it with the prefix key plus the constant name.
   */
  private final void combatRow(Table table, Skin skin, CombatPropertyType prop, CombatProperties cp) {
    table.add(new Label(Strings.get(STRING_KEY_COMBAT_PROPERTY_PREFIX + prop.name()), skin, LABEL_STYLE_PROPERTY)).expandX().right();
    table.add(new Pip(skin, Pip.Usage.VALUE, cp.vals[prop.targetTypeIndex])).left();
    table.row();
  }
  
  private final void breakthroughRow(Table table, Skin skin, Unit unit) {
    // The check or x image is sized to its preferred size times the resolution scale, keeping the
    // drawable's proportions on any screen.
    final float scale = ScreenScaling.resScale;
    
    table.add(new Label(Strings.get(STRING_KEY_BREAKTHROUGH), skin, LABEL_STYLE_PROPERTY)).expandX().right();
    Image img = new Image(skin.getDrawable(unit.type().joinBlitz ? DRAWABLE_CHECK : DRAWABLE_X));
    table.add(img).width(img.getPrefWidth() * scale).height(img.getPrefHeight() * scale).expandX().left();
    table.row();
  }
  
  private final void moveRow(Table table, Skin skin, String title, int val) {
    // The value is drawn as text on a TextButton styled as a hex and sized as a square of the
    // scaled moveHexSize; no listener is attached, so the button only displays the value.
    final float imgSize = WindowConstants.getSection(CONSTANTS_FOLDER).getScaled("moveHexSize");
    TextButton btn = new TextButton(String.valueOf(val), skin, TEXT_BUTTON_STYLE_MOVE_HEX);
    
    table.add(new Label(title.toUpperCase(), skin, LABEL_STYLE_PROPERTY)).expandX().right();
    table.add(btn).width(imgSize).height(imgSize).expandX().left();
    table.row();
  }
  
}
