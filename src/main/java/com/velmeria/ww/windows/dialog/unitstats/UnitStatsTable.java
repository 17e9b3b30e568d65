package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.windows.widgets.flag.Flag;

/**
 * Abstract base class for 1 of the tables in the UnitStatsDialog.
 * <p>
 * There are 2 parent tables - a header and body. The header block contains row 0.
 * The body starts from row 1. Child classes add rows to the body.
 *
 */
public abstract class UnitStatsTable extends Table
{		
	/** Internal constants */
	private static final String CONSTANTS = "UnitStatsDialog";	
	/**
	 * These keys are read from the same "UnitStatsDialog" constants section as the dialog.
	 */
	private static final String CONSTANT_CELL_HEIGHT = "cellHeight";
	private static final String CONSTANT_COL_WIDTH = "colWidth";
	private static final String CONSTANT_UNIT_SIZE = "unitSize";
	private static final String LABEL_STYLE_CATEGORY = "unitStatsCategory";

	/** Table skin */
	protected final Skin skin;
	
	/** Size of flag used in the header */
	protected static final Flag.Size FLAG_SIZE = Flag.Size.SMALL;
	
	/** Size of the units */
	protected static final float ICON_SIZE = WindowConstants.getSection( CONSTANTS ).getScaled( 
			CONSTANT_UNIT_SIZE );
	/**
	 * These are static and read once, when the class loads.
	 */
	protected static final float COL_WIDTH = WindowConstants.getSection( CONSTANTS ).getScaled(
			CONSTANT_COL_WIDTH );
	protected static final float CELL_HEIGHT = WindowConstants.getSection( CONSTANTS ).getScaled(
			CONSTANT_CELL_HEIGHT );

	/** Flag for this nation */
	private final Flag flag;

	/** The header table */
	protected final Table header;
	
	/** The table with unit statistics */
	private final Table detail;
	
	/** Cell types that can be added to the tables */
	protected static enum CellType
	{
		/**
		 * Both the background and the label style name must exist in the skin.
		 */
		VALUE( "box_black", "unitStatsValue" ),
		MOD( "box_light_grey", "unitStatsMod" );
		final String background, labelStyle;
		private CellType( String background, String labelStyle )
		{
			this.background = background;
			this.labelStyle = labelStyle;
		}
	}
	
	/**
	 * New Instance with no initial nation
	 * @param skin
	 */
	public UnitStatsTable( Skin skin )
	{
		this( skin, null );
	}	

	/**
	 * New Instance with initial nation
	 * @param skin
	 * @param nation
	 */
	public UnitStatsTable( Skin skin, Nation nation )
	{
		this.skin = skin;
		header = new Table();
		detail = new Table();
		
		// Create the flag
		flag = new Flag();
		// The flag is the first cell of the header's first row, so every category row starts one
		// column to the right.
		header.add( flag ).width( FLAG_SIZE.width() ).height( FLAG_SIZE.height() )
			.padBottom( WindowConstants.pad );
		
		// This is called from the base constructor before subclass fields are set. Overrides of
		// createHeaders and addRow may only use static state.
		createHeaders();
		// This runs addRow during construction, after the header cells exist.
		setNation( nation );
		add( header ).row();
		
		// add the scrollpane for the rest of the table
		ScrollPane scrollPane = new ScrollPane( detail, skin );
		// Horizontal scrolling is off and vertical scrolling is on.
		scrollPane.setScrollingDisabled( true, false );
		scrollPane.setFadeScrollBars( true );
		add( scrollPane );

	}
	
	/**
	 * Refresh display with provided data
	 * @param nation
	 */
	public final void setNation( Nation nation )
	{
		flag.setNation( nation );
		// Old rows are dropped on every call. A null nation leaves the body empty.
		detail.clearChildren();
		if ( nation != null )
		{
			// Rows are ordered by UnitSuperType, then by index within it.
			for ( UnitSuperType superType : UnitSuperType.values() )
			{
				int count = nation.getUnitCount( superType );
				for ( int i = 0; i < count; i++ )
				{
					UnitRecord unit = nation.getUnitRecord( superType, i );
					addRow( unit );
					// The row break is added here, so addRow must add exactly one row of cells and
					// not call row() itself.
					detail.row();
				}
			}
		}
	}		

	/**
	 * Add the set of header rows to the header table.
	 */
	protected abstract void createHeaders();

	/**
	 * Add a row to the detail table.
	 * @param unit
	 */
	protected abstract void addRow( UnitRecord unit );

	/**
	 * Create a category header cell
	 * @param name
	 * @param colSpan
	 */
	protected final void createCategory( String name, int colSpan )
	{
		Label lbl = new Label( name, skin, LABEL_STYLE_CATEGORY );
		header.add( lbl ).colspan( colSpan ).padBottom( WindowConstants.pad );
	}
		
	/**
	 * Create a column header value cell
	 * @param name
	 */
	protected final void createColumnHeaderValue( String name )
	{
		createColumnHeader( name, CellType.VALUE );
	}
	
	/**
	 * Create a column header mod cell
	 * @param name
	 */
	protected final void createColumnHeaderMod( String name )
	{
		createColumnHeader( name, CellType.MOD );
	}
	
	/**
	 * Create a column header of the specified type
	 * @param name
	 * @param cellType
	 */
	protected final void createColumnHeader( String name, CellType cellType )
	{
		addTextCell( header, name, cellType );
	}

	/**
	 * Create an icon cell
	 * @param unit
	 */
	protected final void createIcon( UnitRecord unit )
	{
		Image img = new Image( new TextureRegionDrawable( 
				(TextureRegion)unit.getIcon() ) );
		Table table = new Table();
		// The negative left pad shifts the icon left by one pad inside its cell.
		table.add( img ).width( ICON_SIZE ).height( ICON_SIZE ).padLeft( -WindowConstants.pad );
		detail.add( table ).width( COL_WIDTH ).height( CELL_HEIGHT );
	}
	
	/**
	 * Write a value cell
	 * @param val
	 */
	protected final void createValue( float val )
	{
		createValue( val, CellType.VALUE );
	}

	/**
	 * Write a value cell of the specified type
	 * @param val
	 * @param cellType
	 */
	protected final void createValue( float val, CellType cellType )
	{
		// Example: 1.5 gives "1.50". Zero, negative values and NaN give "-". The format uses the
		// default locale, so the decimal separator can differ.
		addTextCell( detail, ( val > 0 ? String.format( "%.2f", val ) : "-" ), cellType );
	}
	
	/**
	 * Write a modifier cell
	 * @param val
	 */
	protected final void createMod( float val )
	{
		createMod( val, CellType.MOD );
	}
		
	/**
	 * Write a modifier cell
	 * @param val
	 * @param cellType
	 */
	protected final void createMod( float val, CellType cellType )
	{
		// The product is truncated: 1.5 gives "150 %", 0.005 gives "0 %". "%%" prints a literal
		// percent sign.
		addTextCell( detail, ( val > 0 ? String.format( "%d %%", (int)( val * 100 ) ) : "-" ), cellType );
	}
	
	/**
	 * Add a text cell to the provided table.
	 * @param destTable
	 * @param text
	 * @param cellType
	 */
	protected final void addTextCell( Table destTable, String text, CellType cellType )
	{
		Label label = new Label( text, skin, cellType.labelStyle );
		float pad = WindowConstants.pad * 0.5f;
		label.setAlignment( Align.center );
		
		Table cellTable = new Table();
		Table backTable = new Table( skin );
		backTable.setBackground( cellType.background );
		cellTable.add( backTable ).expandX().fillX();
		backTable.add( label ).padTop( pad ).padBottom( pad );
		// Header and detail are separate tables. Their columns line up only because every cell has
		// this same fixed width and height.
		destTable.add( cellTable ).width( COL_WIDTH ).height( CELL_HEIGHT );
	}
}
