/*
 * Each call creates its own Deflater or Inflater, drains it into a growing byte stream through a
 * 4096-byte buffer and ends it in a finally block, so no state is shared between calls.
 */
package com.velmeria.ww.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Zlib (RFC 1950) compression of byte arrays through java.util.zip. Whatever compress writes,
 * decompress reads back, so stored and transmitted data must be written by compress.
 */
public class CompressionUtils
{
	private static final int BUFFER_SIZE = 4096;
	
	private CompressionUtils() { }
	
	/**
	 * Returns the zlib stream (header, deflate data and Adler-32 checksum) for data. An empty
	 * array still gives a valid, non-empty stream.
	 */
	public static byte[] compress(byte[] data)
	{
		final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try
		{
			deflater.setInput(data);
			deflater.finish();
			
			// Starts at half the input size but at least 64 bytes, e.g. 1000 input bytes reserve
			// 500; the stream grows if the output is larger.
			final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
			final byte[] buffer = new byte[BUFFER_SIZE];
			while (!deflater.finished())
			{
				final int count = deflater.deflate(buffer);
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
		finally
		{
			// end releases the native zlib memory now rather than at garbage collection, and runs
			// even when deflating throws.
			deflater.end();
		}
	}
	
	/**
	 * Inverse of compress. Throws DataFormatException when data is not a complete zlib stream,
	 * e.g. when it is truncated or its checksum does not match.
	 */
	public static byte[] decompress(byte[] data) throws DataFormatException
	{
		final Inflater inflater = new Inflater();
		try
		{
			inflater.setInput(data);
			
			final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length));
			final byte[] buffer = new byte[BUFFER_SIZE];
			while (!inflater.finished())
			{
				final int count = inflater.inflate(buffer);
				// Without this check a truncated stream would make inflate return 0 again and
				// again and the loop would never end.
				if (count == 0 && !inflater.finished())
				{
					// No output and not finished: the stream ended early or wants a preset
					// dictionary, which compress never uses.
					if (inflater.needsInput())
						throw new DataFormatException("Truncated zlib data");
					if (inflater.needsDictionary())
						throw new DataFormatException("zlib data needs a preset dictionary");
				}
				out.write(buffer, 0, count);
			}
			// Any bytes after the end of the zlib stream are not read and do not appear in the
			// result.
			return out.toByteArray();
		}
		finally
		{
			inflater.end();
		}
	}
}
