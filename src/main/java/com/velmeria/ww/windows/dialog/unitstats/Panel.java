/*
 * Builds one unit stats panel: a background chosen from the panel type, the stats table for that
 * type, and a Close button beneath it. The table starts with no nation, and refresh passes a
 * nation on so its rows are rebuilt.
 */
package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.AbstractDialog;

import java.util.Locale;

/**
 * A panel showing one kind of unit statistics, displayed by the dialog.
 *
 */
public class Panel extends Table
{		
	private static final String BACKGROUND_PREFIX = "background_unit_stats_";

	UnitStatsTable table;
	
	/**
	 * Create a new instance
	 * @param skin
	 * @param type
	 * @param dlg
	 */
	protected Panel( Skin skin, PanelType type, AbstractDialog dlg )
	{
		super( skin );
		// The drawable name is the prefix plus the lowercased type, e.g. COMBAT gives
		// "background_unit_stats_combat"; Locale.ROOT keeps lowercasing the same in every locale.
		setBackground( BACKGROUND_PREFIX + type.name().toLowerCase(Locale.ROOT) );

		switch ( type )
		{
			case COMBAT:
				// A null nation leaves the table with header only and no unit rows until refresh.
				table = new CombatStatsTable( skin, null );
				break;
			case TERRAIN:
				table = new TerrainStatsTable( skin, null );
				break;
			case MOVE:
				table = new MoveStatsTable( skin, null );
				break;
			default:
				break;
		}
		// row() puts the Close button on its own row below the table.
		add( table ).row();

		Table buttonTable = createCloseButton( skin, dlg );
		add( buttonTable );
	}
	
	/**
	 * Create the Close button table: 
	 * @param skin
	 * @param dlg
	 * @return
	 */
	private final Table createCloseButton( Skin skin, final AbstractDialog dlg )
	{
		float pad = WindowConstants.pad;
		final Table buttonTable = new Table();
		final TextButton btnClose = new TextButton( Strings.get( "close" ).toUpperCase(), 
				skin, "generalButtonLight" );
		btnClose.pack();
		// Top padding is twice pad and bottom four times.
		buttonTable.add( btnClose ).pad( pad * 2, pad, pad * 4, pad ).expand().bottom();
		btnClose.addListener( new ClickListener() 
		{
			@Override
			public void clicked ( InputEvent event, float x, float y ) 
			{
				// The panel's Close always reports NO as the dialog result.
				dlg.close( AbstractDialog.StandardDialogResult.NO );
	    	}
		});
		return buttonTable;
	}
	
	/**
	 * Refresh display with provided data
	 * @param nation
	 */
	public void refresh( Nation nation )
	{
		// setNation clears and refills every unit row.
		table.setNation( nation );
	}
}
