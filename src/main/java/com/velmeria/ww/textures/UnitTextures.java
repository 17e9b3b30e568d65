package com.velmeria.ww.textures;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.velmeria.ww.Constants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.games.GameState;

import java.util.Locale;

public class UnitTextures extends TextureCollection {

	/****************************************************************************
	 * create() - Queue the unit atlases of both players' nations for loading
	 ****************************************************************************/
	public static void create(GameState game) {
		DB db = DB.getInstance();
		for (int i=0;i<2;i++) {
			Nation nationRecord = db.getNation(game.getPlayer(i).nationIndex);
			// Only queues the load. The atlases must finish loading before assignGameUnits, which
			// calls am.get().
			am.load(unitAtlasTag(nationRecord),TextureAtlas.class);
		}
	}
	
	/****************************************************************************
	 * destroy() - Destroy game units from memory
	 ****************************************************************************/
	public static void destroy() {
		DB db = DB.getInstance();
		Nation nation;
		int nationCount = db.getNationCount();
		// Covers every nation, not only the two players', so any loaded unit atlas is released and
		// every icon is nulled.
		for (int i=0;i<nationCount;i++) {
			nation = db.getNation(i);
			unloadNationUnits(nation);
		}
	}
	
	/****************************************************************************
	 * assignGameUnits() - The units images are already in memory, just assign them
	 ****************************************************************************/
	public static void assignGameUnits(GameState game) {
		DB db = DB.getInstance();
		for (int i=0;i<2;i++) {
			Nation nationRecord = db.getNation(game.getPlayer(i).nationIndex);
			assignNationUnits(nationRecord);
		}
	}
	
	/****************************************************************************
	 * unassignGameUnits() - Change the unit icons of both players' nations to
	 * null and unload their image atlases if loaded
	 ****************************************************************************/
	public static void unassignGameUnits(GameRecord gameRecord) {
		DB db = DB.getInstance();
		for (int i=0;i<2;i++) {
			// Reads nations from the saved record's players rather than a GameState.
			Nation nationRecord = db.getNation(gameRecord.players[i].nationIndex);
			unloadNationUnits(nationRecord);
		}
	}
	
	public static void loadNationUnits(Nation nation) {
		String atlasName = unitAtlasTag(nation);
		if (!am.isLoaded(atlasName)) {
			am.load(atlasName, TextureAtlas.class);
			// Loads synchronously so that assignNationUnits can fetch the atlas at once.
			am.finishLoading();
		}
		
		assignNationUnits(nation);
	}
	
	public static void unloadNationUnits(Nation nation) {
		// Icons are nulled before the atlas is unloaded, so none keeps pointing at a disposed
		// texture.
		unassignNationUnits(nation);
		String atlasName = unitAtlasTag(nation);
		if (am.isLoaded(atlasName)) 
			am.unload(atlasName);
	}
	
	/****************************************************************************
	 * assignNationUnits() - Get the nation atlas and assign each unit texture
	 * @param nationRecord
	 ****************************************************************************/
	private static void assignNationUnits(Nation nationRecord) {
		TextureAtlas atlas  = am.get(unitAtlasTag(nationRecord));
		UnitRecord unitRecord;
		int unitCount;
		
		for (UnitSuperType superType : UnitSuperType.values()) {
			unitCount = nationRecord.getUnitCount(superType);
			for (int u=0;u<unitCount;u++) {
				unitRecord = nationRecord.getUnitRecord(superType,u);
				// An icon name not found in the atlas sets a null icon.
				unitRecord.setIcon(findTexture(atlas,"",unitRecord.getIconName()));
			}
		}
	}
	
	private static void unassignNationUnits(Nation nationRecord) {
		UnitRecord unitRecord;
		int unitCount;
		
		for (UnitSuperType superType : UnitSuperType.values()) {
			unitCount = nationRecord.getUnitCount(superType);
			for (int u=0;u<unitCount;u++) {
				unitRecord = nationRecord.getUnitRecord(superType,u);
				unitRecord.setIcon(null);
			}
		}
	}
	
	/****************************************************************************
	 * nationTag() - Get the folder and file name for the nation
	 * @param nationRecord
	 * @return The code of the nation in lowercase.
	 ****************************************************************************/
	private static final String nationTag(Nation nationRecord) {
		return nationRecord.getCode().toLowerCase(Locale.ROOT);
	}
	
	/****************************************************************************
	 * unitAtlasTag() - Get the folder and file name for the nation's units
	 * @param nationRecord
	 * @return The asset tag for the given nation and its unit collection.
	 ****************************************************************************/
	private static final String unitAtlasTag(Nation nationRecord) {
		String nationTag = nationTag(nationRecord);
		// For example, nation code "ABC" gives the units path plus "abc/abc.atlas".
		return Constants.getUnitsPath() + nationTag + "/" + nationTag + ".atlas";
	}
}
