/*
 * Builds the relative asset folder paths by string concatenation. Game data folders nest under the
 * game resources root and screen folders under the screens root, while user images and skins are
 * separate roots. Every path ends in a slash, so a file name can be appended directly.
 */
package com.velmeria.ww;

/**
 * Game Constants
 */
public class Constants {

	public static final String getGameResourcesPath() {
		return "game/";
	}

	public static final String getInstallationsPath() {
		return getGameResourcesPath() + "installations/";
	}

	public static final String getMapPath() {
		return getGameResourcesPath() + "map/";
	}

	public static final String getSpritesPath() {
		return getGameResourcesPath() + "sprites/";
	}
	
	public static final String getNationsPath() {
		return getGameResourcesPath() + "nations/";
	}

	public static final String getNationsIconPath() {
		// This path nests two levels below the root, giving game/nations/icons/.
		return getNationsPath() + "icons/";
	}

	public static final String getUnitsPath() {
		return getGameResourcesPath() + "units/";
	}
	
	public static final String getScreensPath() {
		return "screens/";
	}
	
	
	public static final String getCommonScreenPath() {
		return getScreensPath() + "common/";
	}

	public static final String getMainScreenPath() {
		return getScreensPath() + "main/";
	}

	public static final String getStockUserImagesPath() {
		return "user_images/";
	}
	
	public static final String getSkinsPath() {
		return "skins/";
	}
}
