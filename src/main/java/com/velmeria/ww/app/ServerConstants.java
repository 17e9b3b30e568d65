/*
 * Public-field holder set through setServerConstants; its gameLimits field is read by
 * getGameLimit.
 */
package com.velmeria.ww.app;

public class ServerConstants
{
	public ServerConstants()
	{
	}

	public GameLimits gameLimits;

	public int rankingsMaxRows;
	public int version;
    public String upgradeMessage;
    public String generalMessage;
    public int easterEggAvailable;
    public GamePoints gamePoints;
}
