/*
 * Commands a menu can offer; each constant holds a mutable enabled flag, defaulting to true and
 * shared by every menu.
 */
package com.velmeria.ww.windows.menu;

public enum MenuEntry {
    SETTINGS,
    TUTORIAL,
    RANKINGS,
    HELP,
    RATE_US,
    CONTACT_US,
    NATION_STORE,
    SHARE,
    FORUM,
    END_TURN,
    CHAT,
    EXIT_MAP,
    SURRENDER,
    DROP_GAME,
    UNIT_STATS,
    QUIT,
    ;

    public boolean enabled = true;

}
