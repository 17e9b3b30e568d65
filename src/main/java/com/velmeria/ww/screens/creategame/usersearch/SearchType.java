/*
 * Maps each opponent search kind to a server page path, so RECENT gives
 * users/recent_opponent_list.php.
 */
package com.velmeria.ww.screens.creategame.usersearch;

public enum SearchType {
	AVAILABLE( "available_opponent_list" ),
	RECENT( "recent_opponent_list" ),
	USERNAME( "username_opponent" ) ;
	
	final String page;
	private SearchType( final String url ) {
		page = "users/" + url + ".php";
	}
}
