/*
 * Writes values as a binary stream that InputArchive reads back field by field, through a
 * DataOutputStream on the current target. Targets are kept on a stack: push makes a new stream
 * current, and pop returns to the one below. Nullable objects are written as a boolean flag
 * followed by their data. Nothing is tagged with its type, so the reader must call the matching
 * method in the same order.
 */
package com.velmeria.ww.serializable;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.users.User;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Stack;
import java.util.UUID;

public class OutputArchive extends Archive {
	DataOutputStream mOs;
	Stack<DataOutputStream> mStack;

	public OutputArchive( final OutputStream os ) {
		super( Archive.WRITE );
		push( os );
	}

	public OutputArchive( final String filePath ) throws FileNotFoundException {
		super( Archive.WRITE, filePath );
	}

	public OutputArchive( final File file ) throws FileNotFoundException {
		super( Archive.WRITE, file );
	}

	@SuppressWarnings("resource")
	@Override
	public void close() throws IOException {
		// Closes only the current stream; streams lower on the stack stay open.
		if ( mOs != null ) {
			mOs.close();
		}
	}

	@Override
	void createStack() {
		mStack = new Stack<DataOutputStream>();
	}

	@Override
	void createFileStream( final File file ) throws FileNotFoundException {
		final OutputStream os = new FileOutputStream( file );
		push( os );
	}

	/**
	 * The new stream becomes current, and the previous one stays on the stack unchanged for pop to
	 * return to.
	 */
	public void push( final OutputStream os ) {
		mOs = new DataOutputStream( os );
		mStack.push( mOs );
	}

	/**
	 * The popped stream isn't closed, and popping the last stream leaves mOs on it.
	 */
	public void pop() { mStack.pop(); if ( !mStack.isEmpty() ) { mOs = mStack.peek(); } }

	public final void w( final boolean val ) throws IOException { mOs.writeBoolean( val ); }
	public final void w( final int val ) throws IOException { mOs.writeInt( val ); }
	public final void w( final long val ) throws IOException { mOs.writeLong( val ); }
	public final void w( final float val ) throws IOException { mOs.writeFloat( val ); }
	public final void w( final String s ) throws IOException { mOs.writeUTF( s ); }

	// A leading 0 marks a null id; otherwise a 1 and both halves of the id
	public final void w( final UUID id ) throws IOException {
		// A null id takes 4 bytes (int 0); otherwise an int 1 and two longs take 20 bytes.
		if ( null == id ) {
			w(0);
		} else {
			w(1);
			w( id.getMostSignificantBits() );
			w( id.getLeastSignificantBits() );
		}
	}

	/**
	 * Alpha isn't written; InputArchive.c() restores it as 1.0.
	 */
	public final void w( final Color color ) throws IOException {
		w( color.r );
		w( color.g );
		w( color.b );
	}

	/**
	 * The length is written first, then the first len bytes; a null array is written as length -1,
	 * which bytes() reads back as null, and len must not exceed b.length.
	 */
	public final void w( final byte[] b, final int len ) throws IOException {
		w( ( b != null ) ? len : -1 );
		if ( b != null ) {
			mOs.write( b, 0, len );
		}
	}

	/**
	 * These three array types go through Java serialization, the only array types readArray
	 * accepts.
	 */
	public final void w( final float[] vals ) throws IOException { writeArray( vals ); }
	public final void w( final int[] vals ) throws IOException { writeArray( vals ); }
	public final void w( final boolean[] vals ) throws IOException { writeArray( vals ); }
	/**
	 * The count isn't written, so the reader must size its array to match.
	 */
	public final void w( final UUID[] vals ) throws IOException {
		for ( int i=0; i<vals.length; i++ ) {
			w( vals[i] );
		}
	}
	
	public final void w( final Resource resource ) throws IOException {
		if ( resource != null ) {
			w( true );
			w( resource.name );
		} else {
			w( false );
		}
	}
	
	/**
	 * A fresh ObjectOutputStream writes its own stream header, which the fresh ObjectInputStream
	 * in readArray expects, and the flush sends that header out at once; the object stream is left
	 * open because closing it would also close mOs.
	 */
	protected final void writeArray( final Object vals ) throws IOException {
		final ObjectOutputStream oss = new ObjectOutputStream( mOs );
		oss.flush();
		oss.writeObject( vals );
	}

	/**
	 * Only the id is stored after the flag, and w(UUID) adds its own null marker.
	 */
	public final void w( final User user ) throws IOException {
		if ( user != null ) {
			w( true );
			w( user.id );
		} else {
			w( false );
		}
	}

	public final void w( final Nation nation ) throws IOException {
		if ( null == nation ) {
			w( false );
		} else {
			w( true );
			// The nation is stored as its index, which InputArchive.nation() looks up in the DB.
			w( nation.getIndex() );
		}
	}

	/**
	 * Writes the unit flag, then the nation through w(Nation) with its own flag, then the
	 * super-type ordinal and the slot index, the order in which unit() reads them back.
	 */
	public final void w( final UnitRecord unit ) throws IOException {
		if ( null == unit ) {
			w( false );
		} else {
			w( true );
			w( unit.getNation() );
			w( unit.unitSuperType().ordinal() );
			w( unit.getSlotIndex() );
		}
	}
}
