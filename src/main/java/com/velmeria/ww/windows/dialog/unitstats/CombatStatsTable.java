package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.weather.HexWeather;

/**
 * Table that shows combat statistics for all units belonging to a particular nation. This is a 
 * grid where each row represents a single unit. 
 * <p>
 * There are 3 category headers:
 * <ul><li>DEFENSE (colspan=1)
 * <li>ATTACK (colspan=4)
 * <li>MODS (colspan=2)
 * </ul>
 * Below these there are columns:
 * <ul><li>ICON
 * <li>DEF (MOD)
 * <li>LAND (VALUE)
 * <li>AIR (VALUE)
 * <li>SEA (VALUE)
 * <li>SUB (VALUE)
 * <li>AMPHIB (MOD)
 * <li>SNOW (MOD)
 * </ul>
 *
 */
public class CombatStatsTable extends UnitStatsTable
{				
	/**
	 * The Strings key is this prefix plus the enum constant name, e.g.
	 * "combatStatsCategoryATTACK", so renaming a constant also needs the string key renamed.
	 */
	private static final String STRING_KEY_COLUMN_PREFIX ="combatStatsColumn";
	private static final String STRING_KEY_CATEGORY_PREFIX ="combatStatsCategory";
	/**
	 * The spans add up to 7. With the flag cell that the base constructor puts first in the header
	 * row, this covers the 8 Column entries.
	 */
	private static enum Category
	{
		DEFENSE(1),			// 1 column
		ATTACK(4),			// 4
		MODS(2);			// 2 
		final int colSpan;

		Category( int colSpan )
		{
			this.colSpan = colSpan;
		}
	}
	/**
	 * Both createHeaders and addRow walk this enum in declaration order, so reordering it moves
	 * each header and its data cell together.
	 */
	private static enum Column
	{
		ICON,
		DEF,
		LAND,
		AIR,
		SEA,
		SUB,
		AMPHIB,
		SNOW
	}
	
	/**
	 * New Instance with no nation
	 * @param skin
	 */
	public CombatStatsTable( Skin skin )
	{
		super( skin );
	}	

	/**
	 * New Instance with intial nation
	 * @param skin
	 * @param nation
	 */
	public CombatStatsTable( Skin skin, Nation nation )
	{
		super( skin, nation );
	}	
	
	@Override
	protected void createHeaders()
	{
		for ( Category cat : Category.values() )
		{
			String catName = Strings.get( STRING_KEY_CATEGORY_PREFIX + cat.name() );
			createCategory( catName, cat.colSpan );
		}
		header.row();					// new row for subheader
		for ( Column col : Column.values() )
		{
			CellType cellType = CellType.VALUE;
			// DEF, AMPHIB and SNOW get the MOD style so their headers match the cells addRow
			// writes for them.
			switch ( col )
			{
				case AMPHIB:
				case SNOW:
				case DEF:
					cellType = CellType.MOD;
					break;
				default:
					cellType = CellType.VALUE;
					break;
			}
			String columnName = Strings.get( STRING_KEY_COLUMN_PREFIX + col.name() );
			createColumnHeader( columnName, cellType );
		}
	}	

	@Override
	protected void addRow( UnitRecord unit )
	{
		CombatProperties combat = unit.getCombat();
		for ( Column col : Column.values() )
		{
			Float val;
			switch ( col )
			{
				case ICON:
					createIcon( unit );
					break;
				case LAND:
					// vals is indexed by TargetType ordinal. The SEA column reads the Surface
					// entry.
					val = combat.vals[ TargetType.Land.ordinal() ];
					createValue( val );
					break;
				case AIR:
					val = combat.vals[ TargetType.Air.ordinal() ];
					createValue(  val );
					break;
				case SEA:
					val = combat.vals[ TargetType.Surface.ordinal() ];
					createValue(  val );
					break;
				case SUB:
					val = combat.vals[ TargetType.Sub.ordinal() ];
					createValue(  val );
					break;
				case DEF:
					// Defense is printed as a two-decimal number, like the other VALUE cells, but
					// drawn with the MOD style.
					createValue( combat.defense, CellType.MOD );
					break;
				case AMPHIB:
					createMod( combat.amphibiousMultiplier );
					break;
				case SNOW:
					createMod( combat.weather[ HexWeather.SNOW.ordinal() ] );
					break;
				// A Column without a case here adds no cell, and every later cell in the row
				// shifts under the wrong header.
				default:
					break;
			}
		}
	}
}
