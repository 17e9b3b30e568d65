package com.velmeria.ww.android.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class WCBackupAgent extends BackupAgentHelper {
	// A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "Settings";

	// Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
    	// Backs up the SharedPreferences file named "Settings". The same string also serves as the
    	// helper's key.
    	SharedPreferencesBackupHelper helper =
    		new SharedPreferencesBackupHelper(this, PREFS_BACKUP_KEY);
    	addHelper(PREFS_BACKUP_KEY, helper);
    }
}
