/*
 * Holds an ordered list of placements, each pairing a slot index with a hex index, and serializes
 * it. Callers add entries, walk them with iterator and remove single entries. The archive format
 * is a count followed by that many slot/hex pairs, and load replaces whatever the list held
 * before.
 */
package com.velmeria.ww.db.scenario;

import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class OOB implements Serializable {

	/* Order of battle entries. */
	public class Entry {
		public final int slotIndex;
		public final int hexIndex;
		Entry(int slot, int hex) {
			slotIndex = slot;
			hexIndex = hex;
		}
	}
	
	final LinkedList<Entry> mEntries = new LinkedList<Entry>();
	public OOB() {
		
	}
	
	public final void add(int slotIndex, int hexIndex) {
		mEntries.add(new Entry(slotIndex, hexIndex));
	}
	
	/**
	 * Stores only the hex's index, not the Hex itself.
	 */
	public final void add(int slotIndex, Hex hex) {
		add(slotIndex, hex.index);
	}
	
	public final void remove(Entry entry) {
		mEntries.remove(entry);
	}
	
	/**
	 * The iterator is over the live list, so its remove changes this order of battle.
	 */
	public final Iterator<Entry> iterator() {
		return mEntries.iterator();
	}

	public final void clear() {
		mEntries.clear();
	}
	
	/**
	 * Clearing first means load replaces the existing entries instead of appending to them; pairs
	 * are read slot first, then hex, matching store.
	 */
	@Override
	public void load(InputArchive ar) throws IOException {
		clear();
		final int count = ar.i();
		for (int a = 0; a < count; a++) {
			int slotIndex = ar.i();
			int hexIndex = ar.i();
			add(slotIndex, hexIndex);
		}
	}

	@Override
	public void store(OutputArchive ar) throws IOException {
		ar.w(mEntries.size());
		Entry entry;
		for (Iterator<Entry> iter = mEntries.iterator(); iter.hasNext(); ) {
			entry = iter.next();
			ar.w(entry.slotIndex);
			ar.w(entry.hexIndex);
		}
	}

}
