/*
 * Queues, returns and unloads the game screen atlas through the shared asset manager. `getAtlas`
 * works only after loading has finished.
 */
package com.velmeria.ww.textures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.velmeria.ww.Constants;

public class GameScreenTextures extends TextureCollection {

	private static final String ATLAS = Constants.getScreensPath() + "game/game.atlas";

	public static final void create() {
		am.load(ATLAS, TextureAtlas.class);
	}

	public static final void destroy() {
		// Guarded so repeated or early `destroy` calls do nothing.
		if (am.isLoaded(ATLAS)) {
			am.unload(ATLAS);
		}
	}

	public static final TextureAtlas getAtlas() {
		return am.get(ATLAS, TextureAtlas.class);
	}

}
