package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.unitrecord.MovementProperties;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.strings.Strings;

/**
 * Table that shows movement statistics for all units belonging to a particular nation. This is 
 * a grid where each row is a particular unit, and columns show terrain-based movement costs.
 * <p>
 * <ul><li>Header: title (colspan=terrain_types)
 * <li>Subheader: unit and terrain names (SEA excluded)
 * <li>Icon
 * <li>Terrain ( VALUE )
 * </ul>
 *
 */
public class MoveStatsTable extends UnitStatsTable
{
	private static final String STRING_KEY_TITLE ="moveStatsTitle";
	private static final String STRING_KEY_COL_PREFIX ="moveStatsCol";

	/**
	 * New Instance with no nation
	 * @param skin
	 */
	public MoveStatsTable( Skin skin )
	{
		super( skin );
	}	

	/**
	 * New Instance with intial nation
	 * @param skin
	 * @param nation
	 */
	public MoveStatsTable( Skin skin, Nation nation )
	{
		super( skin, nation );
	}	
	
	@Override
	protected void createHeaders()
	{
		// The subheader also has Terrain.values().length cells: UNIT plus one for each terrain
		// other than SEA.
		createCategory( Strings.get( STRING_KEY_TITLE ), Terrain.values().length );
		header.row();
		createColumnHeaderValue( Strings.get( STRING_KEY_COL_PREFIX + "UNIT" ) );
		for ( Terrain t : Terrain.values() )
		{
			// SEA must be skipped both here and in addRow, or the headers and values fall out of
			// line.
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
		MovementProperties move = unit.move;
		for ( Terrain t : Terrain.values() )
		{
			if ( t == Terrain.SEA )
			{
				continue;
			}
			// terrain is indexed by Terrain ordinal. createValue shows "-" for costs of 0 or less.
			float val = move.terrain[ t.ordinal() ];
			createValue( val );
		}
	}
}
