/*
 * Pairs a file name with a loaded object; the copy constructor and copyFrom copy both references,
 * so the loaded object is shared with the source.
 */
package com.velmeria.ww.resources;

public class Resource {

	public String name;
	public Object resource;
	
	public String toString() {
		return name;
	}
	
	public Resource(String fileName) {
		name = fileName;
	}
	
	public Resource(Resource source) {
		copyFrom(source);
	}
	
	public final void copyFrom(Resource source) {
		name = source.name;
		resource = source.resource;
	}
}
