/*
 * Plays a land attack through the game screen's touch input. setUp opens the game and leaves a
 * resolved air strike in Side B's combat list, so the combat dialog has a past combat to show. It
 * also clears the fighters and moves a worn enemy infantry next to the front hex. Each test must
 * call setUp itself, since it carries no JUnit annotation. The tests then drive GamePlay only
 * through tapHex and tap, and check each step by reading its mode, its combat and its advance
 * group.
 */
package com.velmeria.ww.android.play;

import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Games;
import com.velmeria.ww.games.gamehistory.events.CombatEvent;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.windows.gamescreenwindows.Toolbar;
import com.velmeria.ww.windows.gamescreenwindows.dialog.combat.CombatDialog;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows.SlotWindowType;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * An attack by touches: Side B's infantry stands next to Canada's tank and infantry at (4,4); the
 * tank starts the attack, the infantry joins and leaves by its slot and joins again by its hex, the
 * combat hex is tapped to resolve it, and the winner advances.
 */
public class CombatPlayTest extends PlayHarness {
	/**
	 * front is the attacking hex (4,4) and target is the hex (4,5) the enemy is moved into; both
	 * stay null until setUp runs.
	 */
	Hex front, target;
	Unit tank, inf, enemy;

	void setUp() throws Exception {
		openGame();
		// last turn: Side B's fighter struck Canada's airfield (as its played-back turn leaves it)
		final Unit ftr = hex(7, 8).airUnit();
		// A combat by side 1 against hex (7,3), with the fighter as its attacker; it is resolved
		// and stored in side 1's list so the combat dialog's back button has last turn's air
		// strike to switch to.
		final Combat last = new Combat(game, hex(7, 3), game.side(1), ftr);
		last.addItem(ftr);
		last.resolve(new CombatEvent(last));
		game.side(1).addCombat(last);
		while (hex(7, 8).hasAirUnit()) hex(7, 8).airUnit().kill();  // its planes stay out of this fight
		front = hex(4, 4);
		target = hex(4, 5);
		tank = Games.unit(front, UnitType.MARM);
		inf = Games.unit(front, UnitType.INF);
		enemy = hex(3, 7).landUnit();
		enemy.move(target);                                         // setup: Side B's worn infantry at the front
		// The enemy starts worn; both tests go on to expect it dead after the attack and its hex
		// free for the advance.
		enemy.applyDamage(0.7f);
		// Visibility is refreshed after the hand-made move so the moved enemy is shown to the
		// local side before the first tap.
		game.getMap().refreshHexVisibility(game.localSide());
	}

	@Test
	public void attackWithAddedAttackersAndTheCombatDialog() throws Exception {
		setUp();

		tapHex(front);
		assertSame(tank, play.moveUnit());
		assertTrue(play.moveGroup().target(target));
		// With the tank selected and target(target) true, this first tap on the enemy hex only
		// previews the combat in COMBAT_SELECTION; nothing is resolved yet.
		tapHex(target);                                             // the attack, previewed
		assertSame(InteractionMode.COMBAT_SELECTION, play.mode());
		assertEquals(1, play.combat.getAttackerCount(TargetType.Land));

		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));               // joins by its slot
		assertEquals(2, play.combat.getAttackerCount(TargetType.Land));
		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));               // leaves
		assertEquals(1, play.combat.getAttackerCount(TargetType.Land));
		// The third slot tap puts the infantry back, so the count is 2 again before the hex taps
		// below remove and re-add the hex's first attacker.
		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));
		tapHex(front);                                              // the hex's first attacker leaves
		assertEquals(1, play.combat.getAttackerCount(TargetType.Land));
		tapHex(front);                                              // and joins again
		assertEquals(2, play.combat.getAttackerCount(TargetType.Land));

		tap(Toolbar.Item.COMBAT_DIALOG.btn);
		assertTrue(find(CombatDialog.class) != null);
		assertTrue(shown(), texts().contains("COMBAT PREVIEW"));
		// The dialog's first button switches from the preview to side 1's stored air strike; the
		// next toolbar tap closes the dialog.
		tap(all(find(CombatDialog.class), com.badlogic.gdx.scenes.scene2d.ui.Button.class).get(0));   // back to last turn's
		assertTrue(shown(), texts().contains("AIR STRIKE ON " + hex(7, 3).installation().name().toUpperCase()));
		tap(Toolbar.Item.COMBAT_DIALOG.btn);
		assertNull(find(CombatDialog.class));

		// A second tap on the target while in COMBAT_SELECTION resolves the combat with both
		// attackers.
		tapHex(target);                                             // resolved: dice, result

		assertTrue(lastEvent() instanceof CombatEvent);
		assertEquals(2, ((CombatEvent) lastEvent()).getAttackerCount());
		assertFalse(enemy.alive());
		assertTrue(game.getDelta().getDiceRoll(0) >= 0);
		assertSame(InteractionMode.COMBAT_ADVANCE, play.mode());
		tap(Toolbar.Item.COMBAT_DIALOG.btn);
		assertTrue(shown(), texts().contains("RESULTS"));
	}

	@Test
	public void theWinnerAdvancesIntoTheEmptiedHex() throws Exception {
		setUp();
		tapHex(front);
		tapHex(target);
		tap(slot(SlotWindowType.LAND_AIR.wnd, inf));
		tapHex(target);
		assertSame(InteractionMode.COMBAT_ADVANCE, play.mode());
		// With two units able to advance, none is chosen until their hex is tapped.
		assertNull(play.combatAdvanceUnit());                       // two may advance: one is picked by its hex

		tapHex(front);
		final Unit advancing = play.combatAdvanceUnit();
		assertNotNull(advancing);
		assertTrue(play.combatAdvanceGroup().canMove(target));
		tapHex(target);

		assertSame(target, advancing.hex());
		assertSame(game.localSide(), target.control());
		assertEquals(Event.EventType.COMBAT_ADVANCE, lastEvent().type());
		tap(Toolbar.Item.END_COMBAT_ADVANCE.btn);
		assertSame(InteractionMode.MOVE, play.mode());
		// Ending the advance returns to MOVE mode and leaves the advance group empty.
		assertEquals(0, play.combatAdvanceGroup().size());
	}
}
