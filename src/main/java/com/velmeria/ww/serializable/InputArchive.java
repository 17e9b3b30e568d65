/*
 * Reads values back in the same order and encoding that OutputArchive writes them, through a
 * DataInputStream over an MD5 DigestInputStream. Sources are kept on a stack: push wraps a new
 * source and makes it current, and pop returns to the one below. Callers read field by field with
 * the short typed readers, because nothing in the data names its type. Nullable values start with
 * a flag, and primitive arrays come through Java serialization limited to float, int and boolean
 * arrays.
 */
package com.velmeria.ww.serializable;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.users.User;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Stack;
import java.util.UUID;

public class InputArchive extends Archive {
	DataInputStream mIs;
	DigestInputStream mDis;
	Stack<DataInputStream> mStack;

	public InputArchive( final InputStream is ) {
		super( Archive.READ );
		push( is );
	}
	
	public InputArchive( final String filePath ) throws FileNotFoundException {
		super( Archive.READ, filePath );
	}
	
	public InputArchive( final File file ) throws FileNotFoundException {
		super( Archive.READ, file );
	}
	/**
	 * The digest covers only bytes read through the most recently pushed stream, because push
	 * replaces mDis and pop doesn't restore it; MessageDigest.digest() also resets it, so a second
	 * call with no reads in between digests nothing.
	 */
	public final String getChecksum() {
		return new String( mDis.getMessageDigest().digest() );
	}

	@SuppressWarnings("resource")
	@Override
	public void close() throws IOException {
		// Closes only the current stream; streams lower on the stack stay open.
		if ( mIs != null ) {
			mIs.close();
		}
	}

	@Override
	void createStack() {
		mStack = new Stack<DataInputStream>();
	}

	@Override
	void createFileStream( final File file ) throws FileNotFoundException {
		final InputStream is = new FileInputStream( file );
		push( is );
	}
	
	/**
	 * If the MD5 digest can't be created, the exception is only logged and nothing changes, so the
	 * previous stream stays current.
	 */
	public void push( final InputStream is ) {		
		try {
			final MessageDigest md = MessageDigest.getInstance( "MD5" );
			mDis = new DigestInputStream( is, md );
			mIs = new DataInputStream( mDis );
			mStack.push( mIs );
		} catch ( final Exception e ) { Log.d( e ); }
	}
	
	/**
	 * The popped stream isn't closed; popping the last stream leaves mIs on it, and popping an
	 * empty stack throws EmptyStackException.
	 */
	public void pop() { mStack.pop(); if ( !mStack.isEmpty() ) { mIs = mStack.peek(); } }
	
	public final int i() throws IOException { return mIs.readInt(); }
	public final long l() throws IOException { return mIs.readLong(); }
	public final float f() throws IOException { return mIs.readFloat(); }
	public final boolean b() throws IOException { return mIs.readBoolean(); }
	public final String s() throws IOException { return mIs.readUTF(); }
	// A leading 0 marks a null id; otherwise both halves of the id follow
	public final UUID u() throws IOException {
		final int i = i();
		UUID uuid;
		
		// Any non-zero flag counts as present, not just the 1 that OutputArchive writes.
		if ( i == 0 ) {
			uuid = null;
		} else {
			final long m = l();
			final long l = l();
			uuid = new UUID( m, l );
		}
		
		return uuid;
	}
	/**
	 * Only red, green and blue are stored as three floats; alpha is always set to opaque 1.0.
	 */
	public final Color c() throws IOException {
		final Color color = new Color();
		color.r = f();
		color.g = f(); 
		color.b = f();
		color.a = 1.0f;
		return color;
	}

	/**
	 * A negative length, as written for a null array (-1), gives null; a length of 0 gives an
	 * empty array.
	 */
	public final byte[] bytes() throws IOException {
		final int len = i();
		byte[] b;
		
		if ( len < 0 ) {
			b = null;
		} else {
			b = new byte[len];
			read( b, len );
		}
		
		return b;
	}
	
	/**
	 * readFully waits for exactly len bytes and throws EOFException if the stream ends first.
	 */
	public final void read( final byte[] b, final int len ) throws IOException { mIs.readFully( b, 0, len ); }
	/**
	 * The stored array's length isn't checked against vals: vals.length elements are copied, so
	 * vals must be no longer than what was written.
	 */
	public final void read( final float[] vals ) throws IOException { System.arraycopy( readArray(), 0, vals, 0, vals.length ); }
	public final void read( final int[] vals ) throws IOException { System.arraycopy( readArray(), 0, vals, 0, vals.length ); }
	public final void read( final boolean[] vals ) throws IOException { System.arraycopy( readArray(), 0, vals, 0, vals.length ); }
	/**
	 * No count is stored, so vals must have the same length it had when written.
	 */
	public final void read( final UUID[] vals ) throws IOException {
		for ( int i=0; i<vals.length; i++ ) {
			vals[i] = u();
		}
	}
	
	/**
	 * A true flag is followed by the resource's file name, from which a new Resource is built.
	 */
	public final Resource r() throws IOException {
		final boolean b = b();		
		Resource resource;
		
		if ( true == b ) {
			final String fileName = s();
			resource = new Resource( fileName );
		} else {
			resource = null;
		}
		
		return resource;
	}
	
	/**
	 * Each call wraps the current stream in a new ObjectInputStream, which first reads a
	 * serialization header; that matches the fresh ObjectOutputStream that writeArray creates for
	 * each array. resolveClass admits only the JVM names of float[], int[] and boolean[] and
	 * proxies are refused, so any other type fails with InvalidClassException. That exception is
	 * an IOException and propagates, while other exceptions such as ClassNotFoundException are
	 * swallowed and null is returned.
	 */
	protected final Object readArray() throws IOException {
		Object o = null;
			
		try {
			final ObjectInputStream os = new ObjectInputStream( mIs ) {
				@Override
				protected Class<?> resolveClass( final ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
					final String name = desc.getName();
					if ( !"[F".equals( name ) && !"[I".equals( name ) && !"[Z".equals( name ) ) {
						throw new InvalidClassException( name, "Unexpected class in archive" );
					}
					return super.resolveClass( desc );
				}

				@Override
				protected Class<?> resolveProxyClass( final String[] interfaces ) throws IOException, ClassNotFoundException {
					throw new InvalidClassException( "Unexpected proxy class in archive" );
				}
			};
			o = os.readObject();
		} catch ( final IOException e ) {
			throw e;
		} catch ( final Exception e ) {}
		
		return o;
	}
	
	/**
	 * Only the id is restored; other User fields keep their defaults, and u() reads its own null
	 * flag after this one.
	 */
	public final User user() throws IOException {
		User user;
		
		if ( b() ) {
			user = new User();
			user.id = u();
		} else {
			user = null;
		}
		
		return user;
	}

	/**
	 * The stored int is the nation's index in the DB instance.
	 */
	public final Nation nation() throws IOException { return b() ? DB.getInstance().getNation( i() ) : null; }	
	/**
	 * After the unit flag, nation() reads its own flag and index, then the super-type number and
	 * the slot index follow; Java evaluates arguments left to right, so the super-type int is read
	 * before the slot int, matching OutputArchive.
	 */
	public final UnitRecord unit() throws IOException { return b() ? nation().getUnitRecord( UnitSuperType.fromInt( i() ), i() ) : null; }
}
