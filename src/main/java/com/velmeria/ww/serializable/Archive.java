/*
 * Base for binary archives. Every constructor sets the mode, allocates a 256-byte scratch buffer
 * and has the subclass create its stream stack. File constructors then open the file stream, so
 * createFileStream can push onto a stack that already exists. Subclasses supply the stack, the
 * file stream and closing.
 */
package com.velmeria.ww.serializable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class Archive {
	static final int READ = 0;
	static final int WRITE = 1;
	static final int BUFLEN = 256;
	
	int mode;
	public int formatVersion;
	byte[] buf;

	Archive( final int mode ) {
		this.mode = mode;
		this.buf = new byte[BUFLEN];
		createStack();
	}
	
	Archive( final int mode, final String filePath ) throws FileNotFoundException {
		this.mode = mode;
		this.buf = new byte[BUFLEN];
		createStack();
		createFileStream(new File(filePath));
	}
	
	Archive( final int mode, final File file ) throws FileNotFoundException {
		this.mode = mode;
		this.buf = new byte[BUFLEN];
		createStack();
		createFileStream(file);
	}
	
	abstract void createStack();
	abstract void createFileStream( File file ) throws FileNotFoundException;
	public abstract void close() throws IOException;
}
