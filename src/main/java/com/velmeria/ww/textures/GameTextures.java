/*
 * Runs `create`, `assign` and `destroy` across the game's texture groups. `create` queues all four
 * atlases, and `assign` must follow once loading has finished.
 */
package com.velmeria.ww.textures;

import com.velmeria.ww.log.Log;

public class GameTextures {

	public static final void create() throws Exception {
		Log.d("creating game textures");
		GameScreenTextures.create();
		GameIconTextures.create();
		MapTextures.create();
		GameSpriteTextures.create();
	}

	public static final void assign() throws Exception {
		Log.d("assigning game textures");
		// Only the icon and map groups fill fields here; screen and sprite atlases are fetched on
		// demand through `getAtlas`.
		GameIconTextures.assign();
		MapTextures.assign();
	}

	public static final void destroy() {
		Log.d("destroying game textures");
		GameScreenTextures.destroy();
		GameIconTextures.destroy();
		MapTextures.destroy();
		GameSpriteTextures.destroy();
	}

}
