/*
 * Finds scenario icon images by looking each icon name up in a directory file that gives the
 * number of the atlas holding it. That atlas is then loaded through the shared AssetManager into a
 * small cache. init must run before get, since it reads the directory and loads the general atlas
 * with the random and missing images; clear unloads every cached atlas and the general one.
 */
package com.velmeria.ww.textures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ScenarioImageTextures extends TextureCollection {

	static final String ATLAS_FOLDER = "scenarios_generated";
	static final String DIRECTORY_PATH = ATLAS_FOLDER + "/directory.txt";
	static final String RANDOM = "random";
	static final String MISSING = "missing";
	static final String GENERAL_ATLAS_NAME = ATLAS_FOLDER + "/general/general.atlas";
	
	/**
	 * Upper bound on scenario atlases kept loaded in the cache.
	 */
	static final int MAX_CACHE_SIZE = WindowConstants.getInt("scenarioImageTexturesMaxCacheSize");
	
	static HashMap<String,Integer> directory;
	
	static LinkedList<CacheEntry> cache;
	
	static TextureRegion random;
	static TextureRegion missing;
	
	public static final void init() {
		if (cache == null)
			cache = new LinkedList<CacheEntry>();
		
		if (directory == null) {
			directory = new HashMap<String,Integer>();
			
			try {
				FileHandle file = Gdx.files.internal(DIRECTORY_PATH);
				BufferedReader in = new BufferedReader(new InputStreamReader(file.read()));
				// Each line has the form "name=index", e.g. "foo=3" maps foo to atlas 3. A line
				// without "=" makes substring throw; the catch logs it, and the lines after it are
				// not read.
				while (in.ready()) {
					String line = in.readLine();
					int delim = line.indexOf("=");
					String name = line.substring(0,delim);
					Integer atlasIndex = new Integer(line.substring(delim + 1));
					directory.put(name,atlasIndex);
				}
				in.close();
			} catch (Exception e) {
				Log.d(e);
			}
		}
		
		TextureAtlas generalAtlas = loadAtlas(GENERAL_ATLAS_NAME);
		random = generalAtlas.findRegion(RANDOM);
		missing = generalAtlas.findRegion(MISSING);
	}
	
	public static final void clear() {
		Iterator<CacheEntry> it = cache.iterator();
		while (it.hasNext())
			unloadAtlas(it.next().name);
		cache.clear();
		unloadAtlas(GENERAL_ATLAS_NAME);
		
		random = null;
		missing = null;
	}
	
	/**
	 * A null scenario gives the random image and an icon name absent from the directory gives the
	 * missing one. Otherwise the region comes from a numbered atlas and is null if that atlas
	 * lacks the name.
	 */
	public static final TextureRegion get(Scenario scenario) {
		if (scenario == null) return random;
		
		String imageName = scenario.getIconName();
		if (!directory.containsKey(imageName)) return missing;
		int index = directory.get(imageName);
		// Index 3 of an open scenario gives "scenarios_generated/open/atlas3/atlas3.atlas"; any
		// other scenario uses "historic".
		String atlasName = String.format("%s/%s/atlas%d/atlas%d.atlas",ATLAS_FOLDER,scenario.isOpen() ? "open" : "historic",index,index);
		
		//first look in the cache
		CacheEntry entry = findInCache(atlasName);
		if (entry == null) {
			//load into the cache, deleting the old if need be.
			if (cache.size() >= MAX_CACHE_SIZE)
				unloadAtlas(cache.removeFirst().name);
			TextureAtlas atlas = loadAtlas(atlasName);
			entry = new CacheEntry();
			entry.name = atlasName;
			entry.atlas = atlas;
			cache.add(entry);
		} 
		
		return entry.atlas.findRegion(imageName);
	}
	
	private static final CacheEntry findInCache(String atlasName) {
		for (CacheEntry entry : cache)
			if (entry.name.equals(atlasName))
				return entry;
		return null;
	}
	
	static class CacheEntry {
		String name;
		TextureAtlas atlas;
	}
	
	private static final TextureAtlas loadAtlas(String name) {

		if (!am.isLoaded(name)) {
			am.load(name,TextureAtlas.class);
			// finishLoading blocks until this atlas, and anything else queued on the manager, is
			// loaded.
			am.finishLoading();
		}
		
		return am.get(name,TextureAtlas.class);
	}
	
	private static final void unloadAtlas(String name) {
		if (am.isLoaded(name)) {
			am.unload(name);
		}
	}
}
