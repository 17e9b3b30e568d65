/*
 * One static call captures the current frame: it reads the framebuffer into a Pixmap, forces it
 * opaque, writes it as a flipped PNG under local storage, then frees the Pixmap whatever happened.
 */
package com.velmeria.ww.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.velmeria.ww.log.Log;

import java.nio.ByteBuffer;
import java.util.zip.Deflater;

/**
 * Debug helper that saves the frame on screen as a PNG. With the map window in screenshot mode
 * this gives the scenario preview images, named like Scenario.getIconName().
 */
public class Screenshot {
	
	private static final String FOLDER			= "screenshots";
	private static final String FILE_EXTENSION	= ".png";
	
	private Screenshot() { }
	
	/**
	 * Reads the whole default framebuffer and writes it to local storage as
	 * "screenshots/<fileName>.png", replacing any earlier file. It must run on the GL thread. It
	 * reads what the framebuffer holds when called, i.e. the last frame drawn. Failures are
	 * logged, not thrown.
	 */
	public static void saveMapTexture(String fileName) {
		Pixmap pixmap = null;
		try {
			// Back-buffer size is the framebuffer's real pixel size, which can differ from the
			// logical window size on high-density displays.
			final int width = Gdx.graphics.getBackBufferWidth();
			final int height = Gdx.graphics.getBackBufferHeight();
			
			pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
			
			// Blending leaves partial alpha in the framebuffer. The image is meant to be opaque,
			// so every alpha byte (RGBA8888) is set to 255.
			final ByteBuffer pixels = pixmap.getPixels();
			final int size = width * height * 4;
			// Byte 3 of each 4-byte pixel is alpha, so at 1080 by 1920 this touches indexes 3, 7,
			// 11 and so on up to 8,294,399.
			for (int i = 3; i < size; i += 4)
				pixels.put(i, (byte)255);
			
			final FileHandle file = Gdx.files.local(FOLDER + "/" + fileName + FILE_EXTENSION);
			// GL rows run bottom-up, so the image is flipped while it is written.
			PixmapIO.writePNG(file, pixmap, Deflater.DEFAULT_COMPRESSION, true);
			
			Log.i("Screenshot saved: " + file.path() + " (" + width + "x" + height + ")");
		} catch (Exception e) {
			Log.e("Screenshot::saveMapTexture " + fileName, e);
		} finally {
			// The Pixmap holds native memory, so it is disposed even when reading or writing
			// failed.
			if (pixmap != null)
				pixmap.dispose();
		}
	}
}
