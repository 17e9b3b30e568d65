/*
 * Abstract per-platform services. The contact, help, forum and store actions each pass a fixed key
 * to the subclass's openUrl, which turns the key into a link and opens it. Rate-us and share are
 * left wholly to the subclass. A failed open is reported through handleOpenUrlException as a
 * non-fatal error box on the current screen.
 */
package com.velmeria.ww.platform;

import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.strings.Strings;

public abstract class Platform {
	
	private static final String STRING_KEY_OPEN_URL_ERROR		= "error_open_url";
	
	protected static final String URL_CONSTANTS_SECTION			= "URL";
	
	protected static final String URL_CONTACT_US				= "contactUs";
	protected static final String URL_HELP						= "help";
	protected static final String URL_FORUM						= "forum";
	protected static final String URL_RATE_US					= "rateUs";
	protected static final String URL_STORE						= "store";
			
	
	public abstract int getAppVersion();
	
	public final void openContactUs() {
		openUrl(URL_CONTACT_US);
	}
	
	public final void openHelp() {
		openUrl(URL_HELP);
	}
	
	public final void openForum() {
		openUrl(URL_FORUM);
	}
	
	public abstract void openRateUs();
	
	/**
	 * Unlike the other URL openers this one is not final, so a subclass may replace the store link
	 * handling.
	 */
	public void openStore() {
		openUrl(URL_STORE);
	}
	
	public abstract void share(String title, String subject, String text);
	
	protected abstract void openUrl(String urlKey);
	
	/**
	 * Casts the app's current screen to AbstractScreen, so it throws ClassCastException if any
	 * other Screen type is showing.
	 */
	protected final void handleOpenUrlException() {
		((AbstractScreen)GameApp.get().getScreen()).errorMessage(Strings.get(STRING_KEY_OPEN_URL_ERROR), false);
	}
}
