/*
 * Holds the two values that getGameLimit combines into a user's game limit.
 */
package com.velmeria.ww.app;

public class GameLimits
{
	public int freeGames;
	public int gamesPerNation;
}
