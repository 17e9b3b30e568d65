/*
 * Builds the slot windows and lays them out in a vertical stack for the selected hex. create must
 * run first: it makes the windows for each SlotWindowType, stores them on the enum constant (wnd,
 * or the cargo array), hides them and adds them as children. setGame passes a game to every
 * window. onGamePlayChanged handles each gameplay change. In move and combat modes it stacks the
 * land-air, sea and cargo windows and sizes the group to fit. In reinforcement placement it shows
 * only the reinforcement window, and otherwise it hides the group.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.GamePlayListener;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.CargoSlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.LandAirSlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.ReinforcementSlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SeaSlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindow;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;

public class SlotWindowGroup extends WidgetGroup implements GamePlayListener
{
	/**
	 * One cargo window per possible ship slot: the larger of the sea-unit stacking limit on sea
	 * terrain and the largest port size.
	 */
	private static final int CARGO_WND_COUNT =
			Math.max(Terrain.SEA.stacking[UnitSuperType.SEA.i],
					InstallationType.PORT.maxSize);
	
	
	private final GameScreen mScreen;

	
	public SlotWindowGroup(GameScreen screen)
	{
		mScreen = screen;
	}
	

	public void create(Element eSlotWindows)
	{
		// Slot textures are set up before any window that may use them is built.
		SlotTextures.init();
		
		for(SlotWindowType type : SlotWindowType.values())
		{
			switch(type)
			{
				case LAND_AIR:
					type.wnd = new LandAirSlotWindow(mScreen, XML.element(eSlotWindows,
							LandAirSlotWindow.class.getSimpleName()));
					hide(type.wnd);
					
					// Land-air always sits at the bottom; the other positions are set during
					// layout in onGamePlayChanged.
					type.wnd.setPosition(0f, 0f);
					break;

				case SEA:
					type.wnd = new SeaSlotWindow(mScreen, XML.element(eSlotWindows,
							SeaSlotWindow.class.getSimpleName()));
					hide(type.wnd);
					break;
				
				case CARGO:
					// Each cargo window gets its index, which later matches it to sea slot i for
					// centring.
					type.cargo = new CargoSlotWindow[CARGO_WND_COUNT];
					
					for(int i = 0; i < CARGO_WND_COUNT; i++)
					{
						type.cargo[i] = new CargoSlotWindow(mScreen, XML.element(eSlotWindows,
								CargoSlotWindow.class.getSimpleName()), i);
						hide(type.cargo[i]);
					}
					
					break;
				
				case REINFORCEMENT:
					type.wnd = new ReinforcementSlotWindow(mScreen, XML.element(eSlotWindows,
							ReinforcementSlotWindow.class.getSimpleName()));
					hide(type.wnd);
					break;
			}
		}
		
		// Add child windows.

		addActor(SlotWindowType.SEA.wnd);
		// Children are drawn in the order added, so land-air is drawn over sea, cargo over both,
		// and the reinforcement window on top.
		addActor(SlotWindowType.LAND_AIR.wnd);
		
		for(int i = 0; i < CARGO_WND_COUNT; i++)
			addActor(SlotWindowType.CARGO.cargo[i]);
		
		addActor(SlotWindowType.REINFORCEMENT.wnd);
	}


	public final void setGame(Game game)
	{
		for(SlotWindowType type : SlotWindowType.values())
		{
			// Each non-null wnd, and each non-null cargo window, receives the game.
			if(type.wnd != null)
				type.wnd.setGame(game);
			
			if(type.cargo != null)
			{
				for(int i = 0; i < type.cargo.length; i++)
				{
					if(type.cargo[i] != null)
						type.cargo[i].setGame(game);
				}
			}
		}
	}

	@Override
	public final void onGamePlayChanged(GamePlay play)
	{
		boolean visible;
		
		// Windows appear only while a hex is selected and no playback is running.
		if(play.getHex() != null && !play.inPlayback())
		{
			switch(play.mode())
			{
				case MOVE:
				case COMBAT_SELECTION:
				case COMBAT_ADVANCE:
				{
					// Display windows at appropriate locations.
					
					boolean showLand = update(SlotWindowType.LAND_AIR.wnd);
					// y builds up from the bottom. If land-air is 80 high and sea is 60 high, sea
					// goes at 80 and the cargo row at 140.
					float y = showLand ? SlotWindowType.LAND_AIR.wnd.getHeight() : 0f;
					
					boolean showSea = update(SlotWindowType.SEA.wnd);
					if(showSea)
					{
						SlotWindowType.SEA.wnd.setPosition(0f, y);
						y += SlotWindowType.SEA.wnd.getHeight();
					}

					float cargoHeight = 0f;

					for(int i = 0; i < SlotWindowType.CARGO.cargo.length; i++)
					{
						boolean showCargo = update(SlotWindowType.CARGO.cargo[i]);
						
						if(showCargo)
						{
							// Each cargo window is centred over its ship slot. With shipX 100,
							// shipWidth 50 and cargoWidth 30, cargoX = 100 + 25 - 15 = 110.
							float shipWidth = ((SeaSlotWindow)SlotWindowType.SEA.wnd).getSlotWidth(i);
							float shipX = ((SeaSlotWindow)SlotWindowType.SEA.wnd).getSlotX(i);
							float cargoWidth = SlotWindowType.CARGO.cargo[i].getWidth();
							
							float cargoX = shipX + 0.5f * shipWidth - 0.5f * cargoWidth;
							
							SlotWindowType.CARGO.cargo[i].setX(cargoX);
							
							// Acts as a 0 or 1 flag: the height of cargo[0] is added once if any
							// cargo window is shown.
							cargoHeight = 1f; // All windows have same height, so have one of them tell the story.
						}
						
						// Y is set on every cargo window, shown or not, so any cargo window shown
						// later already sits on the current row.
						SlotWindowType.CARGO.cargo[i].setY(y);
					}
					
					// Hide unavailable windows.
					
					hide(SlotWindowType.REINFORCEMENT.wnd);
					
					// Resize self.
					
					setHeight(y + cargoHeight * SlotWindowType.CARGO.cargo[0].getHeight());
					
					visible = true;
					break;
				}
					
				case PLACE_REINFORCEMENT:
				{
					// Display windows at appropriate locations.
					
					update(SlotWindowType.REINFORCEMENT.wnd);
					
					// Hide unavailable windows.
					
					hide(SlotWindowType.LAND_AIR.wnd);
					hide(SlotWindowType.SEA.wnd);
					for(int i = 0; i < CARGO_WND_COUNT; i++) hide(SlotWindowType.CARGO.cargo[i]);
					
					// Resize self.
					
					setHeight(SlotWindowType.REINFORCEMENT.wnd.getHeight());
					
					visible = true;
					break;
				}
					
				default:
					// The children keep their last visibility, but hiding the group hides them
					// all.
					visible = false;
			}
			
		}
		else
		{
			// With no hex selected, or during playback, every window is hidden and the group
			// collapses to zero height.
			for(SlotWindowType type : SlotWindowType.values())
			{
				switch(type)
				{
					case CARGO:
					{
						for(int i = 0; i < CARGO_WND_COUNT; i++) hide(type.cargo[i]);
						break;
					}
						
					default:
						hide(type.wnd);
				}
			}
			
			setHeight(0f);
			
			visible = false;
		}
		
		setVisible(visible);
	}

	private final boolean update(SlotWindow wnd)
	{
		// The window decides from its own content whether it has anything to show; its visibility
		// follows that answer.
		boolean showSlotWindow = wnd.update();

		if(showSlotWindow)
			show(wnd);
		else
			hide(wnd);

		return showSlotWindow;
	}

	
	private final void show(SlotWindow wnd)
	{
		wnd.setVisible(true);
	}

	private final void hide(SlotWindow wnd)
	{
		wnd.setVisible(false);
	}

}
