/*
 * Holds three byte-array sections, one per Section value, indexed by ordinal. pack joins them into
 * one array with a header of three 4-byte big-endian sizes followed by the contents in enum order,
 * and unpack splits such an array back apart. load and store instead pass each section through an
 * archive in the same enum order.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

public class GameData
{
	public enum Section
	{
		TURN_START,
		DELTA,
		CURRENT
	}

	private final byte[][] mData;

	GameData()
	{
		mData = new byte[Section.values().length][];
		clear();
	}

	public final boolean empty()
	{
		// Only the TURN_START section decides emptiness; the other two sections may hold data
		// while this still returns true.
		return mData[Section.TURN_START.ordinal()] == null || mData[Section.TURN_START.ordinal()].length == 0;
	}

	final void clear()
	{
		for(Section s: Section.values())
			mData[s.ordinal()] = new byte[0];
	}

	final void setSection(Section which, byte[] data) {
		// The caller's array is kept as given, not copied.
		mData[which.ordinal()] = data;
	}

	final byte[] getSection(Section which)
	{
		return mData[which.ordinal()];
	}

	// Split a packed byte array (size header followed by section contents) back into the sections
	final void unpack(byte[] data)
	{
		int pos = 0;
		int[] sectionSize = new int[Section.values().length];
		for(Section s: Section.values())
		{
			// With section lengths 2, 0 and 3, the header takes 12 bytes, so contents begin at
			// position 12.
			sectionSize[s.ordinal()] = readInt(data, pos);
			mData[s.ordinal()] = new byte[sectionSize[s.ordinal()]];
			pos += 4;
		}
		for(Section s: Section.values())
		{
			System.arraycopy(data, pos, mData[s.ordinal()], 0, sectionSize[s.ordinal()]);
			pos += sectionSize[s.ordinal()];
		}
	}

	// Pack all sections into one byte array: section sizes first, then the section contents
	final byte[] pack()
	{
		// For lengths 2, 0 and 3, the total is 12 + 2 + 3 + 0 = 17 bytes.
		byte[] data = new byte[(Section.values().length * 4) + size(Section.TURN_START) + size(Section.CURRENT) + size(Section.DELTA)];
		int pos = 0;
		for(Section s: Section.values())
		{
			writeInt(data, pos, size(s));
			pos += 4;
		}
		for(Section s: Section.values())
		{
			int size = size(s);
			System.arraycopy(mData[s.ordinal()], 0, data, pos, size);
			pos += size;
		}
		return data;
	}

	/**
	 * Going through pack and unpack gives this object new arrays, so it shares none with the other
	 * object.
	 */
	final void copyFrom(GameData other) { unpack(other.pack()); }

	private int size(Section section) { return mData[section.ordinal()].length; }

	private final int readInt(byte[] data, int pos)
	{
		// The masks cancel sign extension when bytes are promoted to int, so bytes 0, 0, 1, 2 read
		// as 258.
		return
				  ((data[pos++] << 24) & 0xFF000000)
				| ((data[pos++] << 16) & 0x00FF0000)
				| ((data[pos++] << 8) & 0x0000FF00)
				 | (data[pos++] & 0x000000FF);
	}

	private final void writeInt(byte[] data, int pos, int value)
	{
		data[pos++] = (byte)(value >> 24);
		data[pos++] = (byte)(value >> 16);
		data[pos++] = (byte)(value >> 8);
		data[pos] = (byte)value;
	}

	// Sum of the lengths of all sections preceding the given one
	final int getPosition(Section section)
	{
		// The offset ignores the 12-byte pack header; with lengths 2, 0 and 3, CURRENT starts at
		// 2.
		int pos = 0;
		for(int i = section.ordinal() - 1; i >= 0; --i)
			pos += mData[i].length;
		return pos;
	}

	final void load(InputArchive ar) throws Exception
	{
		for(Section s: Section.values())
			mData[s.ordinal()] = ar.bytes();
	}

	final void store(OutputArchive ar) throws Exception
	{
		for(Section s: Section.values())
			ar.w(mData[s.ordinal()], mData[s.ordinal()].length);
	}
}
