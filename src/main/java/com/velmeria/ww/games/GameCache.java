/*
 * Keeps a map of cache records keyed by game id, mirrored on disk as one file per game in a local
 * folder. The constructor creates the folder if needed and then calls load, which empties the map
 * and rebuilds it from every matching file, deleting any file that fails to read. put writes the
 * record's file first and only then updates the map. deleteFile removes a record's file but leaves
 * its map entry in place.
 */
package com.velmeria.ww.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class GameCache
{
	private static final String FOLDER = "gamecache";
	private static final String FILE_EXTENSION = ".cr";

	private final HashMap<UUID, CacheRecord> list = new HashMap<>();
	private final FileHandle folder;

	public GameCache()
	{
		folder = Gdx.files.local(FOLDER);
		if (!folder.exists())
			folder.mkdirs();
		// load lists the folder field, so it must run after the folder is assigned and created.
		load();
	}

	public final void load()
	{
		list.clear();
		FileFilter filter = new FileFilter()
		{
			@Override public boolean accept(File pathname)
			{
				return pathname.isFile() && pathname.getName().endsWith(FILE_EXTENSION);
			}
		};

		FileHandle[] files = folder.list(filter);
		for (FileHandle h: files)
		{
			try
			{
				CacheRecord r = new CacheRecord();
				InputArchive ar = new InputArchive(h.file());
				r.load(ar);
				ar.close();
				// The map key comes from the id stored inside the file, not from the file name, so
				// two files holding the same id leave only the one read last.
				list.put(r.record.id, r);
			}
			catch (Exception ex)
			{ try{ h.delete(); } catch (Exception ignored){} }
		}
	}

	public final boolean empty() { return list.isEmpty(); }
	public final Iterator<CacheRecord> records() { return list.values().iterator(); }

	public final void put(GameRecord record, boolean newTurn, boolean addScores)
	{
		try
		{
			CacheRecord r = new CacheRecord(record, newTurn, addScores);
			FileHandle cacheFile = fileHandle(record);
			OutputArchive ar = new OutputArchive(cacheFile.file());
			r.store(ar);
			ar.close();
			// The map changes only after the file was written and closed; if any step throws, the
			// exception is logged and the map keeps its previous entry.
			list.put(record.id, r);
		}
		catch (Exception ex)
		{ Log.e("Exception in GameCache::put(), Adding game cache: ", ex); }
	}

	public final void deleteFile(CacheRecord r)
	{
		try
		{
			FileHandle h = fileHandle(r.record);
			h.delete();
		}
		catch (Exception ignored) {}
	}

	private FileHandle fileHandle(GameRecord record)
	{
		// The name is the id plus the same extension the load filter accepts, so files written by
		// put are found again by load.
		String n = record.id.toString() + FILE_EXTENSION;
		return folder.child(n);
	}

	/*
	WHEN THE FRAMEWORK WISHES TO PUT A GAME INTO THE CACHE, IT HANDS
	OFF IT'S CONTENT, THE NEW TURN FLAG AND THE ADD SCORES FLAG.
*/
	class CacheRecord
	{
		static final int FORMAT_VERSION = 1;
		final GameRecord record;
		boolean newTurn, addScores;

		CacheRecord() { record = new GameRecord(); }

		CacheRecord(GameRecord record, boolean newTurn, boolean addScores)
		{
			this.record = record;
			this.newTurn = newTurn;
			this.addScores = addScores;
		}

		void load(InputArchive ar) throws Exception
		{
			// The version number is read and discarded; the fields that follow must be read in the
			// same order that store writes them.
			ar.i(); // Format version
			record.load(ar);
			newTurn = ar.b();
			addScores = ar.b();
		}

		void store(OutputArchive ar) throws Exception
		{
			// The write order here is the file layout that load expects.
			ar.w(FORMAT_VERSION);
			record.store(ar);
			ar.w(newTurn);
			ar.w(addScores);
		}
	}
}
