/*
 * Contract for objects that store their fields to an OutputArchive and load them back from an
 * InputArchive in the same order.
 */
package com.velmeria.ww.serializable;

import java.io.IOException;

public interface Serializable {
	void load( final InputArchive ia ) throws IOException;
	void store( final OutputArchive oa ) throws IOException;
}
