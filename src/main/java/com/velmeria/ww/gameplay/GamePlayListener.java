/*
 * GamePlay.updateListeners calls this on each registered listener after an interaction state
 * change, passing the GamePlay itself.
 */
package com.velmeria.ww.gameplay;

public interface GamePlayListener {
	void onGamePlayChanged(GamePlay gamePlay);
}
