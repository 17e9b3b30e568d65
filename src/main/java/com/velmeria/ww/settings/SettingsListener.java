/*
 * Callback that Settings invokes on each registered listener after settings or user prefs are
 * written and flushed.
 */
package com.velmeria.ww.settings;

public interface SettingsListener {
	public void onSettingsChanged();
}
