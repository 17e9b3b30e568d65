/*
 * Maps account kinds to account type strings; fromString scans the constants and returns null when
 * no value matches.
 */
package com.velmeria.ww.users;

public enum AccountType {
	Google("com.google"),
	Facebook("com.facebook.auth.login");
	
	public String value;
	
	AccountType(String value) {
		this.value = value;
	}
	
	public AccountType fromString(String type) {
		AccountType[] values = AccountType.values();
		for (AccountType t : values) {
			if (t.value.equals(type))
				return t;
		}
		return null;
	}
}
