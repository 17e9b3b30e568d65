/*
 * Identifies which dialog a result comes from; dialogs pass one to their superclass, as
 * TrophyDialog does with TROPHY_ROOM and UpgradeDialog with UPGRADE.
 */
package com.velmeria.ww.windows.dialog.messagebox;

public enum DialogId
{
   UPGRADE,
   GAME_LOAD,
   CONFIRM_INVITATION,
   ACCOUNT_DISABLED,
   GAME_LOAD_ERROR,
   END_TURN,
   SHOW_REPLAY,
   SURRENDER,
   DROP_GAME,
   GAME_DROPPED,
   SCRAP_UNITS,
   HEX_WINDOW,
   CHAT,
   COMBAT,
   INCOME,
   ERROR_LOADING_GAME,
   GAME_OVER,
   CONFIRM_FREE_NATION,
   UNIT_PACK,
   HISTORIC_PLAYER_2,
   CONFIRM_LAUNCH_GAME,
   TROPHY_ROOM,
   UNIT_STATS;
}
