package com.velmeria.ww.windows.dialog.unitstats;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.NationButton;
import com.velmeria.ww.windows.widgets.flag.Flag;

/**
 * This dialog shows statistics for units played by Nations. It presents a number of 
 * panels, each showing the stats from a different perspective.
 *
 */
public class UnitStatsDialog extends AbstractDialog 
{
	private static final String CONSTANTS = "UnitStatsDialog";	
	private static final String STYLE = "unitStats";
	private static final String BACKGROUND_NATIONS = "background_dialog_dark";
	private static final String CONSTANT_NATION_VERTICAL_OFFSET = "nationVerticalOffsetFromTop";
	private static final String CONSTANT_TAB_X = "tabX";
	private static final String CONSTANT_TAB_HEIGHT = "tabHeight";
	private static final String CONSTANT_TAB_WIDTH = "tabWidth";

	/** relative vertical offset of the nation table, as a fraction of its height */
	private final float nationVerticalOffset = WindowConstants.getSection( CONSTANTS ).getScaled( 
			CONSTANT_NATION_VERTICAL_OFFSET );
		
	/** The current panel */
	private PanelType currentPanelType;
	
	/** actor that is the root of all the panels */
	private final Table panelTable;
	private final Table nationTable;

	/** the current nation being shown */
	private Nation currentNation;
	
	/** An array of buttons - 1 for each nation */
	private NationButton[] nationButtons;
	
	/**
	 * Create a new instance where only 1 nation can be viewed.
	 * @param skin
	 * @param listener
	 * @param initialNation
	 */
	public UnitStatsDialog( Skin skin, DialogListener listener, final Nation initialNation )
	{
		// A one-element array counts at most one nation, so no nation buttons are created.
		this( skin, listener, initialNation, new Nation[] { initialNation } );
	}

	/**
	 * Create a new instance
	 * @param skin
	 * @param listener
	 * @param initialNation
	 * @param availableNations
	 */
	public UnitStatsDialog( Skin skin, DialogListener listener, final Nation initialNation,
			Nation[] availableNations )
	{
		super( "", skin, STYLE, listener, DialogId.UNIT_STATS, null, false );

		float pad = WindowConstants.pad;
		
		Table body = getContentTable();
		
		// create the base panels
		panelTable = createPanelTable( skin );		
		
		// The tab rectangles get their size here, but their position is only set in
		// positionChanged. Until then they sit at the origin.
		initTabs();
		
		// create the nation toggle buttons
		nationTable = createNationTable( skin, availableNations, initialNation );
		if ( nationTable != null )
		{
			// The negative bottom pad pulls the panels up under the nation buttons. For example, a
			// height of 40 with an offset of 0.5 gives -20, an overlap of half the button table.
			body.add( nationTable )
				.padBottom( -nationTable.getPrefHeight() * nationVerticalOffset )
				.expandX().right()
				.row();
		}
		
		body.add( panelTable );		
		
		// set the initial Nation
		setNation( initialNation );
		
		// set the initial Panel
		setPanel( PanelType.values()[ 0 ] );
		
		// catch events on the main table, since the tabs don't have actors
		addListener( new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y ) 
			{
				for ( PanelType type : PanelType.values() )
				{
					// The hit test includes both edges and uses coordinates local to the dialog.
					if ( x >= type.tabRect.getX() && x <= type.tabRect.getX() + type.tabRect.getWidth() )
					{
						if ( y >= type.tabRect.getY() && y <= type.tabRect.getY() + type.tabRect.getHeight() )
						{
							SoundManager.playSelected();
							setPanel( type );
						}
					}
				}
			}
		});

		pack();
	}
	
	/**
	 * Creates the panels. One per panel type
	 * @param skin
	 * @return
	 */
	private final Table createPanelTable( Skin skin )
	{
		Table table = new Table();
		for ( PanelType type : PanelType.values() )
		{
			// PanelType constants are shared, so each new dialog replaces the panels and tab
			// rectangles stored by any earlier one. The returned table stays empty until setPanel
			// stacks the panels into it.
			type.panel = new Panel( skin, type, this );
		}
		return table;
	}
	
	private final void initTabs()
	{
		Constants con = WindowConstants.getSection( CONSTANTS );
		float w = con.getScaled( CONSTANT_TAB_WIDTH );
		float h = con.getScaled( CONSTANT_TAB_HEIGHT );
		for ( PanelType type : PanelType.values() )
		{
			type.tabRect = new Rectangle( 0, 0, w, h );
		}
	}
	
	/**
	 * Create the nation table.
	 * @param skin
	 * @param availableNations
	 * @param initialNation
	 * @return
	 */
	private final Table createNationTable( Skin skin, Nation[] availableNations, Nation initialNation )
	{
		float pad = WindowConstants.pad;
		Table nationTable = new Table( skin );
		nationTable.defaults().pad( pad );
		nationTable.setBackground( BACKGROUND_NATIONS );

		// count the nations
		int count = 0;
		for ( Nation nation : availableNations )
		{
			// Nations for which isOpen() is true are neither counted nor shown.
			if ( !nation.isOpen() )
			{
				count++;
			}
		}
		// fewer than 2 real nations - don't show buttons 
		if ( count < 2 ) 
		{
			nationTable = null;
		}
		else
		{
			// create a clean array of nations
			Nation[] useNations = new Nation[ count ];
			// count is reused as the fill index. It ends equal to useNations.length again, so the
			// padRight test below still finds the last button.
			count = 0;
			for ( Nation nation : availableNations )
			{
				if ( !nation.isOpen() )
				{
					useNations[ count++ ] = nation;
				}
			}
			ButtonGroup group = new ButtonGroup();			
			int i = 0;
			for ( Nation nation : useNations )
			{
				NationButton btn= new NationButton( nation, skin, Flag.Mode.NONE, pad * 0.5f );
				// Reference comparison. If initialNation is not in the list, no button is checked
				// here.
				if ( nation == initialNation )
				{
					btn.setChecked( true );
				}
				nationTable.add( btn )
					.padLeft ( i == 0 ? pad : pad * 0.25f )
					.padRight( i == count - 1 ? pad : pad * 0.25f );
				group.add( btn );
				btn.addListener( new ClickListener()
				{
					@Override
					public void clicked (InputEvent event, float x, float y) 
					{
						setNation( nation );
					}
				});
				i++;
			}
		}
		return nationTable;
	}
	
	@Override
	protected void positionChanged()
	{
		Constants con = WindowConstants.getSection( CONSTANTS );
		float tabHeight = con.getScaled( CONSTANT_TAB_HEIGHT );
		for ( PanelType type : PanelType.values() )
		{
			// Each tab's x comes from a subsection named after the PanelType. y puts the tab along
			// the top edge of its panel.
			float x = con.getSection( type.name() ).getScaled( CONSTANT_TAB_X );
			float y = type.panel.getHeight() - tabHeight;
			type.tabRect.setPosition( x, y );
		}
	}
	
	private final void setNation( Nation nation )
	{
		// Reference check, so selecting the current nation again does not rebuild every table.
		if ( nation != currentNation )
		{
			currentNation = nation;
			for ( PanelType type : PanelType.values() )
			{
				type.panel.refresh( currentNation );
			}
		}
	}
	
	private final void setPanel( PanelType newType )
	{
		Log.d( "Set Panel " + newType.name() );

		currentPanelType = newType;
		// Clearing first stops the panels from being stacked twice.
		panelTable.clearChildren();

		// The selected panel goes last in the stack so it is drawn on top of the others
		Actor[] stack = new Actor[ PanelType.values().length ];
		for ( PanelType type : PanelType.values() )
		{
			int i = type.ordinal();
			// Example with 3 panels and TERRAIN (ordinal 1) selected: stack[2]=TERRAIN,
			// stack[1]=COMBAT, stack[0]=MOVE.
			int index = ( newType.ordinal() - i + stack.length ) % stack.length;
			stack[ stack.length - 1 - i ] = PanelType.values()[ index ].panel;
		}
		panelTable.stack( stack ).bottom();
	}
	
	@Override
	public void draw( Batch batch, float parentAlpha )
	{
		super.draw( batch, parentAlpha );
		if ( nationTable != null )
		{
		}
	}
}
