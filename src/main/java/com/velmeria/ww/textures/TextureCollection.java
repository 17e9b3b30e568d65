package com.velmeria.ww.textures;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class TextureCollection {

	/**
	 * Shared by all subclasses. It must be set before any create, assign or load call.
	 */
	protected static AssetManager am;
	

	/****************************************************************************
	 * setAssetManager() - Store the AssetManager for use to retrieve in-memory
	 * Texture Atlases
	 * @param assetManager
	 ****************************************************************************/
	public static final void setAssetManager(AssetManager assetManager) {
		TextureCollection.am = assetManager;
	}

	/****************************************************************************
	 * findTexture() - method to find a texture at the location at a specific
	 * file path.
	 * @param atlas The Atlas to search through
	 * @param name The file path up to the extension type (.png)
	 * @return The TextureRegion; null if not found
	 ****************************************************************************/
	public static final TextureRegion findTexture(TextureAtlas atlas, String name) {
		return findTexture(atlas,"",name);
	}

	/****************************************************************************
	 * findTexture() - method to find a texture at the location at a specific
	 * file path using the appropriate directory structure of the file.
	 * @param atlas The TextureAtlas to search through
	 * @param folder The directory path of the file
	 * @param name The file path up to the extension type (.png)
	 * @return The TextureRegion; null if not found
	 ****************************************************************************/
	public static final TextureRegion findTexture(TextureAtlas atlas, String folder, String name) {
		return findTexture(atlas,folder,name,null);
	}
	
	public static final TextureRegion findTexture(TextureAtlas atlas, String folder, String name, String defaultName) {
		// A null or blank folder uses the name as-is. For example, folder "coasts" with name "101"
		// and default "000" tries "coasts/101", then "coasts/000".
		String path = folder == null || folder.trim().length() == 0 ? name : folder + "/" + name;
		AtlasRegion region = atlas.findRegion(path);
		
		// The default is tried only when the first lookup fails, and the result is null when both
		// are absent.
		if (region == null && defaultName != null) {
			path = folder == null || folder.trim().length() == 0 ? defaultName : folder + "/" + defaultName;
			region = atlas.findRegion(path);
		}
		
		if (region == null) {
			region = null;
		}
		return region;
	}
	
	/****************************************************************************
	 * unassign() - The Atlas is still in memory, just unassign all regions
	 ****************************************************************************/
	protected static final void unassign(TextureRegion[] textures) {
		for (int i=0;i<textures.length;i++)
			textures[i] = null;
	}
}
