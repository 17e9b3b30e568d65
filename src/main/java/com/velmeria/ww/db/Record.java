/*
 * Base for named database records: a display name and an icon resource. Records sort by name and
 * print as their name. Subclasses that extend load or store call the base version first, so name
 * and icon lead each archive.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

public abstract class Record implements Comparable<Record> {
	
	//
	// Members
	//

	protected String mName;
	protected Resource mIcon;
	
	protected Record() {
		
		// Starts with an empty name so getName, compareTo and toString have a non-null value
		// before load or setName.
		mName = "";
		mIcon = new Resource("");
	}
	
	//
	// Interface
	//
	
	public String getName() { return mName; }
	public final void setName(String name) { mName = name; }

	public final Object getIcon() { return mIcon.resource; }
	public final void setIcon(Object resource) { mIcon.resource = resource; }
	
	public final String getIconName() { return mIcon.name; }
	public final void setIconName(String name) { mIcon.name = name; }
	
	@Override public String toString() { return getName(); }
	
	//
	// Overridables
	//
	
	@Override public int compareTo(Record r) { return getName().compareTo(r.getName()); }
	
	public void load(InputArchive ar) throws Exception {
		
		mName = ar.s();
		mIcon = ar.r();
	}
	
	public void store(OutputArchive ar) throws Exception {
		
		ar.w(mName);
		ar.w(mIcon);
	}
}
