/*
 * Keeps two process-wide server settings, a primary and a backup, each holding a URL,
 * authentication and a certificate. get and getBackup return null until the matching create method
 * runs, and each later create replaces the stored instance.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.json.request.Request;

public class Server {
	
	private static Server singleInstance;
	private static Server backupServer;
	
	public String url;
	public Request.Authentication auth;
	public String cert;
	
	public static final Server get() {
		
		return singleInstance;
	}
	
	public static final Server getBackup() {
		
		return backupServer;
	}
	
	public static final Server create(String url, Request.Authentication auth, String cert) {
		
		return (singleInstance = new Server(url, auth, cert));
	}
	
	public static final Server createBackup(String url, Request.Authentication auth, String cert) {
		
		return (backupServer = new Server(url, auth, cert));
	}
	
	private Server(String url, Request.Authentication auth, String cert) {
		
		this.url = url;
		this.auth = auth;
		this.cert = cert;
	}
}
