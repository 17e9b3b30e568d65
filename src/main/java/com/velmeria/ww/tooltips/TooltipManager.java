/*
 * Decides which tooltips the game screen may show right now and records which ones the local user
 * has already seen. setGameScreen must come first, because updateAvailable and every check read
 * the screen's GamePlay. updateAvailable then rebuilds a bitmask that available and hasAvailable
 * test. seen and setSeen read and write the local user's tooltip tracker. For the UNIT,
 * INSTALLATION and SLOT tips the tracker is keyed by the selected type; for the others it is keyed
 * by the Tooltip bit.
 */
package com.velmeria.ww.tooltips;

import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;

public class TooltipManager {
	/**
	 * Set by setSeen when a new bit is recorded, and stays set until clearTrackingDirty.
	 */
	private boolean trackingDirty;
	private final TooltipTracker tracking;
	
	private GameScreen screen;
	private GamePlay play;
	/**
	 * Bitmask of Tooltip bits; if only COMBAT (bit 4) and FOG (bit 512) qualify, it is 516.
	 */
	private int available;
	
	public final boolean isTrackingDirty() {
		return this.trackingDirty;
	}
	
	public final void clearTrackingDirty() {
		this.trackingDirty = false;
	}
	
	public final void setGameScreen(GameScreen screen) {
		this.screen = screen;
		this.play = screen.getGamePlay();
	}
	
	public final void disable() {
		available = 0;
	}
	
	public final void updateAvailable() {
		// Cleared first, so a missing GamePlay or a finished game leaves nothing available, the
		// same state disable produces.
		available = 0;
		
		if (play == null || play.gameOver())
			return;
		
		Tooltip[] values = Tooltip.values();
		for (Tooltip tip : values) {
			if (determineAvailable(tip))
				available |= tip.bit;
		}
	}
	
	public final boolean hasAvailable() {
		return available != 0;
	}
	
	public final boolean available(Tooltip tip) {
		return (available & tip.bit) != 0;
	}
	
	public final boolean seen(Tooltip tip) {
		// For UNIT, INSTALLATION and SLOT the bit comes from the current selection, so a selected
		// unit or a hex with an installation must exist; the availability checks for those tips
		// require exactly that.
		switch(tip) {
		case UNIT:
			return (tracking.units & play.unitGroup().firstUnit().type().bitIndex) > 0;
		case INSTALLATION:
			return (tracking.installations & play.getHex().installation().installationType().bitIndex) > 0;
		case SLOT:
			return (tracking.slots & applicableSlotType(play).bitIndex) > 0;
		default:
			return (tracking.general & tip.bit) > 0;
		}
	}
	
	public final void setSeen(Tooltip tip) {
		// Uses the same keys as seen and ORs the bit into the tracker, which is the local user's
		// own object, so the user record changes directly.
		switch(tip) {
		case UNIT:
			int unitBitIndex = play.unitGroup().firstUnit().type().bitIndex;
			// Set once any call adds a new bit; a tip seen before leaves it as it was.
			trackingDirty |= (tracking.units & unitBitIndex) != 0 ? false : true;
			tracking.units |= unitBitIndex;
			break;
		case INSTALLATION:
			int installationBitIndex = play.getHex().installation().installationType().bitIndex;
			trackingDirty |= (tracking.installations & installationBitIndex) != 0 ? false : true;
			tracking.installations |= installationBitIndex;
			break;
		case SLOT:
			int slotBitIndex = applicableSlotType(play).bitIndex;
			trackingDirty |= (tracking.slots & slotBitIndex) != 0 ? false : true;
			tracking.slots |= slotBitIndex;
			break;
		default:
			trackingDirty |= (tracking.general & tip.bit) != 0 ? false : true;
			tracking.general |= tip.bit;
			break;
		}
	}
	
	/**
	 * Picks the slot kind for the first selected unit. A carried unit maps to CARRIER_PLANE on a
	 * CV carrier and to CARGO on any other carrier; the result is null when the group has no first
	 * unit.
	 */
	public static final SlotType applicableSlotType(GamePlay play) {
		SlotType type = null;
		
		final Unit unit = play.unitGroup().firstUnit();
		if (unit != null) {
			if (unit.carrier() != null) {
				type = unit.carrier().type() == UnitType.CV ? SlotType.CARRIER_PLANE : SlotType.CARGO;
			} else {
				// Relies on SlotType declaring its leading constants in the same order as the unit
				// super types.
				type = SlotType.values()[unit.superType().ordinal()];
			}
		}
		
		return type;
	}

	public TooltipManager() {
		// Holds a reference to the local user's tracker, so LocalUser must be initialised before
		// this runs.
		this.tracking = LocalUser.get().tooltipTracking;
	}

	private final boolean determineAvailable(Tooltip tip) {
		boolean result;
		boolean lpt = play.localPlayerTurn();
		
		switch(tip) {
		// UNIT and SLOT share one condition: move mode with a local-side unit selected.
		case UNIT:
			result = play.mode() == InteractionMode.MOVE && localUnitSelected();
			break;
		case INSTALLATION:
			result = play.mode() == InteractionMode.MOVE && localOrUnownedInstallationSelected();
			break;
		case SLOT:
			result = play.mode() == InteractionMode.MOVE && localUnitSelected();
			break;
		case COMBAT:
			result = lpt && !play.gameOver() && play.mode() == InteractionMode.COMBAT_SELECTION;
			break;
		case COMBAT_ADVANCE:
			result = lpt && !play.gameOver() && play.mode() == InteractionMode.COMBAT_ADVANCE;
			break;
		case END_TURN:
			// Offered only when the game's turn is 0, no dialog is open and the turn is ready to
			// end.
			result = lpt && !screen.hasDialog() && play.game.getTurn() == 0 && play.readyForEndTurn();
			break;
		case SHORE_BOMBARDMENT:
			result = lpt && !play.gameOver() && play.mode() == InteractionMode.COMBAT_SELECTION && shoreBombardmentAvailable();
			break;
		case FOG:
			// FOG ignores whose turn it is; it applies whenever the selected hex is hidden from
			// the local side.
			result = !play.gameOver() && play.getHex() != null && !play.map().visible(play.localSide, play.getHex());
			break;
		case REINFORCEMENTS:
			result = lpt && !play.gameOver()
					&& (play.mode() == InteractionMode.MOVE || play.mode() == InteractionMode.PLACE_REINFORCEMENT)
					&& play.game.reinforcementCount() > 0;
			break;
		default: // WELCOME, PRODUCTION and CREATE_GAME are never available
			result = false;
			break;
		}
		
		return result;
	}
	
	private final boolean localUnitSelected() {
		// Takes the first unit's side as the side of the whole group.
		return play.unitGroup() != null && play.unitGroup().size() > 0 && (play.game.localSide() == play.unitGroup().firstUnit().side());
	}
	
	private final boolean localOrUnownedInstallationSelected() {
		// Any control other than the opponent's counts, so unowned hexes qualify too.
		return (play.getHex() != null && play.getHex().hasInstallation() && play.getHex().control() != play.game.opponentSide());
	}
	
	private final boolean shoreBombardmentAvailable() {
		return false;
	}
}
