package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.strings.Strings;

/**
 * Table that shows terrain statistics for all units belonging to a particular nation. This is 
 * a grid where each row is a particular unit, and columns show terrain-based modifiers that
 * get applied if the unit is involved in combat.
 * <p>
 * <ul><li>Header: title (colspan=terrain_types)
 * <li>Subheader: unit and terrain names (SEA excluded)
 * <li>Icon
 * <li>Terrain ( MOD )
 * </ul>
 *
 */
public class TerrainStatsTable extends UnitStatsTable
{		
	private static final String STRING_KEY_COL_PREFIX ="terrainStatsCol";
	private static final String STRING_KEY_TITLE ="terrainStatsTitle";

	/**
	 * New Instance with no nation
	 * @param skin
	 */
	public TerrainStatsTable( Skin skin )
	{
		super( skin );
	}	

	/**
	 * New Instance with intial nation
	 * @param skin
	 * @param nation
	 */
	public TerrainStatsTable( Skin skin, Nation nation )
	{
		super( skin, nation );
	}	

	@Override
	protected void createHeaders()
	{
		// Same header layout as MoveStatsTable: the title spans one column per terrain value.
		createCategory( Strings.get( STRING_KEY_TITLE ), Terrain.values().length );
		header.row();
		createColumnHeaderValue( Strings.get( STRING_KEY_COL_PREFIX + "UNIT" ) );
		for ( Terrain t : Terrain.values() )
		{
			// SEA is skipped here and in addRow, so the header and data cells stay aligned.
			if ( t == Terrain.SEA )
			{
				continue;
			}
			createColumnHeaderValue( Strings.get( STRING_KEY_COL_PREFIX + t.name() ) );
		}
	}	

	@Override
	protected void addRow( UnitRecord unit )
	{
		createIcon( unit );
		CombatProperties combat = unit.getCombat();
		for ( Terrain t : Terrain.values() )
		{
			if ( t == Terrain.SEA )
			{
				continue;
			}
			// Shown as a percentage, e.g. 1.25 becomes "125 %". Values of 0 or less show "-".
			float val = combat.terrain[ t.ordinal() ];
			createMod( val );
		}
	}
}
