/*
 * Request for an opponent search holding the user and the search parameter; the search kind only
 * selects the target page through getPage, which @JsonIgnore keeps out of the JSON.
 */
package com.velmeria.ww.screens.creategame.usersearch;

import com.velmeria.ww.json.request.Request;
import com.velmeria.ww.users.User;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class SearchRequest extends Request {
	public final User user;
	public final String param;
	private final SearchType type;
	
	public SearchRequest( final User user, final SearchType type, final String param ) {
		this.user = user;
		this.type = type;
		this.param = param;
	}
		
	@JsonIgnore
	@Override
	public String getPage() {
		return type.page;
	}
	
}
