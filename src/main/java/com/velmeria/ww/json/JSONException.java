/*
 * Checked exception carrying a failure category; its message is built from that category, so
 * Type.IO gives "JSON Exception: IO".
 */
package com.velmeria.ww.json;

public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum Type {
		MALFORMED_URL,	//url is for some reason invalid
		IO,
		JSON,			//bad json returned
		OTHER
	}
	
	public final Type type;

	public JSONException(final Type type) {
		super (errorMessage(type));
		this.type = type;
	}
	
	/**
	 * Keeps only the wrapped exception's message, not the exception itself as a cause, and always
	 * reports OTHER.
	 */
	public JSONException (Exception e) {
		super(e.getMessage());
		type = Type.OTHER;
	}

	private static final String errorMessage (final Type type) {
		return "JSON Exception: " + type.name();
	}
}
