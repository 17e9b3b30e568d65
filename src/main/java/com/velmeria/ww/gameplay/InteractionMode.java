/*
 * The modes GamePlay.setState switches between, each choosing which unit group is active.
 */
package com.velmeria.ww.gameplay;

public enum InteractionMode {
	MOVE,
	COMBAT_SELECTION,
	COMBAT_ADVANCE,
	PLACE_REINFORCEMENT;
}
